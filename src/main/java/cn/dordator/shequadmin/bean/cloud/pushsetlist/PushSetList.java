/*
 * Builds the list of push settings from a JSON array, one PushSetEntity per element, each with a
 * name, info text, an order type and value, and a voice flag and value. fromJsonArray lets the
 * parent see the array first, then appends each parsed entity to entities, the same list that
 * getList returns.
 */
package cn.dordator.shequadmin.bean.cloud.pushsetlist;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PushSetList extends
        ListEntityImpl<PushSetList.PushSetEntity> {

    /**
     * Starts empty, and fromJsonArray only appends to it, so parsing a second array adds to the
     * items from the first.
     */
    public ArrayList<PushSetEntity> entities = new ArrayList<>();

    @Override
    public List<PushSetEntity> getList() {
        return entities;
    }

    @Override
    public void fromJsonArray(JSONArray jsonArray) throws JSONException {
        super.fromJsonArray(jsonArray);
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                PushSetEntity PushSetEntity = new PushSetEntity();
                PushSetEntity
                        .fromJson(jsonArray.getJSONObject(i));
                entities.add(PushSetEntity);
            }
        }
    }

    public static class PushSetEntity extends Entity {
        @EntityDescribe(name = "name")
        public String name;
        @EntityDescribe(name = "info")
        public String info;
        @EntityDescribe(name = "order_type")
        public String orderType;
        @EntityDescribe(name = "order_value")
        public int orderValue;

        /**
         * This is a boxed Boolean, so it stays null when never set, unlike the int fields, which
         * default to 0. Unboxing that null throws NullPointerException.
         */
        @EntityDescribe(name = "has_voice")
        public Boolean hasVoice;
        @EntityDescribe(name = "voice_value")
        public int voiceValue;


        public String getName() {
            return name;
        }

        public Boolean getHasVoice() {
            return hasVoice;
        }

        public String getInfo() {
            return info;
        }

        public String getOrderType() {
            return orderType;
        }

        public int getOrderValue() {
            return orderValue;
        }

        public int getVoiceValue() {
            return voiceValue;
        }


        public void setHasVoice(Boolean hasVoice) {
            this.hasVoice = hasVoice;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOrderType(String orderType) {
            this.orderType = orderType;
        }

        public void setOrderValue(int orderValue) {
            this.orderValue = orderValue;
        }

        public void setVoiceValue(int voiceValue) {
            this.voiceValue = voiceValue;
        }
    }
}
