package com.calletro.baselibrary.widget;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A view floating over an activity's content (such as a floating ad) that the user can drag
 * around. A tap is passed to the view's click listener; after a drag the view stays inside the
 * screen and, with needNearEdge, slides to the nearer side edge.
 */
public class SonnyJackDragView implements View.OnTouchListener {

    private final View mView;
    private final boolean mNeedNearEdge;
    private final int mTouchSlop;
    private float mDownRawX;
    private float mDownRawY;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;

    private SonnyJackDragView(Builder builder) {
        mView = builder.view;
        mNeedNearEdge = builder.needNearEdge;
        mTouchSlop = ViewConfiguration.get(builder.activity).getScaledTouchSlop();
        ViewGroup content = builder.activity.findViewById(android.R.id.content);
        ViewGroup oldParent = (ViewGroup) mView.getParent();
        if (oldParent != null) {
            oldParent.removeView(mView);
        }
        content.addView(mView, new FrameLayout.LayoutParams(builder.size, builder.size));
        mView.setX(builder.defaultLeft);
        mView.setY(builder.defaultTop);
        mView.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mDownX = v.getX();
                mDownY = v.getY();
                mDragging = false;
                v.animate().cancel();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                if (!mDragging && Math.hypot(dx, dy) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    moveTo(v, mDownX + dx, mDownY + dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    v.performClick();
                } else if (mNeedNearEdge) {
                    View parent = (View) v.getParent();
                    float left = v.getX() + v.getWidth() / 2f < parent.getWidth() / 2f
                            ? 0 : parent.getWidth() - v.getWidth();
                    v.animate().x(left).setDuration(200).start();
                }
                mDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                return true;
            default:
                return false;
        }
    }

    private void moveTo(View v, float x, float y) {
        View parent = (View) v.getParent();
        v.setX(Math.max(0, Math.min(x, parent.getWidth() - v.getWidth())));
        v.setY(Math.max(0, Math.min(y, parent.getHeight() - v.getHeight())));
    }

    public static class Builder {
        private Activity activity;
        private int defaultLeft;
        private int defaultTop;
        private boolean needNearEdge;
        private int size = ViewGroup.LayoutParams.WRAP_CONTENT;
        private View view;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        /**
         * Starting position of the view's left edge in the content, px.
         */
        public Builder setDefaultLeft(int defaultLeft) {
            this.defaultLeft = defaultLeft;
            return this;
        }

        /**
         * Starting position of the view's top edge in the content, px.
         */
        public Builder setDefaultTop(int defaultTop) {
            this.defaultTop = defaultTop;
            return this;
        }

        /**
         * Whether the view slides to the nearer side edge after a drag.
         */
        public Builder setNeedNearEdge(boolean needNearEdge) {
            this.needNearEdge = needNearEdge;
            return this;
        }

        /**
         * Width and height of the view, px.
         */
        public Builder setSize(int size) {
            this.size = size;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        /**
         * Puts the view over the activity's content and makes it draggable.
         */
        public SonnyJackDragView build() {
            return new SonnyJackDragView(this);
        }
    }
}
