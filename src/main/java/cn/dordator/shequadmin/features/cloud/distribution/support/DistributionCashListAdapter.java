/*
 * Lists withdrawal requests in a RecyclerView and passes taps on each row's verify control to a
 * listener the caller supplies. bindItem fills the texts, stores the row's entity as the verify
 * view's tag and registers the adapter itself as the click handler; onClick reads that tag back
 * and hands it to onVerify. The handle area is hidden for entries whose audit flag is 1 and shown
 * for any other value.
 */
package cn.dordator.shequadmin.features.cloud.distribution.support;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.cloud.distribution.DistributionCashList;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

public class DistributionCashListAdapter extends LsBaseRecyclerViewAdapter<DistributionCashList.DistributionCash> implements View.OnClickListener {
    private Activity activity;
    private OnDistributionHandleListener handleListener;

    public interface OnDistributionHandleListener {
        void onVerify(DistributionCashList.DistributionCash distributionCash);
    }

    public DistributionCashListAdapter(RecyclerView recyclerView, Collection<DistributionCashList.DistributionCash> collection, OnDistributionHandleListener onDistributionHandleListener) {
        super(recyclerView, collection);
        // The listener may be null; onClick then ignores verify taps.
        handleListener = onDistributionHandleListener;
    }

    @Override
    public void onClick(View view) {
        // The cast relies on bindItem having set the row's entity as the tag of each view that has
        // this adapter as its click listener.
        DistributionCashList.DistributionCash distributionCash = (DistributionCashList.DistributionCash) view.getTag();
        int id = view.getId();
        if (id == R.id.tv_verify) {
            if (handleListener != null) {
                handleListener.onVerify(distributionCash);
            }
        }
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder, DistributionCashList.DistributionCash item, int position, boolean isScrolling) {
        holder.setText(R.id.tv_money, String.format("提现：%s", item.getPrice()));
        holder.setText(R.id.tv_user_info, String.format("姓名：%s  手机号：%s", item.getName(), item.getPhone()));
        holder.setText(R.id.tv_time, String.format("申请时间：%s", item.getCreatedAt()));
        holder.setText(R.id.tv_status, item.getStatusName());

        holder.getView(R.id.tv_verify).setOnClickListener(this);
        // The tag is set again on every bind, so a recycled row's verify view carries the entity
        // it now shows, not the one it was first bound to.
        holder.getView(R.id.tv_verify).setTag(item);
        holder.getView(R.id.ll_handle).setVisibility(item.getIsAudit() == 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_distribution_cash;
    }


}
