/*
 * Hosts two tabs of AppointmentInfoChild for one appointment id, one sorted by creation time and
 * one by appointment time. onViewCreated reads the id from the activity intent, and bindAdapter
 * gives each tab a Bundle carrying its order type and that id.
 */
package cn.dordator.shequadmin.features.cloud.appointment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.adapter.ViewPageFragmentAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseViewPageFragment;

import org.kymjs.kjframe.ui.BindView;

public class AppointmentInfoContent extends LsBaseViewPageFragment {
    private long startTimestamp;
    private long endTimestamp;
    @BindView(id = R.id.tv_created_start, click = true)
    private TextView mTvCreatedStart;
    @BindView(id = R.id.tv_created_end, click = true)
    private TextView mTvCreatedEnd;
    private String startDate = "";
    private String endDate = "";
    /**
     * 按创建时间查看
     */
    public static final int TYPE_SORT_BY_CREATED = 1;
    /**
     * 按照预约时间查看
     */
    public static final int TYPE_SORT_BY_APPOINTMENT = 2;
    /**
     * Tab titles: index 0 for creation-time order and index 1 for appointment-time order, matching
     * the two pages added in bindAdapter.
     */
    private String[] sortLabels = new String[]{"按创建时间查看", "按预约时间查看"};
    public static final String ARG_ID = "ID";
    private int appointmentId;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cliclkfoodorder;
    }


    private Bundle buildArguments(int orderType) {
        Bundle bundle = new Bundle();
        bundle.putInt(AppointmentInfoChild.ARG_ORDER_TYPE, orderType);
        bundle.putInt(AppointmentInfoChild.ARG_ID, appointmentId);
        return bundle;
    }

    @Override
    public void onViewCreated(View root) {
        // Read before the base call because buildArguments copies appointmentId into every page
        // Bundle; it is 0 when the intent has no ID extra.
        appointmentId = getActivityIntent().getIntExtra(ARG_ID, 0);
        super.onViewCreated(root);
        // A limit of 4 is above the two pages, so both tabs stay loaded when the user switches
        // between them.
        viewPager.setOffscreenPageLimit(4);

    }

    @Override
    public void bindAdapter(ViewPageFragmentAdapter adapter) {
        adapter.addBadgePage(sortLabels[0], "create", AppointmentInfoChild.class,
                buildArguments(TYPE_SORT_BY_CREATED), false);
        adapter.addBadgePage(sortLabels[1], "done", AppointmentInfoChild.class,
                buildArguments(TYPE_SORT_BY_APPOINTMENT), true);
    }
}
