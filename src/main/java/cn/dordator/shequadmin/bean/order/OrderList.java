/*
 * Parses an order list response into two summary totals and a list of OrderInfo rows. The totals
 * come from the data object, while the rows come from an array that parseJsonArray locates in the
 * whole response.
 */
package cn.dordator.shequadmin.bean.order;

import cn.dordator.shequadmin.bean.BaseBean;
import cn.dordator.shequadmin.bean.ListBaseBean;
import cn.dordator.shequadmin.bean.error.NetRequestException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表
 * 
 */
public class OrderList extends ListBaseBean<OrderList, BaseBean> {

	public double totalPrice; // 货款总计
	public double totalPayPrice; // 实付款总计
	public ArrayList<OrderInfo> orders;

	public ArrayList<OrderInfo> getOrders() {
		return orders;
	}

	public double getTotalPayPrice() {
		return totalPayPrice;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	@Override
	public OrderList parse(JSONObject json) throws NetRequestException,
			JSONException {
		JSONObject dataObject = BaseBean.getDataObject(json);
		// A missing total becomes NaN through optDouble.
		this.totalPrice = dataObject.optDouble("totalPrice");
		this.totalPayPrice = dataObject.optDouble("totalPayPrice");
		// the list is read from the original response object
		JSONArray jsonArray = parseJsonArray(json, "");
		// A fresh list is created on each parse, so a repeated parse replaces the earlier orders
		// instead of appending to them.
		orders = new ArrayList<OrderInfo>();
		for (int i = 0; i < jsonArray.length(); i++) {
			OrderInfo data = new OrderInfo();
			// getJSONObject throws JSONException when an element is not an object, which ends the
			// parse with orders only partly filled.
			data.parse(jsonArray.getJSONObject(i));
			orders.add(data);
		}
		return this;
	}

	public void setOrders(ArrayList<OrderInfo> orders) {
		this.orders = orders;
	}

	public void setTotalPayPrice(double totalPayPrice) {
		this.totalPayPrice = totalPayPrice;
	}

	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}
}
