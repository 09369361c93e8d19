package com.calletro.baselibrary.utils;

import com.calletro.baselibrary.R;
import com.chad.library.adapter.base.loadmore.LoadMoreView;

/**
 * The load-more row of the feed lists: a spinner while loading, a retry hint after a failure and
 * an end note when there is nothing more.
 */
public class FeedLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_feed_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
