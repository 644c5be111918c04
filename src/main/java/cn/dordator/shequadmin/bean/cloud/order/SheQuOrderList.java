/*
 * Models a sectioned order list. The top-level "data" array holds SheQuOrderSection groups, and
 * each group has a time, an order count, a total and its own "data" array of SheQuOrder rows.
 * getList returns the sections, and each section's getItems override returns its orders. A
 * products list tagged with outDataName "extras" sits beside the sections. SheQuOrderSearchList
 * reuses the nested SheQuOrder type for its flat list.
 */
package cn.dordator.shequadmin.bean.cloud.order;

import cn.dordator.shequadmin.bean.BaseSectionBean;
import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.List;

public class SheQuOrderList extends ListEntityImpl<SheQuOrderList.SheQuOrderSection> {
	@EntityDescribe(name = "data")
	public List<SheQuOrderSection> sections;
	/**
	 * Unlike sections, this field is tagged with outDataName "extras". It stays null if nothing
	 * fills it.
	 */
	@EntityDescribe(name = "products",outDataName = "extras")
	public List<ProductBean> products;
	@Override
	public List<SheQuOrderSection> getList() {
		return sections;
	}
	
	public List<ProductBean> getProducts() {
		return products;
	}

	public void setProducts(List<ProductBean> products) {
		this.products = products;
	}

	public static  class SheQuOrderSection extends BaseSectionBean<SheQuOrderSection.SheQuOrder>{
		@EntityDescribe(name = "time")
		public String time;
		@EntityDescribe(name = "order_amount")
		public int orderAmount;
		/**
		 * Kept as a String, not a double as in CheckOrderExtras, so it is shown as given and must
		 * be parsed for arithmetic.
		 */
		@EntityDescribe(name = "total_price")
		public String totalPrice;
		/**
		 * The key "data" is used again one level down; inside a section it holds only that
		 * section's orders.
		 */
		@EntityDescribe(name = "data")
		public List<SheQuOrder> orders;
		@Override
		public List<SheQuOrder> getItems() {
			return orders;
		}
		
		
		public int getOrderAmount() {
			return orderAmount;
		}

		public String getTime() {
			return time;
		}

		public String getTotalPrice() {
			return totalPrice;
		}
		
		public void setOrders(List<SheQuOrder> orders) {
			this.orders = orders;
		}

		public void setOrderAmount(int orderAmount) {
			this.orderAmount = orderAmount;
		}

		public void setTime(String time) {
			this.time = time;
		}
		public void setTotalPrice(String totalPrice) {
			this.totalPrice = totalPrice;
		}

		/**
		 * One order row. amount is an int and amountFormat a separate String, and nothing here
		 * derives one from the other.
		 */
		public static class SheQuOrder extends Entity{
			@EntityDescribe(name = "no")
			public String orderNo;
			@EntityDescribe(name = "name")
			public String name;
			@EntityDescribe(name = "status_name")
			public String statusName;
			@EntityDescribe(name = "total_price")
			public String totalPrice;
			@EntityDescribe(name = "sku_name")
			public String skuName;
			@EntityDescribe(name = "amount")
			public int amount;
			@EntityDescribe(name = "amount_format")
			public String amountFormat;
			@EntityDescribe(name = "send_delivery")
			public boolean sendDelivery;
			@EntityDescribe(name = "show_delivery")
			public boolean showDelivery;
			public void setSendDelivery(boolean sendDelivery) {
				this.sendDelivery = sendDelivery;
			}
			
			public void setShowDelivery(boolean showDelivery) {
				this.showDelivery = showDelivery;
			}
			public void setSkuName(String skuName) {
				this.skuName = skuName;
			}
			public void setStatusName(String statusName) {
				this.statusName = statusName;
			}
			public void setTotalPrice(String totalPrice) {
				this.totalPrice = totalPrice;
			}
			public String getName() {
				return name;
			}
			
			public int getAmount() {
				return amount;
			}
			public String getAmountFormat() {
				return amountFormat;
			}
			public String getOrderNo() {
				return orderNo;
			}
			public String getSkuName() {
				return skuName;
			}
			public String getStatusName() {
				return statusName;
			}
			public String getTotalPrice() {
				return totalPrice;
			}
			
			public boolean isSendDelivery() {
				return sendDelivery;
			}
			public boolean isShowDelivery() {
				return showDelivery;
			}
			public void setAmount(int amount) {
				this.amount = amount;
			}
			public void setAmountFormat(String amountFormat) {
				this.amountFormat = amountFormat;
			}
			public void setName(String name) {
				this.name = name;
			}
			public void setOrderNo(String orderNo) {
				this.orderNo = orderNo;
			}
		}
		
	}
	/**
	 * One entry of the products list, with the same name and shop_id pair as
	 * CheckOrderExtras.ProductsEntity.
	 */
	public static  class ProductBean extends Entity{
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
