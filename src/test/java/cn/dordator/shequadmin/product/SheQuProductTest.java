/*
 * Robolectric tests of the community-shop product screens, reached from the dashboard through 商品
 * and its 社区店铺商品管理 entry. openShelf returns the management activity once its list has loaded. tab
 * narrows every row lookup to the list of the status tab currently shown. Each test acts on a
 * row's button and then checks both the screen and the record kept in the backend's store.
 */
package cn.dordator.shequadmin.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.features.cloud.productNew.SheQuProductManageContentFragment;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The community products' shelf, their edit form and their history. */
@RunWith(RobolectricTestRunner.class)
public class SheQuProductTest extends ProductPages {

    /**
     * The fixed product title is the wait condition, so the activity is returned only after the
     * first rows have arrived.
     */
    private Activity openShelf() {
        Activity together = StartHelper.open(main, "商品");
        StartHelper.tapText(together, "社区店铺商品管理");
        Activity manage = StartHelper.openNext();
        StartHelper.waitForText(manage, "智利车厘子1斤");
        return manage;
    }

    /** The list of the tab shown. */
    private static View tab(Activity manage) {
        // The window can hold rows of several pager tabs at once, so searching only the current
        // fragment's view keeps a tap from landing on a button in a hidden tab.
        return ((SheQuProductManageContentFragment) StartHelper.page(manage)).pagerAdapter.getCurrentFragment().getView();
    }

    @Test
    public void shelfTabsSearchAndToggle() {
        Activity manage = openShelf();
        // Waiting for 已上架(2) first means the counts have arrived before the other three labels are
        // read from one snapshot of the texts.
        StartHelper.waitForText(manage, "已上架(2)");
        List<String> texts = StartHelper.texts(manage);
        assertTrue(texts.toString(), texts.contains("全部(5)") && texts.contains("已下架(2)") && texts.contains("已过期(1)"));

        StartHelper.waitUntil("the shown tab's rows", () -> StartHelper.find(tab(manage), "下架") != null);
        // Unshelving the first listed product moves product 702 to status 2 and shifts the counts
        // from 已上架(2) and 已下架(2) to 已上架(1) and 已下架(3).
        StartHelper.tapIn(tab(manage), "下架");
        StartHelper.waitForText(manage, "已上架(1)");
        assertEquals(2, record("shequ_products", 702).get("status").getAsInt());
        StartHelper.waitForText(manage, "已下架(3)");

        ((EditText) manage.findViewById(R.id.edt_search)).setText("水饺");
        StartHelper.tapText(manage, "搜索");
        StartHelper.waitUntil("the search result", () -> StartHelper.find(tab(manage), "手工水饺1kg") != null
                && StartHelper.find(tab(manage), "阳光玫瑰葡萄2斤") == null);
        // After the search only the dumpling product is listed, so 上架 reaches product 705; the
        // low-stock refusal leaves its stored status at 2.
        StartHelper.tapIn(tab(manage), "上架");
        StartHelper.waitForToast("商品库存不足，请补充库存后再上架");
        assertEquals(2, record("shequ_products", 705).get("status").getAsInt());
    }

    @Test
    public void editChecksStockAndSaves() {
        Activity manage = openShelf();
        StartHelper.waitUntil("the row of 阳光玫瑰葡萄2斤", () -> StartHelper.find(tab(manage), "阳光玫瑰葡萄2斤") != null);
        View row = StartHelper.find(tab(manage), "阳光玫瑰葡萄2斤");
        // Climbs from the title's view to the first ancestor that contains 编辑, which is the row
        // holding this product's buttons.
        while (StartHelper.find(row, "编辑") == null) {
            row = (View) row.getParent();
        }
        StartHelper.tapIn(row, "编辑");
        Activity edit = StartHelper.openNext();
        StartHelper.waitForText(edit, "29.90");
        StartHelper.waitForText(edit, "完成");

        // A total stock of 10 is below the 58 units already sold, so saving is refused; 260 with a
        // new price then saves record 701 and the edit page finishes.
        StartHelper.retype(field(edit, "总库存"), "10");
        StartHelper.tapText(edit, "完成");
        StartHelper.waitForToast("总库存不能少于已售数量58");

        StartHelper.retype(field(edit, "总库存"), "260");
        StartHelper.retype(field(edit, "售价(元)"), "27.90");
        StartHelper.tapText(edit, "完成");
        StartHelper.waitForToast("编辑成功");
        JsonObject stored = record("shequ_products", 701);
        assertEquals("27.90", stored.get("sell_price").getAsString());
        assertEquals(260, stored.get("stock_all").getAsInt());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void historyListsTheOperationsNewestFirst() {
        Activity manage = openShelf();
        StartHelper.waitUntil("the row of 阳光玫瑰葡萄2斤", () -> StartHelper.find(tab(manage), "阳光玫瑰葡萄2斤") != null);
        View row = StartHelper.find(tab(manage), "阳光玫瑰葡萄2斤");
        // Uses the same climb as the edit test, this time up to the ancestor holding 操作记录.
        while (StartHelper.find(row, "操作记录") == null) {
            row = (View) row.getParent();
        }
        StartHelper.tapIn(row, "操作记录");
        Activity history = StartHelper.openNext();
        StartHelper.waitForText(history, "上架商品");
        List<String> texts = StartHelper.texts(history);
        // The newest-first order is checked by position in the page's text order: the later
        // operator and 上架商品 must come before the earlier ones, and no 下架商品 entry may exist for
        // this product.
        assertTrue(texts.toString(), texts.indexOf("操作人：李红") < texts.indexOf("操作人：王晓明"));
        assertTrue(texts.indexOf("上架商品") < texts.indexOf("新建商品"));
        assertFalse(texts.contains("下架商品"));
    }
}
