/*
 * Binds a form row that shows a title and a person-count range, and opens a two-wheel picker for
 * that range. For selectable rows, a tap disables the category box and calls showPicker, which
 * reuses the picker cached under the item's title or builds a new one. The picker dims the
 * activity window while it is open. Each wheel change writes the range into the item and the row
 * label. On dismissal the window alpha is restored, the cache entry is removed, and the box is
 * enabled again after a short delay.
 */
package cn.dordator.shequadmin.features.cloud.styleitem;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.widget.wheelView.pickerview.CharacterPickerWindow;
import cn.dordator.shequadmin.widget.wheelView.pickerview.OnOptionChangedListener;

import java.util.ArrayList;
import java.util.HashMap;

import me.drakeet.multitype.ItemViewProvider;

import org.kymjs.kjframe.utils.DensityUtils;

public class TablePersonItemViewProvider extends ItemViewProvider<TablePersonItem, TablePersonItemViewProvider.ViewHolder> {

    /**
     * Pickers are cached by item title across all providers and rows while they are shown. A
     * picker is dropped from the cache once it is dismissed, so the next opening builds one for
     * the tapped row's item and holder.
     */
    public static HashMap<String, CharacterPickerWindow> pickerWindows = new HashMap<>();

    /**
     * Dims or restores the whole activity window: showPicker passes 0.3 before showing, and the
     * dismiss listener passes 1. FLAG_DIM_BEHIND is added on every call and is never cleared here.
     */
    public void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(params);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final TablePersonItem item) {
        // Holders are recycled, so both branches set the listener, text colour and icon; otherwise
        // a non-selectable row could keep a previous row's click handler.
        if (item.isSelected()) {
            TablePersonItemViewProvider.ViewHolder.getCategoryView(holder).setTextColor(AppContext.getAppResources().getColor(R.color.content_color_gray));
            TablePersonItemViewProvider.ViewHolder.getCategoryIcon(holder).setVisibility(View.VISIBLE);
            TablePersonItemViewProvider.ViewHolder.getCategoryBox(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabling the box first stops repeated taps from starting more picker
                    // openings; only the dismiss listener of a picker built in showPicker enables
                    // it again.
                    TablePersonItemViewProvider.ViewHolder.getCategoryBox(holder).setEnabled(false);
                    showPicker(item, holder);
                }
            });
        } else {
            TablePersonItemViewProvider.ViewHolder.getCategoryBox(holder).setOnClickListener(null);
            TablePersonItemViewProvider.ViewHolder.getCategoryView(holder).setTextColor(AppContext.getAppResources().getColor(R.color.edit_content_color));
            TablePersonItemViewProvider.ViewHolder.getCategoryIcon(holder).setVisibility(View.GONE);
        }
        // The leading space separates the title text from the star drawable placed on its left.
        TablePersonItemViewProvider.ViewHolder.getTitleView(holder).setText(" " + item.title);
        TablePersonItemViewProvider.ViewHolder.getCategoryView(holder).setText(item.value);
        if (item.showStar) {
            Drawable drawable = AppContext.getInstance().getResources().getDrawable(R.drawable.star);
            // setCompoundDrawables draws with the drawable's own bounds, so the star is sized here
            // to a 10dp square; without bounds it would not appear at the intended size.
            drawable.setBounds(0, 0, DensityUtils.dip2px(AppContext.getInstance(), 10F), DensityUtils.dip2px(AppContext.getInstance(), 10F));
            TablePersonItemViewProvider.ViewHolder.getTitleView(holder).setCompoundDrawables(drawable, null, null, null);
        } else {
            // Clears any star left on a recycled holder by an earlier row that had showStar.
            TablePersonItemViewProvider.ViewHolder.getTitleView(holder).setCompoundDrawables(null, null, null, null);
        }

        // Passes the inverse of readOnly, so read-only rows are given false.
        setItemVisibility(holder, !item.readOnly);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_table_person_item, parent, false);
        return new TablePersonItemViewProvider.ViewHolder(root);
    }

    /**
     * A cached picker is only shown again if it is not already on screen. A new picker is created
     * with data, listeners and a cache entry before it is shown. Both paths dim the window to 0.3
     * first.
     */
    public void showPicker(final TablePersonItem item, final TablePersonItemViewProvider.ViewHolder holder) {
        final CharacterPickerWindow exitPickerWindow = pickerWindows.get(item.title);
        if (exitPickerWindow != null) {
            if (!exitPickerWindow.isShowing()) {
                setWindowAlpha(item.activity, 0.3f);
                exitPickerWindow.showAtLocation(item.activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }
        } else {
            final CharacterPickerWindow pickerWindow = new CharacterPickerWindow(item.activity);
            final ArrayList<String> options1Items = new ArrayList<>();
            final ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
            pickerWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setWindowAlpha(item.activity, 1f);
                    // Removes the entry only if it still maps to this window, so a newer picker
                    // stored under the same title is not evicted.
                    if (pickerWindows.get(item.title) == pickerWindow) {
                        pickerWindows.remove(item.title);
                    }
                    // The Handler is created in the dismiss callback and posts to that thread's
                    // looper. The box stays disabled for 500 ms after dismissal, so a tap in that
                    // window does not reopen the picker.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            TablePersonItemViewProvider.ViewHolder.getCategoryBox(holder).setEnabled(true);
                        }
                    }, 500);
                }
            });
            // 起始人数 1-99，结束人数不小于起始人数
            for (int i = 1; i <= 99; i++) {
                // For start value i, the second wheel holds i..99. For example, start 97 gives the
                // list [97人, 98人, 99人], so the end can never be below the start.
                options1Items.add(i + "人");
                ArrayList<String> options2Items01 = new ArrayList<>();
                for (int j = i; j <= 99; j++) {
                    options2Items01.add(j + "人");
                }
                options2Items.add(options2Items01);
            }

            pickerWindow.getPickerView().setPickerData(options1Items, options2Items);
            // Starts both wheels at their first entries, which is 1人 to 1人.
            pickerWindow.setSelectOptions(0, 0, 0);
            pickerWindow.setOnOptionChangedListener(new OnOptionChangedListener() {
                @Override
                public void onOptionChanged(int option1, int option2, int option3) {
                    // The end index is relative to its list, which begins at the start value. For
                    // example, option1 = 2 (start 3) and option2 = 4 give end 3 + 4 = 7 and
                    // paramValue "3-7". option3 is ignored.
                    item.paramValue = (option1 + 1) + "-" + (option1 + option2 + 1);
                    TablePersonItemViewProvider.ViewHolder.getCategoryView(holder).setText(item.paramValue + "人");
                    item.value = item.paramValue + "人";
                }
            });
            // The picker is cached before it is shown, so a later tap on a row with the same title
            // finds it through pickerWindows.get.
            pickerWindows.put(item.title, pickerWindow);
            setWindowAlpha(item.activity, 0.3f);
            pickerWindow.showAtLocation(item.activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }

    }

    /**
     * Looks up the four row views once at construction; the static getters return them for the
     * provider's bind and picker code.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {


        @NonNull
        public final TextView categoryView;

        @NonNull
        public final ImageView categoryIcon;

        @NonNull
        public final View categoryBox;

        public static TextView getCategoryView(ViewHolder ins) {
            return ins.categoryView;
        }

        public static ImageView getCategoryIcon(ViewHolder ins) {
            return ins.categoryIcon;
        }

        public static View getCategoryBox(ViewHolder ins) {
            return ins.categoryBox;
        }

        public static TextView getTitleView(ViewHolder ins) {
            return ins.titleView;
        }

        @NonNull
        public final TextView titleView;

        public ViewHolder(View root) {
            super(root);
            titleView = root.findViewById(R.id.tv_category_title);
            categoryView = root.findViewById(R.id.tv_product_category);
            categoryIcon = root.findViewById(R.id.iv_product_category);
            categoryBox = root.findViewById(R.id.ll_product_category);
        }
    }
}
