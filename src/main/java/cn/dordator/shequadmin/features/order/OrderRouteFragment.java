/*
 * Shows the route, or progress history, of one order taken from the OrderDetail in the activity
 * intent, not from a network response. parseResponse ignores its response string, copies each
 * route's texts, status and time into new OrderRoute objects, and reports them as a single page.
 * reloadData feeds this path through requestData, and loadNextPage does nothing. A "verify" button
 * appears only for status 100 and opens MainActivity. A verification event of type 1 received on
 * the EventBus closes the activity.
 */
package cn.dordator.shequadmin.features.order;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import cn.dordator.shequadmin.MainActivity;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.AndroidBUSBean;
import cn.dordator.shequadmin.bean.ListEntity;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.bean.order.OrderDetail;
import cn.dordator.shequadmin.bean.order.OrderRoute;
import cn.dordator.shequadmin.features.order.support.OrderRouteListAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListFragment;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class OrderRouteFragment extends LsBaseListFragment<OrderRoute> {

    //接收activity的订单详细数据
    public static final  String ORDER_DETAIL_EXTRA ="order_detail";
    @BindView(id = R.id.tv_order_name)
    public TextView mTvOrderName;
    @BindView(id = R.id.btn_verify, click = true)
    public Button mBtnVerify;
    /**
     * Set in initData from the intent extra. setupParams, parseResponse and onViewCreated
     * dereference it without a null check.
     */
    public OrderDetail orderDetail;

    @Override
    public void setupParams() {
        StringBuilder nameSb = new StringBuilder();
        // The title is "订单编号：" followed by the order number, set before the route list is loaded.
        nameSb.append("订单编号：").append(orderDetail.getOrderNo());
        mTvOrderName.setText(nameSb.toString());
        reloadData();
    }

    @Override
    public LsBaseListAdapter<OrderRoute> createAdapter() {
        return new OrderRouteListAdapter(listView,new ArrayList<OrderRoute>(),R.layout.v_order_route_item);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order_route;
    }

    @Override
    public void initData() {
        setShowFooter(false);
        // Read before super.initData(), so the detail is already set when the base class's
        // initialization runs.
        orderDetail = (OrderDetail) getActivityIntent().getSerializableExtra(ORDER_DETAIL_EXTRA);
        super.initData();
    }

    //解析数据
    @Override
    public ListEntity<OrderRoute> parseResponse(String response) throws HttpResponseResultException {
        // The response string is not used. The rows are copies of the routes held by orderDetail,
        // and a null route list gives an empty page.
        final List<OrderRoute> res = new ArrayList<>();
        List<OrderRoute> routes = orderDetail.getRoutes();
        if (routes != null) {
            for (int i = 0; i < routes.size(); i++) {
                OrderRoute orderRoute = new OrderRoute();
                orderRoute.setTexts(routes.get(i).getTexts());
                orderRoute.setStatus(routes.get(i).getStatus());
                orderRoute.setTime(routes.get(i).getTime());
                res.add(orderRoute);
            }
        }
        // The page and maxPage values are both 1, so the list is always treated as complete after
        // one load.
        return new ListEntity<OrderRoute>() {

            @Override
            public List<OrderRoute> getList() {
                return res;
            }

            @Override
            public int getPage() {
                return 1;
            }

            @Override
            public int getMaxPage() {
                return 1;
            }
        };
    }
    //初始化
    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        mBtnVerify.setVisibility(View.GONE);
        //待服务状态，出现底部"验证"按钮
        if(orderDetail.getStatus() == 100 )
            mBtnVerify.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadNextPage() {

    }
    //刷新数据
    @Override
    public void reloadData() {
        // Passes an empty request string, which parseResponse ignores anyway.
        requestData("");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mBtnVerify.getId()) {
            openMainActivity();
        }
        super.onClick(v);
    }
    //打开MainActivity
    private void openMainActivity() {
        startActivity(new Intent(activity, MainActivity.class));
    }

    @Override
    public void onDestroyHook() {
        EventBus.getDefault().unregister(this);
        super.onDestroyHook();
    }

    @Subscriber(tag = "order_verification_sutcess_tag")
    public void acceptEventBus(AndroidBUSBean bean) {
        // Only events of type 1 close the activity; other types on this tag are ignored.
        if(bean.getType()==1)
        {
            finishActivity();
        }
    }

    @Override
    public void initWidget() {
        EventBus.getDefault().register(this);
        super.initWidget();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
