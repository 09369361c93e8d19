/*
 * Feeds a list of DiscountPrivilegeListBean to a grid, one inflated cell per item. setAllData
 * stores the given list by reference and notifies the view, and getAllData returns that same list
 * object. getView reuses a recycled cell when one is given, then fills the image through
 * GlideUtils, the name and the VIP mark.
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
import com.calletro.dailydesign.widget.viewPager.GetHomePageIndexReturn;

import java.util.ArrayList;
import java.util.List;

/**
 * The privilege grid cells: image, name and a VIP mark on VIP-only privileges.
 */
public class DiscountPrivilegeAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Never null: it starts empty, and setAllData turns null into an empty list.
     */
    private List<GetHomePageIndexReturn.DiscountPrivilegeListBean> allData = new ArrayList<>();

    public DiscountPrivilegeAdapter(Context context) {
        this.context = context;
    }

    public List<GetHomePageIndexReturn.DiscountPrivilegeListBean> getAllData() {
        return allData;
    }

    /**
     * Shows the given privileges instead (none for null).
     */
    public void setAllData(List<GetHomePageIndexReturn.DiscountPrivilegeListBean> allData) {
        this.allData = allData == null ? new ArrayList<>() : allData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return allData.size();
    }

    @Override
    public GetHomePageIndexReturn.DiscountPrivilegeListBean getItem(int position) {
        return allData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused cell keeps its old content until it is overwritten, so every field is set on
        // each call, including the VIP mark's visibility.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_discount_privilege, parent, false);
        }
        GetHomePageIndexReturn.DiscountPrivilegeListBean bean = getItem(position);
        GlideUtils.display((ImageView) convertView.findViewById(R.id.iv_privilege), bean.getImgUrl());
        ((TextView) convertView.findViewById(R.id.tv_privilege_name)).setText(bean.getName());
        // Only isVip equal to 1 shows the mark; any other value hides it with GONE, so it takes no
        // space.
        convertView.findViewById(R.id.tv_privilege_vip).setVisibility(bean.getIsVip() == 1 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
