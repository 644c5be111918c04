/*
 * Holds one row of an order list with its price breakdown, filled by parse from a single JSON
 * object; OrderList creates one per array element. The getters and setters only expose the fields,
 * and no field is computed from another here.
 */
package cn.dordator.shequadmin.bean.order;

import cn.dordator.shequadmin.bean.BaseBean;
import cn.dordator.shequadmin.bean.error.NetRequestException;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfo extends BaseBean<OrderInfo> {

	public String orderId;// 订单ID
	public String productName;// 商品名称
	
	public double price;// 单价
	
	public double payPrice;// 实付款
	public double cutPrice;// 订单优惠
	public double pointPrice;// 积分
	public double realPrice;// 货款
	public String link;
	public String typeString;// 类型

	public String getProductName() {
		return productName;
	}

	public double getRealPrice() {
		return realPrice;
	}

	public String getTypeString() {
		return typeString;
	}

	@Override
	public OrderInfo parse(JSONObject json) throws NetRequestException,
			JSONException {
		// id is inherited from BaseBean. Like the other reads, this one uses an opt method, so a
		// missing "id" gives 0 instead of an exception.
		this.id = json.optInt("id");
		// The keys mix camelCase ("orderId", "payPrice") and snake_case ("point_price",
		// "real_price"). Each key must match the server's spelling exactly, because a mismatched
		// key silently yields a default value.
		this.orderId = json.optString("orderId");
		this.productName = json.optString("productName");
		// A missing price key gives NaN from optDouble, not 0, and that NaN carries into any sum
		// made over these values.
		this.price = json.optDouble("price");
		this.payPrice = json.optDouble("payPrice");
		this.cutPrice = json.optDouble("cutPrice");
		this.pointPrice = json.optDouble("point_price");
		this.realPrice = json.optDouble("real_price");
		this.link = json.optString("link");
		this.typeString = json.optString("type_string");
		return this;
	}

	public void setCutPrice(double cutPrice) {
		this.cutPrice = cutPrice;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setPayPrice(double payPrice) {
		this.payPrice = payPrice;
	}

	public void setPointPrice(double pointPrice) {
		this.pointPrice = pointPrice;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setRealPrice(double realPrice) {
		this.realPrice = realPrice;
	}

	public void setTypeString(String typeString) {
		this.typeString = typeString;
	}

	public double getCutPrice() {
		return cutPrice;
	}

	public String getLink() {
		return link;
	}

	public String getOrderId() {
		return orderId;
	}

	public double getPayPrice() {
		return payPrice;
	}

	public double getPointPrice() {
		return pointPrice;
	}

	public double getPrice() {
		return price;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}
}
