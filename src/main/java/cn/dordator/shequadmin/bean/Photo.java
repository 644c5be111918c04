/*
 * Photo bean that parses its fields one by one from a JSON object with opt getters, so absent keys
 * give 0 or an empty string. toJson returns null.
 */
package cn.dordator.shequadmin.bean;

import cn.dordator.shequadmin.bean.error.NetRequestException;

import org.json.JSONObject;

public class Photo extends BaseBean<Photo> {

	public int uid;
	public String pic;
	public String createdAt;
	public String nickName;

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public String getNickName() {
		return nickName;
	}

	public String getPic() {
		return pic;
	}

	public int getUid() {
		return uid;
	}

	@Override
	public Photo parse(JSONObject jsonObject) throws NetRequestException {

		// Each call overwrites all five fields, including the inherited id, and returns this, so
		// one instance can be parsed again and reused.
		id = jsonObject.optInt("id");
		uid = jsonObject.optInt("uid");
		pic = jsonObject.optString("pic");
		createdAt = jsonObject.optString("createdAt");
		nickName = jsonObject.optString("nickName");
		return this;

	}

	@Override
	public JSONObject toJson() {
		return null;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

}
