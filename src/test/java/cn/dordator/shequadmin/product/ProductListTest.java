/*
 * Opens the product lists from their main-screen entries and checks what their filters, groups and
 * error paths show, reading the screens through StartHelper.texts. The last two tests reach into
 * the list's RefreshRecyclerViewAdapter to add and remove header and footer views, and to move a
 * product in the wrapped adapter. places reads where each view sits in the RecyclerView after
 * layout. A tapped row's opened detail or its outgoing intent shows that taps follow the item at
 * its current place.
 */
package cn.dordator.shequadmin.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.features.cloud.productNew.CloudProductAllNewListFragment;
import cn.dordator.shequadmin.features.cloud.productNew.bean.CloudProductNewList;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.refreshrecyclerview.adapter.RefreshRecyclerViewAdapter;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The product lists and their filters; a list that fails to load. */
@RunWith(RobolectricTestRunner.class)
public class ProductListTest extends ProductPages {

    @Test
    public void allProductsFilteredByState() {
        // The 商品 entry opens a page that links to each product list.
        Activity together = StartHelper.open(main, "商品");
        StartHelper.tapText(together, "云商小程序商品管理");
        Activity list = StartHelper.openNext();
        StartHelper.waitForText(list, "家庭保洁2小时");
        assertTrue(StartHelper.texts(list).contains("城西乐园门票"));
        // The unfiltered list shows both kinds of product and the low-stock label.
        assertTrue(StartHelper.texts(list).contains("库存紧张"));

        // The title bar's right view opens the state filter popup.
        StartHelper.click(((BaseFragment<?>) StartHelper.page(list)).getTitleBuilder().getRightView());
        StartHelper.tapInPopup("已下架");
        StartHelper.tapInPopup("确定");
        // After filtering by 已下架, only products off the shelf remain, and the ticket is gone.
        StartHelper.waitUntil("only the product off the shelf", () -> !StartHelper.texts(list).contains("家庭保洁2小时"));
        assertTrue(StartHelper.texts(list).contains("油烟机清洗"));
        assertFalse(StartHelper.texts(list).contains("城西乐园门票"));

        StartHelper.tapText(list, "油烟机清洗");
        Activity detail = StartHelper.openNext();
        StartHelper.waitForText(detail, "油烟机清洗");
        assertEquals("商品详情", StartHelper.title(detail));
    }

    @Test
    public void productsOfOneTypeFilteredByChannel() {
        Activity types = StartHelper.open(main, SimpleBackPage.CLOUDCNEWPRODUCTTYPELIST);
        StartHelper.waitForText(types, "交易类商品（4）");
        // The type list labels each type with its product count.
        assertTrue(StartHelper.texts(types).contains("门票（1）"));
        StartHelper.tapText(types, "交易类商品（4）");
        Activity list = StartHelper.openNext();
        StartHelper.waitForText(list, "家庭保洁2小时");
        assertEquals("交易类商品列表", StartHelper.title(list));
        assertTrue(StartHelper.texts(list).contains("库存3 已售40"));
        assertFalse(StartHelper.texts(list).contains("城西乐园门票"));

        // Picks 社区 from the menu that shows 全部渠道.
        pickInMenu(list, "全部渠道", "社区");
        StartHelper.waitUntil("the community products", () -> !StartHelper.texts(list).contains("家庭保洁2小时"));
        assertTrue(StartHelper.texts(list).contains("空调深度清洗"));
    }

    @Test
    public void productsGroupedByCategory() {
        // The 菜品 entry lists products grouped under category headings with counts.
        Activity list = StartHelper.open(main, "菜品");
        StartHelper.waitForText(list, "休闲娱乐（3）");
        List<String> texts = StartHelper.texts(list);
        // The texts go into the failure message, so a mismatch shows what the screen had.
        assertTrue(texts.toString(), texts.contains("生活服务（6）") && texts.contains("城西乐园门票"));
        assertFalse(texts.contains("家庭保洁2小时"));

        pickInMenu(list, "全部状态", "已下架");
        // Filtering by 已下架 recounts the groups: 生活服务 drops to 1 and the 休闲娱乐 group is gone.
        StartHelper.waitForText(list, "生活服务（1）");
        assertTrue(StartHelper.texts(list).contains("油烟机清洗"));
        assertFalse(StartHelper.texts(list).contains("休闲娱乐（3）"));
    }

    @Test
    public void servicesAndCourses() {
        Activity list = StartHelper.open(main, "课程");
        StartHelper.waitForText(list, "周末亲子烘焙课");
        List<String> texts = StartHelper.texts(list);
        // Each course row shows its price and stock, and an expired course shows 已过期.
        assertTrue(texts.toString(), texts.contains("商品单价:  ￥88.00      可售数量:  12"));
        assertTrue(texts.contains("有  效  期:  2023/01/01-2023/02/28"));
        assertTrue(texts.contains("已过期"));
        assertFalse(texts.contains("城西乐园门票"));
    }

    @Test
    public void listsReportAFailedLoad() {
        Activity together = StartHelper.open(main, "商品");
        StartHelper.tapText(together, "社区店铺商品管理");
        Activity shelf = StartHelper.openNext();
        StartHelper.waitForText(shelf, "智利车厘子1斤");
        // The server goes out of reach (nothing listens on port 1).
        System.setProperty("shequadmin.server", "http://127.0.0.1:1");
        // The history opened after the switch must end in the retry layout, whose text ends with
        // 点击重试.
        StartHelper.tapText(shelf, "操作记录");
        Activity history = StartHelper.openNext();
        StartHelper.waitUntil("the error layout", () -> StartHelper.texts(history).stream().anyMatch(t -> t.endsWith("点击重试")));

        StartHelper.tapText(together, "云商小程序商品管理");
        Activity list = StartHelper.openNext();
        // This list reports the failure with a toast instead, and shows no products.
        StartHelper.waitForToast("当前网络有误 ,请稍后重试");
        assertFalse(StartHelper.texts(list).contains("家庭保洁2小时"));
    }

    /** Where the list shows each view (-1: not shown). */
    private static List<Integer> places(RecyclerView rv, View... views) {
        // Runs pending layout first, so the positions reflect the adapter changes just made.
        StartHelper.idle();
        Integer[] out = new Integer[views.length];
        for (int i = 0; i < views.length; i++) {
            // A view counts as shown only while it is a direct child of the list; its adapter
            // position is then read, else -1.
            out[i] = views[i].getParent() == rv ? rv.getChildAdapterPosition(views[i]) : -1;
        }
        return Arrays.asList(out);
    }

    @Test
    public void headerAndFooterViewsAddedAndRemovedShowAtTheirPlaces() {
        Activity list = openAllProducts();
        RecyclerView rv = (RecyclerView) StartHelper.row(list, "家庭保洁2小时").getParent();
        RefreshRecyclerViewAdapter adapter = (RefreshRecyclerViewAdapter) rv.getAdapter();
        // The count before any header or footer is added; with items rows, the first footer lands
        // at position items.
        int items = adapter.getItemCount();
        View h1 = new TextView(list), h2 = new TextView(list), f1 = new TextView(list), f2 = new TextView(list);
        adapter.addFooterView(f1);
        adapter.addFooterView(f2);
        assertEquals(Arrays.asList(items, items + 1), places(rv, f1, f2));
        adapter.addHeaderView(h1);
        // A header takes position 0 and pushes both footers down by one, to items + 1 and items +
        // 2.
        assertEquals(Arrays.asList(0, items + 1, items + 2), places(rv, h1, f1, f2));
        adapter.removeFooterView(f1);
        // Removing f1 moves f2 up to items + 1, and f1 is no longer shown.
        assertEquals(Arrays.asList(0, -1, items + 1), places(rv, h1, f1, f2));
        adapter.addHeaderView(h2);
        adapter.removeHeaderView(h1);
        // h2 is added before h1 is removed, so for a moment the list has two headers; afterwards
        // h2 sits at 0 alone.
        assertEquals(Arrays.asList(-1, 0, items + 1), places(rv, h1, h2, f2));

        // a header added to another list leaves this list's view types alone
        int type = adapter.getItemViewType(0);
        // A fresh adapter gets the header, not the one under test.
        new RefreshRecyclerViewAdapter().addHeaderView(new TextView(list));
        assertEquals(type, adapter.getItemViewType(0));
    }

    @Test
    public void aMovedProductShowsAndOpensAtItsNewPlace() {
        Activity list = openAllProducts();
        RecyclerView rv = (RecyclerView) StartHelper.row(list, "家庭保洁2小时").getParent();
        // The product adapter is the one wrapped inside the refresh adapter.
        LsBaseRecyclerViewAdapter<CloudProductNewList.CloudProduct> products = (LsBaseRecyclerViewAdapter<CloudProductNewList.CloudProduct>)
                ((RefreshRecyclerViewAdapter) rv.getAdapter()).getWrappedAdapter();
        // the third product moves to the top; the list shows it there and a tap opens it
        List<String> third = StartHelper.texts(rv.findViewHolderForAdapterPosition(2).itemView);
        // The item list and the notification change together, so the adapter's data matches the
        // move it reports.
        CloudProductNewList.CloudProduct moved = products.getItems().remove(2);
        products.getItems().add(0, moved);
        products.notifyItemMoved(2, 0);
        StartHelper.idle();
        assertEquals(third, StartHelper.texts(rv.findViewHolderForAdapterPosition(0).itemView));

        StartHelper.click(rv.findViewHolderForAdapterPosition(0).itemView);
        // The intent from the tap carries the moved product's id, so the tap follows the item at
        // its new place.
        assertEquals(moved.getId(), StartHelper.nextIntent().getIntExtra(CloudProductAllNewListFragment.KEY_ID, 0));
    }
}
