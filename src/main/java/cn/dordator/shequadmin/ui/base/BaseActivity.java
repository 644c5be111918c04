/*
 * Base activity that sets up the layout, reports page start and end to MobclickAgent, and manages
 * one shared wait dialog plus toasts. setupContentView sets the layout from getLayoutId and sets
 * contentReady. showWaitDialogText and dismissWaitDialog do nothing until contentReady is set. The
 * waitDialog field is created lazily, reused across shows, and cleared only by a successful
 * dismiss.
 */
package cn.dordator.shequadmin.ui.base;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.ui.dialog.DialogControl;
import cn.dordator.shequadmin.ui.dialog.DialogHelper;
import cn.dordator.shequadmin.ui.dialog.WaitDialog;
import cn.dordator.shequadmin.utils.Utils;

import com.umeng.analytics.MobclickAgent;

import org.kymjs.kjframe.KJActivity;

public abstract class BaseActivity extends KJActivity implements DialogControl {

    public static final String LINEAR_LAYOUT = "LinearLayout";
    public static final String FRAME_LAYOUT = "FrameLayout";
    public static final String RELATIVE_LAYOUT = "RelativeLayout";
    /**
     * Shared by the show, hide and dismiss methods: hiding keeps this instance for reuse, while
     * dismissing clears it so the next show builds a new one.
     */
    public WaitDialog waitDialog;
    /**
     * Activity对应的视图是否已经创建完成，弹出或取消等待框必须在contentview初始化和显示之后;
     */
    public boolean contentReady;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {

        // reportPageEnd checks Utils.isFirstEnter again, so this outer test only skips the call.
        if (!Utils.isFirstEnter(this)) {
            reportPageEnd();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (!Utils.isFirstEnter(this)) {
            reportPageStart();
        }
        super.onResume();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }


    /**
     * Shows fragment in the container, in place of the one there.
     */
    public void replaceFragment(int containerId, Fragment fragment) {
        // The tag is the fragment's class name, so a later lookup by that tag finds the fragment
        // placed here.
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment, fragment.getClass().getName())
                .commit();
    }

    /**
     * 返回
     */
    public void close() {
        finish();
    }

    /**
     * 统计页面结束
     * 在Actviity的onPause()中调用
     */
    public void reportPageEnd() {
        // Uses the same class-name key as reportPageStart, so the start and end events name the
        // same page.
        if (!Utils.isFirstEnter(this))
            MobclickAgent.onPageEnd(this.getClass().getName());
    }

    /**
     * 统计页面开始
     * 在Actviity的onResume()中调用
     */
    public void reportPageStart() {
        if (!Utils.isFirstEnter(this))
            MobclickAgent.onPageStart(this.getClass().getName());
    }

    public void showToast(String msg, int delayMillis, int gravity) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    public void showToastById(int id, int delayMillis, int gravity) {
        showToast(getString(id), delayMillis, gravity);
    }

    public void showShortToast(String string) {
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
    }

    @Override
    public WaitDialog hideWaitDialog() {
        // Hides without dropping the instance, so the next showWaitDialogText reuses it; the
        // return value may be null if no dialog was ever created.
        if (waitDialog != null)
            waitDialog.hide();
        return waitDialog;
    }

    @Override
    public WaitDialog showWaitDialogById(int id) {
        return showWaitDialogText(getString(id));
    }

    @Override
    public WaitDialog showWaitDialogText(String text) {
        // Before setupContentView has run, nothing is shown and null is returned, so callers must
        // allow for a null dialog.
        if (!contentReady)
            return null;
        // A reused dialog still holds its earlier text, so the message is set again before each
        // show.
        if (waitDialog == null)
            waitDialog = DialogHelper.createWaitDialog(this, text);
        if (waitDialog != null) {
            waitDialog.setWaitingMessage(text);
            waitDialog.show();
        }
        return waitDialog;
    }

    /**
     * 获取对应Activity布局的ContentViewId;
     */
    public abstract int getLayoutId();

    @Override
    public void setupContentView() {
        // The layout is set before contentReady, so the dialog methods only act once a content
        // view exists.
        setContentView(getLayoutId());
        contentReady = true;
    }

    @Override
    public void finish() {
        // The keyboard is hidden before finishing, so it does not stay open over the next screen.
        Utils.hideKeyboard(this);
        super.finish();
    }

    public WaitDialog getWaitDialog() {
        return waitDialog;
    }

    @Override
    public void dismissWaitDialog() {
        if (!contentReady)
            return;
        Dialog dialog = waitDialog;
        // Only a dialog that is showing is dismissed and dropped; a hidden one stays for reuse,
        // and if dismiss throws, the field keeps its old value.
        if (dialog != null && dialog.isShowing()) {
            try {
                waitDialog.dismiss();
                waitDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
