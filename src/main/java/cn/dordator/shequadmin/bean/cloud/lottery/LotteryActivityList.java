/*
 * Parses lottery activities. fromJson walks the "data" array of the given object, turns each
 * element into a LotteryActivity appended to activities, and only then calls the superclass parse.
 * Each activity holds status, name, time and status_name.
 */
package cn.dordator.shequadmin.bean.cloud.lottery;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LotteryActivityList extends
		ListEntityImpl<LotteryActivityList.LotteryActivity> {

	public ArrayList<LotteryActivity> activities = new ArrayList<LotteryActivity>();

	@Override
	public List<LotteryActivity> getList() {
		return activities;
	}

	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException {
		// A null object skips the loop but is still passed to super.fromJson at the end.
		if (null != jsonObject) {
			// getJSONArray throws JSONException when "data" is missing or not an array. That
			// exception, not the null check below, is what ends parsing, and super.fromJson then
			// does not run.
			JSONArray dataJsonArray = jsonObject
					.getJSONArray("data");
			if (null != dataJsonArray) {
				int length = dataJsonArray.length();
				for (int i = 0; i < length; i++) {
					LotteryActivity lotteryActivity = new LotteryActivity();
					lotteryActivity.fromJson(dataJsonArray
							.getJSONObject(i));
					// activities is not cleared in this method, so a second fromJson call appends
					// to the first call's entries.
					this.activities.add(lotteryActivity);
				}
			}
		}
		// Runs after the list is built, the reverse of the order in LotteryDetailList.
		super.fromJson(jsonObject);
	}

	public static class LotteryActivity extends Entity {
		@EntityDescribe(name = "status")
		public int status;
		@EntityDescribe(name = "name")
		public String name;
		@EntityDescribe(name = "time")
		public String time;
		@EntityDescribe(name = "status_name")
		public String statusName;

		public String getName() {
			return name;
		}

		public int getStatus() {
			return status;
		}

		public String getStatusName() {
			return statusName;
		}

		public String getTime() {
			return time;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public void setStatusName(String statusName) {
			this.statusName = statusName;
		}

		public void setTime(String time) {
			this.time = time;
		}

	}
}
