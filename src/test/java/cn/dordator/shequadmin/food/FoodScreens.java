package cn.dordator.shequadmin.food;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.features.cloud.printerSetModule.PrintUtil;
import cn.dordator.shequadmin.ui.base.update.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.utils.LinkUtils;
import cn.dordator.shequadmin.widget.refreshrecyclerview.adapter.RefreshRecyclerViewAdapter;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TestRule;

/**
 * Signs in as the owner of 城西生活馆 (shop 101) and reaches the coupon and dine-in pages the way the
 * dashboard's links do (LinkUtils), or by tapping through the app.
 */
public abstract class FoodScreens {
    protected Activity main;

    @Rule
    public final TestRule backend = StartHelper.backend();

    @Before
    public void signIn() {
        main = StartHelper.signIn(StartHelper.Mode.CLOUD);
    }

    @After
    public void forgetThePrinter() {
        PrintUtil.instance = null;
    }

    /** Opens a dashboard link (lsapp://yundian.admin/path) and returns the page it starts. */
    protected Activity openLink(String path) {
        LinkUtils.openLinkOrUrl(main, "lsapp://yundian.admin/" + path, "");
        return StartHelper.openNext();
    }

    protected static boolean showsStart(Activity activity, String prefix) {
        for (String t : StartHelper.texts(activity)) {
            if (t.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** The list's row of the entity with this id, scrolled into view (waits for it to load). */
    protected static View row(LsBaseListRecyclerViewFragment<?> list, int id) {
        return row(list, "row " + id, e -> e.getId() == id);
    }

    /** The list's first row whose entity passes the test, scrolled into view. */
    protected static View row(LsBaseListRecyclerViewFragment<?> list, String what, java.util.function.Predicate<Entity> test) {
        int[] pos = {-1};
        StartHelper.waitUntil(what, () -> {
            java.util.List<? extends Entity> items = list.adapter == null ? null : list.adapter.getItems();
            for (int i = 0; items != null && i < items.size(); i++) {
                if (test.test(items.get(i))) {
                    pos[0] = i;
                    return true;
                }
            }
            return false;
        });
        RecyclerView rv = list.recyclerView.getRecyclerView();
        if (rv.getAdapter() instanceof RefreshRecyclerViewAdapter) {
            pos[0] += ((RefreshRecyclerViewAdapter) rv.getAdapter()).getHeaderViewCount();
        }
        rv.scrollToPosition(pos[0]);
        StartHelper.idle();
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(pos[0]);
        if (holder == null) {
            rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
            rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
            holder = rv.findViewHolderForAdapterPosition(pos[0]);
        }
        if (holder == null) {
            throw new AssertionError(what + " not laid out");
        }
        return holder.itemView;
    }

    protected static void waitIn(Fragment page, String text) {
        StartHelper.waitUntil("\"" + text + "\" in " + StartHelper.texts(page.getView()),
                () -> StartHelper.texts(page.getView()).contains(text));
    }

    /** The stand-in's record as it is now. */
    protected static JsonObject record(String collection, long id) {
        return StartHelper.server.store().byId(collection, id);
    }
}
