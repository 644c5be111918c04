/*
 * Parses a list response into Message entries from its data array and exposes them through
 * getList. Each Message holds an id, content, an int type, creation time as text, a model id, a
 * shop id, a name, the is_read value as degree, and a has_power flag. fromJson runs the base
 * ListEntityImpl parsing, then lazily creates the list, clears it and fills it in array order, so
 * a repeated call replaces earlier entries.
 */
package cn.dordator.shequadmin.bean.cloud.message;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageList extends ListEntityImpl<MessageList.Message> {
    /**
     * Null until the first fromJson call, so getList returns null on an unparsed instance.
     */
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
        // getJSONArray throws JSONException when data is absent or not an array; by then the list
        // has already been cleared, so earlier entries are gone.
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
        @EntityDescribe(name = "id")
        public int id;
        @EntityDescribe(name = "content")
        public String content;
        @EntityDescribe(name = "type")
        public int type;
        @EntityDescribe(name = "created_at")
        public String createdAt;
        @EntityDescribe(name = "model_id")
        public String modelId;
        @EntityDescribe(name = "shop_id")
        public int shopId;
        @EntityDescribe(name = "name")
        public String name;
        /**
         * The is_read key is stored in the int field degree and read through getDegree and
         * setDegree.
         */
        @EntityDescribe(name = "is_read")
        public int degree;
        @EntityDescribe(name = "has_power")
        public boolean hasPower;

        public void setName(String name) {
            this.name = name;
        }

        public void setShopId(int shopId) {
            this.shopId = shopId;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Overrides Entity's id accessors so they read and write this class's own id field, the
         * one tagged id.
         */
        @Override
        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        @Override
        public void setId(int id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public int getDegree() {
            return degree;
        }

        public String getModelId() {
            return modelId;
        }

        public int getShopId() {
            return shopId;
        }

        /**
         * The message type (int); Entity's getType() is the String form.
         */
        public int getMessageType() {
            return type;
        }

        public boolean isHasPower() {
            return hasPower;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public void setHasPower(boolean hasPower) {
            this.hasPower = hasPower;
        }

        public void setDegree(int degree) {
            this.degree = degree;
        }

        public void setModelId(String modelId) {
            this.modelId = modelId;
        }


    }
}
