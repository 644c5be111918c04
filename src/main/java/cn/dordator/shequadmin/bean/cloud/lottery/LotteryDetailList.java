/*
 * Parses lottery detail records. fromJson first runs the superclass parse, then reads the "data"
 * array and appends one LotteryDetailItem per element to details, which getList returns. Each item
 * holds nick_name, tel, add_time and prize_name strings.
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

public class LotteryDetailList extends
		ListEntityImpl<LotteryDetailList.LotteryDetailItem> {
	/**
	 * Initialised eagerly, so getList returns an empty list before parsing; nothing in this class
	 * clears it.
	 */
	public ArrayList<LotteryDetailItem> details = new ArrayList<LotteryDetailList.LotteryDetailItem>();

	@Override
	public List<LotteryDetailItem> getList() {
		return details;
	}

	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException {
		// Called before the null check, so a null argument reaches the superclass before it is
		// skipped here.
		super.fromJson(jsonObject);
		if (null != jsonObject) {
			// Throws JSONException when "data" is missing or not an array, and this happens after
			// super.fromJson has already run.
			JSONArray dataJsonArray = jsonObject.getJSONArray("data");
			if (null != dataJsonArray) {
				int length = dataJsonArray.length();
				for (int i = 0; i < length; i++) {
					LotteryDetailItem lotteryDetailItem = new LotteryDetailItem();
					lotteryDetailItem.fromJson(dataJsonArray.getJSONObject(i));
					// Appends without clearing, so parsing two responses of 4 and 3 elements
					// leaves 7 details.
					this.details.add(lotteryDetailItem);
				}
			}
		}
	}

	public static class LotteryDetailItem extends Entity {
		@EntityDescribe(name = "nick_name")
		public String nickName;
		@EntityDescribe(name = "tel")
		public String tel;
		@EntityDescribe(name = "add_time")
		public String addTime;
		@EntityDescribe(name = "prize_name")
		public String prizeName;

		public String getAddTime() {
			return addTime;
		}

		public String getNickName() {
			return nickName;
		}

		public String getPrizeName() {
			return prizeName;
		}

		public String getTel() {
			return tel;
		}

		public void setAddTime(String addTime) {
			this.addTime = addTime;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public void setPrizeName(String prizeName) {
			this.prizeName = prizeName;
		}

		public void setTel(String tel) {
			this.tel = tel;
		}
	}
}
