// Stand-in for vlayout (com.alibaba.android.vlayout; the served 1.3.0 is built on the old support
// RecyclerView, not androidx): one RecyclerView adapter showing its sub-adapters' items one after
// the other. Positions and view types are mapped to each sub-adapter (types are always kept
// apart per sub-adapter), and a change in a sub-adapter refreshes the whole list.
package com.alibaba.android.vlayout;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.layout.FixLayoutHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"rawtypes", "unchecked"})
public class DelegateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static abstract class Adapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        public abstract LayoutHelper onCreateLayoutHelper();
    }

    private final List<Adapter> adapters = new ArrayList<>();
    private final List<LayoutHelper> helpers = new ArrayList<>();
    // global view type i = (typeAdapters[i], typeLocal[i])
    private final List<Adapter> typeAdapters = new ArrayList<>();
    private final List<Integer> typeLocal = new ArrayList<>();

    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyDataSetChanged();
        }
    };

    // hasConsistItemType is ignored, so view types are never shared between sub-adapters. vlayout,
    // by contrast, passes sub-adapter types through unchanged when the flag is true.
    public DelegateAdapter(VirtualLayoutManager layoutManager, boolean hasConsistItemType) {
        layoutManager.delegateAdapter = this;
    }

    public void setAdapters(@Nullable List<Adapter> adapters) {
        for (Adapter adapter : this.adapters) adapter.unregisterAdapterDataObserver(observer);
        this.adapters.clear();
        helpers.clear();
        if (adapters != null) {
            for (Adapter adapter : adapters) {
                this.adapters.add(adapter);
                helpers.add(adapter.onCreateLayoutHelper());
                adapter.registerAdapterDataObserver(observer);
            }
        }
        notifyDataSetChanged();
    }

    /** {sub-adapter index, position in it} of a list position. */
    private int[] find(int position) {
        for (int i = 0; i < adapters.size(); i++) {
            int count = adapters.get(i).getItemCount();
            if (position < count) return new int[]{i, position};
            position -= count;
        }
        throw new IndexOutOfBoundsException("position " + position + " past the end");
    }

    boolean isFixed(int position) {
        return position >= 0 && position < getItemCount() && helpers.get(find(position)[0]) instanceof FixLayoutHelper;
    }

    /** List positions of the items pinned by a FixLayoutHelper, with their helper. */
    Map<Integer, FixLayoutHelper> fixedItems() {
        Map<Integer, FixLayoutHelper> fixed = new LinkedHashMap<>();
        int start = 0;
        for (int i = 0; i < adapters.size(); i++) {
            int count = adapters.get(i).getItemCount();
            if (helpers.get(i) instanceof FixLayoutHelper) {
                for (int p = 0; p < count; p++) fixed.put(start + p, (FixLayoutHelper) helpers.get(i));
            }
            start += count;
        }
        return fixed;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Adapter adapter : adapters) count += adapter.getItemCount();
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = find(position);
        Adapter adapter = adapters.get(at[0]);
        int local = adapter.getItemViewType(at[1]);
        for (int type = 0; type < typeAdapters.size(); type++) {
            if (typeAdapters.get(type) == adapter && typeLocal.get(type) == local) return type;
        }
        typeAdapters.add(adapter);
        typeLocal.add(local);
        return typeAdapters.size() - 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return typeAdapters.get(viewType).onCreateViewHolder(parent, typeLocal.get(viewType));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int[] at = find(position);
        adapters.get(at[0]).onBindViewHolder(holder, at[1]);
    }
}
