/*
 * Parses an income detail response by hand. fromJson runs the superclass parse, rebuilds details
 * from the "data" array and, when an "extras" object is present, reads it into an Extra summary.
 * details and extra carry no EntityDescribe tag, so only this method fills them. The nested types
 * are tagged with keys no, date, money and total.
 */
package cn.dordator.shequadmin.bean.cloud.income;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IncomeDetail extends ListEntityImpl<IncomeDetail.DetailEntity> {
	public List<DetailEntity> details;
	public Extra extra;

	@Override
	public List<DetailEntity> getList() {
		return details;
	}

	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException {
		// Superclass handling comes first; everything after it reads jsonObject directly, so this
		// method cannot complete with a null argument.
		super.fromJson(jsonObject);
		if (null == details)
			details = new ArrayList<DetailEntity>();
		// Cleared on every call, so a new response replaces the old rows instead of adding to
		// them: 5 rows followed by 2 rows leaves 2.
		details.clear();
		// getJSONArray throws JSONException if "data" is absent or not an array, which leaves
		// details empty after the clear above.
		JSONArray jsonArray = jsonObject.getJSONArray("data");
		for (int i = 0; i < jsonArray.length(); i++) {
			DetailEntity detailEntity = new DetailEntity();
			detailEntity.fromJson(jsonArray.getJSONObject(i));
			details.add(detailEntity);
		}
		// Without "extras", extra keeps any earlier value or stays null, so getExtra may return
		// null.
		if (jsonObject.has("extras")) {
			extra = new Extra();
			extra.fromJson(jsonObject.getJSONObject("extras"));
		}
	}

	public Extra getExtra() {
		return extra;
	}

	public void setExtra(Extra extra) {
		this.extra = extra;
	}

	public static class Extra extends Entity {
		@EntityDescribe(name = "total")
		public int total;
		@EntityDescribe(name = "date")
		public String date;
		@EntityDescribe(name = "money")
		public double money;

		public String getDate() {
			return date;
		}

		public double getMoney() {
			return money;
		}

		public int getTotal() {
			return total;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public void setMoney(double money) {
			this.money = money;
		}

		public void setTotal(int total) {
			this.total = total;
		}
	}

	public static class DetailEntity extends Entity {
		@EntityDescribe(name = "no")
		public String number;
		@EntityDescribe(name = "date")
		public String date;
		@EntityDescribe(name = "money")
		public double money;

		public String getDate() {
			return date;
		}

		public double getMoney() {
			return money;
		}

		public String getNumber() {
			return number;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public void setMoney(double money) {
			this.money = money;
		}

		public void setNumber(String number) {
			this.number = number;
		}
	}

}
