/*
 * Adapter that feeds MessageHome.Message items into a RecyclerView through the
 * LsBaseRecyclerViewAdapter base, which receives the view and the initial collection in the
 * constructor. Every view type inflates the same v_message_home layout, so the adapter produces a
 * single kind of row.
 */
package cn.dordator.shequadmin.features.cloud.Message.support;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.cloud.message.MessageHome;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

public class MessageHomeAdapter extends LsBaseRecyclerViewAdapter<MessageHome.Message> {
    public MessageHomeAdapter(RecyclerView mRecyclerView,
                              Collection<MessageHome.Message> datas) {
        super(mRecyclerView, datas);
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder,
                         MessageHome.Message item, int position, boolean isScrolling) {
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.v_message_home;
    }
}
