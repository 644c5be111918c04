package cn.dordator.shequadmin.marketing;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.features.cloud.marketing.MarketingHomeFragment;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The marketing hub shows the tools the shop has. No screen of the app opens this page (the
 * dashboard's 营销 tile opens the category list instead), so it is started as a page directly.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketingHubTest {

    @Rule
    public final TestRule backend = StartHelper.backend();

    @Test
    public void theHubShowsOnlyTheToolsTheShopHas() {
        StartHelper.server.store().remove("yuyue_items", y -> y.get("shop_id").getAsInt() == 101);
        FragmentActivity hub = (FragmentActivity) StartHelper.open(MarketingScreens.dashboard(), SimpleBackPage.CLOUDMARKETINGHOME);
        MarketingHomeFragment page = StartHelper.fragment(hub, MarketingHomeFragment.class);
        StartHelper.waitUntil("the hub loaded", () -> page.mLlBooking.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, page.mLlShopPay.getVisibility());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.ll_distribution).getVisibility());
        StartHelper.tapText(hub, "分销");
        assertEquals(SimpleBackPage.CLOUDDISTRIBUTION, MarketingScreens.nextPage());
    }
}
