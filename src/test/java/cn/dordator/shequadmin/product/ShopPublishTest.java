/*
 * Tests of the shop's posts on the neighbourhood board, opened from the dashboard's 服务发布 entry.
 * openBoard clicks through the first-visit guide, so each test starts from the plain list. tab
 * reads a status tab's label from the custom widget. row climbs from a title up to the item that
 * is a direct child of the RecyclerView, so a tap stays inside one post. The tests cover the
 * promotion limit, deleting after a long press, and publishing a post with a linked product, a
 * coupon and a photo, including a photo the server turns down.
 */
package cn.dordator.shequadmin.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.widget.CustomSelectedTextView;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shop's posts on the neighbourhood board. */
@RunWith(RobolectricTestRunner.class)
public class ShopPublishTest extends ProductPages {

    /** The board's list, past the guide shown on the first visit. */
    private Activity openBoard() {
        Activity board = StartHelper.open(main, "服务发布");
        // A known post title is the sign that the board's list has loaded.
        StartHelper.waitForText(board, "周末水果特惠");
        // Precondition: the guide fragment is present under this tag with its dialog showing, as
        // it is on the first visit.
        DialogFragment guide = (DialogFragment) ((FragmentActivity) board).getSupportFragmentManager()
                .findFragmentByTag("ShopPublishGuideFragmentDialog");
        // The four guide images are clicked in this order, one per guide step.
        for (int id : new int[]{R.id.iv_guide_1, R.id.iv_guide_2, R.id.iv_guide_3, R.id.iv_guide_4}) {
            StartHelper.click(guide.getDialog().findViewById(id));
        }
        return board;
    }

    /** The label of a status tab (drawn by CustomSelectedTextView). */
    private static String tab(Activity board, int id) {
        // String.valueOf turns the widget's public text field into a String, giving "null" rather
        // than throwing if the field is unset.
        return String.valueOf(((CustomSelectedTextView) board.findViewById(id)).text);
    }

    /** The list item showing this title. */
    private static View row(Activity board, String title) {
        View row = StartHelper.find(board.getWindow().getDecorView(), title);
        // Stops at the view whose parent is the RecyclerView, which is the whole list item.
        // Precondition: the title is on screen inside that list.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    @Test
    public void promoteWithinTheLimitAndDelete() {
        Activity board = openBoard();
        // Before any promotion, one of the four posts is counted as 已上架.
        assertEquals("已上架(1)", tab(board, R.id.btn_data_publish));
        assertEquals("全部(4)", tab(board, R.id.btn_data_total));
        StartHelper.tapIn(row(board, "端午粽子预订"), "推广");
        // The confirm dialog states the remaining allowance of one post, each promotion costing
        // one refresh.
        StartHelper.waitForText(board, "可推广 1 条动态，每次推广消耗 1 次刷新机会");
        StartHelper.tapText(board, "确认");
        StartHelper.waitForToast("操作成功");
        // Once confirmed, post 903 counts under 已上架, making 2, and its stored status is 100.
        StartHelper.waitUntil("the promoted count", () -> "已上架(2)".equals(tab(board, R.id.btn_data_publish)));
        assertEquals(100, record("fuwu_board_posts", 903).get("status").getAsInt());

        // The shop may promote two posts: the third is explained and not sent.
        StartHelper.tapIn(row(board, "新店开业 全场8折"), "推广");
        // With two posts already promoted the limit is reached, so only the explanation is shown.
        StartHelper.waitForText(board, "当前店铺仅可推广 2 条动态，如需推广其他动态，请先将推广中的动态撤回。");
        StartHelper.tapText(board, "确认");
        // Post 902 still has status 200 after the explanation is confirmed, which shows nothing
        // was sent for it.
        assertEquals(200, record("fuwu_board_posts", 902).get("status").getAsInt());

        // The long press reveals the row's 删除 action, which is then tapped inside that same row.
        row(board, "年货节").performLongClick();
        StartHelper.waitForText(board, "删除");
        StartHelper.tapIn(row(board, "年货节"), "删除");
        StartHelper.waitUntil("the post deleted", () -> StartHelper.find(board.getWindow().getDecorView(), "年货节") == null);
        // The store returns null for post 904 once it is deleted.
        assertNull(record("fuwu_board_posts", 904));
    }

    @Test
    public void publishANewPostWithAPhotoAProductAndACoupon() throws Exception {
        // Places a photo for the picker to find; the camera and storage permissions are granted
        // before the board opens so the editor can reach it.
        StartHelper.photoInStore();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity board = openBoard();
        StartHelper.tapText(board, "发布动态");
        Activity edit = StartHelper.openNext();
        StartHelper.waitForText(edit, "阳光玫瑰葡萄2斤");
        // Suggested products showing, together with the 新建动态 title, mark the editor as ready in
        // create mode.
        assertEquals("新建动态", StartHelper.title(edit));

        ((EditText) edit.findViewById(R.id.edt_title)).setText("周末团购");
        ((EditText) edit.findViewById(R.id.edt_content)).setText("葡萄和车厘子周末自提");
        StartHelper.tapText(edit, "发布");
        // Title and content alone are refused with the 请选择活动时间 toast, so the time is required
        // before publishing.
        StartHelper.waitForToast("请选择活动时间");

        // a suggested product is linked by a tap, a coupon through the picker
        StartHelper.tapText(edit, "智利车厘子1斤");
        // 更换 appears once the tapped suggestion is linked.
        StartHelper.waitForText(edit, "更换");
        // The search starts from the root view of the coupon row's window, so 去选择 is found
        // anywhere in that window.
        StartHelper.tapIn(edit.findViewById(R.id.ll_select_coupon).getRootView(), "去选择");
        Activity coupons = StartHelper.openNext();
        StartHelper.waitForText(coupons, "新人立减5元");
        StartHelper.tapText(coupons, "新人立减5元");
        StartHelper.tapText(coupons, "确定");
        // The coupon picker's result is handed back to the editor explicitly before its name is
        // awaited there.
        StartHelper.returnResult(edit, coupons);
        StartHelper.waitForText(edit, "新人立减5元");

        // The time picker dialog is accepted with 确定, then the first child of fl_pics is passed to
        // pickPhoto to attach the stored photo.
        StartHelper.click(edit.findViewById(R.id.tv_select_time));
        StartHelper.tapInDialog("确定");
        StartHelper.pickPhoto(edit, ((android.view.ViewGroup) edit.findViewById(R.id.fl_pics)).getChildAt(0), false);

        StartHelper.tapText(edit, "发布");
        StartHelper.waitForToast("发布成功");
        // The post is found by its title. Product 702 and coupon 32 are stored as one-element JSON
        // arrays, and the ablum array holds one picture.
        JsonObject post = StartHelper.server.store().find("fuwu_board_posts", p -> "周末团购".equals(p.get("title").getAsString()));
        assertEquals("[702]", post.get("relation_product").toString());
        assertEquals("[32]", post.get("relation_coupon").toString());
        assertEquals(1, post.getAsJsonArray("ablum").size());
        // The new post also appears on the board activity below the editor.
        StartHelper.waitForText(board, "周末团购");
    }

    @Test
    public void aPhotoTheServerRefusesIsLeftOutAndThePostPublished() throws Exception {
        // The photo file is kept here so its contents can be overwritten after it has been picked.
        File photo = StartHelper.photoInStore();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity board = openBoard();
        StartHelper.tapText(board, "发布动态");
        Activity edit = StartHelper.openNext();
        StartHelper.waitForText(edit, "阳光玫瑰葡萄2斤");
        ((EditText) edit.findViewById(R.id.edt_title)).setText("周末团购");
        ((EditText) edit.findViewById(R.id.edt_content)).setText("葡萄和车厘子周末自提");
        StartHelper.click(edit.findViewById(R.id.tv_select_time));
        StartHelper.tapInDialog("确定");
        // The bytes are replaced after picking but before publishing, so the upload sends the new
        // content.
        StartHelper.pickPhoto(edit, ((android.view.ViewGroup) edit.findViewById(R.id.fl_pics)).getChildAt(0), false);
        // a bitmap picture, which the server does not take
        Files.write(photo.toPath(), new byte[]{'B', 'M', 0, 0, 0, 0, 0, 0});

        StartHelper.tapText(edit, "发布");
        StartHelper.waitForToast("发布成功");
        JsonObject post = StartHelper.server.store().find("fuwu_board_posts", p -> "周末团购".equals(p.get("title").getAsString()));
        // Publishing still succeeds and the stored ablum array is empty.
        assertEquals(0, post.getAsJsonArray("ablum").size());
    }
}
