/*
 * Robolectric tests of pages opened from the Mine rows of a single-shop account: shop info, the
 * shop QR codes, the settings page and the permission page. Each page is reached through
 * PersonalCenterTest.mineTab and open, and its fragment is read from the opened activity so that
 * its views can be checked directly. The QR test saves a code to external storage and decodes the
 * saved file with ZXing. The settings test writes a cache file before signing in. The permission
 * test grants a permission and registers a settings activity with Robolectric's shadows, so that
 * the intent from the camera row can resolve.
 */
package cn.dordator.shequadmin.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import cn.dordator.shequadmin.CloudMainActivity;
import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.features.cloud.myshop.CloudPermissionSettingFragment;
import cn.dordator.shequadmin.features.cloud.myshop.MyShopCodeFragment;
import cn.dordator.shequadmin.features.cloud.myshop.ShopInfoFragment;
import cn.dordator.shequadmin.features.cloud.myshop.UserSetFragment;
import cn.dordator.shequadmin.features.cloud.user.CloudUserHomeFragment;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;

import com.google.gson.JsonArray;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shop's info page, its QR codes and saving one, the settings and permission pages. */
@RunWith(RobolectricTestRunner.class)
public class ShopProfileTest extends AccountScreens {

    @Test
    public void shopInfoShowsTheProfileAndDialsTheService() {
        CloudMainActivity main = signIn();
        CloudUserHomeFragment mine = PersonalCenterTest.mineTab(main);
        FragmentActivity page = open(mine.mCtbShopIndo);
        ShopInfoFragment info = StartHelper.fragment(page, ShopInfoFragment.class);
        // Waits for shopInfo so that the view checks run only after the load has filled them.
        StartHelper.waitUntil("the shop info", () -> info.shopInfo != null);
        assertEquals("城西生活馆", StartHelper.text(info.mTvShopName2));
        assertEquals("杭州市西湖区文三路88号", StartHelper.text(info.mTvAddress));
        assertEquals("0571-88881010", StartHelper.text(info.mTvPhone));
        assertEquals("08:00-22:00", StartHelper.text(info.mTvDate));
        assertEquals("生鲜 日用 社区团购", StartHelper.text(info.mTvShopLable));
        // The intro is a web page for shop 101, loaded into mWvContent rather than shown as text.
        assertEquals("https://cloud.citysite.example/shop/101/intro", info.mWvContent.getUrl());
        StartHelper.click(info.mTvChangeShopInfo);
        // The change-info row dials the same service number as the Mine tab's service row.
        assertEquals("tel:0571-88886666", StartHelper.nextIntent().getData().toString());

        // Opened again for a shop the account no longer holds: the page shows its error state.
        record("accounts", "id", 1001).add("shops", new JsonArray());
        // A fresh page is opened because the refusal shows on a first load, which now happens
        // after the account's shops were emptied.
        ShopInfoFragment refused = StartHelper.fragment(open(mine.mCtbShopIndo), ShopInfoFragment.class);
        StartHelper.waitUntil("the error state", () -> refused.mEmptyLayout.getErrorState() == EmptyLayout.STATE_ERROR);
    }

    @Test
    public void shopCodesSwitchAndSaveTheWechatCode() throws Exception {
        CloudMainActivity main = signIn();
        FragmentActivity page = open(PersonalCenterTest.mineTab(main).mCtbShopCode);
        MyShopCodeFragment codes = StartHelper.fragment(page, MyShopCodeFragment.class);
        StartHelper.waitUntil("the codes", () -> codes.shopCode != null);
        // mLlTab being visible means the page offers both code tabs.
        assertEquals(View.VISIBLE, codes.mLlTab.getVisibility());
        assertEquals("顾客扫码即可进入店铺下单", StartHelper.text(codes.mTvTip));

        StartHelper.tapText(page, "云店码");
        // The second underline marks the 云店码 tab as selected; the save below applies to that tab.
        assertEquals(View.VISIBLE, codes.mViewUnderLine2.getVisibility());
        // Both storage permissions are granted before the save is tapped, because the save writes
        // to external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StartHelper.tapText(page, "保存到相册");
        StartHelper.waitForToast("文件已经成功下载至cn.dordator.shequadmin/shop101_wechat.png");

        // This is the path named in the toast, under the external storage root.
        File saved = new File(Environment.getExternalStorageDirectory(), "cn.dordator.shequadmin/shop101_wechat.png");
        BufferedImage image = ImageIO.read(saved);
        // getRGB fills an ARGB array row by row with a scan size equal to the width, which is the
        // layout RGBLuminanceSource reads.
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        // HybridBinarizer turns luminance into black and white for QRCodeReader, and decode throws
        // if it finds no code, so a blank or damaged image fails the test.
        String content = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
        // The decoded text proves that the file holds shop 101's code, not merely that some file
        // was written.
        assertEquals("https://cloud.citysite.example/wxapp/shop/101", content);
    }

    @Test
    public void settingsClearTheCacheAndPermissionsShowTheirState() throws Exception {
        File cached = new File(Environment.getExternalStorageDirectory(), "KJLibrary/image/a.jpg");
        cached.getParentFile().mkdirs();
        // 3 * 1024 = 3072 bytes, which the settings page shows as 3K; the file is written before
        // signIn so that it is already there when the page measures the cache.
        Files.write(cached.toPath(), new byte[3 * 1024]);
        CloudMainActivity main = signIn();
        CloudUserHomeFragment mine = PersonalCenterTest.mineTab(main);

        FragmentActivity set = open(mine.mCtbVersionInfo);
        UserSetFragment settings = StartHelper.fragment(set, UserSetFragment.class);
        assertTrue(StartHelper.text(settings.mTvbb).startsWith("V"));
        assertEquals("3K", StartHelper.text(settings.mTvhc));
        assertEquals(View.GONE, settings.mLlPushSetting.getVisibility());
        StartHelper.tapText(set, "清除缓存");
        // The size text changes at once, while the removal of the file itself is awaited
        // separately below.
        assertEquals("0.0K", StartHelper.text(settings.mTvhc));
        StartHelper.waitUntil("the cache emptied", () -> !cached.exists());
        StartHelper.tapText(set, "客服热线");
        assertEquals("tel:400-0000-000", StartHelper.nextIntent().getData().toString());

        FragmentActivity perms = open(mine.mCtbPermissionSetting);
        assertEquals("权限设置", StartHelper.title(perms));
        CloudPermissionSettingFragment status = StartHelper.fragment(perms, CloudPermissionSettingFragment.class);
        assertEquals("未开启", StartHelper.text(status.mTvStatusCamera));
        // Neither the camera nor the storage permission has been granted yet, so both rows read
        // 未开启.
        assertEquals("未开启", StartHelper.text(status.mTvStatusStore));
        // The camera is allowed in the system's settings the row opens; the page shows it next time.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // This intent matches the one the camera row sends, and the ResolveInfo lets Robolectric's
        // package manager resolve it to a settings activity.
        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", perms.getPackageName(), null));
        ResolveInfo settingsApp = new ResolveInfo();
        settingsApp.activityInfo = new ActivityInfo();
        settingsApp.activityInfo.packageName = "com.android.settings";
        settingsApp.activityInfo.name = "AppDetails";
        shadowOf(perms.getPackageManager()).addResolveInfoForIntent(details, settingsApp);
        StartHelper.click(status.mClPermissionCamera);
        Intent opened = StartHelper.nextIntent();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        assertEquals("package:cn.dordator.shequadmin", opened.getDataString());
        // Only a newly opened page shows the grant: the camera row reads 已开启 while storage stays
        // off.
        CloudPermissionSettingFragment again = StartHelper.fragment(open(mine.mCtbPermissionSetting), CloudPermissionSettingFragment.class);
        assertEquals("已开启", StartHelper.text(again.mTvStatusCamera));
        assertEquals("未开启", StartHelper.text(again.mTvStatusStore));
    }
}
