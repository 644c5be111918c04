/*
 * Binds one home-section entry per row of the fragment_home_type_item layout. Every row shows the
 * entry name. The homeType given at construction then picks which other views are filled: the
 * refund badge (1), the order badge (3), or a subtitle (2, 5 and 6), with the icon set for 1 to 6.
 * The hosting fragment supplies the same homeType it uses to choose the request endpoint.
 */
package cn.dordator.shequadmin.features.cloud.homelist.support;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.cloud.homelist.CloudHomeList;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

/**
 * 首页分类入口列表适配器
 */

public class CloudTypeHomeListAdapter extends LsBaseRecyclerViewAdapter<CloudHomeList.HomeTypeEntity> {
    /**
     * Set once in the constructor. While it is unchanged, every row in one adapter takes the same
     * branch below, so recycled rows never mix section layouts.
     */
    public int homeType = 0;

    public CloudTypeHomeListAdapter(RecyclerView recyclerView, Collection<CloudHomeList.HomeTypeEntity> datas, int homeType) {
        super(recyclerView, datas);
        this.homeType = homeType;
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder,
                         CloudHomeList.HomeTypeEntity layout, int position, boolean isScrolling) {
        holder.setText(R.id.tv_shop_name, layout.getName());
        // Any value other than 1 to 6 falls to the empty default, so only the name is shown.
        switch (homeType) {
            case 1:
                // The badge is capped at two digits. For example, 150 shows "99+", 42 shows "42",
                // and 0 hides the badge on the line after next.
                holder.setText(R.id.tv_num, layout.getRefundNum() <= 99 ? "" + layout.getRefundNum() : "99+");
                holder.setImageUrl(R.id.order_icon, layout.getIcon());
                holder.getView(R.id.tv_num).setVisibility(layout.getRefundNum() > 0 ? View.VISIBLE : View.GONE);
                break;
            case 2:
                holder.setImageUrl(R.id.order_icon, layout.getIcon());
                holder.setText(R.id.tv_sub_name, layout.getSubName());
                // The subtitle is made visible but never hidden. This relies on every row of the
                // adapter sharing this branch.
                holder.getView(R.id.tv_sub_name).setVisibility(View.VISIBLE);
                break;
            case 3:
                // Same badge rule as case 1, but driven by getNum instead of getRefundNum.
                holder.setText(R.id.tv_num, layout.getNum() <= 99 ? "" + layout.getNum() : "99+");
                holder.setImageUrl(R.id.order_icon, layout.getIcon());
                holder.getView(R.id.tv_num).setVisibility(layout.getNum() > 0 ? View.VISIBLE : View.GONE);
                break;
            case 4:
                holder.setImageUrl(R.id.order_icon, layout.getIcon());
                break;
            case 5:
                holder.setText(R.id.tv_sub_name, layout.getSubName());
                holder.getView(R.id.tv_sub_name).setVisibility(View.VISIBLE);
                holder.setImageUrl(R.id.order_icon, layout.getIcon());
                break;
            case 6:
                holder.setImageUrl(R.id.order_icon, layout.getIcon());
                holder.setText(R.id.tv_sub_name, layout.getSubName());
                holder.getView(R.id.tv_sub_name).setVisibility(View.VISIBLE);
                break;
            default:
        }
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // Every section uses this one layout, so each view id referenced above must exist in it.
        return R.layout.fragment_home_type_item;
    }
}
