/*
 * Fills each item_table_list row with a table's name, its type and seat count, and a booking
 * label.
 */
package cn.dordator.shequadmin.features.cloud.table.support;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.cloud.table.TableList;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

public class TableListAdapter extends LsBaseRecyclerViewAdapter<TableList.TableEntity> {

    public TableListAdapter(RecyclerView recyclerView, Collection<TableList.TableEntity> datas) {
        super(recyclerView, datas);
    }



    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder, TableList.TableEntity item, int position, boolean isSelected) {
        holder.setText(R.id.tv_title, item.getName());
        // For example, type "大厅" and 8 seats give "大厅     8人", with five spaces between the two
        // parts.
        holder.setText(R.id.tv_info, String.format("%s     %s人", item.getTypesName(), item.getNumbers()));
        // Uses the same two labels as the status menu in the table list.
        holder.setText(R.id.tv_status, item.isBooking() ? "允许预定" : "不允许预定");
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_table_list;
    }
}
