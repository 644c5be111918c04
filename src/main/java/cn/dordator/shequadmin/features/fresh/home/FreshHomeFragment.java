/*
 * Drives the shop home screen: a header table of order and money figures above a product list. One
 * request to sxg/manage/index returns both. parseEntity reads the figures from the data object
 * into fields, posts three counts on EventBus under string tags, and then parses the same text
 * into a ProductSimpleList. onAfterDataRendered copies the stored figures into the header. Taps on
 * the delivering and refunding cells post a status Bundle under a tab-change tag. The title shows
 * the first user shop's name, shortened when it is long.
 */
package cn.dordator.shequadmin.features.fresh.home;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.bean.fresh.ProductSimpleList;
import cn.dordator.shequadmin.bean.userinfo.UserShop;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.fresh.product.support.ProductSimpleListAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.refreshrecyclerview.manager.RefreshRecyclerAdapterManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.simple.eventbus.EventBus;

public class FreshHomeFragment extends LsBaseListRecyclerViewFragment<ProductSimpleList.ProductSimple> {
    /**
     * These three counts are read from order_wait, comment_new and product_warns and are posted
     * after each successful parse.
     */
    public int commentNewNum = 0;
    public int orderWaitNum = 0;
    public int productWarnNum = 0;
    public ViewGroup headerView;
    /**
     * The string figures are kept as the reply gave them and shown unchanged; widgetClick parses
     * shippingCount and refundCount as integers.
     */
    public String shippingCount;
    public String todayOrderCount;
    public String monthOrderCount;
    public String refundCount;
    public String todayMoney;
    public String monthMoney;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_fresh_home;
    }

    @Override
    public boolean isListEmpty() {
        return false;
    }

    @Override
    public void onViewCreated(View contextView) {
        super.onViewCreated(contextView);
        // Needs at least one user shop with a non-null name. Names longer than 8 characters are
        // cut, so a 10-character name shows its first 8 characters followed by ....
        if(UserManager.getUserShops().get(0).getValue().length() > 8) {
            getTitleBuilder().setTitle(UserManager.getUserShops().get(0).getValue().substring(0, 8) + "...");
        }else{
            getTitleBuilder().setTitle(UserManager.getUserShops().get(0).getValue());
        }
        getTitleBuilder().setRightImageResource(R.drawable.user_center);
        getTitleBuilder().setRightClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                LsSimpleBackActivity.startPage(activity, null,
                        SimpleBackPage.FRESH_USER_CENTER);
            }
        });
    }

    @Override
    public void loadPage(int pageNo) {
        // pageNo is ignored and no params are sent, so each load gets the whole set of figures and
        // the product list at once.
        requestGet("sxg/manage/index", null, true, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                FreshHomeFragment.this.onLoadError();
            }

            @Override
            public void onSuccess(String t) {
                FreshHomeFragment.this.onRawDataReceived(t);
                super.onSuccess(t);
            }
        });
    }

    @Override
    public ListEntityImpl<ProductSimpleList.ProductSimple> parseEntity(String resultStr) throws HttpResponseResultException {
        // A missing key or wrong type throws JSONException at that read. Fields read before it
        // keep their new values, later ones keep their old values, no counts are posted, and the
        // product list is still parsed below.
        try {
            JSONObject obj = new JSONObject(resultStr);
            JSONObject data = obj.getJSONObject("data");
            this.shippingCount = data.getString("shiping");
            this.todayOrderCount = data.getString("today_count");
            this.monthOrderCount = data.getString("month_count");
            this.refundCount = data.getString("refund");
            this.todayMoney = data.getString("today_money");
            this.monthMoney = data.getString("month_money");
            this.orderWaitNum = data.getInt("order_wait");
            this.commentNewNum = data.getInt("comment_new");
            this.productWarnNum = data.getInt("product_warns");

            // 抛出通知
            postCommentNewCount();
            postOrderWaitCount();
            postProductWarnCount();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Parses the same reply a second time, as the product list that the base class displays.
        return Parser.fillFromString(new ProductSimpleList(), resultStr);
    }

    /**
     * Subscribers match on the tag string, so the receiving side must use exactly the same text.
     */
    private void postCommentNewCount() {
        EventBus.getDefault().post(Integer.valueOf(this.commentNewNum), "cn.dordator.sehquadmin.commentnew.num");
    }

    private void postOrderWaitCount() {
        EventBus.getDefault().post(Integer.valueOf(this.orderWaitNum), "cn.dordator.sehquadmin.orderwait.num");
    }

    private void postProductWarnCount() {
        EventBus.getDefault().post(Integer.valueOf(this.productWarnNum), "cn.dordator.sehquadmin.productwarn.num.change");
    }

    @Override
    public void onManagerCreated(RefreshRecyclerAdapterManager mAdapterManager) {
        // The header is inflated once and re-added to each new adapter manager, so a recreated
        // manager gets the same view with its current values.
        if (this.headerView == null) {
            this.headerView = ((ViewGroup) View.inflate(this.activity, R.layout.fragment_fresh_home_table, null));
        }
        mAdapterManager.addHeaderView(this.headerView);
    }

    @Override
    public void onAfterDataRendered() {
        ((TextView) this.headerView.findViewById(R.id.tv_delivering)).setText(this.shippingCount);
        // The fragment itself is the click listener, and taps arrive in widgetClick. Listeners are
        // only attached here, after parseEntity has filled the counts.
        this.headerView.findViewById(R.id.ll_delivering).setOnClickListener(this);
        ((TextView) this.headerView.findViewById(R.id.tv_order_day_amount)).setText(this.todayOrderCount);
        ((TextView) this.headerView.findViewById(R.id.tv_order_month_amount)).setText(this.monthOrderCount);
        ((TextView) this.headerView.findViewById(R.id.tv_refunding)).setText(this.refundCount);
        this.headerView.findViewById(R.id.ll_refunding).setOnClickListener(this);
        ((TextView) this.headerView.findViewById(R.id.tv_order_day_money_amount)).setText(this.todayMoney);
        ((TextView) this.headerView.findViewById(R.id.tv_order_month_money_amount)).setText(this.monthMoney);
        // ll_table_lin4 is made visible only when there are no products and hidden otherwise.
        if (this.adapter.getItems().isEmpty()) {
            this.headerView.findViewById(R.id.ll_table_lin4).setVisibility(View.VISIBLE);
        } else {
            this.headerView.findViewById(R.id.ll_table_lin4).setVisibility(View.GONE);
        }
        super.onAfterDataRendered();
    }

    @Override
    public void onEntityClick(View view, ProductSimpleList.ProductSimple e, int pos) {
        HashMap<String, Object> params = new HashMap();
        // The product id is passed under productId to the PRODUCTDETAIL page.
        params.put("productId", Integer.valueOf(e.getId()));
        LsSimpleBackActivity.startPage(activity, params, SimpleBackPage.PRODUCTDETAIL);
    }

    @Override
    public void widgetClick(View v) {
        Bundle bundle = new Bundle();
        if (v.getId() == R.id.ll_delivering) {
            // shippingCount must be a decimal integer string, or Integer.valueOf throws
            // NumberFormatException. A zero count posts status 0 and any other count posts 200;
            // the refunding branch below uses 400 in the same way.
            if (Integer.valueOf(this.shippingCount).intValue() == 0) {
                bundle.putInt("status", 0);
            } else {
                bundle.putInt("status", 200);
            }
            EventBus.getDefault().post(bundle, "cn.dordator.sehquadmin.orde.changetab");
        } else if (v.getId() == R.id.ll_refunding) {
            if (Integer.valueOf(this.refundCount).intValue() == 0) {
                bundle.putInt("status", 0);
            } else {
                bundle.putInt("status", 400);
            }
            EventBus.getDefault().post(bundle, "cn.dordator.sehquadmin.orde.changetab");
        }
        super.widgetClick(v);
    }

    /**
     * Public setter for the badge count shown on the title bar.
     */
    public void setBadgeNumber(int num) {
        getTitleBuilder().setBadgeCount(num);
    }

    @Override
    public LsBaseRecyclerViewAdapter<ProductSimpleList.ProductSimple> createAdapter() {
        return new ProductSimpleListAdapter(this.recyclerView.getRecyclerView(), new ArrayList());
    }
}
