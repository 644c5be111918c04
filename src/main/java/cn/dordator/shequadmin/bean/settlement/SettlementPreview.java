/*
 * Parses a settlement preview. After the base fromJson, the details array becomes LineInfo entries
 * and the data array becomes Detail rows. Each Detail row holds day, total and money as strings,
 * and getList returns those rows.
 */
package cn.dordator.shequadmin.bean.settlement;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.LineInfo;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettlementPreview extends ListEntityImpl<SettlementPreview.Detail> {
    public List<LineInfo> lineInfos = new ArrayList<>();
    public List<Detail> details = new ArrayList<>();

    @Override
    public List<Detail> getList() {
        return details;
    }

    /**
     * Both lists are created once with the object and only appended to, so a second fromJson call
     * adds the rows again. A missing or non-array key leaves its list untouched, while a
     * non-object element makes getJSONObject throw partway through.
     */
    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        super.fromJson(jsonObject);
        // The key details feeds lineInfos, not the details field; the Detail rows come from the
        // data key below.
        JSONArray jsonArray = jsonObject.optJSONArray("details");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                LineInfo lineInfo = new LineInfo();
                lineInfo.fromJson(jsonArray.getJSONObject(i));
                lineInfos.add(lineInfo);
            }
        }
        jsonArray = jsonObject.optJSONArray("data");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                Detail lineInfo = new Detail();
                lineInfo.fromJson(jsonArray.getJSONObject(i));
                details.add(lineInfo);
            }
        }
    }

    public List<LineInfo> getLineInfos() {
        return lineInfos;
    }

    public void setLineInfos(List<LineInfo> lineInfos) {
        this.lineInfos = lineInfos;
    }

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
}
