/*
 * Shows one payout order: a header with the amount, a three-stage progress route and label/value
 * info rows, above a paged list of detail entries. initData reads the shop id and order number
 * from the launching intent, and loadPage sends them with the page number to drawingcash/info; on
 * success the raw text goes to the base class through handleResponse. parseEntity fills a
 * WithdrawaDetail and keeps it in detail, and onAfterDataRendered reads that object to fill the
 * header, so the header depends on a parse having run first. The header is inflated once in
 * onManagerCreated and its child views are cached in fields for later renders.
 */
package cn.dordator.shequadmin.features.cloud.account;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.LineInfo;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.withdrawa.WithdrawaDetail;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.features.cloud.account.support.WithdrawaDetailAdapter;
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
 * 打款单明细
 */
public class WithdrawaDetailFragment extends LsBaseListRecyclerViewFragment<WithdrawaDetail.Detail> {
    /**
     * Header inflated once and reused; the view fields below point into it and are looked up again
     * each time onManagerCreated runs.
     */
    private View headView;
    private TextView priceView;
    private TextView routeInfoView;
    private LinearLayout routeListLayout;
    private LinearLayout infoListLayout;

    public static final String shopIdKey = "shopId";
    public static final String noKey = "no";
    private String shopId = "";
    private String no = "";
    /**
     * Last parsed response, assigned in parseEntity; the amount, route and info rows are all read
     * from it.
     */
    private WithdrawaDetail detail;

    /**
     * Labels for the three route stages, read by index 0 to 2 in renderRouteSteps, so this list
     * must hold at least three entries to match its fixed loop bound.
     */
    private List<String> routeStatuses = new ArrayList<String>() {
        {
            add("等待审核");
            add("客审通过");
            add("打款成功");
        }
    };

    @Override
    public void onManagerCreated(RefreshRecyclerAdapterManager manager) {
        // Keeps an already inflated header instead of making a second one when the manager is
        // created again.
        if (headView == null) {
            headView = View.inflate(activity, R.layout.v_settlement_detail_head, null);
        }
        priceView = headView.findViewById(R.id.tv_settlement_price);
        routeListLayout = headView.findViewById(R.id.ll_route_list);
        routeInfoView = headView.findViewById(R.id.tv_route_info);
        infoListLayout = headView.findViewById(R.id.ll_info_list);
        manager.addHeaderView(headView);
    }

    @Override
    public void onAfterDataRendered() {
        super.onAfterDataRendered();
        // Builds the amount as a white "¥ " at size 18 followed by the formatted money at size 30,
        // so the figure stands out over the currency sign.
        SimplifySpanBuild simplifySpanBuild = new SimplifySpanBuild("");
        simplifySpanBuild.append(new SpecialTextUnit("¥ ", Color.WHITE, 18f));
        simplifySpanBuild.append(new SpecialTextUnit(Utils.formatMoney(detail.getMoney()), Color.WHITE, 30f));

        priceView.setText(simplifySpanBuild.build());
        // Route and info rows each clear their container first, so rendering again after a reload
        // does not duplicate rows.
        renderRouteSteps();
        addInfoRows();
    }

    @Override
    public LsBaseRecyclerViewAdapter<WithdrawaDetail.Detail> createAdapter() {
        // The adapter starts empty; the list entries come from the parsed WithdrawaDetail.
        return new WithdrawaDetailAdapter(recyclerView.getRecyclerView(), new ArrayList<WithdrawaDetail.Detail>());
    }

    @Override
    public void initData() {
        super.initData();
        // These extras are put under the same keys by WithdrawalListFragment.onEntityClick.
        shopId = getActivityIntent().getStringExtra(shopIdKey);
        no = getActivityIntent().getStringExtra(noKey);
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        setHasFooter(true);
    }


    @Override
    public void loadPage(int page) {
        Map<String, Object> paras = new HashMap<>();
        paras.put("page", page);
        paras.put("shop_id", shopId);
        paras.put("no", no);
        // Sends the page number along with the shop id and order number so that later pages belong
        // to the same order.
        requestGet("drawingcash/info", paras, true, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);

            }

            @Override
            public void onSuccess(String t) {
                // Passes the raw response to the base class before the callback's own onSuccess
                // runs.
                handleResponse(WithdrawaDetailFragment.this, t);
                super.onSuccess(t);
            }
        });
    }

    @Override
    public ListEntityImpl<WithdrawaDetail.Detail> parseEntity(String response) throws HttpResponseResultException {
        // The assignment stores the parsed object so onAfterDataRendered can build the header from
        // it.
        return detail = Parser.fillFromString(new WithdrawaDetail(), response);
    }


    @Override
    public void onEntityClick(View view, WithdrawaDetail.Detail parent, int position) {

    }

    /**
     * Builds one horizontal row per LineInfo, left and right text side by side, each with the size
     * and color the server sent for it.
     */
    private void addInfoRows() {
        infoListLayout.removeAllViews();
        // 5dp, used as the top gap between rows and doubled to 10dp as the right cell's left
        // padding.
        int marginTop = DensityUtils.dip2px(activity, 5);
        List<LineInfo> lineInfoList = detail.getBasicList();
        int size = lineInfoList.size();
        for (int i = 0; i < size; i++) {
            LineInfo bean = lineInfoList.get(i);

            LinearLayout lineLayout = new LinearLayout(activity);
            lineLayout.setOrientation(LinearLayout.HORIZONTAL);

            TextView leftTv = new TextView(activity);
            final String fontSize = bean.getLeftSize();
            // "small", "normal" and "big" map to 13, 14 and 15 sp; any other value leaves the
            // TextView's default size.
            if ("small".equals(fontSize)) {
                leftTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            } else if ("normal".equals(fontSize)) {
                leftTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else if ("big".equals(fontSize)) {
                leftTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
            leftTv.setTextColor(Color.parseColor(bean.getLeftColor()));
            leftTv.setText(bean.getLeftText());
            lineLayout.addView(leftTv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));

            TextView rightTv = new TextView(activity);
            rightTv.setPadding(marginTop * 2, 0, 0, 0);
            final String size2 = bean.getRightSize();
            if ("small".equals(size2)) {
                rightTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            } else if ("normal".equals(size2)) {
                rightTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else if ("big".equals(size2)) {
                rightTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
            rightTv.setTextColor(Color.parseColor(bean.getRightColor()));
            rightTv.setText(bean.getRightText());
            lineLayout.addView(rightTv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));

            LinearLayout.LayoutParams infoLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Only rows after the first get the 5dp top margin, so the list starts flush with its
            // container.
            if (i > 0) {
                infoLayoutParams.setMargins(0, marginTop, 0, 0);
            }
            infoListLayout.addView(lineLayout, infoLayoutParams);
        }
    }

    /**
     * Draws three stage rows; a stage with index below steps.size() is checked and shows its time
     * from steps in the main color.
     */
    private void renderRouteSteps() {
        routeListLayout.removeAllViews();
        List<String> steps = detail.getSteps();
        int stepSize = steps.size();
        // The extra route info is shown only when exactly three step times are present.
        if (stepSize == 3) {
            routeInfoView.setVisibility(View.VISIBLE);
        } else {
            routeInfoView.setVisibility(View.GONE);
        }
        // Always three rows whatever steps holds; step times beyond the third are not shown.
        for (int i = 0; i < 3; i++) {
            View routeView = View.inflate(activity, R.layout.v_settlement_route_item, null);
            View topLineView = routeView.findViewById(R.id.icon_top_line);
            ImageView logoImg = routeView.findViewById(R.id.iv_route_icon);
            View bottomLineView = routeView.findViewById(R.id.icon_bottom_line);
            TextView statusTv = routeView.findViewById(R.id.tv_route_status);
            TextView timeTv = routeView.findViewById(R.id.tv_route_time);
            // Hides the connector above the first stage and below the last so the line runs only
            // between stages.
            if (i == 0) {
                topLineView.setVisibility(View.INVISIBLE);
            }
            if (i == 2) {
                bottomLineView.setVisibility(View.INVISIBLE);
            }
            statusTv.setText(routeStatuses.get(i));
            routeListLayout.addView(routeView);
            // With two steps: stage 0 is checked with its lower line colored, stage 1 is checked
            // with only its upper line colored because 1 is not below 2 - 1, and stage 2 keeps the
            // unchecked icon.
            if (i < steps.size()) {
                logoImg.setImageResource(R.drawable.icon_check_on);
                topLineView.setBackgroundColor(AppContext.getInstance().getResources().getColor(R.color.main_color));
                // The connector below a stage is colored only when the next stage is also done.
                if (i < steps.size() - 1) {
                    bottomLineView.setBackgroundColor(AppContext.getInstance().getResources().getColor(R.color.main_color));
                }
                statusTv.setTextColor(AppContext.getInstance().getResources().getColor(R.color.main_color));
                timeTv.setTextColor(AppContext.getInstance().getResources().getColor(R.color.main_color));
                timeTv.setText(steps.get(i));
            } else {
                logoImg.setImageResource(R.drawable.icon_check);
            }
        }
    }

    /**
     * Static helper called from the anonymous callback in loadPage to pass the response text to
     * onRawDataReceived.
     */
    protected static void handleResponse(WithdrawaDetailFragment fragment, String t) {
        fragment.onRawDataReceived(t);
    }
}
