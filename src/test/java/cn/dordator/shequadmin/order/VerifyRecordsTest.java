/*
 * Drives the verification-record screens end to end through StartHelper against its test server,
 * checking what each screen shows or the state its error layout reaches. The day list is searched
 * by order number through its title-bar dialog; the filtered search is retried after the server
 * stops; the channel tabs load both order prefixes or fail when the server is stopped first; and
 * the street list answers a tapped row with a toast. waitFor returns the text it waited for, so a
 * row can be awaited and tapped in one expression.
 */
package cn.dordator.shequadmin.order;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.features.cloud.order.verify.CloudOrderVerifyListFragment;
import cn.dordator.shequadmin.features.cloud.order.verify.CloudOrderVerifyListNewFragment;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The verification records: combined, by day with a search, by channel tab, and of the street shop. */
@RunWith(RobolectricTestRunner.class)
public class VerifyRecordsTest extends OrderScreens {

    @Test
    public void recordsByDaySearchedByOrderNumber() {
        // Two taps lead from the dashboard to the community shop's records; each tapOpen returns
        // the screen it opened, which feeds the next tap.
        Activity records = tapOpen(tapOpen(main, "验证记录"), "社区店铺验证记录");
        waitText(records, "订单号：SQ2401050008");
        waitText(records, "核销金额 128.00");
        // The title bar's right image opens the search dialog, which the next line finds in the
        // fragment manager under the tag "verify".
        StartHelper.click(((CloudOrderVerifyListNewFragment) StartHelper.page(records)).getTitleBuilder().rightImageView);
        DialogFragment search = (DialogFragment) ((FragmentActivity) records).getSupportFragmentManager().findFragmentByTag("verify");
        // The order-number choice is ticked before the number is typed, so the confirm searches by
        // order number.
        StartHelper.click(search.getDialog().findViewById(R.id.rb_order));
        ((EditText) search.getDialog().findViewById(R.id.edt_search)).setText("SQ2401050011");
        StartHelper.click(search.getDialog().findViewById(R.id.btn_confirm));
        // Confirming opens the results as a new screen, not in the records screen.
        Activity found = StartHelper.openNext();
        waitText(found, "订单号：SQ2401050011");
        // The record that showed before the search must be missing, which proves the results are
        // filtered to the typed number.
        assertFalse(StartHelper.shows(found, "订单号：SQ2401050008"));
    }

    @Test
    public void aFailedRetryOfAnEmptySearchShowsTheError() {
        // The page opens straight with an order number that matches no record, so its first load
        // ends in the empty state, not with rows.
        Activity found = StartHelper.open(main, SimpleBackPage.CLOUD_ORDER_VERIFY_RECORD, CloudOrderVerifyListNewFragment.BUNDLE_KEY_ORDER, "SQ0000000000");
        CloudOrderVerifyListNewFragment page = (CloudOrderVerifyListNewFragment) StartHelper.page(found);
        StartHelper.waitUntil("the empty list", () -> page.errorLayout.getErrorState() == EmptyLayout.STATE_EMPTY);
        // The server stops only after the empty state is reached, so just the retry fails; the
        // test checks the move from empty to error.
        StartHelper.server.stop();
        // Tapping the empty layout is what starts the retry.
        StartHelper.click(page.errorLayout);
        StartHelper.waitUntil("the error state", () -> page.errorLayout.getErrorState() == EmptyLayout.STATE_ERROR);
    }

    @Test
    public void recordsOfBothChannelTabs() {
        // The tab position goes in as the string "1".
        Activity records = StartHelper.open(main, SimpleBackPage.CLOUDORDERVERIFYRECORD, "TABPOSITION", "1");
        waitText(records, "SQ2401050008");
        // Records with both prefixes (SQ and XCX) show on the one screen.
        waitText(records, "XCX2401060005");
    }

    @Test
    public void aFailedLoadOfTheCommunityTabShowsTheError() {
        // With the server stopped before the screen opens, the tab's very first load fails.
        StartHelper.server.stop();
        Activity records = StartHelper.open(main, SimpleBackPage.CLOUDORDERVERIFYRECORD, "TABPOSITION", "1");
        CloudOrderVerifyListFragment tab = StartHelper.fragment(records, CloudOrderVerifyListFragment.class);
        StartHelper.waitUntil("the error state", () -> tab.errorLayout.getErrorState() == EmptyLayout.STATE_ERROR);
    }

    @Test
    public void streetRecordsAreListedButNotOpened() {
        Activity records = StartHelper.open(main, SimpleBackPage.CLOUDSTREETORDERVERIFY);
        // waitFor blocks until the row shows and then hands back its text for
        // tapStartHelper.tapText.
        StartHelper.tapText(records, waitFor(records, "JD2401080002"));
        // A tapped street record opens nothing; only this toast appears.
        StartHelper.waitForToast("功能正在开发中，敬请期待!");
    }

    /**
     * Waits for the text through waitText and returns it unchanged, so the wait can sit inside a
     * call that needs the text.
     */
    static String waitFor(Activity activity, String text) {
        waitText(activity, text);
        return text;
    }
}
