/*
 * Binds product operation history rows into item_operation_history, showing the content, the
 * operator and the time, each with a fixed prefix label. The operator line is hidden when no real
 * name is present.
 */
package cn.dordator.shequadmin.features.cloud.productNew.support;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.cloud.product.ProductOperationRecordList;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

public class ProductOperationRecordListAdapter extends LsBaseRecyclerViewAdapter<ProductOperationRecordList.ProductOperationRecord> {

    public ProductOperationRecordListAdapter(RecyclerView lsrv, Collection<ProductOperationRecordList.ProductOperationRecord> items) {
        super(lsrv, items);
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.item_operation_history;
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder, ProductOperationRecordList.ProductOperationRecord entity, int position, boolean viewHolderSelect) {
        holder.setText(R.id.tv_name, entity.getContent());
        // The label is set even for an empty name. The visibility check below then hides it.
        holder.setText(R.id.tv_user, String.format("操作人：%s", entity.getRealName()));
        holder.setText(R.id.tv_time, String.format("操作时间：%s", entity.getTime()));
        // INVISIBLE rather than GONE keeps the operator line's space, so rows with and without a
        // name line up the same.
        holder.getView(R.id.tv_user).setVisibility(TextUtils.isEmpty(entity.getRealName()) ? View.INVISIBLE : View.VISIBLE);
    }

}
