package cn.dordator.shequadmin.bean.income;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settlement applications of a service shop ("fuwu/manage/fuwu/stat/list"), paged. Rows come from
 * the required "data" array and have the same keys as the fresh shop's settlement list.
 */
public class SettlementList extends ListEntityImpl<SettlementList.Settlement> {
    public List<Settlement> settlements = new ArrayList<Settlement>();

    @Override
    public List<Settlement> getList() {
        return settlements;
    }

    @Override
    public void fromJson(JSONObject json) throws JSONException {
        super.fromJson(json);
        settlements.clear();
        JSONArray array = json.getJSONArray("data");
        for (int i = 0; i < array.length(); i++) {
            Settlement settlement = new Settlement();
            settlement.fromJson(array.getJSONObject(i));
            settlements.add(settlement);
        }
    }

    /**
     * One application: its number (the detail page is opened with it), state text, time and
     * amount.
     */
    public static class Settlement extends Entity {
        @EntityDescribe(name = "no")
        public String no;
        @EntityDescribe(name = "state")
        public String status;
        @EntityDescribe(name = "date")
        public String time;
        @EntityDescribe(name = "price")
        public String money;

        public String getNo() {
            return no;
        }

        public String getStatus() {
            return status;
        }

        public String getTime() {
            return time;
        }

        public String getMoney() {
            return money;
        }
    }
}
