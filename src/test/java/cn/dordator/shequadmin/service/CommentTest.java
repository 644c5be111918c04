package cn.dordator.shequadmin.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.widget.TextView;
import android.widget.EditText;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The service shop's comments with their scores, the merchant's reply to one, and its pictures' preview. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest extends ServiceScreens {

    @Test
    public void aCommentIsAnswered() {
        Activity list = StartHelper.open(main, SimpleBackPage.COMMENTLIST);
        waitText(list, "水果新鲜，配送很快，下次还来");
        assertTrue(StartHelper.texts(list).contains("8人评价"));
        StartHelper.tapText(list, "回复");
        Activity pub = StartHelper.openNext();
        waitText(pub, "发布");
        StartHelper.click(pub.findViewById(R.id.titlebar_tv_right));
        StartHelper.waitForToast("回复不可为空");

        ((EditText) pub.findViewById(R.id.et_comment_content)).setText("感谢支持，欢迎再来");
        StartHelper.click(pub.findViewById(R.id.titlebar_tv_right));
        StartHelper.waitForToast("回复成功");
        assertEquals("感谢支持，欢迎再来", record("shop_comments", "id", 1).get("shop_comment").getAsString());
        waitText(list, "商家回复: 感谢支持，欢迎再来");
    }

    @Test
    public void aCommentsPictureIsPreviewedAndSaved() {
        Activity list = StartHelper.open(main, SimpleBackPage.COMMENTLIST);
        waitText(list, "水果新鲜，配送很快，下次还来");
        StartHelper.click(list.findViewById(R.id.iv_img2));
        Activity preview = StartHelper.openNext();
        assertEquals("2/2", ((TextView) preview.findViewById(R.id.tv_img_index)).getText().toString());
        StartHelper.click(preview.findViewById(R.id.iv_save));
        File saved = new File(Environment.getExternalStorageDirectory(), "cn.dordator.shequadmin/1b.jpg");
        StartHelper.waitUntil("the picture saved", () -> saved.length() > 0);
        StartHelper.waitForToast("文件已经成功下载至cn.dordator.shequadmin/1b.jpg");
    }
}
