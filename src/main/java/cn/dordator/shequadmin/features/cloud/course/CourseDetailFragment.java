/*
 * Shows one course's detail, loaded from the server, in a list, and lets the title bar's right
 * button switch that list between viewing and editing. initData reads the shop id and status from
 * the hosting activity's intent. onViewCreated then starts loadDetail, whose callback parses the
 * response into courseDetail and hands it to setupAdapter. The EmptyLayout tracks the load state:
 * loading while a request runs, hidden once a response arrives, and error on failure. The edit
 * toggle does nothing until setupAdapter has created the adapter.
 */
package cn.dordator.shequadmin.features.cloud.course;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.course.CourseDetail;
import cn.dordator.shequadmin.bean.error.NetRequestException;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.JsonHttpCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;

public class CourseDetailFragment extends BaseFragment {
    /**
     * Both start empty and are overwritten in initData with the intent extras, so either becomes
     * null if the extra is missing.
     */
    public String shopId = "";
    public String status = "";
    public CourseDetail courseDetail;

    public static final String EXTRA_SHOP_ID = "shopId";
    public static final String EXTRA_STATUS = "status";

    @BindView(id = R.id.error_layout)
    public EmptyLayout mEmptyLayout;

    @BindView(id = R.id.content_listview)
    public ListView mListView;

    /**
     * Stays null until the first successful parse and is reused after that; the title-bar listener
     * checks it for null.
     */
    public CourseDetailAdapter adapter;

    @Override
    public void initData() {
        super.initData();
        shopId = getActivityIntent().getStringExtra(EXTRA_SHOP_ID);
        status = getActivityIntent().getStringExtra(EXTRA_STATUS);

    }


    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // Registers this fragment as the layout's click listener so that taps can reach the retry
        // check in widgetClick.
        mEmptyLayout.setOnClickListener(this);
        // STATE_LOADING is set before every load, both here and in the retry path in widgetClick.
        mEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
        loadDetail();
        getTitleBuilder().setRightText("编辑");
        getTitleBuilder().setRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The clicked view is cast to TextView so its label can be swapped; the label
                // always names the action the next tap will take.
                TextView tv_common_title_function_setting = (TextView) v;

                // nothing to edit until the detail has been loaded
                if (adapter == null) {
                    return;
                }

                if (adapter.isEditMode()) {
                    tv_common_title_function_setting.setText("编辑");
                    adapter.setEditMode(false);
                    adapter.notifyDataSetChanged();

                } else {
                    tv_common_title_function_setting.setText("保存");
                    adapter.setEditMode(true);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void widgetClick(View v) {


        // A tap retries only when the last load failed, because only the failure paths set
        // STATE_ERROR.
        if (v.getId() == mEmptyLayout.getId()
                && mEmptyLayout.getErrorState() == EmptyLayout.STATE_ERROR) {
            mEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
            loadDetail();
        }
        // The base handler still runs for every click, after any retry has started.
        super.widgetClick(v);
    }


    /**
     * 加载商品详情
     */
    private void loadDetail() {
        Map<String, Object> params = new HashMap<>();
        // The status extra is sent under the key cash_id; a null extra goes into the HashMap as a
        // null value.
        params.put("cash_id", status);
        params.put("shop_id", shopId);

        requestGet("fuwu/manage/fuwu/cash/edit", params, true, new JsonHttpCallBack() {

            @Override
            public void onJsonSuccess(JSONObject obj) {
                // STATE_HIDDEN is set before parsing; a failed parse switches to STATE_ERROR so a
                // tap can retry.
                mEmptyLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
                // A new CourseDetail replaces the old one on every response, so after a failed
                // parse courseDetail no longer holds the previous detail, even though the list
                // still shows it.
                courseDetail = new CourseDetail();

                try {
                    courseDetail.parse(obj);
                    setupAdapter();
                } catch (NetRequestException e) {
                    // NetRequestException carries an error object, which is shown as a toast
                    // before the layout switches to the error state.
                    e.getError().showToast(activity);
                    e.printStackTrace();
                    mEmptyLayout.setErrorType(EmptyLayout.STATE_ERROR);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mEmptyLayout.setErrorType(EmptyLayout.STATE_ERROR);
                }
            }

            @Override
            public void onJsonError(cn.dordator.shequadmin.bean.error.Error error) {
                mEmptyLayout.setErrorType(EmptyLayout.STATE_ERROR);
            }
        });
    }

    /**
     * Only the first call creates the adapter. Every call converts the current detail and sets the
     * adapter on the ListView again, which makes the list rebuild its rows from the new data.
     */
    private void setupAdapter() {
        if (adapter == null) {
            adapter = new CourseDetailAdapter();
            adapter.convert(activity, courseDetail);
            mListView.setAdapter(adapter);
        } else {
            adapter.convert(activity, courseDetail);
            mListView.setAdapter(adapter);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_course_detail;
    }
}
