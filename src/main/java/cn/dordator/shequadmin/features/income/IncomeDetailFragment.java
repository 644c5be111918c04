/*
 * Shows one day's income details for one shop: a header of label/value lines above a paged list of
 * IncomeDetail.Detail rows. initData takes the shop id and date from the launching intent,
 * onManagerCreated puts the header into the list, and loadPage requests each page with those
 * values. parseEntity keeps the parsed IncomeDetail in incomeDetail. After the base class renders
 * the rows, onAfterDataRendered rebuilds the header lines from it. Tapping a row does nothing.
 */
package cn.dordator.shequadmin.features.income;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.LineInfo;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.bean.income.IncomeDetail;
import cn.dordator.shequadmin.features.income.support.IncomeDetailAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.refreshrecyclerview.manager.RefreshRecyclerAdapterManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

public class IncomeDetailFragment extends LsBaseListRecyclerViewFragment<IncomeDetail.Detail> {
    public static final String SHOP_ID_KEY = "shopId";
    public static final String DATE_KEY = "date";

    public String shopId = "";
    public String date = "";
    public LinearLayout infoListLayout;

    /**
     * Holds the last parsed response; parseEntity sets it and renderInfoList reads the header
     * lines from it.
     */
    public IncomeDetail incomeDetail;
    public View headerView;

    /**
     * Rebuilds the header lines from incomeDetail. It needs parseEntity to have stored a response
     * and onManagerCreated to have bound infoListLayout first.
     */
    private void renderInfoList() {
        // Cleared first because this runs after every render; otherwise each load would append
        // another copy of the lines.
        infoListLayout.removeAllViews();

        // 5 dp is the gap between lines, and twice that, 10 dp, pads each value away from its
        // title.
        int defaultMarginTop = DensityUtils.dip2px(this.activity, 5);

        List<LineInfo> lineInfoList = incomeDetail.getLineInfos();
        int lineInfoListLen = lineInfoList.size();

        for (int i = 0; i < lineInfoListLen; i++) {
            LineInfo lineInfo = lineInfoList.get(i);
            // Lines for which StringUtils.isEmpty(value) holds are skipped, so a title never shows
            // without its value.
            if (StringUtils.isEmpty(lineInfo.getRightText())) {
                continue;
            }

            LinearLayout lineInfoLayout = new LinearLayout(this.activity);
            lineInfoLayout.setOrientation(LinearLayout.HORIZONTAL);

            // 左侧
            TextView tvQ = new TextView(this.activity);
            // Title and value each use their side's font size. "small", "normal" and "big"
            // map to 13, 14 and 15 sp. Any other value leaves the TextView default.
            String sizeQ = lineInfo.getLeftSize();
            if ("small".equals(sizeQ)) {
                tvQ.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            } else if ("normal".equals(sizeQ)) {
                tvQ.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else if ("big".equals(sizeQ)) {
                tvQ.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
            // Color.parseColor throws IllegalArgumentException for a color string it cannot parse,
            // which ends the loop at that line.
            tvQ.setTextColor(Color.parseColor(lineInfo.getLeftColor()));
            tvQ.setText(lineInfo.getLeftText());
            lineInfoLayout.addView(tvQ, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            // 右侧
            TextView tvV = new TextView(this.activity);
            tvV.setPadding(defaultMarginTop * 2, 0, 0, 0);
            String sizeV = lineInfo.getRightSize();
            if ("small".equals(sizeV)) {
                tvV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            } else if ("normal".equals(sizeV)) {
                tvV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else if ("big".equals(sizeV)) {
                tvV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
            tvV.setTextColor(Color.parseColor(lineInfo.getRightColor()));
            tvV.setText(lineInfo.getRightText());
            lineInfoLayout.addView(tvV, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Counts the lines already added rather than using i, so the first shown line has no
            // top margin even when earlier entries were skipped.
            if (infoListLayout.getChildCount() > 0) {
                params.setMargins(0, defaultMarginTop, 0, 0);
            }
            infoListLayout.addView(lineInfoLayout, params);
        }
    }

    @Override
    public void onManagerCreated(RefreshRecyclerAdapterManager refreshRecyclerAdapterManager) {

        // Inflated once and kept, so a repeated manager callback reuses the same header;
        // infoListLayout is looked up again either way.
        if (headerView == null) {
            headerView = View.inflate(activity, R.layout.v_income_detail_head, null);
        }
        infoListLayout = (LinearLayout) headerView.findViewById(R.id.ll_info_list);
        refreshRecyclerAdapterManager.addHeaderView(headerView);
    }

    @Override
    public void onAfterDataRendered() {
        super.onAfterDataRendered();
        renderInfoList();
    }


    @Override
    public LsBaseRecyclerViewAdapter<IncomeDetail.Detail> createAdapter() {
        // Starts with an empty list, and the parsed pages fill in the rows.
        return new IncomeDetailAdapter(this.recyclerView.getRecyclerView(), new ArrayList<IncomeDetail.Detail>());
    }


    @Override
    public void initData() {
        super.initData();
        // getStringExtra gives null when the intent lacks the extra, which replaces the
        // empty-string defaults.
        shopId = getActivityIntent().getStringExtra(SHOP_ID_KEY);
        date = getActivityIntent().getStringExtra(DATE_KEY);
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        setHasFooter(true);
    }

    @Override
    public void loadPage(final int page) {
        // Every page sends the same shop_id and date; only page changes between requests.
        final Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("shop_id", shopId);
        params.put("date", date);
        requestGet("fuwu/manage/fuwu/stat/day/info", params, true, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                onLoadError();
            }

            @Override
            public void onSuccess(String t) {
                // The raw body goes to the base list handling before the library's own success
                // callback runs.
                onRawDataReceived(t);
                super.onSuccess(t);
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public ListEntityImpl<IncomeDetail.Detail> parseEntity(String result) throws HttpResponseResultException {
        incomeDetail = Parser.fillFromString(new IncomeDetail(), result);
        return incomeDetail;
    }

    @Override
    public void onEntityClick(View parent, IncomeDetail.Detail entity, int position) {

    }
}
