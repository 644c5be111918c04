/*
 * Holds one page of per-user coupon records parsed from a JSON response. fromJson turns each
 * element of the "data" array into a CouponDetail through that entry's own fromJson, and reads the
 * page title from the "extras" object. The items list is created once and then cleared and
 * refilled on every parse.
 */
package cn.dordator.shequadmin.features.cloud.coupon.bean;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺优惠券使用详情实体类
 */

public class CouponDetailList extends ListEntityImpl<CouponDetailList.CouponDetail> {
	/**
	 * One record per user for a coupon; used is an int kept beside the separate usedText string.
	 */
	public static class CouponDetail extends Entity {
		@EntityDescribe(name = "coupon_id")
		public int couponId;
		@EntityDescribe(name = "user_id")
		public int   userId;
		@EntityDescribe(name = "avatar")
		public String avatar;
		@EntityDescribe(name = "nickname")
		public String nickname;
		@EntityDescribe(name = "used")
		public int     used;
		@EntityDescribe(name = "used_text")
		public String  usedText;
		@EntityDescribe(name = "time")
		public String  time;

		public void setUserId(int userId) {
			this.userId = userId;
		}

		/**
		 * Returns nickname; the class has no separate name field.
		 */
		public String getName() {
			return nickname;
		}

		public String getAvatar() {
			return avatar;
		}

		public int getCouponId() {
			return couponId;
		}

		public String getTime() {
			return time;
		}

		public int getUsed() {
			return used;
		}

		public String getUsedText() {
			return usedText;
		}

		public int getUserId() {
			return userId;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public void setCouponId(int couponId) {
			this.couponId = couponId;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public void setUsed(int used) {
			this.used = used;
		}

		public void setUsedText(String usedText) {
			this.usedText = usedText;
		}
	}

	public List<CouponDetail> items;
	public String             title;

	@Override
	public List<CouponDetail> getList() {
		return items;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * items is cleared before getJSONArray and getJSONObject run, and both throw JSONException
	 * when "data" or "extras" is missing, so a response without "extras" leaves items empty and
	 * title at its previous value; optString sets title to "" when "extras" lacks it.
	 */
	@Override
	public void fromJson(JSONObject depts) throws JSONException {
		super.fromJson(depts);
		// Clearing instead of replacing keeps a list taken from getList earlier pointing at the
		// rows of the newest parse.
		if (items == null)
			items = new ArrayList<CouponDetail>();
		items.clear();
		JSONArray itemsArray = depts.getJSONArray("data");
		JSONObject extrasObject = depts.getJSONObject("extras");
		title = extrasObject.optString("title");
		if (itemsArray != null) {
			for (int i = 0; i < itemsArray.length(); i++) {
				CouponDetail item = new CouponDetail();
				item.fromJson(itemsArray.getJSONObject(i));
				items.add(item);
			}
		}

	}

	public void setTitle(String title) {
		this.title = title;
	}

}
