/*
 * Handles a notification that arrived through a vendor channel and was opened. It turns the extras
 * map into a JSON string, starts AppStart with it under JPJSON, the same key MyAliReceiver uses,
 * and then closes itself.
 */
package cn.dordator.shequadmin.receiver;

import android.content.Intent;

import cn.dordator.shequadmin.AppStart;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.google.gson.Gson;

import java.util.Map;

/**
 * 该Activity主要处理通道的第三方推送消息
 */

public class ThirdPushPopupActivity extends AndroidPopupActivity {

	@Override
	public void onSysNoticeOpened(String title, String summary,
			Map<String, String> extraMap) {
		Intent intent = new Intent();
		intent.setClass(this, AppStart.class);
		intent.putExtra("JPJSON", new Gson().toJson(extraMap));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Replaces the flags just set; CLEAR_TOP drops any activities above an existing AppStart.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// Finishing at once keeps this activity off the back stack.
		finish();

	}
}
