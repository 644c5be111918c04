/*
 * Shows a list of messages and turns row taps into actions, with each message's text dimmed once
 * it has been read. Tapping the delete button hands the message to the DeleteMessageListener
 * registered through setDeleteListener. Tapping the message box opens the message's link, marks it
 * read and redraws the list so the row switches to the read colour.
 */
package cn.dordator.shequadmin.features.cloud.myshop.support;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.features.cloud.myshop.bean.MyMessageList;
import cn.dordator.shequadmin.utils.LinkUtils;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

public class MyMessageListAdapter extends LsBaseRecyclerViewAdapter<MyMessageList.Message> {
    /**
     * Stays null until setDeleteListener is called, and delete taps are ignored while it is null.
     */
    public DeleteMessageListener deleteListener;

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.fragment_mymessage_list_item;
    }

    public MyMessageListAdapter(RecyclerView mRecyclerView, Collection<MyMessageList.Message> datas) {
        super(mRecyclerView, datas);
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder, final MyMessageList.Message item, int position, boolean isSelected) {
        // Read messages use #999999 and unread ones use #333333, for the name, the source and the
        // start time alike.
        Spanned spanned = null;
        if (item.isRead()) {
            spanned = Html.fromHtml("<font color='#999999'>" + item.getName() + "</font>");
            holder.setTextWithColor(R.id.item_title, "[" + item.getSourceName() + "]", Color.parseColor("#999999"));
            holder.setTextWithColor(R.id.item_time, item.getStartAt(), Color.parseColor("#999999"));
        } else {
            spanned = Html.fromHtml("<font color='#333333'>" + item.getName() + "</font>");
            holder.setTextWithColor(R.id.item_title, "[" + item.getSourceName() + "]", Color.parseColor("#333333"));
            holder.setTextWithColor(R.id.item_time, item.getStartAt(), Color.parseColor("#333333"));
        }
        holder.getView(R.id.item_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is checked at click time, so a listener set after binding still
                // receives the tap.
                if (deleteListener != null) {
                    deleteListener.delete(item);
                }
            }
        });
        holder.getView(R.id.message_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The inherited context is cast to Activity, so the adapter must be built with an
                // Activity context. The read flag is set only on the local item, and
                // notifyDataSetChanged rebinds every row so this one picks up the grey colours.
                LinkUtils.openUrl((Activity) context, item.getLink());
                item.setRead(true);
                MyMessageListAdapter.this.notifyDataSetChanged();
            }
        });
        ((TextView) holder.getView(R.id.item_content)).setText(spanned);
    }

    public void setDeleteListener(DeleteMessageListener deleteListener) {
        this.deleteListener = deleteListener;
    }


    public interface DeleteMessageListener {
        void delete(MyMessageList.Message message);
    }
}
