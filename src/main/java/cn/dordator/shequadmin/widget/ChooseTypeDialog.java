/*
 * Builds a picker dialog anchored to the bottom of the screen and fills it with options from a
 * key-to-label map, shown as radio rows, check-box rows or tag cells. Calls must come in order. A
 * build method creates the dialog and finds its views. An item setter then fills them and records
 * the committed selection. A show method copies that committed selection into the pending fields.
 * While the dialog is open, row listeners change only the pending fields. The confirm handler
 * copies pending into committed, reports to every registered listener, and dismisses.
 */
package cn.dordator.shequadmin.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.widget.flowlayout.FlowLayout;
import cn.dordator.shequadmin.widget.flowlayout.TagAdapter;
import cn.dordator.shequadmin.widget.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

public class ChooseTypeDialog implements View.OnClickListener {
	public Context context;

	public Dialog dialog;
	public RadioGroup radioGroup;
	public TextView titleView;
	public TagFlowLayout tagFlowLayout;
	public Button confirmButton;
	/**
	 * Taken from the window manager in the constructor; its width becomes each built view's
	 * minimum width, so the dialog spans the screen.
	 */
	public Display display;
	public TagAdapter tagAdapter;

	// Committed selection, applied when the confirm button is pressed
	public int checkedId = -1;
	/**
	 * Set by the item setters from their checkedKey argument and the label the map gives it;
	 * checkedId stays -1 when no row matches, since rows get ids counting up from 1.
	 */
	public String selectedKey = "";
	public String selectedValue = "";

	// Pending selection while the dialog is open
	public int tempCheckedId = -1;
	/**
	 * Row listeners write these as the user picks, and both show methods reset them from the
	 * committed fields, so closing without confirming leaves the committed fields untouched.
	 */
	public String tempKey = "";
	public String tempValue = "";
	/**
	 * Any mix of the three listeners may be set; the confirm handler calls each non-null one in
	 * the order declared here.
	 */
	public OnTypeChooseDialogResultClickListener resultClickListener;
	public OnTypeChooseDialogMapResultClickListener mapResultClickListener;
	public OnMultiTypeChooseDialogResultClickListener multiResultClickListener;

	/**
	 * Parallel lists filled by setFlagItems in the map's iteration order, so one tag position
	 * indexes both its label and its key.
	 */
	public List<String> values;
	public List<String> keys;

	/**
	 * Receives the committed key and label, copied from the pending fields on confirm.
	 */
	public interface OnTypeChooseDialogResultClickListener {
		public void onResult(String key, String value);
	}

	/**
	 * Receives the keys of the selected tags, in the iteration order of the tag layout's selected
	 * set.
	 */
	public interface OnTypeChooseDialogMapResultClickListener {
		public void onResult(ArrayList<String> key);
	}

	/**
	 * Receives the checked boxes' keys and labels, each list joined by commas in row order.
	 */
	public interface OnMultiTypeChooseDialogResultClickListener {
		public void onResult(String key, String value);
	}

	public ChooseTypeDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * Inflates the radio-list layout, hooks the confirm button to this object, and places the
	 * window at the bottom-left corner with zero offset. Because the view's minimum width is the
	 * screen width, the dialog covers the bottom edge. Must run before any setter that touches the
	 * dialog, title, group or button.
	 */
	public ChooseTypeDialog buildTypeDialog() {
		View view = LayoutInflater.from(context).inflate(R.layout.v_choose_type_dialog, null);

		view.setMinimumWidth(display.getWidth());

		titleView = (TextView) view.findViewById(R.id.tv_title);
		radioGroup = (RadioGroup) view.findViewById(R.id.rg_type_list);
		confirmButton = (Button) view.findViewById(R.id.btn_confirm);
		confirmButton.setOnClickListener(this);

		dialog = new Dialog(context, R.style.BuyProDialogStyle);
		dialog.setContentView(view);

		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);

		return this;
	}

	/**
	 * Same steps as buildTypeDialog, using the second radio-list layout.
	 */
	public ChooseTypeDialog buildType2Dialog() {
		View view = LayoutInflater.from(context).inflate(R.layout.v_choose_type2_dialog, null);

		view.setMinimumWidth(display.getWidth());

		titleView = (TextView) view.findViewById(R.id.tv_title);
		radioGroup = (RadioGroup) view.findViewById(R.id.rg_type_list);
		confirmButton = (Button) view.findViewById(R.id.btn_confirm);
		confirmButton.setOnClickListener(this);

		dialog = new Dialog(context, R.style.BuyProDialogStyle);
		dialog.setContentView(view);

		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);

		return this;
	}

	/**
	 * Same steps and same layout as buildTypeDialog.
	 */
	public ChooseTypeDialog buildTypeDialogAlt() {
		View view = LayoutInflater.from(context).inflate(R.layout.v_choose_type_dialog, null);

		view.setMinimumWidth(display.getWidth());

		titleView = (TextView) view.findViewById(R.id.tv_title);
		radioGroup = (RadioGroup) view.findViewById(R.id.rg_type_list);
		confirmButton = (Button) view.findViewById(R.id.btn_confirm);
		confirmButton.setOnClickListener(this);

		dialog = new Dialog(context, R.style.BuyProDialogStyle);
		dialog.setContentView(view);

		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);

		return this;
	}

	/**
	 * Uses the tag-cell layout instead of a radio group, so radioGroup is not assigned here;
	 * setFlagItems and the map result listener work with this variant.
	 */
	public ChooseTypeDialog buildFlagDialog() {
		View view = LayoutInflater.from(context).inflate(R.layout.v_choose_type_flag_dialog, null);

		view.setMinimumWidth(display.getWidth());

		titleView = (TextView) view.findViewById(R.id.tv_title);
		tagFlowLayout = (TagFlowLayout) view.findViewById(R.id.flag_box);
		// The cast assumes the tag layout sits in a FrameLayout; the 10dp side margins are set on
		// its existing parameters.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tagFlowLayout.getLayoutParams();
		layoutParams.setMargins(DensityUtils.dip2px(context, 10), 0, DensityUtils.dip2px(context, 10), 0);

		confirmButton = (Button) view.findViewById(R.id.btn_confirm);
		confirmButton.setOnClickListener(this);

		dialog = new Dialog(context, R.style.BuyProDialogStyle);
		dialog.setContentView(view);

		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);

		return this;

	}

	/**
	 * Does nothing when no dialog has been built or it is already hidden.
	 */
	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public boolean isDialogShowing() {
		if (dialog != null) {
			return dialog.isShowing();
		}
		return false;
	}

	/**
	 * Uses the dialog directly, so a build method must have run first; the same holds for the two
	 * setters below.
	 */
	public ChooseTypeDialog setCancelable(boolean isCancelable) {
		dialog.setCancelable(isCancelable);
		return this;
	}

	public ChooseTypeDialog setCanceledOnTouchOutside(boolean isTouchOutside) {
		dialog.setCanceledOnTouchOutside(isTouchOutside);
		return this;
	}

	public void setConfirmEnabled(boolean enabled) {
		confirmButton.setEnabled(enabled);
	}

	/**
	 * Each comma-separated part of selectedKey is looked up in keys, and its first matching index
	 * is recorded. Parts with no match are dropped, and copyOf trims the array to the matches
	 * found. Example: keys [a, b, c] and selectedKey "c,x,a" give selects [2, 0]. An empty
	 * selectedKey leaves selects null, so no tag is preselected.
	 */
	public ChooseTypeDialog setFlagItems(String selectedKey, Map<String, String> items, int limit,
			boolean selectSingle) {
		values = new ArrayList<String>(items.values());
		keys = new ArrayList<String>(items.keySet());
		int[] selects = null;
		if (!StringUtils.isEmpty(selectedKey)) {
			String[] defaults = selectedKey.split(",");
			selects = new int[defaults.length];
			int found = 0;
			for (int i = 0; i < defaults.length; i++) {
				for (int j = 0; j < keys.size(); j++) {
					if (defaults[i].equals(keys.get(j))) {
						selects[found++] = j;
						break;
					}
				}

			}
			selects = Arrays.copyOf(selects, found);
		}
		// Four cells per row. The 60dp covers the layout's two 10dp side margins plus four cells
		// with 5dp on each side (20 + 40). Where 60dp is 180px on a 1080px screen, each cell is
		// 225px wide.
		final int rowwidth = (DensityUtils.getScreenW(context) - DensityUtils.dip2px(context, 60)) / 4;
		tagAdapter = new TagAdapter<String>(values) {
			@Override
			public View getView(FlowLayout parent, int position, String value) {
				TextView textTag = new TextView(context);
				textTag.setText(value);
				textTag.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				textTag.setTextSize(12);
				ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(rowwidth,
						DensityUtils.dip2px(context, 36));
				// The margins are set on the same params object after assigning it, so they still
				// take effect.
				textTag.setLayoutParams(layoutParams);
				layoutParams.setMargins(DensityUtils.dip2px(context, 5), DensityUtils.dip2px(context, 7), DensityUtils.dip2px(context, 5),
						DensityUtils.dip2px(context, 7));
				textTag.setBackgroundResource(R.drawable.flag_select);
				// Text color comes from a color state list, so it follows the view's state without
				// code here.
				ColorStateList colorStateList = context.getResources().getColorStateList(R.color.flag_text_select);
				textTag.setTextColor(colorStateList);
				return textTag;
			}
		};
		// The limit and single-select mode are set before the adapter is attached, and the
		// preselection only after it.
		tagFlowLayout.setMaxSelectCount(limit);
		tagFlowLayout.setSelectSingle(selectSingle);
		tagFlowLayout.setAdapter(tagAdapter);
		if (selects != null)
			tagAdapter.setSelectedList(selects);
		return this;
	}

	public ChooseTypeDialog setOnMultiResultClickListener(
			OnMultiTypeChooseDialogResultClickListener multiResultClickListener) {
		this.multiResultClickListener = multiResultClickListener;
		return this;
	}

	@Override
	public void onClick(View v) {
		// Any view other than the confirm button skips straight to dismissal.
		if (v.getId() == confirmButton.getId()) {
			// The pending choice is committed before any listener runs, so listeners and later
			// show calls see the same values.
			checkedId = tempCheckedId;
			selectedKey = tempKey;
			selectedValue = tempValue;
			if (resultClickListener != null) {
				resultClickListener.onResult(selectedKey, selectedValue);
			}
			if (mapResultClickListener != null) {
				// Converts the selected tag positions back to keys through the keys list filled by
				// setFlagItems.
				Set<Integer> selectedList = tagFlowLayout.getSelectedList();
				ArrayList<String> ss = new ArrayList<String>();
				for (Integer integer : selectedList) {
					ss.add(keys.get(integer));
				}
				mapResultClickListener.onResult(ss);
			}
			StringBuilder generateKeys = new StringBuilder();
			StringBuilder generateNames = new StringBuilder();
			if (multiResultClickListener != null) {
				// Scans every group child; the CheckBox test skips dividers and radio buttons.
				// Each checked box's tag is the map entry stored by setCheckboxItems.
				int childCount = radioGroup.getChildCount();
				for (int i = 0; i < childCount; i++) {
					View child = radioGroup.getChildAt(i);
					if (child instanceof CheckBox) {
						if (((CheckBox) child).isChecked()) {

							Map.Entry<String, String> tag = (Map.Entry<String, String>) child.getTag();
							// Each part gets a trailing comma that is trimmed below; checked
							// entries (1, A) and (3, C) yield "1,3" and "A,C".
							generateKeys.append(tag.getKey() + ",");
							generateNames.append(tag.getValue() + ",");
						}
					}
				}
				// With nothing checked, a toast is shown and the method returns before
				// dismissDialog, so the dialog stays open. The committed fields and the other
				// listeners have already been handled by then.
				if (generateKeys.length() <= 0) {
					ToastUtils.showToast(v.getContext(), "请至少选择一种渠道");
					return;
				}
				multiResultClickListener.onResult(generateKeys.substring(0, generateKeys.length() - 1),
						generateNames.substring(0, generateNames.length() - 1));
			}
		}
		dismissDialog();
	}

	public ChooseTypeDialog setOnMapResultClickListener(OnTypeChooseDialogMapResultClickListener mapResultClickListener) {
		this.mapResultClickListener = mapResultClickListener;
		return this;
	}

	public ChooseTypeDialog setOnResultClickListener(OnTypeChooseDialogResultClickListener resultClickListener) {
		this.resultClickListener = resultClickListener;
		return this;
	}

	@SuppressLint("ResourceAsColor")
	public ChooseTypeDialog setSingleChoiceItems(String checkedKey, Map<String, String> items) {
		// Records checkedKey and its label as the committed choice, then rebuilds all rows; the
		// map's iteration order sets the row order.
		this.selectedKey = checkedKey;
		this.checkedId = -1;
		this.selectedValue = items.get(checkedKey);

		radioGroup.removeAllViews();

		final int padding = DensityUtils.dip2px(context, 10);

		if (items != null && items.size() > 0) {
			// Row ids count from 1, so none equals -1, the id RadioGroup.check treats as clearing
			// the selection.
			int index = 1;
			for (final Map.Entry<String, String> entry : items.entrySet()) {
				final String key = entry.getKey();
				final String value = entry.getValue();

				RadioButton radioButton = new RadioButton(context);
				radioButton.setPadding(padding, padding, padding, padding);
				radioButton.setText(value);
				radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				radioButton.setTextColor(context.getResources().getColor(R.color.main_black));
				radioButton.setButtonDrawable(android.R.color.transparent);
				radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// The checked row gets a white background, a right-side selected icon and
						// the main color, while unchecked rows go back to the plain background.
						// Checking also records this row as the pending choice, including when the
						// check comes from code.
						if (isChecked) {
							buttonView.setBackgroundColor(context.getResources().getColor(R.color.white));
							Drawable icon = context.getResources().getDrawable(R.drawable.icon_selected);
							icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
							buttonView.setCompoundDrawables(null, null, icon, null);
							buttonView.setCompoundDrawablePadding(padding / 2);
							buttonView.setTextColor(context.getResources().getColor(R.color.main_color));
							tempCheckedId = buttonView.getId();
							tempKey = key;
							tempValue = value;
						} else {
							buttonView.setBackgroundColor(context.getResources().getColor(R.color.main_background));
							buttonView.setCompoundDrawables(null, null, null, null);
							buttonView.setTextColor(context.getResources().getColor(R.color.main_black));
						}
					}
				});

				// The id is set after the listener is attached but before the group's check call,
				// so buttonView.getId() inside the listener returns it.
				radioButton.setId(index++);

				if (key.equals(checkedKey)) {
					this.checkedId = radioButton.getId();
				}

				RadioGroup.LayoutParams lpChild = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
						RadioGroup.LayoutParams.WRAP_CONTENT);
				radioGroup.addView(radioButton, lpChild);
			}

			// Selects the matching row, or clears the group when no key matched and checkedId is
			// still -1.
			radioGroup.check(checkedId);
		}

		return this;
	}

	@SuppressLint("ResourceAsColor")
	public ChooseTypeDialog setCheckboxItems(String checkedKey, Map<String, String> items) {
		// Unlike the radio setters, this leaves checkedId as it was and attaches no listener; the
		// confirm handler reads the boxes' checked state directly.
		this.selectedKey = checkedKey;
		this.selectedValue = items.get(checkedKey);

		radioGroup.removeAllViews();

		final int padding = DensityUtils.dip2px(context, 10);

		if (items != null && items.size() > 0) {
			int index = 1;
			for (final Map.Entry<String, String> entry : items.entrySet()) {
				final String key = entry.getKey();
				final String value = entry.getValue();

				// RadioGroup enforces one choice only among RadioButton children, so several of
				// these check boxes can be checked at once.
				CheckBox radioButton = new CheckBox(context);
				radioButton.setPadding(padding, padding, padding, padding);
				radioButton.setText(value);
				// Stores the map entry as the tag so the confirm handler can recover both key and
				// label.
				radioButton.setTag(entry);
				radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				radioButton.setTextColor(context.getResources().getColor(R.color.main_black));
				radioButton.setButtonDrawable(android.R.color.transparent);
				Drawable icon = context.getResources().getDrawable(R.drawable.checkbox_selector_square);
				icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
				// setCompoundDrawables draws with the drawable's current bounds, which is why they
				// are set just above.
				radioButton.setCompoundDrawables(null, null, icon, null);

				radioButton.setId(index++);

				// checkedKey is split on commas and each entry is matched exactly. A comma-joined
				// list of keys pre-checks every listed key.
				if (Arrays.asList(checkedKey.split(",")).contains(key)) {
					radioButton.setChecked(true);
				} else {
					radioButton.setChecked(false);
				}

				RadioGroup.LayoutParams lpChild = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
						RadioGroup.LayoutParams.WRAP_CONTENT);
				radioGroup.addView(radioButton, lpChild);
				// A 1px divider with side margins follows each row, so the group's children
				// alternate between row and divider.
				View view = new View(context);
				view.setBackgroundColor(context.getResources().getColor(R.color.divider_color));

				RadioGroup.LayoutParams lpUnder = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, 1);
				lpUnder.setMargins(padding, 0, padding, 0);
				radioGroup.addView(view, lpUnder);
			}

		}

		return this;
	}

	@SuppressLint("ResourceAsColor")
	public ChooseTypeDialog setRadioClickItems(String checkedKey, Map<String, String> items) {
		this.selectedKey = checkedKey;
		this.checkedId = -1;
		this.selectedValue = items.get(checkedKey);

		radioGroup.removeAllViews();

		final int padding = DensityUtils.dip2px(context, 10);

		if (items != null && items.size() > 0) {
			int index = 1;
			for (final Map.Entry<String, String> entry : items.entrySet()) {
				final String key = entry.getKey();
				final String value = entry.getValue();

				RadioButton radioButton = new RadioButton(context);
				radioButton.setPadding(padding, padding, padding, padding);
				radioButton.setText(value);
				radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				radioButton.setTextColor(context.getResources().getColor(R.color.main_black));
				radioButton.setButtonDrawable(android.R.color.transparent);
				Drawable icon = context.getResources().getDrawable(R.drawable.checkbox_selector);
				icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
				radioButton.setCompoundDrawables(null, null, icon, null);
				radioButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tempCheckedId = v.getId();
						tempKey = key;
						tempValue = value;
					}
				});
				radioButton.setId(index++);

				if (key.equals(checkedKey)) {
					this.checkedId = radioButton.getId();
				}

				RadioGroup.LayoutParams lpChild = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
						RadioGroup.LayoutParams.WRAP_CONTENT);
				radioGroup.addView(radioButton, lpChild);

				// Rows are separated by 1px dividers, as in setCheckboxItems.
				View view = new View(context);
				view.setBackgroundColor(context.getResources().getColor(R.color.divider_color));

				RadioGroup.LayoutParams lpUnder = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, 1);
				lpUnder.setMargins(padding, 0, padding, 0);
				radioGroup.addView(view, lpUnder);
			}

			radioGroup.check(checkedId);
		}

		return this;
	}

	@SuppressLint("ResourceAsColor")
	public ChooseTypeDialog setOrderedRadioItems(String checkedKey, LinkedHashMap<String, String> items) {
		this.selectedKey = checkedKey;
		this.checkedId = -1;
		this.selectedValue = items.get(checkedKey);

		radioGroup.removeAllViews();

		final int padding = DensityUtils.dip2px(context, 10);

		if (items != null && items.size() > 0) {
			int index = 1;
			for (final Map.Entry<String, String> entry : items.entrySet()) {
				final String key = entry.getKey();
				final String value = entry.getValue();

				RadioButton radioButton = new RadioButton(context);
				radioButton.setPadding(padding, padding, padding, padding);
				radioButton.setText(value);
				radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				radioButton.setTextColor(context.getResources().getColor(R.color.main_black));
				// The background stays white in both states; only the icon and text color change.
				radioButton.setBackgroundColor(context.getResources().getColor(R.color.white));
				radioButton.setButtonDrawable(android.R.color.transparent);
				radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							Drawable icon = context.getResources().getDrawable(R.drawable.icon_selected);
							icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
							buttonView.setCompoundDrawables(null, null, icon, null);
							buttonView.setCompoundDrawablePadding(padding / 2);
							buttonView.setTextColor(context.getResources().getColor(R.color.main_color));
							tempCheckedId = buttonView.getId();
							tempKey = key;
							tempValue = value;
						} else {
							buttonView.setCompoundDrawables(null, null, null, null);
							buttonView.setTextColor(context.getResources().getColor(R.color.main_black));
						}
					}
				});

				radioButton.setId(index++);

				if (key.equals(checkedKey)) {
					this.checkedId = radioButton.getId();
				}

				RadioGroup.LayoutParams lpChild = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
						RadioGroup.LayoutParams.WRAP_CONTENT);
				radioGroup.addView(radioButton, lpChild);

			}

			radioGroup.check(checkedId);
		}

		return this;
	}

	@SuppressLint("ResourceAsColor")
	public ChooseTypeDialog setRadioItems(String checkedKey, Map<String, String> items) {
		this.selectedKey = checkedKey;
		this.checkedId = -1;
		this.selectedValue = items.get(checkedKey);

		radioGroup.removeAllViews();

		final int padding = DensityUtils.dip2px(context, 10);

		if (items != null && items.size() > 0) {
			int index = 1;
			for (final Map.Entry<String, String> entry : items.entrySet()) {
				final String key = entry.getKey();
				final String value = entry.getValue();

				RadioButton radioButton = new RadioButton(context);
				radioButton.setPadding(padding, padding, padding, padding);
				radioButton.setText(value);
				radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				radioButton.setTextColor(context.getResources().getColor(R.color.main_black));
				radioButton.setBackgroundColor(context.getResources().getColor(R.color.white));
				radioButton.setButtonDrawable(android.R.color.transparent);
				radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							Drawable icon = context.getResources().getDrawable(R.drawable.icon_selected);
							icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
							buttonView.setCompoundDrawables(null, null, icon, null);
							buttonView.setCompoundDrawablePadding(padding / 2);
							buttonView.setTextColor(context.getResources().getColor(R.color.main_color));
							tempCheckedId = buttonView.getId();
							tempKey = key;
							tempValue = value;
						} else {
							buttonView.setCompoundDrawables(null, null, null, null);
							buttonView.setTextColor(context.getResources().getColor(R.color.main_black));
						}
					}
				});

				radioButton.setId(index++);
				if (key.equals(checkedKey)) {
					this.checkedId = radioButton.getId();
				}
				RadioGroup.LayoutParams lpChild = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
						RadioGroup.LayoutParams.WRAP_CONTENT);
				radioGroup.addView(radioButton, lpChild);

			}

			radioGroup.check(checkedId);
		}

		return this;
	}

	public ChooseTypeDialog setTitle(String title) {
		titleView.setText(title);
		return this;
	}

	/**
	 * Resets the pending fields to the committed ones and re-checks the committed row, so a pick
	 * left unconfirmed last time is dropped from both the fields and the rows. With checkedId -1,
	 * the group is cleared.
	 */
	public void showDialogChecked() {
		tempCheckedId = checkedId;
		tempKey = selectedKey;
		tempValue = selectedValue;

		radioGroup.check(checkedId);

		dialog.show();
	}

	/**
	 * Resets only the pending fields; the rows keep whatever check state they last had.
	 */
	public void showDialog() {
		tempCheckedId = checkedId;
		tempKey = selectedKey;
		tempValue = selectedValue;
		dialog.show();
	}

}
