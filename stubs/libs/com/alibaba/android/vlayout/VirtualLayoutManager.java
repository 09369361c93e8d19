// Stand-in for vlayout (com.alibaba.android.vlayout; the served 1.3.0 is built on the old support
// RecyclerView, not androidx): a vertical LinearLayoutManager that also pins the items of
// FixLayoutHelper sub-adapters (see DelegateAdapter) to their corner, above the scrolling rows.
package com.alibaba.android.vlayout;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.layout.FixLayoutHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VirtualLayoutManager extends LinearLayoutManager {

    DelegateAdapter delegateAdapter;
    private RecyclerView.Recycler recycler;
    // pinned views (children, laid out by pin); fixed items the flow reached (never added)
    private final List<View> pinned = new ArrayList<>();
    private final List<View> skipped = new ArrayList<>();
    private boolean pinning;

    public VirtualLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        this.recycler = recycler;
        for (View view : pinned) removeAndRecycleView(view, recycler);
        pinned.clear();
        super.onLayoutChildren(recycler, state);
        recycleSkipped();
        if (delegateAdapter == null || state.isPreLayout()) return;
        pinning = true;
        for (Map.Entry<Integer, FixLayoutHelper> item : delegateAdapter.fixedItems().entrySet()) {
            View view = recycler.getViewForPosition(item.getKey());
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int width = getDecoratedMeasuredWidth(view);
            int height = getDecoratedMeasuredHeight(view);
            int left = item.getValue().left(getWidth(), width);
            int top = item.getValue().top(getHeight(), height);
            layoutDecorated(view, left, top, left + width, top + height);
            pinned.add(view);
        }
        pinning = false;
    }

    /** The pinned views are set aside while the rows scroll, so they keep their place. */
    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        this.recycler = recycler;
        for (View view : pinned) detachView(view);
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        recycleSkipped();
        for (View view : pinned) attachView(view);
        return scrolled;
    }

    /** A fixed item reached by the flow keeps its blank space in the list but is not shown there. */
    @Override
    public void addView(View child, int index) {
        if (!pinning && delegateAdapter != null && delegateAdapter.isFixed(getPosition(child))) {
            skipped.add(child);
            return;
        }
        super.addView(child, index);
    }

    private void recycleSkipped() {
        for (View view : skipped) recycler.recycleView(view);
        skipped.clear();
    }
}
