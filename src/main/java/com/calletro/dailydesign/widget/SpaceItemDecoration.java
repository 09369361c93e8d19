package com.calletro.dailydesign.widget;

/**
 * Spacing of a grid's cells: the same rules as GridSpacingItemDecoration.
 */
public class SpaceItemDecoration extends GridSpacingItemDecoration {

    public SpaceItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        super(spanCount, spacing, includeEdge);
    }
}
