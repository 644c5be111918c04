/*
 * A two-button message dialog whose title, content and button labels travel in the arguments
 * bundle. onCreate reads them, and initViews copies them into the views bound by the base class.
 * Button taps reach onClick, which notifies dialogListener and then closes the dialog.
 */
package cn.dordator.shequadmin.ui.fragmentdialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.widget.fancybuttons.FancyButton;

import org.kymjs.kjframe.ui.BindView;

/**
 * 通用消息对话框
 */
public class CommonFragmentDialog extends BaseDialogFragment {

    public static final String KEY_TITLE = "BUNDLE_KEY_TITLE";
    public static final String KEY_CONTENT = "BUNDLE_KEY_CONTENT";
    public static final String KEY_CANCEL_STR = "BUNDLE_KEY_CANCEL_STR";
    public static final String KEY_CONFIRM_STR = "BUNDLE_KEY_CONFIRM_STR";
    @BindView(id = R.id.tv_title)
    public TextView mTvTitle;
    @BindView(id = R.id.tv_content)
    public TextView mTvContent;
    /**
     * click = true also registers the fragment as the button's click listener, so taps reach
     * onClick below.
     */
    @BindView(id = R.id.btn_cancel, click = true)
    public FancyButton mBtnCancel;
    @BindView(id = R.id.btn_confirm, click = true)
    public FancyButton mBtnConfirm;
    public String title;
    public String content;
    public String cancelText;
    public String confirmText;
    public CommonFragmentDialogListener dialogListener;

    /**
     * All four strings travel in the bundle under the KEY_ constants, and onCreate reads them back. A
     * null argument shows as empty text.
     */
    public static CommonFragmentDialog newInstance(String title, String content, String cancel, String confirm) {
        CommonFragmentDialog commonFragmentDialog = new CommonFragmentDialog();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_CONTENT, content);
        bundle.putString(KEY_CANCEL_STR, cancel);
        bundle.putString(KEY_CONFIRM_STR, confirm);
        commonFragmentDialog.setArguments(bundle);
        return commonFragmentDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString(KEY_TITLE);
            content = bundle.getString(KEY_CONTENT);
            // Keys must match those used in newInstance; a key that is missing gives null here.
            confirmText = bundle.getString(KEY_CONFIRM_STR);
            cancelText = bundle.getString(KEY_CANCEL_STR);
        }
    }

    @Override
    public void initViews(View parentView) {
        // Depends on onCreate having filled the strings first. They stay null if no bundle was set.
        mTvContent.setText(content);
        mTvTitle.setText(title);
        mBtnCancel.setText(cancelText);
        mBtnConfirm.setText(confirmText);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_dialog_common;
    }

    /**
     * Call before showing; the field is read only when a button is tapped.
     */
    public void setDialogListener(CommonFragmentDialogListener commonFragmentDialogListener) {
        this.dialogListener = commonFragmentDialogListener;
    }

    public interface CommonFragmentDialogListener {
        void onConfirm();
        void onCancel();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int i = view.getId();
        // The listener, if set, runs before dismiss. Without a listener, both buttons just call dismiss.
        if (i == mBtnConfirm.getId()) {
            if (dialogListener != null) {
                dialogListener.onConfirm();
            }
            dismiss();
        } else if (i == mBtnCancel.getId()) {
            if (dialogListener != null) {
                dialogListener.onCancel();
            }
            dismiss();
        }
    }

}
