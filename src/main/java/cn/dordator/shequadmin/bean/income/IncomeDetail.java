/*
 * Turns an income response into two lists: each object in the "details" array becomes a LineInfo
 * kept in lineInfos, and each object in the "data" array becomes a Detail row kept in details.
 * fromJson passes the whole object to the parent parser first and then walks both arrays. getList
 * hands the Detail rows to the generic list handling of ListEntityImpl, and getLineInfos returns
 * the LineInfo entries.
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

public class IncomeDetail extends ListEntityImpl<IncomeDetail.Detail> {
    public List<LineInfo> lineInfos = new ArrayList<>();
    public List<Detail> details = new ArrayList<>();

    @Override
    public List<Detail> getList() {
        return details;
    }

    /**
     * Both lists are only appended to, never cleared, so calling this twice on one instance
     * doubles the entries. An absent array leaves its list as it was.
     */
    @Override
    public void fromJson(JSONObject json) throws JSONException {
        super.fromJson(json);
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

    }

    public List<LineInfo> getLineInfos() {
        return lineInfos;
    }

    /**
     * One row of the "data" array. All three values stay strings as sent, and the number field is
     * tagged with the "no" key.
     */
    public static class Detail extends Entity {
        @EntityDescribe(name = "no")
        public String number;
        @EntityDescribe(name = "price")
        public String price;
        @EntityDescribe(name = "time")
        public String time;

        public String getNumber() {
            return number;
        }

        public String getPrice() {
            return price;
        }

        public String getTime() {
            return time;
        }
    }
}
