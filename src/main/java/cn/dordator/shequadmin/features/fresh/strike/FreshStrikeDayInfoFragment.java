/*
 * Shows one day's records as a paged list, with a header of price lines above it. initData reads
 * the day from the "day" intent extra. loadPage sends that day with the page number to the day
 * info endpoint and passes the response to onRawDataReceived, which reaches parseEntity.
 * parseEntity returns the list and also keeps the whole parsed object in dayInfo. After each
 * render, onAfterDataRendered rebuilds the header rows from dayInfo, so the header depends on a
 * parse having happened first. Tapping a record opens the order detail page with the record's
 * number as ORDERID.
 */
package cn.dordator.shequadmin.features.fresh.strike;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.bean.fresh.StrikeDayInfolList;
import cn.dordator.shequadmin.features.fresh.strike.adapter.StrikeDayInfolListAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.refreshrecyclerview.manager.RefreshRecyclerAdapterManager;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

public class FreshStrikeDayInfoFragment extends
        LsBaseListRecyclerViewFragment<StrikeDayInfolList.StrikeDayInfo> {
    public LinearLayout priceListLayout;
    public View headerView;
    public LinearLayout headerContainer;
    public TextView headerTitle;
    public ArrayList<View> cachedViews = new ArrayList<>();
    public StrikeDayInfolList dayInfo;

    /**
     * Builds one horizontal row per entry, with the left text and the right text side by side, each
     * sized by its own size value. Any value other than "small", "normal" or "big" keeps the
     * default text size.
     */
    private void renderPriceList() {
        // Clears earlier rows first because this runs after every render, including each page
        // load; without it the rows would pile up.
        priceListLayout.removeAllViews();
        int unitMPadding = DensityUtils.dip2px(activity, 5);
        List<StrikeDayInfolList.StrikeInfo> priceList = dayInfo.getStrikeInfos();
        int priceCount = priceList.size();
        LinearLayout priceItem = null;
        LinearLayout.LayoutParams params = null;
        StrikeDayInfolList.StrikeInfo tempItem = null;
        TextView keyView = null;
        for (int i = 0; i < priceCount; i++) {
            tempItem = priceList.get(i);
            // An entry with an empty right text is dropped entirely, left text included.
            if (StringUtils.isEmpty(tempItem.getRight()))
                continue;
            priceItem = new LinearLayout(activity);
            priceItem.setOrientation(LinearLayout.HORIZONTAL);
            keyView = new TextView(activity);
            String sizeLeft = tempItem.getSizeLeft();
            if ("small".equals(sizeLeft)) {
                keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            } else if ("normal".equals(sizeLeft)) {
                keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else if ("big".equals(sizeLeft)) {
                keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
            keyView.setTextColor(Color.parseColor(tempItem
                    .getColorLeft()));
            keyView.setText(tempItem.getLeft());
            priceItem.addView(keyView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Reuses the same variable for the right-hand text; the left view is already attached
            // to the row, so replacing the reference is harmless.
            keyView = new TextView(activity);
            // Leaves a gap of 10 dp (twice the 5 dp unit) between the left and right text.
            keyView.setPadding(unitMPadding * 2, 0, 0, 0);
            String sizeRight = tempItem.getSizeRight();
            if ("small".equals(sizeRight)) {
                keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            } else if ("normal".equals(sizeRight)) {
                keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else if ("big".equals(sizeRight)) {
                keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
            keyView.setTextColor(Color.parseColor(tempItem
                    .getColorRight()));
            keyView.setText(tempItem.getRight());
            priceItem.addView(keyView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Adds a 5 dp top margin only from the second added row onward. The check counts rows
            // actually added, so skipped entries never leave a leading gap.
            if (priceListLayout.getChildCount() > 0) {
                params.setMargins(0, unitMPadding, 0, 0);
            }
            priceListLayout.addView(priceItem, params);
        }
    }

    @Override
    public void onManagerCreated(RefreshRecyclerAdapterManager refreshRecyclerAdapterManager) {
        super.onManagerCreated(refreshRecyclerAdapterManager);
        // The header is inflated once and reused if the manager is created again, while
        // priceListLayout is looked up every time so it always points into that header.
        if (headerView == null) {
            headerView = View.inflate(activity, R.layout.v_strike_dayinfo_heard, null);
        }
        priceListLayout = (LinearLayout) headerView.findViewById(R.id.ll_price_list);
        PtrFrameLayout.LayoutParams headerParams = new PtrFrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(headerParams);
        refreshRecyclerAdapterManager.addHeaderView(headerView);
    }

    @Override
    public void onAfterDataRendered() {
        super.onAfterDataRendered();
        // Runs after the base render so dayInfo already holds the entity that parseEntity just
        // produced.
        renderPriceList();
    }

    @Override
    public LsBaseRecyclerViewAdapter<StrikeDayInfolList.StrikeDayInfo> createAdapter() {
        return new StrikeDayInfolListAdapter(
                recyclerView.getRecyclerView(), new ArrayList<>());
    }

    public String date;

    @Override
    public void initData() {
        super.initData();
        // getStringExtra returns null when the extra is absent, and that value is then sent as the
        // "date" parameter on every page request.
        date = getActivityIntent().getStringExtra("day");
    }

    @Override
    public void onViewCreated(View finalView) {
        super.onViewCreated(finalView);
        // Turns on the list footer for this screen once the base view setup has finished.
        setHasFooter(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_strike_dayinfo;
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
        super.widgetClick(v);
    }

    @Override
    public void loadPage(int curPage) {
        // Each page request carries the page number from the base class together with the fixed
        // day.
        Map<String, Object> params = new HashMap<>();
        params.put("page", curPage);
        params.put("date", date);

        requestGet(
                "sxg/manage/stat/day/info",
                params, true, new HttpCallBack() {
                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        super.onFailure(errorNo, strMsg);
                        onLoadError();
                    }

                    @Override
                    public void onSuccess(String t) {
                        // Hides any error or loading state before passing the data on, so the list
                        // becomes visible again after an earlier failure.
                        errorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
                        onRawDataReceived(t);
                        super.onSuccess(t);
                    }

                });

    }

    @Override
    public ListEntityImpl<StrikeDayInfolList.StrikeDayInfo> parseEntity(String t) throws HttpResponseResultException {
        // Keeps the full parsed object rather than only its entries, because the header reads its
        // strike info list.
        dayInfo = Parser.fillFromString(new StrikeDayInfolList(), t);
        return dayInfo;
    }

    @Override
    public void onEntityClick(View view, StrikeDayInfolList.StrikeDayInfo entity, int position) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("ORDERID", entity.getNumber());
        LsSimpleBackActivity.startPage(activity, map, SimpleBackPage.FRESHORDERDETAIL);
    }

    /**
     * Clears the error state and scrolls to the top before triggering the list's refresh, so the
     * reloaded data is shown from its first row.
     */
    public void resetAdapter() {
        errorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
        recyclerView.getRecyclerView().scrollToPosition(0);
        recyclerView.refresh();
    }
}
