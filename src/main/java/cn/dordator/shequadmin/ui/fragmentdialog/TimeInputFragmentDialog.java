/*
 * Collects a custom validity period as typed text and hands it to a listener. Close and cancel
 * only dismiss the dialog. Confirm first rejects numeric input below 1 with a toast, then passes
 * any non-empty text to onInputConfirmed and dismisses. onStop hides the soft keyboard so that it
 * does not stay up after the dialog closes.
 */
package cn.dordator.shequadmin.ui.fragmentdialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.utils.Utils;
import cn.dordator.shequadmin.widget.fancybuttons.FancyButton;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 输入提示对话框
 *
 */
public class TimeInputFragmentDialog extends BaseDialogFragment {

    public interface OnTimeInputListener {
        void onInputConfirmed(String time);
    }

    @BindView(id = R.id.tv_label)
    public TextView mTvLabel;
    @BindView(id = R.id.edt_search)
    public EditText mEdtSearch;
    @BindView(id = R.id.btn_cancel, click = true)
    public FancyButton mFbCancel;
    @BindView(id = R.id.iv_close, click = true)
    public ImageView mIvClose;

    @BindView(id = R.id.btn_confirm, click = true)
    public FancyButton mFbConfirm;
    /**
     * Public and also settable through setListener; getListener returns this same reference.
     */
    public OnTimeInputListener listener;

    public static TimeInputFragmentDialog newInstance() {
        TimeInputFragmentDialog dialog = new TimeInputFragmentDialog();
        Bundle bundle = new Bundle();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_input_time_dialog;
    }

    @Override
    public void initViews(View view) {

    }

    @Override
    public void onStop() {
        // getActivity() can be null once the fragment is detached, so the keyboard is hidden only
        // while an activity is available.
        if (getActivity() != null) {
            Utils.hideKeyboard(getActivity());
        }
        super.onStop();
    }

    public OnTimeInputListener getListener() {
        return listener;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == mIvClose.getId() || id == mFbCancel.getId()) {
            dismiss();
        } else if (id == mFbConfirm.getId()) {
            // When isNumber() holds for the text and toInt() with fallback 0 gives zero or less, a toast is
            // shown and the dialog stays open. The message asks for a whole number of at least 1.
            if (StringUtils.isNumber(mEdtSearch.getText()) && StringUtils.toInt(mEdtSearch.getText().toString(), 0) <= 0) {
                ToastUtils.showToast(getContext(), "自定义核销有效期仅支持大于等于1的正整数");

                return;
            }
            // Empty input is ignored and the dialog stays open, and so does any input when no
            // listener is set, since dismiss() runs only after the callback. Example: "0" is
            // stopped by the check above, while "7" reaches onInputConfirmed("7") and closes the
            // dialog.
            if (!TextUtils.isEmpty(mEdtSearch.getText().toString())) {
                if (listener != null) {
                    listener.onInputConfirmed(mEdtSearch.getText().toString());
                    dismiss();
                }
            }
        }
    }

    /**
     * 设置时间输入按钮点击监听器
     *
     * @param listener 时间输入按钮点击监听器
     */
    public void setListener(OnTimeInputListener listener) {
        this.listener = listener;
    }
}
