/*
 * Holds a list of entries, each SheQuGroupManageBean carrying a title, status text, begin and end
 * times, a price, a stock count and a flag for an order button. The list sits in beans under the
 * EntityDescribe name "data", and getList returns that field itself.
 */
package cn.dordator.shequadmin.bean.cloud.shequgroup;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.List;

public class SheQuGroupManageList extends
        ListEntityImpl<SheQuGroupManageList.SheQuGroupManageBean> {
    /**
     * There is no initializer here, so getList returns null until the field is assigned.
     */
    @EntityDescribe(name = "data")
    public List<SheQuGroupManageBean> beans;

    @Override
    public List<SheQuGroupManageBean> getList() {
        return beans;
    }

    public static class SheQuGroupManageBean extends Entity {
        @EntityDescribe(name = "title")
        public String title;//标题
        @EntityDescribe(name = "app_status_name")
        public String appStatusName;//状态
        @EntityDescribe(name = "begin_at")
        public String beginAt;//开始时间
        @EntityDescribe(name = "end_at")
        public String endAt;//结束时间
        /**
         * The price and the two times are strings, kept exactly as set with no parsing.
         */
        @EntityDescribe(name = "price")
        public String price;//价格
        @EntityDescribe(name = "stock")
        public int stock;
        /**
         * This is a primitive boolean, so it reads false when never set.
         */
        @EntityDescribe(name = "show_order_button")
        public boolean showOrderButton;

        public void setStock(int stock) {
            this.stock = stock;
        }

        /**
         * Returns title. There is no getTitle, and setTitle is the matching setter.
         */
        public String getName() {
            return title;
        }

        public String getEndAt() {
            return endAt;
        }

        public String getPrice() {
            return price;
        }

        public String getBeginAt() {
            return beginAt;
        }

        public String getAppStatusName() {
            return appStatusName;
        }


        public int getStock() {
            return stock;
        }

        public boolean getShowOrderButton() {
            return showOrderButton;
        }

        public void setEndAt(String endAt) {
            this.endAt = endAt;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setShowOrderButton(boolean showOrderButton) {
            this.showOrderButton = showOrderButton;
        }

        public void setBeginAt(String beginAt) {
            this.beginAt = beginAt;
        }

        public void setAppStatusName(String appStatusName) {
            this.appStatusName = appStatusName;
        }
    }
}
