/*
 * Holds the totals block of a distribution response, read by Entity.fromJson from the keys in the
 * EntityDescribe annotations. DistributionList fills it from the response's "extras" object, and
 * all three totals are kept as strings.
 */
package cn.dordator.shequadmin.bean.cloud.distribution;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;

public class DistributionExtras extends Entity {

	@EntityDescribe(name = "total_order_count")
	public String totalOrderCount;
	/**
	 * The two price totals are marked needOpt = true while the order count is not, so the
	 * annotation-driven parser treats them differently.
	 */
	@EntityDescribe(name = "total_set_price", needOpt = true)
	public String totalSetPrice;
	@EntityDescribe(name = "total_price", needOpt = true)
	public String totalPrice;

	public String getTotalSetPrice() {
		return totalSetPrice;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public String getTotalOrderCount() {
		return totalOrderCount;
	}

	public void setTotalSetPrice(String totalSetPrice) {
		this.totalSetPrice = totalSetPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public void setTotalOrderCount(String totalOrderCount) {
		this.totalOrderCount = totalOrderCount;
	}
}
