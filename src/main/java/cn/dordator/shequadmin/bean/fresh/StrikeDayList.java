/*
 * Parses a list of daily rows, each with a day, money, a total and an is_admin_pay flag. fromJson
 * runs the superclass fromJson, then builds one StrikeDay per element of the required data array
 * and appends it to the list returned by getList.
 */
package cn.dordator.shequadmin.bean.fresh;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StrikeDayList extends ListEntityImpl<StrikeDayList.StrikeDay> {
	public List<StrikeDay> days = new ArrayList<StrikeDayList.StrikeDay>();

	@Override
	public List<StrikeDay> getList() {
		return days;
	}

	@Override
	public void fromJson(JSONObject json) throws JSONException {
		super.fromJson(json);
		// getJSONArray throws when data is absent, so the parse fails instead of giving an empty
		// list.
		JSONArray jo = json.getJSONArray("data");
		for (int i = 0; i < jo.length(); i++) {
			StrikeDay order = new StrikeDay();
			order.fromJson(jo.getJSONObject(i));
			days.add(order);

		}
	}

	public static class StrikeDay extends Entity {
		@EntityDescribe(name="day")
		public String day;  
		@EntityDescribe(name="money")
		public String money;
		@EntityDescribe(name="total")
		public String total;
		/**
		 * The only non-text value in the row; money and total stay strings.
		 */
		@EntityDescribe(name="is_admin_pay")
		public boolean adminPay;
		public String getDay() {
			return day;
		}
		public String getMoney() {
			return money;
		}
		public String getTotal() {
			return total;
		}
		public boolean isAdminPay() {
			return adminPay;
		}
		public void setAdminPay(boolean adminPay) {
			this.adminPay = adminPay;
		}
		public void setDay(String day) {
			this.day = day;
		}
		public void setMoney(String money) {
			this.money = money;
		}
		public void setTotal(String total) {
			this.total = total;
		} 

	}
}
