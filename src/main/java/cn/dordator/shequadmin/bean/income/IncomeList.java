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
 * Daily income of a service shop ("fuwu/manage/fuwu/stat/day/list"), paged. Rows come from the
 * required "data" array and have the same keys as the fresh shop's daily list.
 */
public class IncomeList extends ListEntityImpl<IncomeList.Income> {
    public List<Income> incomes = new ArrayList<Income>();

    @Override
    public List<Income> getList() {
        return incomes;
    }

    @Override
    public void fromJson(JSONObject json) throws JSONException {
        super.fromJson(json);
        incomes.clear();
        JSONArray array = json.getJSONArray("data");
        for (int i = 0; i < array.length(); i++) {
            Income income = new Income();
            income.fromJson(array.getJSONObject(i));
            incomes.add(income);
        }
    }

    /**
     * One day: the date, the number of orders, the amount and whether it has been settled.
     */
    public static class Income extends Entity {
        @EntityDescribe(name = "day")
        public String date;
        @EntityDescribe(name = "total")
        public String num;
        @EntityDescribe(name = "money")
        public String price;
        @EntityDescribe(name = "is_admin_pay")
        public boolean settled;

        public String getDate() {
            return date;
        }

        public String getNum() {
            return num;
        }

        public String getPrice() {
            return price;
        }

        public boolean isSettled() {
            return settled;
        }
    }
}
