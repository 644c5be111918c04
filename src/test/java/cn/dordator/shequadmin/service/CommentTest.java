/*
 * Tests of the service shop's comment list, the reply page and the picture preview. The reply is
 * checked both in the store and as the 商家回复 line on the list. A saved picture is checked as a
 * non-empty file on external storage. The last test builds the preview activity directly from an
 * intent carrying one photo owned by the signed-in user, then checks that deleting is offered.
 */
package cn.dordator.shequadmin.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.EditText;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.bean.Photo;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.ui.ImagePreviewActivity;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The service shop's comments with their scores, the merchant's reply to one, and its pictures' preview. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest extends ServiceScreens {

    @Test
    public void aCommentIsAnswered() {
        Activity list = StartHelper.open(main, SimpleBackPage.COMMENTLIST);
        waitText(list, "水果新鲜，配送很快，下次还来");
        // The score header counts 8 reviews.
        assertTrue(StartHelper.texts(list).contains("8人评价"));
        StartHelper.tapText(list, "回复");
        Activity pub = StartHelper.openNext();
        waitText(pub, "发布");
        // The title bar's right text acts as the send button; an empty reply is refused with the
        // 回复不可为空 toast.
        StartHelper.click(pub.findViewById(R.id.titlebar_tv_right));
        StartHelper.waitForToast("回复不可为空");

        ((EditText) pub.findViewById(R.id.et_comment_content)).setText("感谢支持，欢迎再来");
        StartHelper.click(pub.findViewById(R.id.titlebar_tv_right));
        StartHelper.waitForToast("回复成功");
        assertEquals("感谢支持，欢迎再来", record("shop_comments", "id", 1).get("shop_comment").getAsString());
        // The list under the reply page reloads and shows the reply with its 商家回复 prefix.
        waitText(list, "商家回复: 感谢支持，欢迎再来");
    }

    @Test
    public void aCommentsPictureIsPreviewedAndSaved() {
        Activity list = StartHelper.open(main, SimpleBackPage.COMMENTLIST);
        waitText(list, "水果新鲜，配送很快，下次还来");
        // Clicking the second image opens the preview at that image, so the index reads 2/2.
        StartHelper.click(list.findViewById(R.id.iv_img2));
        Activity preview = StartHelper.openNext();
        assertEquals("2/2", ((TextView) preview.findViewById(R.id.tv_img_index)).getText().toString());
        StartHelper.click(preview.findViewById(R.id.iv_save));
        // Expected location: a folder named after the package under external storage, holding the
        // picture's file name, the same path the toast reports.
        File saved = new File(Environment.getExternalStorageDirectory(), "cn.dordator.shequadmin/1b.jpg");
        // The download finishes asynchronously, so the wait is on the file having data.
        StartHelper.waitUntil("the picture saved", () -> saved.length() > 0);
        StartHelper.waitForToast("文件已经成功下载至cn.dordator.shequadmin/1b.jpg");
    }

    @Test
    public void aPreviewWithDeleteOffersItForTheUsersOwnPhoto() {
        Photo own = new Photo();
        // The photo's uid is the signed-in user's id, which marks it as the user's own.
        own.setUid(UserManager.getUserId());
        own.setPic("/comment/1a.jpg");
        Intent intent = new Intent(main, ImagePreviewActivity.class)
                .putExtra(ImagePreviewActivity.BUNDLE_KEY_IMAGES, new String[]{"https://img.citysite.example/comment/1a.jpg"})
                .putExtra(ImagePreviewActivity.BUNDLE_KEY_DELETE, true)
                .putExtra(ImagePreviewActivity.BUNDLE_KEY_PHOTOS, new ArrayList<>(List.of(own)));
        Activity preview = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
        // With the delete flag set and an owned photo, the delete icon is shown.
        assertEquals(View.VISIBLE, preview.findViewById(R.id.iv_delete).getVisibility());
    }
}
