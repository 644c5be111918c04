/*
 * Shows the member home screen with entries for member cards, members and visitors. The
 * member_home request for the current shop returns flags that decide which entries are visible. An
 * EmptyLayout covers the screen while loading or after an error. Taps on the entries open the
 * matching page, and a tap on the error layout runs the load again.
 */
package cn.dordator.shequadmin.features.cloud.personManage;

import android.view.View;
import android.widget.LinearLayout;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.CommonHttpPostResponse;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;

public class MemberHomeFragment extends BaseFragment {
    /**
     * Each entry is bound with click = true, so its taps arrive in widgetClick, where they are
     * told apart by view id.
     */
    @BindView(id = R.id.ll_member_card, click = true)
    private LinearLayout mLlMemberCard;

    @BindView(id = R.id.ll_member, click = true)
    private LinearLayout mLlMember;

    @BindView(id = R.id.ll_guest, click = true)
    private LinearLayout mLlGuest;

    @BindView(id = R.id.error_layout, click = true)
    private EmptyLayout mErrorLayout;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_member_home;
    }

    @Override
    protected void onViewCreated(View rootView) {
        super.onViewCreated(rootView);
        // The error type is set to STATE_LOADING before each load, STATE_ERROR on any failure and
        // STATE_HIDDEN once the entries are shown.
        mErrorLayout.setErrorType(EmptyLayout.STATE_LOADING);
        // Registering the fragment makes taps on the error layout reach widgetClick, which
        // retries the load.
        mErrorLayout.setErrorButClickListener(this);//设置errorview点击事件
        loadHomeData();
    }

    private void loadHomeData() {
        // The parameters come from an anonymous HashMap with an instance initializer, and shop_id
        // is put in without converting it to a string.
        requestGet("member_home",
                new HashMap<String, Object>() {
                    {
                        put("shop_id", UserManager.getShopId());
                    }
                }, true, new HttpCallBack() {
                    @Override
                    public void onFailure(int arg0, String arg1) {
                        // A network failure only switches to the error state; the entries keep
                        // whatever visibility they had.
                        mErrorLayout.setErrorType(EmptyLayout.STATE_ERROR);
                        super.onFailure(arg0, arg1);
                    }

                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        try {
                            CommonHttpPostResponse response = Parser.parseResponse(t);
                            // Only code 0 counts as success; any other code shows the error state
                            // without changing the entries.
                            if (response.getCode() == 0) {
                                JSONObject jsonObject = (JSONObject) response.getData();
                                // getBoolean throws JSONException if a flag is missing or not a
                                // boolean, which leads to the error state below. For example, data
                                // {"is_member_card":true,"is_member":false,"is_visitor":true}
                                // shows the card and visitor entries and hides the member entry.
                                mLlMemberCard.setVisibility(jsonObject.getBoolean("is_member_card") ? View.VISIBLE : View.GONE);
                                mLlMember.setVisibility(jsonObject.getBoolean("is_member") ? View.VISIBLE : View.GONE);
                                mLlGuest.setVisibility(jsonObject.getBoolean("is_visitor") ? View.VISIBLE : View.GONE);
                                // The overlay is hidden only after all three flags have been read,
                                // so a partial read never leaves the screen uncovered.
                                mErrorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
                            } else {
                                mErrorLayout.setErrorType(EmptyLayout.STATE_ERROR);
                            }
                        } catch (JSONException e) {
                            mErrorLayout.setErrorType(EmptyLayout.STATE_ERROR);
                            e.printStackTrace();
                        }


                    }
                });
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.ll_member_card:

                //进入会员卡
                LsSimpleBackActivity.startPage(activity, new HashMap<>(), SimpleBackPage.CLOUDLOMEMBERCARDLIST);
                break;
            case R.id.ll_member:
                LsSimpleBackActivity.startPage(activity, null,
                        SimpleBackPage.CLOUDLOMEMBERMANAGE);
                break;
            case R.id.ll_guest:
                LsSimpleBackActivity.startPage(activity, null,
                        SimpleBackPage.CLOUDLOGUESTMANAGE);
                break;
            case R.id.error_layout:
                // Repeats the loading-then-request sequence from onViewCreated, so a retry shows
                // the loading state until the new response arrives.
                mErrorLayout.setErrorType(EmptyLayout.STATE_LOADING);
                loadHomeData();
                break;
            default:
                break;
        }
    }

}
