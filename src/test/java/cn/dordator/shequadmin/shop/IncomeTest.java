/*
 * A Robolectric test that walks from the dashboard's 报表 tile to 收入明细, then checks yesterday's
 * income row and the entry page it opens. The expected row is built from the cloud_income records
 * of shop 101 with shop_type 1 and days_ago 1. Their count and summed money are compared with the
 * first list row, and the same sum is compared with the detail page's total.
 */
package cn.dordator.shequadmin.shop;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import cn.dordator.shequadmin.CloudMainActivity;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.features.cloud.income.CloudIncomeDetailFragment;
import cn.dordator.shequadmin.features.cloud.income.CloudIncomeListFragment;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shop's income by day, reached from the 报表 tile's 收入明细, and one day's entries. */
@RunWith(RobolectricTestRunner.class)
public class IncomeTest {

    @Rule
    public final TestRule backend = StartHelper.backend();

    @Test
    public void incomeByDayOpensTheDaysEntries() {
        CloudMainActivity main = ShopScreens.dashboard();
        FragmentActivity reports = StartHelper.open(main, "报表");
        FragmentActivity income = StartHelper.open(reports, "收入明细");
        // The income screen can hold more than one list fragment, so the one with shopType 1 is
        // chosen.
        CloudIncomeListFragment list = StartHelper.fragment(income, CloudIncomeListFragment.class, f -> f.shopType == 1);
        StartHelper.waitUntil("the income days", () -> list.adapter.getItemCount() > 0);

        // The first page shown is the mini-program income of the account's shops; yesterday comes first.
        List<JsonObject> yesterday = StartHelper.server.store().filter("cloud_income",
                o -> o.get("shop_id").getAsInt() == 101 && o.get("shop_type").getAsInt() == 1 && o.get("days_ago").getAsInt() == 1);
        // Money is added as double, and the result is only compared after two-decimal formatting.
        double money = 0;
        for (JsonObject e : yesterday) {
            money += e.get("money").getAsDouble();
        }
        // LocalDate's toString gives the ISO form yyyy-MM-dd, which the row text must match.
        String day = LocalDate.now().minusDays(1).toString();
        // The row joins the order count and the date with three spaces; the spacing must match the
        // layout text exactly.
        String row = "订单数量：" + yesterday.size() + "   收入日期：" + day;
        View first = list.recyclerView.getRecyclerView().getChildAt(0);
        assertEquals(row, StartHelper.text(first, R.id.tv_detail));
        // Locale.ROOT fixes the decimal point; for example, entries of 12.5 and 30 give
        // "商家应得：¥42.50".
        assertEquals(String.format(Locale.ROOT, "商家应得：¥%.2f", money), StartHelper.text(first, R.id.tv_price));

        StartHelper.click(first);
        FragmentActivity detail = (FragmentActivity) StartHelper.openNext();
        CloudIncomeDetailFragment entries = StartHelper.fragment(detail, CloudIncomeDetailFragment.class);
        // The test waits for at least as many entries as records, not an exact count.
        StartHelper.waitUntil("the entries", () -> entries.adapter.getItemCount() >= yesterday.size());
        StartHelper.waitForText(detail, yesterday.get(0).get("no").getAsString());
        // The detail total uses the full-width ￥ sign, while the list row uses ¥.
        assertEquals(String.format(Locale.ROOT, "￥%.2f", money), StartHelper.text(detail.getWindow().getDecorView(), R.id.tv_money));
    }
}
