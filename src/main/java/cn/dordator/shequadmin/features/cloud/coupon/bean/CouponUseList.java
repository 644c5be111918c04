/*
 * Parses a list of per-coupon usage summaries together with three sets of filter options (status,
 * channel and type) from one JSON response. fromJson first refills coupons from "data". It then
 * resets the selections to "", empties the three option maps and, when "extras" is present, fills
 * each map from its array, taking the first entry's id as that filter's selection. The list and
 * maps are created once and cleared on each parse, so references a caller already holds follow the
 * latest response.
 */
package cn.dordator.shequadmin.features.cloud.coupon.bean;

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

public class CouponUseList extends ListEntityImpl<CouponUseList.Coupon> {
    /**
     * One coupon's usage summary; receiveNums is a String while usedNums is an int, so comparing
     * the two counts needs receiveNums parsed first.
     */
    public static class Coupon extends Entity {
        @EntityDescribe(name = "coupon_id")
        public int    couponId;
        @EntityDescribe(name = "name")
        public String couponName;
        @EntityDescribe(name = "receive_nums")
        public String receiveNums;
        @EntityDescribe(name = "used_nums")
        public int    usedNums;
        @EntityDescribe(name = "date")
        public String date;
        @EntityDescribe(name = "start_at")
        public String startAt;
        @EntityDescribe(name = "rules")
        public String rules;
        @EntityDescribe(name = "status_code")
        public int    statusCode;
        @EntityDescribe(name = "status")
        public String status;

        /**
         * Returns couponName, the field annotated with the "name" key.
         */
        public String getName() {
            return couponName;
        }

        public int getCouponId() {
            return couponId;
        }

        public String getDate() {
            return date;
        }

        public String getReceiveNums() {
            return receiveNums;
        }

        public String getRules() {
            return rules;
        }

        public String getStartAt() {
            return startAt;
        }

        public String getStatus() {
            return status;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public int getUsedNums() {
            return usedNums;
        }

        public void setCouponId(int couponId) {
            this.couponId = couponId;
        }

        public void setCouponName(String couponName) {
            this.couponName = couponName;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setReceiveNums(String receiveNums) {
            this.receiveNums = receiveNums;
        }

        public void setRules(String rules) {
            this.rules = rules;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStatusCode(int statusCode) {
            this.statusCode = statusCode;
        }

        public void setUsedNums(int usedNums) {
            this.usedNums = usedNums;
        }

    }

    public String              selectedId;
    /**
     * After fromJson each of these holds the id of the first option of its filter, or "" when that
     * filter had no options or "extras" was absent.
     */
    public String              selectedStatus;
    public String              selectedChannel;
    public String              selectedType;
    /**
     * Maps from option id to option name; LinkedHashMap keeps iteration in the order of the server
     * arrays, so the first entry matches the selected value.
     */
    public Map<String, String> statusMap;
    public Map<String, String> channelMap;
    public Map<String, String> typeMap;
    public List<Coupon>        coupons;

    public Map<String, String> getTypeMap() {
        return typeMap;
    }

    public String getSelectedChannel() {
        return selectedChannel;
    }

    @Override
    public List<Coupon> getList() {
        return coupons;
    }

    /**
     * getJSONArray throws JSONException when "data" is missing or not an array; because that
     * happens before the selections are reset, such a response leaves coupons empty while keeping
     * the maps and selections of the previous parse.
     */
    @Override
    public void fromJson(JSONObject resultObj) throws JSONException {
        super.fromJson(resultObj);
        // Created only on the first parse; later parses clear and reuse it, so a list returned by
        // getList shows the newest rows.
        if (coupons == null) {
            coupons = new ArrayList<Coupon>();
        }
        coupons.clear();
        JSONArray itemsArray = resultObj.getJSONArray("data");
        if (itemsArray != null) {
            for (int i = 0; i < itemsArray.length(); i++) {
                Coupon item = new Coupon();
                item.fromJson(itemsArray.getJSONObject(i));
                coupons.add(item);
            }
        }
        //选中项先置空
        selectedId = "";
        selectedStatus = "";
        selectedChannel = "";
        selectedType = "";
        //解析具体条件
        if (statusMap == null) {
            statusMap = new LinkedHashMap<String, String>();
        }
        statusMap.clear();
        if (channelMap == null) {
            channelMap = new LinkedHashMap<String, String>();
        }
        channelMap.clear();
        if (typeMap == null) {
            typeMap = new LinkedHashMap<String, String>();
        }
        typeMap.clear();
        // optJSONObject returns null when "extras" is absent, so the maps stay empty and every
        // selection stays "" instead of the parse failing.
        JSONObject extras = resultObj.optJSONObject("extras");
        if (extras != null) {
            JSONArray statusArray = extras.optJSONArray("status");
            if (statusArray != null) {
                // Example: status [{id:"a",name:"All"},{id:"b",name:"Used"}] gives statusMap
                // {a=All, b=Used} and selectedStatus "a". A repeated id replaces the earlier name
                // but keeps its first position. A missing id or name throws JSONException and
                // leaves the map partly filled.
                for (int i = 0; i < statusArray.length(); i++) {
                    JSONObject status = statusArray.getJSONObject(i);
                    statusMap.put(status.getString("id"), status.getString("name"));
                    if (i == 0) {
                        selectedStatus = status.getString("id");
                    }
                }
            }
            // Channel options are read from the "qudaos" key and follow the same first-entry rule
            // as status.
            JSONArray channelArray = extras.optJSONArray("qudaos");
            if (channelArray != null) {
                for (int i = 0; i < channelArray.length(); i++) {
                    JSONObject channel = channelArray.getJSONObject(i);
                    channelMap.put(channel.getString("id"), channel.getString("name"));
                    if (i == 0) {
                        selectedChannel = channel.getString("id");
                    }
                }
            }
            // Types follow the same rule; an empty array leaves typeMap empty and selectedType "".
            JSONArray typeArray = extras.optJSONArray("types");
            if (typeArray != null) {
                for (int i = 0; i < typeArray.length(); i++) {
                    JSONObject type = typeArray.getJSONObject(i);
                    typeMap.put(type.getString("id"), type.getString("name"));
                    if (i == 0) {
                        selectedType = type.getString("id");
                    }
                }
            }
        }
    }

    public String getSelectedId() {
        return selectedId;
    }

    public String getSelectedStatus() {
        return selectedStatus;
    }

    public String getSelectedType() {
        return selectedType;
    }

    public Map<String, String> getChannelMap() {
        return channelMap;
    }

    public Map<String, String> getStatusMap() {
        return statusMap;
    }
}
