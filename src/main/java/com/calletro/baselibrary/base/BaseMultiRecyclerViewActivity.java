package com.calletro.baselibrary.base;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calletro.baselibrary.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * A list screen: the top bar (layout_top_bar, in mRlTopbar), a pull-to-refresh list with the
 * adapter of createAdapter(), and a loading / empty / error state shown over the list. Pulling
 * down calls refreshListData(true); subclasses load the data there and report it through
 * finishRefresh, showContent, showEmpty or loadDataFailed.
 */
public abstract class BaseMultiRecyclerViewActivity extends BaseActivity implements OnRefreshListener {

    protected View mRlTopbar;
    protected SmartRefreshLayout mSmartRefreshLayout;
    protected RecyclerView mRecyclerView;
    protected BaseQuickAdapter mAdapter;

    private View mStateLayout;
    private View mStateProgress;
    private TextView mStateText;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_base_multi_recycler_view);
    }

    @Override
    public void initView() {
        mRlTopbar = findViewById(R.id.rl_topbar);
        mSmartRefreshLayout = findViewById(R.id.multi_refresh_layout);
        mRecyclerView = findViewById(R.id.multi_recycler_view);
        mStateLayout = findViewById(R.id.multi_state_layout);
        mStateProgress = findViewById(R.id.multi_state_progress);
        mStateText = findViewById(R.id.multi_state_text);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = createAdapter();
        mAdapter.bindToRecyclerView(mRecyclerView);
        mSmartRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * The adapter of the list.
     */
    protected abstract BaseQuickAdapter createAdapter();

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refreshListData(true);
    }

    /**
     * Starts loading the list anew (pullToRefresh: asked by a pull-down); load-more stays off
     * until the data is shown. Subclasses call super, then request the data.
     */
    protected void refreshListData(boolean pullToRefresh) {
        setEnableLoadMore(false);
    }

    protected void setEnableLoadMore(boolean enableLoadMore) {
        mAdapter.setEnableLoadMore(enableLoadMore);
    }

    /**
     * Ends the pull-down refresh animation.
     */
    protected void finishRefresh() {
        mSmartRefreshLayout.finishRefresh();
    }

    /**
     * Shows the spinner with msg ("加载中..." when null) over the list.
     */
    protected void showLoading(String msg) {
        showState(true, TextUtils.isEmpty(msg) ? "加载中..." : msg, false);
    }

    /**
     * Shows msg ("暂无数据" when null) over the empty list; a pull-down still refreshes.
     */
    protected void showEmpty(String msg) {
        showState(false, TextUtils.isEmpty(msg) ? "暂无数据" : msg, false);
    }

    /**
     * Shows the list and turns load-more on.
     */
    protected void showContent() {
        mStateLayout.setVisibility(View.GONE);
        setEnableLoadMore(true);
    }

    /**
     * Reports a failed load. With nothing on the list, msg is shown over it and a tap loads
     * again; a failed refresh of a filled list only tells msg; a failed next page marks the
     * adapter's load-more row failed.
     */
    protected void loadDataFailed(boolean pullToRefresh, BaseQuickAdapter adapter, String msg) {
        if (adapter.getData().isEmpty()) {
            showState(false, msg + "，点击重试", true);
        } else if (pullToRefresh) {
            showToast(msg);
        } else {
            adapter.loadMoreFail();
        }
    }

    private void showState(boolean loading, String text, boolean retry) {
        mStateLayout.setVisibility(View.VISIBLE);
        mStateProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        mStateText.setText(text);
        if (retry) {
            mStateLayout.setOnClickListener(v -> {
                showLoading(null);
                refreshListData(false);
            });
        } else {
            mStateLayout.setOnClickListener(null);
            mStateLayout.setClickable(false);
        }
    }
}
