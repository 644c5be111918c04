package cn.dordator.shequadmin.services;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.common.URLs;
import cn.dordator.shequadmin.utils.StorageUtils;
import cn.dordator.shequadmin.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.kymjs.kjframe.utils.PreferenceHelper;

@RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
public class DownloadService extends IntentService {

	public static final String TAG = "DownloadService";
	public static final int NOTIFICATION_ID = 0;
	// 下载文件的URL
	public static final String URL_EXTRA = "APK_DOWNLOAD_URL";
	public static final String VERSION_EXTRA = "APK_DOWNLOAD_VERSION";
	public static final String LENGTH_EXTRA = "APK_DOWNLOAD_LENGTH";

	public NotificationManager notificationManager;
	public NotificationCompat.Builder builder;
	public long fileLength;

	/**
	 * Read buffer of 10 KiB, the most bytes one read/write cycle moves.
	 */
	public static final int BUFFER_SIZE = 1024 * 10;

	public DownloadService() {
		super("DownloadService");
	}

	@Override
	public void onDestroy() {
		notificationManager.cancel(NOTIFICATION_ID);
		super.onDestroy();
	}

	@TargetApi(Build.VERSION_CODES.O)
	private void createChannel(String id, String name, int importance) {
		NotificationChannel channel = new NotificationChannel(id, name, importance);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.createNotificationChannel(channel);
	}

	@Override
	@RequiresApi(api = Build.VERSION_CODES.DONUT)
	public void onHandleIntent(Intent intent) {
		// 初始化Builder

		String name = getString(getApplicationInfo().labelRes);
		int icon = getApplicationInfo().icon;
		// On API 26+ a notification needs a channel, and createChannel also assigns
		// notificationManager. That makes the null check below false, so the channel-bound builder
		// is kept.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			createChannel("subscribe", "订阅消息", NotificationManager.IMPORTANCE_DEFAULT);
			builder = new NotificationCompat.Builder(this, "subscribe");
		}
		// Only pre-O devices reach this branch on the first intent; it builds the builder without
		// a channel.
		if (notificationManager == null) {
			notificationManager = (NotificationManager) this
					.getSystemService(NOTIFICATION_SERVICE);
			builder = new NotificationCompat.Builder(this);
		}
		builder.setContentTitle(name);
		builder.setSmallIcon(icon);

		String url = intent.getStringExtra(URL_EXTRA);
		String version = intent.getStringExtra(VERSION_EXTRA);


		File storageDir = StorageUtils.getCacheDirectory(this);
		// Takes the text after the last slash: ".../files/app.apk" gives "app.apk". With no slash,
		// lastIndexOf returns -1 and the whole URL is kept.
		String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());

		// The version prefix keeps different releases apart: version "2.1" gives "2.1-app.apk". A
		// null extra becomes "null" through string concatenation.
		File file = new File(storageDir, version + "-"+fileName);

		int percent = 0;
		// Holds the last percent shown, so the notification is rebuilt only when the whole-number
		// percent changes.
		int[] progress = {0};
		// 文件已存在且大小与记录一致时直接安装,不再下载
		if (file.exists()) {
			long savedLength = PreferenceHelper.readLong(getApplicationContext(), LENGTH_EXTRA, LENGTH_EXTRA, 0L);
			// Zero means no length was recorded. A partial file from an interrupted download is
			// shorter than the recorded length, so it is downloaded again.
			if (savedLength != 0 && file.length() == savedLength) {
				installApk(file);
				notificationManager.cancel(NOTIFICATION_ID);
				stopSelf();
				return;
			}
		}
		InputStream is = null;
		FileOutputStream os = null;
		long bytesCopied = 0;

		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(URLs.toServer(url)).openConnection();
			connection.setRequestMethod("GET");
			connection.setDoOutput(false);
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(1000 * 10);
			connection.setRequestProperty("Connection", "Keep-Alive"); // 维持长连接
			connection.setRequestProperty("Charset", "UTF-8");
			connection.setRequestProperty("Accept-Encoding", "gzip, deflate");
			connection.connect();
			// 获取文件大小
			long length = connection.getContentLength();
			// Stored before any bytes are read. getContentLength gives -1 when the server sends no
			// length.
			PreferenceHelper.write(getApplicationContext(), LENGTH_EXTRA, LENGTH_EXTRA, length);
			is = connection.getInputStream();
			os = new FileOutputStream(file);
			byte[] data = new byte[BUFFER_SIZE];
			int read;
			while ((read = is.read(data)) != -1) {
				// 将文件写入本地
				bytesCopied += read;
				os.write(data, 0, read);
				// Multiplies in long before dividing, so large files do not overflow: 500,000 of
				// 2,000,000 bytes gives 100*500000/2000000 = 25. With an unknown length the
				// percent stays 0.
				percent = length > 0 ? (int) (100 * bytesCopied / length) : 0;
				if (percent != progress[0]) {
					showProgress(percent);
				}
				progress[0] = percent;
			}
			// With no reported length, the real byte count replaces the stored -1, so the
			// existence check above can match this file next time.
			if (length < 0) {
				PreferenceHelper.write(getApplicationContext(), LENGTH_EXTRA, LENGTH_EXTRA, bytesCopied);
			}
			installApk(file);
			notificationManager.cancel(NOTIFICATION_ID);
		} catch (Exception e) {
			// onHandleIntent runs on a worker thread, so the toast is posted to the main looper.
			new Handler(Looper.getMainLooper()).post(new Runnable() {// 在主线程显示
				@Override
				public void run() {
					ToastUtils.showToast(getApplicationContext(), "下载失败!请重新下载");
				}
			});
			notificationManager.cancel(NOTIFICATION_ID);
		} finally {
			// Both streams are closed on every path; errors while closing are ignored.
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 安装应用程序
	 * 
	 * @param file
	 *            安装包文件
	 */
	private void installApk(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		//在 installApk 方法中使用ProcessBuilder立即设置APK文件的权限
		try {
			// The chmod process is started but not waited for, and a failure to start it is
			// ignored.
			String[] command = {"chmod", "644", file.toString()};
			ProcessBuilder builder = new ProcessBuilder(command);
			builder.start();
		} catch (IOException e) {
		}
		// On API 24+ the file goes out as a content URI with a read grant; the authority string
		// must match the registered FileProvider.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// 7.0 及以上通过 FileProvider 提供文件 uri
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// Started from the service, not an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Uri uri = FileProvider.getUriForFile(AppContext.getInstance(), "cn.dordator.shequadmin.fileProvider", file);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
		} else {
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			// Also needed here, because startActivity is called from a service context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		startActivity(intent);

	}

	/***
	 * 更新通知栏进度条
	 *
	 * @param percent
	 *            进度
	 */
	private void showProgress(int percent) {
		// The string resource gets the percent as a format argument, and the bar uses a fixed
		// maximum of 100.
		builder.setContentText(getString(R.string.android_auto_update_download_progress,
				percent)).setProgress(100, percent, false);
		// The empty intent means a tap opens nothing in particular; FLAG_CANCEL_CURRENT replaces
		// any earlier PendingIntent with the same request code.
		PendingIntent pendingintent = PendingIntent.getActivity(this, 0,
				new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
		builder.setContentIntent(pendingintent);
		Notification notification = builder.build();
		notificationManager.notify(NOTIFICATION_ID, notification);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
