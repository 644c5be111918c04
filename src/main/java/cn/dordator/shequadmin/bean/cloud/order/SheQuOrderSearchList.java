/*
 * Holds search results as a flat list of SheQuOrderList.SheQuOrderSection.SheQuOrder rows under
 * "data", with no section grouping, plus a top-level order count and total.
 */
package cn.dordator.shequadmin.bean.cloud.order;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.List;

public class SheQuOrderSearchList extends ListEntityImpl<SheQuOrderList.SheQuOrderSection.SheQuOrder> {
	
	@EntityDescribe(name = "order_amount")
	public int orderAmount;
	/**
	 * A String, matching the type of total_price on each SheQuOrder row.
	 */
	@EntityDescribe(name = "total_price")
	public String totalPrice;
	@EntityDescribe(name = "data")
	public List<SheQuOrderList.SheQuOrderSection.SheQuOrder> orders;
	/**
	 * Extras repeats the total_price and order_amount keys one level down. getOrderAmount and
	 * getTotalPrice return the top-level fields, not these, so the two copies can hold different
	 * values.
	 */
	@EntityDescribe(name = "extras")
	public Extras extras;
	
	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	@Override
	public List<SheQuOrderList.SheQuOrderSection.SheQuOrder> getList() {
		return orders;
	}
	

	public Extras getExtras() {
		return extras;
	}

	public int getOrderAmount() {
		return orderAmount;
	}

	public String getTotalPrice() {
		return totalPrice;
	}
	

	public void setExtras(Extras extras) {
		this.extras = extras;
	}

	public void setOrderAmount(int orderAmount) {
		this.orderAmount = orderAmount;
	}



	public static class Extras extends Entity {
		@EntityDescribe(name = "total_price")
		public String totalPrice;
		@EntityDescribe(name = "order_amount")
		public int orderAmount;

		public int getOrderAmount() {
			return orderAmount;
		}

		public String getTotalPrice() {
			return totalPrice;
		}

		public void setOrderAmount(int orderAmount) {
			this.orderAmount = orderAmount;
		}

		public void setTotalPrice(String totalPrice) {
			this.totalPrice = totalPrice;
		}
	}

}
