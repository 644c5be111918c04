/*
 * Binds each OnlineList.Online conversation into item_online_list, setting avatar, nickname,
 * unread badge, last message and time, and always hiding the member label. Every position uses the
 * same layout.
 */
package cn.dordator.shequadmin.features.cloud.onlineCallBack.support;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.features.cloud.onlineCallBack.bean.OnlineList;
import cn.dordator.shequadmin.utils.ImageUtils;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

public class OnlineAdapter extends LsBaseRecyclerViewAdapter<OnlineList.Online> {
    public OnlineAdapter(RecyclerView recyclerView, Collection<OnlineList.Online> datas) {
        super(recyclerView, datas);
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder, OnlineList.Online item, int position, boolean isScrolling) {
        ImageUtils.loadImageWithRadius(AppContext.getInstance(), (ImageView) holder.getView(R.id.item_iv_avatar), 42, 42, item.getAvatar(), 90.0F, 2);
        holder.setText(R.id.item_tv_name, item.getNickName());
        // The count is shown as it is, with no cap or padding, e.g. 150 shows as "150", where
        // OnLineNewAdapter would show "99+".
        holder.setText(R.id.item_tv_msg, item.getUnreadAmount() + "");
        // The badge is GONE for counts of 0 or below, so rows with no unread messages take no
        // badge space.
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
