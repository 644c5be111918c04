/*
 * Holds the summary block of an order-check response: counts and money totals in annotated fields,
 * plus filter lists and product entries that fromJson builds. fromJson first lets Entity handle
 * the annotated fields. It then turns each of the "order_type", "order_status" and "shops" arrays
 * into two lists, one of CloudShop and one of ScreenShop objects, and turns the "products" array
 * into ProductsEntity items. OrderCheckList creates one of these when its JSON has an "extras"
 * object, and the getters return the live lists.
 */
package cn.dordator.shequadmin.bean.cloud.order;

import cn.dordator.shequadmin.bean.CloudShop;
import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.features.cloud.order.screenOrder.bean.ScreenShop;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckOrderExtras extends Entity {
	@EntityDescribe(name = "order_amount")
	public int orderAmount;
	@EntityDescribe(name = "total_price",needOpt = true)
	public double totalPrice;
	@EntityDescribe(name = "pay_money",needOpt = true)
	public double payMoney;
	@EntityDescribe(name = "is_group_shop")
	public boolean isGroupShop;
	/**
	 * Filled by fromJson from the same "shops" key as screenShops.
	 */
	public List<CloudShop> shops;
	/**
	 * Built only from the "order_type" array. Like orderStatuses and shops, it starts null and is
	 * created on the first fromJson call.
	 */
	public List<CloudShop> orderTypes;
	public List<CloudShop> orderStatuses;
	public List<ProductsEntity> products;
	/**
	 * Starts as an empty list, but setScreenShops can store null, and fromJson then replaces that
	 * null with a new list before appending.
	 */
	public List<ScreenShop> screenShops = new ArrayList<ScreenShop>();
	public List<ScreenShop> screenOrderTypes = new ArrayList<ScreenShop>();
	public List<ScreenShop> screenOrderStatuses = new ArrayList<ScreenShop>();
	
	

	public void setOrderStatuses(List<CloudShop> orderStatuses) {
		this.orderStatuses = orderStatuses;
	}

	public void setOrderTypes(List<CloudShop> orderTypes) {
		this.orderTypes = orderTypes;
	}

	public void setOrderAmount(int orderAmount) {
		this.orderAmount = orderAmount;
	}

	public void setPayMoney(double payMoney) {
		this.payMoney = payMoney;
	}

	public void setProducts(List<ProductsEntity> products) {
		this.products = products;
	}

	public void setScreenShops(List<ScreenShop> screenShops) {
		this.screenShops = screenShops;
	}

	public void setScreenOrderStatuses(List<ScreenShop> screenOrderStatuses) {
		this.screenOrderStatuses = screenOrderStatuses;
	}

	public void setScreenOrderTypes(List<ScreenShop> screenOrderTypes) {
		this.screenOrderTypes = screenOrderTypes;
	}

	public void setShops(List<CloudShop> shops) {
		this.shops = shops;
	}

	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	/**
	 * The annotated fields are read by super.fromJson before any list work. Only products is
	 * cleared, so the other six lists keep their entries. Calling fromJson twice on one instance
	 * with a 3-item "order_type" leaves 6 entries in both orderTypes and screenOrderTypes. If a
	 * key is present but not an array, or an element is not an object, org.json throws
	 * JSONException and the lists are left partly filled.
	 */
	@Override
	public void fromJson(JSONObject json) throws JSONException {
		super.fromJson(json);
		if (orderTypes == null) {
			orderTypes = new ArrayList<CloudShop>();
		}
		if (json.has("order_type")) {
			// The has() check guards the key, so a missing "order_type" leaves the list as it was
			// instead of throwing.
			JSONArray orderTypesArr = json.getJSONArray("order_type");
			if (orderTypesArr != null && orderTypesArr.length() > 0) {
				for (int i = 0; i < orderTypesArr.length(); i++) {
					CloudShop cs = new CloudShop();
					cs.fromJson(orderTypesArr.getJSONObject(i));
					orderTypes.add(cs);
				}
			}
		}
		if (orderStatuses == null) {
			orderStatuses = new ArrayList<CloudShop>();
		}
		if (json.has("order_status")) {
			JSONArray orderTypesArr = json.getJSONArray("order_status");
			if (orderTypesArr != null && orderTypesArr.length() > 0) {
				for (int i = 0; i < orderTypesArr.length(); i++) {
					CloudShop cs = new CloudShop();
					cs.fromJson(orderTypesArr.getJSONObject(i));
					orderStatuses.add(cs);
				}
			}
		}
		if(screenShops == null){
			screenShops = new ArrayList<ScreenShop>();
		}
		if (shops == null) {
			shops = new ArrayList<CloudShop>();
		}
		if (json.has("shops")) {
			JSONArray screenShopsArr = json.getJSONArray("shops");
			if (screenShopsArr != null && screenShopsArr.length() > 0) {
				for (int i = 0; i < screenShopsArr.length(); i++) {
					// Each shop object is parsed twice from the same JSONObject, once as a
					// ScreenShop and once as a CloudShop. screenShops and shops therefore grow in
					// step, and index i names the same shop in both when both start empty.
					ScreenShop cs=new ScreenShop();
					cs.fromJson(screenShopsArr.getJSONObject(i));
					screenShops.add(cs);
					CloudShop shop = new CloudShop();
					shop.fromJson(screenShopsArr.getJSONObject(i));
					shops.add(shop);
				}
			}
		}
		if(screenOrderTypes == null){
			screenOrderTypes = new ArrayList<ScreenShop>();
		}
		// The "order_type" array is read a second time, now into ScreenShop objects, so
		// screenOrderTypes lines up index by index with orderTypes.
		if (json.has("order_type")) {
			JSONArray screenOrderTypesArr = json.getJSONArray("order_type");
			if (screenOrderTypesArr != null && screenOrderTypesArr.length() > 0) {
				for (int i = 0; i < screenOrderTypesArr.length(); i++) {
					ScreenShop cs=new ScreenShop();
					cs.fromJson(screenOrderTypesArr.getJSONObject(i));
					screenOrderTypes.add(cs);
				}
			}
		}
		if(screenOrderStatuses == null){
			screenOrderStatuses = new ArrayList<ScreenShop>();
		}
		if (json.has("order_status")) {
			JSONArray screenOrderStatusesArr = json.getJSONArray("order_status");
			if (screenOrderStatusesArr != null && screenOrderStatusesArr.length() > 0) {
				for (int i = 0; i < screenOrderStatusesArr.length(); i++) {
					ScreenShop cs=new ScreenShop();
					cs.fromJson(screenOrderStatusesArr.getJSONObject(i));
					screenOrderStatuses.add(cs);
				}
			}
		}
		if (products==null) {
			products = new ArrayList<ProductsEntity>();
		}
		// Products is emptied first, so after fromJson it holds only entries from the latest JSON.
		products.clear();
		if (json.has("products")) {
			JSONArray productsArr = json.getJSONArray("products");
			if (productsArr != null && productsArr.length() > 0) {
				for (int i = 0; i < productsArr.length(); i++) {
					ProductsEntity pe=new ProductsEntity();
					pe.fromJson(productsArr.getJSONObject(i));
					products.add(pe);
				}
			}
		}
	}

	public List<CloudShop> getOrderStatuses() {
		return orderStatuses;
	}

	public List<CloudShop> getOrderTypes() {
		return orderTypes;
	}

	public int getOrderAmount() {
		return orderAmount;
	}

	public double getPayMoney() {
		return payMoney;
	}

	public List<ProductsEntity> getProducts() {
		return products;
	}

	public List<ScreenShop> getScreenShops() {
		return screenShops;
	}

	public List<ScreenShop> getScreenOrderStatuses() {
		return screenOrderStatuses;
	}

	public List<ScreenShop> getScreenOrderTypes() {
		return screenOrderTypes;
	}

	public List<CloudShop> getShops() {
		return shops;
	}

	public double getTotalPrice() {
		return totalPrice;
	}


	public boolean isGroupShop() {
		return isGroupShop;
	}

	public void setGroupShop(boolean isGroupShop) {
		this.isGroupShop = isGroupShop;
	}

	/**
	 * One entry of the "products" array: a name and a shop_id, the same pair of fields as
	 * SheQuOrderList.ProductBean.
	 */
	public static class ProductsEntity extends Entity {
		@EntityDescribe(name = "name")
		public String name;
		@EntityDescribe(name = "shop_id")
		public int shopId;

		public String getName() {
			return name;
		}

		public int getShopId() {
			return shopId;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setShopId(int shopId) {
			this.shopId = shopId;
		}
	}

}
