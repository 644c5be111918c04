/*
 * Shows one settlement's details for a shop. loadPage requests a page by page number, shop id and
 * settlement number, and parseEntity keeps the parsed result in detail. After the data is
 * rendered, the header is filled from that field with the amount, a three-stage progress route and
 * the server's label/value lines. The list below shows the settlement's detail entries through
 * SettlementDetailAdapter.
 */
package cn.dordator.shequadmin.features.income;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.LineInfo;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.bean.income.SettlementDetail;
import cn.dordator.shequadmin.features.income.support.SettlementDetailAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.utils.Utils;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.refreshrecyclerview.manager.RefreshRecyclerAdapterManager;
import cn.iwgang.simplifyspan.SimplifySpanBuild;
import cn.iwgang.simplifyspan.unit.SpecialTextUnit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.utils.DensityUtils;

/**
 * 结算明细
 */

public class SettlementDetailFragment extends LsBaseListRecyclerViewFragment<SettlementDetail.Detail> {

    /**
     * Intent extra keys that initData reads into shopId and settlementNo.
     */
    public static final String EXTRA_SHOP_ID = "shopId";
    public static final String EXTRA_NO = "no";

    public View headView;
    public TextView priceText;
    public LinearLayout routeLayout;
    public TextView routeInfoText;
    public LinearLayout infoListLayout;

    public String shopId = "";
    public String settlementNo = "";
    public SettlementDetail detail;
    /**
     * One label per route stage, indexed 0 to 2; fillRouteList always draws exactly these three
     * stages.
     */
    public List<String> statusLabels = new ArrayList<String>() {{
        add("等待审核");
        add("客审通过");
        add("打款成功");
    }};

    @Override
    public void onManagerCreated(RefreshRecyclerAdapterManager manager) {
        // Header is inflated once and kept, so a repeated onManagerCreated reuses it and only
        // looks its child views up again.
        if (headView == null) {
            headView = View.inflate(activity, R.layout.v_settlement_detail_head, null);
        }
        priceText = headView.findViewById(R.id.tv_settlement_price);
        routeLayout = headView.findViewById(R.id.ll_route_list);
        routeInfoText = headView.findViewById(R.id.tv_route_info);
        infoListLayout = headView.findViewById(R.id.ll_info_list);
        manager.addHeaderView(headView);
    }

    @Override
    public void onAfterDataRendered() {
        super.onAfterDataRendered();

        // Builds the amount as a white "¥ " at size 18 followed by the formatted price at size 30,
        // using detail from the last parseEntity.
        SimplifySpanBuild priceSpan = new SimplifySpanBuild("");
        priceSpan.append(new SpecialTextUnit("¥ ", Color.WHITE, 18));
        priceSpan.append(new SpecialTextUnit(Utils.formatMoney(detail.getPrice()), Color.WHITE, 30));
        priceText.setText(priceSpan.build());

        fillRouteList();
        fillInfoList();
    }

    private void fillRouteList() {
        routeLayout.removeAllViews();

        // Each entry of steps marks one reached stage and holds the text shown under it, in stage
        // order.
        List<String> steps = detail.getSteps();
        int stepCount = steps.size();
        // The extra route note shows only when all three stages are reached.
        if (stepCount == 3) {
            routeInfoText.setVisibility(View.VISIBLE);
        } else {
            routeInfoText.setVisibility(View.GONE);
        }
        // Always draws three rows and ignores steps past the third; e.g. with two steps, rows 0
        // and 1 are checked with their times, row 0's bottom line turns green, and row 1's bottom
        // line keeps its default color because stage 2 is pending.
        for (int i = 0; i < 3; i++) {
            View v = View.inflate(activity, R.layout.v_settlement_route_item, null);
            View topLine = v.findViewById(R.id.icon_top_line);
            ImageView iconImage = v.findViewById(R.id.iv_route_icon);
            View bottomLine = v.findViewById(R.id.icon_bottom_line);
            TextView statusText = v.findViewById(R.id.tv_route_status);
            TextView timeText = v.findViewById(R.id.tv_route_time);

            // The first row hides its top connector and the last hides its bottom one, so the
            // route line starts at the first icon and ends at the last.
            if (i == 0) {
                topLine.setVisibility(View.INVISIBLE);
            }
            if (i == 2) {
                bottomLine.setVisibility(View.INVISIBLE);
            }
            statusText.setText(statusLabels.get(i));
            routeLayout.addView(v);
            if (i < steps.size()) {
                iconImage.setImageResource(R.drawable.icon_check_on);
                topLine.setBackgroundColor(AppContext.getInstance().getResources().getColor(R.color.high_light_green));
                // A bottom connector turns green only when the next stage is also reached.
                if (i < steps.size() - 1) {
                    bottomLine.setBackgroundColor(AppContext.getInstance().getResources().getColor(R.color.high_light_green));
                }
                statusText.setTextColor(AppContext.getInstance().getResources().getColor(R.color.high_light_green));
                timeText.setTextColor(AppContext.getInstance().getResources().getColor(R.color.high_light_green));
                timeText.setText(steps.get(i));
            } else {
                iconImage.setImageResource(R.drawable.icon_check);
            }
        }
    }

    private void fillInfoList() {
        // Clears the lines from the previous render so a reload does not add a second copy of
        // every line.
        infoListLayout.removeAllViews();

        // Spacing unit of 5dp in pixels: the right text gets twice this as left padding, and every
        // line after the first gets it as top margin.
        int avg = DensityUtils.dip2px(activity, 5);

        List<LineInfo> lines = this.detail.getLineInfos();
        int count = lines.size();
        for (int i = 0; i < count; i++) {
            LineInfo info = lines.get(i);
            LinearLayout oneLine = new LinearLayout(activity);
            oneLine.setOrientation(LinearLayout.HORIZONTAL);

            // left part
            TextView leftText = new TextView(activity);
            // "small", "normal" and "big" map to 13, 14 and 15 sp; any other value, null included,
            // leaves the TextView's default size.
            String fontSize = info.getLeftSize();
            if ("small".equals(fontSize)) {
                leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            } else if ("normal".equals(fontSize)) {
                leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else if ("big".equals(fontSize)) {
                leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // each color must be a valid color string.
            leftText.setTextColor(Color.parseColor(info.getLeftColor()));
            leftText.setText(info.getLeftText());
            oneLine.addView(leftText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // right part
            TextView rightText = new TextView(activity);
            rightText.setPadding(2 * avg, 0, 0, 0);
            fontSize = info.getRightSize();
            if ("small".equals(fontSize)) {
                rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            } else if ("normal".equals(fontSize)) {
                rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else if ("big".equals(fontSize)) {
                rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
            rightText.setTextColor(Color.parseColor(info.getRightColor()));
            rightText.setText(info.getRightText());
            oneLine.addView(rightText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // add one line
            LinearLayout.LayoutParams rootLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margin goes only above the second and later lines.
            if (i > 0) {
                rootLp.setMargins(0, avg, 0, 0);
            }
            infoListLayout.addView(oneLine, rootLp);
        }
    }

    @Override
    public LsBaseRecyclerViewAdapter<SettlementDetail.Detail> createAdapter() {
        return new SettlementDetailAdapter(recyclerView.getRecyclerView(), new ArrayList<SettlementDetail.Detail>());
    }

    @Override
    public void initData() {
        super.initData();
        // getStringExtra returns null for a missing extra, which replaces the empty defaults.
        shopId = getActivityIntent().getStringExtra(EXTRA_SHOP_ID);
        settlementNo = getActivityIntent().getStringExtra(EXTRA_NO);
    }

    @Override
    public void onViewCreated(View root) {
        super.onViewCreated(root);

        setHasFooter(true);
    }

    @Override
    public void onEntityClick(View view, SettlementDetail.Detail detail, int i) {

    }

    @Override
    public void loadPage(int pageNo) {
        Map<String, Object> params = new HashMap<>();
        // Unlike the apply screen, the page number is sent, so each page request gets its own
        // slice of detail entries.
        params.put("page", pageNo);
        params.put("shop_id", shopId);
        params.put("no", settlementNo);

        requestGet("fuwu/manage/fuwu/stat/detail", params, true, new HttpCallBack() {
            @Override
            public void onFailure(int status, String message) {
                super.onFailure(status, message);
            }

            @Override
            public void onSuccess(String t) {
                // Hands the raw text to the base class through showDetailResult, where parsing and
                // rendering are expected to follow.
                showDetailResult(SettlementDetailFragment.this, t);
                super.onSuccess(t);
            }
        });
    }

    @Override
    public ListEntityImpl<SettlementDetail.Detail> parseEntity(String response) throws HttpResponseResultException {
        // Keeps the parsed result in detail, which the header methods read after rendering.
        detail = Parser.fillFromString(new SettlementDetail(), response);
        return detail;
    }

    public static void showDetailResult(SettlementDetailFragment fragment, String data) {
        fragment.onRawDataReceived(data);
    }

}
