// Stand-in for SlimAdapter (net.idik.lib.slimadapter, not served by Maven Central): a
// RecyclerView adapter over a list of mixed items. Each item's row comes from the injector
// registered for its class, or failing that the first one registered for a supertype of it.
package net.idik.lib.slimadapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.idik.lib.slimadapter.viewinjector.IViewInjector;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps three parallel lists, where the index a register call appends at is also the view type:
 * the item class read from the injector's generic interface, the layout, and the injector.
 * getItemViewType matches an item's exact class first, then the first registered supertype, and
 * throws if none fits. onCreateViewHolder inflates the layout at that index, and onBindViewHolder
 * passes the item to that index's injector with a holder that looks up each view id once and then
 * reuses it.
 */
public class SlimAdapter extends RecyclerView.Adapter<SlimAdapter.SlimViewHolder> {

    private final List<Class<?>> dataTypes = new ArrayList<>();
    private final List<Integer> layouts = new ArrayList<>();
    private final List<SlimInjector<Object>> injectors = new ArrayList<>();
    private List<?> data;

    public static SlimAdapter create() {
        return new SlimAdapter();
    }

    /** The item type is T of the injector's SlimInjector<T> (kept by an anonymous class). */
    @SuppressWarnings("unchecked")
    public <T> SlimAdapter register(@LayoutRes int layoutRes, SlimInjector<T> injector) {
        Class<?> dataType = null;
        for (Type type : injector.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == SlimInjector.class) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof ParameterizedType) arg = ((ParameterizedType) arg).getRawType();
                if (arg instanceof Class) dataType = (Class<?>) arg;
            }
        }
        if (dataType == null) {
            throw new IllegalArgumentException("SlimInjector must be an anonymous SlimInjector<T> with a class T");
        }
        dataTypes.add(dataType);
        layouts.add(layoutRes);
        injectors.add((SlimInjector<Object>) injector);
        return this;
    }

    public SlimAdapter attachTo(RecyclerView recyclerView) {
        recyclerView.setAdapter(this);
        return this;
    }

    /** Shows the given list, kept by reference (later changes show after notifyDataSetChanged). */
    public SlimAdapter updateData(List<?> data) {
        this.data = data;
        notifyDataSetChanged();
        return this;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        Class<?> itemType = data.get(position).getClass();
        int type = dataTypes.indexOf(itemType);
        for (int i = 0; type < 0 && i < dataTypes.size(); i++) {
            if (dataTypes.get(i).isAssignableFrom(itemType)) type = i;
        }
        if (type < 0) throw new IllegalStateException("No SlimInjector registered for " + itemType);
        return type;
    }

    @NonNull
    @Override
    public SlimViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SlimViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(layouts.get(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SlimViewHolder holder, int position) {
        injectors.get(holder.getItemViewType()).onInject(data.get(position), holder);
    }

    public static class SlimViewHolder extends RecyclerView.ViewHolder implements IViewInjector {

        private final SparseArray<View> views = new SparseArray<>();

        SlimViewHolder(View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T extends View> T findViewById(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return (T) view;
        }

        @Override
        public IViewInjector text(int id, CharSequence text) {
            ((TextView) findViewById(id)).setText(text);
            return this;
        }

        @Override
        public IViewInjector visible(int id) {
            findViewById(id).setVisibility(View.VISIBLE);
            return this;
        }

        @Override
        public IViewInjector gone(int id) {
            findViewById(id).setVisibility(View.GONE);
            return this;
        }

        @Override
        public IViewInjector clicked(int id, View.OnClickListener listener) {
            findViewById(id).setOnClickListener(listener);
            return this;
        }
    }
}
