/*
 * Shows a shop's account details as a list of two-column text rows whose text, colour and size
 * come from the server. initData reads shopId from the activity intent, onViewCreated sets the
 * loading state and requests the account info endpoint, and a successful response is parsed into
 * lineInfos and rendered by buildInfoLines. Tapping the error layout after a failure sends the
 * same request again.
 */
package cn.dordator.shequadmin.features.income;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.CommonHttpPostResponse;
import cn.dordator.shequadmin.bean.LineInfo;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;

public class SettlementInfoFragment extends BaseFragment {
    /**
     * Same string as the "shopId" key the home page puts in its page params when it opens this
     * page.
     */
    public static final String SHOP_ID_KEY = "shopId";
    @BindView(id = R.id.ll_info_list)
    public LinearLayout mLlInfoList;
    @BindView(click = true, id = R.id.error_layout)
    public EmptyLayout mEmptyLayout;
    public String shopId = "";
    /**
     * Null until the first successful response; each success replaces it with a new list, which
     * buildInfoLines then reads.
     */
    public List<LineInfo> lineInfos;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_settlement_info;
    }

    @Override
    public void initData() {
        super.initData();
        // getStringExtra returns null when the extra is absent, which replaces the empty default
        // and is then sent as shop_id.
        shopId = getActivityIntent().getStringExtra(SHOP_ID_KEY);
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // STATE_LOADING while loading; the request callbacks move it to STATE_ERROR or
        // STATE_HIDDEN.
        mEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
        loadAccountInfo();
    }

    private void loadAccountInfo() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("shop_id", shopId);
        requestGet("fuwu/manage/fuwu/stat/account/info", params, true, new HttpCallBack() {

            @Override
            public void onFailure(int arg0, String arg1) {
                mEmptyLayout
                        .setErrorType(EmptyLayout.STATE_ERROR);
                super.onFailure(arg0, arg1);
            }

            @Override
            public void onFinish() {
                dismissDialog();
                super.onFinish();
            }

            @Override
            public void onSuccess(String arg0) {
                mEmptyLayout
                        .setErrorType(EmptyLayout.STATE_HIDDEN);
                try {
                    CommonHttpPostResponse res = Parser.parseResponse(arg0);
                    if (res.getCode() == 0) {
                        // Each entry in details becomes one LineInfo, in server order, which is
                        // also the row order on screen.
                        JSONObject o = (JSONObject) res.getData();
                        JSONArray details = o.optJSONArray("details");
                        lineInfos = new ArrayList<LineInfo>();
                        for (int i = 0; i < details.length(); i++) {
                            LineInfo li = new LineInfo();
                            // A malformed entry throws JSONException, which skips buildInfoLines
                            // and shows the error layout.
                            li.fromJson(details.getJSONObject(i));
                            lineInfos.add(li);
                        }
                        buildInfoLines();
                    } else {
                        showToast(res.getData().toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mEmptyLayout
                            .setErrorType(EmptyLayout.STATE_ERROR);
                }
                super.onSuccess(arg0);
            }
        });
    }

    private void buildInfoLines() {
        // Clears the old rows so that a reload replaces the list rather than appending to it.
        mLlInfoList.removeAllViews();
        int padding = DensityUtils.dip2px(activity, 5);
        for (int i = 0, len = lineInfos.size(); i < len; i++) {
            LineInfo li = lineInfos.get(i);
            LinearLayout ll = new LinearLayout(activity);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            TextView tv1 = new TextView(activity);
            String size1 = li.getLeftSize();
            // Size names map to 13, 14 and 15 sp; any other value leaves the TextView's default
            // size.
            if ("small".equals(size1)) {
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            } else if ("normal".equals(size1)) {
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else if ("big".equals(size1)) {
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
            // The colour string from the server goes to Color.parseColor, so it must be in a
            // format that method accepts, such as "#333333".
            tv1.setTextColor(Color.parseColor(li.getLeftColor()));
            tv1.setText(li.getLeftText());
            ll.addView(tv1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            TextView tv2 = new TextView(activity);
            // Left padding of twice the 5 dp unit (10 dp) separates the right text from the left
            // one.
            tv2.setPadding(padding * 2, 0, 0, 0);
            String size2 = li.getRightSize();
            if ("small".equals(size2)) {
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            } else if ("normal".equals(size2)) {
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else if ("big".equals(size2)) {
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
            tv2.setTextColor(Color.parseColor(li.getRightColor()));
            tv2.setText(li.getRightText());
            ll.addView(tv2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Rows after the first get a 5 dp top margin, so there is no gap above the first row.
            if (i > 0)
                lp.setMargins(0, padding, 0, 0);
            mLlInfoList.addView(ll, lp);
        }
    }

    @Override
    public void widgetClick(View v) {
        // A tap on the error layout retries only when it shows the error state.
        if (v.getId() == mEmptyLayout.getId()) {
            // Retry only from STATE_ERROR, the state set when the request's failure callback fires.
            if (mEmptyLayout.getErrorState() == EmptyLayout.STATE_ERROR) {
                mEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
                loadAccountInfo();
            }
        }
        super.widgetClick(v);
    }

}
