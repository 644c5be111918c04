/*
 * Renders message list rows. bindItem picks colours from the message's read degree and builds the
 * body as an HTML string, which Html.fromHtml turns into a Spanned for the content view. A degree
 * of 0 gets a dark title and a blue link segment, while any other degree shows the title, time and
 * link all in grey. getItemLayoutId returns one layout for all view types.
 */
package cn.dordator.shequadmin.features.cloud.Message.support;

import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.cloud.message.MessageList;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

public class MessageListAdapter extends LsBaseRecyclerViewAdapter<MessageList.Message> {
    public MessageListAdapter(RecyclerView mRecyclerView,
                              Collection<MessageList.Message> datas) {
        super(mRecyclerView, datas);
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder,
                         MessageList.Message item, int position, boolean isScrolling) {
        int readType = item.getDegree();
        Spanned content = null;
        // message types 4, 9 and 10 get no "view details" link
        String fromatedStr = null;
        // Degree 0 is the highlighted style. For example, degree 0 with message type 3 gives grey
        // body text followed by a blue 查看详情 segment, while degree 2 with the same type draws that
        // segment in #9A9A9A.
        if (readType == 0) {
            fromatedStr = "<font color='#9A9A9A'>" + item.getContent() + (item.getMessageType() == 4 || item.getMessageType() == 9 || item.getMessageType() == 10 ? "</font>" : "  点击</font><font color='#1472E9'>查看详情<font>");
            content = Html.fromHtml(fromatedStr);
            holder.setTextWithColor(R.id.item_title, item.getName(), Color.parseColor("#333333"));
            holder.setTextWithColor(R.id.item_time, item.getCreatedAt(), Color.parseColor("#9A9A9A"));
        } else {
            fromatedStr = "<font color='#9A9A9A'>" + item.getContent() + (item.getMessageType() == 4 || item.getMessageType() == 10 || item.getMessageType() == 9 ? "</font>" : "  点击</font><font color='#9A9A9A'>查看详情<font>");
            content = Html.fromHtml(fromatedStr);
            holder.setTextWithColor(R.id.item_title, item.getName(), Color.parseColor("#9A9A9A"));
            holder.setTextWithColor(R.id.item_time, item.getCreatedAt(), Color.parseColor("#9A9A9A"));
        }
        TextView tvContent = (TextView) holder.getView(R.id.item_content);
        tvContent.setText(content);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.fragment_message_list_item;
    }

}
