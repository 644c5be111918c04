/*
 * Renders a ContentTextItem as a RecyclerView row. onCreateViewHolder inflates the row layout, and
 * the ViewHolder finds its two text views once. Each bind then writes the item's title and
 * getValue() into them and passes !readOnly to setItemVisibility.
 */
package cn.dordator.shequadmin.features.cloud.styleitem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;

import me.drakeet.multitype.ItemViewProvider;

public class ContentTextItemViewProvider extends
        ItemViewProvider<ContentTextItem, ContentTextItemViewProvider.ViewHolder> {

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull ContentTextItem item) {
        viewHolder.nameView.setText(item.title);
        viewHolder.valueView.setText(item.getValue());
        setItemVisibility(viewHolder, !item.readOnly);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_content_text_item, parent, false);
        return new ViewHolder(root);
    }

    /**
     * Caches the title and value TextViews so that binds on a recycled row skip the view lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        public final TextView nameView;
        @NonNull
        public final TextView valueView;

        public ViewHolder(View root) {
            super(root);
            nameView = (TextView) root.findViewById(R.id.tv_name_title);
            valueView = (TextView) root.findViewById(R.id.tv_value);
        }
    }
}
