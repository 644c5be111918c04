/*
 * Parses a list of records, each with a number, a date, a price and a state, all held as strings.
 * fromJson runs the superclass fromJson, then builds one Strike per element of the required data
 * array and appends it to the list that getList returns.
 */
package cn.dordator.shequadmin.bean.fresh;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StrikeList extends ListEntityImpl<StrikeList.Strike> {
    public List<Strike> strikes = new ArrayList<StrikeList.Strike>();

    @Override
    public List<Strike> getList() {
        return strikes;
    }

    @Override
    public void fromJson(JSONObject json) throws JSONException {
        super.fromJson(json);
        // getJSONArray throws when data is missing, so an empty result must still arrive as an
        // empty array.
        JSONArray jo = json.getJSONArray("data");
        for (int i = 0; i < jo.length(); i++) {
            Strike order = new Strike();
            order.fromJson(jo.getJSONObject(i));
            strikes.add(order);
        }
        this.getCurrentPage();
        this.getTotal();

    }

    /**
     * Shares the no and price keys with StrikeDayInfolList.StrikeDayInfo, but carries date and
     * state instead of time.
     */
    public static class Strike extends Entity {
        @EntityDescribe(name = "no")
        public String number;
        @EntityDescribe(name = "date")
        public String date;
        @EntityDescribe(name = "price")
        public String price;
        @EntityDescribe(name = "state")
        public String state;

        public String getDate() {
            return date;
        }

        public String getNumber() {
            return number;
        }

        public String getPrice() {
            return price;
        }

        public String getState() {
            return state;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setState(String state) {
            this.state = state;
        }
    }
}
