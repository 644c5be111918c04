/*
 * Parses an application response. fromJson runs the parent parse, then reads phone, total and a
 * basic array of LineInfo rows from the optional extras object. It then builds one Detail for each
 * element of the optional data array. details is the ListEntityImpl list, and the getters expose
 * total, phone and the LineInfo rows. Each Detail holds a day string, an int amount and a double
 * money.
 */
package cn.dordator.shequadmin.bean.cloud.withdrawa;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.LineInfo;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawaApply extends ListEntityImpl<WithdrawaApply.Detail> {
    public List<Detail> details = new ArrayList<Detail>();

    public double total;
    public String phone;
    public List<LineInfo> basicList = new ArrayList<LineInfo>();


    @Override
    public List<Detail> getList() {
        return details;
    }

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        super.fromJson(jsonObject);
        JSONObject extras = jsonObject.optJSONObject("extras");
        if (extras != null) {
            // When a key is missing, optString yields an empty string and optDouble yields NaN. So
            // total is NaN rather than 0 when extras exists without total; when extras is absent,
            // both fields keep their earlier values.
            phone = extras.optString("phone");
            total = extras.optDouble("total");
            JSONArray jsonArray = extras.optJSONArray("basic");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    LineInfo lineInfo = new LineInfo();
                    lineInfo.fromJson(jsonArray.getJSONObject(i));
                    // basicList and details are only appended to, never cleared, so a second
                    // fromJson call on the same instance adds its rows after the first call's
                    // rows.
                    basicList.add(lineInfo);
                }
            }
        }

        // optJSONArray returns null when data is missing or is not an array, so details is then
        // left unchanged instead of an exception being thrown.
        JSONArray jsonArray = jsonObject.optJSONArray("data");
        if (jsonArray != null) {
            for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                Detail detail = new Detail();
                detail.fromJson(jsonArray.getJSONObject(i1));
                details.add(detail);
            }
        }
    }

    public double getTotalMoney() {
        return total;
    }

    public String getPhone() {
        return phone;
    }

    public List<LineInfo> getBasicList() {
        return basicList;
    }

    public static class Detail extends Entity {

        @EntityDescribe(name = "day", needOpt = true)
        public String day;

        public String getDay() {
            return day;
        }

        public int getAmount() {
            return amount;
        }

        public double getMoney() {
            return money;
        }

        @EntityDescribe(name = "amount", needOpt = true)
        public int amount;

        @EntityDescribe(name = "money", needOpt = true)
        public double money;
    }
}
