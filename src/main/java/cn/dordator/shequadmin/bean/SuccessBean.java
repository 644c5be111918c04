/*
 * Bean for requests whose only result is success. parse runs checkResponse on the response and
 * returns itself, and toJson returns null.
 */
package cn.dordator.shequadmin.bean;

import cn.dordator.shequadmin.bean.error.NetRequestException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求全部成功的实体类
 * 
 */
public class SuccessBean extends BaseBean<SuccessBean> {

	@Override
	public SuccessBean parse(JSONObject jsonObject)
			throws NetRequestException, JSONException {
		checkResponse(jsonObject);
		return this;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

}
