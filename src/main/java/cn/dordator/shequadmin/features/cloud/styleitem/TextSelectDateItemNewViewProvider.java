/*
 * Binds a date-range row and opens a DoubleTimeSelectDialog to pick the range. On bind, the label
 * shows "请选择日期" when value is empty, and otherwise the start, "至" and endDate on three lines. A
 * tap on the start box of a selectable row calls showTimeDialog. The dialog is built once, seeded
 * from the tapped item, and kept in timeDialog until it is dismissed, when the field is set back
 * to null. The dialog's callback writes the start into value and paramValue and the end into
 * endDate and endTime, then updates the label.
 */
package cn.dordator.shequadmin.features.cloud.styleitem;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.features.cloud.productNew.dialog.DoubleTimeSelectDialog;

import me.drakeet.multitype.ItemViewProvider;

public class TextSelectDateItemNewViewProvider extends ItemViewProvider<TextSelectDateItem, TextSelectDateItemNewViewProvider.ViewHolder> {
    /**
     * Set from the constructor's isSelectPlantCycle argument and passed as the last argument when
     * the dialog is built.
     */
    public boolean dialogFlag = false;
    public String startDate;
    public String endDate;
    public String placeholder = "";

    public DoubleTimeSelectDialog timeDialog;
    public Activity activity;
    /**
     * Overwritten on every bind, so these two fields hold the row bound last, not necessarily the
     * row that was tapped; the click path uses the item and holder captured in onBindViewHolder
     * instead.
     */
    public TextSelectDateItem item;
    public ViewHolder holder;


    /**
     * Leaves dialogFlag false.
     */
    public TextSelectDateItemNewViewProvider(Activity activity) {
        this(activity, false);
    }

    public TextSelectDateItemNewViewProvider(Activity activity, boolean isSelectPlantCycle) {
        this.activity = activity;
        this.dialogFlag = isSelectPlantCycle;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @NonNull TextSelectDateItem item) {
        this.item = item;
        this.holder = holder;
        if (item.isSelected()) {
            // The listener captures this bind's item and holder, so showTimeDialog edits the
            // tapped row even after the item and holder fields have moved on.
            TextSelectDateItemNewViewProvider.ViewHolder.getStartBox(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTimeDialog(item, holder);
                }
            });
            TextSelectDateItemNewViewProvider.ViewHolder.getStartTime(holder).setTextColor(AppContext.getAppResources().getColor(R.color.content_color_gray));
            TextSelectDateItemNewViewProvider.ViewHolder.getStartIcon(holder).setVisibility(View.VISIBLE);
        } else {
            // Recycled holders must lose any listener from an earlier selectable row, or a
            // read-only date row would still open the dialog.
            TextSelectDateItemNewViewProvider.ViewHolder.getStartBox(holder).setOnClickListener(null);
            TextSelectDateItemNewViewProvider.ViewHolder.getStartTime(holder).setTextColor(AppContext.getAppResources().getColor(R.color.edit_content_color));
            TextSelectDateItemNewViewProvider.ViewHolder.getStartIcon(holder).setVisibility(View.GONE);
        }

        if (item.value.isEmpty()) {
            TextSelectDateItemNewViewProvider.ViewHolder.getStartTime(holder).setText("请选择日期");

        } else {
            // item.value serves as the start date. Example: value "2024-01-01" and endDate
            // "2024-01-31" give "2024-01-01\n 至\n2024-01-31".
            TextSelectDateItemNewViewProvider.ViewHolder.getStartTime(holder).setText(item.value + "\n" + " 至" + "\n" + item.endDate);
        }

        if (item.showStar) {
            TextSelectDateItemNewViewProvider.ViewHolder.getStartTitle(holder).setText(" " + item.title);
            TextSelectDateItemNewViewProvider.ViewHolder.getStarIcon(holder).setVisibility(View.VISIBLE);
        } else {
            TextSelectDateItemNewViewProvider.ViewHolder.getStartTitle(holder).setText(item.title);
            TextSelectDateItemNewViewProvider.ViewHolder.getStarIcon(holder).setVisibility(View.GONE);
        }

        setItemVisibility(holder, !item.readOnly);
    }


    @NonNull
    @Override
    public TextSelectDateItemNewViewProvider.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_text_select_time_item_new, parent, false);
        return new TextSelectDateItemNewViewProvider.ViewHolder(root);
    }

    /**
     * startDate and endDate are copied from the item on every call, but they only reach the dialog
     * when a new one is built. A dialog that has not yet been dismissed is reused with the values
     * and callback it was built with.
     */
    public void showTimeDialog(final TextSelectDateItem item, final TextSelectDateItemNewViewProvider.ViewHolder holder) {
        startDate = item.value;
        endDate = item.endDate;
        if (timeDialog == null) {
            // "2000-01-01" is passed as a fixed first argument after the activity, followed by the
            // item's current range, its paramKey and dialogFlag.
            timeDialog = new DoubleTimeSelectDialog(activity, "2000-01-01", startDate, endDate, item.paramKey, dialogFlag);
            timeDialog.setOnDateSelectFinished(new DoubleTimeSelectDialog.OnDateSelectFinished() {
                @Override
                public void onDateSelected(String dateDes, String startDate, String endDate) {
                    // The callback's parameters shadow the provider's startDate and endDate
                    // fields; only the item and the captured holder's label are changed here.
                    item.value = startDate;
                    item.paramValue = startDate;
                    item.endDate = endDate;
                    item.endTime = endDate;

                    // The label is written directly instead of through a rebind, so it changes at
                    // once; the item fields set above make the next bind show the same range.
                    ViewHolder.getStartTime(holder).setText(startDate + "\n" + "至" + "\n" + endDate);
                }
            });
            timeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Dropping the reference makes the next tap build a fresh dialog from the
                    // tapped item's current values.
                    timeDialog = null;
                }
            });
        }
        // Guards against a second tap while the dialog is open. selectStartTime is called before
        // each show.
        if (!timeDialog.isShowing()) {
            timeDialog.selectStartTime();
            timeDialog.show();
        }

    }

    /**
     * Looks up the row views once in the constructor, and keeps the root view in rootView. The
     * static getters return them for bind and the dialog callback.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        public final TextView startTime;

        @NonNull
        public final ImageView startIcon;

        @NonNull
        public final LinearLayout startBox;

        @NonNull
        public final TextView startTitle;

        public static TextView getStartTime(TextSelectDateItemNewViewProvider.ViewHolder ins) {
            return ins.startTime;
        }

        @NonNull
        public final View rootView;

        public static ImageView getStartIcon(TextSelectDateItemNewViewProvider.ViewHolder ins) {
            return ins.startIcon;
        }

        public static LinearLayout getStartBox(TextSelectDateItemNewViewProvider.ViewHolder ins) {
            return ins.startBox;
        }

        public static TextView getStartTitle(TextSelectDateItemNewViewProvider.ViewHolder ins) {
            return ins.startTitle;
        }

        @NonNull
        public final ImageView starIcon;

        public static ImageView getStarIcon(ViewHolder ins) {
            return ins.starIcon;
        }

        public ViewHolder(@NonNull View root) {
            super(root);
            this.rootView = root;
            startTitle = root.findViewById(R.id.tv_time_start_title);
            startBox = root.findViewById(R.id.ll_time_start_box);
            startTime = root.findViewById(R.id.tv_time_start);
            startIcon = root.findViewById(R.id.iv_time_start);
            starIcon = root.findViewById(R.id.img_star);

        }
    }


}
