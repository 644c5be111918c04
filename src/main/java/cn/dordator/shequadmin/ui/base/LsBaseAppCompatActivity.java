/*
 * Base activity for the app's screens. It keeps each instance in KJActivityStack from onCreate to
 * onDestroy and records the current lifecycle phase in activityState. It reports page start and
 * end to MobclickAgent unless Utils.isFirstEnter says otherwise, and offers wait-dialog, toast and
 * navigation helpers. Subclasses supply the layout through getLayoutResId, which initContentView
 * sets as the content view.
 */
package cn.dordator.shequadmin.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.dordator.shequadmin.ui.dialog.DialogControl;
import cn.dordator.shequadmin.ui.dialog.DialogHelper;
import cn.dordator.shequadmin.ui.dialog.WaitDialog;
import cn.dordator.shequadmin.utils.Utils;

import com.umeng.analytics.MobclickAgent;

import org.kymjs.kjframe.ui.KJActivityStack;
import org.kymjs.kjframe.utils.KJLoger;

public abstract class LsBaseAppCompatActivity extends BaseAppCompatFrameActivity implements DialogControl
{

    public static enum ActivityState
    {
        RESUME, PAUSE, STOP, DESTROY
    }

    /**
     * Starts as DESTROY until the first onResume, onPause or onStop; onCreate and onStart leave it
     * unchanged.
     */
    public ActivityState activityState = ActivityState.DESTROY;
    /**
     * False by default, so showing and dismissing the wait dialog do nothing until a subclass
     * turns this on; hideWaitDialog does not check it.
     */
    public boolean waitDialogEnabled;
    public WaitDialog waitDialog;
    public Activity currentActivity;

    @Override
    public void finish()
    {
        // Hides the soft keyboard before the window goes away.
        Utils.hideKeyboard(this);
        super.finish();
    }

    @Override
    public void dismissWaitDialog()
    {
        // Dismissing also drops the instance, so the next showWaitDialogText builds a new one. If
        // dismiss throws, the exception is printed and the reference is kept.
        if (waitDialogEnabled)
        {
            if (waitDialog != null)
            {
                try
                {
                    waitDialog.dismiss();
                    waitDialog = null;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public WaitDialog showWaitDialogById(int id)
    {
        return showWaitDialogText(getString(id));
    }

    @Override
    public WaitDialog showWaitDialogText(String msg)
    {
        if (waitDialogEnabled)
        {
            // Created lazily on first use. The message is set again on every call, so a reused
            // dialog shows the new text. Returns null when disabled or when creation yields null.
            if (waitDialog == null)
            {
                waitDialog = DialogHelper.createWaitDialog(this, msg);
            }

            if (waitDialog != null)
            {
                waitDialog.setWaitingMessage(msg);
                waitDialog.show();
            }

            return waitDialog;
        }
        return null;
    }

    @Override
    public void startActivityClass(Activity activity, Class<?> intent)
    {
        Intent it = new Intent();
        it.setClass(activity, intent);
        activity.startActivity(it);
    }

    @Override
    public void startActivityClassAndFinish(Activity activity, Class<?> intent)
    {
        // Finishes the activity passed in, which need not be this one.
        startActivityClass(activity, intent);
        activity.finish();

    }

    @Override
    public void startActivityWithIntent(Activity act, Intent intent)
    {
        act.startActivity(intent);
    }

    @Override
    public void startActivityIntentAndFinish(Activity act, Intent intent)
    {
        startActivityWithIntent(act, intent);
        act.finish();
    }

    @Override
    public WaitDialog hideWaitDialog()
    {
        // Hiding keeps the instance for reuse, unlike dismissWaitDialog.
        if (waitDialog != null)
            waitDialog.hide();
        return waitDialog;
    }

    public void showToast(int resId, int type, int gravity)
    {
        showToastMessage(getString(resId), type, gravity);
    }

    public void showToast(String text)
    {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    public void showToastMessage(String text, int type, int gravity)
    {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    @Override
    public void startActivityWithBundle(Activity act, Class<?> intent, Bundle bundle)
    {
        Intent it = new Intent();
        it.putExtras(bundle);
        it.setClass(act, intent);
        act.startActivity(it);
    }

    @Override
    public void startActivityWithBundleAndFinish(Activity act, Class<?> intent, Bundle bundle)
    {
        startActivityWithBundle(act, intent, bundle);
        act.finish();
    }

    public abstract int getLayoutResId();

    @Override
    public void initContentView()
    {
        setContentView(getLayoutResId());
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Registered before super.onCreate, so the activity is already on the stack during the
        // base class's create work.
        currentActivity = this;
        KJActivityStack.create().addActivity(this);
        KJLoger.state(LsBaseAppCompatActivity.class.getName(), "---------onCreat ");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRestart()
    {
        super.onRestart();
        KJLoger.state(LsBaseAppCompatActivity.class.getName(), "---------onRestart ");
    }

    @Override
    public void onStart()
    {
        super.onStart();
        KJLoger.state(LsBaseAppCompatActivity.class.getName(), "---------onStart ");
    }

    @Override
    public void onStop()
    {
        super.onStop();
        activityState = ActivityState.STOP;
        KJLoger.state(LsBaseAppCompatActivity.class.getName(), "---------onStop ");

    }

    @Override
    public void onDestroy()
    {
        activityState = ActivityState.DESTROY;
        KJLoger.state(LsBaseAppCompatActivity.class.getName(), "---------onDestroy ");
        super.onDestroy();
        // Handed to KJActivityStack after the base teardown, pairing the addActivity call in
        // onCreate.
        KJActivityStack.create().finishActivity(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        activityState = ActivityState.PAUSE;
        KJLoger.state(LsBaseAppCompatActivity.class.getName(), "---------onPause ");
        // Analytics page tracking is skipped while Utils.isFirstEnter returns true; onResume
        // applies the same check.
        if (!Utils.isFirstEnter(this))
        {
            MobclickAgent.onPageEnd(LsBaseAppCompatActivity.class.getName());
            Utils.isPushEnabled(this);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        activityState = ActivityState.RESUME;
        KJLoger.state(LsBaseAppCompatActivity.class.getName(), "---------onResume ");
        if (!Utils.isFirstEnter(this))
        {
            MobclickAgent.onPageStart(LsBaseAppCompatActivity.class.getName());
            Utils.isPushEnabled(this);
        }
    }
}
