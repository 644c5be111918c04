/*
 * Lets the shop switch its takeout service on or off with a toggle. initData loads the current
 * closed flag from diancan_closed into the nullable open field. Until that load succeeds, toggle
 * taps are ignored and taps on the error layout retry the load. A toggle tap flips open at once,
 * updates the button and sends the new value as a POST that carries _method PUT. A failed request,
 * a non-zero code or an unparsable reply restores the previous value through revertOpen.
 */
package cn.dordator.shequadmin.features.cloud.food;

import android.view.View;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.CommonHttpPostResponse;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;

public class FoodCloseByButtonFragment extends BaseFragment {


    @BindView(id = R.id.tgl_close, click = true)
    private ToggleButton mToggleClose;
    @BindView(id = R.id.error_layout, click = true)
    private EmptyLayout mErrorLayout;
    /**
     * Three states: null means the closed flag has not been loaded, true means open for business
     * and false means closed.
     */
    private Boolean open;

    @Override
    public int getLayoutId() {
        return R.layout.layout_close_food_button;
    }


    @Override
    public void initData() {
        super.initData();
        loadClosedState();
    }

    /**
     * 获取店铺的打烊状态
     */
    private void loadClosedState() {
        mErrorLayout.setErrorType(EmptyLayout.STATE_LOADING);
        this.requestGet("diancan_closed", new HashMap<String, Object>() {
            {
                put("shop_id", UserManager.getShopId());
            }
        }, true, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                mErrorLayout.setErrorType(EmptyLayout.STATE_ERROR);
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    // The error layout is cleared only once the state is loaded; a non-zero code
                    // or a JSON error shows the error layout and leaves open null.
                    CommonHttpPostResponse res = Parser.parseResponse(t);
                    if (res.getCode() == 0) {
                        JSONObject data = (JSONObject) res.getData();

                        // 1 表示店铺已打烊 ， 0 表示 营业中
                        open = (data.getInt("closed") == 0);
                        mToggleClose.setChecked(open);
                        mErrorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
                    } else {
                        mErrorLayout.setErrorType(EmptyLayout.STATE_ERROR);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mErrorLayout.setErrorType(EmptyLayout.STATE_ERROR);
                }

            }
        });
    }


    @Override
    public void widgetClick(View v) {
        int id = v.getId();
        if (id == mToggleClose.getId()) {
            // 状态未加载成功时不处理
            if (open == null) {
                return;
            }
            // 切换营业状态
            open = !open;
            mToggleClose.setChecked(open);
            submitClosedState(open);
        } else if (id == mErrorLayout.getId() && open == null) {
            loadClosedState();
        }

    }

    /**
     * 提交打烊状态给后台
     *
     * @param open 是否营业
     */
    private void submitClosedState(Boolean open) {
        // 提交打烊状态
        showUploadDialog();
        HashMap paramMap = newParams();
        paramMap.put("shop_id", UserManager.getShopId());
        // is_closed is the inverse of open: open true sends 0 and open false sends 1.
        paramMap.put("is_closed", open ? 0 : 1);
        // The request goes out as a POST carrying a _method form field of PUT, which asks the
        // server to handle it as a PUT.
        paramMap.put("_method", "PUT");
        this.requestPost("diancan_closed", paramMap, true, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                dismissDialog();
                // Here open is the method parameter, the value that was sent, not the field;
                // revertOpen sets the field to its opposite.
                revertOpen(open);
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                dismissDialog();
                boolean ok = false;
                try {
                    // Any exception while parsing, including one from a malformed body, counts as
                    // a rejected change and leads to the revert below.
                    ok = Parser.parseResponse(t).getCode() == 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!ok) {
                    revertOpen(open);
                    return;
                }
                Toast.makeText(activity, open ? "外卖已开启" : "店铺已打烊", Toast.LENGTH_SHORT).show();

            }
        });

    }

    private void revertOpen(boolean sent) {
        // For example, if true was sent and the request failed, the field goes back to false and
        // the toggle is unchecked.
        open = !sent;
        mToggleClose.setChecked(open);
    }
}
