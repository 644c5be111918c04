/*
 * Shows the shop's list of printers offered for purchase in a refreshable recycler list with a
 * fixed header view. It overrides the base list fragment's hooks. loadPage fetches the list with a
 * GET that carries the current shop id and passes the raw response text to onRawDataReceived.
 * parseEntity turns that text into PrinterBuyList entries through Parser.
 */
package cn.dordator.shequadmin.features.cloud.printerSetModule;

import android.view.View;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.printerSetModule.support.PrinterBuyAdapter;
import cn.dordator.shequadmin.features.cloud.printerSetModule.support.PrinterBuyList;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.refreshrecyclerview.manager.RefreshRecyclerAdapterManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.http.HttpCallBack;

public class PrinterBuyFragment extends LsBaseListRecyclerViewFragment<PrinterBuyList.PrintBuy> {
    public PrinterBuyAdapter printerBuyAdapter;
    public View headerView;

    @Override
    public void onManagerCreated(RefreshRecyclerAdapterManager manager) {
        // The header is inflated only once and then reused, so if the manager is created again it
        // receives the same header view.
        if (headerView == null) {
            headerView = View.inflate(activity, R.layout.v_printbuy_list_head, null);
        }
        manager.addHeaderView(headerView);
    }

    @Override
    public LsBaseRecyclerViewAdapter<PrinterBuyList.PrintBuy> createAdapter() {
        // The adapter starts with an empty list bound to the recycler's page state; rows arrive
        // only after loadPage succeeds.
        printerBuyAdapter = new PrinterBuyAdapter(recyclerView.getPage(), new ArrayList<PrinterBuyList.PrintBuy>());
        return printerBuyAdapter;
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
    }

    @Override
    public void loadPage(int page) {
        // Only shop_id is sent; the page argument is not added to the request parameters.
        Map<String, Object> params = new HashMap();
        params.put("shop_id", UserManager.getShopId());
        requestGet("printer/get_buy_printer", params, true, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                onRawDataReceived(t);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
            }

        });
    }

    /**
     * Row taps do nothing.
     */
    @Override
    public void onEntityClick(View view, PrinterBuyList.PrintBuy entity, int position) {

    }

    @Override
    public ListEntityImpl<PrinterBuyList.PrintBuy> parseEntity(String t) throws HttpResponseResultException {
        return Parser.fillFromString(new PrinterBuyList(), t);
    }
}
