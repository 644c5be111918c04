/*
 * Models a day's reckoning result: a daily_time string plus a list of Reckon rows under data. Each
 * row has a name, an amount and an is_daily flag. getEntities exposes the rows to the
 * ListEntityImpl base.
 */
package cn.dordator.shequadmin.features.cloud.food.bean;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.beanUpdate.ListEntityImpl;

import java.util.List;

public class ReckonEveryDay extends ListEntityImpl<ReckonEveryDay.Reckon> {

    public @EntityDescribe(name = "data")
    List<Reckon> reckons;
    public @EntityDescribe(name = "daily_time")
    String dailyTime;

    @Override
    public List<Reckon> getEntities() {
        return reckons;
    }

    public String getDailyTime() {
        return dailyTime;
    }

    public static class Reckon extends Entity {
        public @EntityDescribe(name = "is_daily")
        Boolean daily;
        public @EntityDescribe(name = "amount")
        String amount;
        public @EntityDescribe(name = "name")
        String name;

        public String getName() {
            return name;
        }

        public String getAmount() {
            return amount;
        }

        public Boolean getDaily() {
            return daily;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setDaily(Boolean daily) {
            this.daily = daily;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
