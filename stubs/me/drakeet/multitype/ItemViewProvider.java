// Stands in for me.drakeet.multitype.ItemViewProvider (MultiType 2.x): creates and binds the rows of one item class.
package me.drakeet.multitype;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ItemViewProvider<T extends Item, VH extends RecyclerView.ViewHolder> {

    @NonNull
    public abstract VH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent);

    public abstract void onBindViewHolder(@NonNull VH holder, @NonNull T item);

    /** Layout sizes of the rows this provider has hidden, to put back when they show again. */
    private final Map<View, int[]> hiddenSizes = new WeakHashMap<>();

    /**
     * Shows or hides the whole row. A hidden row is GONE and takes no space; showing it again puts
     * back the size its layout gave it.
     */
    public void setItemVisibility(VH holder, boolean visible) {
        View view = holder.itemView;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (visible) {
            int[] size = hiddenSizes.remove(view);
            if (size != null && params != null) {
                params.width = size[0];
                params.height = size[1];
                view.setLayoutParams(params);
            }
            view.setVisibility(View.VISIBLE);
        } else {
            if (params != null && !hiddenSizes.containsKey(view)) {
                hiddenSizes.put(view, new int[]{params.width, params.height});
                params.width = 0;
                params.height = 0;
                view.setLayoutParams(params);
            }
            view.setVisibility(View.GONE);
        }
    }
}
