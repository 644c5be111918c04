/*
 * Turns a JSON response whose "data" array holds cash records into DistributionCash entities.
 * fromJson first runs the parent's parsing on the whole object. It then builds one entity per
 * array element and appends it to cashList, which getList returns. Field values come from the keys
 * named in each EntityDescribe annotation.
 */
package cn.dordator.shequadmin.bean.cloud.distribution;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DistributionCashList extends
		ListEntityImpl<DistributionCashList.DistributionCash> {

	/**
	 * Created at construction and never cleared, so getList is never null and a second fromJson
	 * call adds to the earlier records.
	 */
	public ArrayList<DistributionCash> cashList = new ArrayList<DistributionCash>();

	@Override
	public List<DistributionCashList.DistributionCash> getList() {
		return cashList;
	}

	@Override
	public void fromJson(JSONObject json) throws JSONException {
		super.fromJson(json);
		// If "data" is missing or not an array, org.json's getJSONArray throws JSONException to
		// the caller instead of returning null.
		JSONArray array = json.getJSONArray("data");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				Entity entity = new DistributionCash();
				entity.fromJson(array.getJSONObject(i));
				cashList.add((DistributionCash) entity);
			}

		}
	}

	/**
	 * One cash record; price and created_at are typed as strings, is_audit as an int and
	 * transfer_balance as a boolean.
	 */
	public static class DistributionCash extends Entity {

		@EntityDescribe(name = "is_audit")
		public int isAudit;
		@EntityDescribe(name = "name")
		public String name;
		@EntityDescribe(name = "phone")
		public String phone;
		@EntityDescribe(name = "created_at")
		public String createdAt;
		@EntityDescribe(name = "price")
		public String price;
		@EntityDescribe(name = "status_name")
		public String statusName;
		@EntityDescribe(name = "transfer_balance")
		public boolean transferBalance;

		public String getName() {
			return name;
		}

		public String getCreatedAt() {
			return createdAt;
		}

		public int getIsAudit() {
			return isAudit;
		}

		public String getPhone() {
			return phone;
		}

		public String getPrice() {
			return price;
		}

		public String getStatusName() {
			return statusName;
		}

		public boolean isTransferBalance() {
			return transferBalance;
		}

		public void setCreatedAt(String createdAt) {
			this.createdAt = createdAt;
		}

		public void setIsAudit(int isAudit) {
			this.isAudit = isAudit;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public void setStatusName(String statusName) {
			this.statusName = statusName;
		}

		public void setTransferBalance(boolean transferBalance) {
			this.transferBalance = transferBalance;
		}
	}
}
