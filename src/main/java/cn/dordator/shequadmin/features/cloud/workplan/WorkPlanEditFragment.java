/*
 * Lets the user edit which weekdays a work plan covers and saves the choice to the server.
 * initData reads the plan id, name, group and day numbers from the launching intent. initWidget
 * turns the day numbers into the dayStatus flags shown by the week view, and the view's callbacks
 * update those flags. Tapping the title's right text sends the flags as a comma-separated day
 * list. On success the fragment sets result code 1001 and closes, which makes the list screen
 * reload.
 */
package cn.dordator.shequadmin.features.cloud.workplan;

import android.view.View;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.widget.WeekSelectView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;

public class WorkPlanEditFragment extends BaseFragment implements WeekSelectView.OnWeekSelectViewListener {

    public int workPlanId;
    public String planName;
    public String groupName;
    public List<Integer> selectedDays;
    /**
     * Index i holds day number i+1, so index 0 is day 1 and index 6 is day 7; the array is shared
     * by the week view and submitWeekDays.
     */
    public boolean dayStatus[] = new boolean[7];// 标记每天是否选中
    @BindView(id = R.id.tv_name)
    public TextView mTvName;
    @BindView(id = R.id.tv_group)
    public TextView mTvGroup;
    @BindView(id = R.id.week_select_view)
    public WeekSelectView mWeekSelectViwe;

    /**
     * Sends the selected days as a PUT (posted with "_method" set to PUT) to the plan's arrange
     * path. The plan id is passed as the last argument, next to the "arrange/%s" template.
     */
    private void submitWeekDays() {

        showDialog("数据提交中，请稍候...");
        // Turns the flags into day numbers. For example, flags set at indexes 0 and 2 give "1,3,"
        // after the loop and "1,3" after trimming; with no day set, an empty string is sent.
        final StringBuilder sb = new StringBuilder(15);
        for (int i = 0, length = dayStatus.length; i < length; i++) {
            if (dayStatus[i]) {
                sb.append(i + 1);
                if (i != length - 1) {
                    sb.append(',');
                }
            }
        }
        // A comma follows every selected day except day 7, so a trailing comma is left whenever
        // day 7 is not selected, and it is cut off here.
        if (sb.length() > 0 && sb.charAt(sb.length() - 1) == ',') {
            sb.setLength(sb.length() - 1);
        }
        requestPost("arrange/%s", new HashMap<String, Object>() {
            {
                put("shop_id", UserManager.getShopId());
                put("_method", "PUT");
                put("days", sb.toString());
            }
        }, true, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The loading dialog is closed here so that it goes away on both success and
                // failure.
                dismissDialog();
            }

            @Override
            public void onSuccess(String t) {
                try {
                    // A response code of 0 means success; any other code, or a body that fails to
                    // parse, shows the same failure toast and keeps the screen open.
                    int errorCode = Parser.parseResponse(t).getCode();
                    if (errorCode == 0) {
                        showToast("编辑成功");
                        // 1001 is the result code that WorkPlanListFragment checks before
                        // reloading its first page.
                        activity.setResult(1001);
                        finishActivity();
                    } else {
                        showToast("编辑失败，请稍后重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("编辑失败，请稍后重试");
                }
            }
        }, workPlanId + "");
    }

    @Override
    public void onDaySelected(boolean isSelect, int pos) {
        // pos is the week view's 0-based day index, matching the layout of dayStatus.
        dayStatus[pos] = isSelect;
    }

    @Override
    public void initData() {
        super.initData();
        workPlanId = getActivityIntent().getIntExtra("id", 0);
        planName = getActivityIntent().getStringExtra("name");
        groupName = getActivityIntent().getStringExtra("group");
        // Day numbers run from 1 to 7, as written by WorkPlanListFragment from the entity's day
        // list.
        selectedDays = getActivityIntent().getIntegerArrayListExtra("days");

    }

    @Override
    public void initWidget(View viewContent) {
        super.initWidget(viewContent);

        getTitleBuilder().setRightText("完成");
        getTitleBuilder().setRightClickListener(this);
        mTvName.setText(planName);
        mTvGroup.setText(groupName);

        // This must run after initData, because it reads selectedDays. For example, days [1, 5]
        // set indexes 0 and 4 to true.
        for (int i = 0; i < 7; i++) {
            dayStatus[i] = selectedDays.contains(i + 1);
        }
        mWeekSelectViwe.setOnWeekItemClickListener(this);
        mWeekSelectViwe.setDayStatus(dayStatus);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // Only the title's right text ("完成") triggers saving; other clicks go to the base class.
        if (v.getId() == getTitleBuilder().getRightViewId()) {
            submitWeekDays();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_edit_work_plan;
    }
}
