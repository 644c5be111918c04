/*
 * Binds each OnlineService row from OnlineServiceList into the item_online_list layout: avatar,
 * name, unread badge, last message and time. The member label is always hidden. It differs from
 * OnlineAdapter only in capping the badge text.
 */
package cn.dordator.shequadmin.features.cloud.onlineCallBack.support;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.features.cloud.onlineCallBack.bean.OnlineServiceList;
import cn.dordator.shequadmin.utils.ImageUtils;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

public class OnLineNewAdapter extends LsBaseRecyclerViewAdapter<OnlineServiceList.OnlineService> {
    public OnLineNewAdapter(RecyclerView recyclerView, Collection<OnlineServiceList.OnlineService> datas) {
        super(recyclerView, datas);
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder, OnlineServiceList.OnlineService item, int position, boolean isScrolling) {
        ImageUtils.loadImageWithRadius(AppContext.getInstance(), (ImageView) holder.getView(R.id.item_iv_avatar), 42, 42, item.getAvatar(), 90.0F, 2);
        holder.setText(R.id.item_tv_name, item.getNickName());
        // Counts up to 99 are padded with a space on each side, e.g. 7 becomes " 7 "; 100 or more
        // shows "99+".
        holder.setText(R.id.item_tv_msg, item.getUnreadAmount() <=99 ? " " + item.getUnreadAmount() + " " : "99+");
        // Zero or negative counts hide the badge entirely, so the text set above is not seen.
        holder.getView(R.id.item_tv_msg).setVisibility(item.getUnreadAmount() <= 0 ? View.GONE : View.VISIBLE);
        holder.getView(R.id.item_tv_member).setVisibility(View.GONE);
        holder.setText(R.id.item_tv_content, item.getLastContent());
        holder.setText(R.id.item_tv_time, item.getTime());
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.item_online_list;
    }
}
