/*
 * Binds a form row made of a title and one text field, and writes the typed text back into the
 * item's value and paramValue. Only selected items whose paramKey is not "sku_name" are editable.
 * For those, a focus listener adds a TextWatcher on focus, and on blur removes it and hides the
 * keyboard. Checked items get a maximum length of getIndex() characters and a label with the count
 * left. The holder remembers the attached watcher so the next bind can remove it before the field
 * is refilled, and getLimit picks the keyboard type and the currency prefix for unselected items.
 */
package cn.dordator.shequadmin.features.cloud.styleitem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;

import me.drakeet.multitype.ItemViewProvider;

import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

public class TextItemViewProvider extends
        ItemViewProvider<TextItem, TextItemViewProvider.ViewHolder> {
    /**
     * When false, binds leave the field's hint untouched instead of setting it from the title.
     */
    private boolean showHint = true;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_text_item, parent, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder,
            @NonNull final TextItem item) {
        // A recycled holder may still carry the watcher of the item it showed before; removing it
        // first keeps the setText below and later typing from writing into that item.
        if (holder.activeWatcher != null) {
            getProductNameEdit(holder).removeTextChangedListener(holder.activeWatcher);
            holder.activeWatcher = null;
        }
        // Checked items allow at most getIndex() characters; others get an empty filter list,
        // which drops a limit left over from an earlier bind.
        if (item.isChecked()) {
            getProductNameEdit(holder).setFilters(
                    new InputFilter[]{new InputFilter.LengthFilter(item.getIndex())});
        } else {
            getProductNameEdit(holder).setFilters(new InputFilter[]{});
        }
        // A selected item whose paramKey is sku_name, in any letter case, takes the read-only
        // branch below.
        if (item.isSelected() && !"sku_name".equalsIgnoreCase(item.getParamKey())) {

            // isSelected() is true in this branch, so the icon shows and the field is enabled.
            getRightIcon(holder).setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
            getProductNameEdit(holder).setEnabled(item.isSelected());
            getProductNameEdit(holder).setTextColor(
                    AppContext.getAppResources().getColor(R.color.content_color_gray));


            if (item.isChecked()) {
                getValueNum(holder).setVisibility(View.VISIBLE);
                // Remaining characters, floored at 0: a getIndex() of 20 with value "abc" gives
                // "17/20", and a 25-character value gives "0/20".
                getValueNum(holder).setText(
                        (item.getIndex() - item.value.length() <= 0 ? 0 : item.getIndex() - item.value.length())
                                + "/" + item.getIndex());

                getProductNameEdit(holder).setOnFocusChangeListener(
                        new View.OnFocusChangeListener() {
                            // The watcher is a field of this listener, so the same instance is
                            // added on focus and removed on blur. activeWatcher also records it,
                            // so a rebind can remove it while the field still has focus.
                            TextWatcher watcher = new TextWatcher() {

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before,
                                        int count) {

                                }

                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count,
                                        int after) {

                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    item.value = item.paramValue = s.toString();
                                    // Recounts from the new text length on every change, e.g. 5
                                    // characters under a limit of 20 shows "15/20".
                                    getValueNum(holder).setText(
                                            item.getIndex() - s.length() +
                                                    "/" + item.getIndex());
                                }
                            };

                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (hasFocus) {
                                    getProductNameEdit(holder)
                                            .addTextChangedListener(
                                                    watcher
                                            );
                                    holder.activeWatcher = watcher;
                                } else {
                                    // Losing focus hides the keyboard and stops the field from
                                    // writing to the item.
                                    hideKeyboardFor(TextItemViewProvider.this,
                                            getProductNameEdit(holder));
                                    getProductNameEdit(holder)
                                            .removeTextChangedListener(
                                                    watcher
                                            );
                                }

                            }
                        }
                );
            } else {
                getValueNum(holder).setVisibility(View.GONE);

                getProductNameEdit(holder).setOnFocusChangeListener(
                        new View.OnFocusChangeListener() {
                            // Same focus handling as above, without the counter.
                            TextWatcher watcher = new TextWatcher() {

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before,
                                        int count) {

                                }

                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count,
                                        int after) {

                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    item.value = item.paramValue = s.toString();
                                }
                            };

                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (hasFocus) {
                                    getProductNameEdit(holder)
                                            .addTextChangedListener(
                                                    watcher
                                            );
                                    holder.activeWatcher = watcher;
                                } else {
                                    hideKeyboardFor(TextItemViewProvider.this,
                                            getProductNameEdit(holder));
                                    getProductNameEdit(holder)
                                            .removeTextChangedListener(
                                                    watcher
                                            );
                                }

                            }
                        }
                );
            }
        } else {
            // Read-only rows get no icon, no counter and a disabled field.
            getRightIcon(holder).setVisibility(View.GONE);
            getValueNum(holder).setVisibility(View.GONE);
            getProductNameEdit(holder).setEnabled(false);
            getProductNameEdit(holder).setTextColor(
                    AppContext.getAppResources().getColor(R.color.edit_content_color));

        }
        // Limit 0 gives multi-line text, and limits 1 and 2 give decimal numbers; any other limit
        // keeps the input type the view already had.
        switch (item.getLimit()) {
            case 0:
                getProductNameEdit(holder).setInputType(
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                break;
            case 1:
                getProductNameEdit(holder).setInputType(
                        InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            case 2:
                getProductNameEdit(holder).setInputType(
                        InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;

            default:
                break;
        }
        if (showHint) {
            getProductNameEdit(holder).setHint("请填写" + item.title);
        }
        // Runs while no watcher is attached, so filling the field does not write back into the
        // item. Only unselected items with limit 2 and a non-empty value get the prefix, e.g.
        // "12.5" shows as "￥12.5".
        getProductNameEdit(holder).setText(
                (item.getLimit() == 2 && !item.isSelected()
                        && !StringUtils.isEmpty(item.value) ? "￥" : "")
                        + item.value + "");
        // A field that keeps its focus through the rebind gets this bind's watcher, as on a new
        // focus, so typing goes on reaching the item.
        if (getProductNameEdit(holder).isEnabled() && getProductNameEdit(holder).hasFocus()) {
            getProductNameEdit(holder).getOnFocusChangeListener()
                    .onFocusChange(getProductNameEdit(holder), true);
        }
        // Items with alignRight set are right-aligned and all others left-aligned.
        getProductNameEdit(holder).setGravity(item.isAlignRight() ? Gravity.RIGHT : Gravity.LEFT);
        // setCompoundDrawables needs bounds already set, hence the 10dp square; the leading space
        // separates the star from the title.
        if (item.showStar) {
            Drawable drawable = AppContext.getInstance().getResources().getDrawable(R.drawable.star);
            drawable.setBounds(0, 0, DensityUtils
                    .dip2px(AppContext.getInstance(), 10.0F), DensityUtils.dip2px(
                    AppContext.getInstance(), 10.0F));
            getNameTitle(holder).setCompoundDrawables(drawable, null, null, null);
            getNameTitle(holder).setText(" " + item.title);
        } else {
            getNameTitle(holder).setCompoundDrawables(null, null, null, null);
            getNameTitle(holder).setText(item.title);
        }

        setItemVisibility(holder, !item.readOnly);
    }

    /**
     * Asks the system input method manager, reached through the app context, to hide the keyboard
     * for the field's window.
     */
    private void hideSoftInput(EditText editText) {
        InputMethodManager imm = (InputMethodManager) AppContext
                .getInstance().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Static route to hideSoftInput, called by the focus listeners when the field loses focus.
     */
    public static void hideKeyboardFor(TextItemViewProvider provider, EditText editText) {
        provider.hideSoftInput(editText);
    }

    /**
     * Static accessors for the holder's views, used throughout onBindViewHolder and its listeners.
     */
    public static EditText getProductNameEdit(ViewHolder holder) {
        return holder.productNameEdit;
    }

    public static ImageView getRightIcon(ViewHolder holder) {
        return holder.rightIcon;
    }

    public static TextView getValueNum(ViewHolder holder) {
        return holder.valueNum;
    }

    public static TextView getNameTitle(ViewHolder holder) {
        return holder.nameTitle;
    }

    /**
     * Holds the row's views, looked up once by id, and activeWatcher, the watcher last added by a
     * focus listener, which the next bind removes.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        public final TextView nameTitle;
        @NonNull
        public final EditText productNameEdit;
        @NonNull
        public final ImageView rightIcon;
        @NonNull
        public final TextView valueNum;
        TextWatcher activeWatcher;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTitle = (TextView) itemView
                    .findViewById(R.id.tv_name_title);
            productNameEdit = (EditText) itemView
                    .findViewById(R.id.edt_product_name);
            valueNum = (TextView) itemView
                    .findViewById(R.id.tv_value_num);
            rightIcon = (ImageView) itemView.findViewById(R.id.iv_right);
        }
    }

    /**
     * Takes effect on the next bind; rows already bound keep their hint until they are rebound.
     */
    public void setShowHint(boolean showHint) {
        this.showHint = showHint;
    }
}
