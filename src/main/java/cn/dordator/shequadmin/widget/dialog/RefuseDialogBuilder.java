package cn.dordator.shequadmin.widget.dialog;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

/**
 * Input card for the reason of refusing a refund: a multi-line input and one confirm button.
 * Confirm hands the reason to the callback; the card closes only when a reason was typed, so the
 * caller can ask for one and the user can go on typing.
 */
public class RefuseDialogBuilder extends InputContentDialogBuilder {
    public InputContentCallback refuseCallback;

    public interface InputContentCallback {
        void onConfirm(String reason);
    }

    public RefuseDialogBuilder(Context context) {
        super(context);
        setTitleText("拒绝退款");
        inputView.setSingleLine(false);
        inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        inputView.setMinLines(4);
        inputView.setGravity(Gravity.TOP | Gravity.LEFT);
        inputView.setHint("请填写拒绝退款理由");
        cancelButton.setVisibility(View.GONE);
        buttonBox.getChildAt(1).setVisibility(View.GONE);
    }

    public RefuseDialogBuilder setButtonText(String text) {
        confirmButton.setText(text);
        return this;
    }

    public RefuseDialogBuilder setCallback(InputContentCallback callback) {
        this.refuseCallback = callback;
        return this;
    }

    @Override
    public void onConfirmClicked(String text) {
        if (!TextUtils.isEmpty(text)) {
            dismiss();
        }
        if (refuseCallback != null) {
            refuseCallback.onConfirm(text);
        }
    }
}
