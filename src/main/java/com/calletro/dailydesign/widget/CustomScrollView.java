package com.calletro.dailydesign.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A scroll view that leaves mostly horizontal drags to its children (the banner and icon pagers
 * inside it) and takes only the vertical ones.
 */
public class CustomScrollView extends ScrollView {
    private float downX;
    private float downY;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
