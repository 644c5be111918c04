/*
 * Renders each appointment detail (name, phone, status, optional message, time) as a row of
 * item_appointment_detail and forwards taps on the row's confirm view to an optional listener.
 * bindItem hides the message line when it is empty and hides the confirm view for status 1 or 2;
 * the owner registers an AppointmentDetailLinsener through setListener to handle the tap.
 */
package cn.dordator.shequadmin.features.cloud.appointment.support;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.features.cloud.appointment.bean.AppointmentDetailList;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

import org.kymjs.kjframe.utils.StringUtils;

public class AppointmentDetailAdapter extends
        LsBaseRecyclerViewAdapter<AppointmentDetailList.AppointmentDetail> {

    public AppointmentDetailLinsener listener;

    public AppointmentDetailAdapter(final RecyclerView recyclerView,
            final Collection<AppointmentDetailList.AppointmentDetail> data) {
        super(recyclerView, data);
    }

    @Override
    public void bindItem(final LsBaseRecyclerAdapterHolder helper,
            final AppointmentDetailList.AppointmentDetail appointmentDetail, final int position,
            final boolean isScrolling) {

        helper.setText(R.id.item_tv_name, appointmentDetail.getName());
        helper.setText(R.id.item_tv_phone, appointmentDetail.getPhone());
        helper.setText(R.id.item_tv_status, appointmentDetail.getStatusName());
        // An empty message sets the line GONE; the else branch is needed because a recycled view
        // may still show a previous row's message.
        if (!StringUtils.isEmpty(appointmentDetail.getMessage())) {
            helper.setText(R.id.item_tv_msg, "给商家留言：  " + appointmentDetail.getMessage());
            helper.getView(R.id.item_tv_msg).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.item_tv_msg).setVisibility(View.GONE);
        }
        helper.setText(R.id.item_tv_time, "预约时间：  " + appointmentDetail.getTime());
        // Status 1 or 2 hides the confirm view; status 0, for example, leaves it VISIBLE and
        // tappable.
        helper.getView(R.id.item_tv_sure).setVisibility(
                appointmentDetail.getStatus() == 1 || appointmentDetail.getStatus() == 2 ? View.GONE
                        : View.VISIBLE);
        helper.getView(R.id.item_tv_sure).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is read when the tap happens, not at bind time, so setListener may
                // be called after rows are bound; with none set the tap does nothing.
                if (listener != null) {
                    listener.onSureClick(appointmentDetail, position);
                }

            }
        });
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.item_appointment_detail;
    }

    public void setListener(final AppointmentDetailLinsener listener) {
        this.listener = listener;
    }

    public interface AppointmentDetailLinsener {
        void onSureClick(AppointmentDetailList.AppointmentDetail result, int position);
    }
}
