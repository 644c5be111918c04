/*
 * Drives two review screens through their views and checks both what they show and what a reply
 * writes to the server's store. The first test reaches the shop review list from the message tab,
 * waits for its figures, follows the bad-review shortcut and replies through a dialog. The second
 * opens the comment screen by link and replies from a separate page. Each reply is first sent
 * empty to confirm the screen refuses it, then sent with text, after which shopReply reads the
 * stored record back to prove the text reached the server.
 */
package cn.dordator.shequadmin.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import cn.dordator.shequadmin.CloudMainActivity;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.features.cloud.comment.CloudCommentListFragment;
import cn.dordator.shequadmin.features.cloud.comment.ShopCommentListFragment;
import cn.dordator.shequadmin.ui.fragmentdialog.CommentReplyFragmentDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The older review screen and its reply page; shop reviews: statistics, tabs, reply. */
@RunWith(RobolectricTestRunner.class)
public class ReviewTest extends MessageScreens {

    /**
     * Reads the shop_comment field of the shop_comments record with this id as a string, so the
     * tests can check the reply reached the store and not only the screen.
     */
    static String shopReply(int id) {
        return record("shop_comments", id).get("shop_comment").getAsString();
    }

    @Test
    public void shopReviewsShowTheirFiguresAndTakeAReply() {
        CloudMainActivity main = signIn();
        messageTab(main);
        FragmentActivity page = StartHelper.open(main, "评价消息");
        ShopCommentListFragment reviews = StartHelper.fragment(page, ShopCommentListFragment.class);
        // The wait on the comment count is the only wait before the figures are read, so the
        // assertions that follow expect the tip, new-review, reply-rate, tab and score views to be
        // filled by then.
        StartHelper.waitUntil("the review figures", () -> "8".equals(StartHelper.text(reviews.commentCountView)));
        assertEquals("已为您更新2条新评价", StartHelper.text(reviews.tipView));
        assertEquals("7日内新增 5 条评价", StartHelper.text(reviews.newCommentView));
        assertEquals("差评回复率：50%", StartHelper.text(reviews.badReplyView));
        assertEquals("待回复差评(2)", StartHelper.text(reviews.unReplyTabView));
        assertEquals("3.3", StartHelper.text(reviews.commentScoreView));

        // The week's unanswered bad review leads to the tab of bad reviews waiting for a reply.
        StartHelper.click(reviews.badMoreView);
        // The shortcut reloads the list, so the row lookup runs only after the filtered list holds
        // its two items, which matches the count in 待回复差评(2).
        StartHelper.waitUntil("the unanswered bad reviews", () -> reviews.adapter.getItemCount() == 2);
        View row = StartHelper.row(reviews.recyclerView.getRecyclerView(), "小美");

        // The reply button opens a dialog fragment; sending it empty must give the 请输入回复内容 toast
        // before any text is entered.
        StartHelper.tapIn(row, "回复");
        CommentReplyFragmentDialog dialog = StartHelper.fragment(page, CommentReplyFragmentDialog.class);
        StartHelper.click(dialog.sendView);
        StartHelper.waitForToast("请输入回复内容");
        dialog.editText.setText("非常抱歉让您久等，我们已经调整了配送安排");
        StartHelper.click(dialog.sendView);
        StartHelper.waitForToast("回复成功");
        // The row for 小美 is shop comment record 3; the last two checks show the same row view was
        // updated in place, with the reply block made visible and holding the sent text.
        assertEquals("非常抱歉让您久等，我们已经调整了配送安排", shopReply(3));
        assertEquals(View.VISIBLE, row.findViewById(R.id.cl_shop_reply).getVisibility());
        assertEquals("非常抱歉让您久等，我们已经调整了配送安排", StartHelper.text(row.findViewById(R.id.tv_shop_reply)));
    }

    @Test
    public void theOlderScreenRepliesToAReview() {
        CloudMainActivity main = signIn();
        // openLink with "comment" reaches the older CloudCommentListFragment screen, not the
        // message-tab route of the other test.
        FragmentActivity page = openLink(main, "comment");
        CloudCommentListFragment reviews = StartHelper.fragment(page, CloudCommentListFragment.class);
        StartHelper.waitForText(page, "8人评价");
        assertTrue(StartHelper.texts(page).contains("￥88.00    精品水果礼盒"));

        // The list is a pull-to-refresh wrapper, so the row is searched in its inner refreshable
        // view; 回复 starts a new activity, which openNext collects.
        StartHelper.tapIn(StartHelper.row(reviews.listView.getRefreshableView(), "水果新鲜，配送很快，下次还来"), "回复");
        FragmentActivity reply = (FragmentActivity) StartHelper.openNext();
        StartHelper.waitForText(reply, "水果新鲜，配送很快，下次还来");
        // The title bar's right text acts as the send button; with the field still empty it must
        // give the 回复不可为空 toast.
        StartHelper.click(reply.findViewById(R.id.titlebar_tv_right));
        StartHelper.waitForToast("回复不可为空");

        ((EditText) reply.findViewById(R.id.et_comment_content)).setText("感谢您的支持，欢迎再次光临");
        StartHelper.click(reply.findViewById(R.id.titlebar_tv_right));
        StartHelper.waitForToast("回复成功");
        // The review being answered is record 1; the wait then checks that the list page also
        // shows the reply with the 商家回复 prefix.
        assertEquals("感谢您的支持，欢迎再次光临", shopReply(1));
        StartHelper.waitForText(page, "商家回复: 感谢您的支持，欢迎再次光临");

        // The second segment lists the customers' notes.
        StartHelper.tapText(page, "客户留言");
        // The 客户留言 segment lists other rows, and one of them already carries a stored reply.
        StartHelper.waitForText(page, "希望能增加夜间配送");
        assertTrue(StartHelper.texts(page).contains("商家回复: 好的，周末会增加海鲜品类"));
    }
}
