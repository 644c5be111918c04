/*
 * Collects delivery types from a JSON response: fromJson lets the base class read its part first,
 * then turns each object in the "data" array into a DeliveryType.
 */
package cn.dordator.shequadmin.bean.delivery;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryList extends ListEntityImpl<DeliveryType> {
	/**
	 * Filled by fromJson and returned as is by getList, so calling fromJson twice appends rather
	 * than replaces.
	 */
	public List<DeliveryType> types = new ArrayList<DeliveryType>();

	@Override
	public List<DeliveryType> getList() {
		return types;
	}

	@Override
	public void fromJson(JSONObject paramJSONObject) throws JSONException {
		super.fromJson(paramJSONObject);
		JSONArray arr = paramJSONObject.getJSONArray("data");
		for (int i = 0; i < arr.length(); i++) {
			Entity type = new DeliveryType();
			type.fromJson(arr.getJSONObject(i));
			types.add((DeliveryType) type);
		}
	}
}
