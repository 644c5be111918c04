/*
 * Reaches 打印设置 from 我的店铺 and checks several things against shop 101's printer_configs record: the
 * receipt print counts, the help link's intent, and what happens when that record is missing. It
 * also connects a bonded Bluetooth printer, whose device ends up in PrintUtil's shared instance,
 * and lists the printers for sale. Robolectric shadows stand in for the Bluetooth adapter and the
 * started activities.
 */
package cn.dordator.shequadmin.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.features.cloud.printerSetModule.PrintUtil;

import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

/** Receipt print counts and help, connecting a paired printer, printers for sale. */
@RunWith(RobolectricTestRunner.class)
public class PrinterTest {

    @Rule
    public final TestRule backend = StartHelper.backend();

    @Before
    public void forgetThePrinter() {
        // PrintUtil.getInstance() holds the connected device, so it is cleared before each test;
        // otherwise a device set by an earlier test could make the connect assertion pass without
        // a connection.
        PrintUtil.getInstance().setDevice(null);
    }

    static FragmentActivity printerSettings() {
        FragmentActivity shop = StartHelper.open(MarketingScreens.dashboard(), "我的店铺");
        return StartHelper.open(shop, "打印设置");
    }

    @Test
    public void aChosenCountIsSavedWithTheOthersAndHelpOpens() {
        FragmentActivity settings = printerSettings();
        // Each count row shows 打印2张 before any change.
        StartHelper.waitForText(settings, "打印2张");
        StartHelper.tapText(settings, "商品小票");
        StartHelper.tapInDialog("打印3张");
        StartHelper.tapInDialog("确定");
        JsonObject config = StartHelper.server.store().find("printer_configs", "shop_id", 101);
        // The poll reads the JsonObject fetched above, so it passes only once the save has updated
        // that same record in place.
        StartHelper.waitUntil("the counts saved", () -> config.get("product").getAsInt() == 3);
        // The untouched diancan count is still 2, so saving one row keeps the other counts.
        assertEquals(2, config.get("diancan").getAsInt());
        assertTrue(StartHelper.texts(settings).contains("打印3张"));

        StartHelper.tapText(settings, "使用帮助");
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The help row starts an activity whose url extra points at the printer help path; the
        // intent itself is printed if the check fails.
        assertTrue(String.valueOf(web), web.getStringExtra("url").contains("help/printer"));
    }

    @Test
    public void aShopWithoutPrintingSaysTheSettingsCannotBeRead() {
        // Without shop 101's config record, the settings load fails and the page shows the toast
        // below.
        StartHelper.server.store().remove("printer_configs", c -> c.get("shop_id").getAsInt() == 101);
        FragmentActivity settings = printerSettings();
        StartHelper.waitForToast("打印数据读取失败");
        // With nothing loaded, a count row and the help link do nothing.
        StartHelper.tapText(settings, "商品小票");
        StartHelper.tapText(settings, "使用帮助");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aPairedPrinterConnectsThroughTheAppsPrintHolder() {
        // Reading the bonded device's name requires BLUETOOTH_CONNECT on newer API levels, so the
        // shadow application grants it first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("GP-58MB");
        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
        Set<BluetoothDevice> bonded = new LinkedHashSet<>();
        bonded.add(printer);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setBondedDevices(bonded);
        // Exactly one bonded printer is set, and the adapter starts disabled to test the
        // ask-to-enable path.
        shadowOf(adapter).setEnabled(false);

        FragmentActivity connect = StartHelper.open(printerSettings(), "连接打印机");
        StartHelper.waitForText(connect, "GP-58MB");
        assertTrue(StartHelper.texts(connect).contains("配对更多设备"));
        // Bluetooth off: the app asks to turn it on and connects nothing.
        ListView devices = connect.findViewById(R.id.lv_paired_devices);
        // performItemClick on child 0 fires the list's item listener for the only paired device.
        devices.performItemClick(devices.getChildAt(0), 0, 0);
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // With Bluetooth off, the click starts the system's enable request instead of connecting.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());

        shadowOf(adapter).setEnabled(true);
        // With the adapter enabled, the same click on the same row connects.
        devices.performItemClick(devices.getChildAt(0), 0, 0);
        StartHelper.waitForToast("成功！");
        // The connected device is the bonded printer object itself, held by PrintUtil.
        assertEquals(printer, PrintUtil.getInstance().getDevice());
        StartHelper.waitForText(connect, "当前连接");
        List<String> texts = StartHelper.texts(connect);
        assertTrue(texts.toString(), texts.contains("GP-58MB"));
    }

    @Test
    public void printersForSaleAreListed() {
        FragmentActivity buy = StartHelper.open(printerSettings(), "购买打印机");
        StartHelper.waitForText(buy, "HM-A300");
        List<String> texts = StartHelper.texts(buy);
        assertTrue(texts.toString(), texts.contains("佳博"));
        // A price row with the ￥ sign and two decimals must be listed along with the brand text.
        assertTrue(texts.contains("￥329.00"));
    }
}
