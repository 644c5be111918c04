/*
 * Lists shop settings, each with a name, a title, an optional info line and a toggle, and reports
 * toggle taps to the OnShopSetClickListener given in the constructor. The adapter itself is the
 * click listener for every toggle and finds the row's entity through the view tag set in bindItem.
 * A value of 1 means on, and the entity is updated in place before the callback fires.
 */
package cn.dordator.shequadmin.features.cloud.myshop.support;

import android.view.View;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.cloud.shop.shopset.CloudShopSetList;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

public class MyShopSetAdapter extends LsBaseRecyclerViewAdapter<CloudShopSetList.ShopSetEntity> implements View.OnClickListener {


    /**
     * Shared scratch value that each bind and each click overwrites, so it holds no per-row state.
     */
    public Boolean checked;

    public OnShopSetClickListener shopSetClickListener;

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.fragment_shop_set_item;
    }

    public MyShopSetAdapter(RecyclerView mRecyclerView, Collection<CloudShopSetList.ShopSetEntity> datas, OnShopSetClickListener switcherListener) {
        super(mRecyclerView, datas);
        this.shopSetClickListener = switcherListener;
    }

    @Override
    public void onClick(View v) {
        CloudShopSetList.ShopSetEntity shopSet = (CloudShopSetList.ShopSetEntity) v.getTag();
        if (v.getId() == R.id.tgl_close) {
            // Flips the stored value rather than reading the toggle's state: a value of 1 gives
            // false and stores 100, and any other value gives true and stores 1.
            checked = !(shopSet.getValue() == 1);
            shopSet.setValue(checked ? 1 : 100);
            shopSetClickListener.onSwitchChanged(shopSet.getType(), checked);
        }
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder, CloudShopSetList.ShopSetEntity item, int position, boolean isSelected) {

        holder.setText(R.id.tv_shop_set_name, item.getName());
        holder.setText(R.id.tv_title, item.getTitle());
        holder.setText(R.id.tv_info, item.getInfo());
        // Hides the info line when its text is empty so the row shows no blank line.
        if (item.getInfo().isEmpty()) {
            holder.getView(R.id.tv_info).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.tv_info).setVisibility(View.VISIBLE);
        }

        checked = item.getValue() == 1;

        ToggleButton toggleButton = (ToggleButton) holder.getView(R.id.tgl_close);

        toggleButton.setOnClickListener(this);

        toggleButton.setTag(item);

        toggleButton.setChecked(checked);

    }


    public interface OnShopSetClickListener {
        void onSwitchChanged(String type, boolean checked);
    }
}
