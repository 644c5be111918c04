/*
 * Renders each appointment entry as a row of item_appointment_new and opens the detail list page
 * when the row's select view is tapped. bindItem runs for every bound row, setting title, status
 * badge, date, counts, red dot and activity status from the Appointment's getters, and on a tap
 * passes the appointment id in a map under the "ID" key to LsSimpleBackActivity.
 */
package cn.dordator.shequadmin.features.cloud.appointment.support;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.features.cloud.appointment.bean.AppointmentList;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import java.util.Collection;
import java.util.HashMap;

public class AppointmentAdapter extends LsBaseRecyclerViewAdapter<AppointmentList.Appointment> {

    public final String tag;
    public final Activity activity;

    public AppointmentAdapter(RecyclerView recyclerView,
            Collection<AppointmentList.Appointment> data, final Activity activity,
            final String tag) {
        super(recyclerView, data);
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder helper, final AppointmentList.Appointment appointment, int position, boolean isScrolling) {
        helper.setText(R.id.item_tv_title, appointment.getTitle());
        // Badge text, colour and background all key off the same status: 1 gives #FF6600 text on
        // status_enable_bg, anything else gives #666666 on status_disable_bg.
        helper.setText(R.id.item_tv_enable, appointment.getStatusName());
        ((TextView) helper.getView(R.id.item_tv_enable)).setTextColor(Color.parseColor(appointment
                .getStatus() == 1 ? "#FF6600" : "#666666"));
        helper.getView(R.id.item_tv_enable).setBackgroundResource(appointment.getStatus() == 1 ? R.drawable.status_enable_bg : R.drawable.status_disable_bg);
        helper.setText(R.id.item_tv_time, "预约时间：  " + appointment.getDate());
        helper.setText(R.id.item_tv_count, "预约数/剩余数：" + appointment.getRemainNum());
        helper.getView(R.id.item_v_red_point).setVisibility(appointment.isShowRedDot() ? View.VISIBLE : View.GONE);
        helper.setText(R.id.item_tv_status, appointment.getActivityStatus());
        // A new listener is set on each bind, so a recycled view opens the entry it shows now and
        // not one it showed earlier.
        helper.getView(R.id.item_select_appoint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> map = new HashMap<>();
                // The target page gets the id only through this map, under the key "ID".
                map.put("ID", appointment.getId());
                LsSimpleBackActivity.startPage(activity, map, SimpleBackPage.CLOUDCAPPOINTMENTDETAILLIST);
            }
        });
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_appointment_new;
    }
}
