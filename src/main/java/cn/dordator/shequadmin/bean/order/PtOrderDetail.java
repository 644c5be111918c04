/*
 * Turns a JSON array into a list of named groups, each holding product lines. fromJsonArray first
 * lets ListEntityImpl handle the array, then builds one PtOrder per element. Each PtOrder reads
 * its name and a required "data" array, turning every element of that array into a DataBean.
 * getList returns the ptOrders list itself, so callers holding it see later additions.
 */
package cn.dordator.shequadmin.bean.order;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PtOrderDetail extends ListEntityImpl<PtOrderDetail.PtOrder> {

	/**
	 * Initialised when the object is created, so getList does not return null even before any
	 * parse.
	 */
	public ArrayList<PtOrder> ptOrders = new ArrayList<>();

	@Override
	public List<PtOrder> getList() {
		return ptOrders;
	}

	@Override
	public void fromJsonArray(JSONArray jsonArray) throws JSONException {
		// The superclass runs first, so whatever it does with the array happens before the groups
		// are added here.
		super.fromJsonArray(jsonArray);
		if (jsonArray != null) {
			// Groups are appended to the existing list without clearing it, so repeated calls
			// accumulate entries. For example, two calls with three elements each leave six
			// entries.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				PtOrder PtOrder = new PtOrder();
				PtOrder.fromJson(jsonObject);
				ptOrders.add(PtOrder);
			}
		}
	}

	public static class PtOrder extends Entity {
		public String name;
		public ArrayList<DataBean> dataBeans = new ArrayList<DataBean>();

		public String getName() {
			return name;
		}

		@Override
		public void fromJson(JSONObject jsonObject) throws JSONException {
			// super.fromJson runs first, so the fields Entity fills are set before the name and
			// the lines.
			super.fromJson(jsonObject);
			setName(jsonObject.optString("name"));
			// Unlike name, "data" is mandatory: getJSONArray throws JSONException when it is
			// missing or not an array, and that also stops the outer loop in fromJsonArray.
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			// A fresh list replaces dataBeans on each call, so lines from an earlier parse are
			// dropped.
			ArrayList<DataBean> dataBeans = new ArrayList<>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject optJSONObject = jsonArray.getJSONObject(i);
				DataBean dataBean = new DataBean();
				dataBean.parseJson(optJSONObject);
				dataBeans.add(dataBean);
			}
			setDataBeans(dataBeans);
		}

		public ArrayList<DataBean> getDataBeans() {
			return dataBeans;
		}

		public void setDataBeans(ArrayList<DataBean> dataBeans) {
			this.dataBeans = dataBeans;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	public static class DataBean extends Entity {
		public String name;
		public String pic;
		public double price;
		public int amount;
		public String skuName;
		public String value;

		public String getName() {
			return name;
		}

		public int getAmount() {
			return amount;
		}

		public String getPic() {
			return pic;
		}

		public double getPrice() {
			return price;
		}

		public String getSkuName() {
			return skuName;
		}

		public String getValue() {
			return value;
		}

		/**
		 * All six keys use opt reads: a missing string becomes empty, a missing price becomes NaN
		 * and a missing amount becomes 0.
		 */
		public void parseJson(JSONObject optJSONObject) throws JSONException {
			setName(optJSONObject.optString("name"));
			setPic(optJSONObject.optString("pic"));
			setPrice(optJSONObject.optDouble("price"));
			setAmount(optJSONObject.optInt("amount"));
			setSkuName(optJSONObject.optString("sku_name"));
			setValue(optJSONObject.optString("value"));
		}

		public void setAmount(int amount) {
			this.amount = amount;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		public void setPrice(double price) {
			this.price = price;
		}

		public void setSkuName(String skuName) {
			this.skuName = skuName;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}
}
