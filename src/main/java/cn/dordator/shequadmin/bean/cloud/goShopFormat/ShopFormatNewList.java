/*
 * Declares a shop-format response for the annotation-driven ListEntityImpl from the beanUpdate
 * package, so no parsing code is written here. Each annotated field names the JSON key its value
 * is read from. getEntities returns the rows read from "data", and getFilterItems returns the
 * filter menu entries.
 */
package cn.dordator.shequadmin.bean.cloud.goShopFormat;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.cloud.FilterMenuItem;
import cn.dordator.shequadmin.beanUpdate.ListEntityImpl;

import java.util.List;

public class ShopFormatNewList extends
		ListEntityImpl<ShopFormatNewList.ShopFormatNew> {

	@EntityDescribe(name = "data")
	public List<ShopFormatNew> items;
	/**
	 * Unlike items, this field names an outer object, "extras", in addition to its key "query".
	 */
	@EntityDescribe(name = "query", outDataName = "extras")
	public List<FilterMenuItem> filterItems;

	@Override
	public List<ShopFormatNew> getEntities() {
		return items;
	}

	public List<FilterMenuItem> getFilterItems() {
		return filterItems;
	}

	/**
	 * Carries the same fields as ShopFormatList.ShopFormat, plus an int cash_type.
	 */
	public static class ShopFormatNew extends Entity {
		@EntityDescribe(name = "name")
		public String name;
		@EntityDescribe(name = "time")
		public String time;
		@EntityDescribe(name = "status")
		public int status;
		@EntityDescribe(name = "sort")
		public String sort;
		@EntityDescribe(name = "status_name")
		public String statusName;
		@EntityDescribe(name = "cash_type")
		public int cashType;

		public String getName() {
			return name;
		}

		public int getCashType() {
			return cashType;
		}

		public String getSort() {
			return sort;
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

		public void setCashType(int cashType) {
			this.cashType = cashType;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setSort(String sort) {
			this.sort = sort;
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
	}

}
