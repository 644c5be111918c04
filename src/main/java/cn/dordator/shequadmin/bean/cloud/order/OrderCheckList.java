/*
 * Parses one page of order-check results: the "data" array becomes OrderCheck rows, and an
 * optional "extras" object becomes a CheckOrderExtras with totals and filter lists. parse hands a
 * fresh instance to JsonToEntity.fillEntity and returns its result. fromJson first runs the base
 * handling, then rebuilds checks and, when the key exists, replaces extras. getList gives the rows
 * to the ListEntityImpl side.
 */
package cn.dordator.shequadmin.bean.cloud.order;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.JsonToEntity;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderCheckList extends ListEntityImpl<OrderCheckList.OrderCheck> {

	/**
	 * Null until fromJson runs; after that the same list is reused and cleared on each call.
	 */
	public List<OrderCheck> checks;
	public CheckOrderExtras extras;
	
	/**
	 * Starts from a new instance on every call, so no rows or extras carry over from an earlier
	 * parse.
	 */
	public static OrderCheckList parse(JSONObject jsonObject)
			throws JSONException {
		OrderCheckList list = new OrderCheckList();
		return JsonToEntity.fillEntity(list, jsonObject);
	}

	@Override
	public List<OrderCheck> getList() {
		return checks;
	}

	@Override
	public void fromJson(JSONObject json) throws JSONException {
		super.fromJson(json);
		if (checks == null) {
			checks = new ArrayList<OrderCheck>();
		}
		checks.clear();
		// Unlike "extras", this key is not checked with has(). A response without a "data" array
		// makes org.json throw JSONException after checks has already been cleared.
		JSONArray array = json.getJSONArray("data");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				OrderCheck oc = new OrderCheck();
				oc.fromJson(array.getJSONObject(i));
				checks.add(oc);
			}
		}
		// Extras is replaced only when the key is present. Otherwise the earlier object stays, or
		// null on a new instance.
		if (json.has("extras")) {
			extras = new CheckOrderExtras();
			JSONObject extrasObj = json.getJSONObject("extras");
			extras.fromJson(extrasObj);
		}

	}
	public CheckOrderExtras getExtras() {
		return extras;
	}
	public void setExtras(CheckOrderExtras extras) {
		this.extras = extras;
	}
	/**
	 * One row of the "data" array. showDelivery and sendDelivery are two independent flags, and
	 * status is an int kept alongside the text in statusName.
	 */
	public static class OrderCheck extends Entity {
		@EntityDescribe(name = "no")
		public String orderNo;
		@EntityDescribe(name = "code")
		public String code;
		@EntityDescribe(name = "name")
		public String name;
		@EntityDescribe(name = "total_price")
		public double totalPrice;
		@EntityDescribe(name = "price")
		public double price;
		@EntityDescribe(name = "time")
		public String time;
		@EntityDescribe(name = "phone")
		public String phone;
		@EntityDescribe(name = "nickname")
		public String nickname;
		@EntityDescribe(name = "order_type_name")
		public String orderTypeName;
		@EntityDescribe(name = "show_delivery")
		public boolean showDelivery;
		@EntityDescribe(name = "send_delivery")
		public boolean sendDelivery;
		@EntityDescribe(name = "status_name")
		public String statusName;
		
		@EntityDescribe(name = "status")
		public int status;
		@EntityDescribe(name = "shop_name")
		public String shopName;
		public boolean isShowDelivery() {
			return showDelivery;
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
		public void setShopName(String shopName) {
			this.shopName = shopName;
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
		public void setTime(String time) {
			this.time = time;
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
		public String getShopName() {
			return shopName;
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
		public double getTotalPrice() {
			return totalPrice;
		}
		public boolean isSendDelivery() {
			return sendDelivery;
		}

		

	}

}
