/*
 * Parses a message list response: fromJson lets the parent fill its common fields, then rebuilds
 * the messages list from the "data" array. Each array element is parsed into a Message through
 * that class's own fromJson. getList exposes the same list instance that the parse filled.
 */
package cn.dordator.shequadmin.features.cloud.myshop.bean;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMessageList extends ListEntityImpl<MyMessageList.Message> {

	/**
	 * The list is created on the first parse and reused afterwards; it is null until fromJson
	 * runs.
	 */
	public List<Message> messages;

	@Override
	public List<Message> getList() {
		return messages;
	}

	@Override
	public void fromJson(JSONObject json) throws JSONException {
		JSONArray array = null;
		// The parent parses the shared response fields before the list is rebuilt.
		super.fromJson(json);
		if (messages == null) {
			messages = new ArrayList<Message>();
		}

		// Clearing first makes a repeated parse replace the entries instead of appending to them.
		messages.clear();
		// If "data" is missing or is not an array, org.json's getJSONArray throws a JSONException
		// that propagates to the caller.
		array = json.getJSONArray("data");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				Message temp = new Message();
				// Each element goes through Message's fromJson, inherited from Entity, so the
				// fields are filled according to their EntityDescribe keys.
				temp.fromJson(array.getJSONObject(i));
				messages.add(temp);
			}
		}

	}

	/**
	 * One message row. sourceName is read from the key "scource_name" spelled exactly as written,
	 * so the key must not be changed to match the field name.
	 */
	public static class Message extends Entity {
		@EntityDescribe(name = "name")
		public String name;

		@EntityDescribe(name = "start_at")
		public String startAt;

		@EntityDescribe(name = "link")
		public String link;

		@EntityDescribe(name = "scource_name")
		public String sourceName;

		@EntityDescribe(name = "is_read")
		public boolean isRead;

		@EntityDescribe(name = "content")
		public String content;

		public String getName() {
			return name;
		}

		public String getContent() {
			return content;
		}

		public String getStartAt() {
			return startAt;
		}

		public String getLink() {
			return link;
		}

		public String getSourceName() {
			return sourceName;
		}

		public boolean isRead() {
			return isRead;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public void setStartAt(String startAt) {
			this.startAt = startAt;
		}

		public void setLink(String link) {
			this.link = link;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setRead(boolean isRead) {
			this.isRead = isRead;
		}

		public void setSourceName(String sourceName) {
			this.sourceName = sourceName;
		}
	}

}
