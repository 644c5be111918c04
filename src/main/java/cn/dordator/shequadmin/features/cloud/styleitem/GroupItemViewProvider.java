/*
 * Renders a GroupDividerItem as a RecyclerView row whose parts are shown or hidden according to
 * the item's selected state; no text or other group data is bound. onCreateViewHolder inflates the
 * row layout, and the ViewHolder looks up its three views once. A listener for group clicks can be
 * supplied through the constructor.
 */
package cn.dordator.shequadmin.features.cloud.styleitem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;

import me.drakeet.multitype.ItemViewProvider;

public class GroupItemViewProvider extends
        ItemViewProvider<GroupDividerItem, GroupItemViewProvider.ViewHolder> {

    /**
     * Null when the no-argument constructor is used.
     */
    public IGroupClicekedListener listener;

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull GroupDividerItem item) {
        // Selected groups hide the arrow and the add label, and others hide the whole row. Views
        // hidden for one kind of group are shown again when the holder is bound to the other.
        if (item.isSelected()) {
            viewHolder.itemLayout.setVisibility(View.VISIBLE);
            viewHolder.arrowView.setVisibility(View.GONE);
            viewHolder.addLabel.setVisibility(View.GONE);
        } else {
            viewHolder.arrowView.setVisibility(View.VISIBLE);
            viewHolder.addLabel.setVisibility(View.VISIBLE);
            viewHolder.itemLayout.setVisibility(View.GONE);
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_group_devider, parent, false);
        return new ViewHolder(root);
    }

    /**
     * addLabel, arrowView and itemLayout are found once per inflated row; binding only toggles
     * their visibility.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        public TextView addLabel;
        @NonNull
        public ImageView arrowView;
        @NonNull
        public RelativeLayout itemLayout;


        public ViewHolder(View root) {
            super(root);
            addLabel = (TextView) root.findViewById(R.id.ll_add);
            arrowView = (ImageView) root.findViewById(R.id.iv_right);
            itemLayout = (RelativeLayout) root.findViewById(R.id.ll_group_item);
        }
    }

    public GroupItemViewProvider() {
    }

    public GroupItemViewProvider(
            IGroupClicekedListener l) {
        this.listener = l;
    }

    /**
     * 分组点击事件
     */
    public interface IGroupClicekedListener {
        public void onGroupClicked(String action, String groupTitle,
                                   GroupDividerItem group);
    }
}
