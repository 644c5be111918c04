/*
 * Builds a two-level coupon category tree from a JSON array. parseCates turns each array element
 * into a CouponFristCate, and that class's own parse fills in its CouponSecondCate children. The
 * result is held in cates and read through getCates.
 */
package cn.dordator.shequadmin.bean.couponcate;

import cn.dordator.shequadmin.bean.BaseBean;
import cn.dordator.shequadmin.bean.ListBaseBean;
import cn.dordator.shequadmin.bean.error.NetRequestException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponCateList extends ListBaseBean<CouponCateList, BaseBean> {
	public ArrayList<CouponFristCate> cates;

	public ArrayList<CouponFristCate> getCates() {
		return cates;
	}

	public CouponCateList parseCates(JSONArray array)
			throws NetRequestException, JSONException {
		// A null array leaves cates as it was, and the method still returns this.
		if (array != null) {
			cates = new ArrayList<CouponFristCate>();

			for (int j = 0; j < array.length(); j++) {
				CouponFristCate cate = new CouponFristCate();
				cate.parse(array.optJSONObject(j));
				cates.add(cate);
			}
		}
		return this;
	}

	public void setCates(ArrayList<CouponFristCate> cates) {
		this.cates = cates;
	}

	@Override
	public CouponCateList parse(JSONObject json) throws NetRequestException,
			JSONException {
		return null;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}
	
}
