/*
 * Holds the one shared Bluetooth printer connection. setDevice replaces the selected device and
 * its socket, and sendBase64Data writes decoded print data to that socket. getInstance creates the
 * instance lazily, so the connect screen and every sender read and change the same device and
 * socket fields. setDevice must be called first; until both fields are set, sending only shows a
 * toast.
 */
package cn.dordator.shequadmin.features.cloud.printerSetModule;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Base64;
import android.widget.Toast;

import cn.dordator.shequadmin.AppContext;

import java.io.IOException;
import java.io.OutputStream;

public class PrintUtil {
    public BluetoothSocket socket = null;
    public BluetoothDevice device = null;

    public static PrintUtil instance;

    public OutputStream outputStream = null;

    /**
     * Synchronized so that two threads calling at the same moment cannot each create their own
     * instance.
     */
    public static synchronized PrintUtil getInstance() {
        if (instance == null) {
            instance = new PrintUtil();
        }
        return instance;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public BluetoothSocket getSocket() {
        return socket;
    }

    /**
     * Decodes the Base64 text and writes it in 32-byte chunks, flushing after each. For example,
     * 70 bytes go out as 32, 32 and 6. Write errors are passed on to the caller as IOException.
     * A malformed Base64 string makes Base64.decode throw
     * IllegalArgumentException, which is not caught.
     */
    public void sendBase64Data(String data) throws IOException {
        if (device != null && socket != null) {

            try {
                byte[] bytes = Base64.decode(data, Base64.NO_WRAP);
                int packageSize = 32;

                outputStream = socket.getOutputStream();
                byte[] bytes3 = bytes;

                // Send the data in packets of at most packageSize bytes
                int currentSentPackages = 0;
                while (currentSentPackages * packageSize < bytes3.length) {
                    byte[] bytes2;
                    // The strict less-than sends an exact multiple of 32 through the else branch
                    // on its last pass: for 64 bytes the second pass tests 64 < 64, which is
                    // false, and copies the remaining 32. Empty input skips the loop entirely.
                    if ((packageSize * (currentSentPackages + 1)) < bytes3.length) {
                        bytes2 = new byte[packageSize];
                        System.arraycopy(bytes3, currentSentPackages * packageSize, bytes2, 0, packageSize);
                    } else {
                        bytes2 = new byte[bytes3.length - packageSize * currentSentPackages];
                        System.arraycopy(bytes3, currentSentPackages * packageSize, bytes2, 0, bytes3.length - packageSize * currentSentPackages);
                    }
                    outputStream.write(bytes2);
                    outputStream.flush();
                    currentSentPackages++;
                }
            } catch (IOException e) {
                throw e;
            }
        } else {
            // Apart from this short toast the caller gets no signal; the method returns normally
            // without throwing.
            Toast.makeText(AppContext.getInstance(), "还未选择打印设备", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The old socket is closed before a new one is opened, so two connections are never left open;
     * close failures are ignored. Passing null clears both the device and the socket.
     */
    public void setDevice(BluetoothDevice device) {
        this.device = device;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        if (device != null) {
            socket = BluetoothUtil.connectSocket(device);
        } else {
            socket = null;
        }
    }
}
