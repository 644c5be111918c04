/*
 * Carries the figures for a summary screen: order count, paid money and verify count, each for
 * today and in total. It also holds six has_* flags that say which kinds of orders apply. Each
 * field is tagged with its JSON key, and the accessors only read or write the fields, with no
 * conversion or checks.
 */
package cn.dordator.shequadmin.bean.cloud.order;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;

/**
 * 首页实体
 */
public class OrderHome extends Entity {

	/**
	 * Counts and money are kept as Strings, so any arithmetic or comparison needs the caller to
	 * parse them first. An unset field is null rather than zero.
	 */
	@EntityDescribe(name = "today_order_count")
	public String todayOrderCount;

	@EntityDescribe(name = "today_pay_money")
	public String todayPayMoney;

	@EntityDescribe(name = "today_verify_count")
	public String todayVerifyCount;

	@EntityDescribe(name = "total_order_count")
	public String totalOrderCount;

	@EntityDescribe(name = "total_pay_money")
	public String totalPayMoney;

	@EntityDescribe(name = "total_verify_count")
	public String totalVerifyCount;

	/**
	 * Booleans default to false, so each flag reads false until something sets it to true.
	 */
	@EntityDescribe(name = "has_shequ_order")
	public boolean hasShequOrder;
	
	@EntityDescribe(name = "has_weixin_order")
	public boolean hasWeixinOrder;

	@EntityDescribe(name = "has_diancan_order")
	public boolean hasDiancanOrder;
	
	@EntityDescribe(name = "has_dish_order")
	public boolean hasDishOrder;
	
	@EntityDescribe(name = "has_pt_order")
	public boolean hasPtOrder;
	
	@EntityDescribe(name = "has_street_order")
	public boolean hasStreetOrder;

	
	public void setHasDiancanOrder(boolean hasDiancanOrder) {
		this.hasDiancanOrder = hasDiancanOrder;
	}
	public void setHasDishOrder(boolean hasDishOrder) {
		this.hasDishOrder = hasDishOrder;
	}
	public void setHasPtOrder(boolean hasPtOrder) {
		this.hasPtOrder = hasPtOrder;
	}
	public void setHasShequOrder(boolean hasShequOrder) {
		this.hasShequOrder = hasShequOrder;
	}
	public void setHasStreetOrder(boolean hasStreetOrder) {
		this.hasStreetOrder = hasStreetOrder;
	}
	public void setHasWeixinOrder(boolean hasWeixinOrder) {
		this.hasWeixinOrder = hasWeixinOrder;
	}
	public void setTodayOrderCount(String todayOrderCount) {
		this.todayOrderCount = todayOrderCount;
	}
	public void setTodayPayMoney(String todayPayMoney) {
		this.todayPayMoney = todayPayMoney;
	}
	public void setTodayVerifyCount(String todayVerifyCount) {
		this.todayVerifyCount = todayVerifyCount;
	}
	public void setTotalOrderCount(String totalOrderCount) {
		this.totalOrderCount = totalOrderCount;
	}
	public void setTotalPayMoney(String totalPayMoney) {
		this.totalPayMoney = totalPayMoney;
	}
	public void setTotalVerifyCount(String totalVerifyCount) {
		this.totalVerifyCount = totalVerifyCount;
	}
	public String getTodayOrderCount() {
		return todayOrderCount;
	}
	public String getTodayPayMoney() {
		return todayPayMoney;
	}
	public String getTodayVerifyCount() {
		return todayVerifyCount;
	}
	public String getTotalOrderCount() {
		return totalOrderCount;
	}
	public String getTotalPayMoney() {
		return totalPayMoney;
	}
	public String getTotalVerifyCount() {
		return totalVerifyCount;
	}
	/**
	 * The boolean getters put the is prefix before the whole field name, which gives names such as
	 * isHasDishOrder.
	 */
	public boolean isHasDiancanOrder() {
		return hasDiancanOrder;
	}
	public boolean isHasDishOrder() {
		return hasDishOrder;
	}
	public boolean isHasPtOrder() {
		return hasPtOrder;
	}
	public boolean isHasShequOrder() {
		return hasShequOrder;
	}
	public boolean isHasStreetOrder() {
		return hasStreetOrder;
	}
	public boolean isHasWeixinOrder() {
		return hasWeixinOrder;
	}

}
