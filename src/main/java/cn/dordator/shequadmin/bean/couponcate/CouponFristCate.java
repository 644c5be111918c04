/*
 * Parses one top-level coupon category from a JSON object: its name, its id and an optional
 * "children" array, each element of which becomes a CouponSecondCate through that class's parse.
 */
package cn.dordator.shequadmin.bean.couponcate;

import cn.dordator.shequadmin.bean.BaseBean;
import cn.dordator.shequadmin.bean.ListBaseBean;
import cn.dordator.shequadmin.bean.error.NetRequestException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponFristCate extends ListBaseBean<CouponFristCate, BaseBean> {
	public ArrayList<CouponSecondCate> secondCates;
	public String name;

	public ArrayList<CouponSecondCate> getSecondCates() {
		return secondCates;
	}

	@Override
	public CouponFristCate parse(JSONObject json) throws NetRequestException,
			JSONException {
		name = json.optString("name");
		id = json.optInt("id");
		// optJSONArray yields null when "children" is missing or is not an array, so a category
		// without children keeps secondCates unchanged rather than getting an empty list.
		JSONArray arrays = json.optJSONArray("children");
		if (arrays != null) {
			secondCates = new ArrayList<CouponSecondCate>();
				for (int j = 0; j < arrays.length(); j++) {
					CouponSecondCate cate = new CouponSecondCate();
					cate.parse(arrays.optJSONObject(j));
					secondCates.add(cate);
				}
		}
		return this;
	}

	public void setSecondCates(ArrayList<CouponSecondCate> secondCates) {
		this.secondCates = secondCates;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}
}
