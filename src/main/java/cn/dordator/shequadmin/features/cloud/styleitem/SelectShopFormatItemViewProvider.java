/*
 * Binds a form row whose value is picked from a list of options in a dialog, and which shows an
 * extra format section for the values "1" and "2" that edits the item's formatHint.
 * onBindViewHolder sets colors, enabled states, the title star and the chosen option's text, then
 * bindFormat lays out the format section and wires watchers that write user input back into the
 * item. Tapping the type box on a selected row builds a ChooseTypeDialog for that row. Its result
 * resets the item's format fields, reruns bindFormat and updates the type text. The provider keeps
 * a single item, holder and dialog shared by all rows, so each tap must record its own row before
 * the dialog is built.
 */
package cn.dordator.shequadmin.features.cloud.styleitem;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.widget.ChooseTypeDialog;
import cn.dordator.shequadmin.widget.DownEditText;

import me.drakeet.multitype.ItemViewProvider;

import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * @Description: 下拉
 */
public class SelectShopFormatItemViewProvider
        extends
        ItemViewProvider<SelectShopFormatItem, SelectShopFormatItemViewProvider.ViewHolder> {

    /**
     * Holds the dialog built for the latest tap. Each tap builds it again with the title, options
     * and radio selection of the tapped row.
     */
    private ChooseTypeDialog chooseDialog;
    /**
     * The item and holder from the most recent onBindViewHolder call, or from the row whose box
     * was last tapped. The dialog is built from the tapped row's values.
     */
    private SelectShopFormatItem item;
    private SelectShopFormatItemViewProvider.ViewHolder holder;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_select_shop_format_item, parent, false);
        return new ViewHolder(root);
    }

    /**
     * Every branch sets each listener, color and enabled state it touches, since a recycled holder
     * still carries whatever the previous row set.
     */
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final SelectShopFormatItem item) {
        this.item = item;
        this.holder = holder;
        // Only selected rows can open the chooser and edit the format fields and repeat box.
        if (item.isSelected()) {
            holder.typeName
                    .setTextColor(AppContext.getAppResources().getColor(R.color.content_color_gray));
            holder.typeIcon.setVisibility(View.VISIBLE);
            holder.typeBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Rows bound after this one overwrite the shared fields, so the tap puts its
                    // own row back; without this the dialog would show the title and options of
                    // the last bound row.
                    SelectShopFormatItemViewProvider.this.item = item;
                    SelectShopFormatItemViewProvider.this.holder = holder;
                    // Dropping the old dialog makes showTypeChooser build a new one; otherwise
                    // tryShowDialog would re-show the dialog built for an earlier tap, with that
                    // row's title, options and selection.
                    chooseDialog = null;
                    showTypeChooser();
                }
            });
            holder.safeOneEdit.setEnabled(true);
            holder.safeTwoOneEdit.setEnabled(true);
            holder.safeTwoTwoEdit.setEnabled(true);
            holder.repeatCheckBox.setEnabled(true);
        } else {
            // A recycled view that last showed a selected row would keep its click listener, so it
            // is cleared here to stop unselected rows from opening the chooser.
            holder.typeBox.setOnClickListener(null);
            holder.typeName
                    .setTextColor(AppContext.getAppResources()
                            .getColor(R.color.edit_content_color));
            holder.typeIcon.setVisibility(View.GONE);
            holder.safeOneEdit.setEnabled(false);
            holder.safeTwoOneEdit.setEnabled(false);
            holder.safeTwoTwoEdit.setEnabled(false);
            holder.repeatCheckBox.setEnabled(false);
        }
        bindFormat(holder, item);
        if (item.showStar) {
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to a 10dp
            // square first; the leading space in the text keeps the star apart from the words.
            Drawable drawable = AppContext.getInstance().getResources().getDrawable(R.drawable.star);
            drawable.setBounds(0, 0, DensityUtils
                    .dip2px(AppContext.getInstance(), 10.0F), DensityUtils.dip2px(
                    AppContext.getInstance(), 10.0F));
            holder.title.setCompoundDrawables(drawable, null, null, null);
            holder.title.setText(" " + item.title);
            holder.contentName.setCompoundDrawables(drawable, null, null, null);
            holder.contentName.setText(" " + item.formatTitle);
        } else {
            // Clearing the drawables matters for recycled views that last showed a starred row.
            holder.title.setCompoundDrawables(null, null, null, null);

            holder.title.setText(item.title);
            holder.contentName.setCompoundDrawables(null, null, null, null);

            holder.contentName.setText(item.formatTitle);
        }
        // The option text is looked up by the current value, and an empty text shows the
        // placeholder instead.
        String typeText = item.options.get(item.value);

        holder.typeName.setText(StringUtils.isEmpty(typeText) ? "请选择" : typeText);
        setItemVisibility(holder, !item.readOnly);
    }

    /**
     * Shows the format section only for value "1" (total and discount fields plus the repeat box)
     * or "2" (a single field), and fills the fields from the item. Watchers come off before any
     * setText or setChecked, so those calls don't fire listeners still tied to the item this
     * holder showed before. They go back on only after the fields are filled, so the fill is not
     * written back into the item.
     */
    private void bindFormat(@NonNull ViewHolder holder, @NonNull SelectShopFormatItem item) {
        detachTextWatchers(holder);

        // Any other value, null included, hides the section and leaves no watcher attached.
        if ("1".equals(item.value) || "2".equals(item.value)) {
            holder.shopFormatBox.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);

            if ("1".equals(item.value)) {
                holder.safeOneBox.setVisibility(View.GONE);
                holder.safeTwoBox.setVisibility(View.VISIBLE);

                String[] split = item.formatHint.split("&", -1);
                // formatHint is stored as "total&discount", e.g. "100&20" gives total "100" and
                // discount "20". Trailing empty strings are kept, so a total typed alone ("100&")
                // is shown again; only a hint without "&" takes the clearing branch.
                if (split.length >= 2) {
                    holder.safeTwoOneEdit.setText(split[0]);
                    holder.safeTwoTwoEdit.setText(split[1]);
                    // The halves are copied into the item because both amount watchers rebuild
                    // formatHint from them: with "100&20" loaded, typing 150 as the total gives
                    // "150&20".
                    item.totalAmount = split[0];
                    item.discountAmount = split[1];
                } else {//清除
                    holder.safeTwoOneEdit.setText("");
                    holder.safeTwoTwoEdit.setText("");
                    item.totalAmount = "";
                    item.discountAmount = "";
                }
                // The box is checked only when formatPattern is "1"; its listener writes "1" or
                // "0" back.
                holder.repeatCheckBox.setChecked(item.formatPattern.equals("1"));

            } else {
                holder.safeOneBox.setVisibility(View.VISIBLE);
                holder.safeTwoBox.setVisibility(View.GONE);

                // For value "2" the whole formatHint is the field's text, with no splitting.
                holder.safeOneEdit.setText(item.formatHint);

            }
            attachTextWatchers(holder, item);
        } else {
            holder.shopFormatBox.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the watcher instances that attachTextWatchers stored in the holder, along with the
     * check listener.
     */
    private void detachTextWatchers(@NonNull ViewHolder holder) {
        holder.repeatCheckBox.setOnCheckedChangeListener(null);
        holder.safeOneEdit.removeTextChangedListener(holder.safeOneWatcher);
        holder.safeTwoOneEdit.removeTextChangedListener(holder.safeTwoOneWatcher);
        holder.safeTwoTwoEdit.removeTextChangedListener(holder.safeTwoTwoWatcher);
    }

    /**
     * Each watcher is saved in the holder as it is added, so the next bind can remove it. The new
     * listeners capture this bind's item, so input goes to the item the holder now shows.
     */
    private void attachTextWatchers(@NonNull final ViewHolder holder, @NonNull final SelectShopFormatItem item) {

        holder.repeatCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        item.formatPattern = isChecked ? "1" : "0";
                    }
                });
        //格式 总金额
        holder.safeTwoOneEdit.addTextChangedListener(holder.safeTwoOneWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                item.totalAmount = s.toString();
                // Both amount watchers rebuild the hint as total&discount, e.g. an empty total
                // with discount "20" gives "&20".
                item.formatHint = item.totalAmount + "&" + item.discountAmount;
                holder.safeTwoOneEdit.invalidate();

            }
        });
        //格式，提示
        holder.safeOneEdit.addTextChangedListener(holder.safeOneWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The single field's text is the whole hint.
                item.formatHint = s.toString();
                holder.safeOneEdit.invalidate();
            }
        });
        //格式，减免金额
        holder.safeTwoTwoEdit.addTextChangedListener(holder.safeTwoTwoWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                item.discountAmount = s.toString();
                item.formatHint = item.totalAmount + "&" + item.discountAmount;
                holder.safeTwoTwoEdit.invalidate();
            }
        });
    }

    /**
     * Caches the row's views, looked up once by id. The three watcher fields hold the watchers
     * currently attached, or null if none was attached yet.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        public final TextView title;
        @NonNull
        public final TextView typeName;
        @NonNull
        public final ImageView typeIcon;
        @NonNull
        public final View divider;
        @NonNull
        public final LinearLayout shopFormatBox;
        @NonNull
        public final LinearLayout safeOneBox;
        @NonNull
        public final LinearLayout safeTwoBox;
        @NonNull
        public final LinearLayout typeBox;
        @NonNull
        public final DownEditText safeOneEdit;
        @NonNull
        public final DownEditText safeTwoOneEdit;
        @NonNull
        public final DownEditText safeTwoTwoEdit;
        @NonNull
        public final CheckBox repeatCheckBox;
        @NonNull
        public final TextView contentName;
        TextWatcher safeOneWatcher;
        TextWatcher safeTwoOneWatcher;
        TextWatcher safeTwoTwoWatcher;


        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView
                    .findViewById(R.id.tv_title);
            typeName = (TextView) itemView
                    .findViewById(R.id.tv_type_name);
            shopFormatBox = (LinearLayout) itemView
                    .findViewById(R.id.item_shopformat_box);
            typeBox = (LinearLayout) itemView
                    .findViewById(R.id.ll_type_box);
            safeOneBox = (LinearLayout) itemView
                    .findViewById(R.id.safe_one_box);
            safeTwoBox = (LinearLayout) itemView
                    .findViewById(R.id.safe_two_box);

            contentName = (TextView) itemView
                    .findViewById(R.id.tv_shopformat_content_name);
            safeOneEdit = (DownEditText) itemView
                    .findViewById(R.id.et_safe_one);
            safeTwoOneEdit = (DownEditText) itemView
                    .findViewById(R.id.et_safe_two_one);
            safeTwoTwoEdit = (DownEditText) itemView
                    .findViewById(R.id.et_safe_two_two);
            divider = itemView
                    .findViewById(R.id.line);
            typeIcon = (ImageView) itemView
                    .findViewById(R.id.iv_type_icon);
            repeatCheckBox = (CheckBox) itemView.findViewById(R.id.rd_shopformat_repeat);
        }
    }

    /**
     * 弹出下拉列表框
     */
    private void showTypeChooser() {
        // Returns true whenever the dialog already exists, so the build below runs only when no
        // dialog is held.
        if (tryShowDialog(chooseDialog)) {
            return;
        }
        if (chooseDialog == null) {
            // The row is copied into finals so the result still goes to the tapped row even if
            // later binds change the shared fields while the dialog is open.
            final SelectShopFormatItem chosenItem = item;
            final ViewHolder chosenHolder = holder;

            chooseDialog = new ChooseTypeDialog(item.activity
            ).buildTypeDialog()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .setTitle(item.title)
                    .setRadioClickItems(item.value, item.options)
                    .setOnResultClickListener(new ChooseTypeDialog.OnTypeChooseDialogResultClickListener() {

                        @Override
                        public void onResult(String id, String typeName) {
                            // Choosing an option resets the format data, so the section for the
                            // new value starts empty: the empty formatHint splits into one piece,
                            // so value "1" shows blank total and discount fields with the repeat
                            // box unchecked.
                            chosenItem.setParamValue(id);
                            chosenItem.value = id;
                            chosenItem.formatHint = "";
                            chosenItem.formatValue = "";
                            chosenItem.formatPattern = "0";
                            // Only the format section and the type text are refreshed, not the
                            // whole row.
                            rebindItem(SelectShopFormatItemViewProvider.this, chosenHolder, chosenItem);
                            getTypeName(chosenHolder).setText(chosenItem.options.get(chosenItem.value));
                        }
                    });
        }
        chooseDialog.showDialogChecked();
    }


    /**
     * Returns false only for a null dialog; an existing dialog is shown unless it is already on
     * screen, so a second tap doesn't show it twice.
     */
    private boolean tryShowDialog(ChooseTypeDialog dialog) {
        if (dialog != null) {
            if (!dialog.isDialogShowing())
                dialog.showDialogChecked();
            return true;
        }
        return false;
    }

    /**
     * Returns the shared row field, which holds whichever row was bound or tapped last.
     */
    public static SelectShopFormatItem getItem(SelectShopFormatItemViewProvider provider) {
        return provider.item;
    }

    public static ViewHolder getHolder(SelectShopFormatItemViewProvider provider) {
        return provider.holder;
    }

    /**
     * Reruns bindFormat for one row without the rest of onBindViewHolder; the dialog result uses
     * this to redraw the format section.
     */
    public static void rebindItem(SelectShopFormatItemViewProvider provider, ViewHolder holder,
            SelectShopFormatItem item) {
        provider.bindFormat(holder, item);
    }

    public static TextView getTypeName(ViewHolder holder) {
        return holder.typeName;
    }

}
