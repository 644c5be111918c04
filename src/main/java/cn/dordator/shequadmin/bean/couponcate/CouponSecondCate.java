/*
 * Holds one second-level coupon category, read by parse from a JSON object's "name" and "id" keys.
 */
package cn.dordator.shequadmin.bean.couponcate;

import cn.dordator.shequadmin.bean.BaseBean;
import cn.dordator.shequadmin.bean.error.NetRequestException;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponSecondCate extends BaseBean<CouponSecondCate> {

	public String name;

	public String getName() {
		return name;
	}

	@Override
	public CouponSecondCate parse(JSONObject json) throws NetRequestException,
			JSONException {
		// Missing keys fall back to an empty string and 0 rather than throwing.
		name = json.optString("name");
		id = json.optInt("id");
		return this;
	}

	public void setName(String name) {
		this.name = name;
	}

	

	@Override
	public JSONObject toJson() {
		return null;
	}

}
