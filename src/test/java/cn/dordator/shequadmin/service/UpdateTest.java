/*
 * Checks the app's update flow against a release record in the test backend. Before each test it
 * marks version 2 as published and grants storage permissions, so sign-in offers the update.
 * agreeToUpdate() walks from sign-in through the update dialog and the warning about not being on
 * Wi-Fi, then returns the intent that starts DownloadService. runService() runs that service in
 * place. The tests check the written package and the install intent that follows. They also cover
 * an update put off and offered again from the settings, a retry after the network drops, and the
 * failure toast when the release is withdrawn before the download runs.
 */
package cn.dordator.shequadmin.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.services.DownloadService;
import cn.dordator.shequadmin.utils.StorageUtils;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The main screen finds a newer published release, the user agrees to update over mobile data,
 * the package is downloaded from the stand-in and handed to the system installer (the device's part).
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * The release record is kept, so a test can withdraw it later by changing the same object.
     */
    JsonObject release;

    @Rule
    public final TestRule backend = StartHelper.backend();

    @Before
    public void publish() {
        release = StartHelper.server.store().find("app_releases", "version", "2");
        // Marking version 2 as published is what makes the signed-in app find a newer release and
        // open the update dialog.
        release.addProperty("published", true);
        // The download writes the package to storage, so both storage permissions are granted up
        // front.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Signs in, agrees to the update and returns the download the app starts. */
    static Intent agreeToUpdate() {
        StartHelper.signIn(StartHelper.Mode.CLOUD);
        StartHelper.waitForDialogText("1.修复订单列表刷新问题");
        StartHelper.tapInDialog("立即更新");
        // The warning shows because the default active network is a mobile one; the retry test
        // below reads that same network info.
        StartHelper.waitForDialogText("您当前处于非WIFI网络环境");
        StartHelper.tapInDialog("继续下载");
        // getNextStartedService takes the next service start the app made; it is expected to be
        // the download.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        return download;
    }

    /** The system runs the download service. */
    static void runService(Intent download) {
        // onHandleIntent is called directly on the built service, so the download runs to the end
        // before this returns; idle() then runs what it posted, such as the install start or the
        // failure toast.
        Robolectric.buildIntentService(DownloadService.class, download).create().get().onHandleIntent(download);
        StartHelper.idle();
    }

    @Test
    public void aNewerReleaseIsDownloadedAndInstalled() throws Exception {
        runService(agreeToUpdate());
        // The package is written to the app's cache directory under the release's file name.
        File apk = new File(StorageUtils.getCacheDirectory(RuntimeEnvironment.getApplication()), "2-shequadmin-2.apk");
        // Opening the file as a zip and finding a known entry shows a whole package was written.
        try (ZipFile zip = new ZipFile(apk)) {
            assertNotNull(zip.getEntry("assets/release.txt"));
        }
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent is a VIEW of the package-archive MIME type on a content URI from the
        // app's file provider under its cache path.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://cn.dordator.shequadmin.fileProvider/cache/2-shequadmin-2.apk", install.getData().toString());
    }

    @Test
    public void anUpdatePutOffIsOfferedAgainInTheSettings() throws Exception {
        Activity main = StartHelper.signIn(StartHelper.Mode.CLOUD);
        StartHelper.waitForDialogText("1.修复订单列表刷新问题");
        // Putting the update off leaves a red point on the user page, and the settings entry ll_bb
        // offers the same release again.
        StartHelper.tapInDialog("以后再说");
        Activity user = StartHelper.open(main, SimpleBackPage.USER);
        assertEquals(View.VISIBLE, user.findViewById(R.id.red_point).getVisibility());
        StartHelper.click(user.findViewById(R.id.ll_set));
        Activity settings = StartHelper.openNext();
        StartHelper.click(settings.findViewById(R.id.ll_bb));
        StartHelper.waitForDialogText("1.修复订单列表刷新问题");
        StartHelper.tapInDialog("立即更新");
        StartHelper.tapInDialog("继续下载");
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The download intent carries the release's package address in the APK_DOWNLOAD_URL extra.
        assertEquals("https://dl.citysite.example/apk/shequadmin-2.apk", download.getStringExtra("APK_DOWNLOAD_URL"));
    }

    @Test
    public void aDownloadRetriedOnceBackOnlineGoesOn() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current mobile network info is saved so it can be restored after it is cleared.
        NetworkInfo mobile = network.getActiveNetworkInfo();
        StartHelper.signIn(StartHelper.Mode.CLOUD);
        StartHelper.waitForDialogText("1.修复订单列表刷新问题");
        // With no active network, tapping 立即更新 shows the disconnected dialog instead of starting a
        // download.
        shadowOf(network).setActiveNetworkInfo(null);
        StartHelper.tapInDialog("立即更新");
        StartHelper.waitForDialogText("当前网络已断开");
        shadowOf(network).setActiveNetworkInfo(mobile);
        // After the network is back, 继续下载 in the disconnected dialog checks again. It meets the
        // mobile-data warning and, once that is accepted too, starts the service.
        StartHelper.tapInDialog("继续下载");
        StartHelper.waitForDialogText("您当前处于非WIFI网络环境");
        StartHelper.tapInDialog("继续下载");
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void aFailedDownloadIsReported() {
        Intent download = agreeToUpdate();
        // The release is withdrawn before the package arrives: the stand-in no longer serves it.
        release.addProperty("published", false);
        runService(download);
        // ShadowToast gives the text of the latest toast, which the failed download leaves.
        assertEquals("下载失败!请重新下载", ShadowToast.getTextOfLatestToast());
    }
}
