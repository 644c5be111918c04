package cn.dordator.shequadmin.marketing;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.features.cloud.marketing.MarketingHomeFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job J24: the marketing hub shows the tools the shop has. No screen of the app opens this page (the
 * dashboard's 营销 tile opens the category list instead), so it is started as a page directly.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketingHubTest {

    @Before
    public void start() throws Exception {
        StartHelper.startBackend();
    }

    @After
    public void stop() {
        StartHelper.stopBackend();
    }

    @Test
    public void theHubShowsOnlyTheToolsTheShopHas() {
        StartHelper.server.store().remove("yuyue_items", y -> y.get("shop_id").getAsInt() == 101);
        LsSimpleBackActivity.startPage(MarketingScreens.dashboard(), null, SimpleBackPage.CLOUDMARKETINGHOME);
        FragmentActivity hub = (FragmentActivity) StartHelper.openNext();
        MarketingHomeFragment page = MarketingScreens.fragment(hub, MarketingHomeFragment.class);
        StartHelper.waitUntil("the hub loaded", () -> page.mLlBooking.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, page.mLlShopPay.getVisibility());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.ll_distribution).getVisibility());
        StartHelper.tapText(hub, "分销");
        assertEquals(SimpleBackPage.CLOUDDISTRIBUTION, MarketingScreens.nextPage());
    }
}
