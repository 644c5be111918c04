/*
 * Base for dialog fragments. onCreate applies a no-title style from getDialogStyle. onCreateView
 * inflates getLayoutResId, binds annotated fields through AnnotateUtil and then calls initViews.
 * onStart sizes the window from getDialogWidth and getDialogHeight, which subclasses may override.
 * The wait-dialog helpers work only when the host activity implements DialogControl and return
 * null otherwise.
 */
package cn.dordator.shequadmin.ui.fragmentdialog;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.ui.dialog.DialogControl;
import cn.dordator.shequadmin.ui.dialog.WaitDialog;

import org.kymjs.kjframe.ui.AnnotateUtil;

/**
 * Fragment形式的弹窗
 */
public abstract class BaseDialogFragment extends DialogFragment implements View.OnClickListener {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, getDialogStyle());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container);
        // Binding comes before initViews, so subclasses can use their @BindView fields there.
        AnnotateUtil.initBindView(this, view);
        initViews(view);
        return view;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        // Unlike show(FragmentManager, String), this overload skips the canShow check.
        return super.show(transaction, tag);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // After the manager has saved its state, committing the show would throw
        // IllegalStateException, so the call is quietly dropped.
        if (!canShow(manager)) {
            return;
        }

        super.show(manager, tag);
    }

    public boolean canShow(FragmentManager manager) {
        return !manager.isStateSaved();
    }

    @Override
    public void onStart() {
        super.onStart();
        //在开始显示之前重新调整宽高
        adjustWindowSize();
    }

    abstract public int getLayoutResId();

    abstract public void initViews(View parentView);

    public int getDialogStyle() {
        return R.style.CustomFragmentDialog;
    }

    public int getDialogWidth(DisplayMetrics displayMetrics) {
        // A screen 1080 pixels wide gives a dialog 864 pixels wide.
        return (int) (displayMetrics.widthPixels * 0.8);
    }


    public int getDialogHeight(DisplayMetrics displayMetrics) {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }


    /**
     * 设置弹窗点击外部是否关闭
     *
     * @param outSide
     */
    public void setCancelableOnTouchOutside(boolean outSide) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(outSide);
        }
    }

    /**
     * 定制弹窗大小，供子类覆写使用
     */
    public void adjustWindowSize() {
        // 获取Dialog的实例
        Dialog dialog = getDialog();
        // 获取屏幕信息
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            // Reading display metrics needs a live activity; otherwise the window keeps its
            // current size.
            if (getActivity() != null && !getActivity().isDestroyed()) {
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                dialog.getWindow().setLayout(getDialogWidth(dm), getDialogHeight(dm));
            }
        }
    }


    public void hideWaitDialog() {
        FragmentActivity activity = getActivity();
        if (activity instanceof DialogControl) {
            ((DialogControl) activity).dismissWaitDialog();
        }
    }

    public WaitDialog showLoadingDialog() {
        hideWaitDialog();
        return showWaitDialogWithRes(R.string.loading);
    }

    public WaitDialog showWaitDialogWithRes(int resId) {
        hideWaitDialog();
        FragmentActivity activity = getActivity();
        if (activity instanceof DialogControl) {
            // Any open wait dialog was dismissed first, so only one is shown at a time.
            return ((DialogControl) activity).showWaitDialogById(resId);
        }
        return null;
    }

    public WaitDialog showWaitDialogWithText(String text) {
        hideWaitDialog();
        FragmentActivity activity = getActivity();
        if (activity instanceof DialogControl) {
            return ((DialogControl) activity).showWaitDialogText(text);
        }
        return null;
    }
}
