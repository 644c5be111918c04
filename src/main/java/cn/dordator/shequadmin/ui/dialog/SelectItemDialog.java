/*
 * Shows a bottom sheet with one non-cyclic WheelView of strings plus cancel and confirm buttons.
 * Only the constructor that takes a list fills the wheel; the others leave items null, so
 * bindItems sets no adapter. Callers read the choice by index or by value and attach their own
 * button listeners, which must also dismiss the dialog.
 */
package cn.dordator.shequadmin.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.widget.time.ScreenInfo;
import cn.dordator.shequadmin.widget.time.StringWheelAdapter;
import cn.dordator.shequadmin.widget.time.WheelView;

import java.util.ArrayList;

/**
 * @ClassName: SelectItemDialog
 * @Description: 自定义列表选择器
 */
public class SelectItemDialog extends Dialog {
    /**
     * Height in pixels from ScreenInfo, used only to size the wheel text.
     */
    public int screenHeight;
    public WheelView wheelView;
    public Button cancelButton;
    public Button confirmButton;
    public ArrayList<String> items;

    public SelectItemDialog(Context context, boolean cancelable,
                            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    public SelectItemDialog(Context context) {
        super(context, R.style.MyAdminDialogStyle);
        initView(context);
    }

    public SelectItemDialog(Context context, ArrayList<String> items) {
        super(context, R.style.MyAdminDialogStyle);
        this.items = items;
        initView(context);
    }

    private void initConfig() {
    }

    private void initView(Context context) {
        // The Context must be an Activity for ScreenInfo; any other Context fails the cast.
        ScreenInfo screenInfo = new ScreenInfo((Activity) context);
        screenHeight = screenInfo.getHeight();
        LayoutInflater inflater = LayoutInflater.from(context);
        View mainView = inflater.inflate(R.layout.selectitem, null);
        setContentView(mainView);
        wheelView = (WheelView) mainView.findViewById(R.id.item);
        cancelButton = (Button) mainView.findViewById(R.id.chose_cancel);
        confirmButton = (Button) mainView.findViewById(R.id.chose_position);

        Window dialogWindow = getWindow();
        dialogWindow.setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
        initConfig();
        // Runs after the views are found and screenHeight is set, both of which bindItems uses.
        bindItems();
        initListeners();
    }

    private void initListeners() {

    }

    private void bindItems() {
        if (items != null) {
            StringWheelAdapter adapter = new StringWheelAdapter(items);
            wheelView.setAdapter(adapter);
            wheelView.setCyclic(false);
            wheelView.setLabel("");
            // Integer division truncates before scaling: height 1920 gives 19 * 3 = 57, and 1999
            // gives the same 57.
            int s = screenHeight / 100 * 3;
            wheelView.textSize = s;
        }
    }

    /**
     * Index into items as passed in; the wheel is not cyclic, so it stays within the list bounds.
     */
    public int getSelectedIndex() {
        return wheelView.getCurrentItem();
    }

    public String getSelectedItem() {
        // Requires the list constructor; with items null this throws a NullPointerException.
        return items.get(wheelView.getCurrentItem());
    }

    /**
     * Neither button dismisses the dialog here, so the supplied listener must.
     */
    public void setCancelClickListener(View.OnClickListener clickListener) {
        cancelButton.setOnClickListener(clickListener);
    }

    public void setConfirmClickListener(View.OnClickListener clickListener) {
        confirmButton.setOnClickListener(clickListener);
    }

}
