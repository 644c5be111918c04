/*
 * Parses a guest list. After the ListEntityImpl parsing, fromJson reads extras.total and turns
 * each "data" element into a Guest. It then reads an optional "qudaos" array from extras into an
 * ordered id-to-name channel map and records the id of the array's first entry. filterMenu is
 * tagged with key "query" and outDataName "extras" and is not assigned anywhere in this class's
 * own code.
 */
package cn.dordator.shequadmin.bean.cloud.personmanager;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.cloud.FilterMenuItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuestList extends ListEntityImpl<GuestList.Guest> {
    public List<Guest> guests = new ArrayList<>();
    @EntityDescribe(name = "query", outDataName = "extras")
    public List<FilterMenuItem> filterMenu;
    /**
     * Stays null when extras has no "qudaos" array.
     */
    public Map<String, String> channels;
    /**
     * Stays null when there is no "qudaos" array or when that array is empty.
     */
    public String firstChannelId;
    public int extrasTotal;

    @Override
    public List<Guest> getList() {
        return guests;
    }

    @Override
    public void fromJson(JSONObject json) throws JSONException {
        super.fromJson(json);
        // ext is reused below for both the total and the channel array.
        JSONObject ext = json.optJSONObject("extras");
        extrasTotal = ext.optInt("total");
        JSONArray jArray = json.getJSONArray("data");
        for (int i = 0, j = jArray.length(); i < j; i++) {
            Guest bean = new Guest();
            bean.fromJson(jArray.getJSONObject(i));
            guests.add(bean);
        }
        // optJSONArray returns null for a key that is missing or not an array, and that skips
        // building the channel map entirely.
        final JSONArray qudaos = ext.optJSONArray("qudaos");
        if (qudaos != null) {
            // LinkedHashMap keeps the channels in array order. A repeated id replaces the earlier
            // name but keeps the position of its first appearance.
            channels = new LinkedHashMap<>();
            for (int i = 0, j = qudaos.length(); i < j; i++) {
                final JSONObject obj = qudaos.getJSONObject(i);
                // getString throws JSONException if "id" or "name" is missing, and the channels
                // stored before that point remain in the map.
                channels.put(obj.getString("id"), obj.getString("name"));
                // Example: [{"id":"3","name":"A"},{"id":"7","name":"B"}] gives channels {3=A, 7=B}
                // and firstChannelId "3".
                if (i == 0) {
                    firstChannelId = obj.getString("id");
                }
            }
        }
    }

    /**
     * Returns extras.total rather than guests.size().
     */
    @Override
    public int getTotal() {
        return extrasTotal;
    }

    public List<FilterMenuItem> getFilterMenu() {
        return filterMenu;
    }

    public Map<String, String> getChannels() {
        return channels;
    }

    public String getFirstChannelId() {
        return firstChannelId;
    }

    public static class Guest extends Entity {
        @EntityDescribe(name = "avatar")
        public String avatar;// 头像
        @EntityDescribe(name = "last_at")
        public String lastAt;
        @EntityDescribe(name = "username")
        public String username;
        @EntityDescribe(name = "vip")
        public int vip;
        @EntityDescribe(name = "visits")
        public int visits;

        public String getAvatar() {
            return avatar;
        }

        public String getLastAt() {
            return lastAt;
        }

        public String getUsername() {
            return username;
        }

        public int getVip() {
            return vip;
        }

        public int getVisits() {
            return visits;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setLastAt(String lastAt) {
            this.lastAt = lastAt;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setVip(int vip) {
            this.vip = vip;
        }

        public void setVisits(int visits) {
            this.visits = visits;
        }
    }
}
