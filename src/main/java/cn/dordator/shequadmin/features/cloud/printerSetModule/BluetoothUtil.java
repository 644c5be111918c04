/*
 * Static helpers for a Bluetooth printer setup. They check whether the default adapter exists and
 * is enabled, ask the user to turn it on, and list paired devices, optionally filtered by major
 * device class. For a chosen device they open a blocking RFCOMM socket. Every check returns false
 * or an empty list when the device has no Bluetooth adapter, and a socket that cannot be created
 * or connected comes back as null.
 */
package cn.dordator.shequadmin.features.cloud.printerSetModule;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class BluetoothUtil {

    /**
     * @功能描述 蓝牙 连接 socket
     * @传入参数 device
     * @返回变量 socket，连接失败时为 null
     */
    public static BluetoothSocket connectSocket(BluetoothDevice device) {
        BluetoothSocket tmp = null;
        try {
            // A fixed service record UUID is used; if the socket cannot be created, null is
            // returned before any connect is attempted.
            tmp = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        } catch (IOException e) {
            return null;
        }
        try {
            // Connect the device through the socket. This will block
            // until it succeeds or throws an exception
            tmp.connect();

        } catch (IOException connectException) {
            try {
                // The socket is closed on a failed connect so no half-open socket is returned; a
                // close error is ignored because null is returned either way.
                tmp.close();
            } catch (IOException closeException) {
            }
            return null;
        }

        return tmp;
    }

    /**
     * 是否存在已配对的设备
     */
    public static Boolean isAnyDeviceBonded() {
        List<BluetoothDevice> gattServer = new ArrayList<>();

        BluetoothAdapter ble_adapter = BluetoothAdapter.getDefaultAdapter();
        // The boxed Boolean result is false when the device has no Bluetooth adapter.
        if (ble_adapter == null)
            return false;
        Set<BluetoothDevice> device_list = ble_adapter.getBondedDevices();
        if (device_list.size() > 0) {
            for (BluetoothDevice d : device_list) {
                int type = d.getBondState();
                // Returns true at the first paired device that reports BOND_BONDED.
                if (type == BluetoothDevice.BOND_BONDED)
                    return true;
            }

        }
        return false;
    }

    /**
     * 获取已配对设备
     */
    public static List<BluetoothDevice> getBondedDevices() {
        List<BluetoothDevice> devices = new ArrayList<>();
        // A fresh list is returned, empty when there is no adapter or nothing is paired, so
        // callers never get null.
        if (BluetoothAdapter.getDefaultAdapter() == null)
            return devices;
        Set<BluetoothDevice> deviceSet = BluetoothAdapter
                .getDefaultAdapter().getBondedDevices();
        if (deviceSet != null && deviceSet.size() > 0) {
            for (BluetoothDevice bluetoothDevice : deviceSet) {
                devices.add(bluetoothDevice);
            }
        }
        return devices;
    }

    /**
     * 获取打印机设备
     */
    public static List<BluetoothDevice> getPrinterDevices() {
        // Any paired device whose major class is IMAGING counts, so other imaging devices such as
        // cameras and scanners are included too.
        return getDevicesByClass(BluetoothClass.Device.Major.IMAGING);
    }

    /**
     * 返回类型设备
     */
    public static List<BluetoothDevice> getDevicesByClass(int bluetoothClass) {
        List<BluetoothDevice> devices = getBondedDevices();
        List<BluetoothDevice> devs = new ArrayList<>(); // 返回设备
        for (BluetoothDevice d : devices) {
            // Only the major class is compared, so devices are not told apart by their minor
            // class.
            if (d.getBluetoothClass().getMajorDeviceClass() == bluetoothClass) {
                devs.add(d);
            }
        }
        return devs;
    }

    /**
     * 蓝牙可用
     *
     * @return true：可用，false：不可用
     */
    public static boolean isBluetoothEnabled() {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Returns false when there is no adapter at all, and also when Bluetooth is off.
        return (adapter != null && adapter.isEnabled());
    }

    /**
     * 请求打开蓝牙
     */
    public static void requestEnable(Activity activity) {
        // The caller's onActivityResult receives request code 666 for this prompt, so it must
        // match on that value.
        activity.startActivityForResult(new Intent(
                BluetoothAdapter.ACTION_REQUEST_ENABLE), 666);
    }
}
