/*
 * Covers dish management in the dine-in list and the daily sell-out quantity screens. The helper
 * dishes() opens the dish list through the diancan link and the 菜品管理 entry, dishRow finds a dish's
 * row by its name so that row buttons can be tapped, and status reads a dish's stored status. The
 * tests put a dish on sale, then try two deletes: one is refused because an open order has the
 * dish, the other succeeds. Another test checks the search screen's empty-name refusal and its
 * matches, and the last adds and changes sell-out quantities while checking toasts and
 * dishes_daily records.
 */
package cn.dordator.shequadmin.food;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.features.cloud.food.bean.ClickFoodList;
import cn.dordator.shequadmin.features.cloud.food.clickfood.CloudClickFoodListFragment;
import cn.dordator.shequadmin.ui.base.BaseFragment;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The dishes of the dine-in list (shelf, delete, search) and the daily sell-out quantities. */
@RunWith(RobolectricTestRunner.class)
public class DishesTest extends FoodScreens {

    Activity dishes() {
        Activity diancan = openLink("diancan");
        Activity list = StartHelper.open(diancan, "菜品管理");
        // Waits for a known dish, so callers always start with a loaded list.
        StartHelper.waitForText(list, "宫保鸡丁");
        return list;
    }

    /** The dish's row inside its (expanded) group. */
    static View dishRow(Activity list, String name) {
        View title = StartHelper.find(list.getWindow().getDecorView(), name);
        if (title == null) {
            throw new AssertionError("no dish " + name);
        }
        View row = title;
        // The view returned is the direct child of the item_box container, so any button found
        // inside it belongs to this dish and not to a neighbouring one.
        while (((View) row.getParent()).getId() != R.id.item_box) {
            row = (View) row.getParent();
        }
        return row;
    }

    static int status(int id) {
        return record("dishes", id).get("status").getAsInt();
    }

    @Test
    public void dishesArePutOnSaleAndDeletedUnlessAnOpenOrderHasThem() {
        Activity list = dishes();
        assertTrue(StartHelper.shows(list, "鱼香肉丝"));
        // 口水鸡 sits in a group that starts collapsed. It only appears after that group is expanded
        // further down.
        assertFalse(StartHelper.shows(list, "口水鸡"));

        StartHelper.tapIn(dishRow(list, "麻婆豆腐"), "上架");
        StartHelper.tapInDialog("确认");
        StartHelper.waitForToast("上架成功");
        // Putting 麻婆豆腐 on sale sets dish 3's stored status to 1.
        assertEquals(1, status(3));

        CloudClickFoodListFragment dishes = (CloudClickFoodListFragment) StartHelper.page(list);
        // The group row is matched by its ClickFood name, and its item_more button expands it so
        // 口水鸡 becomes findable.
        View cold = row(dishes, "the 凉菜 group", g -> "凉菜".equals(((ClickFoodList.ClickFood) g).getName()));
        StartHelper.click(cold.findViewById(R.id.item_more));
        StartHelper.waitForText(list, "口水鸡");
        StartHelper.tapIn(dishRow(list, "口水鸡"), "删除");
        StartHelper.tapInDialog("确认");
        StartHelper.waitForToast("该菜品有未完成的订单，不能删除");
        // The refused delete leaves dish 5 in place with status 2.
        assertEquals(2, status(5));

        StartHelper.tapIn(dishRow(list, "拍黄瓜"), "删除");
        StartHelper.tapInDialog("确认");
        StartHelper.waitForToast("删除成功");
        // A successful delete removes dish 8 from the store entirely, so the lookup returns null;
        // its row then leaves the list.
        assertNull(record("dishes", 8));
        StartHelper.waitForNoText(list, "拍黄瓜");
    }

    @Test
    public void searchNeedsANameAndListsTheMatches() {
        Activity list = dishes();
        // The title bar's right view opens the search screen.
        StartHelper.click(((BaseFragment<?>) StartHelper.page(list)).getTitleBuilder().getRightView());
        Activity search = StartHelper.openNext();
        EditText box = search.findViewById(R.id.edt_search);
        // Submitting an empty box must be refused with a toast.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StartHelper.waitForToast("请输入搜索菜品名");

        box.setText("鸡");
        // The query 鸡 must match both dishes whose names contain it and leave out 鱼香肉丝.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StartHelper.waitForText(search, "口水鸡");
        assertTrue(StartHelper.shows(search, "宫保鸡丁"));
        assertFalse(StartHelper.shows(search, "鱼香肉丝"));
    }

    @Test
    public void sellOutQuantitiesAreAddedAndChanged() {
        Activity daily = openLink("daily");
        StartHelper.waitForText(daily, "宫保鸡丁");
        assertEquals("估清", StartHelper.title(daily));
        // The date header must equal today's date in ISO form (yyyy-MM-dd), which is what
        // LocalDate.toString gives.
        assertEquals(LocalDate.now().toString(), ((TextView) daily.findViewById(R.id.reckon_title)).getText().toString());
        // 20 is 宫保鸡丁's seeded quantity, checked again on its edit page below.
        assertTrue(StartHelper.shows(daily, "20"));

        StartHelper.click(((BaseFragment<?>) StartHelper.page(daily)).getTitleBuilder().getRightView());
        Activity add = StartHelper.openNext();
        assertEquals("估清", StartHelper.title(add));
        ((TextView) add.findViewById(R.id.reckon_num_et)).setText("15");
        StartHelper.tapText(add, "保存");
        StartHelper.waitForToast("请选择估清菜品");

        StartHelper.click(add.findViewById(R.id.reckon_add_box));
        Activity pick = StartHelper.openNext();
        StartHelper.waitForText(pick, "酸梅汤");
        assertEquals("估清", StartHelper.title(pick));
        ((EditText) pick.findViewById(R.id.reckon_search_et)).setText("鱼");
        // Typing 鱼 filters the pick list; the wait ends once 酸梅汤 is gone.
        StartHelper.waitUntil("only the matching dish", () -> !StartHelper.shows(pick, "酸梅汤"));
        StartHelper.tapText(pick, "鱼香肉丝");
        // Picking a dish fills the add page's search field with its name.
        assertEquals("鱼香肉丝", ((TextView) add.findViewById(R.id.reckon_search_et)).getText().toString());
        ((TextView) add.findViewById(R.id.reckon_num_et)).setText("0");
        StartHelper.tapText(add, "保存");
        StartHelper.waitForToast("估清数量必须大于0");
        ((TextView) add.findViewById(R.id.reckon_num_et)).setText("15");
        StartHelper.tapText(add, "保存");
        StartHelper.waitForToast("保存成功");
        StartHelper.waitForText(daily, "鱼香肉丝");
        // The new entry is looked up by dish_id 2 (鱼香肉丝) rather than by record id.
        assertEquals(15, StartHelper.server.store().find("dishes_daily", "dish_id", 2).get("amount").getAsInt());

        // Opening the existing entry shows its saved 20. Changing it to 30 updates dishes_daily
        // record 1 and the list.
        Activity edit = StartHelper.open(daily, "宫保鸡丁");
        assertEquals("20", ((TextView) edit.findViewById(R.id.reckon_num_et)).getText().toString());
        ((TextView) edit.findViewById(R.id.reckon_num_et)).setText("30");
        StartHelper.tapText(edit, "保存");
        StartHelper.waitUntil("the new quantity", () -> record("dishes_daily", 1).get("amount").getAsInt() == 30);
        StartHelper.waitForText(daily, "30");
    }
}
