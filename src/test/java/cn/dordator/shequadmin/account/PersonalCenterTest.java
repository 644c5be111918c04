/*
 * Robolectric tests of the Mine tab, first for a single-shop account and then for a chain account
 * that changes its current store. mineTab taps the tab and returns the user centre only after
 * userInfo has loaded, so every row assertion sees server data. The store switch only takes effect
 * through the result returned from the store list to the main activity. After that result,
 * UserManager, the centre's rows and the dashboard title all reflect shop 102.
 */
package cn.dordator.shequadmin.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import cn.dordator.shequadmin.CloudMainActivity;
import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.user.CloudUserHomeFragment;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.maintab.CloudMainTab;

import com.google.gson.JsonArray;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The personal centre (Mine tab) and switching the current store from it. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest extends AccountScreens {

    /**
     * Also used by ShopProfileTest, which opens its pages from the rows of the centre returned
     * here.
     */
    static CloudUserHomeFragment mineTab(CloudMainActivity main) {
        tapTab(main.mTabHost, CloudMainTab.CLOUD_MINE.getIndex());
        CloudUserHomeFragment mine = StartHelper.fragment(main, CloudUserHomeFragment.class);
        StartHelper.waitUntil("the user centre", () -> mine.userInfo != null);
        return mine;
    }

    @Test
    public void mineTabShowsProfileContactsAndHelp() {
        CloudMainActivity main = signIn();
        CloudUserHomeFragment mine = mineTab(main);
        assertEquals("个人中心", StartHelper.title(main));
        assertEquals("城西店长", StartHelper.text(mine.mTvName));
        assertEquals("绑定手机138****0001", StartHelper.text(mine.mTvPhone));
        // A single-shop account hides the change-shop group, while the manager row shows a name
        // and number that the click below dials.
        assertEquals(View.GONE, mine.mGroupChangeShop.getVisibility());
        assertEquals(View.VISIBLE, mine.mTvManage.getVisibility());
        assertEquals("刘经理 13955550101", mine.mTvManage.rightText.toString());

        StartHelper.click(mine.mTvManage);
        assertEquals("tel:13955550101", StartHelper.nextIntent().getData().toString());
        StartHelper.click(mine.mTvServicePhone);
        assertEquals("tel:0571-88886666", StartHelper.nextIntent().getData().toString());
        StartHelper.click(mine.mCtbHelp);
        Intent help = StartHelper.nextIntent();
        assertEquals("https://cloud.citysite.example/help?shop=101", help.getStringExtra("url"));
        assertEquals("已开启", mine.mCtbPushSetting.rightText.toString());
        StartHelper.click(mine.mCtbPushSetting);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, StartHelper.nextIntent().getAction());
        // The print setting row is checked only through the page constant carried by the intent it
        // opens.
        assertEquals(SimpleBackPage.CLOUDPRINTERSET, StartHelper.pageOf(open(mine.mCtbPrintSetting).getIntent()));

        // The account loses the shop: the reload is refused and the page says so.
        record("accounts", "id", 1001).add("shops", new JsonArray());
        // JsonObject.add replaces the existing shops member, so this reload runs against an
        // account with no shops.
        mine.mSvContainer.setRefreshing();
        StartHelper.waitForToast("数据加载错误");
    }

    @Test
    public void chainAccountSwitchesTheStore() {
        CloudMainActivity main = signInChain("城西生活馆");
        CloudUserHomeFragment mine = mineTab(main);
        assertEquals(View.VISIBLE, mine.mGroupChangeShop.getVisibility());

        FragmentActivity stores = open(mine.mTvChangeShop);
        StartHelper.waitForText(stores, "城东便利店");
        // The list shows both stores and their labels, including the pending count 7, before one
        // is chosen.
        assertTrue(StartHelper.texts(stores).containsAll(Arrays.asList("城西生活馆", "总店", "待处理", "7", "分店")));
        StartHelper.tapText(stores, "城东便利店");
        // The tap alone is not enough; the store page's result has to be delivered to main.
        StartHelper.returnResult(main, stores);

        assertEquals(102, UserManager.getShopId());
        // Shop 102 has no manager row, so the row disappearing shows that the centre has reloaded
        // for the new shop.
        StartHelper.waitUntil("the new shop's centre", () -> mine.mTvManage.getVisibility() == View.GONE);
        assertEquals("0571-86660102", mine.mTvServicePhone.rightText.toString());
        tapTab(main.mTabHost, CloudMainTab.CLOUD_HOME.getIndex());
        StartHelper.waitUntil("the dashboard of the new shop", () -> "城东便利店".equals(StartHelper.title(main)));
    }
}
