/*
 * Binds each cost-log entry to one shared row layout, filling the title, price, number, time and
 * status views with span text built by SimplifySpanBuild (grey 12f labels, coloured values). The
 * two branches put different fields into the same view ids, so a recycled row is always fully
 * overwritten.
 */
package cn.dordator.shequadmin.features.cloud.personManage.support;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.cloud.personmanager.CoastLogList;
import cn.dordator.shequadmin.common.URLs;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.iwgang.simplifyspan.SimplifySpanBuild;
import cn.iwgang.simplifyspan.unit.SpecialTextUnit;

import java.util.Collection;

import org.kymjs.kjframe.utils.DensityUtils;

/**
 * Binds cost-log rows. logType equal to 1 selects the pay-in-store layout; every other value gets
 * the picture layout.
 */
public class CoastLogListAdapter extends
        LsBaseRecyclerViewAdapter<CoastLogList.CoastLog> implements
        View.OnClickListener {
    public final Context activity;

    public CoastLogListAdapter(RecyclerView recyclerView,
                               Collection<CoastLogList.CoastLog> datas, Context activity) {
        super(recyclerView, datas);
        this.activity = activity;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // Every viewType uses this layout, which is why the branch in bindItem reuses the same
        // view ids for different data.
        return R.layout.v_coastlog_styleone_list_item;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * 重新父类的方法，作一些简单的数据转换
     */
    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder adapterHolder,
                        CoastLogList.CoastLog item, int position, boolean isScrolling) {
        // The views are fetched once and shared by both branches; each branch sets item_pic and
        // statusView visibility explicitly so a recycled row does not keep the other branch's
        // state.
        TextView title = (TextView) adapterHolder.getView(R.id.item_title);
        TextView priceView = (TextView) adapterHolder.getView(R.id.item_price);
        TextView numView = (TextView) adapterHolder.getView(R.id.item_num);
        TextView timeView = (TextView) adapterHolder.getView(R.id.item_time);
        TextView statusView = (TextView) adapterHolder.getView(R.id.item_status);

        int logType = item.getLogType();
        if (logType != 1) {
            // The picture is made visible here because the pay-in-store branch sets it to GONE on
            // the same recycled views.
            adapterHolder.getView(R.id.item_pic).setVisibility(View.VISIBLE);
            // Thumbnail requested at an 80 by 80 size computed through DensityUtils.dip2px.
            adapterHolder.setImageUrl(
                    R.id.item_pic,
                    URLs.buildDefaultThumbnailUrl(item.getPicture(), new float[]{
                                    DensityUtils.dip2px(AppContext.getInstance(), 80),
                                    DensityUtils.dip2px(AppContext.getInstance(), 80)}, 90f,
                            2));

            // Label and value are separate units so they can be coloured differently; "" + turns
            // the number into text, e.g. price1 12.5 gives "总价: 12.5".
            SimplifySpanBuild simplifySpanBuild = new SimplifySpanBuild("");
            simplifySpanBuild
                    .append(new SpecialTextUnit("总价: ", Color.parseColor("#9C9C9C"), 12f).setGravity(title, 2))

                    .append(new SpecialTextUnit("" + item.getPrice1(), Color.parseColor("#FF721A"), 12f).setGravity(title, 2));
            priceView.setText(simplifySpanBuild.build());
            title.setText(item.getTitle());

            // Quantity goes into numView, while its units align against statusView.
            SimplifySpanBuild simplifySpanBuild2 = new SimplifySpanBuild("");
            simplifySpanBuild2
                    .append(new SpecialTextUnit("数量: ", Color.parseColor("#9C9C9C"), 12f).setGravity(statusView, 2))
                    .append(new SpecialTextUnit("" + item.getAmount(), Color.parseColor("#333333"), 12f).setGravity(statusView, 2));
            numView.setText(simplifySpanBuild2.build());


            // The date is shown exactly as returned by getDate, after a fixed prefix.
            timeView.setText("下单时间: " + item.getDate());
            statusView.setText(item.getStatusName());
            statusView.setVisibility(View.VISIBLE);
        } else {
            // 到店付
            adapterHolder.getView(R.id.item_pic).setVisibility(View.GONE);

            // In this branch priceView holds the order amount (price1) and numView the paid amount
            // (price2), instead of total and quantity.
            SimplifySpanBuild simplifySpanBuild = new SimplifySpanBuild("");
            simplifySpanBuild
                    .append(new SpecialTextUnit("订单金额: ", Color.parseColor("#9C9C9C"), 12f).setGravity(priceView, 2))
                    .append(new SpecialTextUnit("" + item.getPrice1(), Color.parseColor("#FF721A"), 12f).setGravity(priceView, 2));
            priceView.setText(simplifySpanBuild.build());

            SimplifySpanBuild simplifySpanBuild2 = new SimplifySpanBuild("");
            simplifySpanBuild2
                    .append(new SpecialTextUnit("实付金额: ", Color.parseColor("#9C9C9C"), 12f).setGravity(title, 2))
                    .append(new SpecialTextUnit("" + item.getPrice2(), Color.parseColor("#FF721A"), 12f).setGravity(title, 2));
            numView.setText(simplifySpanBuild2.build());
            timeView.setText("下单时间: " + item.getDate());
            statusView.setText(item.getStatusName());
            statusView.setVisibility(View.VISIBLE);

            // The prefix wraps the original title in parentheses after two spaces, e.g. title "A"
            // becomes "到店付  (A)".
            title.setText("到店付" + "  " +
                    "(" + item.getTitle() + ")");
        }


    }
}
