/*
 * Binds rows the same way as the ShopFormat adapter, but for ShopFormatNew items and without
 * recolouring the status text. The name, status, sort and time go into v_shopformatlist_item, and
 * the status picks which of the delete, online and downline buttons are shown. Each button is
 * tagged with its row's item and wired to the caller's single listener.
 */
package cn.dordator.shequadmin.features.cloud.goShopFormat.support;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.cloud.goShopFormat.ShopFormatNewList;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

public class ShopFormatListNewAdapter extends
		LsBaseRecyclerViewAdapter<ShopFormatNewList.ShopFormatNew> {


	/**
	 * May be null; in that case no tags or listeners are set on the buttons.
	 */
	public View.OnClickListener buttonClickListener;

	public ShopFormatListNewAdapter(RecyclerView recyclerView, Collection<ShopFormatNewList.ShopFormatNew> datas, View.OnClickListener buttonClickListener) {
		super(recyclerView, datas);
		this.buttonClickListener = buttonClickListener;
	}


    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder, ShopFormatNewList.ShopFormatNew item, int position, boolean isSelected) {
        holder.setText(R.id.tv_service_name, item.getName());
        holder.getView(R.id.tv_service_status).setVisibility(View.VISIBLE);
        holder.setText(R.id.tv_service_status, item.getStatusName());
        holder.setText(R.id.tv_service_valid, "优惠形式:  "+item.getSort());
        holder.setText(R.id.tv_order_info, "使用时段:  "+item.getTime());

		// Status 0 shows delete and online, and status 1 shows only downline. Any other value
		// leaves the recycled view's button visibility unchanged.
		switch(item.getStatus()) {
			case 0:
				//删除按钮
				holder.getView(R.id.but_shopformat_delete).setVisibility(View.VISIBLE);
				//上线按钮
				holder.getView(R.id.but_shopformat_online).setVisibility(View.VISIBLE);
				//下线按钮
				holder.getView(R.id.but_shopformat_downline).setVisibility(View.GONE);
				break;
			case 1:

				//删除按钮
				holder.getView(R.id.but_shopformat_delete).setVisibility(View.GONE);
				//上线按钮
				holder.getView(R.id.but_shopformat_online).setVisibility(View.GONE);
				//下线按钮
				holder.getView(R.id.but_shopformat_downline).setVisibility(View.VISIBLE);
				break;
		}
		// The tag ties a click back to its row, because the same listener instance serves every
		// row.
		if (buttonClickListener != null) {
			holder.getView(R.id.but_shopformat_delete).setTag(item);
			holder.getView(R.id.but_shopformat_online).setTag(item);
			holder.getView(R.id.but_shopformat_downline).setTag(item);
			holder.getView(R.id.but_shopformat_delete).setOnClickListener(buttonClickListener);
			holder.getView(R.id.but_shopformat_online).setOnClickListener(buttonClickListener);
			holder.getView(R.id.but_shopformat_downline).setOnClickListener(buttonClickListener);
		}
	}


	@Override
	public int getItemLayoutId(int viewType) {
		return R.layout.v_shopformatlist_item;
	}

}
