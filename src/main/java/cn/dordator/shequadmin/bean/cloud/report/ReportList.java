/*
 * Builds a list of reports from a JSON array, each report being a title and a type string. Unlike
 * the other list classes here, fromJsonArray parses and appends the elements first and passes the
 * array to the parent only afterwards.
 */
package cn.dordator.shequadmin.bean.cloud.report;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ReportList extends ListEntityImpl<ReportList.Report> {

    public ArrayList<Report> reports = new ArrayList<>();

    @Override
    public List<Report> getList() {
        return reports;
    }

    @Override
    public void fromJsonArray(JSONArray jsonArray) throws JSONException {
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                Report report = new Report();
                report.fromJson(jsonArray.getJSONObject(i));
                reports.add(report);
            }
        }
        // Runs after the loop, so if getJSONObject throws partway through, the parent never sees
        // the array while reports already holds the earlier items.
        super.fromJsonArray(jsonArray);
    }

    public static class Report extends Entity {
        @EntityDescribe(name = "title")
        public String title;
        @EntityDescribe(name = "type")
        public String type;

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
