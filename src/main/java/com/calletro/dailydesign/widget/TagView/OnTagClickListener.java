package com.calletro.dailydesign.widget.TagView;

import android.view.View;

/**
 * Hears a tap on a tag of a FlowTagLayout; position is the tag's position in the adapter.
 */
public interface OnTagClickListener {
    void onItemClick(FlowTagLayout parent, View view, int position);
}
