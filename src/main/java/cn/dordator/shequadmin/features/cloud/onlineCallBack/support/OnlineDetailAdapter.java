/*
 * Draws a chat thread from OnlineDetailList into item_online_detail. Admin messages get a
 * right-hand avatar and bubble, and all others go on the left. Name, timestamp and content are set
 * the same way for both sides.
 */
package cn.dordator.shequadmin.features.cloud.onlineCallBack.support;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.features.cloud.onlineCallBack.bean.OnlineDetailList;
import cn.dordator.shequadmin.utils.ImageUtils;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

public class OnlineDetailAdapter extends LsBaseRecyclerViewAdapter<OnlineDetailList.OnlineDetail> {

    public OnlineDetailAdapter(RecyclerView recyclerView, Collection<OnlineDetailList.OnlineDetail> datas) {
        super(recyclerView, datas);
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder, OnlineDetailList.OnlineDetail item, int position, boolean isScrolling) {
        // Both avatar views are set on every bind because recycled holders may still carry the
        // opposite side's visibility. INVISIBLE keeps the unused slot's space, unlike GONE.
        holder.getView(R.id.item_iv_avatar_left).setVisibility(item.isAdmin() ? View.INVISIBLE : View.VISIBLE);
        holder.getView(R.id.item_iv_avatar_right).setVisibility(item.isAdmin() ? View.VISIBLE : View.INVISIBLE);

        // The avatar URL goes only into the visible view, and the matching background drawable is
        // chosen so the bubble shape follows the side.
        if (item.isAdmin()) {
            ImageUtils.loadImageWithRadius(AppContext.getInstance(), (ImageView) holder.getView(R.id.item_iv_avatar_right), 40, 40, item.getAvatar(), 90.0F, 2);
            holder.getView(R.id.item_box).setBackgroundResource(R.drawable.bg_online_detail_right);
        } else {
            ImageUtils.loadImageWithRadius(AppContext.getInstance(), (ImageView) holder.getView(R.id.item_iv_avatar_left), 40, 40, item.getAvatar(), 90.0F, 2);
            holder.getView(R.id.item_box).setBackgroundResource(R.drawable.bg_online_detail_left);
        }

        holder.setText(R.id.item_tv_name, item.getNickName());
        holder.setText(R.id.item_tv_time, item.getCreatedAt());
        holder.setText(R.id.item_tv_content, item.getContent());
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.item_online_detail;
    }
}
