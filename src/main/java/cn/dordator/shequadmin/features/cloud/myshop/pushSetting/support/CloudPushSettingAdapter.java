/*
 * Binds one row per push setting, each with an order push toggle and a voice broadcast toggle, and
 * turns each toggle click into a new pair of on/off values. bindItem tags both toggles with the
 * row's entity and registers the adapter as their click handler. onClick reads the entity back
 * from the clicked view, changes its values in place and reports the result to the listener given
 * at construction. The voice toggle depends on the order toggle: turning order push off also turns
 * voice off, and turning voice on also turns order push on.
 */
package cn.dordator.shequadmin.features.cloud.myshop.pushSetting.support;

import android.view.View;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.cloud.pushsetlist.PushSetList;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

public class CloudPushSettingAdapter extends LsBaseRecyclerViewAdapter<PushSetList.PushSetEntity> implements View.OnClickListener {

    /**
     * Receives every change as the order type plus the two flags after the click rules are
     * applied; it is called without a null check, so it must be set.
     */
    public OnClickListener clickListener;


    public CloudPushSettingAdapter(RecyclerView recyclerView, Collection<PushSetList.PushSetEntity> datas, OnClickListener clickListener) {
        super(recyclerView, datas);
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(LsBaseRecyclerAdapterHolder holder, int position) {

        super.onBindViewHolder(holder, position);
    }

    /**
     * Scratch state shared by bindItem and onClick; each bind or click overwrites all three with
     * the values of that one row.
     */
    public Boolean statusChecked;
    public Boolean voiceChecked;
    public String pushKey;

    @Override
    public void onClick(View view) {
        PushSetList.PushSetEntity push = (PushSetList.PushSetEntity) view.getTag();
        switch (view.getId()) {
            case R.id.tgl_status:
                // The new state is the opposite of the stored one: an orderValue of 1 gives false,
                // and any other value gives true.
                statusChecked = push.getOrderValue() == 1 ? false : true;
                voiceChecked = push.getVoiceValue() == 1 ? true : false;
                pushKey = push.getOrderType();
                //  订单推送状态开关变化
                push.setOrderValue(statusChecked ? 1 : 0);
                if (!statusChecked) {
                    //总开关关闭则语音播报关闭
                    voiceChecked = false;
                    push.setVoiceValue(0);
                }
                // Rebinds the rows so the voice toggle shown for this entity matches the value
                // just forced to 0.
                notifyDataSetChanged();
                clickListener.onSettingChanged(pushKey, statusChecked, voiceChecked);
                break;
            case R.id.tgl_voice_broadcast:
                // 语音播报开关变化
                statusChecked = push.getOrderValue() != 1 ? false : true;
                // Inverts the stored voice value; for example a voiceValue of 0 gives true, and
                // the branch below then also sets orderValue to 1.
                voiceChecked = push.getVoiceValue() == 1 ? false : true;
                if (voiceChecked) {
                    //打开语音播报则启用总开关
                    statusChecked = true;
                    push.setOrderValue(1);
                    // Only this branch refreshes the list, so the order toggle shown for the row
                    // picks up the forced value of 1.
                    notifyDataSetChanged();
                }
                pushKey = push.getOrderType();
                push.setVoiceValue(voiceChecked ? 1 : 0);
                clickListener.onSettingChanged(pushKey, statusChecked, voiceChecked);
                break;
            default:
                break;
        }
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder, PushSetList.PushSetEntity item, int position, boolean isScrolling) {
        holder.setText(R.id.tv_order_name, item.getName());// 标题
        holder.setText(R.id.tv_order_info, item.getInfo());//  副标题
        holder.getView(R.id.rl_voice_show).setVisibility(item.getHasVoice() ? View.VISIBLE : View.GONE);
        statusChecked = item.getOrderValue() == 1 ? true : false;
        voiceChecked = item.getVoiceValue() == 1 ? true : false;
        pushKey = item.getOrderType();
        holder.getView(R.id.tgl_status).setOnClickListener(this);
        holder.getView(R.id.tgl_voice_broadcast).setOnClickListener(this);
        ToggleButton tgl_status = (ToggleButton) holder.getView(R.id.tgl_status);
        ToggleButton tgl_voice_broadcast = (ToggleButton) holder.getView(R.id.tgl_voice_broadcast);
        tgl_status.setChecked(statusChecked);
        tgl_voice_broadcast.setChecked(voiceChecked);
        // onClick casts this tag back to the entity, so it must be the item bound to this row.
        tgl_status.setTag(item);
        tgl_voice_broadcast.setTag(item);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.layout_push_setting;
    }

    public interface OnClickListener {
        void onSettingChanged(String type, Boolean statusChe, Boolean voiceChe);
    }
}
