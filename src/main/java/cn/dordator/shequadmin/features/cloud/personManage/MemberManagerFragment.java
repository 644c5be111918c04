/*
 * Shows the current shop's paged member list, with a header of member counts, a date and menu
 * filter popup, an explain popup and per-row delete. loadPage sends the shared filterParams map
 * (plus page and shop_id) to "member_v3"; parseEntity keeps the parsed MemberList and its extras,
 * which feed the header counts in onRefreshStateChanged and the next filter popup. The popup
 * reports back through onConfirm, which records the chosen dates and reloads from page 1. The
 * fragment registers on the EventBus in initWidget and unregisters in onDestroyHook, so a
 * person-select event triggers a reload.
 */
package cn.dordator.shequadmin.features.cloud.personManage;

import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.AndroidBUSBean;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.SuccessBean;
import cn.dordator.shequadmin.bean.cloud.FilterMenuItem;
import cn.dordator.shequadmin.bean.cloud.personmanager.MemberList;
import cn.dordator.shequadmin.bean.cloud.personmanager.PersonSelect;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.bean.error.NetRequestException;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.personManage.support.MemberListAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.utils.Utils;
import cn.dordator.shequadmin.widget.ExplainPopupWindow;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.MemberFilterPopupWindow;
import cn.dordator.shequadmin.widget.SingleLevelMenuView;
import cn.dordator.shequadmin.widget.refreshrecyclerview.manager.RefreshRecyclerAdapterManager;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class MemberManagerFragment extends LsBaseListRecyclerViewFragment<MemberList.Member> implements MemberListAdapter.DeleteMemberListener, MemberFilterPopupWindow.FilterMenuListener {


    @BindView(id = R.id.ll_filter)
    public LinearLayout mLlFilter;
    @BindView(id = R.id.tv_count)
    public TextView mTvCount;
    @BindView(id = R.id.tv_filter_count)
    public TextView mTvFilterCount;
    public MemberList memberList;
    @BindView(id = R.id.ll_top)
    public LinearLayout mLlTop;
    @BindView(click = true, id = R.id.iv_explain)
    public ImageView mIvExplain;
    @BindView(click = true, id = R.id.tv_filter)
    public TextView mTvFilter;
    @BindView(click = true, id = R.id.iv_filter)
    public ImageView mIvFilter;
    @BindView(click = true, id = R.id.tv_clear_filter)
    public TextView mTvClearFilter;

    /**
     * Called when the filter popup closes; it puts the filter label and icon back to the
     * unselected look that showFilterPopup set.
     */
    @Override
    public void onDismiss() {
        mTvFilter.setTextColor(Color.parseColor("#666666"));
        mIvFilter.setSelected(false);

    }

    /**
     * Resets the dates and the cached menu items, then goes through onConfirm with an empty map so
     * the list reloads from page 1 with no filter keys.
     */
    private void clearFilter() {
        startDateMillis = 0L;
        endDateMillis = 0;
        if (filterMenuItems != null) {
            filterMenuItems.clear();
        }
        onConfirm(new HashMap<String, String>(), true);
    }

    /**
     * Epoch millis of the chosen filter range; 0 means unset. They are handed to the popup so it
     * reopens with the last range.
     */
    public long startDateMillis;
    public long endDateMillis;

    private void showFilterPopup() {
        mTvFilter.setTextColor(Color.parseColor("#0096FF"));
        mIvFilter.setSelected(true);
        // The popup is built from filterMenuItems, which holds the extras of the last parsed
        // response, or null before the first load.
        MemberFilterPopupWindow filterPop = new MemberFilterPopupWindow(activity, filterMenuItems);
        filterPop.createPopup()
                .setListener(this)
                .addTimeFilter(startDateMillis, endDateMillis)
                .showAsDropDown(mLlTop);
    }


    private void showExplainPopup(View view) {
        ExplainPopupWindow explainPopupWindow = new ExplainPopupWindow(activity,
                "会员：用户通过渠道成为店铺会员。").build();
        explainPopupWindow.showAt(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_membermanager;
    }

    @Override
    public LsBaseRecyclerViewAdapter createAdapter() {
        // The adapter starts empty and is kept in memberAdapter; this fragment is set as its
        // delete listener so row deletes reach onDelete.
        memberAdapter = new MemberListAdapter(recyclerView.getmRecyclerView(), new ArrayList<MemberList.Member>(), activity);
        memberAdapter.setDeleteListener(this);
        return memberAdapter;
    }

    /**
     * Static, so it outlives any one instance; onDestroy sets it back to null.
     */
    public static PersonSelect selectedPerson;

    public static final String shopIdExtra = "CURSHOPID";
    public String shopId;
    public List<FilterMenuItem> filterMenuItems;

    @Override
    public void initData() {
        super.initData();
        shopId = "" + UserManager.getShopId();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        selectedPerson = null;
    }

    @Override
    public void onViewCreated(View view) {
        // prepareListLoad runs before the base class handles the created view.
        prepareListLoad();
        super.onViewCreated(view);
    }


    @Override
    public void onManagerCreated(RefreshRecyclerAdapterManager manager) {
    }

    @Override
    public void widgetClick(View view) {
        super.widgetClick(view);
        int id = view.getId();
        if (id == mIvExplain.getId()) {
            showExplainPopup(mIvExplain);
        } else if (id == mTvFilter.getId() || id == mIvFilter.getId()) {
            showFilterPopup();
        } else if (id == mTvClearFilter.getId()) {
            clearFilter();
        }
    }

    private void prepareListLoad() {
    }

    @Override
    public void loadPage(int pageIndex) {
        // The map is created lazily, so a first load with no filter still has somewhere to put
        // page and shop_id.
        if (filterParams == null) {
            filterParams = new HashMap<>();
        }
        // page and shop_id are written into the same map the filter popup supplied, so that map
        // also carries paging. For example, loadPage(2) after choosing a start date sends start_at
        // together with page=2.
        filterParams.put("page", pageIndex + "");
        filterParams.put("shop_id", UserManager.getShopId() + "");
        requestGet("member_v3", filterParams, true, new HttpCallBack() {
            @Override
            public void onFailure(int i, String s) {
                super.onFailure(i, s);
                onLoadError();
            }

            @Override
            public void onSuccess(String t) {
                // handleLoadedData runs before super.onSuccess.
                onRawDataReceived(t);
                super.onSuccess(t);
            }

        });
    }

    public HashMap<String, String> filterParams;
    public SingleLevelMenuView filterMenuView;
    public MemberListAdapter memberAdapter;
    public View contentView;
    public TextView headerTextView;

    @Override
    public void onConfirm(HashMap<String, String> filterParams, boolean reload) {
        try {
            if (filterParams.containsKey("start_at")) {
                // Dates arrive as "yyyy-MM-dd" strings, e.g. "2020-01-05" becomes that day's
                // millis. Both parses share one try, so a bad start_at also skips end_at and
                // leaves the older values.
                startDateMillis = Utils.parseToMillis(filterParams.get("start_at"), "yyyy-MM-dd");
            }
            if (filterParams.containsKey("end_at")) {
                endDateMillis = Utils.parseToMillis(filterParams.get("end_at"), "yyyy-MM-dd");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        this.filterParams = filterParams;
        // An empty map means the filter was cleared; the dates and menu items are reset only when
        // menu items were already loaded.
        if (filterParams == null || filterParams.isEmpty()) {
            if (filterMenuItems != null) {
                startDateMillis = 0L;
                endDateMillis = 0L;
                filterMenuItems.clear();
            }
        }
        if (reload) {
            loadPage(1);
        }
    }

    @Override
    public void onDestroyHook() {
        super.onDestroyHook();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefreshStateChanged(boolean show) {
        super.onRefreshStateChanged(show);
        if (show) {
            // The header shows two counts: the shop's total members and the total matched by the
            // current filter, the filtered number inside a darker font tag rendered by
            // Html.fromHtml.
            mTvCount.setText(memberList.getTotalMembers() + "");
            String string = String.format("共筛选 <font color='#333333'>%d</font> 条会员数据", memberList.getTotal());
            mTvFilterCount.setText(Html.fromHtml(string));
            mLlFilter.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public ListEntityImpl parseEntity(String t) throws HttpResponseResultException {
        // Besides returning the list, this caches the MemberList for the header and takes its
        // extras as the filter menu for the next popup.
        memberList = Parser.fillFromString(new MemberList(), t);
        filterMenuItems = memberList.getExtras();
        return memberList;
    }


    @Override
    public void initWidget() {
        super.initWidget();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onEntityClick(View view, MemberList.Member entity, int pos) {


    }

    @Override
    public void onDelete(final MemberList.Member entity) {
        // The row is deleted through a request carrying _method=delete. The URL template is filled
        // with the member id and shopId, in that order.
        HashMap<String, Object> params = newParams();
        params.put("_method", "delete");
        params.put("type", entity.getMemberType());
        requestCache("member/%s?shop_id=%s", params, true, new HttpCallBack() {
            @Override
            public void onFailure(int t, String strMsg) {
                showToast("删除失败请重试");
                super.onFailure(t, strMsg);
            }

            @Override
            public void onSuccess(String result) {
                // The row is removed locally only when the response parses as success. A
                // NetRequestException shows its own error toast, and bad JSON shows the generic
                // failure toast; in both cases the row stays.
                SuccessBean successBean = new SuccessBean();
                try {
                    successBean.parse(new JSONObject(result));
                    adapter.getItems().remove(entity);
                    adapter.notifyDataSetChanged();
                } catch (NetRequestException e) {
                    e.printStackTrace();
                    e.getError().showToast(activity);
                } catch (JSONException e) {
                    showToast("删除失败请重试");
                    e.printStackTrace();
                }
                super.onSuccess(result);
            }
        }, entity.getId() + "", shopId);
    }

    /**
     * Runs on the main thread for events with this tag only; the event's entity is stored as the
     * static selection and the list is reloaded.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "cn.dordator.shequadmin.features.cloud.food.CLOUD_PERSONMANAGER_SELECT_DATA")
    public void refreshData(AndroidBUSBean event) {
        selectedPerson = (PersonSelect) event.getEntity();
        reloadData();
    }
}
