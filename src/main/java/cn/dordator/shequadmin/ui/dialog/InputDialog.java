/*
 * Provides a bottom sheet with an EditText, a live remaining-character counter, and sure and
 * cancel buttons, all reported through InputerListener. setupDialog runs in every constructor: it
 * sets the window, finds the views, then binds clicks. The text watcher keeps overLimit and the
 * counter in step with the text. onClick validates on sure and saves the draft on cancel. show
 * restores cachedText and raises the keyboard, so a draft saved by cancel or by a successful sure
 * reappears until resetCachedText(true) clears it.
 */
package cn.dordator.shequadmin.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.utils.SimpleTextWatcher;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.utils.Utils;

import org.kymjs.kjframe.utils.StringUtils;

public class InputDialog extends Dialog implements android.view.View.OnClickListener {

    /**
     * Passed to requestWindowFeature.
     */
    public static final int NO_TITLE_FEATURE = Window.FEATURE_NO_TITLE;
    /**
     * Character budget; the counter shows how much of it remains.
     */
    public static final int MAX_LENGTH = 365;
    public int maxLength;
    public TextView sureButton, cancelButton, titleView;
    public TextView numberView;
    public EditText contentEdit;

    public Activity activity;
    public InputerListener listener;
    /**
     * Draft restored into the EditText on every show; it is written on cancel and after a
     * successful sure.
     */
    public String cachedText = "";
    /**
     * True while the text exceeds MAX_LENGTH; sure refuses to submit while it is set.
     */
    public boolean overLimit;

    public InputDialog(Context context) {
        super(context, R.style.MyAdminDialogStyle);
        // Only this constructor sets activity, which the cancel path passes to Utils.hideKeyboard;
        // the Context must be an Activity or this cast throws.
        this.activity = (Activity) context;
        setupDialog();
    }

    public InputDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setupDialog();
    }

    public InputDialog(Context context, int defStyle) {
        super(context, defStyle);
        setupDialog();
    }

    private void initViews() {
        sureButton = (TextView) findViewById(R.id.inputSure);
        titleView = (TextView) findViewById(R.id.inputTitle);
        cancelButton = (TextView) findViewById(R.id.inputCancle);
        numberView = (TextView) findViewById(R.id.inputNum);
        contentEdit = (EditText) findViewById(R.id.inputContent);
        numberView.setText(MAX_LENGTH + "");
        numberView.setTextColor(getContext().getResources().getColor(R.color.main_gray));
        // setText in show also fires this watcher, so the counter and overLimit follow restored
        // text as well as typing.
        contentEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Remaining count can go negative: with 370 characters it shows -5, sets overLimit
                // and switches to the highlight color; at exactly 365 it shows 0 and stays gray.
                numberView.setText((MAX_LENGTH - s.length()) + "");
                if ((MAX_LENGTH - s.length()) < 0) {
                    overLimit = true;
                    numberView.setTextColor(getContext().getResources().getColor(R.color.high_light));
                } else {
                    overLimit = false;
                    numberView.setTextColor(getContext().getResources().getColor(R.color.main_gray));
                }
            }
        });
    }

    private void initExtras() {
    }


    private void bindListeners() {
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public EditText getEditText() {
        return contentEdit;
    }

    public InputerListener getListener() {
        return listener;
    }

    public void setupDialog() {
        // Android requires the window feature to be requested before setContentView, so this order
        // must stay.
        requestWindowFeature(NO_TITLE_FEATURE);
        setContentView(R.layout.activity_input_dialog);
        Window dialogWindow = getWindow();
        dialogWindow.setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
        // Closing by an outside touch does not go through onClick, so cachedText is not updated
        // and onInputCancel is not called.
        setCanceledOnTouchOutside(true);
        // Views must be found before bindListeners attaches click handlers to them.
        initViews();
        initExtras();
        bindListeners();
    }

    public void resetCachedText(boolean reset) {
        if (reset) {
            cachedText = "";
        }
    }

    public void setTitleText(String text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    public void setInputerListener(InputerListener listener) {
        this.listener = listener;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.inputCancle:
                // Save the draft first so the next show restores it.
                cachedText = contentEdit.getText().toString();
                // Posted to the calling thread's Looper with a 100 ms delay, so the keyboard is
                // hidden after dismiss has run.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Utils.hideKeyboard(activity);
                    }
                }, 100);
                dismiss();
                if (listener != null) {
                    listener.onInputCancel();
                }
                break;
            case R.id.inputSure:
                // With no listener set, sure does nothing at all: no toast and no dismiss.
                if (listener != null) {
                    if (!overLimit) {
                        if (StringUtils.isEmpty(contentEdit.getText().toString())) {
                            ToastUtils.showThrottled(getContext(), "内容不可为空");
                        } else {
                            if (contentEdit.getText().toString().length() < 1) {
                                ToastUtils.showThrottled(getContext(), "请多说几句吧");
                            } else {
                                dismiss();
                                // The submitted text is cached as well; call resetCachedText(true)
                                // if the next show should start empty.
                                cachedText = contentEdit.getText().toString();
                                listener.onInputSure(this, contentEdit);
                            }
                        }
                    } else {
                        ToastUtils.showThrottled(getContext(), "吐槽的太多了啊");
                    }

                }
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        if (contentEdit != null) {
            // Caret goes to the end of the restored text, e.g. after 12 cached characters.
            contentEdit.setText(cachedText);
            contentEdit.setSelection(cachedText.length());
        }

        // Delayed by 100 ms on the calling thread's Looper, so the keyboard request runs after
        // show has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.showKeyboard(getContext(), contentEdit);
            }
        }, 100);
    }

    public interface InputerListener {
        /**
         * Called after the dialog is already dismissed; editText still holds the entered text.
         */
        void onInputSure(InputDialog dialog, EditText editText);

        void onInputCancel();
    }

}
