/*
 * Lists the phone's bonded Bluetooth devices and connects the shared PrintUtil printer connection
 * to whichever device is tapped. The connection runs in an AsyncTask behind a progress dialog, and
 * afterwards the list is redrawn to mark the connected device. Lifecycle calls keep things in
 * step: onViewCreated registers a Bluetooth state receiver that onDestroyView unregisters.
 * onResume reloads the bonded list and onPause cancels any connection still in progress.
 */
package cn.dordator.shequadmin.features.cloud.printerSetModule;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.ui.base.BaseFragment;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

public class PrinterConnectFragment extends BaseFragment implements
        View.OnClickListener {
    public static final int REQUEST_ENABLE_BLUETOOTH = 1;
    public final static int REQUEST_CONNECT = 2;
    @BindView(id = R.id.lv_paired_devices)
    public ListView mLvPairedDevices;
    @BindView(id = R.id.ll_printer_connect_click, click = true)
    public LinearLayout mLlPrinterConnect;
    @BindView(id = R.id.btn_print, click = true)
    public Button mBtnPrint;
    @BindView(id = R.id.btn_test_conntect, click = true)
    public Button mBtnTest;
    @BindView(id = R.id.btn_goto_setting, click = true)
    public Button mBtnSetting;
    public String tag = PrinterConnectFragment.class.getSimpleName();
    public DeviceListAdapter deviceAdapter;
    public BluetoothSocket socket;
    public AsyncTask connectTask;

    public OutputStreamWriter writer = null;
    public OutputStream outputStream = null;
    public BluetoothStateReceiver stateReceiver;
    public ProgressDialog progressDialog;

    /**
     * The progress dialog is dismissed only when a task was pending; the field is nulled so a
     * later call does nothing.
     */
    public void cancelConnectTask() {
        if (connectTask != null) {
            connectTask.cancel(true);
            connectTask = null;
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }


    /**
     * When Bluetooth is off this starts the system enable request and returns false, so the caller
     * stops and the user must tap again once Bluetooth is on.
     */
    public boolean checkBluetoothEnabled() {
        if (BluetoothUtil.isBluetoothEnabled()) {
            return true;
        } else {
            BluetoothUtil.requestEnable(activity);
            return false;
        }
    }

    public void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                socket = null;
                e.printStackTrace();
            }
        }
    }

    /**
     * The task is kept so onPause can cancel it; disabled Bluetooth or a null device starts
     * nothing.
     */
    public void connect(BluetoothDevice device) {
        if (checkBluetoothEnabled()) {
            if (device != null) {
                connectTask = new ConnectBluetoothTask().execute(new BluetoothDevice[]{device});
            }
        }
    }

    /**
     * Clearing before addAll stops repeated onResume reloads from duplicating rows; the button
     * label follows whether any device is bonded.
     */
    private void loadPairedDevices() {
        List<BluetoothDevice> bondedDevices = BluetoothUtil.getBondedDevices();
        deviceAdapter.clear();
        deviceAdapter.addAll(bondedDevices);
        updateConnectButton(bondedDevices);
    }

    /**
     * Registered each time the view is created; onDestroyView unregisters it.
     */
    private void registerStateReceiver() {
        stateReceiver = new BluetoothStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        activity.registerReceiver(stateReceiver, filter);
    }

    /**
     * One dialog is reused across calls. It cannot be cancelled, so it stays up until
     * onPostExecute, or cancelConnectTask when the screen pauses, dismisses it.
     */
    public void showProgress(String hint) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(hint);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

    }

    private void updateConnectButton(List<BluetoothDevice> bondedDevices) {
        if (bondedDevices.size() > 0) {
            mBtnSetting.setText("配对更多设备");
        } else {
            mBtnSetting.setText("还未配对打印机，去设置");
        }
    }

    /**
     * Nulling the field after unregistering stops a second call from unregistering the same
     * receiver twice.
     */
    @Override
    public void onDestroyView() {
        if (stateReceiver != null) {
            activity.unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onBluetoothStateChanged(Intent intent) {
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);

        registerStateReceiver();
        // Tapping a row connects that device through the shared PrintUtil connection.
        mLvPairedDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                BluetoothDevice device = deviceAdapter.getItem(i);
                if (device != null) {
                    connect(device);
                }
            }
        });
        deviceAdapter = new DeviceListAdapter(activity);
        mLvPairedDevices.setAdapter(deviceAdapter);

    }

    @Override
    public void widgetClick(View view) {
        super.widgetClick(view);
        view.getId();
    }

    @Override
    public int getLayoutId() {
        return R.layout.printer_connect_fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadPairedDevices();
    }

    @Override
    public void onPause() {
        // Cancelling first means a connection still running will not report back through
        // onPostExecute to a paused screen.
        cancelConnectTask();
        super.onPause();
    }

    public class BluetoothStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The -1 default matches no case, so a broadcast without a state only reaches
            // onBluetoothStateChanged; STATE_ON and STATE_OFF also show no toast.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            switch (state) {
                case BluetoothAdapter.STATE_TURNING_ON:
                    showToast("蓝牙已开启");
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:

                    showToast("蓝牙已关闭");
                    break;
            }
            // Called for every state broadcast, after any toast.
            onBluetoothStateChanged(intent);
        }
    }

    /**
     * 连接到蓝牙打印机的 AsyncTask
     *
     */
    public class ConnectBluetoothTask extends AsyncTask<BluetoothDevice, Integer, BluetoothSocket> {

        @Override
        public void onPreExecute() {
            showProgress("请稍候...");
            super.onPreExecute();
        }

        @Override
        public BluetoothSocket doInBackground(BluetoothDevice... params) {
            // setDevice closes any old socket and opens the new one, and here it runs on the
            // worker thread, not the main thread.
            PrintUtil.getInstance().setDevice(params[0]);
            return socket;
        }

        @Override
        public void onPostExecute(BluetoothSocket result) {
            progressDialog.dismiss();

            // Success is judged from the shared PrintUtil socket, not from the result argument. On
            // failure the device is cleared, so the list no longer marks it as connected.
            if (PrintUtil.getInstance().getSocket() != null && PrintUtil.getInstance().getSocket().isConnected()) {
                showToast("成功！");
            } else {
                showToast("连接打印机失败");
                PrintUtil.getInstance().setDevice(null);
            }
            deviceAdapter.notifyDataSetChanged();// 更新当前连接提示
            super.onPostExecute(result);
        }


    }

    // 已配对的蓝牙设备的列表适配器
    public class DeviceListAdapter extends ArrayAdapter<BluetoothDevice> {

        public Context context;

        public DeviceListAdapter(Context context) {
            // Resource id 0 is passed because getView inflates its own row layout.
            super(context, 0);

            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BluetoothDevice device = getItem(position);

            if (convertView == null) {
                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.item_bluetooth_device, parent, false);
            }

            TextView tvDeviceName = (TextView) convertView
                    .findViewById(R.id.tv_device_name);
            TextView tvDeviceState = (TextView) convertView
                    .findViewById(R.id.tv_device_state);

            tvDeviceName.setText(device.getName());
            // The colour is reset on every bind because a recycled row may still carry the orange
            // of the connected device.
            tvDeviceState.setTextColor(context.getResources().getColor(R.color.main_black));

            switch (device.getBondState()) {
                case BluetoothDevice.BOND_BONDING:
                    tvDeviceState.setText("配对中");
                    break;
                case BluetoothDevice.BOND_BONDED:
                    tvDeviceState.setText("已配对");
                    break;
                case BluetoothDevice.BOND_NONE:
                    tvDeviceState.setText("未配对");
                    break;
            }

            // For the device PrintUtil currently holds, the connected label and colour replace the
            // bond-state text.
            if (PrintUtil.getInstance().getDevice() != null) {
                if (PrintUtil.getInstance().getDevice().equals(device)) {
                    tvDeviceState.setText("当前连接");
                    tvDeviceState.setTextColor(context.getResources().getColor(R.color.orange));
                }
            }

            return convertView;
        }

    }
}
