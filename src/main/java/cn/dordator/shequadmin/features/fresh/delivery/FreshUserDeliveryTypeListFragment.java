/*
 * Lists the shop's delivery fee templates and lets the user add, edit, delete them and mark one as
 * default. Loading goes through DeliveryManager.listDelivery, and the raw reply goes to the base
 * class through onRawDataReceived, which parses it with parseEntity. Row actions come back from
 * DeliveryTypeAdapter through the OnItemOperationClickListener methods. Add and edit open the same
 * FRESH_USER_DELIVERY_ADD page under request code 9999, and onActivityResult reloads the list when
 * that code returns. Delete and default changes each call the server, then either reload the list
 * or redraw it from the adapter's items.
 */
package cn.dordator.shequadmin.features.fresh.delivery;

import android.content.Intent;
import android.view.View;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.delivery.DeliveryList;
import cn.dordator.shequadmin.bean.delivery.DeliveryType;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.datamanage.DeliveryManager;
import cn.dordator.shequadmin.features.fresh.delivery.support.DeliveryTypeAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.dialog.NiftyDialogBuilder;
import cn.dordator.shequadmin.widget.fancybuttons.FancyButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;

public class FreshUserDeliveryTypeListFragment extends
		LsBaseListRecyclerViewFragment<DeliveryType> implements
		DeliveryTypeAdapter.OnItemOperationClickListener {

	/**
	 * With click = true, taps on the add button are routed to this fragment's onClick.
	 */
	@BindView(id = R.id.btn_add_delivery_type, click = true)
	public FancyButton mFbAddDeliveryType;

	@Override
	public void initViews() {
		super.initViews();
		errorLayout.setNotDataImgResource(R.drawable.order_no_data);
		errorLayout.setNoDataContent("暂无运费模板信息");
	}

	@Override
	public void initData() {
		super.initData();
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_list_delivery_recyclerview;
	}

	@Override
	public LsBaseRecyclerViewAdapter<DeliveryType> createAdapter() {
		DeliveryTypeAdapter adapter = new DeliveryTypeAdapter(
				recyclerView.getRecyclerView(), new ArrayList<DeliveryType>());
		adapter.setOperationListener(this);
		return adapter;
	}

	@Override
	public void onViewCreated(View view) {
		super.onViewCreated(view);
	}

	@Override
	public void loadPage(int pageNo) {
		// pageNo is not used and null params are sent, so each load fetches the whole template
		// list in one request; the reply text goes to onRawDataReceived, which leads on to
		// parseEntity.
		DeliveryManager.listDelivery(kjHttp, null, new HttpCallBack() {

            @Override
            public void onFailure(int errorNo, String strMsg) {
				showToast(strMsg);
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                onRawDataReceived(t);
            }

        });
	}

	@Override
	public void onEntityClick(View view, DeliveryType e, int pos) {
	}

	@Override
	public void onEdit(DeliveryType deliveryType, int pos) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The template object is passed under the key delivery; the add path in onClick passes
		// null params to the same page instead.
		params.put("delivery", deliveryType);
		LsSimpleBackActivity.startPageForFragment(this, params,
				SimpleBackPage.FRESH_USER_DELIVERY_ADD, 9999);
	}

	@Override
	public ListEntityImpl<DeliveryType> parseEntity(String resultStr)
			throws HttpResponseResultException {
		return Parser.fillFromString(new DeliveryList(), resultStr);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any return under 9999 triggers a reload, whatever resultCode says, so a cancelled add or
		// edit also refetches the list.
		if (requestCode == 9999) {
			reloadData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == mFbAddDeliveryType.getId()) {
			// The limit of five is counted from the items currently loaded in the adapter; with 5
			// already listed, only the toast shows and the add page is not opened.
			if (adapter.getItems().size() >= 5) {
				showToast("最多可创建5条运费模版");
			} else {
				LsSimpleBackActivity.startPageForFragment(this, null,
						SimpleBackPage.FRESH_USER_DELIVERY_ADD, 9999);
			}
		}

		super.onClick(v);
	}

	@Override
	public void onDelete(final DeliveryType deliveryType, final int position) {
		// The delete request only starts from the confirm button; the cancel button has a null
		// listener and just closes the dialog.
		NiftyDialogBuilder.showTwoButtons(activity, "确认要删除吗?",
				"删除后,商品将无法选择此运费模板,请谨慎操作.", "取消", null, "确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteDeliveryType(deliveryType.getId(), position);
					}
				});

	}

	@Override
	public void onDefaultChanged(final DeliveryType deliveryType,
			final int position, final boolean isDefault) {
		// The progress dialog opened here is closed in onFinish, on both success and failure.
		showDialog(isDefault ? "正在设为默认..." : "正在取消默认...");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", deliveryType.getId());
		DeliveryManager.setDefaultDelivery(kjHttp, params, new HttpCallBack() {

			@Override
			public void onFailure(int errorNo, String strMsg) {
				// The model flags are untouched on failure, so redrawing makes bindItem reset the
				// checkbox to its stored state, undoing the user's tap.
				adapter.notifyDataSetChanged();
				super.onFailure(errorNo, strMsg);
			}

			@Override
			public void onFinish() {
				dismissDialog();
				super.onFinish();
			}

			@Override
			public void onSuccess(String t) {
				// Every flag is cleared before the tapped item is set, so at most one template is
				// default afterwards; unchecking the current default leaves none set.
				for (DeliveryType item : adapter.getItems()) {
					item.setDefaultFlag(false);
				}
				deliveryType.setDefaultFlag(isDefault);
				adapter.notifyDataSetChanged();
				super.onSuccess(t);
			}
		}, isDefault);
	}

    /**
     * Sends only the template id through DeliveryManager.updateDelivery and reports the server's
     * answer in a dialog.
     */
    private void deleteDeliveryType(int id, int pos) {
        showDialog("正在删除...");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        DeliveryManager.updateDelivery(kjHttp, params, new HttpCallBack() {

            @Override
            public void onFailure(int errorNo, String strMsg) {
                NiftyDialogBuilder.showTwoButtons(activity,
                        "系统提示", strMsg, null, null, "确定",
                        null);
            }

            @Override
            public void onFinish() {
                dismissDialog();
                super.onFinish();
            }

            @Override
            public void onSuccess(String t) {
                // A JSON code of 0 shows the success dialog, and any other code shows the body's
                // msg text. A reply that is not JSON only logs the exception. The list is reloaded
                // in every success case.
                try {
                    JSONObject obj = new JSONObject(t);
                    if (obj.optInt("code") == 0) {
                        // 出现提示框
                        NiftyDialogBuilder
                                .showOneButtonWithDismiss(activity,
                                        "系统提示", "删除成功", "确认",
                                        null, null);
                    }else{
                        NiftyDialogBuilder
                                .showOneButtonWithDismiss(activity,
                                        "系统提示", obj.optString("msg"), "确认",
                                        null, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                reloadData();
                super.onSuccess(t);
            }
        });
    }

}
