package com.calletro.dailydesign.ui;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calletro.dailydesign.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;

/**
 * A list that loads page by page into the home_rv of a layout with refreshLayout and empty_view
 * (pages count from 1): an empty first page shows the empty view, an empty later page ends
 * load-more. Used by the order, open-eye and message lists.
 */
public final class PagedSlimList {

    /** Asks for one page; the answer goes to onPage, a failure to onError. */
    public interface Loader {
        void load(int page, boolean loadMore);
    }

    private final List<Object> items = new ArrayList<>();
    private final SmartRefreshLayout refreshLayout;
    private final View emptyView;
    private final SlimAdapter adapter;
    private int page = 1;

    /** Attaches the adapter, turns refresh off and asks for the first page. */
    public PagedSlimList(View root, SlimAdapter adapter, Loader loader) {
        this.adapter = adapter;
        refreshLayout = root.findViewById(R.id.refreshLayout);
        emptyView = root.findViewById(R.id.empty_view);
        RecyclerView rv = root.findViewById(R.id.home_rv);
        rv.setLayoutManager(new LinearLayoutManager(root.getContext()));
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        adapter.attachTo(rv);
        adapter.updateData(items);
        refreshLayout.setOnLoadMoreListener(layout -> loader.load(page, true));
        loader.load(page, false);
    }

    public void onPage(List<?> data, boolean loadMore) {
        refreshLayout.finishLoadMore();
        if (data != null && !data.isEmpty()) {
            page++;
            items.addAll(data);
            adapter.updateData(items);
            emptyView.setVisibility(View.GONE);
            refreshLayout.setEnableLoadMore(true);
        } else if (loadMore) {
            // An empty page is the end of the list.
            refreshLayout.setEnableLoadMore(false);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void onError(boolean loadMore) {
        refreshLayout.finishLoadMore();
        if (!loadMore && items.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
