/*
 * Supplies the hot keywords as tag views, one keyword per tag. setmDataList swaps the whole list
 * and turns null into an empty list. The field is never null, so getCount and getItem can use it
 * directly.
 */
package com.calletro.dailydesign.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calletro.dailydesign.R;
import com.calletro.dailydesign.entity.shop.HaodankuHotKeyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot search keywords as tags of a FlowTagLayout.
 */
public class HotKeyTagAdapter extends BaseAdapter {
    private final Context context;
    /**
     * After setmDataList the caller's own list is held, not a copy. Later changes to that list
     * show only after another notify.
     */
    private List<HaodankuHotKeyBean.DataBean> mDataList = new ArrayList<>();

    public HotKeyTagAdapter(Context context) {
        this.context = context;
    }

    public List<HaodankuHotKeyBean.DataBean> getmDataList() {
        return mDataList;
    }

    /**
     * Shows the given keywords instead (none for null).
     */
    public void setmDataList(List<HaodankuHotKeyBean.DataBean> mDataList) {
        // For example, setmDataList(null) leaves getCount returning 0 rather than throwing.
        this.mDataList = mDataList == null ? new ArrayList<>() : mDataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public HaodankuHotKeyBean.DataBean getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids don't follow a keyword when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view when one is given. The cast assumes the root of
        // item_hot_key_tag is a TextView.
        TextView tag = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_hot_key_tag, parent, false));
        tag.setText(getItem(position).getKeyword());
        return tag;
    }
}
