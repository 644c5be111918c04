/*
 * Parses a list response made of records and three summary amounts. fromJson runs the parent parse
 * and appends a Withdrawa for each element of the optional data array. It then copies the keshen,
 * done and wait values from the optional extras object into available, done and waiting. Each
 * Withdrawa holds no, date, money and status_name as strings, and withdrawas is only appended to,
 * never cleared.
 */
package cn.dordator.shequadmin.bean.cloud.withdrawa;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawaList extends ListEntityImpl<WithdrawaList.Withdrawa> {

    public List<Withdrawa> withdrawas = new ArrayList<Withdrawa>();

    @Override
    public List<Withdrawa> getList() {
        return withdrawas;
    }

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        super.fromJson(jsonObject);
        JSONArray jsonArray = jsonObject.optJSONArray("data");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                Withdrawa withdrawa = new Withdrawa();
                withdrawa.fromJson(jsonArray.getJSONObject(i));
                withdrawas.add(withdrawa);
            }
        }

        JSONObject extras = jsonObject.optJSONObject("extras");
        if (extras != null) {
            // optDouble returns NaN for any missing key. Without extras, all three fields keep
            // their earlier values, which are 0.0 on a fresh instance.
            available = extras.optDouble("keshen");
            done = extras.optDouble("done");
            waiting = extras.optDouble("wait");
        }
    }

    public double getDone() {
        return done;
    }

    public double available;
    public double done;
    public double waiting;

    public double getAvailable() {
        return available;
    }

    public double getWaiting() {
        return waiting;
    }

    public static class Withdrawa extends Entity {

        @EntityDescribe(name = "no")
        public String orderNo;

        @EntityDescribe(name = "date")
        public String date;

        /**
         * money is a String here, unlike the double summary amounts on the enclosing class, so any
         * arithmetic on it needs parsing first.
         */
        @EntityDescribe(name = "money")
        public String money;

        @EntityDescribe(name = "status_name")
        public String statusName;

        public String getDate() {
            return date;
        }

        public String getMoney() {
            return money;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getStatusName() {
            return statusName;
        }
    }
}
