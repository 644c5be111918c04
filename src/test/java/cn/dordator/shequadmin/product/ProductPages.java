package cn.dordator.shequadmin.product;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.StartHelper;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TestRule;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Signs in as the cloud shop 城西生活馆 (shop 101, both businesses) and opens its pages from the
 * dashboard. The screen is tall enough to show whole lists and forms.
 */
@Config(qualifiers = "w360dp-h2400dp")
public abstract class ProductPages {
    protected Activity main;

    @Rule
    public final TestRule backend = StartHelper.backend();

    @Before
    public void signIn() {
        main = StartHelper.dashboard(StartHelper.signIn(StartHelper.Mode.CLOUD));
    }

    /** The list of all products (a RefreshRecyclerView), loaded. */
    protected Activity openAllProducts() {
        Activity together = StartHelper.open(main, "商品");
        StartHelper.tapText(together, "云商小程序商品管理");
        Activity list = StartHelper.openNext();
        StartHelper.waitForText(list, "家庭保洁2小时");
        return list;
    }

    /** Waits for the app's dialog-style toast (ToastUtils.showDialogToast) with this text. */
    protected static void waitDialogToast(String text) {
        StartHelper.waitUntil("dialog toast " + text, () -> {
            Toast toast = ShadowToast.getLatestToast();
            View msg = toast == null || toast.getView() == null ? null : toast.getView().findViewById(R.id.tv_msg);
            return msg instanceof TextView && text.equals(((TextView) msg).getText().toString());
        });
    }

    /** The record of a collection as the stand-in keeps it now. */
    protected static JsonObject record(String collection, long id) {
        return StartHelper.server.store().byId(collection, id);
    }

    /** Opens a dropdown of the page's menu bar (the tab showing tabText) and picks an entry. */
    protected static void pickInMenu(Activity page, String tabText, String entry) {
        StartHelper.tapText(page, tabText);
        View content = StartHelper.popup().getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 1080, 1920);
        StartHelper.tapIn(content, entry);
    }

    /** The input of the form row titled title (the row's EditText). */
    protected static EditText field(Activity activity, String title) {
        View v = StartHelper.find(activity.getWindow().getDecorView(), title);
        if (v == null) {
            throw new AssertionError("no row \"" + title + "\" in " + StartHelper.texts(activity));
        }
        while (!(v instanceof ViewGroup) || StartHelper.first(v, EditText.class) == null) {
            v = (View) v.getParent();
        }
        return StartHelper.first(v, EditText.class);
    }
}
