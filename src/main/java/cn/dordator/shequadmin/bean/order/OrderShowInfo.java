/*
 * Holds a titled block of display rows with an optional copy value. loadFromJson reads the scalar
 * keys, then rebuilds the row list from the "list" array by passing each element to
 * ListInfo.fromJson.
 */
package cn.dordator.shequadmin.bean.order;

import cn.dordator.shequadmin.bean.Entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderShowInfo extends Entity {

	public String title;
	/**
	 * A boxed Boolean, but loadFromJson always stores a non-null value, because optBoolean falls
	 * back to false.
	 */
	public Boolean isCopy;
	public String copyData;
	public List<ListInfo> list;

	public String getCopyData() {
		return copyData;
	}

	public List<ListInfo> getList() {
		return list;
	}

	public Boolean getCopy() {
		return isCopy;
	}

	public String getTitle() {
		return title;
	}

	public void loadFromJson(JSONObject json) throws JSONException {
		this.setTitle(json.optString("title"));
		this.setCopy(json.optBoolean("is_copy"));
		this.setCopyData(json.optString("copy_data"));
		if (list == null) {
			list = new ArrayList<ListInfo>();
		}
		// The existing list object is cleared and reused, not replaced, so a list obtained earlier
		// from getList is emptied and refilled in place.
		list.clear();
		if (json.has("list")) {
			// has only checks that the key is present. If "list" exists but is not an array,
			// getJSONArray throws JSONException after the old rows have already been cleared.
			JSONArray listJson = json.getJSONArray("list");
			if (listJson != null && listJson.length() > 0) {
				for (int i = 0; i < listJson.length(); i++) {
					ListInfo listInfo = new ListInfo();
					listInfo.fromJson(listJson.getJSONObject(i));
					list.add(listInfo);
				}
			}
		}
		this.setList(list);

	}

	public void setCopyData(String copyData) {
		this.copyData = copyData;
	}

	public void setList(List<ListInfo> list) {
		this.list = list;
	}

	public void setCopy(Boolean isCopy) {
		this.isCopy = isCopy;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
