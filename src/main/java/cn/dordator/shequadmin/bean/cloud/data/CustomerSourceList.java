/*
 * Parses a bare JSON array of source rows into CustomerSource objects kept in customerSources,
 * which getList exposes. fromJsonArray runs the parent parse first, then creates the list on first
 * use and appends one parsed entry per element, in array order.
 */
package cn.dordator.shequadmin.bean.cloud.data;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CustomerSourceList extends ListEntityImpl<CustomerSourceList.CustomerSource> {
    public List<CustomerSource> customerSources;

    @Override
    public List<CustomerSource> getList() {
        return this.customerSources;
    }

    @Override
    public void fromJsonArray(JSONArray jsonArray) throws JSONException {
        super.fromJsonArray(jsonArray);
        // A null array leaves the list untouched, so getList returns null if nothing has ever been
        // parsed.
        if (jsonArray != null) {
            if (this.customerSources == null) {
                this.customerSources = new ArrayList<CustomerSourceList.CustomerSource>();
            }

            // The list is not cleared here, so a second call appends after the first call's
            // entries; two calls with 3 elements each leave 6.
            for (int i = 0; i < jsonArray.length(); i++) {
                CustomerSource customerSource = new CustomerSource();
                customerSource.fromJson(jsonArray.getJSONObject(i));
                this.customerSources.add(customerSource);
            }

        }

    }

    /**
     * count is an int while percent is the server's String, so nothing here ties percent to count
     * or makes the percents sum to a whole.
     */
    public static class CustomerSource extends Entity {
        @EntityDescribe(name = "count")
        public int count;
        @EntityDescribe(name = "page")
        public String page;
        @EntityDescribe(name = "percent")
        public String percent;

        public int getCount() {
            return count;
        }

        public String getPage() {
            return page;
        }

        public String getPercent() {
            return percent;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setPage(String page) {
            this.page = page;
        }

        public void setPercent(String percent) {
            this.percent = percent;
        }
    }
}
