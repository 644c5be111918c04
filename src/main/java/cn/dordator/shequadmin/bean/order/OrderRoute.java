/*
 * Holds an order route entry: a status string, a time string and a list of text lines. The static
 * fromJsonObject builds it with opt reads, so a missing status or time becomes an empty string.
 */
package cn.dordator.shequadmin.bean.order;

import cn.dordator.shequadmin.bean.Entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderRoute extends Entity {
	public String status;
	public String time;
	public ArrayList<String> texts;

	public static OrderRoute fromJsonObject(JSONObject json) throws JSONException {
		OrderRoute orderRoute = new OrderRoute();
		orderRoute.setStatus(json.optString("status"));
		orderRoute.setTime(json.optString("time"));
		JSONArray optJSONArray = json.optJSONArray("text");
		// texts is always set to a non-null list, which is empty when "text" is missing or not an
		// array, so callers can iterate it without a null check.
		ArrayList<String> list = new ArrayList<String>();
		if (optJSONArray != null) {
			for (int i = 0; i < optJSONArray.length(); i++) {
				// Lines keep the array order; for example, a two-element "text" array gives a
				// texts list of size 2.
				list.add(optJSONArray.getString(i));
			}
		}
		orderRoute.setTexts(list);
		return orderRoute;
	}

	public String getStatus() {
		return status;
	}

	public ArrayList<String> getTexts() {
		return texts;
	}

	public String getTime() {
		return time;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTexts(ArrayList<String> texts) {
		this.texts = texts;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
