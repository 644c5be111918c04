// Small stand-in for KJFrame's KJActivity, written from the app's calls.
package org.kymjs.kjframe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.kymjs.kjframe.ui.AnnotateUtil;
import org.kymjs.kjframe.ui.I_BroadcastReg;
import org.kymjs.kjframe.ui.KJActivityStack;

/**
 * Activity whose onCreate sets the content (setupContentView), binds the @BindView fields, then
 * runs initData, initWidget and registerBroadcast; unregisterBroadcast runs in onDestroy. It is
 * kept in KJActivityStack while alive. Clicks go to widgetClick.
 */
public abstract class KJActivity extends FragmentActivity implements View.OnClickListener, I_BroadcastReg {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KJActivityStack.create().addActivity(this);
        setupContentView();
        AnnotateUtil.initBindView(this);
        initData();
        initWidget();
        registerBroadcast();
    }

    public abstract void setupContentView();

    public void initData() {
    }

    public void initWidget() {
    }

    public void widgetClick(View v) {
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    @Override
    public void registerBroadcast() {
    }

    @Override
    public void unregisterBroadcast() {
    }

    /** Opens intent from activity without finishing it. */
    public void showActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        unregisterBroadcast();
        super.onDestroy();
        KJActivityStack.create().finishActivity(this);
    }
}
