/*
 * Parses a detail response. fromJson runs the parent parse and turns each element of the optional
 * data array into a Detail with day, amount and money. Then, only when an extras object exists, it
 * reads a money total, a basic array of LineInfo rows and a step array of plain strings. getList
 * returns details, while getSteps, getBasicList and getMoney expose the values taken from extras.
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

public class WithdrawaDetail extends ListEntityImpl<WithdrawaDetail.Detail> {

    public List<Detail> details = new ArrayList<Detail>();

    @Override
    public List<Detail> getList() {
        return details;
    }

    /**
     * This stays 0.0 on a fresh instance whose response has no extras. It becomes NaN when extras
     * exists without a money key, because optDouble returns NaN for a missing value.
     */
    public double money;
    public List<LineInfo> basicList = new ArrayList<LineInfo>();

    public List<String> getSteps() {
        return steps;
    }

    public List<String> steps = new ArrayList<String>();

    public List<LineInfo> getBasicList() {
        return basicList;
    }

    public double getMoney() {
        return money;
    }

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        super.fromJson(jsonObject);
        JSONArray jsonArray = jsonObject.optJSONArray("data");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                Detail detail = new Detail();
                detail.fromJson(jsonArray.getJSONObject(i));
                // None of the three lists is ever cleared, so parsing twice into one instance
                // repeats every row.
                details.add(detail);
            }
        }

        JSONObject extras = jsonObject.optJSONObject("extras");
        if (extras != null) {
            money = extras.optDouble("money");
            JSONArray basicArray = extras.optJSONArray("basic");
            if (basicArray != null) {
                for (int i = 0; i < basicArray.length(); i++) {
                    LineInfo lineInfo = new LineInfo();
                    lineInfo.fromJson(basicArray.getJSONObject(i));
                    basicList.add(lineInfo);
                }
            }

            JSONArray stepArray =  extras.optJSONArray("step");
            if (stepArray != null){
                for (int i = 0; i < stepArray.length(); i++) {
                    // Each step is kept as text in array order, after any steps left from an
                    // earlier call.
                    steps.add(stepArray.getString(i));
                }
            }
        }
    }

    public static class Detail extends Entity {

        @EntityDescribe(name = "day")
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

        @EntityDescribe(name = "amount")
        public int amount;

        @EntityDescribe(name = "money")
        public double money;
    }
}
