/*
 * Parses a shop-format response into ShopFormat rows and two ordered id-to-name tables for shops
 * and statuses taken from "extras". fromJson resets its state on each call. It rebuilds formats
 * from the "data" array, blanks both first-id fields, then clears and refills both maps. The first
 * ids give callers a default shop and status without walking the maps.
 */
package cn.dordator.shequadmin.bean.cloud.goShopFormat;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopFormatList extends
		ListEntityImpl<ShopFormatList.ShopFormat> {

	public List<ShopFormat> formats;
	/**
	 * Empty string, not null, after a fromJson call in which "extras" or its "shops" array is
	 * absent or empty.
	 */
	public String firstShopId;
	public String firstStatusId;
	/**
	 * A LinkedHashMap keeps the array order for iteration; a duplicate id keeps its first position
	 * but takes the later name.
	 */
	public Map<String, String> shopNames;
	public Map<String, String> statusNames;

	@Override
	public List<ShopFormat> getList() {
		return formats;
	}

	@Override
	public void fromJson(JSONObject json) throws JSONException {
		super.fromJson(json);
		if (this.formats == null) {
			formats = new ArrayList<ShopFormatList.ShopFormat>();
		}
		formats.clear();
		// If "data" is missing, getJSONArray throws here, after formats is cleared but before the
		// tables below are reset, so the tables keep the previous call's values.
		JSONArray data = json.getJSONArray("data");
		if (data != null) {
			for (int i = 0; i < data.length(); i++) {
				Entity entity = new ShopFormat();
				entity.fromJson(data.getJSONObject(i));
				formats.add((ShopFormat) entity);
			}
		}
		firstShopId = "";
		firstStatusId = "";
		if (shopNames == null) {
			shopNames = new LinkedHashMap<String, String>();
		}
		shopNames.clear();
		if (statusNames == null) {
			statusNames = new LinkedHashMap<String, String>();
		}
		statusNames.clear();

		// optJSONObject returns null for a missing or non-object "extras", so the tables then stay
		// empty instead of the parse throwing.
		JSONObject extras = json.optJSONObject("extras");
		if (extras != null) {
			JSONArray shops = extras.optJSONArray("shops");
			if (shops != null) {
				for (int j = 0; j < shops.length(); j++) {
					JSONObject shop = shops.getJSONObject(j);
					// getString throws if an element lacks "id" or "name", which aborts the rest
					// of the parse with the tables partly filled.
					shopNames.put(shop.getString("id"), shop.getString("name"));
					// Example: shops [{id "7", name "A"}, {id "9", name "B"}] gives firstShopId
					// "7" and shopNames {7=A, 9=B}.
					if (j == 0) {
						firstShopId = shop.getString("id");
					}
				}
			}
			JSONArray status = extras.optJSONArray("status");
			if (status != null) {
				for (int j = 0; j < status.length(); j++) {
					JSONObject st = status.getJSONObject(j);
					statusNames.put(st.getString("id"), st.getString("name"));
					if (j == 0) {
						firstStatusId = st.getString("id");
					}
				}
			}
		}

	}

	public String getFirstShopId() {
		return firstShopId;
	}

	public String getFirstStatusId() {
		return firstStatusId;
	}

	public Map<String, String> getShopNames() {
		return shopNames;
	}

	public Map<String, String> getStatusNames() {
		return statusNames;
	}

	/**
	 * One format row; status is an int code, and its display text comes separately from
	 * status_name.
	 */
	public static class ShopFormat extends Entity {
		@EntityDescribe(name = "name")
		public String name;
		@EntityDescribe(name = "time")
		public String time;
		@EntityDescribe(name = "status")
		public int status;
		@EntityDescribe(name = "sort")
		public String sort;
		@EntityDescribe(name = "status_name")
		public String statusName;

		public String getName() {
			return name;
		}

		public String getSort() {
			return sort;
		}

		public int getStatus() {
			return status;
		}

		public String getStatusName() {
			return statusName;
		}

		public String getTime() {
			return time;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setSort(String sort) {
			this.sort = sort;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public void setStatusName(String statusName) {
			this.statusName = statusName;
		}

		public void setTime(String time) {
			this.time = time;
		}
	}

}
