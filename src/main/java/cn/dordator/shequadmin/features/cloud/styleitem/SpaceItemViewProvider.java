/*
 * Inflates item_space_item for each SpaceItem, and the bind sets only visibility, so the row's
 * look comes entirely from that layout.
 */
package cn.dordator.shequadmin.features.cloud.styleitem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;

import me.drakeet.multitype.ItemViewProvider;

public class SpaceItemViewProvider extends ItemViewProvider<SpaceItem,SpaceItemViewProvider.ViewHolder> {

    /**
     * Only readOnly is read here; a readOnly spacer is passed false for visibility.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @NonNull SpaceItem item) {

//        -----不需要的数据隐藏-----
        setItemVisibility(holder, !item.readOnly);
    }

    @NonNull
    @Override
    public SpaceItemViewProvider.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,@NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_space_item,parent,false);
        return new ViewHolder(itemView);
    }

    /**
     * Holds no view references because the bind touches no child views.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
