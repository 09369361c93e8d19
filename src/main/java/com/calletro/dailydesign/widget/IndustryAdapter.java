/*
 * Feeds a list of SlideFixIconBean to a grid, one inflated cell per icon. update swaps in a new
 * list and refreshes the grid. getView reuses a recycled cell when one is given, then loads the
 * image through GlideUtils and sets the name.
 */
package com.calletro.dailydesign.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletro.dailydesign.R;
import com.calletro.dailydesign.utils.GlideUtils;
import com.calletro.dailydesign.widget.viewPager.SlideFixIconBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The discovery page's icon grid cells: the icon's image over its name.
 */
public class IndustryAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The constructor stores its list as is, so it must not be null; only update replaces null
     * with an empty list.
     */
    private List<SlideFixIconBean> list;

    public IndustryAdapter(Context context, List<SlideFixIconBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Shows the given icons instead (none for null).
     */
    public void update(List<SlideFixIconBean> list) {
        this.list = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SlideFixIconBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across update.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only new cells are inflated; a reused cell gets its image and name overwritten below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_industry_icon, parent, false);
        }
        SlideFixIconBean bean = getItem(position);
        GlideUtils.display((ImageView) convertView.findViewById(R.id.iv_icon), bean.getImgUrl());
        ((TextView) convertView.findViewById(R.id.tv_icon_name)).setText(bean.getName());
        return convertView;
    }
}
