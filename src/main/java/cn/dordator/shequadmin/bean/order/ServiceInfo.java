/*
 * Holds one service item with a picture, title, SKU, quantity, prices and an integer verify flag.
 * The static parse builds it from one JSON object, requiring only the id.
 */
package cn.dordator.shequadmin.bean.order;

import cn.dordator.shequadmin.bean.Entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务信息
 */
public class ServiceInfo extends Entity {

	public String pic;
	public String title;
	public String sku;
	public int nums;
	public double price;
	/**
	 * Kept as the raw integer from "is_verify" (0 when absent), not converted to a boolean.
	 */
	public int isVerify;
	public double marketPrice;

	public static ServiceInfo parse(JSONObject json) throws JSONException {
		ServiceInfo serviceInfo = new ServiceInfo();
		// The id is the only required key: getInt throws JSONException when "id" is missing or
		// cannot be read as an int, and then no ServiceInfo is returned. Every other key falls
		// back to a default value.
		serviceInfo.setId(json.getInt("id"));
		serviceInfo.setPic(json.optString("pic"));
		serviceInfo.setTitle(json.optString("title"));
		serviceInfo.setNums(json.optInt("nums"));
		serviceInfo.setPrice(json.optDouble("price"));
		// A missing "price" or "market_price" gives NaN, not 0.
		serviceInfo.setMarketPrice(json.optDouble("market_price"));
		serviceInfo.setSku(json.optString("sku"));
		serviceInfo.setIsVerify(json.optInt("is_verify"));
		return serviceInfo;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getIsVerify() {
		return isVerify;
	}

	public String getSku() {
		return sku;
	}

	public int getNums() {
		return nums;
	}

	public double getMarketPrice() {
		return marketPrice;
	}

	public String getPic() {
		return pic;
	}

	public double getPrice() {
		return price;
	}

	public String getTitle() {
		return title;
	}

	public void setIsVerify(int isVerify) {
		this.isVerify = isVerify;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public void setNums(int nums) {
		this.nums = nums;
	}

	public void setMarketPrice(double marketPrice) {
		this.marketPrice = marketPrice;
	}
}
