/*
 * Builds a list of HomeTypeEntity records from a JSON array. fromJsonArray lets the superclass
 * handle the array first, then turns each element into an entry and appends it to homeTypes, which
 * getList returns directly. Each entry holds name, type, ico, icon and sub_name strings plus nums
 * and refund_num counts.
 */
package cn.dordator.shequadmin.bean.cloud.homelist;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudHomeList extends ListEntityImpl<CloudHomeList.HomeTypeEntity> {
	/**
	 * Has no EntityDescribe tag, so only fromJsonArray below fills it; it starts empty, so getList
	 * returns an empty list rather than null before parsing.
	 */
	public ArrayList<HomeTypeEntity> homeTypes = new ArrayList<HomeTypeEntity>();

	@Override
	public List<HomeTypeEntity> getList() {
		return homeTypes;
	}

	public static class HomeTypeEntity extends Entity {
		@EntityDescribe(name = "name")
		public String name;
		@EntityDescribe(name = "type")
		public String type;
		@EntityDescribe(name = "ico")
		public String ico;
		@EntityDescribe(name = "sub_name")
		public String subName;
		@EntityDescribe(name = "icon")
		public String icon;
		/**
		 * The key is nums, plural, while the field and its accessors use num.
		 */
		@EntityDescribe(name = "nums")
		public int num;
		@EntityDescribe(name = "refund_num")
		public int refundNum;

		public void setType(String type) {
			this.type = type;
		}

		public String getName() {
			return name;
		}

		public String getIco() {
			return ico;
		}

		public String getIcon() {
			return icon;
		}
		public int getRefundNum() {
			return refundNum;
		}

		public int getNum() {
			return num;
		}

		public String getSubName() {
			return subName;
		}

		public String getType() {
			return type;
		}

		public void setIco(String ico) {
			this.ico = ico;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setRefundNum(int refundNum) {
			this.refundNum = refundNum;
		}
		public void setNum(int num) {
			this.num = num;
		}

		public void setSubName(String subName) {
			this.subName = subName;
		}
	}

	@Override
	public void fromJsonArray(JSONArray jsonArray) throws JSONException {
		// Runs before the loop, so the superclass handles the array first.
		super.fromJsonArray(jsonArray);
		// A null array adds nothing. homeTypes is not cleared in either case, so a second call
		// appends after the first: two calls with three objects each leave six entries.
		if (null != jsonArray) {
			for (int i = 0; i < jsonArray.length(); i++) {
				// getJSONObject throws JSONException if an element is not an object, and entries
				// parsed before it stay in the list.
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				HomeTypeEntity bean = new HomeTypeEntity();
				bean.fromJson(jsonObject);
				homeTypes.add(bean);
			}
		}
	}
}
