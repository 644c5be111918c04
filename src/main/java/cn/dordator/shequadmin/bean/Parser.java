/*
 * Turns server responses of the form {code, msg, data} into beans. parseResponse stores code and
 * then the data value typed as an array, an object or a string, with msg used as data when data is
 * absent. The fill methods treat any nonzero code as failure and throw HttpResponseResultException
 * with the code and the data text. Otherwise they pass object data to fromJson and array data to
 * fromJsonArray. A JSONException in these methods is rethrown as HttpResponseResultException with
 * code -1.
 */
package cn.dordator.shequadmin.bean;

import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.bean.userinfo.Verifycation;
import cn.dordator.shequadmin.bean.userinfo.VerifycationList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于将字符串转换成集合类和对象类
 * 
 */
public class Parser {

	public static CommonHttpPostResponse parseResponse(String jsonStr)
			throws JSONException {
		CommonHttpPostResponse res;
		res = new CommonHttpPostResponse();
		JSONObject jsonObject = new JSONObject(jsonStr);
		// code is required, so getInt throws JSONException when it is missing or not numeric.
		res.setCode(jsonObject.getInt("code"));
		// msg is stored as data first, so it remains only when data is absent. For example,
		// {"code":1,"msg":"x"} leaves data as "x".
		if (jsonObject.has("msg"))
			res.setData(jsonObject.getString("msg"));
		if (jsonObject.has("data")) {
			// The array branch is tried first and the object branch second, because each opt
			// getter returns null when the value has another type. Any remaining value falls to
			// the string branch.
			if (jsonObject.optJSONArray("data") != null) {
				res.setData(jsonObject.optJSONArray("data"));
			} else if (jsonObject.optJSONObject("data") != null) {
				res.setData(jsonObject.getJSONObject("data"));
			} else if (jsonObject.optString("data") != null) {
				res.setData(jsonObject.getString("data"));
			}
		}
		return res;
	}

	public static CommonHttpPostResponse parseResponse(JSONObject jsonObject)
			throws JSONException {
		CommonHttpPostResponse res;
		res = new CommonHttpPostResponse();
		res.setCode(jsonObject.getInt("code"));
		if (jsonObject.has("msg"))
			res.setData(jsonObject.getString("msg"));
		if (jsonObject.has("data")) {
			if (jsonObject.optJSONArray("data") != null) {
				res.setData(jsonObject.optJSONArray("data"));
			} else if (jsonObject.optJSONObject("data") != null) {
				res.setData(jsonObject.getJSONObject("data"));
			} else if (jsonObject.optString("data") != null) {
				res.setData(jsonObject.getString("data"));
			}
		}
		return res;
	}

	public static <T extends Entity> T fillFromString(T obj,
			String jsonString) throws HttpResponseResultException {
		try {
			CommonHttpPostResponse commonHttpPostResponse = parseResponse(jsonString);
			// Any nonzero code is an error, and its message is the data text. For
			// {"code":2,"msg":"denied"} the exception carries code 2 and "denied".
			if (commonHttpPostResponse.getCode() != 0) {
				throw new HttpResponseResultException(
						commonHttpPostResponse.getCode(),
						commonHttpPostResponse.getData().toString());
			}
			// Data of any other type, such as a plain string, leaves obj unchanged, and obj is
			// still returned.
			if (commonHttpPostResponse.getData() instanceof JSONObject)
				obj.fromJson((JSONObject) commonHttpPostResponse.getData());
			else if (commonHttpPostResponse.getData() instanceof JSONArray) {
				obj.fromJsonArray((JSONArray) commonHttpPostResponse.getData());
			}
			return obj;

		} catch (JSONException e) {
			throw new HttpResponseResultException(-1, e.getMessage());
		}

	}
	

	public static <T extends Entity> T fillFromObject(T obj,
			JSONObject jsObject) throws HttpResponseResultException {
		try {
			CommonHttpPostResponse commonHttpPostResponse = parseResponse(jsObject);
			if (commonHttpPostResponse.getCode() != 0) {
				throw new HttpResponseResultException(
						commonHttpPostResponse.getCode(),
						commonHttpPostResponse.getData().toString());
			}
			if (commonHttpPostResponse.getData() instanceof JSONObject)
				obj.fromJson((JSONObject) commonHttpPostResponse.getData());
			else if (commonHttpPostResponse.getData() instanceof JSONArray) {
				obj.fromJsonArray((JSONArray) commonHttpPostResponse.getData());
			}
			return obj;

		} catch (JSONException e) {
			throw new HttpResponseResultException(-1, e.getMessage());
		}

	}

	/**
	 * Expects data to be an object that holds the list's annotated fields, a data array of items
	 * and an extras object with totalPrice, price and products. Any missing key throws
	 * JSONException, which is reported as code -1.
	 */
	public static VerifycationList parseVerifycationList(final String jsonString)
			throws HttpResponseResultException {
		try {
			VerifycationList obj = new VerifycationList();
			List<Verifycation> items = new ArrayList<Verifycation>();
			CommonHttpPostResponse commonHttpPostResponse = parseResponse(jsonString);
			if (commonHttpPostResponse.getCode() != 0) {
				throw new HttpResponseResultException(
						commonHttpPostResponse.getCode(),
						commonHttpPostResponse.getData().toString());
			}
			JSONObject _data = ((JSONObject) commonHttpPostResponse.getData());
			obj = JsonToEntity.fillEntity(obj, _data);
			JSONArray jsonRecordeds = _data.getJSONArray("data");
			int i = 0;
			for (; i < jsonRecordeds.length(); i++) {
				JSONObject _item = jsonRecordeds.getJSONObject(i);
				items.add(JsonToEntity.fillEntity(new Verifycation(), _item));
			}
			obj.setItems(items);
			JSONObject extras = _data.getJSONObject("extras");
			obj.setTotalPrice(extras.getString("totalPrice"));
			obj.setToken(extras.getString("price"));
			JSONArray products = extras.getJSONArray("products");
			// A TreeMap orders its keys as strings. With the "-1" entry for 全部 and ids 3 and 12,
			// the order is "-1", "12", "3". A repeated id keeps the last name seen.
			Map<String, String> map = new TreeMap<String, String>();
			map.put("-1", "全部");
			for (i = 0; i < products.length(); i++) {
				map.put(products.getJSONObject(i).getInt("id") + "",
						products.getJSONObject(i).getString("name"));
			}
			obj.setMap(map);
			return obj;
		} catch (JSONException e) {
			throw new HttpResponseResultException(-1, e.getMessage());
		}
	}

}
