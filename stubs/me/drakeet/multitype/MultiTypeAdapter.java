// Stands in for me.drakeet.multitype.MultiTypeAdapter (MultiType 2.x): a RecyclerView adapter that picks each row's provider by the item's class.
package me.drakeet.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<? extends Item> items;
    private final List<Class<? extends Item>> classes = new ArrayList<>();
    private final List<ItemViewProvider<?, ?>> providers = new ArrayList<>();

    public MultiTypeAdapter(List<? extends Item> items) {
        this.items = items;
    }

    /** Shows items of class clazz with provider; a second registration of a class replaces the first. */
    public void register(Class<? extends Item> clazz, ItemViewProvider<?, ?> provider) {
        int index = classes.indexOf(clazz);
        if (index >= 0) {
            providers.set(index, provider);
        } else {
            classes.add(clazz);
            providers.add(provider);
        }
    }

    /**
     * Adds the providers registered for the whole app. This app registers every provider on its
     * adapter, so the global pool holds none and there is nothing to add.
     */
    public void applyGlobalMultiTypePool() {
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /** The index of the provider for the item's class, or of one registered for a superclass. */
    @Override
    public int getItemViewType(int position) {
        Class<?> clazz = items.get(position).getClass();
        int index = classes.indexOf(clazz);
        if (index < 0) {
            for (int i = 0; i < classes.size(); i++) {
                if (classes.get(i).isAssignableFrom(clazz)) {
                    return i;
                }
            }
            throw new IllegalStateException("No ItemViewProvider registered for " + clazz.getName());
        }
        return index;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return providers.get(viewType).onCreateViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewProvider<Item, RecyclerView.ViewHolder> provider =
                (ItemViewProvider<Item, RecyclerView.ViewHolder>) providers.get(holder.getItemViewType());
        provider.onBindViewHolder(holder, items.get(position));
    }
}
