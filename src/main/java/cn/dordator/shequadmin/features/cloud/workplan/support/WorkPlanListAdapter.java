/*
 * Binds each work plan row: the plan name, seven weekday dots lit according to the plan's day
 * numbers, and a background that alternates between gray and white for each row.
 */
package cn.dordator.shequadmin.features.cloud.workplan.support;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.cloud.workplan.WorkerListEntity;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

public class WorkPlanListAdapter extends LsBaseRecyclerViewAdapter<WorkerListEntity.WorkerEntity> {

    public WorkPlanListAdapter(RecyclerView recyclerView, Collection<WorkerListEntity.WorkerEntity> initDatas) {
        super(recyclerView, initDatas);
    }

    private void setDayIndicator(View indicatorView, boolean isSelected) {
        indicatorView.setBackgroundResource(isSelected ? R.drawable.yellow_fill_circle : R.drawable.gray_fill_circle);
    }

    /**
     * The order of these ids maps day number i+1 to entry i, so day 1 lights v_monday and day 7
     * lights v_sunday.
     */
    public int[] weekdayViewIds = new int[]{R.id.v_monday, R.id.v_tuesday, R.id.v_wednesday, R.id.v_thursday, R.id.v_friday, R.id.v_saturday, R.id.v_sunday};

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder, WorkerListEntity.WorkerEntity item, int pos, boolean isScrolling) {
        holder.setText(R.id.tv_name, item.getName());
        // 设置每周七天的指示圆点状态，点亮满足条件的哪些日期
        for (int i = 0, length = weekdayViewIds.length; i < length; i++) {
            View weekdayIndicatorViewItem = holder.getView(weekdayViewIds[i]);
            // For example, days [2, 6] give yellow dots at entries 1 and 5 and gray dots at the
            // other five.
            setDayIndicator(weekdayIndicatorViewItem, item.getDays().contains(i + 1));
        }

        LinearLayout llWrap = (LinearLayout) holder.getView(R.id.ll_background);
        // Even positions, starting at 0, get the gray background and odd positions get the white
        // one, which gives striped rows.
        if (pos % 2 == 0) {
            llWrap.setBackgroundResource(R.drawable.bg_gray_with_bottom_border);
        } else {
            llWrap.setBackgroundResource(R.drawable.bg_white_with_bottom_border);

        }
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.item_work_plan;
    }
}
