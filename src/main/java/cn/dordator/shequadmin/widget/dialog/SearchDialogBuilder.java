/*
 * Sets up the shared input card for a one-line search: the overridden setters return this type so
 * calls can be chained, and the title is reused as the input hint. Confirm closes the card first
 * and then hands the typed text to the callback. Cancel only forwards to the callback's onCancel,
 * which does nothing unless the caller overrides it.
 */
package cn.dordator.shequadmin.widget.dialog;

import android.content.Context;
import android.text.InputType;

/**
 * Search card: a title (e.g. "请输入订单号"), one text input and cancel / confirm buttons. Confirm
 * closes it and hands the typed text to the callback.
 */
public class SearchDialogBuilder extends InputContentDialogBuilder {
    public InputContentCallback searchCallback;

    public interface InputContentCallback {
        void onConfirm(String text);

        default void onCancel() {
        }
    }

    public SearchDialogBuilder(Context context) {
        super(context);
        inputView.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    @Override
    public SearchDialogBuilder setTitleText(String title) {
        super.setTitleText(title);
        // The prompt is shown both above the input and inside it while the input is empty.
        inputView.setHint(title);
        return this;
    }

    @Override
    public SearchDialogBuilder setButtonTexts(String cancelText, String confirmText) {
        super.setButtonTexts(cancelText, confirmText);
        return this;
    }

    public SearchDialogBuilder setCallback(InputContentCallback callback) {
        this.searchCallback = callback;
        return this;
    }

    @Override
    public void onConfirmClicked(String text) {
        // The card is closed before the callback runs, so the callback may open another dialog
        // without this one still on screen.
        dismiss();
        if (searchCallback != null) {
            searchCallback.onConfirm(text);
        }
    }

    @Override
    public void onCancelClicked() {
        if (searchCallback != null) {
            searchCallback.onCancel();
        }
    }
}
