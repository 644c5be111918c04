/*
 * Parses a product list response partly by hand. fromJson first lets the base class bind, then
 * resets the default ids and empties or creates the two maps and the item list, so a reused
 * instance keeps no stale entries. It then builds one ClickFoodItem for each element of the
 * required "data" array. Last, it reads the optional extras.status and extras.qudaos arrays into
 * ordered id-to-name maps, taking each array's first id as its default.
 */
package cn.dordator.shequadmin.features.cloud.productNew.bean;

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

public class ProductNewList extends ListEntityImpl<ProductNewList.ClickFoodItem> {

    /**
     * Unannotated fields, filled only by the hand-written parsing in fromJson.
     */
    public List<ClickFoodItem> items;
    public String defaultStatusId;
    public String defaultChannelId;
    public Map<String, String> statusNames;
    public Map<String, String> channelNames;


    @Override
    public List<ClickFoodItem> getList() {
        return items;
    }

    @Override
    public void fromJson(JSONObject jsonObj) throws JSONException {
        super.fromJson(jsonObj);
        // The defaults reset to "" so that, when extras or either array is missing, no id survives
        // from an earlier parse.
        defaultStatusId = "";
        defaultChannelId = "";
        // LinkedHashMap keeps the server's order, which the "first entry is the default" rule
        // relies on.
        if (statusNames == null)
            statusNames = new LinkedHashMap<>();
        else
            statusNames.clear();
        if (channelNames == null)
            channelNames = new LinkedHashMap<>();
        else
            channelNames.clear();
        if (items == null)
            items = new ArrayList<>();
        else
            items.clear();
        // getJSONArray throws when "data" is missing, so that key is required; "extras" uses
        // optJSONObject and may be absent.
        JSONArray dataObjs = jsonObj.getJSONArray("data");
        for (int i = 0; i < dataObjs.length(); i++) {
            JSONObject jsonObject = dataObjs.getJSONObject(i);
            ClickFoodItem item = new ClickFoodItem();
            // Each element is passed to the item's own fromJson and appended in array order.
            item.fromJson(jsonObject);
            items.add(item);
        }
        JSONObject extra = jsonObj.optJSONObject("extras");
        if (extra != null) {
            JSONArray status = extra.optJSONArray("status");
            if (status != null)
                for (int i = 0; i < status.length(); i++) {
                    JSONObject statusObj = status.getJSONObject(i);
                    // A duplicate id replaces the earlier name but keeps its first position; for
                    // example, [{id:"1",name:"A"},{id:"2",name:"B"}] gives {1=A, 2=B} with default
                    // "1".
                    statusNames.put(statusObj.getString("id"), statusObj.getString("name"));
                    if (i == 0)
                        defaultStatusId = statusObj.getString("id");
                }
            JSONArray qudaos = extra.optJSONArray("qudaos");
            if (qudaos != null)
                for (int i = 0; i < qudaos.length(); i++) {
                    JSONObject qudaoObj = qudaos.getJSONObject(i);
                    channelNames.put(qudaoObj.getString("id"), qudaoObj.getString("name"));
                    if (i == 0)
                        defaultChannelId = qudaoObj.getString("id");
                }
        }
    }

    /**
     * The value is "" when the status list was missing or empty in the last parse.
     */
    public String getDefaultStatusId() {
        return defaultStatusId;
    }

    public Map<String, String> getChannelNames() {
        return channelNames;
    }

    public Map<String, String> getStatusNames() {
        return statusNames;
    }

    public String getDefaultChannelId() {
        return defaultChannelId;
    }

    /**
     * Per-row fields bound by annotation from one "data" element; it carries no numeric status or
     * type, only the display texts, list_type and is_can_update.
     */
    public static class ClickFoodItem extends Entity {

        /**
         * foodName holds the JSON "name" value. getName reads it, and setFoodName writes it.
         */
        @EntityDescribe(name = "name")
        public String foodName;
        @EntityDescribe(name = "time_text")
        public String timeText;
        @EntityDescribe(name = "status_name")
        public String statusName;
        @EntityDescribe(name = "price_text")
        public String priceText;
        @EntityDescribe(name = "amount_text")
        public String amountText;
        @EntityDescribe(name = "ratio_text")
        public String ratioText;

        /**
         * listType is bound from "list_type" and canUpdate from "is_can_update".
         */
        @EntityDescribe(name = "list_type")
        public int listType;
        @EntityDescribe(name = "is_can_update")
        public boolean canUpdate;

        public void setStatusName(String statusName) {
            this.statusName = statusName;
        }

        public void setTimeText(String timeText) {
            this.timeText = timeText;
        }

        public String getName() {
            return foodName;
        }

        public String getAmountText() {
            return amountText;
        }

        public int getListType() {
            return listType;
        }

        public String getPriceText() {
            return priceText;
        }

        public String getRatioText() {
            return ratioText;
        }

        public String getStatusName() {
            return statusName;
        }

        public String getTimeText() {
            return timeText;
        }

        public boolean isCanUpdate() {
            return canUpdate;
        }

        public void setAmountText(String amountText) {
            this.amountText = amountText;
        }

        public void setListType(int listType) {
            this.listType = listType;
        }

        public void setFoodName(String foodName) {
            this.foodName = foodName;
        }

        public void setPriceText(String priceText) {
            this.priceText = priceText;
        }

        public void setRatioText(String ratioText) {
            this.ratioText = ratioText;
        }
    }
}
