/*
 * Tests of push notifications for orders. push builds the intent the Alibaba push SDK would
 * deliver, hands it to MyAliReceiver directly, then idles. Tests then check what the receiver
 * started: a printed receipt, or the order detail opened from a notification. A notification
 * opened through the vendor channel goes through ThirdPushPopupActivity and a restart into
 * CloudMainActivity. After each test, unpair clears PrintUtil.instance so a pairing made in one
 * test does not carry into the next.
 */
package cn.dordator.shequadmin.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.dordator.shequadmin.CloudMainActivity;
import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.features.cloud.printerSetModule.PrintUtil;
import cn.dordator.shequadmin.receiver.MyAliReceiver;
import cn.dordator.shequadmin.receiver.ThirdPushPopupActivity;

import com.alibaba.sdk.android.push.MessageReceiver;

import java.io.InputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * A pushed incoming order is printed on the paired printer; an opened notification shows
 * its order, in the running app or through a restart from the vendor channel.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends ServiceScreens {
    /**
     * The extra map of a weixin_order notification; a test adds has_voice by replacing the closing
     * brace.
     */
    static final String ORDER = "{\"type\":\"weixin_order\",\"order_no\":\"XCX2401060004\"}";

    @After
    public void unpair() {
        PrintUtil.instance = null;
    }

    /** The push service hands a notification to the app's receiver. */
    static void push(String action, String extraMap) {
        Intent intent = new Intent(action);
        intent.putExtra(MessageReceiver.EXTRA_TITLE, "新订单");
        intent.putExtra(MessageReceiver.EXTRA_SUMMARY, "您有一笔新的小程序订单");
        intent.putExtra(MessageReceiver.EXTRA_EXTRA_MAP, extraMap);
        new MyAliReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
        // Runs the work queued by the receiver, so any started activity or print happens before
        // the test checks it.
        StartHelper.idle();
    }

    @Test
    public void anIncomingOrderIsPrinted() throws Exception {
        // The stream of what the paired printer receives, read back by receipt.
        InputStream printed = StartHelper.printer();
        // The order's sound plays on the device's media player (a stand-in that knows the asset).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));

        // The map becomes {...,"has_voice":"true"}, so a sound is played along with the print; the
        // receipt must contain the order number.
        push(MessageReceiver.ACTION_NOTIFICATION, ORDER.replace("}", ",\"has_voice\":\"true\"}"));
        assertTrue(StartHelper.receipt(printed).contains("订单编号：XCX2401060004"));
    }

    @Test
    public void anOpenedNotificationShowsItsOrder() {
        // Opening the notification starts the order detail, which shows order XCX2401060004.
        push(MessageReceiver.ACTION_NOTIFICATION_OPENED, ORDER);
        Activity detail = StartHelper.openNext();
        waitText(detail, "XCX2401060004");
    }

    @Test
    public void aVendorChannelNotificationRestartsTheAppIntoItsOrder() {
        Intent opened = new Intent(RuntimeEnvironment.getApplication(), ThirdPushPopupActivity.class);
        opened.putExtra(MessageReceiver.EXTRA_EXTRA_MAP, ORDER);
        // ThirdPushPopupActivity reads the extra map and starts another activity; that intent is
        // launched by hand, and CloudMainActivity opens first, followed by the order detail.
        Robolectric.buildActivity(ThirdPushPopupActivity.class, opened).setup();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        StartHelper.launch(start);
        Activity main = StartHelper.openNext();
        assertEquals(CloudMainActivity.class, main.getClass());
        Activity detail = StartHelper.openNext();
        waitText(detail, "XCX2401060004");
    }
}
