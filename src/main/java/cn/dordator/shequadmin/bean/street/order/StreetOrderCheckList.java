/*
 * Parses a paged list of order checks together with its extras. fromJson lets ListEntityImpl
 * handle the outer object, then turns each element of the "data" array into an OrderCheck and,
 * when present, the "extras" object into a CheckOrderExtras. parseCheckList is the static entry
 * point, and getList hands the parsed rows to ListEntityImpl. OrderCheck maps one row's fields by
 * key through its annotations.
 */
package cn.dordator.shequadmin.bean.street.order;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.JsonToEntity;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StreetOrderCheckList extends ListEntityImpl<StreetOrderCheckList.OrderCheck> {

	/**
	 * Reused across fromJson calls: created once if null, then cleared before each fill.
	 */
	public List<StreetOrderCheckList.OrderCheck> orderChecks;
	public  CheckOrderExtras extras;

	/**
	 * Goes through JsonToEntity.fillEntity and returns the instance it hands back.
	 */
	public static StreetOrderCheckList parseCheckList(JSONObject json) throws JSONException {
		StreetOrderCheckList list = new StreetOrderCheckList();
		list = JsonToEntity.fillEntity(list, json);
		return list;
	}


	@Override
	public List<OrderCheck> getList() {
		return orderChecks;
	}

	@Override
	public void fromJson(JSONObject json) throws JSONException {
		super.fromJson(json);
		if (orderChecks == null) {
			orderChecks = new ArrayList<>();
		}
		orderChecks.clear();
		// getJSONArray throws JSONException when "data" is missing or not an array, so a response
		// without it fails the whole parse; an empty array gives an empty list.
		JSONArray array = json.getJSONArray("data");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				Entity e =  new OrderCheck();
				e.fromJson(array.getJSONObject(i));
				orderChecks.add((OrderCheck) e);
			}
		}
		// Without an "extras" key the previous extras object, or null, is kept; with one, a fresh
		// CheckOrderExtras replaces it.
		if(json.has("extras")){
			extras = new CheckOrderExtras();
			JSONObject jsonObject = json.getJSONObject("extras");
			extras.fromJson(jsonObject);
		}
	}

	public CheckOrderExtras getExtras() {
		return extras;
	}

	public void setExtras(CheckOrderExtras extras) {
		this.extras = extras;
	}

	/**
	 * One order row whose fields are filled from the keys named in their annotations, e.g. "no"
	 * into orderNo and "status_name" into statusName.
	 */
	public static class OrderCheck extends Entity {

		@EntityDescribe(name = "no")
		public String orderNo;

		@EntityDescribe(name = "code")
		public String code;

		@EntityDescribe(name = "name")
		public String name;

		@EntityDescribe(name = "phone")
		public String phone;

		/**
		 * price and totalPrice are doubles here, whereas CheckOrderExtras keeps total_price as a
		 * String.
		 */
		@EntityDescribe(name = "price")
		public double price;

		@EntityDescribe(name = "time")
		public String time;

		@EntityDescribe(name = "status_name")
		public String statusName;

		@EntityDescribe(name = "status")
		public int status;

		@EntityDescribe(name = "nickname")
		public String nickname;

		@EntityDescribe(name = "title")
		public String title;

		@EntityDescribe(name = "total_price")
		public double totalPrice;

		@EntityDescribe(name = "order_type_name")
		public String orderTypeName;

		/**
		 * Flags read from is_street, show_delivery and send_delivery; their getters are named
		 * getIsStreet, getShowDelivery and getSendDelivery.
		 */
		@EntityDescribe(name = "is_street")
		public boolean isStreet;

		@EntityDescribe(name = "show_delivery")
		public boolean showDelivery;

		@EntityDescribe(name = "send_delivery")
		public boolean sendDelivery;


		public boolean getShowDelivery(){
			return showDelivery;

		}

		public boolean getIsStreet() {
			return isStreet;
		}

		public void setCode(String code) {
			this.code = code;
		}


		public void setName(String name) {
			this.name = name;
		}


		public void setNickname(String nickname) {
			this.nickname = nickname;
		}


		public void setOrderNo(String orderNo) {
			this.orderNo = orderNo;
		}


		public void setPhone(String phone) {
			this.phone = phone;
		}


		public void setPrice(double price) {
			this.price = price;
		}


		public void setSendDelivery(boolean sendDelivery) {
			this.sendDelivery = sendDelivery;
		}


		public void setShowDelivery(boolean showDelivery) {
			this.showDelivery = showDelivery;
		}


		public void setStatus(int status) {
			this.status = status;
		}


		public void setStatusName(String statusName) {
			this.statusName = statusName;
		}


		public void setIsStreet(boolean isStreet) {
			this.isStreet = isStreet;
		}


		public void setTime(String time) {
			this.time = time;
		}


		public void setTitle(String title) {
			this.title = title;
		}


		public void setTotalPrice(double totalPrice) {
			this.totalPrice = totalPrice;
		}

		public String getName() {
			return name;
		}

		public String getCode() {
			return code;
		}

		public String getNickname() {
			return nickname;
		}

		public String getOrderNo() {
			return orderNo;
		}

		public String getOrderTypeName() {
			return orderTypeName;
		}

		public String getPhone() {
			return phone;
		}

		public double getPrice() {
			return price;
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

		public String getTitle() {
			return title;
		}

		public double getTotalPrice() {
			return totalPrice;
		}

		public boolean getSendDelivery() {
			return sendDelivery;
		}
	}

}
