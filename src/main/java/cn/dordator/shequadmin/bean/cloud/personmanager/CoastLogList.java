/*
 * Parses a list of cost log entries. fromJson first runs the ListEntityImpl parsing, then reads a
 * total from the "extras" object and builds one CoastLog for each element of the "data" array.
 * getList returns the collected entries and getTotal returns the extras total, so both depend on
 * fromJson having run.
 */
package cn.dordator.shequadmin.bean.cloud.personmanager;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoastLogList extends ListEntityImpl<CoastLogList.CoastLog> {
    /**
     * Created empty at construction and only ever added to by fromJson, so each call appends its
     * entries after any that are already present.
     */
    public List<CoastLog> coastLogs = new ArrayList<>();
    /**
     * Set from extras.total and stays 0 until fromJson runs.
     */
    public int extrasTotal;

    @Override
    public List<CoastLog> getList() {
        return coastLogs;
    }

    @Override
    public void fromJson(JSONObject json) throws JSONException {
        // The superclass parse runs first; the manual steps below then set extrasTotal and fill
        // coastLogs.
        super.fromJson(json);
        // Needs an "extras" object in the response. Its "total" goes to extrasTotal, and optInt
        // gives 0 when the key is absent or not a number.
        extrasTotal = json.optJSONObject("extras").optInt("total");
        // getJSONArray throws JSONException when "data" is absent or is not an array, and by then
        // extrasTotal has already been set.
        JSONArray jArray = json.getJSONArray("data");
        // j caches the array length so it is read only once; an empty array leaves coastLogs
        // unchanged.
        for (int i = 0, j = jArray.length(); i < j; i++) {
            CoastLog bean = new CoastLog();
            // getJSONObject throws if an element is not an object, and any entries added before
            // that one stay in coastLogs.
            bean.fromJson(jArray.getJSONObject(i));
            coastLogs.add(bean);
        }
    }

    /**
     * Reports extras.total, not the size of coastLogs. For example, 10 entries in "data" with
     * extras.total set to 57 returns 57.
     */
    @Override
    public int getTotal() {
        return extrasTotal;
    }

    public static class CoastLog extends Entity {
        /**
         * amount is an int, while price1 and price2 below stay Strings.
         */
        @EntityDescribe(name = "amount")
        public int amount;
        @EntityDescribe(name = "date")
        public String date;
        @EntityDescribe(name = "no")
        public String number;
        @EntityDescribe(name = "picture")
        public String picture;
        @EntityDescribe(name = "price1")
        public String price1;
        @EntityDescribe(name = "price2")
        public String price2;
        @EntityDescribe(name = "status_name")
        public String statusName;
        @EntityDescribe(name = "title")
        public String title;
        /**
         * logType holds the JSON "type", and its setter is setType.
         */
        @EntityDescribe(name = "type")
        public int logType;

        public int getAmount() {
            return amount;
        }

        public String getDate() {
            return date;
        }

        public String getNumber() {
            return number;
        }

        public String getPicture() {
            return picture;
        }

        public String getPrice1() {
            return price1;
        }

        public String getPrice2() {
            return price2;
        }

        public String getStatusName() {
            return statusName;
        }

        public String getTitle() {
            return title;
        }

        public int getLogType() {
            return logType;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public void setPrice1(String price1) {
            this.price1 = price1;
        }

        public void setPrice2(String price2) {
            this.price2 = price2;
        }

        public void setStatusName(String statusName) {
            this.statusName = statusName;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(int logType) {
            this.logType = logType;
        }
    }
}
