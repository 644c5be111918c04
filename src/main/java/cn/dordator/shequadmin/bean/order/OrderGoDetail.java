/*
 * Turns an order detail response into one flat object for display. parse reads the top-level
 * fields from the data object, the receiver and shipping fields from its nested "delivery" object,
 * and three arrays into deliveryNames, priceDetails and productDetails. Each price line and
 * product line is parsed by the inner PriceDetail and ProductDetail classes. Those classes are
 * non-static, so they can only be created through an OrderGoDetail instance, as parse does. A
 * missing key falls back to the org.json default (empty string, 0, false, or NaN for doubles),
 * while a missing nested object or array leaves its fields as they were before parse.
 */
package cn.dordator.shequadmin.bean.order;

import cn.dordator.shequadmin.bean.BaseBean;
import cn.dordator.shequadmin.bean.error.NetRequestException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderGoDetail extends BaseBean<OrderGoDetail> {

	/**
	 * Display label read from "status_name"; it sits beside the numeric status code and is not
	 * derived from it here.
	 */
	public String statusName;

	public int status;

	/**
	 * Filled from the "name" key of the delivery object and exposed through getName, not through a
	 * getter named after the field.
	 */
	public String receiverName;

	/**
	 * Stays null after parse when the response has no "details" array, so callers must null-check
	 * it before iterating; an empty array gives an empty list instead.
	 */
	public ArrayList<PriceDetail> priceDetails;

	public String orderId;
	/**
	 * This field and the other delivery-derived fields (unitedAddress, note, phone, xiaoquId,
	 * xiaoquName, deliveryNum, deliveryCompany, deliveryWay) are only assigned when the response
	 * carries a "delivery" object; otherwise a fresh instance leaves them null or 0.
	 */
	public String area;
	public String unitedAddress;
	public String note;
	public String phone;
	public int xiaoquId;
	public String xiaoquName;
	/**
	 * Read with optDouble, so a missing "price" key yields NaN rather than 0, and it prints as
	 * "NaN" if formatted directly.
	 */
	public double price;
	/**
	 * Taken as a raw long from "created" with no unit conversion.
	 */
	public long created;
	/**
	 * Null when "products" is absent, and an empty list when it is an empty array.
	 */
	public ArrayList<ProductDetail> productDetails;
	public boolean ziti;
	public String zitiAddress;
	public boolean refund; // 是否退单
	/**
	 * One entry per element of the "deliverys" array, in array order.
	 */
	public String[] deliveryNames;
	public boolean shipped; // 是否发货
	public String deliveryNum;
	public String deliveryCompany;
	/**
	 * Raw integer from "delivery_way"; 0 when the key is absent.
	 */
	public int deliveryWay;

	public String getNote() {
		return note;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getPhone() {
		return phone;
	}

	public double getPrice() {
		return price;
	}

	public ArrayList<PriceDetail> getPriceDetails() {
		return priceDetails;
	}

	public ArrayList<ProductDetail> getProductDetails() {
		return productDetails;
	}

	public int getStatus() {
		return status;
	}

	public String getStatusName() {
		return statusName;
	}

	public String getUnitedAddress() {
		return unitedAddress;
	}

	public int getXiaoquId() {
		return xiaoquId;
	}

	public String getXiaoquName() {
		return xiaoquName;
	}

	public String getZitiAddress() {
		return zitiAddress;
	}

	public boolean isShipped() {
		return shipped;
	}

	public boolean isRefund() {
		return refund;
	}

	public boolean isZiti() {
		return ziti;
	}

	@Override
	public OrderGoDetail parse(JSONObject json) throws NetRequestException,
			JSONException {
		// Every top-level key below is read from the object returned by BaseBean.getDataObject,
		// not from json itself. Every read here uses an opt method, so the declared checked
		// exceptions can only come from that call and from the nested parse calls.
		JSONObject jsonObject = BaseBean.getDataObject(json);
		this.orderId = jsonObject.optString("order_id");
		this.statusName = jsonObject.optString("status_name");
		this.status = jsonObject.optInt("status");
		JSONObject delivery = jsonObject.optJSONObject("delivery");
		// The guard keeps a response without "delivery" from failing. The ten fields inside are
		// then left untouched, so a reused instance keeps the previous order's delivery data.
		if (delivery != null) {
			this.area = delivery.optString("area");
			this.receiverName = delivery.optString("name");
			this.unitedAddress = delivery.optString("united_address");
			this.note = delivery.optString("note");
			this.phone = delivery.optString("phone");
			this.deliveryNum = delivery.optString("delivery_num");
			this.deliveryCompany = delivery.optString("delivery_company");
			this.xiaoquName = delivery.optString("xiaoqu_name");
			this.xiaoquId = delivery.optInt("xiaoqu_id");
			this.deliveryWay = delivery.optInt("delivery_way");
		}
		this.price = jsonObject.optDouble("price");
		this.created = jsonObject.optLong("created");
		// The keys "fahuo" and "tuidan" feed shipped and refund; optBoolean gives false when a key
		// is missing.
		this.shipped = jsonObject.optBoolean("fahuo");
		this.ziti = jsonObject.optBoolean("ziti");
		this.zitiAddress = jsonObject.optString("ziti_address");
		this.refund = jsonObject.optBoolean("tuidan");
		JSONArray deliverys = jsonObject.optJSONArray("deliverys");
		JSONArray details = jsonObject.optJSONArray("details");
		JSONArray products = jsonObject.optJSONArray("products");
		// One counter is reused by all three array blocks, and each block resets it from its own
		// array before looping.
		int length = 0;
		if (deliverys != null) {
			length = deliverys.length();
			String[] names = new String[length];
			for (int i = 0; i < length; i++) {
				names[i] = deliverys.optString(i);
			}
			// Assigned only here, so deliveryNames stays null when "deliverys" is missing, while
			// an empty array gives a zero-length array.
			this.setDeliveryNames(names);
		}
		if (details != null) {
			length = details.length();
			// A new list replaces any earlier one on every parse that finds "details", so entries
			// never accumulate across calls.
			priceDetails = new ArrayList<PriceDetail>();
			for (int i = 0; i < length; i++) {
				PriceDetail p = new PriceDetail();
				// Each element is handed to PriceDetail.parse. For example, a three-element
				// "details" array yields three PriceDetail entries in the same order.
				p.parse(details.optJSONObject(i));
				priceDetails.add(p);
			}
		}
		
		if (products!=null) {
			length=products.length();
			productDetails=new ArrayList<ProductDetail>();
			for (int i = 0; i < length; i++) {
				ProductDetail pd=new ProductDetail();
				// Same pattern as the price lines: one ProductDetail per element of "products", in
				// array order.
				pd.parse(products.optJSONObject(i));
				productDetails.add(pd);
			}
		}
		
		
		return this;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setCreated(long created) {
		this.created = created;
	}

	public void setDeliveryCompany(String deliveryCompany) {
		this.deliveryCompany = deliveryCompany;
	}

	public void setDeliveryNum(String deliveryNum) {
		this.deliveryNum = deliveryNum;
	}

	public void setDeliveryWay(int deliveryWay) {
		this.deliveryWay = deliveryWay;
	}

	public void setDeliveryNames(String[] deliveryNames) {
		this.deliveryNames = deliveryNames;
	}

	public void setShipped(boolean shipped) {
		this.shipped = shipped;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	/**
	 * Returns receiverName, the delivery "name" value, not a name belonging to the order itself.
	 */
	public String getName() {
		return receiverName;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setPriceDetails(ArrayList<PriceDetail> priceDetails) {
		this.priceDetails = priceDetails;
	}

	public void setProductDetails(ArrayList<ProductDetail> productDetails) {
		this.productDetails = productDetails;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public void setRefund(boolean refund) {
		this.refund = refund;
	}

	public void setUnitedAddress(String unitedAddress) {
		this.unitedAddress = unitedAddress;
	}

	public void setXiaoquId(int xiaoquId) {
		this.xiaoquId = xiaoquId;
	}

	public void setXiaoquName(String xiaoquName) {
		this.xiaoquName = xiaoquName;
	}

	public void setZiti(boolean ziti) {
		this.ziti = ziti;
	}

	public void setZitiAddress(String zitiAddress) {
		this.zitiAddress = zitiAddress;
	}

	public String getArea() {
		return area;
	}

	public long getCreated() {
		return created;
	}

	public String getDeliveryCompany() {
		return deliveryCompany;
	}

	public String getDeliveryNum() {
		return deliveryNum;
	}

	public int getDeliveryWay() {
		return deliveryWay;
	}

	public String[] getDeliveryNames() {
		return deliveryNames;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

	/**
	 * 配送product详细
	 * 
	 */
	public class ProductDetail extends BaseBean<ProductDetail> {
		public String img;
		public double marketPrice;
		public String name;
		public double price;
		public int amount;

		public void setImg(String img) {
			this.img = img;
		}

		public void setMarketPrice(double marketPrice) {
			this.marketPrice = marketPrice;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setPrice(double price) {
			this.price = price;
		}

		public String getName() {
			return name;
		}

		public int getAmount() {
			return amount;
		}

		public String getImg() {
			return img;
		}

		public double getMarketPrice() {
			return marketPrice;
		}

		public double getPrice() {
			return price;

		}

		@Override
		public ProductDetail parse(JSONObject json) throws NetRequestException,
				JSONException {
			// Reads the product object directly, with no data-object unwrapping. Missing prices
			// become NaN and a missing amount becomes 0.
			this.setImg(json.optString("img"));
			this.setName(json.optString("name"));
			this.setAmount(json.optInt("amount"));;
			this.setPrice(json.optDouble("price"));
			this.setMarketPrice(json.optDouble("market_price"));
			return this;
		}

		public void setAmount(int amount) {
			this.amount = amount;
		}

		@Override
		public JSONObject toJson() {
			return null;
		}
	}

	public class PriceDetail extends BaseBean<PriceDetail> {
		public String text;
		/**
		 * Kept as a string, unlike the order-level price, so the server's text is shown as is,
		 * without numeric formatting.
		 */
		public String price;
		public String sizeRight;
		public String colorRight;
		public String sizeLeft;
		public String colorLeft;

		public PriceDetail() {
		}

		public String getColorLeft() {
			return colorLeft;
		}

		public String getColorRight() {
			return colorRight;
		}

		public String getPrice() {
			return price;
		}

		public String getSizeLeft() {
			return sizeLeft;
		}

		public String getSizeRight() {
			return sizeRight;
		}

		public String getText() {
			return text;
		}

		@Override
		public PriceDetail parse(JSONObject json) throws NetRequestException,
				JSONException {
			// Every key is read with optString, so missing keys become empty strings, and this
			// parse does not throw for a non-null object.
			this.text = json.optString("text");
			this.price = json.optString("price");
			this.sizeRight = json.optString("size_right");
			this.colorRight = json.optString("color_right");
			this.sizeLeft = json.optString("size_left");
			this.colorLeft = json.optString("color_left");
			return this;
		}

		public void setColorLeft(String colorLeft) {
			this.colorLeft = colorLeft;
		}

		public void setColorRight(String colorRight) {
			this.colorRight = colorRight;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public void setSizeLeft(String sizeLeft) {
			this.sizeLeft = sizeLeft;
		}

		public void setSizeRight(String sizeRight) {
			this.sizeRight = sizeRight;
		}

		public void setText(String text) {
			this.text = text;
		}

		@Override
		public JSONObject toJson() {
			return null;
		}

	}
}
