/*
 * Keeps a per-user daily sign-in flag in the preference store named by SIGN_CACHE_NAME.
 * markSignedToday saves the current epoch milliseconds under the key "<uid>_sign_time".
 * isSignedToday reads that value back and checks whether it falls on today's calendar day.
 */
package cn.dordator.shequadmin.utils;

import cn.dordator.shequadmin.AppContext;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;

import org.kymjs.kjframe.utils.PreferenceHelper;

public class LsCacheFileUtils {
	public static final String SIGN_CACHE_NAME = "user_sign_cache";
	public static HashSet<Integer> signedUsers;

	/**
	 * 检测今天的签到情况
	 * 
	 * @return true 已经签到 false 没有签到
	 */
	public static boolean isSignedToday(int uid) {
		long lastSignTimeStamp = PreferenceHelper.readLong(AppContext.getInstance(),
				SIGN_CACHE_NAME, uid + "_sign_time");
		// A stored timestamp of 0 counts as never signed, so the date comparison is skipped.
		if (lastSignTimeStamp == 0L) {
			return false;
		}

		Calendar calendar = Calendar.getInstance();// 日历对象
		// Both instants are formatted as yyyy-MM-dd in the device's default time zone before
		// comparing. For example, a sign at 23:59 and a check at 00:01 the next day give different
		// strings, so the result is false.
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
		String today = fmt.format(calendar.getTime());// 当前系统时间
		String lastSignDay = fmt.format(lastSignTimeStamp);
		return today.equals(lastSignDay);
	}

	/**
	 * 记录今天的签到信息
	 */
	public static void markSignedToday(int uid) {
		Calendar calendar = Calendar.getInstance();// 日历对象
		PreferenceHelper.write(AppContext.getInstance(), SIGN_CACHE_NAME,
				uid + "_sign_time", calendar.getTime().getTime());
	}

}
