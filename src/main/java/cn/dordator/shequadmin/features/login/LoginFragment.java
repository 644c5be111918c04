/*
 * Drives the login entry screen. A splash animation on the logo decides, once it ends, whether to
 * show a privacy-policy dialog on first entry or to route by login state. Logged-in users go to
 * the main activity for the stored app type, carrying the launching intent's push payload or link
 * as an extra, and this screen then closes; everyone else sees the input box. Three child login
 * fragments share one container, and a radio group swaps which one is visible while storing the
 * chosen app type in UserManager. initData must run before routing so that loginType and its
 * extras are set.
 */
package cn.dordator.shequadmin.features.login;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.CloudMainActivity;
import cn.dordator.shequadmin.FreshMainActivity;
import cn.dordator.shequadmin.OperationManageMainActivity;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.StreetMainActivity;
import cn.dordator.shequadmin.bean.AppType;
import cn.dordator.shequadmin.bean.UserToken;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.ui.base.BaseActivity;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.fragmentdialog.PrivacyPolicyDialogFragment;
import cn.dordator.shequadmin.utils.Utils;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;

public class LoginFragment extends BaseFragment implements
    PrivacyPolicyDialogFragment.OnPrivacyPolicyDialogFragmentListener {
    public StreetLoginFragment streetFragment;
    public CloudLoginFragment cloudFragment;
    public LuYangLoginFragment luYangFragment;
    @BindView(id = R.id.logo)
    public ImageView logo;
    @BindView(id = R.id.input_box)
    public View inputBox;
    @BindView(id = R.id.rb_street)
    public RadioButton mRbStreet;
    @BindView(id = R.id.rb_fuwu)
    public RadioButton mRbFuwu;
    @BindView(id = R.id.rb_luyang)
    public RadioButton mRbLuyang;
    @BindView(id = R.id.rg_login)
    public RadioGroup mRgLogin;
    @BindView(id = R.id.login_fragment_box)
    public FrameLayout loginFragmentBox;
    /**
     * Holds TYPE_BROWSER until initData replaces it from the launching intent; the jump methods
     * compare it against the non-final TYPE_ constants below.
     */
    public int loginType = 1;
    public static int TYPE_JPJSON = 0;
    public static int TYPE_BROWSER = 1;
    public static int TYPE_DEFAULT = 2;
    public static final int NO_SELECTION = -1;
    public static final int WHAT_PASSWORD_ERROR = 51;
    public static final int WHAT_ZERO = 0;
    public static final int WHAT_VERSION_LOW = 1;
    public static final int WHAT_CODE_7 = 7;
    public static final int WHAT_CODE_8 = 8;
    public String jpJson;
    public String browserPath;

    /**
     * True only while Utils reports the app's first entry, so on a first launch the privacy dialog
     * appears before any routing.
     */
    private boolean isPrivacyPolicyNeeded() {
        return Utils.isFirstEnter(activity);
    }

    /**
     * Starts CloudMainActivity when the app type is fuwu and FreshMainActivity otherwise. A
     * TYPE_DEFAULT login adds no extra, and this screen finishes after starting the next one so
     * back does not return here.
     */
    private void jumpToCloudMain() {
        Intent intent = new Intent(activity,
                UserManager.isFuwuApp() ? CloudMainActivity.class : FreshMainActivity.class);
        if (loginType == TYPE_JPJSON) {
            intent.putExtra("JPJSON", jpJson);
        } else if (loginType == TYPE_BROWSER) {
            intent.putExtra("BROWSER_PATH", browserPath);
        }
        ((BaseActivity) activity).showActivity(activity, intent);
        finishActivity();
    }


    private void jumpToOperationMain() {
        Intent intent = new Intent(activity, OperationManageMainActivity.class);
        if (loginType == TYPE_JPJSON) {
            intent.putExtra("JPJSON", jpJson);
        } else if (loginType == TYPE_BROWSER) {
            intent.putExtra("BROWSER_PATH", browserPath);
        }
        ((BaseActivity) activity).showActivity(activity, intent);
        finishActivity();
    }

    /**
     * Refreshes rather than clears, comparing in seconds. With expiresIn 2592000, a token whose
     * getTime is 0 is refreshed once now passes 1296000, because 1296001 > 2592000 - 1296000.
     * Nothing happens when no user is logged in or no token is stored.
     */
    private void clearExpiredToken() {
        // token is within 15 days (1296000 s) of its expiry
        if (UserManager.isLoggedIn() && UserToken.loadCurrent() != null
                && System.currentTimeMillis() / 1000
                - UserToken.loadCurrent().getTime() > UserToken.loadCurrent().getExpiresIn() - 1296000) {
            UserToken.refreshToken();
        }
    }

    /**
     * Reveals the credential area and attaches the splash_start animation to it; the listener's
     * callbacks are empty, so nothing follows the animation's end.
     */
    private void showInputBox() {
        inputBox.setVisibility(View.VISIBLE);

        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.splash_start);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        inputBox.setAnimation(animation);
    }

    /**
     * Back presses and outside taps do not dismiss the dialog; its outcome reaches this fragment
     * through onConfirm or onCancel, since this fragment is set as its listener.
     */
    private void showPrivacyPolicyDialog() {
        PrivacyPolicyDialogFragment dialog = PrivacyPolicyDialogFragment
                .newInstance();
        dialog.setCancelable(false);
        dialog.setListener(this);
        dialog.show(activity.getSupportFragmentManager(), "PrivacyPolicyDialogFragment");
    }

    /**
     * Called after the splash animation or from the privacy dialog's onCancel. Fuwu users first
     * unbind all push tags. Operation-manage users go to OperationManageMainActivity. Any other
     * logged-in type goes to StreetMainActivity without the intent extras.
     */
    public void navigateByUserType() {
        if (UserManager.isLoggedIn()) {
            if (UserManager.isFuwuApp()) {
                AppContext.getInstance().unbindAllPushTags();
                jumpToCloudMain();
            } else if (UserManager.isOperationManageApp()) {
                jumpToOperationMain();
            } else {
                Intent intent = new Intent(activity, StreetMainActivity.class);
                ((BaseActivity) activity).showActivity(activity, intent);
                finishActivity();
            }
        } else {
            showInputBox();
        }
    }

    @Override
    public void initData() {
        super.initData();
        // A non-empty JPJSON extra takes precedence over intent data; an intent carrying both is
        // treated as TYPE_JPJSON, and browserPath stays null.
        Intent intent = getActivityIntent();
        jpJson = intent.getStringExtra("JPJSON");
        if (!StringUtils.isEmpty(jpJson)) {
            loginType = TYPE_JPJSON;
        } else if (intent.getData() != null) {
            browserPath = intent.getData().toString();
            loginType = TYPE_BROWSER;
        } else {
            loginType = TYPE_DEFAULT;
        }
    }

    @Override
    public void onViewCreated(View view) {
        // The token refresh check runs only when the stored app type is none of fuwu, street or
        // luyang, such as operation-manage or no type yet.
        if (!UserManager.isFuwuApp() && !UserManager.isStreetApp() && !UserManager.isLuyangApp()) {
            clearExpiredToken();
        }
        // When no recognised type is stored, fuwu becomes the default so that one branch of the
        // child fragment selection below matches.
        if (!UserManager.isFuwuApp() && !UserManager.isStreetApp() && !UserManager.isLuyangApp() && !UserManager.isOperationManageApp()) {
            UserManager.setAppType(AppType.fuwu);
        }

        AppContext.getInstance().initialized = false;

        getTitleBuilder().getTitleBarView().setVisibility(View.GONE);

        // All three child fragments are added in one transaction so the radio listener can later
        // hide and show them by reference. The branch for the current app type decides which one
        // is visible.
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        luYangFragment = new LuYangLoginFragment();
        cloudFragment = new CloudLoginFragment();
        streetFragment = new StreetLoginFragment();
        transaction.add(R.id.login_fragment_box, streetFragment);
        transaction.add(R.id.login_fragment_box, cloudFragment);
        transaction.add(R.id.login_fragment_box, luYangFragment);
        if (UserManager.isFuwuApp()) {
            transaction.hide(luYangFragment);
            transaction.hide(streetFragment);
            transaction.show(cloudFragment);
            // The radio is checked before the listener is attached, so this initial check does not
            // call setAppType or start extra transactions.
            mRbFuwu.setChecked(true);
        } else if (UserManager.isStreetApp()) {
            transaction.hide(luYangFragment);
            transaction.hide(cloudFragment);
            transaction.show(streetFragment);
            mRbStreet.setChecked(true);
        } else if (UserManager.isLuyangApp()) {
            transaction.hide(streetFragment);
            transaction.hide(cloudFragment);
            transaction.show(luYangFragment);
            mRbLuyang.setChecked(true);
        } else if (UserManager.isOperationManageApp()) {
            transaction.hide(luYangFragment);
            transaction.hide(streetFragment);
            transaction.show(cloudFragment);
            mRbFuwu.setChecked(true);
        }
        transaction.commit();
        mRgLogin.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // Each choice stores the matching app type first, so later routing and login use
                // it, then commits three separate hide/show transactions. Picking rb_fuwu here
                // replaces an operation-manage type with fuwu.
                switch (id) {
                    case R.id.rb_street:
                        UserManager.setAppType(AppType.street);
                        fragmentManager.beginTransaction().hide(luYangFragment).commit();
                        fragmentManager.beginTransaction().hide(cloudFragment).commit();
                        fragmentManager.beginTransaction().show(streetFragment).commit();
                        break;
                    case R.id.rb_fuwu:
                        UserManager.setAppType(AppType.fuwu);
                        fragmentManager.beginTransaction().hide(luYangFragment).commit();
                        fragmentManager.beginTransaction().hide(streetFragment).commit();
                        fragmentManager.beginTransaction().show(cloudFragment).commit();
                        break;

                    case R.id.rb_luyang:
                        UserManager.setAppType(AppType.luyang);
                        fragmentManager.beginTransaction().hide(streetFragment).commit();
                        fragmentManager.beginTransaction().hide(cloudFragment).commit();
                        fragmentManager.beginTransaction().show(luYangFragment).commit();
                        break;
                    default:
                        break;
                }

            }
        });

        ((LsSimpleBackActivity) getActivity()).setBackMode(0);

        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.splash_start);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // Routing waits for the logo animation to finish; on a first entry the privacy dialog
            // comes first and its callbacks take over.
            @Override
            public void onAnimationEnd(Animation animation) {
                if (isPrivacyPolicyNeeded()) {
                    showPrivacyPolicyDialog();
                } else {
                    navigateByUserType();
                }
            }
        });
        logo.setAnimation(animation);

        super.onViewCreated(view);
    }

    /**
     * A login fragment inside this page has opened its main screen, so this page closes.
     */
    public void onLoginSuccess() {
        finishActivity();
    }

    @Override
    public void onConfirm() {
        // Closes the screen and then ends the whole process, so nothing past the privacy dialog
        // runs on this path.
        finishActivity();
        System.exit(0);
    }

    @Override
    public void onCancel() {
        // In this file, app-wide initialisation is called only on this path, after the dialog and
        // before routing continues as it would without the dialog.
        AppContext.getInstance().initApp();
        navigateByUserType();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_login;
    }
}
