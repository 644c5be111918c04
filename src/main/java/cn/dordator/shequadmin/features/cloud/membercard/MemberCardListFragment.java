/*
 * Shows a paged list of a shop's member cards and sends the row actions the adapter reports to
 * permission-checked handlers. Pages load through loadMemberCards, which GETs "membercard" with
 * the shop id, page and a phone filter, then hands the raw body to onRawDataReceived or
 * onLoadError of the base list fragment, which parses it through parseEntity. The title bar's
 * right button opens a search dialog whose input reloads page 1 filtered by phone, while loadPage
 * always passes an empty phone, so the filter does not carry over to later loadPage calls.
 * Recharge and consume open the same handling page with member type 1 or 2; upgrade asks for
 * confirmation, calls the upgrade endpoint and reloads page 1 on success.
 */
package cn.dordator.shequadmin.features.cloud.membercard;

import android.view.View;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.CommonHttpPostResponse;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.membercard.MemberCardList;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.membercard.support.MemberCardListAdapter;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.dialog.NiftyDialogBuilder;
import cn.dordator.shequadmin.widget.dialog.SearchDialogBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.kymjs.kjframe.http.HttpCallBack;

public class MemberCardListFragment extends
		LsBaseListRecyclerViewFragment<MemberCardList.MemberCardEntity>
		implements MemberCardListAdapter.OnMemberHandleClickedListener {

	/**
	 * Holds the most recently built search dialog; each tap on the title's right button replaces
	 * it with a new builder.
	 */
	public SearchDialogBuilder searchDialogBuilder;

	@Override
	public LsBaseRecyclerViewAdapter<MemberCardList.MemberCardEntity> createAdapter() {
		// The adapter gets this fragment as its listener, so taps on a row's upgrade, recharge or
		// consume views arrive in onMemberHandle.
		return new MemberCardListAdapter(recyclerView.getmRecyclerView(),
				new ArrayList<MemberCardList.MemberCardEntity>(), this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_member_card_list;
	}

	@Override
	public void onViewCreated(View view) {
		super.onViewCreated(view);
		// The fragment itself is the click listener, so widgetClick has to tell the right title
		// view apart by its id.
		getTitleBuilder().setRightText("搜索").setRightClickListener(this);
	}

	@Override
	public void widgetClick(View view) {
		// The base class handles the click first, then the search button is checked.
		super.widgetClick(view);
		if (view.getId() == getTitleBuilder().getRightViewId()) {
			showSearchDialog();
		}
	}


	@Override
	public void loadPage(int actionType) {
		// Pages requested through the base list always load without a phone filter.
		loadMemberCards(actionType, "");
	}

	@Override
	public boolean shouldShowError(int code, String dataMsg) {
		// Code 10 gets its own toast asking to confirm the phone has claimed a card, plus error
		// layout STATE_HIDDEN. It is the only code for which this returns false.
		if (code == 10) {
			showToast("请确认该手机号已领取过会员卡!");
			errorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
		}
		return code != 10;
	}

	@Override
	public void onEntityClick(View view, MemberCardList.MemberCardEntity entity,
	                          int pos) {
	}

	@Override
	public ListEntityImpl<MemberCardList.MemberCardEntity> parseEntity(
			String raw) throws HttpResponseResultException {
		// Parsing fills a fresh MemberCardList; a HttpResponseResultException from Parser
		// propagates to the caller in the base fragment.
		return Parser.fillFromString(new MemberCardList(), raw);
	}

	/**
	 * formPage is sent as "page" and phone is sent even when empty. Both are read inside the
	 * anonymous HashMap initializer, so they must stay effectively final.
	 */
	private void loadMemberCards(int formPage, String phone) {
		requestGet("membercard", new HashMap<String, Object>() {
			{
				put("shop_id", UserManager.getShopId());
				put("page", formPage);
				put("phone", phone);
			}
		}, true, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				// Lets the base list update its error state after a failed request.
				onLoadError();
			}

			@Override
			public void onSuccess(String raw) {
				super.onSuccess(raw);
				onRawDataReceived(raw);
			}
		});
	}

	@Override
	public void onMemberHandle(int type, MemberCardList.MemberCardEntity entity) {
		// Any other type matches no case and does nothing.
		switch (type) {
			case MemberCardListAdapter.TYPE_UPGRADE:
				handleUpgrade(entity);
				break;
			case MemberCardListAdapter.TYPE_RECHARGE:
				handleRecharge(entity);
				break;
			case MemberCardListAdapter.TYPE_CONSUME:
				handleConsume(entity);
				break;
		}
	}

	private void showSearchDialog() {
		// A new dialog is built each time, so text typed in an earlier search is not kept.
		searchDialogBuilder = new SearchDialogBuilder(activity);
		searchDialogBuilder.setCallback(new SearchDialogBuilder.InputContentCallback() {
			@Override
			public void onConfirm(String content) {
				// show the loading state while searching by phone
				errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
				// A new filter starts from page 1 rather than the page currently shown.
				loadMemberCards(1, content);
			}

			@Override
			public void onCancel() {

			}
		});
		searchDialogBuilder.setButtonTexts("取消", "确认");
		searchDialogBuilder.show();
	}

	/**
	 * Consume and recharge differ only in the member type placed in the bundle, 2 here and 1 for
	 * recharge; both need the "member_stored_pay" permission.
	 */
	private void handleConsume(final MemberCardList.MemberCardEntity entity) {
		checkPowerCheck("member_stored_pay", new BaseFragment.IPowerCheck() {
			@Override
			public void onResult(boolean hasPermission) {
				// Without permission the tap simply does nothing here.
				if (hasPermission) {
					LsSimpleBackActivity.startPage(activity, new HashMap<String, Object>() {
						{
							put("bundle_key_member_id", entity.getId());
							put("bundle_key_member_type", 2);
						}
					}, SimpleBackPage.CLOUDMEMBERHANDLE);
				}
			}
		});
	}


	private void handleRecharge(final MemberCardList.MemberCardEntity entity) {
		checkPowerCheck("member_stored_pay", new BaseFragment.IPowerCheck() {
			@Override
			public void onResult(boolean hasPermission) {
				if (hasPermission) {
					LsSimpleBackActivity.startPage(activity, new HashMap<String, Object>() {
						{
							put("bundle_key_member_id", entity.getId());
							put("bundle_key_member_type", 1);
						}
					}, SimpleBackPage.CLOUDMEMBERHANDLE);
				}
			}
		});
	}


	/**
	 * Needs the "member_upgrade" permission, then a confirmation naming the member, before any
	 * request is sent.
	 */
	private void handleUpgrade(final MemberCardList.MemberCardEntity entity) {
		checkPowerCheck("member_upgrade", new BaseFragment.IPowerCheck() {
			@Override
			public void onResult(boolean hasPermission) {
				if (hasPermission) {
					NiftyDialogBuilder.showOneButton(activity, String.format("确认升级%s的会员等级吗?\n", entity.getName()), "取消", null, "确定", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The wait dialog is dismissed in the onFinish override below.
							showUploadDialog();
							// The trailing array passes the member id as text along with the "%s"
							// path, e.g. id 42 is passed as "42".
							requestGet("membercard_upgrade/%s", new HashMap<String, Object>() {
								{
									put("shop_id", UserManager.getShopId());
								}
							}, true, new HttpCallBack() {

								@Override
								public void onFailure(int error, String s) {
									showToast("升级失败");
									super.onFailure(error, s);
								}

								@Override
								public void onFinish() {
									dismissDialog();
									super.onFinish();
								}

								@Override
								public void onSuccess(String rawData) {
									super.onSuccess(rawData);
									try {
										CommonHttpPostResponse response = Parser.parseResponse(rawData);
										// Code 0 means success: the list is reloaded from page 1
										// so the new level shows; any other code shows the
										// response's data as the message.
										if (response.getCode() == 0) {
											showToast("升级成功");
											loadPage(1);
										} else {
											showToast(response.getData().toString());
										}

									} catch (JSONException e) {
										// A body that cannot be parsed is reported the same way as
										// a failed request.
										showToast("升级失败");
										e.printStackTrace();
									}

								}
							}, new String[]{entity.getId() + ""});
						}
					}).setTitleColor("#333333").setTitleBackgroundColor("#f5f5f5").setTitleText("升级");
				}
			}
		});
	}


}
