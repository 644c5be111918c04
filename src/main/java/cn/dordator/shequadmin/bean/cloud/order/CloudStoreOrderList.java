package cn.dordator.shequadmin.bean.cloud.order;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.cloud.FilterMenuItem;
import cn.dordator.shequadmin.beanUpdate.ListEntityImpl;

import java.util.List;

/**
 * Store order list. Unlike the other lists here, it extends the beanUpdate ListEntityImpl and
 * exposes its rows through getEntities.
 */
public class CloudStoreOrderList extends ListEntityImpl<CloudStoreOrderList.CloudStoreOrder> {
	/**
	 * The totals and the filter menu are tagged with outDataName "extras", while the order rows
	 * under "data" are not. These are list-wide figures, separate from each order's own
	 * totalPrice.
	 */
	@EntityDescribe(name = "order_amount", outDataName = "extras")
	public int orderAmount;
	@EntityDescribe(name = "total_price", outDataName = "extras")
	public double totalPrice;
	@EntityDescribe(name = "pay_money", outDataName = "extras")
	public double payMoney;
	/**
	 * This field has no setter, and neither does filterMenuItems. Both are filled by
	 * annotation-driven parsing or by direct field access.
	 */
	@EntityDescribe(name = "data")
	public List<CloudStoreOrder> orders;
	@EntityDescribe(name = "query", outDataName = "extras")
	public List<FilterMenuItem> filterMenuItems;

	public double getTotalPrice() {
		return totalPrice;
	}

	public void setOrderAmount(int orderAmount) {
		this.orderAmount = orderAmount;
	}

	public void setPayMoney(double payMoney) {
		this.payMoney = payMoney;
	}

	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	@Override
	public List<CloudStoreOrder> getEntities() {
		return orders;
	}

	public List<FilterMenuItem> getFilterMenuItems() {
		return filterMenuItems;
	}

	public int getOrderAmount() {
		return orderAmount;
	}

	public double getPayMoney() {
		return payMoney;
	}

	/**
	 * One store order row. Money is held as double here, while SheQuOrderList keeps total_price as
	 * a String, so convert when moving values between them.
	 */
	public static class CloudStoreOrder extends Entity {
		@EntityDescribe(name = "shop_id")
		public int shopId;
		@EntityDescribe(name = "no")
		public String orderNo;
		@EntityDescribe(name = "code")
		public String code;
		@EntityDescribe(name = "name")
		public String name;
		/**
		 * total_price and price are distinct keys kept in separate fields. Neither is derived from
		 * the other in this class.
		 */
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
		@EntityDescribe(name = "status_name")
		public String statusName;
		
		/**
		 * @param phone
		 *            The phone to set
		 */
		public void setPhone(String phone) {
			this.phone = phone;
		}

		/**
		 * @param code
		 *            The code to set
		 */
		public void setCode(String code) {
			this.code = code;
		}

		/**
		 * @param statusName
		 *            The statusName to set
		 */
		public void setStatusName(String statusName) {
			this.statusName = statusName;
		}

		/**
		 * @param price
		 *            The price to set
		 */
		public void setPrice(double price) {
			this.price = price;
		}

		/**
		 * @param name
		 *            The name to set
		 */
		public void setName(String name) {
			this.name = name;
		}

		/**
		 * @param nickname
		 *            The nickname to set
		 */
		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		/**
		 * @param orderNo
		 *            The orderNo to set
		 */
		public void setOrderNo(String orderNo) {
			this.orderNo = orderNo;
		}

		/**
		 * @param shopId
		 *            The shop_id to set
		 */
		public void setShopId(int shopId) {
			this.shopId = shopId;
		}

		/**
		 * @param time
		 *            The time to set
		 */
		public void setTime(String time) {
			this.time = time;
		}

		/**
		 * @param totalPrice
		 *            The totalPrice to set
		 */
		public void setTotalPrice(double totalPrice) {
			this.totalPrice = totalPrice;
		}

		/**
		 * @return The Name
		 */
		public String getName() {
			return name;
		}

		/**
		 * @return The Code
		 */
		public String getCode() {
			return code;
		}

		/**
		 * @return The Nickname
		 */
		public String getNickname() {
			return nickname;
		}

		/**
		 * @return The orderNo
		 */
		public String getOrderNo() {
			return orderNo;
		}

		/**
		 * @return The phone
		 */
		public String getPhone() {
			return phone;
		}

		/**
		 * @return The price
		 */
		public double getPrice() {
			return price;
		}

		/**
		 * @return The shopId
		 */
		public int getShopId() {
			return shopId;
		}

		/**
		 * @return The statusName
		 */
		public String getStatusName() {
			return statusName;
		}

		/**
		 * @return The time
		 */
		public String getTime() {
			return time;
		}

		/**
		 * @return The totalPrice
		 */
		public double getTotalPrice() {
			return totalPrice;
		}

	}
}
