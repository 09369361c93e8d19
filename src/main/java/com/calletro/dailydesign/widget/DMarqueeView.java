package com.calletro.dailydesign.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calletro.dailydesign.R;
import com.calletro.dailydesign.utils.GlideUtils;

import java.util.List;

/**
 * A vertical ticker: one row (image and title) per item, the next one sliding up every three
 * seconds; a tap on a row reports its position in the list given to startWithList.
 */
public class DMarqueeView extends ViewFlipper {

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    private OnItemClickListener onItemClickListener;

    public DMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Replaces the rows with the given items and starts flipping when there is more than one.
     */
    public void startWithList(List<MarqueeDataBean> list) {
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            View item = LayoutInflater.from(getContext()).inflate(R.layout.item_marquee, this, false);
            ((TextView) item.findViewById(R.id.tv_marquee_title)).setText(list.get(i).getTitle());
            GlideUtils.display((ImageView) item.findViewById(R.id.iv_marquee_img), list.get(i).getImgUrl());
            final int position = i;
            item.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, v);
                }
            });
            addView(item);
        }
        if (list.size() > 1) {
            startFlipping();
        }
    }
}
