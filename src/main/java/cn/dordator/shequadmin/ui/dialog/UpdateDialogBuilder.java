/*
 * Shows an update prompt with scrollable content text and sure and cancel buttons. Callers usually
 * get one shared dialog from getInstance, which keeps it in static fields keyed by Context.
 * forceUpdate hides the cancel button and swallows the back key. Either button reports through
 * UpdateClickListener and then dismisses, but only when a listener is set. When the window is
 * detached, the static references are cleared, so the next getInstance builds a fresh dialog.
 */
package cn.dordator.shequadmin.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.widget.dialog.NiftyDialogBuilder;
import cn.dordator.shequadmin.widget.fancybuttons.FancyButton;

public class UpdateDialogBuilder extends Dialog implements DialogInterface {

    public TextView contentView;
    public FancyButton sureButton, cancelButton;
    public UpdateClickListener clickListener;
    /**
     * Boxed flag; getInstance always sets it, and onKeyDown unboxes it on every key press.
     */
    public Boolean forceUpdate;
    /**
     * Shared between calls, replaced whenever getInstance receives a different Context, and
     * cleared once its window is removed.
     */
    public static UpdateDialogBuilder instance;
    /**
     * Context of the current shared instance; it is written after every getInstance call and
     * cleared together with instance.
     */
    public static Context context;

    public UpdateDialogBuilder(Context context, int theme) {
        super(context, theme);
        initView();
    }

    public UpdateDialogBuilder(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    public UpdateDialogBuilder(Context context) {
        super(context);
        initView();
    }

    public static UpdateDialogBuilder getInstance(Context ctx, boolean forceUpdate) {
        // Double-checked: the outer test skips the lock when the cached dialog already belongs to
        // ctx, and the inner test repeats it under the lock. The lock is NiftyDialogBuilder.class,
        // the same object onDetachedFromWindow uses.
        if (instance == null || !context.equals(ctx)) {
            synchronized (NiftyDialogBuilder.class) {
                if (instance == null || !context.equals(ctx)) {
                    instance = new UpdateDialogBuilder(ctx, R.style.dialog_untran);
                }
            }
        }

        // Set after the lock is released and also when the instance is reused, so it always names
        // the Context that got the current instance.
        context = ctx;
        instance.setForceUpdate(forceUpdate);
        return instance;
    }

    private void initView() {
        View view = View.inflate(getContext(), R.layout.update_dialog, null);
        view.findViewById(R.id.main_view);
        contentView = (TextView) view.findViewById(R.id.update_content);
        sureButton = (FancyButton) view.findViewById(R.id.updata_sure);
        cancelButton = (FancyButton) view.findViewById(R.id.updata_cancle);

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, the buttons neither call back nor dismiss.
                if (clickListener != null) {
                    clickListener.onSureClick();
                    dismiss();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onCancelClick();
                    dismiss();
                }
            }
        });
        setContentView(view);
    }

    public Boolean getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(Boolean forceUpdate) {
        if (cancelButton != null) {
            // Passing false makes the cancel button visible again. A null
            // value throws when unboxed.
            if (forceUpdate) {
                cancelButton.setVisibility(View.GONE);
            } else {
                cancelButton.setVisibility(View.VISIBLE);
            }
        }
        this.forceUpdate = forceUpdate;
    }

    public UpdateDialogBuilder setClickListener(UpdateClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public UpdateDialogBuilder setContent(String content) {
        contentView.setText(content);
        // Lets content longer than the TextView scroll inside it.
        contentView.setMovementMethod(new ScrollingMovementMethod());
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Makes the window fill the screen in both directions once the dialog is created.
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        synchronized (NiftyDialogBuilder.class) {
            // Clears the statics only if this dialog is still the shared one; an older dialog,
            // replaced when a new Context arrived, detaching later does not wipe the newer one.
            if (instance == this) {
                instance = null;
                context = null;
            }
        }
    }

    @Override
    public void show() {
        // Calling getInstance(...).show() again while the dialog is visible does nothing.
        if (!isShowing()) {
            super.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key while an update is forced; any other key, or back when not forced,
        // gets the default handling.
        if (forceUpdate && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public interface UpdateClickListener {
        void onSureClick();

        void onCancelClick();
    }

}
