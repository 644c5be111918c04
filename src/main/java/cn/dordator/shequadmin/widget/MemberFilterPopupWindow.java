/*
 * Builds a full-screen filter popup whose menu container gets one radio-button group per
 * FilterMenuItem, plus an optional keyword field and an optional start/end date pair. Every choice
 * is written into the shared filterParams map under the item's key, "keyword", "start_at" or
 * "end_at". The confirm and reset buttons hand that map to the FilterMenuListener and then
 * dismiss. createPopup must run first: it inflates contentView and creates popupWindow, and
 * addSearchInput, addTimeFilter and both show methods use these. A click that reaches the root
 * content view also dismisses, and dismiss reports onDismiss only if the window was showing.
 */
package cn.dordator.shequadmin.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.cloud.FilterMenuItem;
import cn.dordator.shequadmin.utils.DateUtils;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.utils.Utils;
import cn.dordator.shequadmin.widget.flexradiogroup.FlexRadioGroup;

import com.google.android.flexbox.FlexboxLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

public class MemberFilterPopupWindow {
    public Context context;
    public PopupWindow popupWindow;
    public List<FilterMenuItem> menuItems;
    public String keyword;
    /**
     * Milliseconds of the chosen dates. Zero means no bound, and each picker checks against the
     * other bound only when that bound is positive.
     */
    public long startTime, endTime;
    /**
     * Day text in "yyyy-MM-dd" form, shown in the date fields and sent as start_at/end_at. Empty
     * means unset, which makes the picker open on today.
     */
    public String startDate = "";
    public String endDate = "";
    public View contentView;

    /**
     * Holds the parameters from all controls, one value per key. Picking another option in the
     * same group replaces the earlier value.
     */
    public HashMap<String, String> filterParams = new HashMap<>();

    public FilterMenuListener listener;

    public View anchorView;

    public MemberFilterPopupWindow(Context context, List<FilterMenuItem> menuItems) {
        this.menuItems = menuItems;
        // A null list becomes empty, so buildMenuItems adds no groups instead of failing.
        if (menuItems == null) {
            this.menuItems = new ArrayList<>();
        }
        this.context = context;
    }

    /**
     * Valid only after createPopup has inflated contentView; before that, contentView is null.
     */
    private LinearLayout getMenuContainer() {
        return (LinearLayout) contentView.findViewById(R.id.ll_menu_container);
    }

    /**
     * 创建弹出窗
     */
    public MemberFilterPopupWindow createPopup() {
        contentView = View.inflate(context, R.layout.v_member_filter_menu, null);
        AppCompatButton btnConfirm = (AppCompatButton) contentView.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The keyword reaches the map only here, at confirm time. When
                    // StringUtils.isEmpty reports it empty, any earlier "keyword" entry is removed
                    // so a cleared field stops filtering.
                    if (!StringUtils.isEmpty(keyword)) {
                        putParam("keyword", keyword);
                    } else if (filterParams != null) {
                        filterParams.remove("keyword");
                    }
                    // Passes the live map itself, with isClear set to true.
                    listener.onConfirm(filterParams, true);
                }
                // Dismisses whether or not a listener is set.
                dismiss();
            }
        });
        AppCompatButton btnReset = (AppCompatButton) contentView.findViewById(R.id.btn_reset);
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reset empties every entry, including keyword and dates, and reports the
                    // empty map. The options and dates shown are cleared with it, as a popup built
                    // with no choice shows them. The typed keyword field itself is kept, so a
                    // later confirm can put it back.
                    if (filterParams == null) {
                        filterParams = new HashMap<>();
                    }
                    filterParams.clear();
                    LinearLayout container = getMenuContainer();
                    // Only rows that contain a fbl_filter_type group get unchecked, so the search
                    // and date rows are passed over.
                    for (int i = 0; i < container.getChildCount(); i++) {
                        View group = container.getChildAt(i).findViewById(R.id.fbl_filter_type);
                        if (group != null) {
                            ((FlexRadioGroup) group).check(View.NO_ID);
                        }
                    }
                    startDate = endDate = "";
                    startTime = endTime = 0;
                    // The date fields are looked up from the whole content view because they sit
                    // inside the time row rather than directly in the container.
                    for (int id : new int[]{R.id.tv_start_time, R.id.tv_end_time}) {
                        TextView tvTime = (TextView) contentView.findViewById(id);
                        if (tvTime != null) {
                            tvTime.setText("");
                        }
                    }
                    listener.onConfirm(filterParams, true);
                }
                dismiss();
            }
        });
        // Runs before popupWindow exists; options marked as preselected are already put into
        // filterParams here.
        buildMenuItems();
        //  将View,宽，高丢到popWindow中
        popupWindow = new PopupWindow(contentView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Together with the focusable and outside-touchable settings, the background lets a touch
        // outside the window close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        // 隐藏菜单
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return this;
    }


    /**
     * Clears the container first, so calling this again does not duplicate rows. It then adds one
     * titled row per item, with one radio button per data entry.
     */
    private void buildMenuItems() {
        LinearLayout container = getMenuContainer();
        container.removeAllViews();
        for (final FilterMenuItem item : menuItems) {
            // 菜单组合
            View itemLayout = View.inflate(context, R.layout.item_filter_menu, null);

            TextView tvType = (TextView) itemLayout.findViewById(R.id.tv_type);
            tvType.setText(item.getTitle());
            tvType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            //  菜单item 父布局
            final FlexRadioGroup flexItemGoup = (FlexRadioGroup) itemLayout.findViewById(R.id.fbl_filter_type);

            // 增加子条目
            List<FilterMenuItem.FilterMenuItemData> data = item.getData();
            for (final FilterMenuItem.FilterMenuItemData data1 : data) {
                RadioButton itemChild = (RadioButton) View.inflate(context, R.layout.v_member_radio_button, null);
                itemChild.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the option's id as a string under the item's key, for example key
                        // "level" with dataId 3 gives "level"="3". Because the map keeps one value
                        // per key, each group acts as a single choice.
                        putParam(item.getKey(), data1.getDataId() + "");
                        container.postInvalidate();
                    }
                });
                itemChild.setText(data1.getName());

                ViewGroup.MarginLayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Buttons get 12dp top and left margins and 11dp by 7dp padding, so they wrap as
                // chips inside the flex group.
                params.topMargin = params.leftMargin = DensityUtils.dip2px(context, 12);
                int px11 = DensityUtils.dip2px(context, 11);
                int px7 = DensityUtils.dip2px(context, 7);
                itemChild.setPadding(px11, px7, px11, px7);

                itemChild.setLayoutParams(params);
                flexItemGoup.addView(itemChild);
                // Options with isSelect 1 start checked and are written to the map at once, so
                // confirming without touching them still sends them. If several options in one
                // group are marked, the last one wins in the map.
                itemChild.setChecked(data1.getIsSelect() == 1);
                if (data1.getIsSelect() == 1) {
                    putParam(item.getKey(),data1.getDataId()+"");
                }
            }
            container.addView(itemLayout);
        }
    }

    /**
     * Recreates the map when it is null, so every writer can call this without checking first.
     */
    private void putParam(String key, String value) {
        if (filterParams == null) {
            filterParams = new HashMap<>();
        }
        filterParams.put(key, value);
    }

    /**
     * 添加搜索输入框
     */
    public MemberFilterPopupWindow addSearchInput(String strLabel) {
        // Appends after the rows already present, so call order sets the position. It needs
        // popupWindow from createPopup, because it changes the window's input mode.
        LinearLayout container = getMenuContainer();
        View searchLayout = View.inflate(context, R.layout.view_filter_search, null);
        EditText inputView = (EditText) searchLayout.findViewById(R.id.edt_input);
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Tracks every edit, but the value goes into filterParams only when confirm is
                // pressed.
                keyword = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 40));
        params.topMargin = DensityUtils.dip2px(context, 10);
        params.leftMargin = params.rightMargin =DensityUtils.dip2px(context, 20);
        searchLayout.setLayoutParams(params);
        container.addView(searchLayout);
        // Resizes the popup when the keyboard opens, so the field is not covered.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setFocusable(true);
        return this;
    }

    /**
     * Seeds the dates from the given milliseconds, where zero or less means unset, and writes them
     * as start_at/end_at. It wires both fields to date pickers that refuse a start later than the
     * end.
     */
    public MemberFilterPopupWindow addTimeFilter(long startTime, long endTime) {
        LinearLayout container = getMenuContainer();
        View timeLayout = View.inflate(context, R.layout.member_filter_time, null);
        final TextView tvStartTime = (TextView) timeLayout.findViewById(R.id.tv_start_time);
        final TextView tvEndTime = (TextView) timeLayout.findViewById(R.id.tv_end_time);
        this.startTime = startTime;
        this.endTime = endTime;
        if (startTime > 0) {
            this.startTime = startTime;
        }
        if (this.endTime > 0) {
            this.endTime = endTime;
        }
        // Utils.formatMillis can throw ParseException; if it does, the rest of this block is
        // skipped and only the stack trace is printed.
        try {
            if (this.startTime > 0) {
                startDate = Utils.formatMillis(startTime, "yyyy-MM-dd");
                putParam("start_at", startDate);
            }
            if (this.endTime > 0) {
                endDate = Utils.formatMillis(endTime, "yyyy-MM-dd");
                putParam("end_at", endDate);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the current choice, or on today's date when none is set.
                String strStartTime = startDate;
                if (TextUtils.isEmpty(strStartTime)) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    strStartTime = sdf.format(Calendar.getInstance().getTime());
                }
                DateUtils.showDatePicker((Activity) context, strStartTime, new DateUtils.ChoseDateListener2() {
                    @Override
                    public void onDateChosen(long timeMills, String day) {
                        // Rejects a start later than a set end. For example, with endTime 1000,
                        // choosing 2000 shows the toast and keeps the old start.
                        if (MemberFilterPopupWindow.this.endTime < timeMills && MemberFilterPopupWindow.this.endTime > 0) {
                            ToastUtils.showToast(context, "查询开始时间不能大于结束时间");
                        } else {
                            startDate = day;
                            tvStartTime.setText(day);
                            MemberFilterPopupWindow.this.startTime = timeMills;
                            putParam("start_at", startDate);
                        }
                    }
                });
            }
        });
        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strEndTime = endDate;
                if (TextUtils.isEmpty(strEndTime)) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    strEndTime = sdf.format(Calendar.getInstance().getTime());
                }
                DateUtils.showDatePicker((Activity) context, strEndTime, new DateUtils.ChoseDateListener2() {
                    @Override
                    public void onDateChosen(long timeMills, String day) {
                        // The same check in reverse: an end earlier than a set start is refused
                        // and the old end is kept.
                        if (MemberFilterPopupWindow.this.startTime > timeMills && MemberFilterPopupWindow.this.startTime > 0) {
                            ToastUtils.showToast(context, "查询开始时间不能大于结束时间");
                        } else {
                            endDate = day;
                            tvEndTime.setText(day);
                            MemberFilterPopupWindow.this.endTime = timeMills;
                            putParam("end_at", endDate);
                        }
                    }
                });
            }
        });

        LinearLayout.LayoutParams parmas = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parmas.topMargin = parmas.leftMargin = DensityUtils.dip2px(context, 10);
        timeLayout.setLayoutParams(parmas);
        try {
            // Round-trips each bound through its day text, so the stored milliseconds come from
            // DateUtils.parseToMillis of the date rather than from the raw argument.
            if (this.endTime > 0) {
                endDate = Utils.formatMillis(this.endTime, "yyyy-MM-dd");
                tvEndTime.setText(endDate);
                this.endTime = DateUtils.parseToMillis(endDate, "yyyy-MM-dd");
            }
            if (this.startTime > 0) {
                startDate = Utils.formatMillis(this.startTime, "yyyy-MM-dd");
                tvStartTime.setText(startDate);
                this.startTime = DateUtils.parseToMillis(startDate, "yyyy-MM-dd");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The time row goes after the rows already present, like the search row.
        container.addView(timeLayout);
        return this;
    }

    /**
     * onDismiss fires only when a showing window is actually closed, so repeated calls notify
     * once.
     */
    public void dismiss() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        }
    }

    public MemberFilterPopupWindow setListener(FilterMenuListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * From Android N on, the height is set to the space below the anchor's visible bottom edge.
     * For example, a screen 1920px high with the anchor bottom at 300 gives 1620. Older versions
     * keep MATCH_PARENT. anchorView is stored even when the popup is already showing.
     */
    public void showAsDropDown(View anchor) {
        anchorView = anchor;
        if (popupWindow != null && !popupWindow.isShowing()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Rect visibleFrame = new Rect();
                anchor.getGlobalVisibleRect(visibleFrame);
                int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
                popupWindow.setHeight(height);
            }
            popupWindow.showAsDropDown(anchor);
        }
    }

    /**
     * Pins the popup to the top of the parent at offset 0,0, keeping the size set in createPopup.
     */
    public void showAtLocation(View parent) {
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(parent, Gravity.TOP, 0, 0);
        }
    }

    public interface FilterMenuListener {
        /**
         * Both buttons call this with the shared map and true.
         */
        void onConfirm(HashMap<String, String> arrayList, boolean isClear);

        void onDismiss();
    }


}
