/*
 * Parses a list response into Message entries taken from its data array; Message adds no fields,
 * so each element is read only by Entity's own fromJson.
 */
package cn.dordator.shequadmin.bean.cloud.message;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageHome extends ListEntityImpl<MessageHome.Message> {
    public List<Message> messages;

    @Override
    public List<Message> getList() {
        return messages;
    }

    @Override
    public void fromJson(JSONObject json) throws JSONException {
        super.fromJson(json);
        if (messages == null) {
            messages = new ArrayList<Message>();
        }
        messages.clear();
        JSONArray data = json.getJSONArray("data");
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                Message message = new Message();
                message.fromJson(data.getJSONObject(i));
                messages.add(message);
            }
        }
    }

    public static class Message extends Entity {
    }
}
