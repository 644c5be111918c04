/*
 * Parses a distribution response into a list of DistributionEntity rows plus an optional
 * DistributionExtras totals object. fromJson first lets the parent parse the whole object. It then
 * rebuilds entities from the "data" array and, only when an "extras" key is present, replaces
 * extras with a freshly parsed instance. getList exposes the rows and getExtras the totals.
 */
package cn.dordator.shequadmin.bean.cloud.distribution;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DistributionList extends
		ListEntityImpl<DistributionList.DistributionEntity> {
	public List<DistributionEntity> entities;
	public DistributionExtras extras;

	@Override
	public List<DistributionEntity> getList() {
		return entities;
	}

	@Override
	public void fromJson(JSONObject json) throws JSONException {

		super.fromJson(json);
		if (entities == null) {
			entities = new ArrayList<DistributionList.DistributionEntity>();
		}
		// Clearing before filling makes each fromJson call replace the previous rows instead of
		// appending to them.
		entities.clear();
		// A missing "data" key makes getJSONArray throw JSONException, which leaves entities empty
		// because of the clear above.
		JSONArray data = json.getJSONArray("data");
		if (data != null) {
			for (int i = 0; i < data.length(); i++) {
				Entity entity = new DistributionEntity();
				entity.fromJson(data.getJSONObject(i));

				entities.add((DistributionEntity) entity);
			}

		}
		// Without an "extras" key, the extras from an earlier call are kept; on a first parse the
		// field stays null.
		if (json.has("extras")) {
			extras = new DistributionExtras();
			JSONObject extrasJson = json.getJSONObject("extras");
			extras.fromJson(extrasJson);
		}
	}

	/**
	 * One distributor row; the amounts and prices are kept as the strings received.
	 */
	public static class DistributionEntity extends Entity {

		@EntityDescribe(name = "name")
		public String name;
		@EntityDescribe(name = "phone")
		public String phone;
		@EntityDescribe(name = "order_amount")
		public String orderAmount;
		@EntityDescribe(name = "total_price")
		public String totalPrice;
		@EntityDescribe(name = "extract_price")
		public String extractPrice;
		@EntityDescribe(name = "nick_name")
		public String nickName;

		public String getName() {
			return name;
		}

		public String getExtractPrice() {
			return extractPrice;
		}

		public String getNickName() {
			return nickName;
		}

		public String getOrderAmount() {
			return orderAmount;
		}

		public String getPhone() {
			return phone;
		}

		public String getTotalPrice() {
			return totalPrice;
		}

		public void setExtractPrice(String extractoPrice) {
			this.extractPrice = extractoPrice;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public void setOrderAmount(String orderAmount) {
			this.orderAmount = orderAmount;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public void setTotalPrice(String totalPrice) {
			this.totalPrice = totalPrice;
		}

	}

	/**
	 * Returns null until a response containing an "extras" key has been parsed.
	 */
	public DistributionExtras getExtras() {
		return extras;
	}

	public void setExtras(DistributionExtras extras) {
		this.extras = extras;
	}

}
