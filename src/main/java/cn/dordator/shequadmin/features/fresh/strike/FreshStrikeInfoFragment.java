/*
 * Fetches the account summary once the view exists and draws it as a vertical stack of two-column
 * text rows built in code. Each row's texts, size keywords and colors come from one LineInfo
 * parsed out of the response's details array. The EmptyLayout covers the content while loading and
 * switches to the error state on failure. It is hidden once any response arrives, and tapping it
 * in the error state starts the request again.
 */
package cn.dordator.shequadmin.features.fresh.strike;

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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;

public class FreshStrikeInfoFragment extends BaseFragment {

    @BindView(id = R.id.error_layout, click = true)
    public EmptyLayout mEmptyLayout;
    @BindView(id = R.id.ll_info_list)
    public LinearLayout mLlInfoList;
    /**
     * Replaced by a fresh list on every successful response, then read by renderLineInfos.
     */
    public List<LineInfo> lineInfos;

    private void loadLineInfos() {
        // Any error type other than STATE_ERROR set here blocks the tap-to-retry in onClick.
        requestGet("sxg/manage/stat/account/info", null, true, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                mEmptyLayout.setErrorType(EmptyLayout.STATE_ERROR);
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onFinish() {
                // Runs after both success and failure, so the progress dialog is closed on either
                // path.
                dismissDialog();
                super.onFinish();
            }

            @Override
            public void onSuccess(String t) {
                // Set before the response code is checked, so a non-zero code or a parse failure
                // also leaves STATE_HIDDEN.
                mEmptyLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
                try {
                    CommonHttpPostResponse response = Parser.parseResponse(t);
                    // Code 0 means success; otherwise the data field is shown as a toast and the
                    // old rows stay on screen.
                    if (response.getCode() == 0) {
                        JSONObject jsonObject = (JSONObject) response.getData();
                        JSONArray jsonArray = jsonObject.optJSONArray("details");
                        // A new list is built rather than appended to, so a retry does not
                        // duplicate rows.
                        lineInfos = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            LineInfo lineInfo = new LineInfo();
                            lineInfo.fromJson(jsonArray.getJSONObject(i));
                            lineInfos.add(lineInfo);
                        }
                        // Rows are drawn only after the whole array has parsed; a JSONException
                        // partway through skips drawing and is only logged.
                        renderLineInfos();
                    } else {
                        showToast(response.getData().toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(t);
            }
        });
    }

    /**
     * Clears the container, then adds one horizontal row per LineInfo in list order.
     */
    private void renderLineInfos() {
        mLlInfoList.removeAllViews();
        // This is 5dp in pixels: the right column is padded 10dp from the left one, and each row
        // after the first gets a 5dp top margin.
        int marginWidth = DensityUtils.dip2px(activity, 5);
        int count = lineInfos.size();
        for (int i = 0; i < count; i++) {
            LineInfo lineInfo = lineInfos.get(i);
            LinearLayout lineLayout = new LinearLayout(activity);
            lineLayout.setOrientation(LinearLayout.HORIZONTAL);
            // left
            TextView tvLeft = new TextView(activity);

            // 左侧
            String sizeLeft = lineInfo.getLeftSize();
            // small, normal and big map to 13, 14 and 15 sp; any other keyword leaves the
            // TextView's default size.
            if ("small".equals(sizeLeft)) {
                tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            } else if ("normal".equals(sizeLeft)) {
                tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else if ("big".equals(sizeLeft)) {
                tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
            // Color.parseColor accepts forms such as #RRGGBB and throws IllegalArgumentException
            // for a string it does not recognise.
            tvLeft.setTextColor(Color.parseColor(lineInfo.getLeftColor()));
            tvLeft.setText(lineInfo.getLeftText());
            LinearLayout.LayoutParams tvLleftParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lineLayout.addView(tvLeft, tvLleftParam);
            // right
            TextView tvRight = new TextView(activity);
            tvRight.setPadding(marginWidth * 2, 0, 0, 0);

            String sizeRight = lineInfo.getRightSize();
            if ("small".equals(sizeRight)) {
                tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            } else if ("normal".equals(sizeRight)) {
                tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else if ("big".equals(sizeRight)) {
                tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
            tvRight.setTextColor(Color.parseColor(lineInfo.getRightColor()));
            tvRight.setText(lineInfo.getRightText());
            LinearLayout.LayoutParams tvRnghtParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lineLayout.addView(tvRight, tvRnghtParam);

            // lineLayout
            LinearLayout.LayoutParams lineLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Only the first row has no top margin, so rows are spaced apart without a gap above
            // the list.
            if (i > 0) {
                lineLayoutParam.setMargins(0, marginWidth, 0, 0);
            }
            mLlInfoList.addView(lineLayout, lineLayoutParam);
        }
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_settlement_info;
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // Shows the loading state before the first request; onSuccess or onFailure then replaces
        // it.
        mEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
        loadLineInfos();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mEmptyLayout.getId()) {
            // Retries only from STATE_ERROR. A tap in any other state does nothing.
            if (mEmptyLayout.getErrorState() == EmptyLayout.STATE_ERROR) {
                mEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
                loadLineInfos();
            }
        }
        super.onClick(v);
    }
}
