/*
 * Wraps a page of order summaries for a list screen: the response's "data" array maps to orders,
 * and getEntities hands that list to the ListEntityImpl base. Each ClickFoodOrder holds one row's
 * display fields plus a CountdownView slot. That slot is never parsed and is only filled through
 * its setter.
 */
package cn.dordator.shequadmin.features.cloud.clickOrder.bean;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.beanUpdate.ListEntityImpl;
import cn.dordator.shequadmin.widget.countdownview.CountdownView;

import java.util.List;

public class ClickFoodOrderList extends ListEntityImpl<ClickFoodOrderList.ClickFoodOrder> {

    /**
     * getEntities returns this field itself, not a copy, so a change made through either reference
     * affects the same list.
     */
    @EntityDescribe(name = "data")
    public List<ClickFoodOrder> orders;

    @Override
    public List<ClickFoodOrder> getEntities() {
        return orders;
    }

    public static class ClickFoodOrder extends Entity {
        @EntityDescribe(name = "tip_label")
        public String tipLabel;
        @EntityDescribe(name = "button_type")
        public int buttonType;
        /**
         * A long here, unlike the int count_down of the detail summary, so values beyond the int
         * range still fit.
         */
        @EntityDescribe(name = "count_down")
        public long countDown;
        @EntityDescribe(name = "amount")
        public int amount;
        @EntityDescribe(name = "status_name")
        public String statusName;
        @EntityDescribe(name = "table_name")
        public String tableName;
        @EntityDescribe(name = "created_at")
        public String createdAt;
        @EntityDescribe(name = "show_type")
        public int showType;
        /**
         * A double, whereas the detail summary keeps its price as a string.
         */
        @EntityDescribe(name = "price")
        public double price;
        @EntityDescribe(name = "time_text")
        public String timeText;

        /**
         * Untagged, so parsing never fills it. It holds a view reference set through
         * setCountdownView, tying a UI widget to this data row.
         */
        public CountdownView countdownView;

        public String getTipLabel() {
            return tipLabel;
        }

        public void setTipLabel(String tipLabel) {
            this.tipLabel = tipLabel;
        }

        public int getButtonType() {
            return buttonType;
        }

        public void setButtonType(int buttonType) {
            this.buttonType = buttonType;
        }

        public long getCountDown() {
            return countDown;
        }

        public void setCountDown(long countDown) {
            this.countDown = countDown;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public String getStatusName() {
            return statusName;
        }

        public void setStatusName(String statusName) {
            this.statusName = statusName;
        }

        public String getTableName() {
            return tableName;
        }

        public void setTableName(String tableName) {
            this.tableName = tableName;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public int getShowType() {
            return showType;
        }

        public void setShowType(int showType) {
            this.showType = showType;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public String getTimeText() {
            return timeText;
        }

        public void setTimeText(String timeText) {
            this.timeText = timeText;
        }

        public CountdownView getCountdownView() {
            return countdownView;
        }

        public void setCountdownView(CountdownView countdownView) {
            this.countdownView = countdownView;
        }
    }
}
