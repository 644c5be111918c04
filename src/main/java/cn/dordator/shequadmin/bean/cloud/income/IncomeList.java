/*
 * Parses a daily income list. fromJson runs the superclass parse, resets items, reads total_money
 * as text and builds one IncomeEntity for each element of the "data" array. Each entry carries
 * day, amount, money and status_name values.
 */
package cn.dordator.shequadmin.bean.cloud.income;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IncomeList extends ListEntityImpl<IncomeList.IncomeEntity> {
    /**
     * Created lazily in fromJson and null before the first call, so getList can return null.
     */
    public List<IncomeEntity> items;
    public String totalMoney;

    @Override
    public List<IncomeEntity> getList() {
	return items;
    }

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
	super.fromJson(jsonObject);
	if (null == items)
	    items = new ArrayList<IncomeList.IncomeEntity>();
	// Clearing makes each fromJson call replace the previous rows rather than add to them.
	items.clear();
	// Kept as a String; when total_money is absent, the fallback "￥0.00" is stored, so
	// getTotalMoney returns text rather than null after parsing.
	totalMoney = jsonObject.optString("total_money", "￥0.00");
	// A missing or non-array "data" throws JSONException after totalMoney is already set and items
	// already cleared.
	JSONArray jsonArray = jsonObject.getJSONArray("data");
	for (int i = 0; i < jsonArray.length(); i++) {
	    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
	    IncomeEntity incomeEntity = new IncomeEntity();
	    incomeEntity.fromJson(jsonObject2);
	    items.add(incomeEntity);
	}
    }

    public String getTotalMoney() {
	return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
	this.totalMoney = totalMoney;
    }

    public static class IncomeEntity extends Entity {
	@EntityDescribe(name = "day")
	public String day;
	@EntityDescribe(name = "amount")
	public int amount;
	@EntityDescribe(name = "money")
	public double money;
	@EntityDescribe(name = "status_name")
	public String statusName;

	public int getAmount() {
	    return amount;
	}

	public String getDay() {
	    return day;
	}

	public double getMoney() {
	    return money;
	}

	public String getStatusName() {
	    return statusName;
	}

	public void setAmount(int amount) {
	    this.amount = amount;
	}

	public void setDay(String day) {
	    this.day = day;
	}

	public void setMoney(double money) {
	    this.money = money;
	}

	public void setStatusName(String statusName) {
	    this.statusName = statusName;
	}
    }

}
