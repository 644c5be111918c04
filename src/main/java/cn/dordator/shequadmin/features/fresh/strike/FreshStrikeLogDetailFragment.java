/*
 * Shows one settlement order's detail: a header with the amount, a three-step progress track and a
 * price breakdown, above a paged list of detail entries. The order number comes from the activity
 * intent under "ORDERID" and is sent with each page request. parseEntity keeps the parsed
 * StrikeDetailList in a field, and onAfterDataRendered reads it to fill the header, so the header
 * reflects the most recently parsed page. The header view and its three step nodes are built once
 * in onManagerCreated and reused after that.
 */
package cn.dordator.shequadmin.features.fresh.strike;

import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.bean.fresh.StrikeDetailList;
import cn.dordator.shequadmin.features.fresh.strike.adapter.StrikeDetalListAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.refreshrecyclerview.manager.RefreshRecyclerAdapterManager;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

public class FreshStrikeLogDetailFragment extends LsBaseListRecyclerViewFragment<StrikeDetailList.StrikeDetail> {

    /**
     * Inflated once and kept, so a second onManagerCreated reuses it instead of inflating again.
     */
    public View headView;
    public TextView moneyView;
    public TextView promptView;
    public LinearLayout detailStatusBox;
    public LinearLayout priceList;
    public String orderId;
    /**
     * Set in parseEntity and read by the header-rendering methods; it is null until the first
     * response has parsed.
     */
    public StrikeDetailList strikeDetailList;

    /**
     * The three step nodes in display order; node i shows statusTexts[i] as its label.
     */
    public ArrayList<View> statusViews = new ArrayList<>();
    public String[] statusTexts = {"等待审核", "客审通过", "打款成功"};


    /**
     * step is the number of steps reached. Node 0 hides its upper line and spacer, node 2 hides
     * its lower line, and node 1 keeps both. Each node below step turns green with a check icon
     * and shows steps[index] as its time. It also turns the lower line of the node before it
     * green, so the connector between two reached steps is colored. Example: step 2 colors nodes 0
     * and 1 and the line between them, and leaves node 2 as inflated.
     */
    private void bindStatusView(ArrayList<View> views, int index, int step) {
        TextView timeView = (TextView) views.get(index).findViewById(R.id.tv_route_time);
        TextView statusView = (TextView) views.get(index).findViewById(R.id.tv_route_info);
        View bottomLineView = views.get(index).findViewById(R.id.icon_bottom_line);
        View routeInfoView = views.get(index).findViewById(R.id.route_box);
        ImageView statusIcon = (ImageView) views.get(index).findViewById(R.id.iv_route_icon);
        View space = views.get(index).findViewById(R.id.space);

        View upLine = views.get(index).findViewById(R.id.icon_top_line);
        if (index == 0) {
            upLine.setVisibility(View.INVISIBLE);
            space.setVisibility(View.INVISIBLE);
        } else if (index != 1) {
            bottomLineView.setVisibility(View.INVISIBLE);
        }
        //需要根据步骤 打状态颜色
        if (index < step) {
            int color = Color.parseColor("#2CC757");
            if (index > 0) {
                views.get(index - 1).findViewById(R.id.icon_bottom_line)
                        .setBackgroundColor(Color.parseColor("#2CC757"));

            }
            upLine.setBackgroundColor(color);
            statusIcon.setImageResource(R.drawable.icon_check_on);
            timeView.setTextColor(color);
            statusView.setTextColor(color);
            // Indexing steps is in range because index < step and step is the array's length.
            timeView.setText(strikeDetailList.getSteps()[index]);
        }

    }

    /**
     * Rebuilds the price breakdown from strikeInfos, one horizontal row per shown item. The size
     * keywords small, normal and big give 13, 14 and 15 sp, and colors are parsed from strings.
     */
    private void renderPriceList() {
        priceList.removeAllViews();
        int marginWidth = DensityUtils.dip2px(activity, 5);
        List<StrikeDetailList.StrikeInfo> strikeInfos = strikeDetailList.getStrikeInfos();
        int count = strikeInfos.size();
        for (int i = 0; i < count; i++) {
            StrikeDetailList.StrikeInfo strikeInfo = strikeInfos.get(i);
            // Rows for which StringUtils.isEmpty(getRight()) is true are not shown.
            if (!StringUtils.isEmpty(strikeInfo.getRight())) {
                LinearLayout lineLayout = new LinearLayout(activity);
                lineLayout.setOrientation(LinearLayout.HORIZONTAL);
                // left
                TextView tvLeft = new TextView(activity);

                // 左侧
                String sizeLeft = strikeInfo.getSizeLeft();
                if ("small".equals(sizeLeft)) {
                    tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                } else if ("normal".equals(sizeLeft)) {
                    tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else if ("big".equals(sizeLeft)) {
                    tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                }
                // Color.parseColor throws IllegalArgumentException if the color string is not a
                // recognised form such as #RRGGBB.
                tvLeft.setTextColor(Color.parseColor(strikeInfo.getColorLeft()));
                tvLeft.setText(strikeInfo.getLeft());
                LinearLayout.LayoutParams tvLleftParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lineLayout.addView(tvLeft, tvLleftParam);
                // right
                TextView tvRight = new TextView(activity);
                // The right column starts 10dp, twice the 5dp unit, after the left text.
                tvRight.setPadding(marginWidth * 2, 0, 0, 0);

                String sizeRight = strikeInfo.getSizeRight();
                if ("small".equals(sizeRight)) {
                    tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                } else if ("normal".equals(sizeRight)) {
                    tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else if ("big".equals(sizeRight)) {
                    tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                }
                tvRight.setTextColor(Color.parseColor(strikeInfo.getColorRight()));
                tvRight.setText(strikeInfo.getRight());
                LinearLayout.LayoutParams tvRnghtParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lineLayout.addView(tvRight, tvRnghtParam);

                // lineLayout
                LinearLayout.LayoutParams lineLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The margin depends on how many rows were actually added, not on the source
                // index i.
                if (priceList.getChildCount() > 0) {
                    lineLayoutParam.setMargins(0, marginWidth, 0, 0);
                }
                priceList.addView(lineLayout, lineLayoutParam);
            }
        }
    }

    @Override
    //设置头部
    public void onManagerCreated(RefreshRecyclerAdapterManager manager) {
        super.onManagerCreated(manager);
        // Keeps the existing header so the step nodes held in statusViews stay attached to it.
        if (headView == null) {
            headView = View.inflate(activity, R.layout.v_strike_detail_head, null);
        }
        // These lookups are repeated on every call so the fields always point into the current
        // header.
        moneyView = (TextView) headView.findViewById(R.id.money);
        promptView = (TextView) headView.findViewById(R.id.prompt);
        detailStatusBox = (LinearLayout) headView.findViewById(R.id.detail_status_box);
        priceList = (LinearLayout) headView.findViewById(R.id.ll_price_list);
        // The 3 here must match the length of statusTexts and the loop in onAfterDataRendered. A
        // reused header already holds its three nodes, so none are added again.
        for (int i = statusViews.size(); i < 3; i++) {
            View headStatusView = View.inflate(activity, R.layout.v_strike_detail_head_status, null);
            headStatusView.setBackgroundColor(Color.WHITE);
            statusViews.add(headStatusView);
            TextView statusInfo = (TextView) headStatusView.findViewById(R.id.tv_route_info);

            statusInfo.setText(statusTexts[i]);
            detailStatusBox.addView(headStatusView);
        }
        // The header is given full width and wrapped height before it is handed to the manager.
        PtrFrameLayout.LayoutParams recycleViewParams = new PtrFrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        headView.setLayoutParams(recycleViewParams);
        manager.addHeaderView(headView);
    }

    @Override
    public void onAfterDataRendered() {
        super.onAfterDataRendered();
        // Runs after the base class has drawn the list and uses the StrikeDetailList that
        // parseEntity stored for this response.
        renderPriceList();
        // The prompt is shown only when all three steps have been reached.
        promptView.setVisibility(strikeDetailList.getSteps().length == 3 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < 3; i++) {
            // Every node is rebound with the same step count; for example, steps of length 1
            // colors only node 0.
            bindStatusView(statusViews, i, strikeDetailList.getSteps().length);
        }
        // The amount is shown with a fullwidth yen sign in front.
        moneyView.setText("￥" + strikeDetailList.getPrice());
        // Scrolls the list by one pixel 100 ms after rendering, through a Handler bound to the
        // calling thread's Looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.getmRecyclerView().scrollBy(0, 1);
            }
        }, 100);
    }

    //创建适配器
    @Override
    public LsBaseRecyclerViewAdapter<StrikeDetailList.StrikeDetail> createAdapter() {
        return new StrikeDetalListAdapter(recyclerView.getRecyclerView(),
                new ArrayList<StrikeDetailList.StrikeDetail>());
    }

    @Override
    public void onEntityClick(View view, StrikeDetailList.StrikeDetail entity, int pos) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_strike_detail;
    }

    @Override
    public void initData() {
        // getStringExtra returns null when the extra is absent, and that null would then be sent
        // as the "no" parameter.
        orderId = getActivityIntent().getStringExtra("ORDERID");
        super.initData();
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        setHasFooter(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
        super.onClick(v);
    }


    @Override
    public void loadPage(int curPage) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", curPage);
        // The order number selects which settlement's details are fetched; page comes from the
        // base list's paging.
        params.put("no", orderId);
        requestGet("sxg/manage/stat/detail", params, true, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                onLoadError();
            }

            @Override
            public void onSuccess(String t) {
                // Hides the error layout before the data is handed on, so the header and list can
                // be seen once they are filled.
                errorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
                onRawDataReceived(t);
                super.onSuccess(t);
            }
        });
    }


    @Override
    public ListEntityImpl<StrikeDetailList.StrikeDetail> parseEntity(String t) throws HttpResponseResultException {
        // Stored as well as returned so onAfterDataRendered can read the header data: steps, price
        // and strikeInfos.
        strikeDetailList = Parser.fillFromString(new StrikeDetailList(), t);
        return strikeDetailList;
    }


    /**
     * Hides the error layout, scrolls to the top and asks the recycler view to refresh.
     */
    public void showLoadError() {
        errorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
        recyclerView.getRecyclerView().scrollToPosition(0);
        recyclerView.refresh();
    }
}
