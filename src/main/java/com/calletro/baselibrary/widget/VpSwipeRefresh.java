/*
 * Decides for each gesture whether the refresh layout may take it. ACTION_DOWN records the start
 * point. A move that passes the touch slop mostly sideways marks the gesture sideways, and the
 * layout declines to intercept until the next up or cancel; everything else goes to
 * SwipeRefreshLayout. canChildScrollUp, which that layout consults before starting a pull, asks
 * the scroller passed to setScroller when there is one.
 */
package com.calletro.baselibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A SwipeRefreshLayout that leaves sideways drags to the pagers and banners inside it, and pulls
 * to refresh only while the given scroller is at its top.
 */
public class VpSwipeRefresh extends SwipeRefreshLayout {

    private final int mTouchSlop;
    private float mStartX;
    private float mStartY;
    private boolean mDraggingSideways;
    private View mScroller;

    public VpSwipeRefresh(Context context) {
        this(context, null);
    }

    public VpSwipeRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The scrolling view whose position decides whether a pull-down refreshes.
     */
    public void setScroller(View scroller) {
        mScroller = scroller;
    }

    @Override
    public boolean canChildScrollUp() {
        if (mScroller != null) {
            // This is true while the scroller has content above, which keeps a pull-down from
            // refreshing.
            return mScroller.canScrollVertically(-1);
        }
        return super.canChildScrollUp();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = ev.getX();
                mStartY = ev.getY();
                mDraggingSideways = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDraggingSideways) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - mStartX);
                float dy = Math.abs(ev.getY() - mStartY);
                // With a slop of 24px, a move of dx 30 and dy 10 is sideways; dx 30 and dy 40 is
                // left to the refresh layout.
                if (dx > mTouchSlop && dx > dy) {
                    mDraggingSideways = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDraggingSideways = false;
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
