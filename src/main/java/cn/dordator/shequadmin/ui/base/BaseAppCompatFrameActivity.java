/*
 * Base activity that runs a fixed start-up sequence in onCreate and calls overridable hooks at set
 * points. The order is layout, then annotation binding, then data set-up, then listeners. Data
 * set-up starts a worker thread that builds the callback and posts MSG_SUCCESS to handler;
 * handleMessage then calls onThreadDataSuccess. switchFragment and switchSupportFragment show one
 * fragment per container, hiding the previous one, and track the current fragment in kjFragment or
 * supportFragment. Clicks on views registered through findClickableView reach widgetClick.
 */
package cn.dordator.shequadmin.ui.base;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import org.kymjs.kjframe.ui.AnnotateUtil;
import org.kymjs.kjframe.ui.I_BroadcastReg;
import org.kymjs.kjframe.ui.I_KJActivity;
import org.kymjs.kjframe.ui.I_SkipActivity;
import org.kymjs.kjframe.ui.KJFragment;
import org.kymjs.kjframe.ui.SupportFragment;

/**
 * activity的抽象类，及activity的框架入口
 */
public abstract class BaseAppCompatFrameActivity extends AppCompatActivity
        implements
        View.OnClickListener,
        I_BroadcastReg,
        I_KJActivity,
        I_SkipActivity {

    public KJFragment kjFragment;
    public SupportFragment supportFragment;

    // 子线程准备完毕后通过handler触发的回调
    public ThreadDataCallBack threadDataCallBack;
    /**
     * Each activity has its own handler and callback, so its worker thread's message reaches its
     * own onSuccess.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only MSG_SUCCESS is handled; any other message code is ignored.
            switch (msg.what) {
                case MSG_SUCCESS:
                    getThreadDataCallBack().onSuccess();
                    break;
            }
        }
    };

    public ThreadDataCallBack getThreadDataCallBack() {
        return threadDataCallBack;
    }

    public Handler getHandler() {
        return handler;
    }

    public static final int MSG_SUCCESS = 225808;

    public <T extends View> T findView(int id) {
        return findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findClickableView(int id, boolean isClickListner) {
        View view = findViewById(id);
        if (isClickListner) {
            view.setOnClickListener(this);
        }
        // The cast is unchecked, so a wrong T only fails where the caller stores the result.
        return (T) view;
    }

    public void switchFragment(int containerViewId, KJFragment targetFragment) {
        // Switching to the current fragment does nothing; targetFragment must not be null, because
        // equals is called on it.
        if (targetFragment.equals(kjFragment)) {
            return;
        }
        FragmentTransaction transaction = this.getFragmentManager().beginTransaction();
        // A fragment is added only once, tagged by class name; later switches just show it again,
        // and the previous fragment is hidden rather than removed, so both keep their state.
        if (!targetFragment.isAdded()) {
            transaction.add(containerViewId, targetFragment, targetFragment.getClass().getName());
        }
        if (targetFragment.isHidden()) {
            transaction.show(targetFragment);
        }
        if (null != kjFragment && kjFragment.isVisible()) {
            transaction.hide(kjFragment);
        }
        // The current fragment is recorded before commit, and commit applies the transaction
        // later, not at once.
        kjFragment = targetFragment;
        transaction.commit();
    }

    public void switchSupportFragment(int containerViewId, SupportFragment targetFragment) {
        // Same steps as switchFragment, but through the AndroidX manager and tracked in
        // supportFragment, separate from kjFragment.
        if (targetFragment.equals(supportFragment)) {
            return;
        }
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!targetFragment.isAdded()) {
            transaction.add(containerViewId, targetFragment, targetFragment.getClass().getName());
        }
        if (targetFragment.isHidden()) {
            transaction.show(targetFragment);
        }
        if (null != supportFragment && supportFragment.isVisible()) {
            transaction.hide(supportFragment);
        }
        supportFragment = targetFragment;
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first, so the binding and hooks that follow can find its views.
        setupContentView();
        AnnotateUtil.initBindView(this); // 初始化注解
        initData();
        initEventListener();
    }

    /**
     * 初始化动作：在子线程中设置回调并发送handler消息，然后初始化widget，获取page数据。
     */
    private void initData() {
        // The callback is set before the message is sent. handleMessage runs on the main thread
        // only after onCreate returns. So onThreadDataSuccess always comes after initWidget,
        // initLayoutData and initEventListener.
        new Thread(new Runnable() {
            @Override
            public void run() {
                setupThreadDataCallBack();
                getHandler().sendEmptyMessage(MSG_SUCCESS);
            }
        }).start();
        initWidget();
        initLayoutData();
    }

    @Override
    public void onDestroy() {
        // Subclass cleanup in releaseResources runs before the platform's own teardown.
        releaseResources();
        super.onDestroy();
    }

    /**
     * 初始化及设置数据响应时候的回调
     */
    @Override
    public void setupThreadDataCallBack() {
        // This runs on the worker thread; the callback only forwards to onThreadDataSuccess, which
        // the handler later calls.
        threadDataCallBack = new ThreadDataCallBack() {
            @Override
            public void onSuccess() {
                onThreadDataSuccess();
            }
        };
    }

    /**
     * 回调方法
     */
    public interface ThreadDataCallBack {
        /**
         * 请求结束后的回调
         */
        public abstract void onSuccess();
    }

    /**
     * 回调成功后由框架调用，子类按需重写
     */
    public void onThreadDataSuccess() {

    }

    /**
     * 释放资源
     */
    @Override
    public void releaseResources() {
    }

    @Override
    public void initWidget() {
    }

    @Override
    public void initLayoutData() {
    }

    @Override
    public void initEventListener() {
    }

    @Override
    public void widgetClick(View v) {
    }

}
