/*
 * Lets the user pick one shop to log into with the phone number and verification code already
 * entered on the previous screen. initData reads the phone, the code and the shop list from the
 * host activity's intent, and onViewCreated shows the shops in a vertical list. Tapping a shop
 * starts UserToken.loginWithShop. Success opens CloudMainActivity. Failure posts a message to
 * messageHandler, which shows the toast for that message code.
 */
package cn.dordator.shequadmin.features.cloud.myshop;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.CloudMainActivity;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.UserToken;
import cn.dordator.shequadmin.bean.cloud.login.LoginShopList;
import cn.dordator.shequadmin.features.cloud.myshop.support.LoginShopListAdapter;
import cn.dordator.shequadmin.ui.base.BaseActivity;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.List;

import org.jdeferred.AlwaysCallback;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;

@SuppressWarnings("unchecked")
public class LoginShopListFragment extends BaseFragment implements LsBaseRecyclerViewAdapter.OnItemClickListener {
    public final static int ONE_MINUTE_MILLIS = 60000;
    /**
     * Message codes for messageHandler; only codes that have a case in handleMessage show a toast,
     * and any other code is passed on without showing anything.
     */
    public final static int MSG_SERVER_ERROR = -1;
    public final static int MSG_NONE = 0;
    public final static int MSG_VERSION_TOO_LOW = 1;
    public final static int MSG_CREDENTIAL_ERROR = 51;
    public final static int MSG_CODE_SENT = 4097;
    public final static int MSG_RESERVED_4098 = 4098;
    @BindView(id = R.id.content_list_recycler_view)
    public RecyclerView recyclerView;
    public LoginShopListAdapter shopListAdapter;
    public List<LoginShopList.LoginShop> shops;
    public String phone;
    public String verifyCode;
    /**
     * Created with the no-argument constructor, so messages are handled on the looper of the
     * thread that builds the fragment. Failure callbacks therefore hand their text over through
     * sendMessage instead of showing a toast themselves.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CODE_SENT:
                    showToast("获取验证码成功");
                    break;
                case MSG_CREDENTIAL_ERROR:
                    showToast("帐号或验证码错误，请重新输入");
                    break;
                case MSG_SERVER_ERROR:
                    // For MSG_SERVER_ERROR the text comes from msg.obj, so senders must set obj;
                    // the fail callback in login always does, either to the server's "msg" value
                    // or to a fixed fallback text.
                    showToast(msg.obj.toString());
                    break;
                case MSG_VERSION_TOO_LOW:
                    showToast("抱歉，您当前的版本过低，无法登陆，请升级至最新版本！");
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_login_shop_list;
    }

    @Override
    public void initData() {
        // The intent extras "shops", "phone" and "code" are read once here and kept in fields; the
        // unchecked cast assumes the "shops" extra is a List of LoginShop.
        shops = (List<LoginShopList.LoginShop>) getActivityIntent().getSerializableExtra("shops");
        phone = getActivityIntent().getStringExtra("phone");
        verifyCode = getActivityIntent().getStringExtra("code");
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        getTitleBuilder().setLeftImageResource(R.drawable.icon_shut_down);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter is built over the shops list read in initData, and this fragment receives
        // its item clicks through onItemClick.
        shopListAdapter = new LoginShopListAdapter(recyclerView, shops);
        shopListAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(shopListAdapter);
    }

    @Override
    public void onItemClick(View itemView, Object item, int postion) {
        // Items that are not a LoginShop are ignored; for a shop, its id is combined with the
        // phone and code stored from the intent.
        if (item instanceof LoginShopList.LoginShop) {
            LoginShopList.LoginShop loginShop = (LoginShopList.LoginShop) item;
            login(phone, verifyCode, loginShop.getShopId());
        }
    }

    /**
     * Chains three callbacks on the promise: done opens the main screen, fail turns the error body
     * into a toast, and always closes the "logging in" dialog in either case.
     */
    private void login(String phone, String code, int shopId) {
        showDialog("正在登录，请稍候...");
        UserToken.loginWithShop(phone, code, shopId).done(new DoneCallback<UserToken>() {
            @Override
            public void onDone(UserToken token) {
                // 处理登录成功
                dismissDialog();
                // Push tags are unbound before the main screen is opened for the newly chosen
                // shop.
                AppContext.getInstance().unbindAllPushTags();
                Intent intent = new Intent(activity, CloudMainActivity.class);
                ((BaseActivity) activity).showActivity(activity, intent);

            }
        }).fail(new FailCallback<String>() { // 处理登录失败
            @Override
            public void onFail(String string) {
                try {
                    // The failure string is treated as a JSON body; JSONObject.get throws
                    // JSONException when the "msg" key is missing, so non-JSON text and JSON
                    // without "msg" both end up in the catch below.
                    JSONObject bodyJson = new JSONObject(string);
                    Message message = messageHandler.obtainMessage();
                    message.obj = bodyJson.get("msg");
                    message.what = MSG_SERVER_ERROR;
                    messageHandler.sendMessage(message);
                } catch (JSONException e) {
                    Message message = messageHandler.obtainMessage();
                    // Fallback message used when the error body cannot be read as JSON with a
                    // "msg" field.
                    message.obj = "登录失败，请稍候重试";
                    message.what = MSG_SERVER_ERROR;
                    messageHandler.sendMessage(message);
                    e.printStackTrace();
                }
            }
        }).always(new AlwaysCallback<UserToken, String>() { // 无论成功失败都会得到调用
            @Override
            public void onAlways(Promise.State state, UserToken resolved, String rejected) {
                // Runs after both success and failure, so the dialog is closed on every outcome;
                // on success dismissDialog has already been called once in onDone.
                dismissDialog();
            }
        });
    }
}
