/*
 * Parses a settlement response into four parts: a total price, LineInfo entries from "details",
 * Detail rows from "data" and step strings from "step". fromJson runs the parent parser on the
 * whole object and then fills these in that order. getList hands the Detail rows to
 * ListEntityImpl, and the other getters return the same list instances held in the fields.
 */
package cn.dordator.shequadmin.bean.income;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.LineInfo;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettlementDetail extends ListEntityImpl<SettlementDetail.Detail> {
    public List<LineInfo> lineInfos = new ArrayList<>();
    public List<Detail> details = new ArrayList<>();
    public List<String> steps = new ArrayList<>();
    public double price;

    @Override
    public List<Detail> getList() {
        return details;
    }

    /**
     * As in the income parser, the three lists are only appended to, so a second call on one
     * instance adds to what is there. A missing array leaves its list unchanged.
     */
    @Override
    public void fromJson(JSONObject json) throws JSONException {
        super.fromJson(json);
        // optDouble yields NaN when "price" is absent or not numeric, so callers formatting it may
        // see NaN rather than 0.
        price = json.optDouble("price");
        JSONArray labelList = json.optJSONArray("details");
        if (labelList != null) {
            for (int i = 0; i < labelList.length(); i++) {
                LineInfo label = new LineInfo();
                label.fromJson(labelList.getJSONObject(i));
                lineInfos.add(label);
            }
        }
        JSONArray data = json.optJSONArray("data");
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                Detail detail = new Detail();
                detail.fromJson(data.getJSONObject(i));
                details.add(detail);
            }
        }

        JSONArray stepsObj = json.optJSONArray("step");
        if (stepsObj != null) {
            for (int i = 0; i < stepsObj.length(); i++) {
                // Elements are read in array order, so steps keeps the sequence the server sent.
                steps.add(stepsObj.getString(i));
            }
        }

    }

    public List<LineInfo> getLineInfos() {
        return lineInfos;
    }

    public double getPrice() {
        return price;
    }

    /**
     * A per-day row whose day, total and money values stay strings exactly as sent.
     */
    public static class Detail extends Entity {
        @EntityDescribe(name = "day")
        public String day;
        @EntityDescribe(name = "total")
        public String total;
        @EntityDescribe(name = "money")
        public String money;

        public String getDay() {
            return day;
        }

        public String getMoney() {
            return money;
        }

        public String getTotal() {
            return total;
        }
    }

    public List<String> getSteps() {
        return steps;
    }
}
