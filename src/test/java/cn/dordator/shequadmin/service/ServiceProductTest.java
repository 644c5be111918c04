/*
 * Drives the service product pages of the signed-in shop through their views and checks both the
 * screens and the records the test backend keeps. The first test filters the product list down to
 * the products waiting for stock and opens one. It has an empty stock refused, then saves a new
 * stock with one day fewer and reads both back from fuwu_products. The second test opens a product
 * form directly and adds, then removes, a photo through the image grid by counting its tiles.
 */
package cn.dordator.shequadmin.service;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.features.service.ServiceDetailFragment;
import cn.dordator.shequadmin.features.service.ServiceListFragment;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The service products waiting for stock are listed, one is restocked through its form. */
@RunWith(RobolectricTestRunner.class)
public class ServiceProductTest extends ServiceScreens {

    @Test
    public void aProductLowOnStockIsRestocked() {
        Activity list = StartHelper.open(main, SimpleBackPage.SERVICELIST);
        // An item of the unfiltered list is awaited first, so the filter is picked after the first
        // load, and that item's later absence shows the filter took effect.
        waitText(list, "家政保洁服务");
        ServiceListFragment page = (ServiceListFragment) StartHelper.page(list);
        StartHelper.pick(page.mEtvMenu, 1, "待补货");
        // later() runs inside the poll, so each check follows the page's delayed posts; exactly
        // one row with the cleaning service gone means only the low-stock product is left.
        StartHelper.waitUntil("the products low on stock", () -> {
            later();
            return page.adapter.getCount() == 1 && !StartHelper.shows(list, "家政保洁服务");
        });
        tapRow(list, page.listView.getRefreshableView(), "空调清洗");
        Activity detail = StartHelper.openNext();
        waitText(detail, "编辑");
        assertEquals("3", ((EditText) detail.findViewById(R.id.edt_service_number)).getText().toString());

        // The right title button is tapped once before any field changes; only the taps after it
        // are each followed by a toast.
        StartHelper.click(detail.findViewById(R.id.titlebar_tv_right));
        ((EditText) detail.findViewById(R.id.edt_service_number)).setText("");
        StartHelper.click(detail.findViewById(R.id.titlebar_tv_right));
        StartHelper.waitForToast("可售数量不能为空!");
        ((EditText) detail.findViewById(R.id.edt_service_number)).setText("30");
        // Tapping day6 turns that day off: the saved days are 1 to 5 and 7, so day 6 was set
        // before.
        StartHelper.click(detail.findViewById(R.id.day6));
        StartHelper.click(detail.findViewById(R.id.titlebar_tv_right));
        StartHelper.waitForToast("编辑成功");
        JsonObject product = record("fuwu_products", "name", "空调清洗");
        assertEquals(30, product.get("amount").getAsInt());
        // days is compared as the JSON text of the array, so both the order and the quoting of
        // each entry count.
        assertEquals("[\"1\",\"2\",\"3\",\"4\",\"5\",\"7\"]", product.get("days").toString());
    }

    @Test
    public void anImageIsAddedToTheGridAndTappedAway() throws Exception {
        StartHelper.photoInStore();
        Activity detail = StartHelper.open(main, SimpleBackPage.SERVICEDETAIL,
                ServiceDetailFragment.SHOP_ID_KEY, "101", ServiceDetailFragment.PRODUCT_ID_KEY, "2");
        waitText(detail, "编辑");
        GridView grid = detail.findViewById(R.id.img_container);
        // With no photo yet, the grid holds one tile; its last position is what the add tile's
        // click reaches.
        assertEquals(1, grid.getCount());
        View addTile = new View(detail);
        // A bare view stands in for the tap, so pickPhoto's result flows through the grid's own
        // item-click path at the last position.
        addTile.setOnClickListener(v -> grid.performItemClick(v, grid.getCount() - 1, 0));
        StartHelper.pickPhoto(detail, addTile, false);
        assertEquals(2, grid.getCount());
        // Tapping position 0, the added photo, takes it away again, so the count drops from 2 back
        // to 1.
        grid.performItemClick(null, 0, 0);
        assertEquals(1, grid.getCount());
    }
}
