package com.calletro.dailydesign.widget;

import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * Tab titles above a ViewPager: one title per page, text from the listener, the selected one
 * dark and bold, the others grey. A tap on a title goes to the listener, which switches the page.
 * The titles are built when the navigator is put into the MagicIndicator, so the listener must be
 * set before that.
 */
public class MPCommonNavigator extends CommonNavigator {

    private PagerAdapterListener mListener;

    public interface PagerAdapterListener {
        String getTitleText(int index);

        void onTitleClick(int index);
    }

    public MPCommonNavigator(Context context, final int count) {
        super(context);
        setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new SimplePagerTitleView(context) {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        super.onSelected(index, totalCount);
                        setTypeface(Typeface.DEFAULT_BOLD);
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        super.onDeselected(index, totalCount);
                        setTypeface(Typeface.DEFAULT);
                    }
                };
                titleView.setNormalColor(0xFF999999);
                titleView.setSelectedColor(0xFF222222);
                titleView.setTextSize(16);
                titleView.setText(mListener == null ? "" : mListener.getTitleText(index));
                titleView.setOnClickListener(v -> {
                    if (mListener != null) mListener.onTitleClick(index);
                });
                return titleView;
            }
        });
    }

    public void setPagerAdapterListener(PagerAdapterListener listener) {
        mListener = listener;
    }
}
