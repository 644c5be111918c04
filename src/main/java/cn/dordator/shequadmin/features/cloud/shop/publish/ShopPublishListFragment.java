/*
 * Lists a shop's posts page by page, filtered by status, and lets the merchant promote, refresh,
 * withdraw, delete or edit each post. loadPage sends the shop id, page and current status, then
 * passes the raw response to the base class. parseEntity caches the first page's counters in
 * fields that the header, the tips and the confirm dialogs read later. Every server-side item
 * action goes through postOperation, which reloads page 1 on success so the list and counters come
 * back from the server. An EventBus subscription, registered in initWidget and removed in
 * onDestroyHook, resets the filter after an edit made elsewhere.
 */
package cn.dordator.shequadmin.features.cloud.shop.publish;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.CommonHttpPostResponse;
import cn.dordator.shequadmin.bean.EventBusCommonBean;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.shop.publish.ShopPublishList;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.common.CommonHttpCallBack;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.shop.publish.support.ShopPublishListAdapter;
import cn.dordator.shequadmin.features.cloud.shop.publish.support.ShopPublishListItemDecoration;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.fragmentdialog.CommonFragmentDialog;
import cn.dordator.shequadmin.ui.fragmentdialog.CommonRecyclerviewFragmentDialog;
import cn.dordator.shequadmin.ui.fragmentdialog.ShopPublishGuideFragmentDialog;
import cn.dordator.shequadmin.ui.fragmentdialog.ShopPublishWordExplainFragmentDialog;
import cn.dordator.shequadmin.widget.ColorPhrase;
import cn.dordator.shequadmin.widget.CustomSelectedTextView;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class ShopPublishListFragment extends LsBaseListRecyclerViewFragment<ShopPublishList.ShopPublish> implements ShopPublishListAdapter.ShopPublishHandleListener, ShopPublishGuideFragmentDialog.ShopPublishGuideListener {

    @BindView(id = R.id.btn_data_total, click = true)
    public CustomSelectedTextView mBtnDataTotal;
    @BindView(id = R.id.btn_data_publish, click = true)
    public CustomSelectedTextView mBtnDataPublish;
    @BindView(id = R.id.btn_data_overdue, click = true)
    public CustomSelectedTextView mBtnDataOverDue;
    @BindView(id = R.id.tv_tip, click = true)
    public TextView mTvTip;
    @BindView(id = R.id.tv_edit, click = true)
    public TextView mTvEdit;
    @BindView(id = R.id.cl_empty)
    public ConstraintLayout mClEmpty;
    /**
     * These counters, together with the refresh and promotion fields below, are written only by
     * parseEntity for page 1 and stay 0 until the first response arrives.
     */
    public int totalCount = 0;//全部动态数
    public int publishedCount = 0;//已上架动态数
    public int overdueCount = 0;//已过期动态数
    /**
     * The current filter, sent as the status query parameter; setStatusFilter keeps it and the
     * highlighted button in step.
     */
    public int status = 0;
    public int refreshChances; // 每日剩余刷新次数
    public int promoteCount; // 可推广动态数上限
    public int promoteLimit; // 已推广动态数
    public int unusedCount;
    public int explainCount;
    /**
     * Preference file and key for the one-time guide; a stored int of 1 means the guide has been
     * dismissed.
     */
    public static final String PREF_NAME = "shop_publish";
    public static final String KEY_GUIDE = "guide";

    private void setStatusFilter(int status) {
        this.status = status;
        this.mBtnDataTotal.setIsSelected(status == 0);
        this.mBtnDataPublish.setIsSelected(status == 100);
        this.mBtnDataOverDue.setIsSelected(status == 120);

        // The list is cleared before page 1 loads so rows from the old filter never mix with the
        // new ones; the loading dialog opened here is closed in loadPage's onFinish.
        showDialog("数据加载中");
        adapter.clearItems();
        loadPage(1);
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        this.getTitleBuilder().setRightText("查看示例").setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.CLOUD_SHEQU_SHOP_PUBLISH_EXAMPLE);
            }
        });
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // This registration is paired with the unregister in onDestroyHook; without it the
        // EVENT_SHOP_PUBLISH_EDIT subscriber never fires.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onRefreshStateChanged(boolean refreshing) {
        super.onRefreshStateChanged(refreshing);
        // Header texts are rewritten only when a refresh of page 1 starts, using whatever counters
        // the last first-page parse stored; loading later pages leaves them as they are.
        if (refreshing && currentPage == 1) {
            this.mBtnDataTotal.setText(String.format("全部(%d)", totalCount));
            this.mBtnDataPublish.setText(String.format("已上架(%d)", publishedCount));
            this.mBtnDataOverDue.setText(String.format("已过期(%d)", overdueCount));
            // The part between the < and > separators, such as the 3 in "今天还有 <3> 次", is drawn in
            // innerColor and the rest in outerColor.
            CharSequence tip = ColorPhrase.from(String.format("推广、刷新动态可增加店铺曝光量哦~ 今天还有 <%d> 次刷新机会~", this.refreshChances))
                    .withSeparator("<>")
                    .innerColor(Color.parseColor("#FE9B03"))
                    .outerColor(Color.parseColor("#FF4F1E"))
                    .format();
            this.mTvTip.setText(tip);
            // The guide check runs on every first-page refresh, so the guide keeps appearing until
            // onGuideDismissed stores the flag.
            showGuideDialog();
        }
    }

    private void showGuideDialog() {
        // A missing key reads as 0, so the guide shows until the flag has been written.
        boolean isShowed = PreferenceHelper.readInt(AppContext.getInstance(), PREF_NAME, KEY_GUIDE, 0) == 1;
        if (!isShowed) {
            ShopPublishGuideFragmentDialog guideFragmentDialog = ShopPublishGuideFragmentDialog.newInstance();
            guideFragmentDialog.setGuideListener(this);
            guideFragmentDialog.show(activity.getSupportFragmentManager(), "ShopPublishGuideFragmentDialog");
        }
    }

    @Override
    public void onGuideDismissed() {
        // Writes the flag that showGuideDialog checks, which stops the guide from opening again.
        PreferenceHelper.write(AppContext.getInstance(), PREF_NAME, KEY_GUIDE, 1);
    }

    private void showWordExplainDialog() {
        // promoteCount and explainCount come from getLimitTotalBoardPublish and
        // getLimitDayBoardRefresh of the last page-1 response.
        ShopPublishWordExplainFragmentDialog wordExplainFragmentDialog = ShopPublishWordExplainFragmentDialog.newInstance(promoteCount, explainCount);
        wordExplainFragmentDialog.show(activity.getSupportFragmentManager(), "ShopPublishWordExplainFragmentDialog");
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        int id = v.getId();
        // Every view bound with click = true lands here; the three filter buttons map to statuses
        // 0, 100 and 120.
        if (id == mBtnDataTotal.getId()) {
            setStatusFilter(0);
        } else if (id == mBtnDataPublish.getId()) {
            setStatusFilter(100);
        } else if (id == mBtnDataOverDue.getId()) {
            setStatusFilter(120);
        } else if (id == mTvEdit.getId()) {
            LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.CLOUD_SHEQU_SHOP_PUBLISH_EDIT);
        } else if (id == mTvTip.getId()) {
            showWordExplainDialog();
        }
    }

    @Override
    public boolean isAutoLoadEnabled() {
        return true;
    }

    @Override
    public LsBaseRecyclerViewAdapter<ShopPublishList.ShopPublish> createAdapter() {
        ShopPublishListAdapter shopPublishListAdapter = new ShopPublishListAdapter(recyclerView.getRecyclerView(), new ArrayList<>());
        // Registering this fragment as the handle listener routes the adapter's item actions to
        // the handler methods below.
        shopPublishListAdapter.setHandleListener(this);
        return shopPublishListAdapter;
    }

    @Override
    public void onEmptyData() {
        super.onEmptyData();
        // The empty view shown here is hidden again by onPagingStarted when the next load begins.
        mClEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPagingStarted() {
        super.onPagingStarted();
        mClEmpty.setVisibility(View.GONE);
    }

    @Override
    public ListEntityImpl<ShopPublishList.ShopPublish> parseEntity(String result) throws HttpResponseResultException {
        ShopPublishList shopPublishList = Parser.fillFromString(new ShopPublishList(), result);
        // Only page 1 updates the counters, so later pages never overwrite them. Note that
        // promoteCount receives the total publish limit and promoteLimit the number already
        // published; onPromotion compares the two in that sense.
        if (shopPublishList.getCurrentPage() == 1) {
            this.totalCount = shopPublishList.getTotalAll();
            this.publishedCount = shopPublishList.getTotalIsShelf();
            this.overdueCount = shopPublishList.getTotalOverdue();
            this.refreshChances = shopPublishList.getRefreshAvailableTimes();
            this.explainCount = shopPublishList.getLimitDayBoardRefresh();
            this.unusedCount = shopPublishList.getLimitDayBoardPublish();
            this.promoteLimit = shopPublishList.getTotalBoardPublish();
            this.promoteCount = shopPublishList.getLimitTotalBoardPublish();
        }
        return shopPublishList;
    }

    @Override
    public void loadPage(final int page) {
        // The double-brace map reads page and status when the request is built, so a filter change
        // takes effect on the next call.
        requestGet("shequ/fuwuboard/askfuwuboard/list", new HashMap<String, Object>() {
            {
                put("shop_id", UserManager.getShopId());
                put("page", page);
                put("status", status);// 0.全部，100.已上架，120.已过期
            }
        }, true, new CommonHttpCallBack() {
            @Override
            public void onSuccess(String rawData) {
                super.onSuccess(rawData);
                onRawDataReceived(rawData);
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                // Closes the loading dialog that setStatusFilter opened once the request finishes.
                dismissDialog();
                super.onFinish();
            }
        });
    }

    @Override
    public boolean isListEmpty() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_shop_publish_list;
    }

    /**
     * 编辑动态事件
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "EVENT_SHOP_PUBLISH_EDIT")
    private void shopPublishEdit(EventBusCommonBean eventBusCommonBean) {
        // An edit made elsewhere switches back to the "all" filter and reloads page 1, so both the
        // list and the counters are fetched again.
        setStatusFilter(0);
    }

    public void onItemChildLongClick(View v, ShopPublishList.ShopPublish entity, int position) {

    }

    @Override
    public void onEntityLongClick(View v, ShopPublishList.ShopPublish entity, int position) {
        super.onEntityLongClick(v, entity, position);
        // A long press sets the item's mask flag and rebinds only that row; onCancel clears the
        // flag the same way.
        entity.setShowMask(true);
        adapter.notifyItemChanged(position);
    }

    @Override
    public void initRecyclerView() {
        super.initRecyclerView();
        recyclerView.getRecyclerView().addItemDecoration(new ShopPublishListItemDecoration());
    }

    /**
     * 发布动态
     */
    private void publishPost(ShopPublishList.ShopPublish publish, int position) {
        postOperation(publish, position, "shequ/fuwuboard/askfuwuboard/publish");
    }

    /**
     * 刷新动态
     */
    private void refreshPost(ShopPublishList.ShopPublish publish, int position) {
        postOperation(publish, position, "shequ/fuwuboard/askfuwuboard/refresh");
    }

    /**
     * 撤回动态
     */
    private void withdrawPost(ShopPublishList.ShopPublish publish, int position) {
        postOperation(publish, position, "shequ/fuwuboard/askfuwuboard/withdraw");
    }

    /**
     * Shared by publish, refresh, withdraw and delete: it posts the shop id and post id to apiUrl
     * and shows the upload dialog on start, then closes it on both the success and failure paths.
     */
    private void postOperation(ShopPublishList.ShopPublish publish, int position, String apiUrl) {
        requestPost(apiUrl, new HashMap<String, Object>() {
            {
                put("shop_id", UserManager.getShopId());
                put("id", publish.getId());
            }
        }, true, new CommonHttpCallBack() {
            @Override
            public void onSuccess(String rawData) {
                super.onSuccess(rawData);
                try {
                    // The dialog is dismissed before parsing, so a JSONException, which is only
                    // printed, still leaves no dialog open.
                    dismissDialog();
                    CommonHttpPostResponse response = Parser.parseResponse(rawData);
                    // Code 0 reloads page 1 under the current filter, which also refreshes
                    // refreshChances and the promotion counters; any other code shows the response
                    // data as the toast text.
                    if (response.getCode() == 0) {
                        showToast("操作成功");
                        loadPage(1);
                    } else {
                        showToast(response.getData().toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {
                showUploadDialog();
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                dismissDialog();
                showToast(strMsg);
            }
        });
    }

    @Override
    public void onPromotion(ShopPublishList.ShopPublish publish, int position) {
        ArrayList<CharSequence> dataList = new ArrayList<>();
        dataList.add("在邻里-商家发布列表页显示，获取海量曝光");
        // For example, promoteCount 3 and promoteLimit 1 give "可推广 <2> 条", while promoteCount 1
        // and promoteLimit 1 give the limit-reached text.
        if (this.refreshChances > 0) {
            if (this.promoteCount <= this.promoteLimit) {
                CharSequence tip = ColorPhrase.from(String.format("当前店铺仅可推广 <%d> 条动态，如需推广其他动态，请先将推广中的动态撤回。", promoteCount))
                        .withSeparator("<>")
                        .innerColor(Color.parseColor("#666666"))
                        .outerColor(Color.parseColor("#FF4F1E"))
                        .format();
                dataList.add(tip);
            } else {
                CharSequence tip = ColorPhrase.from(String.format("可推广 <%d> 条动态，每次推广消耗 <1> 次刷新机会", promoteCount - promoteLimit))
                        .withSeparator("<>")
                        .innerColor(Color.parseColor("#666666"))
                        .outerColor(Color.parseColor("#FF4F1E"))
                        .format();
                dataList.add(tip);
            }
        } else {
            dataList.add("今日推广次数已用完，明天再来~");
        }
        CommonRecyclerviewFragmentDialog commonRecyclerviewFragmentDialog = CommonRecyclerviewFragmentDialog.newInstance(dataList, "动态推广至平台商家发布", "取消", "确认");
        commonRecyclerviewFragmentDialog.setListener(new CommonRecyclerviewFragmentDialog.CommonRecyclerviewDialogListener() {
            @Override
            public void onConfirm() {
                // The dialog opens even when promotion is not allowed, so confirm checks again and
                // publishes only when refreshChances > 0 and promoteCount > promoteLimit.
                if (refreshChances <= 0 || promoteCount <= promoteLimit) {
                    return;
                }
                // 调用发布动态接口
                publishPost(publish, position);
            }

            @Override
            public void onCancel() {

            }
        });
        commonRecyclerviewFragmentDialog.show(activity.getSupportFragmentManager(), "onPromotion");
    }

    @Override
    public void onRefresh(ShopPublishList.ShopPublish publish, int position) {
        ArrayList<CharSequence> dataList = new ArrayList<>();
        dataList.add("刷新可提升显示顺序，获取更多曝光量");
        // refreshChances is never decremented locally; it changes only when a successful operation
        // reloads page 1.
        if (this.refreshChances > 0) {
            CharSequence tip = ColorPhrase.from(String.format("今天还有 <%d> 次机会", refreshChances))
                    .withSeparator("<>")
                    .innerColor(Color.parseColor("#666666"))
                    .outerColor(Color.parseColor("#FF4F1E"))
                    .format();
            dataList.add(tip);
        } else {
            dataList.add("今日刷新次数已用完，明天再来~");
        }
        CommonRecyclerviewFragmentDialog commonRecyclerviewFragmentDialog = CommonRecyclerviewFragmentDialog.newInstance(dataList, "动态刷新确认", "取消", "确认");
        commonRecyclerviewFragmentDialog.setListener(new CommonRecyclerviewFragmentDialog.CommonRecyclerviewDialogListener() {
            @Override
            public void onConfirm() {
                // The dialog is shown even with no chances left, so confirm does nothing when
                // refreshChances is 0 or below.
                if (refreshChances <= 0) {
                    return;
                }
                // 调用刷新动态接口
                refreshPost(publish, position);
            }

            @Override
            public void onCancel() {

            }
        });
        commonRecyclerviewFragmentDialog.show(activity.getSupportFragmentManager(), "onRefresh");
    }

    @Override
    public void onDelete(ShopPublishList.ShopPublish publish, int position) {
        // Deletion posts immediately, with no confirmation dialog.
        postOperation(publish, position, "shequ/fuwuboard/askfuwuboard/delete");
    }

    @Override
    public void onEdit(ShopPublishList.ShopPublish publish, int position) {
        // Only content type 10 opens the in-app editor, which receives the post id under
        // BUNDLE_KEY_ID; every other type gets a toast and returns.
        if (publish.getContentType() != 10) {
            showToast("此动态为商户后台发布，请前往云商后台进行编辑。");
            return;
        }
        HashMap<String, Object> options = new HashMap<>();
        options.put("BUNDLE_KEY_ID", publish.getId());
        LsSimpleBackActivity.startPage(activity, options, SimpleBackPage.CLOUD_SHEQU_SHOP_PUBLISH_EDIT);
    }

    @Override
    public void onDestroyHook() {
        super.onDestroyHook();
        // Pairs with the register call in initWidget so the subscriber stops receiving events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onUndo(ShopPublishList.ShopPublish publish, int position) {
        CommonFragmentDialog commonFragmentDialog = CommonFragmentDialog.newInstance("撤回确认", "撤回以后，动态将不在发布页面显示，曝光量可能会减少哦~", "残忍撤回", "考虑考虑");
        // The withdrawal is wired to the dialog's onCancel callback, while onConfirm does nothing.
        commonFragmentDialog.setDialogListener(new CommonFragmentDialog.CommonFragmentDialogListener() {
            @Override
            public void onCancel() {
                withdrawPost(publish, position);
            }

            @Override
            public void onConfirm() {

            }
        });
        commonFragmentDialog.show(activity.getSupportFragmentManager(), "onUndo");
    }

    @Override
    public void onCancel(ShopPublishList.ShopPublish publish, int position) {
        // Clears the mask that onEntityLongClick set and rebinds that row.
        publish.setShowMask(false);
        adapter.notifyItemChanged(position);
    }
}
