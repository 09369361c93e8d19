/*
 * A TextSwitcher that cycles through a list of strings. setTextList copies the strings in and
 * shows the first one without animation. startAutoScroll posts a Runnable that reposts itself;
 * every stillTime ms it advances currentId, wrapping round, and switches to that text. currentId
 * is shared with the click listener, which reports the text shown. setFactory in the constructor
 * creates the two TextViews that setText styles, and the slide only happens once setAnimTime has
 * set the animations.
 */
package com.calletro.dailydesign.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-line text ticker: while auto scroll runs, the next text of the list slides up after each
 * still time; a tap reports the position of the text shown.
 */
public class VerticalTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final List<String> textList = new ArrayList<>();
    /**
     * The index in textList of the text shown; setTextList resets it to 0.
     */
    private int currentId;
    private long stillTime = 3000;
    private OnItemClickListener onItemClickListener;

    private final Runnable scroll = new Runnable() {
        @Override
        public void run() {
            if (!textList.isEmpty()) {
                // With three texts the index runs 1, 2, 0, 1 and so on.
                currentId = (currentId + 1) % textList.size();
                setText(textList.get(currentId));
            }
            // The Runnable reposts even while the list is empty, so the loop runs until
            // stopAutoScroll. stillTime is read again on each tick, so a new still time applies
            // from the next wait.
            postDelayed(this, stillTime);
        }
    };

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(this);
        setOnClickListener(v -> {
            // The empty check keeps a tap from reporting position 0 when no text is shown.
            if (onItemClickListener != null && !textList.isEmpty()) {
                onItemClickListener.onItemClick(currentId);
            }
        });
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return textView;
    }

    /**
     * Text size in sp, padding in px and text color of both text views.
     */
    public void setText(float textSize, int padding, int textColor) {
        // Styles the children the factory has already made, which are both switcher views after
        // the constructor.
        for (int i = 0; i < getChildCount(); i++) {
            TextView textView = (TextView) getChildAt(i);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextColor(textColor);
        }
    }

    public void setTextStillTime(long time) {
        stillTime = time;
    }

    public void setAnimTime(long animDuration) {
        setInAnimation(slide(1f, 0f, animDuration));
        setOutAnimation(slide(0f, -1f, animDuration));
    }

    private static Animation slide(float fromY, float toY, long duration) {
        // Offsets are fractions of the view's own height: the new text comes in from below (1 to
        // 0) and the old one leaves upward (0 to -1).
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(duration);
        return animation;
    }

    /**
     * Replaces the texts and shows the first one at once.
     */
    public void setTextList(List<String> list) {
        textList.clear();
        // The strings are copied, so later changes to the caller's list do not show; a null list
        // throws here.
        textList.addAll(list);
        currentId = 0;
        if (!textList.isEmpty()) {
            // setCurrentText shows the text without the in and out animations.
            setCurrentText(textList.get(0));
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void startAutoScroll() {
        // Removing first means a repeated call restarts the wait instead of starting a second loop
        // that would flip twice as often.
        removeCallbacks(scroll);
        postDelayed(scroll, stillTime);
    }

    public void stopAutoScroll() {
        // The Runnable reschedules itself only from run, so removing the pending post ends the
        // loop.
        removeCallbacks(scroll);
    }
}
