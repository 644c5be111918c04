/*
 * Main user tab. It shows the logged-in user name or a login prompt, and marks a newer downloaded
 * version with a red dot. Row taps route to the login, account, dialer or settings pages.
 */
package cn.dordator.shequadmin.features.user;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dordator.shequadmin.AppConfig;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.utils.UpdateUtils;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.PreferenceHelper;

public class MyUserFragment extends BaseFragment {
    @BindView(id = R.id.red_point)
    public View redPoint;
    @BindView(id = R.id.tv_account_name)
    public TextView mTvAccountName;
    @BindView(id = R.id.ll_set, click = true)
    public LinearLayout mLlSet;
    @BindView(id = R.id.ll_account, click = true)
    public LinearLayout mLlAcount;
    @BindView(id = R.id.ll_call, click = true)
    public LinearLayout mLlCall;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_set;
    }

    private void setLoginHint(){
        mTvAccountName.setText("立即登录");
    }

    @Override
    public void onViewCreated(View view) {
        // The prompt is set first and overwritten only when logged in, so a logged-out user sees
        // the prompt.
        setLoginHint();
        if (UserManager.isLoggedIn()) {
            mTvAccountName.setText(UserManager.getUserName());
        }
        // The red dot shows only when the saved version code is strictly greater than the
        // installed one, e.g. saved 12 against installed 11; equal codes hide it.
        if (PreferenceHelper.readInt(activity,
                AppConfig.APK_DOWNLOAD_VERSION_ACTION,
                AppConfig.APK_DOWNLOAD_VERSION_ACTION) > UpdateUtils
                .getVersionCode(activity)) {
            redPoint.setVisibility(View.VISIBLE);
        } else {
            redPoint.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Login state is checked first, so an account tap while logged out goes to login, and the
        // account page is reached only once logged in.
        if (id == mLlAcount.getId() && !UserManager.isLoggedIn()) {
            LsSimpleBackActivity.startPage(activity, null,
                    SimpleBackPage.LOGIN);
        } else if (id == mLlAcount.getId()) {
            LsSimpleBackActivity.startPage(activity, null,
                    SimpleBackPage.USERACCOUNT);
        } else if (id == mLlCall.getId()) {
            //拨打客服电话
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + "4000000000"));
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call.
            startActivity(intent);
        } else if (id == mLlSet.getId()) {
            LsSimpleBackActivity.startPage(activity, null,
                    SimpleBackPage.USERSOFT);
        }
    }
}
