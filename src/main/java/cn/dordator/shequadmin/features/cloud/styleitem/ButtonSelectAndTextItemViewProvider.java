/*
 * Binds a form row that pairs an on/off toggle and a value label with a text field to a
 * ButtonSelectAndTextItem. onCreateViewHolder inflates the row, and ViewHolder looks up its child
 * views once. onBindViewHolder then sets the field's length filter, editability, input type and
 * text, the toggle state and the labels from the item. Typed text flows back into the item's
 * summary and subtitle through a TextWatcher that is attached only while the field has focus.
 * Toggle changes write "1" or "2" into paramValue and value, and show or hide the text box.
 */
package cn.dordator.shequadmin.features.cloud.styleitem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;

import java.util.Map;

import me.drakeet.multitype.ItemViewProvider;

import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

public class ButtonSelectAndTextItemViewProvider extends ItemViewProvider<ButtonSelectAndTextItem, ButtonSelectAndTextItemViewProvider.ViewHolder> {

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_button_select_and_text_item, parent, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final ButtonSelectAndTextItem item) {
        // Detaches the watcher left by the previous bind of this holder. That watcher closes over
        // the earlier item, so leaving it attached would let the setText further down write this
        // row's text into the wrong item.
        if (holder.watcher != null) holder.getEditText().removeTextChangedListener(holder.watcher);
        if (item.showCount)//需要对内容加长度限制
        {
            // When showCount is set, input is capped at selectType characters.
            holder.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(item.selectType)});
        } else {
            // Filters are cleared when showCount is off because a recycled holder may still carry
            // a LengthFilter from an earlier item.
            holder.getEditText().setFilters(new InputFilter[0]);
        }
        // In the selected state the field is editable and the toggle is shown. In the other state
        // the field is disabled and the option label is shown instead.
        if (item.isSelected()) {
            holder.getValueView().setVisibility(View.GONE);
            holder.getToggleButton().setVisibility(View.VISIBLE);
            holder.getEditText().setEnabled(true);
            holder.getEditText().setTextColor(AppContext.getAppResources().getColor(R.color.content_color_gray));
            // Shows remaining characters of the shown text, clamped at zero: selectType 20 with a
            // 5-character subtitle shows "15/20", and a 25-character one shows "0/20".
            int shownLength = item.subtitle == null ? 0 : item.subtitle.length();
            holder.getCountView().setText((item.selectType - shownLength > 0 ? item.selectType - shownLength : 0) + "/" + item.selectType);
            holder.getCountView().setMaxEms(item.selectType);
            // A new focus listener is set on every bind so that its watcher closes over this item
            // and holder. The watcher is created on the first focus gain and reused on later ones.
            holder.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public TextWatcher watcher;
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        if (watcher == null) {
                            watcher = new TextWatcher() {


                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {

                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    item.summary = item.subtitle = s.toString();
                                    // Updates the counter as the user types. For example, with
                                    // selectType 20 and 7 typed characters it shows "13/20".
                                    // Unlike the count computed at bind time, this value is not
                                    // clamped at zero.
                                    holder.getCountView().setText((item.selectType - s.length()) + "/" + item.selectType);
                                }
                            };

                        }
                        holder.getEditText().addTextChangedListener(watcher);
                        // Records the attached watcher in the holder so that the next bind can
                        // remove it.
                        holder.watcher = watcher;
                    } else {
                        // On focus loss the keyboard is hidden and the watcher is detached, so
                        // text set by code while the field is unfocused is not written back into
                        // the item.
                        hideKeyboard(holder.getEditText());
                        if (watcher != null)
                            holder.getEditText().removeTextChangedListener(watcher);

                    }
                }
            });
            if (item.showCount) {
                holder.getCountView().setVisibility(View.VISIBLE);
            } else {
                holder.getCountView().setVisibility(View.GONE);
            }

        } else {
            // Same focus handling as the selected branch, except that the watcher only stores the
            // text and does not update the hidden counter.
            holder.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public TextWatcher watcher;
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        if (watcher == null) {
                            watcher = new TextWatcher() {


                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {

                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    item.summary = item.subtitle = s.toString();
                                }
                            };

                        }
                        holder.getEditText().addTextChangedListener(watcher);
                        holder.watcher = watcher;
                    } else {
                        hideKeyboard(holder.getEditText());
                        if (watcher != null)
                            holder.getEditText().removeTextChangedListener(watcher);

                    }
                }
            });
            holder.getCountView().setVisibility(View.GONE);

            holder.getEditText().setEnabled(false);
            holder.getEditText().setTextColor(AppContext.getAppResources().getColor(R.color.edit_content_color));
            holder.getValueView().setVisibility(View.VISIBLE);
            holder.getToggleButton().setVisibility(View.GONE);
        }
        // sortOrder picks the keyboard: 0 gives multi-line text, and 1 or 2 give decimal numbers.
        // Any other value leaves the input type the recycled field already had.
        switch (item.sortOrder) {
            case 0://text
                holder.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                break;
            case 1:
            case 2://float  money
                holder.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
        }
        final Map<String, String> optionMap = item.optionMap;
        holder.getValueView().setText(optionMap.get(item.value));
        // The listener is removed before setChecked so that restoring the stored state does not
        // run the previous bind's listener, which writes into the previous item.
        holder.getToggleButton().setOnCheckedChangeListener(null);
        holder.getToggleButton().setChecked(item.paramValue.equals("1"));
        holder.getToggleButton().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    item.paramValue = "1";
                    item.value = "1";
                } else {
                    item.paramValue = "2";
                    item.value = "2";
                }
                // A checked toggle ("1") shows the text box and an unchecked one ("2") hides it.
                // The bind-time line below applies the same rule to the stored value.
                holder.getTextBox().setVisibility("1".equals(item.paramValue) ? View.VISIBLE : View.GONE);
                holder.getValueView().setText(optionMap.get(item.value));
            }
        });
        holder.getTextBox().setVisibility("1".equals(item.paramValue) ? View.VISIBLE : View.GONE);
        // Editable rows get a 10dp star before both labels, with a single leading space. Other
        // rows drop the drawable and pad only the name label, with three spaces.
        if (item.editable) {
            Drawable drawable = AppContext.getInstance().getResources().getDrawable(R.drawable.star);
            drawable.setBounds(0, 0, DensityUtils.dip2px(AppContext.getInstance(), 10),
                    DensityUtils.dip2px(AppContext.getInstance(), 10));
            holder.getNameView().setCompoundDrawables(drawable, null, null, null);
            holder.getNameView().setText(" " + item.textTitle);
            holder.getTitleView().setText(" " + item.title);
            holder.getTitleView().setCompoundDrawables(drawable, null, null, null);
        } else {
            holder.getNameView().setCompoundDrawables(null, null, null, null);
            holder.getTitleView().setCompoundDrawables(null, null, null, null);
            holder.getTitleView().setText(item.title);
            holder.getNameView().setText("   " + item.textTitle);
        }
        // The hint is set only when defaultValue is non-empty. Otherwise the field keeps whatever
        // hint it already had.
        if (!StringUtils.isEmpty(item.defaultValue)) {
            holder.getEditText().setHint(item.defaultValue);
        }
        // For money rows (sortOrder 2) that are not selected and have a subtitle, the text is
        // prefixed with "￥", for example "￥12.5".
        holder.getEditText().setText((item.sortOrder == 2 && !item.isSelected() && !StringUtils.isEmpty(item.subtitle) ? "￥" : "") + item.subtitle);
        // A recycled field that already has focus gets no new focus event, so the new listener is
        // called by hand to attach this item's watcher.
        if (holder.getEditText().hasFocus()) holder.getEditText().getOnFocusChangeListener().onFocusChange(holder.getEditText(), true);
        // Read-only items pass false to setItemVisibility.
        setItemVisibility(holder, !item.readOnly);
    }

    /**
     * Caches the row's views so that binding does no view lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        public final TextView titleView;
        @NonNull
        public final TextView valueView;
        @NonNull
        public final ToggleButton toggleButton;
        @NonNull
        public final TextView nameView;
        @NonNull
        public final EditText editText;
        @NonNull
        public final TextView countView;
        @NonNull
        public final View textBox;
        /**
         * The watcher most recently attached by a focus listener; onBindViewHolder removes it at
         * the start of each bind.
         */
        TextWatcher watcher;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_title);
            valueView = itemView.findViewById(R.id.item_value_tv);
            toggleButton = itemView.findViewById(R.id.item_value_tb);
            nameView = itemView.findViewById(R.id.tv_name_title);
            editText = itemView.findViewById(R.id.edt_product_name);
            countView = itemView.findViewById(R.id.tv_value_num);
            textBox = itemView.findViewById(R.id.text_box);
        }

        @NonNull
        public EditText getEditText() {
            return editText;
        }

        @NonNull
        public TextView getValueView() {
            return valueView;
        }

        @NonNull
        public ToggleButton getToggleButton() {
            return toggleButton;
        }

        @NonNull
        public TextView getCountView() {
            return countView;
        }

        @NonNull
        public View getTextBox() {
            return textBox;
        }

        @NonNull
        public TextView getNameView() {
            return nameView;
        }

        @NonNull
        public TextView getTitleView() {
            return titleView;
        }
    }

    /**
     * Hides the soft keyboard for the field's window through the application-wide
     * InputMethodManager.
     */
    private void hideKeyboard(EditText inputEdit) {
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) AppContext.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);

    }
}
