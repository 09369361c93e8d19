/*
 * Shows pages of goods in a RecyclerView grid. All items live in one list: setAllData replaces it
 * and setAddData adds to it, and both end in notifyDataSetChanged, so the whole grid rebinds after
 * every page. Binding fills a cell from the item at its position and attaches a click listener
 * that reads the holder's current adapter position at tap time. Each holder gets its
 * strike-through once, when it is created, and keeps it when it is recycled.
 */
package com.calletro.dailydesign.shop;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calletro.dailydesign.R;
import com.calletro.dailydesign.entity.shop.HaodankuItemListBean;
import com.calletro.dailydesign.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Goods grid cells: picture, title, price after coupon and the struck-out original price. Pages
 * are set or appended; a tap reports the cell's position in all the data.
 */
public class GoodsRvGvAdapter extends RecyclerView.Adapter<GoodsRvGvAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    private final Context context;
    /**
     * The one list behind the grid. getAllData returns this same list, so a caller that changes it
     * must call a notify method itself.
     */
    private final List<HaodankuItemListBean.DataBean> allData = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public GoodsRvGvAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public List<HaodankuItemListBean.DataBean> getAllData() {
        return allData;
    }

    /**
     * Replaces the goods (none for null).
     */
    public void setAllData(List<HaodankuItemListBean.DataBean> data) {
        allData.clear();
        // Going through setAddData means a null page leaves the grid empty but still refreshed.
        setAddData(data);
    }

    /**
     * Appends a page of goods; null adds nothing.
     */
    public void setAddData(List<HaodankuItemListBean.DataBean> data) {
        if (data != null) {
            allData.addAll(data);
        }
        // Runs even when data is null, so every call rebinds the whole grid. For example, a page
        // of 20 added to 40 items makes getItemCount return 60.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_goods_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HaodankuItemListBean.DataBean item = allData.get(position);
        GlideUtils.display(holder.image, item.getItempic());
        holder.title.setText(item.getItemtitle());
        holder.endPrice.setText("¥" + item.getItemendprice());
        holder.price.setText("¥" + item.getItemprice());
        // A new click listener is set on each bind and replaces the old one. The adapter's
        // listener field is read at tap time, so a listener set after binding still applies.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // Read at tap time rather than taken from position, so the index stays right after
                // items move. It is NO_POSITION (-1) if the cell left the adapter before the tap.
                onItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return allData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView endPrice;
        final TextView price;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_goods_pic);
            title = itemView.findViewById(R.id.tv_goods_title);
            endPrice = itemView.findViewById(R.id.tv_goods_end_price);
            price = itemView.findViewById(R.id.tv_goods_price);
            // ORs the flag into the existing paint flags so the others stay set, which makes the
            // original price appear struck out.
            price.setPaintFlags(price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }
}
