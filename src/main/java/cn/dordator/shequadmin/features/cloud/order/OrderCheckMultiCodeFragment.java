/*
 * Shows the coupon codes of one order in sections, lets the user tick codes, and verifies every
 * ticked code in one POST. The list never comes from the network: loadPage passes an empty string
 * on, and parseEntity ignores it and returns the MultiCodeList of the CodeList that initData read
 * from the intent. The adapter calls onSelectStatusChanged whenever a selection changes, which
 * keeps the count label current. A successful response opens a dialog whose button posts bus
 * events and closes the activity.
 */
package cn.dordator.shequadmin.features.cloud.order;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.AndroidBUSBean;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.bean.order.CodeList;
import cn.dordator.shequadmin.bean.order.MultiCodeList;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.order.support.OrderMultiCodeCheckAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseSectionRecyclerViewFragment;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.widget.LsBaseSectionedRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.dialog.NiftyDialogBuilder;
import cn.dordator.shequadmin.widget.fancybuttons.FancyButton;
import cn.dordator.shequadmin.widget.refreshrecyclerview.manager.RecyclerMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.simple.eventbus.EventBus;

/**
 * 多卡劵验证
 */
public class OrderCheckMultiCodeFragment extends
        LsBaseSectionRecyclerViewFragment<MultiCodeList.MultiCodeSection> implements
        OrderMultiCodeCheckAdapter.OnSelectStatusChangeListener {

    @BindView(id = R.id.tv_count)
    public TextView mTvCount;
    @BindView(id = R.id.fb_verify, click = true)
    public FancyButton mFbVerify;
    /**
     * This is the only source of list data. It is read from the "DATA" extra in initData and
     * handed out by parseEntity.
     */
    public CodeList codeList;
    /**
     * This comes from the "is_from_home" extra and defaults to false. On success it decides
     * whether "start_check" is posted as well.
     */
    public boolean fromHome = false;

    @Override
    public LsBaseSectionedRecyclerViewAdapter<MultiCodeList.MultiCodeSection> createAdapter() {
        return new OrderMultiCodeCheckAdapter(recyclerView.getRecyclerView(), new ArrayList<MultiCodeList.MultiCodeSection>(), OrderCheckMultiCodeFragment.this);
    }

    @Override
    public void onDataLoaded(List<MultiCodeList.MultiCodeSection> data_) {
        super.onDataLoaded(data_);
        // The whole list arrives in one page, so the empty view and load-more are switched off
        // after each load. The count is then recomputed to cover codes that come preselected.
        refreshManager.setEmptyView(null);
        refreshManager.setMode(RecyclerMode.NONE);
        recyclerView.setMode(RecyclerMode.NONE);//上拉加载不可用
        onSelectStatusChanged();
    }

    @Override
    public boolean hasMorePages() {
        return false;
    }

    @Override
    public void loadPage(int targetPage) {
        // No request is made here; the empty string only starts parsing, and parseEntity ignores
        // it.
        onRawDataReceived("");
    }

    @Override
    public void initData() {
        super.initData();
        codeList = (CodeList) getActivityIntent().getSerializableExtra("DATA");
        fromHome = getActivityIntent().getBooleanExtra("is_from_home", false);
    }

    @Override
    public ListEntityImpl<MultiCodeList.MultiCodeSection> parseEntity(String rawData) throws HttpResponseResultException {
        return codeList.getMultiCodeList();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_multi_code_check;
    }

    @Override
    public void initRecyclerView() {
        super.initRecyclerView();
        refreshManager.setEmptyView(null);
        refreshManager.setMode(RecyclerMode.NONE);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        if (v == mFbVerify) {
            // Joins each section's selected codes with commas. For example, sections giving
            // "a1,a2", "" and "b1" build ",a1,a2,b1", and the leading comma is then dropped to
            // give "a1,a2,b1". Empty sections are skipped, so no double commas appear.
            List<MultiCodeList.MultiCodeSection> sections = adapter.getData();
            int count = sections.size();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < count; i++) {
                MultiCodeList.MultiCodeSection section = sections.get(i);
                String codes = section.getSelectedCodes();
                if (!TextUtils.isEmpty(codes)) {
                    builder.append(",").append(codes);
                }
            }
            // Every appended piece starts with a comma, so a non-empty builder always begins with
            // one.
            if (builder.length() > 0 && builder.indexOf(",") == 0) {
                builder.deleteCharAt(0);
            }
            verifyCodes(builder.toString());
        }
    }

    @Override
    public void onSelectStatusChanged() {
        List<MultiCodeList.MultiCodeSection> sections = adapter.getData();
        // Sums each section's selected count. The label it sets is also the number that the
        // success dialog reports later.
        int numberCount = 0;
        for (MultiCodeList.MultiCodeSection multiCode : sections) {
            numberCount += multiCode.getSelectedCount();
        }
        mTvCount.setText(numberCount + "");
    }

    private void verifyCodes(String codes) {
        // When nothing is selected, a toast asks the user to pick codes and no request is sent.
        if (TextUtils.isEmpty(codes)) {
            ToastUtils.showToast(activity, "请选择券码");
            return;
        }
        HashMap<String, Object> params = newParams();
        params.put("code", codes);
        showUploadDialog();
        // The shop id fills the %s in the path. The upload dialog is shown before the request
        // starts.
        requestPost("verify_many_code?shop_id=%s", params, true, jsonCallBack, UserManager.getShopId() + "");
    }

    @Override
    public void onResponse(JSONObject response) {
        // The count in the message is the label text at response time, not a number taken from the
        // response.
        NiftyDialogBuilder.showTitledYellowButton(activity, "验证成功",
                Html.fromHtml("<font color='#999999'>已成功验证</font><font color='#FF6906'>" + mTvCount.getText() + "</font><font color='#999999'>张券码</font>"),
                "返回继续验证", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // "code_check_success" is always posted. "start_check" is added only when
                        // the page was opened from home, and then the activity finishes.
                        EventBus.getDefault().post(new AndroidBUSBean(0), "code_check_success");
                        if (fromHome) {
                            EventBus.getDefault().post(new AndroidBUSBean(0), "start_check");
                        }
                        finishActivity();
                    }
                });
        super.onResponse(response);
    }
}
