/*
 * A filter panel in a PopupWindow that builds a map of query parameters from radio-button groups,
 * an optional search box and an optional date range, then hands the map to a listener on confirm.
 * Calls must come in order: construct, then create() (which inflates rootView, fills the groups
 * and makes the PopupWindow), then addSearchBox and addTimeFilter (both use rootView and
 * popupWindow), then one of the show methods. The shared params map is written by the initial
 * radio selections, radio clicks, date picks and confirm. Entries stay until overwritten; the only
 * removal is of the keyword on confirm.
 */
package cn.dordator.shequadmin.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatButton;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.cloud.FilterMenuItem;
import cn.dordator.shequadmin.utils.DateUtils;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.utils.Utils;
import cn.dordator.shequadmin.widget.flexradiogroup.FlexRadioGroup;

import com.google.android.flexbox.FlexboxLayout;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

public class FilterMenuPopupWindow {

    /**
     * The listener receives the params field itself, so the map it gets is the one this window
     * keeps writing to.
     */
    public interface FilterMenuListener {
        void onFilter(HashMap<String, String> filterParam);
    }

    public List<FilterMenuItem> menuItems;
    public Context context;
    public View rootView, anchorView;
    public FilterMenuListener listener;
    public PopupWindow popupWindow;
    public String keyword;
    /**
     * These are "yyyy-MM-dd" strings. They stay empty until addTimeFilter sets them, and they seed
     * the date pickers.
     */
    public String startDate = "", endDate = "";
    /**
     * These are the millisecond bounds that each date pick is checked against, to keep the start
     * no later than the end.
     */
    public long startTime, endTime;

    /**
     * Keys are each menu item's getKey() value plus "start_at", "end_at" and "keyword". Values are
     * strings.
     */
    public HashMap<String, String> params = new HashMap<>();

    /**
     * A null list becomes an empty list, so the loop in fillMenuItems can run without a null
     * check.
     */
    public FilterMenuPopupWindow(Context context, List<FilterMenuItem> menuItems) {
        this.menuItems = menuItems;
        if (menuItems == null) {
            this.menuItems = new ArrayList<FilterMenuItem>();
        }
        this.context = context;
    }

    public FilterMenuPopupWindow setListener(FilterMenuListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Each menu item gets one inflated row holding its title and a FlexRadioGroup, and each of the
     * item's data entries becomes one radio button in that group. The container is emptied first,
     * so a second call replaces the rows instead of adding duplicates. For example, a group with
     * data ids 3 and 7 where 7 has isSelect 1 starts with params[key] = "7". If several entries
     * are marked, the last one wins.
     */
    private void fillMenuItems() {
        int padding;
        final LinearLayout llMenuContainer = getMenuContainer();
        llMenuContainer.removeAllViews();
        for (final FilterMenuItem menuItem : menuItems) {
            View itemMenu = View.inflate(context, R.layout.item_filter_menu, null);
            TextView tvType = (TextView) itemMenu.findViewById(R.id.tv_type);
            tvType.setText(menuItem.getTitle());
            FlexRadioGroup flexRadioGroup = itemMenu.findViewById(R.id.fbl_filter_type);
            for (final FilterMenuItem.FilterMenuItemData data : menuItem.getData()) {
                RadioButton rbt = (RadioButton) View.inflate(context, R.layout.v_radio_button, null);
                rbt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click stores the data id as a string under the group's key,
                        // replacing any earlier choice for that group.
                        putParam(menuItem.getKey(), data.getDataId() + "");
                    }
                });
                rbt.setText(data.getName());
                FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
                // Each button gets a 10 dp left and top margin, plus padding of 15 dp horizontally
                // and 5 dp vertically.
                params.leftMargin = params.topMargin = DensityUtils.dip2px(context, 10);
                padding = DensityUtils.dip2px(context, 15);
                int paddingV = DensityUtils.dip2px(context, 5);
                rbt.setPadding(padding, paddingV, padding, paddingV);
                rbt.setLayoutParams(params);
                flexRadioGroup.addView(rbt);
                rbt.setChecked(data.getIsSelect() == 1);
                if (data.getIsSelect() == 1) {
                    putParam(menuItem.getKey(), data.getDataId() + "");
                }
            }
            llMenuContainer.addView(itemMenu);
        }
    }

    /**
     * The lookup runs on every call and needs rootView, so calling it before create() throws a
     * NullPointerException.
     */
    private LinearLayout getMenuContainer() {
        LinearLayout llMenuContainer = (LinearLayout) rootView.findViewById(R.id.ll_menu_container);
        return llMenuContainer;
    }

    private void putParam(String key, String value) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(key, value);
    }

    /**
     * This needs create() first, for both the container and popupWindow. The keyword field follows
     * every text change but is committed to params only on confirm. The resize mode makes the
     * window shrink when the keyboard opens, so the keyboard does not cover it.
     */
    @RequiresApi(api = Build.VERSION_CODES.DONUT)
    public FilterMenuPopupWindow addSearchBox(String hint) {
        LinearLayout container = getMenuContainer();
        View rootView = View.inflate(context, R.layout.view_filter_search, null);
        EditText edtSearch = (EditText) rootView.findViewById(R.id.edt_input);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                keyword = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 40));
        layoutParams.topMargin = DensityUtils.dip2px(context, 10);
        layoutParams.leftMargin = layoutParams.rightMargin = DensityUtils.dip2px(context, 20);
        rootView.setLayoutParams(layoutParams);
        container.addView(rootView);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setFocusable(true);
        return this;
    }

    public FilterMenuPopupWindow addTimeFilter(long startTime, long endTime) {
        LinearLayout container = getMenuContainer();
        View rootView = View.inflate(context, R.layout.view_filter_time, null);
        final TextView tvStartTime = (TextView) rootView.findViewById(R.id.tv_start_time);
        final TextView tvEndTime = (TextView) rootView.findViewById(R.id.tv_end_time);
        // The given bounds are stored, and start_at/end_at are seeded right away, so both dates
        // are sent even if the user never opens a picker.
        this.startTime = startTime;
        this.endTime = endTime;

        try {
            startDate = Utils.formatMillis(startTime, "yyyy-MM-dd");
            endDate = Utils.formatMillis(endTime, "yyyy-MM-dd");
            putParam("start_at", startDate);
            putParam("end_at", endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on the current start date. The cast requires the context passed
                // to the constructor to be an Activity.
                DateUtils.showDatePicker((Activity) context, startDate, new DateUtils.ChoseDateListener2() {
                    @Override
                    public void onDateChosen(long timeMillions2, String date) {
                        // A start later than the stored end shows a toast and changes nothing. An
                        // equal start is accepted.
                        if (FilterMenuPopupWindow.this.endTime < timeMillions2) {
                            ToastUtils.showToast(context, "查询开始时间不能大于结束时间");
                            return;
                        }
                        startDate = date;
                        tvStartTime.setText(date);
                        FilterMenuPopupWindow.this.startTime = timeMillions2;
                        putParam("start_at", startDate);
                    }
                });
            }
        });

        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DateUtils.showDatePicker((Activity) context, endDate, new DateUtils.ChoseDateListener2() {
                    @Override
                    public void onDateChosen(long timeMillions2, String date) {
                        // This mirrors the start check. An end earlier than the stored start is
                        // rejected, and an end equal to it is allowed.
                        if (FilterMenuPopupWindow.this.startTime > timeMillions2) {
                            ToastUtils.showToast(context, "查询开始时间不能大于结束时间");
                            return;
                        }
                        endDate = date;
                        tvEndTime.setText(date);
                        FilterMenuPopupWindow.this.endTime = timeMillions2;
                        putParam("end_at", endDate);
                    }
                });
            }
        });

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = layoutParams.topMargin = DensityUtils.dip2px(context, 10);
        rootView.setLayoutParams(layoutParams);

        // Both bounds are re-derived by formatting to "yyyy-MM-dd" and parsing back. The later
        // comparisons then use the day-level millis the parser returns, not the raw values the
        // caller passed.
        try {
            this.endDate = Utils.formatMillis(this.endTime, "yyyy-MM-dd");
            tvEndTime.setText(endDate);
            this.endTime = DateUtils.parseToMillis(endDate, "yyyy-MM-dd");
            this.startDate = Utils.formatMillis(this.startTime, "yyyy-MM-dd");
            tvStartTime.setText(startDate);
            this.startTime = DateUtils.parseToMillis(startDate, "yyyy-MM-dd");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        container.addView(rootView);
        return this;
    }

    /**
     * This must run before the add methods and the show methods, since they depend on rootView and
     * popupWindow.
     */
    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    public FilterMenuPopupWindow create() {
        rootView = View.inflate(context, R.layout.view_menu_filter, null);
        AppCompatButton btnSubmit = (AppCompatButton) rootView.findViewById(R.id.btn_confirm);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener nothing is reported, but the popup is still dismissed.
                if (listener != null) {
                    // The keyword is added only on confirm, and only when StringUtils.isEmpty returns
                    // false for it.
                    if (!StringUtils.isEmpty(keyword))
                        putParam("keyword", keyword);
                    else if (params != null)
                        params.remove("keyword");
                    listener.onFilter(params);
                }
                dismissPopup();
            }
        });
        // The groups are filled before the PopupWindow wraps rootView, so the content is ready
        // when the window is first shown.
        fillMenuItems();
        popupWindow = new PopupWindow(rootView);
        popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        // The background drawable, focusability and outside touchability together let the window
        // close on outside touches and the back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // rootView fills the window, so a tap that no child consumes closes the panel without
        // applying the filter.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });

        return this;
    }

    /**
     * This does nothing if create() was never called or the window is not showing.
     */
    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();
    }

    /**
     * A call while the window is already showing is ignored. On API 24 and later, the height is
     * set to the screen height minus the anchor's bottom edge. For example, a 1920 px screen with
     * the anchor ending at 300 px gives 1620, so the panel fills exactly the space below the
     * anchor.
     */
    public void showBelowAnchor(View anchorView) {
        this.anchorView = anchorView;
        if (popupWindow != null && !popupWindow.isShowing()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Rect visibleFrame = new Rect();
                anchorView.getGlobalVisibleRect(visibleFrame);

                int height = anchorView.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
                popupWindow.setHeight(height);
            }
            popupWindow.showAsDropDown(anchorView);
        }
    }

    /**
     * Unlike showBelowAnchor, this keeps the height set in create() and does not store the anchor.
     */
    public void showAtTop(View anchorView) {
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(anchorView, Gravity.TOP, 0, 0);
        }
    }
}
