/*
 * Shows a start/end date pair for a TextSelectDateItem in a list row and lets the user pick either
 * side with a date or date-time picker. onBindViewHolder fills the row and, when the item is
 * selectable, attaches tap handlers that record the tapped item and holder and then call
 * launchDatePicker. launchDatePicker works out the picker's starting value and opens the picker.
 * Its callback checks the choice against the other side before writing it back to the item and the
 * row. Start and end are told apart by a type code: 1 for start, 2 for end.
 */
package cn.dordator.shequadmin.features.cloud.styleitem;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.utils.DateUtils;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.widget.pickview.popwindow.DatePickerPopWin;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import me.drakeet.multitype.ItemViewProvider;

import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * Binds a start/end date pair. Only the most recently bound or tapped item and holder are kept in these
 * fields, and the picker callbacks read and write through them.
 */
public class TextSelectDateItemViewProvider extends ItemViewProvider<TextSelectDateItem, TextSelectDateItemViewProvider.ViewHolder> {
    /**
     * Used to reach the input method service and the window for hiding the keyboard, and as the
     * host for the pickers and toasts.
     */
    public Activity activity;
    public TextSelectDateItem currentItem;
    public ViewHolder currentHolder;

    public TextSelectDateItemViewProvider(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        View root = layoutInflater.inflate(R.layout.item_text_select_time_item, viewGroup, false);
        ViewHolder holder = new ViewHolder(root);
        return holder;
    }

    /**
     * Looks up each row view once so binding needs no further findViewById calls; each id must
     * exist in item_text_select_time_item, or the matching field ends up null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        public final View rootView;
        @NonNull
        public final TextView startTitle;
        @NonNull
        public final LinearLayout startBox;
        @NonNull
        public final TextView startTime;
        @NonNull
        public final ImageView startIcon;
        @NonNull
        public final TextView endTitle;
        @NonNull
        public final LinearLayout endBox;
        @NonNull
        public final TextView endTime;
        @NonNull
        public final ImageView endIcon;

        public ViewHolder(View root) {
            super(root);
            this.rootView = root;
            this.startTitle = root.findViewById(R.id.tv_time_start_title);
            this.startBox = root.findViewById(R.id.ll_time_start_box);
            this.startTime = root.findViewById(R.id.tv_time_start);
            this.startIcon = root.findViewById(R.id.iv_time_start);
            this.endTitle = root.findViewById(R.id.tv_time_end_title);
            this.endBox = root.findViewById(R.id.ll_time_end_box);
            this.endTime = root.findViewById(R.id.tv_time_end);
            this.endIcon = root.findViewById(R.id.iv_time_end);

        }
    }

    /**
     * Records the item and holder as current before anything else, because the title and time
     * lines further down read currentItem rather than the parameter.
     */
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, @NonNull final TextSelectDateItem textSelectDateItem) {
        currentItem = textSelectDateItem;
        currentHolder = viewHolder;
        // isSelected decides whether the row is editable: true gives gray text, visible icons and
        // tap handlers; false clears the handlers so a recycled holder keeps no taps from an
        // earlier item.
        if (textSelectDateItem.isSelected()) {
            //设置选时间框状态
            viewHolder.startTime.setTextColor(AppContext.getAppResources().getColor(R.color.content_color_gray));
            viewHolder.startIcon.setVisibility(View.VISIBLE);
            viewHolder.startBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The fields are set again on tap because a later bind of another row may have
                    // overwritten them, and the picker callback writes through them.
                    currentItem = textSelectDateItem;
                    currentHolder = viewHolder;
                    // Start side: opens at the start value and is checked against the end date;
                    // position is passed as the month offset, but type 1 does not use it.
                    launchDatePicker(currentItem.value,currentItem.endDate,1,currentItem.position,currentItem.withTime);
                }
            });
            //设置结束时间状态
            viewHolder.endTime.setTextColor(AppContext.getAppResources().getColor(R.color.content_color_gray));
            viewHolder.endIcon.setVisibility(View.VISIBLE);
            viewHolder.endBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    currentItem = textSelectDateItem;
                    currentHolder = viewHolder;
                    // End side: the start value is the comparison value, and position is the
                    // number of months added to build the starting value.
                    launchDatePicker(currentItem.endDate,currentItem.value,2,currentItem.position,currentItem.withTime);
                }
            });
        } else {
            //移除选时间框点击事件
            viewHolder.endBox.setOnClickListener(null);
            viewHolder.startBox.setOnClickListener(null);
            viewHolder.startTime.setTextColor(AppContext.getAppResources().getColor(R.color.edit_content_color));
            viewHolder.startIcon.setVisibility(View.GONE);
            viewHolder.endTime.setTextColor(AppContext.getAppResources().getColor(R.color.edit_content_color));
            viewHolder.endIcon.setVisibility(View.GONE);
        }

        // The end label is taken from the item's startDate field, while the start label uses
        // title.
        viewHolder.startTitle.setText(" " + currentItem.title);
        viewHolder.startTime.setText(currentItem.value);
        viewHolder.endTitle.setText(" " + currentItem.startDate);
        viewHolder.endTime.setText(currentItem.endDate);

        // Both titles share one Drawable with 10dp square bounds; setCompoundDrawables draws with
        // the bounds as set, and the else branch clears the star from a recycled holder.
        if (textSelectDateItem.showStar) {
            Drawable star = AppContext.getInstance().getResources().getDrawable(R.drawable.star);
            star.setBounds(0, 0, DensityUtils.dip2px(AppContext.getInstance(), 10), DensityUtils.dip2px(AppContext.getInstance(), 10));
            viewHolder.startTitle.setCompoundDrawables(star, null, null, null);
            viewHolder.endTitle.setCompoundDrawables(star, null, null, null);
        } else {
            viewHolder.startTitle.setCompoundDrawables(null, null, null, null);
            viewHolder.endTitle.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * type 1 is the start side and 2 the end side; monthNumber only matters for type 2, and
     * compareTime is the opposite side's value, used for the end side's starting value and for the
     * order check.
     */
    private void launchDatePicker(final String value,final String compareTime,final int type, final int monthNumber, final boolean withTime) {
        //必须先隐藏软键盘
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
        // The decor view's window token is used, so no particular focused view has to be found.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        String tempValue = value;
        // When StringUtils.isEmpty(value) holds, the picker's initial value comes from the current time.
        if (StringUtils.isEmpty(value) ) {
            Date now = new Date();
            // Same pattern as the end-side value below, so both starting values share one format.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

            tempValue = sdf.format(now);
        }
        // For the start side, the starting value is left as computed above.
        switch (type){
            case 1:
                break;
            case 2:
                // The end picker's starting value is always recomputed from the start value plus
                // monthNumber months. When there is no start value, it uses the end value or the
                // current time instead, so an existing end value is never opened as is.
                long startTime = 0L;
                if(!StringUtils.isEmpty(compareTime)){
                    startTime = DatePickerPopWin.parseDateToMillis(compareTime);
                }else{
                    startTime = DatePickerPopWin.parseDateToMillis(tempValue);
                }
                Calendar calendar = Calendar.getInstance(Locale.CHINA);
                calendar.setTimeInMillis(startTime);
                // Calendar is lenient, so a month past December rolls into the next year: month
                // index 10 plus 3 gives 13, which normalizes to index 1 of the following year; a
                // day missing from the target month spills into the month after.
                calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + monthNumber);
                Date date = calendar.getTime();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                tempValue = sdf.format(date);
                break;
        }

        final String finalTempValue = tempValue;
        // withTime chooses the date-time picker over the date-only one; both callbacks run the
        // same check and the same writes.
        if(withTime){
            DateUtils.showDateTimePicker(activity, "选择日期", finalTempValue, new DateUtils.ChoseDateListener2() {
                @Override
                public void onDateChosen(long time, String finalTime) {
                    // With an empty compareTime there is nothing to check, so any choice is
                    // accepted; otherwise a start after the end, or an end before the start, is
                    // refused, while equal times pass.
                    boolean isExceed = false;
                    if(!StringUtils.isEmpty(compareTime)){
                        isExceed = type == 1 ? DatePickerPopWin.parseDateToMillis(compareTime) < time : DatePickerPopWin.parseDateToMillis(compareTime) > time;
                    }
                    if (!isExceed) {
                        switch (type) {
                            case 1:
                                // value and paramValue both take the picked string, and the
                                // holder's view is updated directly without a rebind.
                                currentItem.value = finalTime;
                                currentItem.paramValue = finalTime;
                                currentHolder.startTime.setText(finalTime);
                                break;
                            case 2:
                                // The end choice goes into both endDate and endTime.
                                currentItem.endDate = finalTime;
                                currentItem.endTime = finalTime;
                                currentHolder.endTime.setText(finalTime);
                                break;
                        }
                    } else {

                        // On refusal nothing is written; the message depends on which side was
                        // tapped.
                        ToastUtils.showToast(activity, type == 1 ? "有效开始时间要小于结束时间" : "有效结束时间要大于开始时间");
                    }
                }
            });
        }else{
            DateUtils.showDatePickerWithTitle(activity, "选择日期", finalTempValue, new DateUtils.ChoseDateListener2() {
                @Override
                public void onDateChosen(long time, String finalTime) {
                    boolean isExceed = false;
                    if (!StringUtils.isEmpty(compareTime)) {
                        isExceed = type == 1 ? DatePickerPopWin.parseDateToMillis(compareTime) < time : DatePickerPopWin.parseDateToMillis(compareTime) > time;
                    }
                    if (!isExceed) {
                        switch (type) {
                            case 1:
                                currentItem.value = finalTime;
                                currentItem.paramValue = finalTime;
                                currentHolder.startTime.setText(finalTime);
                                break;
                            case 2:
                                currentItem.endDate = finalTime;
                                currentItem.endTime = finalTime;
                                currentHolder.endTime.setText(finalTime);
                                break;
                        }
                    } else {

                        ToastUtils.showToast(activity, type == 1 ? "有效开始时间要小于结束时间" : "有效结束时间要大于开始时间");
                    }
                }
            });
        }
    }
}
