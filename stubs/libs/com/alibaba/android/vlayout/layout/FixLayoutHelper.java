// Stand-in for vlayout (com.alibaba.android.vlayout; the served 1.3.0 is built on the old support
// RecyclerView, not androidx): the items stay pinned to a corner of the RecyclerView, offset by
// x and y, while the list scrolls under them. Their place in the list stays as a blank of their
// height, so the last rows can scroll clear of them.
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

public class FixLayoutHelper extends LayoutHelper {

    public static final int TOP_LEFT = 0;
    public static final int TOP_RIGHT = 1;
    public static final int BOTTOM_LEFT = 2;
    public static final int BOTTOM_RIGHT = 3;

    private final int alignType;
    private final int x;
    private final int y;

    public FixLayoutHelper(int alignType, int x, int y) {
        this.alignType = alignType;
        this.x = x;
        this.y = y;
    }

    /** Accepted for the callers; the pinned view is always measured from its own layout params. */
    public void setSketchMeasure(boolean sketchMeasure) {
    }

    public int left(int parentWidth, int childWidth) {
        return alignType == TOP_RIGHT || alignType == BOTTOM_RIGHT ? parentWidth - childWidth - x : x;
    }

    public int top(int parentHeight, int childHeight) {
        return alignType == BOTTOM_LEFT || alignType == BOTTOM_RIGHT ? parentHeight - childHeight - y : y;
    }
}
