/*
 * Builds an action sheet dialog in code and shows it at the bottom of the screen at full width.
 * builder must run first because it creates the dialog and the item container; the other setters
 * use the dialog. Items accumulate in sheetItems and become rows only in show. A tap on a row sets
 * itemChosen, dismisses, and then calls that item's listener. The dialog's own dismiss listener
 * passes the dismissal on to the caller's listener only when no item was chosen, and then clears
 * the flag.
 */
package cn.dordator.shequadmin.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * iOS style bottom sheet: a rounded block of items above a separate cancel row. Items are numbered
 * from 1 in the order they are added, and a tap reports that number and closes the sheet.
 */
public class ActionSheetDialog {
    /**
     * Used for views and for the dp conversion; nothing here checks it for null.
     */
    public Context context;
    /**
     * Null until builder runs, so setCancelable, setCanceledOnTouchOutside and show fail before
     * that call.
     */
    public Dialog dialog;
    public LinearLayout itemLayout;
    public TextView cancelView;
    /**
     * Kept across show calls, so items added after a first show appear on the next one.
     */
    public List<SheetItem> sheetItems = new ArrayList<>();
    /**
     * Called only from the dialog's own dismiss listener installed in builder, and only when no
     * item was chosen.
     */
    public DialogInterface.OnDismissListener dismissListener;
    /**
     * Set when an item was chosen. The dismissal that follows a choice is not reported to the
     * dismiss listener, which callers use to learn that the sheet closed without a choice.
     */
    public boolean itemChosen;

    /**
     * Stores the context only; no views exist yet.
     */
    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    /**
     * Builds the dialog. It must be called before any other method.
     */
    public ActionSheetDialog builder() {
        int padding = dp(10);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        // A minimum width of the full display width, together with the window's MATCH_PARENT
        // width, makes the sheet span the screen.
        root.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);

        // The items sit in a ScrollView so that a long list can scroll while the cancel row stays
        // below it.
        ScrollView scrollView = new ScrollView(context);
        itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        itemLayout.setBackground(roundBackground());
        scrollView.addView(itemLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // The cancel row uses the same blue as SheetItemColor.Blue.
        cancelView = createRow("取消", Color.parseColor("#037BFF"));
        cancelView.setBackground(roundBackground());
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses without setting itemChosen, so the caller's dismiss listener is told
                // the sheet closed without a choice.
                dialog.dismiss();
            }
        });
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                dp(45));
        cancelParams.topMargin = padding;
        root.addView(cancelView, cancelParams);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (!itemChosen && dismissListener != null) {
                    dismissListener.onDismiss(d);
                }
                // Cleared after each dismissal so that the next showing starts with no choice
                // recorded.
                itemChosen = false;
            }
        });
        Window window = dialog.getWindow();
        // A transparent window background lets the rounded white blocks and the gaps between them
        // show.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Bottom gravity together with x = 0 and y = 0 places the sheet flush with the bottom
        // edge.
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Only stored; it is not installed on the dialog directly.
     */
    public ActionSheetDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    /**
     * Adds no view; the row is created when show runs.
     */
    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
        sheetItems.add(new SheetItem(strItem, color, listener));
        return this;
    }

    public void show() {
        // Rows are rebuilt on each show from the current list.
        setSheetItems();
        dialog.show();
    }

    private void setSheetItems() {
        // Clears rows from an earlier show so that they are not duplicated.
        itemLayout.removeAllViews();
        for (int i = 0; i < sheetItems.size(); i++) {
            // 1-based and captured per row: the third item added reports 3.
            final int index = i + 1;
            final SheetItem sheetItem = sheetItems.get(i);
            // A 1 px divider goes before every row except the first.
            if (i > 0) {
                View divider = new View(context);
                divider.setBackgroundColor(Color.parseColor("#E5E5E5"));
                itemLayout.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            // An item added without a colour is drawn in Blue.
            SheetItemColor color = sheetItem.color == null ? SheetItemColor.Blue : sheetItem.color;
            TextView textView = createRow(sheetItem.name, Color.parseColor(color.getName()));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before dismiss, so the dismiss listener sees the choice whenever it
                    // runs.
                    itemChosen = true;
                    dialog.dismiss();
                    if (sheetItem.itemClickListener != null) {
                        sheetItem.itemClickListener.onSheetItemClick(index);
                    }
                }
            });
            itemLayout.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(45)));
        }
    }

    private TextView createRow(String text, int color) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setTextColor(color);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    private GradientDrawable roundBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(dp(8));
        return drawable;
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, so 28 px.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static class SheetItem {
        public String name;
        public OnSheetItemClickListener itemClickListener;
        public SheetItemColor color;

        public SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
            this.name = name;
            this.color = color;
            this.itemClickListener = itemClickListener;
        }
    }

    public enum SheetItemColor {
        /**
         * The names are hex colours that setSheetItems passes to Color.parseColor.
         */
        Blue("#037BFF"), Red("#FD4A2E");

        public String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public interface OnSheetItemClickListener {
        /**
         * @param which 1-based position of the item in the order it was added
         */
        void onSheetItemClick(int which);
    }
}
