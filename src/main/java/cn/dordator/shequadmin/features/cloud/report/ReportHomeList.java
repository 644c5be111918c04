/*
 * Holds one parsed page of report home entries: fromJsonArray turns each object in the array into
 * a ReportHome and appends it to items, and getList hands that list to the list fragment and its
 * adapter.
 */
package cn.dordator.shequadmin.features.cloud.report;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ReportHomeList extends ListEntityImpl<ReportHomeList.ReportHome> {
	/**
	 * getList returns this same list, so the caller works on it directly.
	 */
	public ArrayList<ReportHome> items = new ArrayList<>();

	@Override
	public List<ReportHome> getList() {
		return items;
	}

	public static class ReportHome extends Entity {

		/**
		 * Each annotation gives the JSON key for its field; key, for example, decides the page
		 * ReportHomeFragment opens on a tap.
		 */
		@EntityDescribe(name = "data")
		public String data;
		@EntityDescribe(name = "color")
		public String color;
		@EntityDescribe(name = "key")
		public String key;
		@EntityDescribe(name = "has_permission")
		public boolean hasPermission;
		@EntityDescribe(name = "name")
		public String name;
		@EntityDescribe(name = "top_name")
		public String topName;


		public String getName() {
			return name;
		}

		public String getColor() {
			return color;
		}

		public String getData() {
			return data;
		}

		public String getKey() {
			return key;
		}

		public String getTopName() {
			return topName;
		}

		public boolean isHasPermission() {
			return hasPermission;
		}

		public void setColor(String color) {
			this.color = color;
		}

		public void setData(String data) {
			this.data = data;
		}

		public void setHasPermission(boolean hasPermission) {
			this.hasPermission = hasPermission;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setTopName(String topName) {
			this.topName = topName;
		}
	}

	@Override
	public void fromJsonArray(JSONArray responseData) throws JSONException {
		// Entries are appended and never cleared, so a second call on the same instance adds a
		// second copy of every entry.
		super.fromJsonArray(responseData);
		// A null array leaves items empty instead of throwing.
		if (null != responseData) {
			for (int i = 0; i < responseData.length(); i++) {
				ReportHome item = new ReportHome();
				// getJSONObject throws JSONException when an element is not an object, which ends
				// the loop with the earlier entries already added.
				item.fromJson(responseData.getJSONObject(i));
				items.add(item);
			}
		}
	}

}
