package cn.dordator.shequadmin.features.cloud.styleitem;

import android.app.Activity;
import android.content.Context;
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

import me.drakeet.multitype.ItemViewProvider;

import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * Row with a start date and an end date, each opening a picker. A pick that would put the start
 * after the end is refused.
 */
public class TextSelectTimeItemViewProvider extends ItemViewProvider<TextSelectTimeItem, TextSelectTimeItemViewProvider.ViewHolder> {
    public Activity activity;
    /**
     * Set on every bind and on each tap, so the click handlers and the date callback act on the
     * tapped row.
     */
    public TextSelectTimeItem item;
    public ViewHolder holder;

    public TextSelectTimeItemViewProvider(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_text_select_time_item, parent, false);
        ViewHolder holder = new ViewHolder(root);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final TextSelectTimeItem item) {
        this.item = item;
        this.holder = holder;
        // Selected items get clickable boxes and visible icons. Otherwise both listeners are
        // cleared so a recycled holder cannot open a picker for its former item.
        if (item.isSelected()) {
            holder.getStartValueView(holder).setTextColor(AppContext.getAppResources().getColor(
                    R.color.content_color_gray));
            holder.getStartIcon(holder).setVisibility(View.VISIBLE);
            holder.getStartBox(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 1 edits the start with the end as its bound. Type 2 passes the two
                    // dates the other way round.
                    TextSelectTimeItemViewProvider.this.item = item;
                    TextSelectTimeItemViewProvider.this.holder = holder;
                    openDatePicker(TextSelectTimeItemViewProvider.this, TextSelectTimeItemViewProvider.this.item.value,
                            TextSelectTimeItemViewProvider.this.item.endValue, 1);
                }
            });
            holder.getEndValueView(holder).setTextColor(AppContext.getAppResources().getColor(
                    R.color.content_color_gray));
            holder.getEndIcon(holder).setVisibility(View.VISIBLE);
            holder.getEndBox(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextSelectTimeItemViewProvider.this.item = item;
                    TextSelectTimeItemViewProvider.this.holder = holder;
                    openDatePicker(TextSelectTimeItemViewProvider.this, TextSelectTimeItemViewProvider.this.item.endValue,
                            TextSelectTimeItemViewProvider.this.item.value, 2);
                }
            });
        } else {
            holder.getEndBox(holder).setOnClickListener(null);
            holder.getStartBox(holder).setOnClickListener(null);
            //设置查看状态的样式
            holder.getStartValueView(holder).setTextColor(AppContext.getAppResources().getColor(
                    R.color.edit_content_color));
            holder.getStartIcon(holder).setVisibility(View.GONE);
            holder.getEndValueView(holder).setTextColor(AppContext.getAppResources().getColor(
                    R.color.edit_content_color));
            holder.getEndIcon(holder).setVisibility(View.GONE);
        }
        //设置值
        if (item.showStar) {
            //设置star样式
            holder.getStartTitleView(holder).setText(" " + this.item.title);
            holder.getStartValueView(holder).setText(this.item.value);
            // The leading space keeps the title text apart from the star drawable set below.
            holder.getEndTitleView(holder).setText(" " + this.item.endTitle);
            holder.getEndValueView(holder).setText(this.item.endValue);
            // One drawable instance serves both titles, so its bounds are set once.
            Drawable drawable = AppContext.getInstance().getResources().getDrawable(R.drawable.star);
            // 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, DensityUtils.dip2px(AppContext.getInstance(), 10f), DensityUtils.dip2px(AppContext.getInstance(), 10f));
            holder.getEndTitleView(holder).setCompoundDrawables(drawable, null, null, null);
            holder.getStartTitleView(holder).setCompoundDrawables(drawable, null, null, null);
        } else {
            holder.getStartTitleView(holder).setText(this.item.title);
            holder.getStartValueView(holder).setText(this.item.value);
            holder.getEndTitleView(holder).setText(this.item.endTitle);
            holder.getEndValueView(holder).setText(this.item.endValue);
            // Clears stars a recycled holder may carry from an item with showStar.
            holder.getEndTitleView(holder).setCompoundDrawables(null, null, null, null);
            holder.getStartTitleView(holder).setCompoundDrawables(null, null, null, null);
        }
        setItemVisibility(holder, !(item.readOnly));
    }

    /**
     * Static entry that forwards to the picker. startDateStr is the date being edited and
     * endDateStr the other end of the range.
     */
    public static void openDatePicker(TextSelectTimeItemViewProvider textSelectTimeItemViewProvider, String startDateStr, final String endDateStr, final int type) {
        textSelectTimeItemViewProvider.showDatePicker(startDateStr, endDateStr, type);
    }

    private void showDatePicker(final String currentDate, final String otherDate, final int type) {
        // Hides the soft keyboard of the activity's window before the picker shows. activity must
        // be set here, as nothing checks it for null.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        DateUtils.ChoseDateListener2 listener = new DateUtils.ChoseDateListener2() {
            @Override
            public void onDateChosen(long longTime, String date) {
                // The ordering check is skipped when StringUtils.isEmpty holds for otherDate. Type 1
                // refuses a start later than the end, and any other type refuses an end earlier
                // than the start; equal times pass. For example, if the end parses to 5000 ms and
                // the picked start is 6000 ms, a toast shows and nothing is stored.
                if (!StringUtils.isEmpty(otherDate) && (type == 1 ? DatePickerPopWin.parseDateToMillis(otherDate) < longTime : DatePickerPopWin.parseDateToMillis(otherDate) > longTime)) {
                    ToastUtils.showToast(getActivity(TextSelectTimeItemViewProvider.this), type == 1 ? "接待开始时间要小于结束时间" : "接待结束时间要大于开始时间");
                    return;
                }
                // Type 1 writes the start into value and paramValue; type 2 writes the end into
                // endValue and remarkValue. Each also updates the matching text view of the stored
                // holder.
                switch (type) {
                    case 1:
                        TextSelectTimeItemViewProvider.getHolder(TextSelectTimeItemViewProvider.this).getStartValueView(holder).setText(date);
                        TextSelectTimeItem textSelectTimeItem = getItem(TextSelectTimeItemViewProvider.this);
                        getItem(TextSelectTimeItemViewProvider.this).value = date;
                        textSelectTimeItem.paramValue = date;
                        break;
                    case 2:
                        TextSelectTimeItem textSelectTimeItemProvider = getItem(TextSelectTimeItemViewProvider.this);
                        getItem(TextSelectTimeItemViewProvider.this).endValue = date;
                        textSelectTimeItemProvider.remarkValue = date;
                        getHolder(TextSelectTimeItemViewProvider.this).getEndValueView(holder).setText(date);
                        break;
                }
            }
        };
        DateUtils.showTimePicker(activity, "选择时间", currentDate, listener, true);
    }

    /**
     * Static accessors used from the anonymous listeners.
     */
    public static Activity getActivity(TextSelectTimeItemViewProvider textSelectTimeItemViewProvider) {
        return textSelectTimeItemViewProvider.activity;
    }

    public static ViewHolder getHolder(TextSelectTimeItemViewProvider textSelectTimeItemViewProvider) {
        return textSelectTimeItemViewProvider.holder;
    }

    public static TextSelectTimeItem getItem(TextSelectTimeItemViewProvider textSelectTimeItemViewProvider) {
        return textSelectTimeItemViewProvider.item;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        public final TextView startValueView;
        @NonNull
        public final ImageView startIcon;
        @NonNull
        public final LinearLayout startBox;
        @NonNull
        public final TextView startTitleView;
        @NonNull
        public final TextView endValueView;
        @NonNull
        public final ImageView endIcon;
        @NonNull
        public final LinearLayout endBox;
        @NonNull
        public final TextView endTitleView;

        /**
         * The same view as the inherited itemView, kept again as a field.
         */
        @NonNull
        public final View itemView;

        /**
         * Ids must exist in item_text_select_time_item. The lookups run once per inflated row.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            startTitleView = itemView.findViewById(R.id.tv_time_start_title);
            startBox = itemView.findViewById(R.id.ll_time_start_box);
            startValueView = itemView.findViewById(R.id.tv_time_start);
            startIcon = itemView.findViewById(R.id.iv_time_start);
            endTitleView = itemView.findViewById(R.id.tv_time_end_title);
            endBox = itemView.findViewById(R.id.ll_time_end_box);
            endValueView = itemView.findViewById(R.id.tv_time_end);
            endIcon = itemView.findViewById(R.id.iv_time_end);
        }

        public static TextView getStartValueView(ViewHolder holder) {
            return holder.startValueView;
        }

        public static ImageView getStartIcon(ViewHolder holder) {
            return holder.startIcon;
        }

        public static LinearLayout getStartBox(ViewHolder holder) {
            return holder.startBox;
        }

        public static TextView getEndValueView(ViewHolder holder) {
            return holder.endValueView;
        }

        public static ImageView getEndIcon(ViewHolder holder) {
            return holder.endIcon;
        }

        public static LinearLayout getEndBox(ViewHolder holder) {
            return holder.endBox;
        }

        public static TextView getStartTitleView(ViewHolder holder) {
            return holder.startTitleView;
        }

        public static TextView getEndTitleView(ViewHolder holder) {
            return holder.endTitleView;
        }
    }
}
