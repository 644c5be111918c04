/*
 * Loads one member card from the server and lets the operator either recharge it or deduct from
 * it, then submits the change as a POST carrying a "_method" of PUT. memberType from the launching
 * intent picks recharge mode (1) or consume mode (2). The card's module type picks the layout and
 * submit path: 1 balance recharge, 2 service recharge, 3 money-or-service consumption, 4
 * service-count consumption. The confirm button validates the inputs, asks again through a
 * two-button dialog, and only then sends the request. Picks made in the case and service dialogs
 * are kept in fields that the submit methods read later.
 */
package cn.dordator.shequadmin.features.cloud.membercard;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.CommonHttpPostResponse;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.membercard.MemberCardConsumeRecharge;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.widget.ChooseTypeDialog;
import cn.dordator.shequadmin.widget.dialog.NiftyDialogBuilder;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;

/***
 * 充值消费
 */
public class MemberCardRechargeAndConsumeFragment extends BaseFragment
		implements RadioGroup.OnCheckedChangeListener {
	/**
	 * Intent extra keys read in initData; if an extra is absent, the matching field becomes -1.
	 */
	public static final String MEMBER_ID_KEY = "bundle_key_member_id";
	public static final String MEMBER_TYPE_KEY = "bundle_key_member_type";
	@BindView(id = R.id.tv_name)
	public TextView mTvName;
	@BindView(id = R.id.tv_account)
	public TextView mTvAccount;
	@BindView(id = R.id.tv_phone)
	public TextView mTvPhone;
	@BindView(id = R.id.rl_member_account)
	public RelativeLayout mRlMemberAccount;
	@BindView(click = true, id = R.id.rl_recharge_service)
	public RelativeLayout mRlRechargeService;
	@BindView(id = R.id.tv_selected_service)
	public TextView mTvSelectedService;
	@BindView(click = true, id = R.id.tv_consume_selected_service)
	public TextView mTvConsumeSelectedService;
	@BindView(id = R.id.ll_service_box)
	public LinearLayout mLlServices;
	@BindView(id = R.id.rl_consume_multi)
	public RelativeLayout mRlConsumeMulti;
	@BindView(id = R.id.rl_consume_service)
	public RelativeLayout mRlConsumeService;
	@BindView(id = R.id.ll_recharge_money)
	public LinearLayout mLlRecharegMoney;
	@BindView(id = R.id.edt_money)
	public EditText mEdtMoney;
	@BindView(id = R.id.ll_multi_consume_money)
	public LinearLayout mLlMultiConsumeMoney;
	@BindView(id = R.id.rb_consume_money)
	public RadioButton mRbConsumeMoney;
	@BindView(id = R.id.rb_consume_service)
	public RadioButton mRbConsumeService;
	@BindView(id = R.id.rg_consume_list)
	public RadioGroup mRgConsumeList;
	@BindView(click = true, id = R.id.btn_confirm)
	public Button mBtnConfirm;
	@BindView(click = true, id = R.id.error_layout)
	public EmptyLayout mEmptyLayout;
	@BindView(id = R.id.ll_multi_consume_content)
	public LinearLayout mLlMultiConsumeContent;
	@BindView(id = R.id.edt_multi_consume_money)
	public EditText mEdtMultiConsumeMoney;
	@BindView(id = R.id.edt_consume_content)
	public EditText mEdtConsumeContent;
	@BindView(id = R.id.ll_consume_amount)
	public LinearLayout mLlConsumeAmount;
	@BindView(id = R.id.edt_consume_amount)
	public EditText mEdtConsumeAmount;

	/**
	 * Both are sent with every request: memberId as the trailing argument next to the
	 * "membercard/%s" pattern, and memberType as the "type" parameter.
	 */
	public int memberId;
	public int memberType;

	/**
	 * Stays null until loadMemberCard parses a response; confirmSubmit and the layout methods
	 * return early while it is null, and the chooser methods expect it to be loaded.
	 */
	public MemberCardConsumeRecharge memberCard;
	/**
	 * Set together with selectedCaseName by the case chooser; it keeps the last pick until another
	 * one is made.
	 */
	public String selectedCaseId;// 用于传给后台的 充值服务id
	public String selectedCaseName;// 选中充值服务dialog显示给用户的
	/**
	 * Set together with selectedServiceName by the service chooser; read by the
	 * service-consumption paths of module types 3 and 4.
	 */
	public String selectedServerId;
	public String selectedServiceName;

	/**
	 * Each dialog is created on first use and reused afterwards, and it is rebuilt with fresh
	 * items every time it opens.
	 */
	public ChooseTypeDialog caseChooseDialog;
	public ChooseTypeDialog serviceChooseDialog;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_member_recharge;
	}

	@Override
	public void initData() {
		super.initData();
		memberId = getActivityIntent().getIntExtra(MEMBER_ID_KEY, -1);
		memberType = getActivityIntent().getIntExtra(MEMBER_TYPE_KEY, -1);
	}

	@Override
	public void onViewCreated(View view) {
		super.onViewCreated(view);
		// The listener is registered before the card loads, so switching between money and service
		// consumption shows the matching inputs from the first toggle.
		mRgConsumeList.setOnCheckedChangeListener(this);
		loadMemberCard();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.tv_consume_selected_service:
			showServiceChooser();
			break;
		case R.id.btn_confirm:
			confirmSubmit();
			break;
		case R.id.rl_recharge_service:
			showCaseChooser();
			break;
		default:
			// The error layout is matched through the view's own id in the default branch;
			// clicking it retries the card load.
			if (v.getId() == mEmptyLayout.getId()) {
				loadMemberCard();
			}
			break;
		}
	}

	/**
	 * Branches on the card's module type. Each branch checks its inputs and shows a toast and
	 * returns when one is missing; otherwise a confirmation dialog opens, and its positive button
	 * calls the matching submit method. Clicks before the card has loaded, and module types
	 * outside 1 to 4, do nothing.
	 */
	private void confirmSubmit() {
		if (memberCard == null) {
			return;
		}
		if (memberCard.getModuleType() == 1) {
			// 充值余额
			if (StringUtils.isEmpty(mEdtMoney.getText().toString().trim())) {
				showToast("请输入充值金额");
				return;
			}
			NiftyDialogBuilder.showTwoButtons(
					activity,
					"充值",
					String.format("您确认向会员[%s]账户中充值￥%s元吗?\n",
							memberCard.getName(), mEdtMoney.getText().toString()),
					"取消", null, "确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							submitRechargeMoney();
						}
					});
		} else if (memberCard.getModuleType() == 2) {
			// 充值服务
			if (StringUtils.isEmpty(selectedCaseId)) {
				showToast("请选择充值服务");
				return;
			}
			NiftyDialogBuilder.showTwoButtons(activity, "充值", String.format(
					"您确认向会员[%s]账户中充值服务[%s]吗?\n", memberCard.getName(),
					selectedCaseName), "取消", null, "确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					submitRechargeService();

				}
			});
		} else if (memberCard.getModuleType() == 3) {
			// 多次消费卡
			confirmMultiConsume();

		} else if (memberCard.getModuleType() == 4) {
			// 次数卡
			if (StringUtils.isEmpty(selectedServerId)) {
				showToast("请选择消费服务");
				return;
			}
			// Both a service and a count are needed, because submitConsumeService sends both as
			// cost_serve_id and cost_amount.
			if (StringUtils.isEmpty(mEdtConsumeAmount.getText().toString())) {
				showToast("请选择消费次数");
				return;
			}
			NiftyDialogBuilder.showTwoButtons(activity, "消费", String.format(
					"您确认扣除会员[%s]账户中服务[%s]%s次吗?\n", memberCard.getName(),
					selectedServiceName, mEdtConsumeAmount.getText().toString()), "取消", null, "确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					submitConsumeService();
				}
			});
		}
	}

	/**
	 * The radio buttons decide between money and service consumption. With neither one checked,
	 * the first check shows a toast unless a service was already picked; in that case neither
	 * branch runs and nothing is submitted.
	 */
	private void confirmMultiConsume() {
		// 多次消费卡
		if (!mRbConsumeMoney.isChecked() && !mRbConsumeService.isChecked() && StringUtils.isEmpty(selectedServerId)) {
			showToast("请选择消费方式");
			return;
		}
		if (mRbConsumeMoney.isChecked()) {
			// 金额消费
			if (StringUtils.isEmpty(mEdtMultiConsumeMoney.getText().toString())) {
				showToast("请填写消费金额");
				return;
			}
			if (StringUtils.isEmpty(mEdtConsumeContent.getText().toString())) {
				showToast("请填写消费内容");
				return;
			}
			NiftyDialogBuilder.showTwoButtons(activity, "消费", String.format(
					"您确认扣除会员[%s]账户￥%s元吗?\n", memberCard.getName(),
					mEdtMultiConsumeMoney.getText().toString()), "取消", null,
					"确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							submitConsumeMoney();
						}
					});
		} else if (mRbConsumeService.isChecked()) {
			if (StringUtils.isEmpty(selectedServerId)) {
				showToast("请选择消费服务");
				return;
			}
			if (StringUtils.isEmpty(mEdtConsumeAmount.getText().toString())) {
				showToast("请选择消费次数");
				return;
			}
			NiftyDialogBuilder.showTwoButtons(activity, "消费", String.format(
					"您确认扣除会员[%s]账户中服务[%s]%s次吗?\n", memberCard.getName(),
					selectedServiceName, mEdtConsumeAmount.getText().toString()),
					"取消", null, "确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							submitConsumeService();
						}
					});
		}
	}

	/**
	 * cost_type 1 marks the request as money consumption; the amount and the content text are sent
	 * exactly as typed. A response code of 0 only means the request was accepted, and the toast
	 * tells the operator that the member must still confirm it. Any other code shows the response
	 * data as text.
	 */
	private void submitConsumeMoney() {
		showUploadDialog();
		requestPost(
				"membercard/%s",
				new HashMap<String, Object>() {
					{
						put("_method", "PUT");
						put("shop_id", UserManager.getShopId());
						put("type", memberType);
						put("cost_type", 1);
						put("cost_price", mEdtMultiConsumeMoney.getText()
								.toString());
						put("cost_content", mEdtConsumeContent.getText()
								.toString());
					}
				}, true, new HttpCallBack() {
					@Override
					public void onFailure(int errorNo, String strMsg) {
						showToast("消费失败，请稍后重试");
						super.onFailure(errorNo, strMsg);
					}

					@Override
					public void onFinish() {
						// Closes the progress dialog opened by showUploadDialog at the start of
						// the method.
						dismissDialog();
						super.onFinish();
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						try {
							CommonHttpPostResponse rsp = Parser
									.parseResponse(t);
							if (rsp.getCode() == 0) {
								showToast("请指导用户在小程序-我的账户中确认该笔消费，确认后扣除该笔消费金额");
								// The Handler is created on the thread running onSuccess and posts
								// goBack there after 3000 ms, so the toast can be read before the
								// screen closes.
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										goBack();
									}
								}, 3000);
							} else {
								showToast(rsp.getData().toString());
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast("消费失败，请稍后重试");
						}
					}
				}, memberId + "");
	}

	/**
	 * Sends the trimmed amount as in_price. The success toast reads the field again when the
	 * response arrives, so it shows whatever the field holds at that moment.
	 */
	private void submitRechargeMoney() {
		showUploadDialog();
		requestPost(
				"membercard/%s",
				new HashMap<String, Object>() {
					{
						put("_method", "PUT");
						put("shop_id", UserManager.getShopId());
						put("type", memberType);
						put("in_price", mEdtMoney.getText().toString().trim());
					}
				}, true, new HttpCallBack() {
					@Override
					public void onFailure(int errorNo, String strMsg) {
						showToast("充值失败，请稍后重试");
						super.onFailure(errorNo, strMsg);
					}

					@Override
					public void onFinish() {
						dismissDialog();
						super.onFinish();
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						try {
							CommonHttpPostResponse rsp = Parser
									.parseResponse(t);
							if (rsp.getCode() == 0) {
								showToast("已成功向会员" + memberCard.getName() + "账户中充值"
										+ mEdtMoney.getText().toString().trim()
										+ "元");
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										goBack();
									}
								}, 3000);
							} else {
								showToast(rsp.getData().toString());
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast("充值失败，请稍后重试");
						}
					}
				}, memberId + "");
	}

	/**
	 * Checks selectedCaseId again so that a call not made through confirmSubmit still never sends
	 * an empty case_id.
	 */
	private void submitRechargeService() {
		if (StringUtils.isEmpty(selectedCaseId)) {
			showToast("请选择充值服务");
			return;
		}
		showUploadDialog();
		requestPost(
				"membercard/%s",
				new HashMap<String, Object>() {
					{
						put("_method", "PUT");
						put("shop_id", UserManager.getShopId());
						put("type", memberType);
						put("case_id", selectedCaseId);
					}
				}, true, new HttpCallBack() {
					@Override
					public void onFailure(int errorNo, String strMsg) {
						showToast("充值失败，请稍后重试");
						super.onFailure(errorNo, strMsg);
					}

					@Override
					public void onFinish() {
						dismissDialog();
						super.onFinish();
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						try {
							CommonHttpPostResponse rsp = Parser
									.parseResponse(t);
							if (rsp.getCode() == 0) {
								showToast("已成功向会员" + memberCard.getName()
										+ "账户中充值服务" + selectedCaseName);
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										goBack();
									}
								}, 3000);
							} else {
								showToast(rsp.getData().toString());
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast("充值失败，请稍后重试");
						}
					}
				}, memberId + "");
	}

	/**
	 * Shared by module types 3 and 4, so the parameter map is built first and then extended.
	 * cost_type 2 is added only for type 3, where it tells the server this is service consumption
	 * and not money consumption (cost_type 1). Type 4 sends no cost_type.
	 */
	private void submitConsumeService() {
		showUploadDialog();
		HashMap<String, Object> params = new HashMap<String, Object>() {
			{
				put("_method", "PUT");
				put("shop_id", UserManager.getShopId());
				put("type", memberType);
			}
		};
		params.put("cost_serve_id", selectedServerId);
		params.put("cost_amount", mEdtConsumeAmount.getText().toString());
		if (memberCard.getModuleType() == 3) {
			params.put("cost_type", 2);
		}
		requestPost("membercard/%s", params, true, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				showToast("消费失败，请稍后重试");
				super.onFailure(errorNo, strMsg);
			}

			@Override
			public void onFinish() {
				dismissDialog();
				super.onFinish();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					CommonHttpPostResponse rsp = Parser.parseResponse(t);
					if (rsp.getCode() == 0) {
						showToast("请指导用户在小程序-我的账户中确认该笔消费，确认后扣除该项服务");
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								goBack();
							}
						}, 3000);
					} else {
						showToast(rsp.getData().toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("消费失败，请稍后重试");
				}
			}
		}, memberId + "");
	}

	/**
	 * Shows the loading state, then fetches the card for this shop and type. On success it stores
	 * the card and builds the recharge layout (memberType 1) or the consume layout (memberType 2);
	 * consume mode also changes the title and the button text. A network failure or a parse
	 * exception switches to the error state, which can be tapped to retry. For any other
	 * memberType the card is stored and the loading view is hidden, but no mode layout is applied.
	 */
	private void loadMemberCard() {
		mEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
		requestGet("membercard/%s", new HashMap<String, Object>() {
			{
				put("shop_id", UserManager.getShopId());
				put("type", memberType);
			}
		}, true, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				mEmptyLayout.setErrorType(EmptyLayout.STATE_ERROR);
				super.onFailure(errorNo, strMsg);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					memberCard = Parser.fillFromString(
							new MemberCardConsumeRecharge(), t);
					if (memberType == 1) {
						updateRechargeLayout();
					} else if (memberType == 2) {
						getTitleBuilder().setTitle("消费");
						mBtnConfirm.setText("确认消费");
						refreshConsumeLayout();
					}
					mEmptyLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
				} catch (HttpResponseResultException e) {
					mEmptyLayout.setErrorType(EmptyLayout.STATE_ERROR);
					e.printStackTrace();
				}
			}
		}, memberId + "");
	}

	/**
	 * The balance is shown as the string the server returned, with no formatting. The service rows
	 * are rebuilt on every call.
	 */
	private void bindMemberInfo() {
		mTvName.setText(memberCard.getName());
		mTvPhone.setText(memberCard.getPhone());
		mTvAccount.setText(memberCard.getMoney());
		fillServiceViews();
	}

	/**
	 * The container is cleared first, so a repeated load, such as a retry, does not add rows
	 * twice. Each service gets a row like "x 3" for an amount of 3. An empty list gives one
	 * placeholder row with no amount.
	 */
	private void fillServiceViews() {
		mLlServices.removeAllViews();
		for (MemberCardConsumeRecharge.ServersBean mem : memberCard.getServers()) {
			View mServiceItem = View.inflate(activity,
					R.layout.item_edit_services, null);
			TextView serviceName = (TextView) mServiceItem
					.findViewById(R.id.tv_service_name);
			TextView serviceAccount = (TextView) mServiceItem
					.findViewById(R.id.tv_service_account);
			serviceName.setText(mem.getName());
			serviceAccount.setText("x " + mem.getAmount());
			mLlServices.addView(mServiceItem);
		}
		// Runs after the loop, so this placeholder row appears only when the loop added no rows.
		if (memberCard.getServers().size() <= 0) {
			View mServiceItem = View.inflate(activity,
					R.layout.item_edit_services, null);
			TextView serviceName = (TextView) mServiceItem
					.findViewById(R.id.tv_service_name);
			serviceName.setText("无服务");
			mLlServices.addView(mServiceItem);
		}
	}

	/**
	 * Hides the three multi-consumption views, which belong to type 3 only. Types other than 1 and
	 * 2 leave the remaining views as the layout defines them.
	 */
	private void updateRechargeLayout() {
		if (memberCard == null) {
			return;
		}
		mRlConsumeMulti.setVisibility(View.GONE);
		mLlMultiConsumeMoney.setVisibility(View.GONE);
		mLlMultiConsumeContent.setVisibility(View.GONE);
		if (memberCard.getModuleType() == 1) {
			// 充值余额
			showRechargeMoney();
		} else if (memberCard.getModuleType() == 2) {
			// 充值服务
			showRechargeService();
		}
	}

	private void showRechargeMoney() {
		bindMemberInfo();
		mRlRechargeService.setVisibility(View.GONE);
		mLlRecharegMoney.setVisibility(View.VISIBLE);
	}

	/**
	 * Service recharge also hides the balance row, because only services are added in this mode.
	 */
	private void showRechargeService() {
		bindMemberInfo();
		mRlRechargeService.setVisibility(View.VISIBLE);
		mLlRecharegMoney.setVisibility(View.GONE);
		mRlMemberAccount.setVisibility(View.GONE);
	}

	/**
	 * Hides both recharge sections before showing the consumption section for module type 3 or 4.
	 */
	private void refreshConsumeLayout() {
		if (memberCard == null) {
			return;
		}
		mRlRechargeService.setVisibility(View.GONE);
		mLlRecharegMoney.setVisibility(View.GONE);
		if (memberCard.getModuleType() == 3) {
			// 多次消费卡
			showMultiConsume();
		} else if (memberCard.getModuleType() == 4) {
			// 次数卡
			showServiceConsume();
		}
	}

	/**
	 * A count card consumes services only, so the money inputs and the balance row are hidden, and
	 * the service picker and count field are shown.
	 */
	private void showServiceConsume() {
		bindMemberInfo();
		mRlConsumeMulti.setVisibility(View.GONE);
		mLlMultiConsumeMoney.setVisibility(View.GONE);
		mLlMultiConsumeContent.setVisibility(View.GONE);
		mRlMemberAccount.setVisibility(View.GONE);

		mRlConsumeService.setVisibility(View.VISIBLE);
		mLlConsumeAmount.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the radio group and the money inputs. The service picker keeps its layout visibility
	 * until onCheckedChanged switches it.
	 */
	private void showMultiConsume() {
		bindMemberInfo();
		mRlConsumeMulti.setVisibility(View.VISIBLE);
		mLlMultiConsumeMoney.setVisibility(View.VISIBLE);
		mLlMultiConsumeContent.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds an id-to-name map in the server's order (LinkedHashMap keeps insertion order). For
	 * example, cases (7, "A") and (9, "B") give the keys "7" and "9". A repeated id keeps its
	 * first position but the last name. With no cases the dialog does not open. A pick updates the
	 * id, the name and the label together.
	 */
	private void showCaseChooser() {
		if (memberCard.getCases().size() > 0) {
			LinkedHashMap<String, String> caseTypeMap = new LinkedHashMap<String, String>();
			for (MemberCardConsumeRecharge.CasesBean caseB : memberCard.getCases()) {
				caseTypeMap.put(caseB.getCaseId() + "", caseB.getName());
			}
			if (caseChooseDialog == null) {
				caseChooseDialog = new ChooseTypeDialog(activity);
			}
			caseChooseDialog.buildTypeDialog().setTitle("选择充值服务")
					.setRadioClickItems("", caseTypeMap)
					.setOnResultClickListener(
							new ChooseTypeDialog.OnTypeChooseDialogResultClickListener() {
								@Override
								public void onResult(String caseTypeId, String caseTypeName) {
									selectedCaseId = caseTypeId;
									selectedCaseName = caseTypeName;
									mTvSelectedService.setText(caseTypeName);
								}
							}).showDialogChecked();
		}
	}

	/**
	 * Works the same way as the case chooser but over the card's services. An empty service list
	 * opens nothing, so selectedServerId stays empty and confirm asks for a service.
	 */
	private void showServiceChooser() {
		if (memberCard.getServers().size() > 0) {
			LinkedHashMap<String, String> serviceTypeMap = new LinkedHashMap<String, String>();
			for (MemberCardConsumeRecharge.ServersBean setB : memberCard.getServers()) {
				serviceTypeMap.put(setB.getServeId() + "", setB.getName());
			}
			if (serviceChooseDialog == null) {
				serviceChooseDialog = new ChooseTypeDialog(activity);
			}
			serviceChooseDialog.buildTypeDialog().setTitle("选择消费服务")
					.setRadioClickItems("", serviceTypeMap)
					.setOnResultClickListener(
							new ChooseTypeDialog.OnTypeChooseDialogResultClickListener() {
								@Override
								public void onResult(String serviceId, String serviceName) {
									selectedServerId = serviceId;
									selectedServiceName = serviceName;
									mTvConsumeSelectedService.setText(serviceName);
								}
							}).showDialogChecked();
		}

	}

	/**
	 * Swaps the visible inputs between money consumption (amount and content) and service
	 * consumption (picker and count); any other checked id changes nothing.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_consume_money:
			mLlMultiConsumeMoney.setVisibility(View.VISIBLE);
			mLlMultiConsumeContent.setVisibility(View.VISIBLE);

			mRlConsumeService.setVisibility(View.GONE);
			mLlConsumeAmount.setVisibility(View.GONE);
			break;
		case R.id.rb_consume_service:
			mLlMultiConsumeMoney.setVisibility(View.GONE);
			mLlMultiConsumeContent.setVisibility(View.GONE);
			
			mRlConsumeService.setVisibility(View.VISIBLE);
			mLlConsumeAmount.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
}
