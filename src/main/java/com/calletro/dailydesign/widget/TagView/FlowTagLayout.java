package com.calletro.dailydesign.widget.TagView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Shows an adapter's views as tags, left to right, wrapping to a new line when a tag no longer
 * fits, and rebuilds them when the adapter's data changes. A tap reports the tag to the listener;
 * the checked mode says what a tap also marks as selected: 0 nothing, 1 only that tag, 2 toggles
 * that tag.
 */
public class FlowTagLayout extends ViewGroup {
    private final int spacing;
    private ListAdapter adapter;
    private int tagCheckedMode;
    private OnTagClickListener onTagClickListener;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            reloadTags();
        }
    };

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = Math.round(8 * context.getResources().getDisplayMetrics().density);
    }

    public void setTagCheckedMode(int tagCheckedMode) {
        this.tagCheckedMode = tagCheckedMode;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        reloadTags();
    }

    private void reloadTags() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View tag = adapter.getView(i, null, this);
            tag.setOnClickListener(v -> {
                if (tagCheckedMode == 1) {
                    for (int j = 0; j < getChildCount(); j++) {
                        getChildAt(j).setSelected(getChildAt(j) == v);
                    }
                } else if (tagCheckedMode == 2) {
                    v.setSelected(!v.isSelected());
                }
                if (onTagClickListener != null) {
                    onTagClickListener.onItemClick(this, v, position);
                }
            });
            addView(tag);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = placeTags(MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight(), false);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        placeTags(r - l - getPaddingLeft() - getPaddingRight(), true);
    }

    /**
     * Walks the tags in rows no wider than maxWidth, laying them out when layout is true, and
     * returns the height of all rows.
     */
    private int placeTags(int maxWidth, boolean layout) {
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            if (layout) {
                child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            }
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
        return y + rowHeight;
    }
}
