/*
 * Builds the whole card in code in buildView, which also fills the view fields, so the
 * constructor's later steps and every setter depend on it running first. Setters return this so
 * they can be chained before show. Both buttons are routed to onClick, which reads the trimmed
 * input and then calls onConfirmClicked, or dismisses and calls onCancelClicked. In both cases the
 * dialog is dismissed before the callback runs. Closing by a touch outside the card never reaches
 * the callback.
 */
package cn.dordator.shequadmin.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Centred card with a title, a label before a single input and cancel / confirm buttons. Confirm
 * closes the card and hands the typed text to the callback; cancel closes it and tells the
 * callback. The input takes amounts (digits and a decimal point). Title and label are hidden
 * until set.
 */
public class InputContentDialogBuilder extends Dialog implements View.OnClickListener {
    public TextView titleView;
    public TextView contentView;
    public EditText inputView;
    public LinearLayout buttonBox;
    public TextView cancelButton;
    public TextView confirmButton;
    public InputContentCallback callback;

    public interface InputContentCallback {
        void onConfirm(String input);

        default void onCancel() {
        }
    }

    public InputContentDialogBuilder(Context context) {
        super(context);
        // Must come before setContentView, because Android only accepts window features before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(buildView(context));
        Window window = getWindow();
        // The transparent window background lets the card's rounded corners show.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        // For example, a 1080 px wide screen gives a 918 px card.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f);
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        // Closes the card on an outside touch without calling the callback, since onCancel is only
        // reached through the cancel button.
        setCanceledOnTouchOutside(true);
        // Allows digits and a decimal point but no sign. The text still reaches onConfirm without
        // any check and may be empty.
        inputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    private View buildView(Context context) {
        int padding = dp(15);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        root.setBackground(background);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setGravity(Gravity.CENTER);
        // No bottom padding, because the input row below adds its own top padding.
        titleView.setPadding(padding, padding, padding, 0);
        titleView.setVisibility(View.GONE);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout inputRow = new LinearLayout(context);
        inputRow.setOrientation(LinearLayout.HORIZONTAL);
        inputRow.setGravity(Gravity.CENTER_VERTICAL);
        inputRow.setPadding(padding, padding, padding, padding);
        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentView.setTextColor(Color.parseColor("#333333"));
        contentView.setVisibility(View.GONE);
        inputRow.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        inputView = new EditText(context);
        inputView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        inputView.setTextColor(Color.parseColor("#333333"));
        inputView.setSingleLine(true);
        GradientDrawable inputBackground = new GradientDrawable();
        inputBackground.setColor(Color.WHITE);
        inputBackground.setStroke(1, Color.parseColor("#DDDDDD"));
        inputBackground.setCornerRadius(dp(4));
        inputView.setBackground(inputBackground);
        inputView.setPadding(dp(8), dp(8), dp(8), dp(8));
        // A width of 0 with weight 1 lets the input take all the width left beside the label.
        inputRow.addView(inputView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(inputRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#E5E5E5"));
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        buttonBox = new LinearLayout(context);
        buttonBox.setOrientation(LinearLayout.HORIZONTAL);
        cancelButton = createButton(context, "取消", Color.parseColor("#999999"));
        confirmButton = createButton(context, "确定", Color.parseColor("#0083FF"));
        buttonBox.addView(cancelButton, new LinearLayout.LayoutParams(0, dp(45), 1));
        View split = new View(context);
        split.setBackgroundColor(Color.parseColor("#E5E5E5"));
        // A 1 px divider between the two equally weighted buttons.
        buttonBox.addView(split, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        buttonBox.addView(confirmButton, new LinearLayout.LayoutParams(0, dp(45), 1));
        root.addView(buttonBox, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private TextView createButton(Context context, String text, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        // Both buttons share the dialog as their click listener, and onClick tells them apart by
        // identity.
        button.setOnClickListener(this);
        return button;
    }

    public InputContentDialogBuilder setTitleText(String title) {
        titleView.setText(title);
        // TextUtils.isEmpty treats null as empty, so null or "" hides the title again.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * Label shown before the input, e.g. "加价金额： ".
     */
    public InputContentDialogBuilder setContentText(String content) {
        contentView.setText(content);
        contentView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        return this;
    }

    public InputContentDialogBuilder setInputText(String input) {
        inputView.setText(input);
        // Places the cursor after the text so typing continues at the end.
        inputView.setSelection(inputView.getText().length());
        return this;
    }

    public InputContentDialogBuilder setButtonTexts(String cancelText, String confirmText) {
        cancelButton.setText(cancelText);
        confirmButton.setText(confirmText);
        return this;
    }

    public InputContentDialogBuilder setCallback(InputContentCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Read and trimmed before branching, so " 12.5 " arrives as "12.5".
        String text = inputView.getText().toString().trim();
        if (v == confirmButton) {
            onConfirmClicked(text);
        } else if (v == cancelButton) {
            dismiss();
            onCancelClicked();
        }
    }

    public void onConfirmClicked(String text) {
        // The dialog is already closed when the callback runs.
        dismiss();
        if (callback != null) {
            callback.onConfirm(text);
        }
    }

    /**
     * Only tells the callback; the dismiss happens in onClick, so calling this directly leaves the
     * dialog open.
     */
    public void onCancelClicked() {
        if (callback != null) {
            callback.onCancel();
        }
    }

    public int dp(float value) {
        // Rounds to the nearest pixel: at density 2.625, dp(15) is 39.375 + 0.5, truncated to 39.
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
