/*
 * Shows one product's editable detail form: it loads the record by id from the server, fills the
 * text fields, category pickers, validity radio buttons and date rows, and lets the user switch
 * between a read-only view and an edit mode from the title bar's right button. onViewCreated wires
 * the input filters, gathers the views into groups, starts in view mode and calls
 * loadProductDetail, whose success path parses into productDetail and runs fillFields. In edit
 * mode, row clicks in widgetClick open type dialogs or date pickers that write the chosen ids back
 * into the shared id fields. submitProduct then checks the inputs and posts those ids together
 * with the field texts.
 */
package cn.dordator.shequadmin.features.fresh.product;

import android.graphics.Rect;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.CommonHttpPostResponse;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.error.NetRequestException;
import cn.dordator.shequadmin.bean.fresh.ProductDetail;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.DateUtils;
import cn.dordator.shequadmin.utils.JsonHttpCallBack;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.widget.ChooseTypeDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;
import org.simple.eventbus.EventBus;

public class ProductDetailFragment extends BaseFragment {

	/**
	 * Scroll container that scrollDetailLater nudges by one pixel after a row's visibility
	 * changes.
	 */
	@BindView(id = R.id.sv_product_detail)
	public ScrollView mSvProductDetail;

	/**
	 * Content column whose minimum height is set in onViewCreated so that it is taller than the
	 * area below the title bar.
	 */
	@BindView(id = R.id.ll_product_detail)
	public ViewGroup mLlProductDetail;

	@BindView(id = R.id.tv_freight_type)
	public TextView mTvFreightType;

	@BindView(click = true, id = R.id.ll_freight_type)
	public ViewGroup mLlFreightType;

	@BindView(id = R.id.iv_freight_type)
	public ImageView mIvFreightType;

	@BindView(id = R.id.rl_freight_type)
	public ViewGroup mRlFreightType;

	@BindView(id = R.id.rl_second_category)
	public ViewGroup mRlSecondCategory;
	@BindView(id = R.id.iv_delivery_time)
	public ImageView mIvDeliveryTime;

	/**
	 * Covers the form while loading or after a network error; a click on it in the error state
	 * starts a new load.
	 */
	@BindView(id = R.id.error_layout)
	public EmptyLayout mEmptyLayout;

	@BindView(id = R.id.edt_product_number)
	public EditText mEdtProductNumber;

	@BindView(id = R.id.edt_wraning_number)
	public EditText mEdtWarningNumber;

	/**
	 * Starts empty; fillFields adds up to two radio buttons with ids 1 and 2, standing for
	 * validateType 0 and 1.
	 */
	@BindView(id = R.id.rg_validity_number)
	public RadioGroup mRgValidityNumber;

	@BindView(id = R.id.edt_short_name)
	public EditText mEdtShortName;

	@BindView(id = R.id.iv_second_category)
	public ImageView mIvSecondCategory;

	@BindView(click = true, id = R.id.ll_second_category)
	public ViewGroup mLlSecondCategory;

	@BindView(id = R.id.rl_delivery_time)
	public ViewGroup mRlDeliveryTime;


	@BindView(click = true, id = R.id.ll_product_category)
	public ViewGroup mLlProductCategory;

	@BindView(click = true, id = R.id.ll_start_time)
	public ViewGroup mLlStartTime;

	@BindView(click = true, id = R.id.ll_end_time)
	public ViewGroup mLlEndTime;


	@BindView(click = true, id = R.id.ll_delivery_time)
	public ViewGroup mLlDeliveryTime;

	@BindView(click = true, id = R.id.ll_delivery_type)
	public ViewGroup mLlDeliveryCategory;

	@BindView(id = R.id.iv_delivery_type)
	public ImageView mIvDeliveryCategory;

	@BindView(id = R.id.ll_time)
	public ViewGroup mLlTime;

	@BindView(id = R.id.edt_product_name)
	public EditText mEdtProductName;

	@BindView(id = R.id.iv_product_category)
	public ImageView mIvProductCategory;

	@BindView(id = R.id.tv_product_category)
	public TextView mTvProductCategory;

	@BindView(id = R.id.tv_second_category)
	public TextView mTvSecondCategory;
	@BindView(id = R.id.tv_delivery_type)
	public TextView mTvDeliveryCategory;
	@BindView(id = R.id.tv_delivery_time)
	public TextView mTvDeliveryTime;
	/**
	 * Read-only label of the chosen validity option, hidden while editing, when the radio group is
	 * shown in its place.
	 */
	@BindView(id = R.id.tv_validity_number)
	public TextView mTvValidityNumber;
	@BindView(id = R.id.iv_start_time)
	public ImageView mIvStartTime;

	@BindView(id = R.id.tv_start_time)
	public TextView mTvStartTime;
	@BindView(id = R.id.iv_end_time)
	public ImageView mIvEndTime;
	@BindView(id = R.id.tv_end_time)
	public TextView mTvEndTime;



	@BindView(id = R.id.edt_register_price)
	public EditText mEdtRegisterPrice;
	@BindView(id = R.id.edt_certification_price)
	public EditText mEdtCertificationPrice;
	@BindView(id = R.id.edt_market_price)
	public EditText mEdtMarketPrice;

	/**
	 * Each of the four type dialogs is built on first use and then reused by ensureDialogShown, so
	 * it keeps the selection last made in it.
	 */
	public ChooseTypeDialog firstCategoryDialog;

	public ChooseTypeDialog secondCategoryDialog;

	public ChooseTypeDialog sendCategoryDialog;

	public ChooseTypeDialog freightDialog;

	/**
	 * Parsed server record; it stays null until the first load succeeds, and the dialog builders
	 * read their option maps from it.
	 */
	public ProductDetail productDetail;

	/**
	 * Start of the validity range in seconds, like endTime; fillFields sets both and the date
	 * pickers compare against them.
	 */
	public long startTime;

	public long endTime;

	/**
	 * Key into the first-category map, and also the key that selects the second-category submap.
	 */
	public String firstCategoryId;

	public String secondCategoryId;

	public String sendCategoryId;

	public String freightTemplateId;

	/**
	 * 0 shows the start and end date rows and sends start_at and end_at; 1 hides them. It equals
	 * the index of the checked radio button.
	 */
	public int validateType;

	/**
	 * Toggled by the title bar's right button: false means the next click enters edit mode, true
	 * means the next click submits.
	 */
	public boolean editing = false;


	/**
	 * Views whose gravity and text colour change with the edit mode; filled once by collectViews.
	 */
	public ArrayList<TextView> textFields = new ArrayList<>();
	public ArrayList<TextView> priceTextFields = new ArrayList<>();


	public ArrayList<View> iconViews = new ArrayList<>();

	/**
	 * Input fields that are enabled only in edit mode; the picker rows are not in it, because
	 * widgetClick checks editing for them.
	 */
	public ArrayList<TextView> editableFields = new ArrayList<>();


	public final static String PRODUCT_ID_KEY = "productId";

	/**
	 * Taken from the hosting intent in initData; it stays 0 when the extra is missing.
	 */
	public int productId;

	/**
	 * Text held just before the last edit of any of the three price fields; one field is shared,
	 * since each watcher refreshes it in beforeTextChanged.
	 */
	public String lastInput;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_product_detail;
	}

	/**
	 * Lists the first categories with the current one checked. Picking a different category hides
	 * the second-category row first, so that refreshSecondCategoryVisibility treats it as newly
	 * shown and resets the second-category default and dialog.
	 */
	private void showFirstCategoryDialog() {
		if (ensureDialogShown(firstCategoryDialog))
			return;
		firstCategoryDialog = new ChooseTypeDialog(activity).buildTypeDialog().setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.setTitle("商品分类")
				.setRadioItems(firstCategoryId,
						productDetail.getFirstCategoryTypes())
				.setOnResultClickListener(new ChooseTypeDialog.OnTypeChooseDialogResultClickListener() {
					@Override
					public void onResult(String type, String content) {
						if (firstCategoryId == null || !firstCategoryId.equals(type)) {
							mRlSecondCategory.setVisibility(View.GONE);
						}
						firstCategoryId = type;
						mTvProductCategory.setText(content);
						refreshSecondCategoryVisibility();
					}

				});
		firstCategoryDialog.showDialogChecked();
	}

	/**
	 * The options are the submap of second categories under the current firstCategoryId. The
	 * cached dialog is dropped in refreshSecondCategoryVisibility whenever the first category
	 * changes, so a rebuilt dialog always lists the current submap.
	 */
	private void showSecondCategoryDialog() {
		if (ensureDialogShown(secondCategoryDialog))
			return;
		secondCategoryDialog = new ChooseTypeDialog(activity).buildTypeDialog().setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.setTitle("二级分类")
				.setRadioItems(secondCategoryId,
						(Map) productDetail.getSecondCategoryTypes().get(firstCategoryId))
				.setOnResultClickListener(new ChooseTypeDialog.OnTypeChooseDialogResultClickListener() {
					@Override
					public void onResult(String type, String content) {
						secondCategoryId = type;
						mTvSecondCategory.setText(content);
					}
				});
		secondCategoryDialog.showDialogChecked();
	}

	/**
	 * After a pick, refreshDeliveryVisibility shows the delivery date row only for the send type
	 * "2".
	 */
	private void showSendCategoryDialog() {
		if (ensureDialogShown(sendCategoryDialog))
			return;
		sendCategoryDialog = new ChooseTypeDialog(activity).buildTypeDialog().setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.setTitle("发货类型")
				.setRadioItems(sendCategoryId,
						productDetail.getSendCategoryTypes())
				.setOnResultClickListener(new ChooseTypeDialog.OnTypeChooseDialogResultClickListener() {
					@Override
					public void onResult(String type, String content) {
						sendCategoryId = type;
						mTvDeliveryCategory.setText(content);
						refreshDeliveryVisibility();
					}

				});
		sendCategoryDialog.showDialogChecked();
	}

	/**
	 * Selects the freight template; the chosen key is sent as yunfei_id on submit.
	 */
	private void showFreightDialog() {
		if (ensureDialogShown(freightDialog))
			return;
		freightDialog = new ChooseTypeDialog(activity).buildTypeDialog().setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.setTitle("运费模板")
				.setRadioItems(freightTemplateId,
						productDetail.getYunfeiTypes())
				.setOnResultClickListener(new ChooseTypeDialog.OnTypeChooseDialogResultClickListener() {

					@Override
					public void onResult(String type, String content) {
						freightTemplateId = type;
						mTvFreightType.setText(content);
					}
				});
		freightDialog.showDialogChecked();
	}

	private void loadProductDetail() {

		Map<String, Object> map = new HashMap<String, Object>();

		map.put("product_id", productId);

		// A GET with product_id as the only parameter; the JSON callback splits the outcome into a
		// parsed success and a network error.
		requestGet("sxg/manage/product/edit", map, true,
				new JsonHttpCallBack() {

					@Override
					public void onJsonSuccess(JSONObject t) {
						// hide the empty layout
						mEmptyLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
						// The empty layout is hidden before parsing, so a parse failure leaves an
						// unfilled form rather than the error state; only a NetRequestException
						// shows a toast.
						productDetail = new ProductDetail();
						try {
							productDetail.parse(t);
							fillFields();
						} catch (NetRequestException e) {
							e.getError().showToast(activity);
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onJsonError(cn.dordator.shequadmin.bean.error.Error error) {
						// network error
						mEmptyLayout.setErrorType(EmptyLayout.STATE_ERROR);
					}

				});

	}

	private void applyTextGravity(int gravity) {
		for (TextView v : textFields) {
			v.setGravity(gravity);
		}
	}

	private void applyEditTextColor(int color) {
		for (TextView v : textFields) {
			v.setTextColor(color);
		}
	}

	private void applyPriceTextColor(int color) {
		for (TextView v : priceTextFields) {
			v.setTextColor(color);
		}
	}

	private void setEditableFieldsEnabled(boolean enabled) {
		for (TextView v : editableFields) {
			v.setEnabled(enabled);
		}
	}

	private void applyIconVisibility(int visibility) {
		for (View v : iconViews) {
			v.setVisibility(visibility);
		}
	}

	/**
	 * Switches every view group at once: the button label, enabled inputs, gravity (left when
	 * editing, right when viewing), icon visibility and text colours, with prices red and the
	 * product name green in view mode.
	 */
	private void applyEditMode(boolean editMode) {
		if (editMode) {
			getTitleBuilder().setRightText("保存");
		} else {
			getTitleBuilder().setRightText("编辑");
		}
		mTvValidityNumber.setVisibility(editMode ? View.INVISIBLE : View.VISIBLE);
		setEditableFieldsEnabled(editMode);
		applyTextGravity(editMode ? Gravity.LEFT : Gravity.RIGHT);
		applyIconVisibility(editMode ? View.VISIBLE : View.GONE);
		applyEditTextColor(editMode ? AppContext.getInstance().getResources().getColor(R.color.gray_3) : AppContext.getInstance().getResources().getColor(R.color.main_black));
		applyPriceTextColor(editMode ? AppContext.getInstance().getResources().getColor(R.color.gray_3) : AppContext.getInstance().getResources().getColor(R.color.actionsheet_red));

		mEdtProductName.setTextColor(editMode ? AppContext.getInstance().getResources().getColor(R.color.gray_3) : AppContext.getInstance().getResources().getColor(R.color.main_green));

		// onViewCreated calls this before any data arrives, so the freight row logic is skipped
		// until productDetail and its template map exist.
		if (productDetail == null || productDetail.getYunfeiTypes() == null) {
			return;
		}

		if (editMode) {
			if (productDetail.getYunfeiTypes().size() > 0) {
				mRlFreightType.setVisibility(View.VISIBLE);
			} else {
				mRlFreightType.setVisibility(View.GONE);
			}
		} else {
			// Outside edit mode the row also needs StringUtils.toInt of the template id to be
			// positive, not just a non-empty template map.
			if (StringUtils.toInt(freightTemplateId) > 0 && productDetail.getYunfeiTypes().size() > 0) {
				mRlFreightType.setVisibility(View.VISIBLE);
			} else {
				mRlFreightType.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shows the second-category row when the current first category has a submap. Only when the
	 * row goes from hidden to visible does it pick the submap's first key as the default and clear
	 * the cached dialog; a row that is already visible keeps its current choice.
	 */
	private void refreshSecondCategoryVisibility() {
		if (productDetail.getSecondCategoryTypes().containsKey(
				firstCategoryId)) {
			if (mRlSecondCategory.getVisibility() != View.VISIBLE) {
				mRlSecondCategory.setVisibility(View.VISIBLE);
				// 设置默认值
				Map<String, String> map = productDetail
						.getSecondCategoryTypes().get(
								firstCategoryId);
				// The loop runs at most once, taking the map's first entry by iteration order; an
				// empty submap leaves the previous id and text untouched.
				for (String key : map.keySet()) {
					secondCategoryDialog = null;
					secondCategoryId = key;
					mTvSecondCategory.setText(map.get(key));
					break;
				}
			}
		} else {
			mRlSecondCategory.setVisibility(View.GONE);
		}
		scrollDetailLater();
	}

	private void refreshDeliveryVisibility() {
		if ("2".equals(sendCategoryId)) {
			mRlDeliveryTime.setVisibility(View.VISIBLE);
		} else {
			mRlDeliveryTime.setVisibility(View.GONE);
		}
		scrollDetailLater();
	}

	/**
	 * Stores the type and shows the date range rows only for 0; called from fillFields and each
	 * time a radio button is checked.
	 */
	private void setValidateType(int validateType) {
		this.validateType = validateType;
		if (this.validateType == 0) {
			mLlTime.setVisibility(View.VISIBLE);
		} else {
			mLlTime.setVisibility(View.GONE);
		}
		scrollDetailLater();
	}

	/**
	 * After 500 ms it scrolls the detail view down by one pixel; it uses a new Handler on the
	 * calling thread, which is the UI thread for every caller here.
	 */
	private void scrollDetailLater() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mSvProductDetail.scrollBy(0, 1);

			}
		}, 500);
	}

	/**
	 * Copies productDetail into the views and the id fields. Its order matters:
	 * refreshSecondCategoryVisibility runs before secondCategoryId is read from the record, so the
	 * record's value overrides any default that the call set.
	 */
	private void fillFields() {
		getTitleBuilder().setRightVisible(true);
		mEdtProductName.setText(productDetail.getName());
		mEdtShortName.setText(productDetail.getShortName());
		firstCategoryId = String.valueOf(productDetail.getFirstCategory());
		mTvProductCategory.setText((CharSequence) productDetail.getFirstCategoryTypes().get(
				firstCategoryId));
		refreshSecondCategoryVisibility();
		secondCategoryId = String.valueOf(productDetail.getSecondCategory());
		if (productDetail.getSecondCategoryTypes().containsKey(
				firstCategoryId)) {
			Map<String, String> map = productDetail
					.getSecondCategoryTypes().get(
							firstCategoryId);
			// A second category of 0 or less counts as unset, and the first entry of the submap is
			// used instead.
			if (productDetail.getSecondCategory() > 0) {
				mTvSecondCategory.setText(map.get(secondCategoryId));
			} else {
				for (String key : map.keySet()) {
					secondCategoryId = key;
					mTvSecondCategory.setText(map.get(secondCategoryId));
					break;
				}
			}
		}

		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		sendCategoryId = String.valueOf(productDetail.getSendCategory());
		mTvDeliveryCategory.setText((CharSequence) productDetail.getSendCategoryTypes().get(
				sendCategoryId));
		refreshDeliveryVisibility();
		long sendTime = productDetail.getSendAt();
		// A send time of 0 or less counts as unset; the row then shows today's date in yyyy-MM-dd,
		// the same text that submit sends as send_at.
		if (sendTime > 0) {
			mTvDeliveryTime.setText(DateUtils.formatTimestamp(sendTime,
					"yyyy-MM-dd"));
		} else {
			mTvDeliveryTime.setText(sdf.format(date));
		}
		// A valid record maps to type 1 (no date range) and any other record to type 0, which
		// shows the start and end rows.
		setValidateType(productDetail.isValid() ? 1 : 0);
		// The buttons are rebuilt on each fill, and total caps them at two: with three validity
		// labels only labels 0 and 1 get buttons, and with one label only a single button exists.
		mRgValidityNumber.removeAllViews();
		int total = 2 > productDetail.getValidates().size() ? productDetail
				.getValidates().size() : 2;
		for (int i = 0; i < total; ++i) {
			final int buttonIndex = i;
			final String label = productDetail.getValidates().get(i);
			RadioButton btn = new RadioButton(activity);
			// Id i + 1 lets check(validateType + 1) below select the button whose index equals
			// validateType; for example, validateType 1 checks id 2, the second label.
			btn.setId(i + 1);
			btn.setPadding(DensityUtils.dip2px(activity, 5), 0, 0, 0);
			btn.setButtonDrawable(AppContext.getInstance().getResources().getDrawable(R.drawable.checkbox_selector));
			btn.setText(label);
			btn.setTextColor(AppContext.getInstance().getResources().getColor(R.color.gray_3));
			btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						// The button index is the new validateType, so checking the first button
						// shows the date rows and checking the second hides them.
						setValidateType(buttonIndex);
						mTvValidityNumber.setText(label);
					}
				}
			});
			if (validateType == i) {
				mTvValidityNumber.setText(label);
			}
			mRgValidityNumber.addView(btn, new RadioGroup.LayoutParams(
					0, RadioGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		// 设置默认值
		mRgValidityNumber.check(validateType + 1);
		startTime = productDetail.getStartAt();
		// Stored times are in seconds; when unset, the start and end both default to now divided
		// by 1000, so the picker check endTime < start holds from the first edit.
		if (startTime > 0) {
			mTvStartTime.setText(DateUtils.formatTimestamp(startTime,
					"yyyy-MM-dd"));
		} else {
			startTime = date.getTime() / 1000;
			mTvStartTime.setText(sdf.format(date));
		}
		endTime = productDetail.getEndAt();
		if (endTime > 0) {
			mTvEndTime.setText(DateUtils.formatTimestamp(endTime, "yyyy-MM-dd"));
		} else {
			endTime = date.getTime() / 1000;
			mTvEndTime.setText(sdf.format(date));
		}

		mEdtRegisterPrice.setText(productDetail.getRegPrice());
		mEdtCertificationPrice.setText(productDetail.getMemberPrice());
		mEdtMarketPrice.setText(productDetail.getMarketPrice());

		mEdtProductNumber.setText(String.valueOf(productDetail.getAmount()));

		mEdtWarningNumber.setText(String
				.valueOf(productDetail.getWarnAmount()));

		freightTemplateId = String.valueOf(productDetail.getYunfeiId());
		mTvFreightType.setText((CharSequence) productDetail.getYunfeiTypes().get(
				freightTemplateId));
		// Outside edit mode the freight row needs a positive template id and a non-empty template
		// map; applyEditMode applies the same rule through StringUtils.toInt.
		if (productDetail.getYunfeiId() > 0
				&& productDetail.getYunfeiTypes().size() > 0) {
			mRlFreightType.setVisibility(View.VISIBLE);
		} else {
			mRlFreightType.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills the view groups once; it must run before the first applyEditMode, or the loops there
	 * find empty lists and change nothing.
	 */
	private void collectViews() {
		// Fields whose color and gravity follow the edit mode
		textFields.add(mEdtProductName);
		textFields.add(mEdtShortName);
		textFields.add(mTvProductCategory);
		textFields.add(mTvSecondCategory);
		textFields.add(mTvDeliveryCategory);
		textFields.add(mTvDeliveryTime);
		textFields.add(mTvStartTime);
		textFields.add(mTvEndTime);
		textFields.add(mEdtRegisterPrice);
		textFields.add(mEdtCertificationPrice);
		textFields.add(mEdtMarketPrice);
		textFields.add(mEdtProductNumber);
		textFields.add(mEdtWarningNumber);
		textFields.add(mTvFreightType);
		// Price-colored text fields
		priceTextFields.add(mEdtRegisterPrice);
		priceTextFields.add(mEdtCertificationPrice);
		priceTextFields.add(mEdtMarketPrice);
		// Editable (interactive) fields
		editableFields.add(mEdtProductName);
		editableFields.add(mEdtShortName);
		editableFields.add(mEdtRegisterPrice);
		editableFields.add(mEdtCertificationPrice);
		editableFields.add(mEdtMarketPrice);
		editableFields.add(mEdtProductNumber);
		editableFields.add(mEdtWarningNumber);
		// Views shown only in edit mode
		iconViews.add(mIvProductCategory);
		iconViews.add(mIvSecondCategory);
		iconViews.add(mIvDeliveryCategory);
		iconViews.add(mIvDeliveryTime);
		// The radio group counts as an icon, so it is visible only in edit mode, when the validity
		// label is hidden.
		iconViews.add(mRgValidityNumber);
		iconViews.add(mIvStartTime);
		iconViews.add(mIvEndTime);
		iconViews.add(mIvFreightType);
	}

	/**
	 * Returns true when a dialog is already cached (it is shown again only if not already
	 * showing), so callers build a new dialog only on false.
	 */
	private boolean ensureDialogShown(ChooseTypeDialog dialog) {
		if (dialog != null) {
			if (!dialog.isDialogShowing()) {
				dialog.showDialogChecked();
			}
			return true;
		}
		return false;
	}


	/**
	 * The checks run in order and stop at the first failure with a toast: name, short name, stock
	 * present and above 0, then all three prices present. The prices must satisfy market >=
	 * register >= certification; for example, market 10 with register 12 fails on the first price
	 * check.
	 */
	private void submitProduct() {

		if (StringUtils.isEmpty(mEdtProductName.getText()
				.toString())) {
			showToast("商品名称不能为空!");
			return;
		}
		if (StringUtils.isEmpty(mEdtShortName.getText()
				.toString())) {
			showToast("商品简称不能为空!");
			return;
		}

		String productNumber = mEdtProductNumber.getText()
				.toString();
		if (StringUtils.isEmpty(productNumber)) {
			showToast("商品库存不能为空!");
			return;
		}
		if (Integer.parseInt(productNumber) <= 0) {
			showToast("商品库存必须大于0!");
			return;
		}
		String registerPrice = mEdtRegisterPrice
				.getText().toString();
		if (StringUtils.isEmpty(registerPrice)) {
			showToast("注册价格不能为空!");
			return;
		}
		String certificationPrice = mEdtCertificationPrice
				.getText().toString();
		if (StringUtils.isEmpty(certificationPrice)) {
			showToast("认证价格不能为空!");
			return;
		}
		String marketPrice = mEdtMarketPrice
				.getText().toString();
		if (StringUtils.isEmpty(marketPrice)) {
			showToast("市场价格不能为空!");
			return;
		}

		if (Double.parseDouble(marketPrice) < Double
				.parseDouble(registerPrice)) {
			showToast("注册价格要小于或者等于市场价格!");
			return;
		}
		if (Double.parseDouble(registerPrice) < Double
				.parseDouble(certificationPrice)) {
			showToast("认证价格要小于或者等于注册价格!");
			return;
		}

		Map<String, Object> params = new HashMap<String, Object>();

		params.put("name", mEdtProductName.getText()
				.toString());
		params.put("short_name", mEdtShortName.getText()
				.toString());

		params.put("first_category", (firstCategoryId));

		// Optional values are sent only when their rows are active: second_category when its row
		// is visible, send_at for send type "2", and the start and end dates when validateType is
		// 0. Dates go as the displayed yyyy-MM-dd text.
		if (mRlSecondCategory.getVisibility() == View.VISIBLE) {
			params.put("second_category", secondCategoryId);
		}

		params.put("send_category", sendCategoryId);
		if ("2".equals(sendCategoryId)) {
			params.put("send_at", mTvDeliveryTime.getText().toString());
		}

		params.put("is_validate", validateType);
		if (validateType == 0) {
			params.put("start_at", mTvStartTime.getText().toString());
			params.put("end_at", mTvEndTime.getText().toString());
		}

		params.put("member_price", mEdtCertificationPrice
				.getText().toString());
		params.put("reg_price", mEdtRegisterPrice.getText()
				.toString());
		params.put("market_price", mEdtMarketPrice
				.getText().toString());
		params.put("amount", mEdtProductNumber.getText()
				.toString());
		params.put("warn_amount", mEdtWarningNumber
				.getText().toString());
		params.put("yunfei_id", freightTemplateId);

		// The upload dialog is closed in onFinish, which covers both the failure and the success
		// path.
		showUploadDialog();
		// productId is supplied as the trailing argument, matching the %s in the path.
		requestPost("sxg/manage/product/edit?product_id=%s", params,
				true, new HttpCallBack() {

					@Override
					public void onFailure(int errorNo, String strMsg) {
						showToast(strMsg);
						super.onFailure(errorNo, strMsg);
					}

					@Override
					public void onFinish() {
						dismissDialog();
						super.onFinish();
					}

					@Override
					public void onSuccess(String t) {
						try {
							CommonHttpPostResponse response = Parser
									.parseResponse(t);
							// Code 0 leaves edit mode and posts true on the EventBus under the
							// string tag for listeners; any other code shows the response data as
							// a toast and stays in edit mode.
							if (response.getCode() == 0) {
								showToast("编辑成功");
								editing = false;
								applyEditMode(editing);
								EventBus.getDefault().post(true,
										"cn.dordator.sehquadmin.productwarn.num.update");
							} else {
								showToast(response.getData().toString());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(t);
					}

				}, String.valueOf(productId));
	}

	@Override
	public void initData() {
		super.initData();
		productId = getActivityIntent().getIntExtra(PRODUCT_ID_KEY, 0);

	}

	/**
	 * The wiring order counts: watchers and view groups come before applyEditMode(false), and the
	 * right button stays hidden until fillFields shows it after a load.
	 */
	@Override
	public void onViewCreated(View view) {
		super.onViewCreated(view);
		activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		mEmptyLayout.setOnClickListener(this);
		mEdtRegisterPrice.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				lastInput = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Caps decimals at two by reverting to the text from before the edit. For
				// "12.345": index is 5 and the dot is at 2, so 5 - 2 = 3 > 2 and the field returns
				// to "12.34". The reverted text passes through this watcher again but has at most
				// two decimals, so it stays.
				int index = s.length() - 1;
				int length = s.toString().indexOf(".");
				if (length >= 0) {// 显示小数才进行以下判断
					if (index - length > 2) {// 输入小数大于两位则显示上一次输入
						mEdtRegisterPrice.setText(lastInput);
						mEdtRegisterPrice.setSelection(mEdtRegisterPrice
								.getText().length());
					}
				}
			}

		});
		mEdtCertificationPrice.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				lastInput = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same two-decimal limit as the register price, reverting to lastInput when a
				// third decimal appears.
				int index = s.length() - 1;
				int length = s.toString().indexOf(".");
				if (length >= 0) {// 显示小数才进行以下判断
					if (index - length > 2) {// 输入小数大于两位则显示上一次输入
						mEdtCertificationPrice.setText(lastInput);
						mEdtCertificationPrice
								.setSelection(mEdtCertificationPrice.getText()
										.length());
					}
				}
			}

		});
		mEdtMarketPrice.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				lastInput = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same two-decimal limit for the market price; lastInput is safe to share because
				// beforeTextChanged refreshes it just before each change.
				int index = s.length() - 1;
				int length = s.toString().indexOf(".");
				if (length >= 0) {// 显示小数才进行以下判断
					if (index - length > 2) {// 输入小数大于两位则显示上一次输入
						mEdtMarketPrice.setText(lastInput);
						mEdtMarketPrice.setSelection(mEdtMarketPrice.getText()
								.length());
					}
				}
			}

		});
		collectViews();
		applyEditMode(false);
		getTitleBuilder().setRightVisible(false);
		// The first click enters edit mode; later clicks submit, and only a successful submit sets
		// editing back to false.
		getTitleBuilder().setRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (editing) {
					submitProduct();
				} else {
					editing = true;
					applyEditMode(editing);
				}
			}
		});
		mLlProductDetail.post(new Runnable() {
			@Override
			public void run() {
				// Content area height minus the title bar height plus one pixel, so the column
				// always exceeds the space left for it and the one-pixel scroll has room to move.
				Rect titleRect = new Rect();
				activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT)
						.getDrawingRect(titleRect);
				mLlProductDetail.setMinimumHeight(titleRect.height()
						- AppContext.getInstance().getResources()
						.getDimensionPixelSize(R.dimen.common_title_height)
						+ 1);
			}
		});

		// show loading
		mEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
		loadProductDetail();

	}

	/**
	 * Pickers and dialogs respond only while editing. The retry check runs in either mode but only
	 * from the error state, so a click on the loading layout does nothing.
	 */
	@Override
	public void widgetClick(View v) {
		int id = v.getId();
		if (editing) {
			if (id == mLlProductCategory.getId()) {
				showFirstCategoryDialog();
			} else if (id == mLlSecondCategory.getId()) {
				showSecondCategoryDialog();
			} else if (id == mLlDeliveryCategory.getId()) {
				showSendCategoryDialog();
			} else if (id == mLlFreightType.getId()) {
				showFreightDialog();
			} else if (id == mLlDeliveryTime.getId()) {
				// The delivery date is taken as chosen, with no range check.
				DateUtils.showDatePickerDarkTheme(activity, "选择日期",
						mTvDeliveryTime.getText().toString(),
						new DateUtils.ChoseDateListener2() {
							@Override
							public void onDateChosen(long time, String date) {
								mTvDeliveryTime.setText(date);
							}
						});
			} else if (id == mLlStartTime.getId()) {
				DateUtils.showDatePickerDarkTheme(activity, "选择日期",
						mTvStartTime.getText().toString(),
						new DateUtils.ChoseDateListener2() {
							@Override
							public void onDateChosen(long time, String date) {
								// Picker times are divided by 1000 to match the stored seconds; a
								// start later than the current end is rejected with a toast and
								// leaves startTime unchanged.
								if (endTime < time / 1000) {
									ToastUtils.showToast(activity, "有效期结束时间要大于开始时间");
								} else {
									startTime = time / 1000;
									mTvStartTime.setText(date);
								}
							}
						});
			} else if (id == mLlEndTime.getId()) {
				DateUtils.showDatePickerDarkTheme(activity, "选择日期",
						mTvEndTime.getText().toString(),
						new DateUtils.ChoseDateListener2() {
							@Override
							public void onDateChosen(long time, String date) {
								// The end date is rejected when it falls before startTime; the
								// same date for both passes, since only strictly earlier values
								// fail.
								if (startTime > time / 1000) {
									ToastUtils.showToast(activity, "有效期结束时间要大于开始时间");
								} else {
									endTime = time / 1000;
									mTvEndTime.setText(date);
								}
							}
						});
			}
		}
		// retry loading after a network error
		if (id == mEmptyLayout.getId()
				&& mEmptyLayout.getErrorState() == EmptyLayout.STATE_ERROR) {
			mEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
			loadProductDetail();
		}

		super.widgetClick(v);
	}

}
