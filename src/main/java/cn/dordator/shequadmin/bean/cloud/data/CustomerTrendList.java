/*
 * Parses a bare JSON array of trend points into CustomerTrend objects kept in customerTrends,
 * which getList exposes. fromJsonArray runs the parent parse first, creates the list on first use
 * and then appends one entry per element, so list order follows array order.
 */
package cn.dordator.shequadmin.bean.cloud.data;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CustomerTrendList extends ListEntityImpl<CustomerTrendList.CustomerTrend> {
    public List<CustomerTrend> customerTrends;

    @Override
    public List<CustomerTrend> getList() {
        return this.customerTrends;
    }

    @Override
    public void fromJsonArray(JSONArray jsonArray) throws JSONException {
        super.fromJsonArray(jsonArray);
        // With a null array nothing is created, and getList keeps returning null until a non-null
        // array arrives.
        if (jsonArray != null) {
            if (this.customerTrends == null) {
                this.customerTrends = new ArrayList<CustomerTrendList.CustomerTrend>();
            }

            // Entries are appended, never cleared, so repeated calls on one instance accumulate
            // points from every array passed in.
            for (int i = 0; i < jsonArray.length(); i++) {
                CustomerTrend customerTrend = new CustomerTrend();
                customerTrend.fromJson(jsonArray.getJSONObject(i));
                this.customerTrends.add(customerTrend);
            }

        }

    }

    /**
     * One trend point: date and label are Strings used as given, while guestNum and userNum are
     * ints that stay 0 when never assigned.
     */
    public static class CustomerTrend extends Entity {
        @EntityDescribe(name = "date")
        public String date;
        @EntityDescribe(name = "guest_num")
        public int guestNum;
        @EntityDescribe(name = "label")
        public String label;
        @EntityDescribe(name = "user_num")
        public int userNum;

        public String getDate() {
            return date;
        }

        public int getGuestNum() {
            return guestNum;
        }

        public String getLabel() {
            return label;
        }

        public int getUserNum() {
            return userNum;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setGuestNum(int guestNum) {
            this.guestNum = guestNum;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setUserNum(int userNum) {
            this.userNum = userNum;
        }
    }
}
