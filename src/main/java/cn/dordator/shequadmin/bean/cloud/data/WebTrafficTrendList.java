/*
 * Parses a JSON array of traffic-trend records into a list of WebTrafficTrend entities. Each
 * entity is filled by Entity.fromJson from the keys named in its EntityDescribe annotations.
 * fromJsonArray first hands the array to the parent, then appends one entity per element to
 * trends, which getList returns.
 */
package cn.dordator.shequadmin.bean.cloud.data;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class WebTrafficTrendList extends ListEntityImpl<WebTrafficTrendList.WebTrafficTrend> {

    public List<WebTrafficTrendList.WebTrafficTrend> trends;

    @Override
    public List<WebTrafficTrendList.WebTrafficTrend> getList() {
        return trends;
    }

    @Override
    public void fromJsonArray(JSONArray array) throws JSONException {
        super.fromJsonArray(array);
        // A null array leaves trends as it was, so getList still returns null if nothing has been
        // parsed before.
        if (array == null)
            return;
        // trends is created lazily and never cleared, so a second fromJsonArray call appends its
        // records after the first call's records.
        if (this.trends == null)
            this.trends = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            Entity entity = new WebTrafficTrend();
            entity.fromJson(array.getJSONObject(i));
            trends.add((WebTrafficTrend) entity);
        }
    }

    /**
     * One point of the trend; visitor and exposure counts are ints, while date and label stay as
     * the strings received.
     */
    public static class WebTrafficTrend extends Entity {

        @EntityDescribe(name = "visitor_num")
        public int visitorNum;
        @EntityDescribe(name = "date")
        public String date;
        @EntityDescribe(name = "exposure_num")
        public int exposureNum;
        @EntityDescribe(name = "label")
        public String label;

        public String getDate() {
            return date;
        }

        public int getExposureNum() {
            return exposureNum;
        }

        public String getLabel() {
            return label;
        }

        public int getVisitorNum() {
            return visitorNum;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setExposureNum(int exposureNum) {
            this.exposureNum = exposureNum;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setVisitorNum(int visitorNum) {
            this.visitorNum = visitorNum;
        }
    }
}
