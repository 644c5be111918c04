/*
 * Holds a page of products, each SheQuProductBean carrying a name, a status, prices, a shelf time,
 * view and stock counts, and an overdue flag. The list sits in products under the EntityDescribe
 * name "data", and getList returns that field itself, so callers see and change the same list.
 * Every bean field has a matching getter and setter, and stockSell can be written through two
 * different setters.
 */
package cn.dordator.shequadmin.bean.cloud.product;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.List;

public class SheQuProductList extends
        ListEntityImpl<SheQuProductList.SheQuProductBean> {
    /**
     * There is no initializer here, so getList returns null until the field is assigned.
     */
    @EntityDescribe(name = "data")
    public List<SheQuProductBean> products;

    @Override
    public List<SheQuProductBean> getList() {
        return products;
    }

    public static class SheQuProductBean extends Entity {
        @EntityDescribe(name = "name")
        public String name;
        @EntityDescribe(name = "status_name")
        public String statusName;
        /**
         * Both prices are strings, so any arithmetic or comparison needs the caller to parse them
         * first.
         */
        @EntityDescribe(name = "sell_price")
        public String sellPrice;
        @EntityDescribe(name = "market_price")
        public String marketPrice;
        @EntityDescribe(name = "shelf_at")
        public String shelfAt;

        @EntityDescribe(name = "visitor")
        public int visitor;//查看次数
        @EntityDescribe(name = "stock_all")
        public int stockAll;//总数
        @EntityDescribe(name = "stock_sell")
        public int stockSell;//售出的
        /**
         * Stored only as given; no method here derives it from the stock counts.
         */
        @EntityDescribe(name = "verify_num")
        public int verifyNum;
        /**
         * status holds the code and statusName holds its text. Nothing here keeps the two in step,
         * so setting one leaves the other as it was.
         */
        @EntityDescribe(name = "status")
        public int status;
        /**
         * This is an int, not a boolean, and getOverdue returns it unchanged, so callers compare
         * the value themselves.
         */
        @EntityDescribe(name = "is_overdue")
        public int overdue;  // 是否超时


        public void setName(String name) {
            this.name = name;
        }

        public void setSellPrice(String sellPrice) {
            this.sellPrice = sellPrice;
        }

        public void setShelfAt(String shelfAt) {
            this.shelfAt = shelfAt;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setStatusName(String statusName) {
            this.statusName = statusName;
        }


        public void setStockSell(int stockSell) {
            this.stockSell = stockSell;
        }

        public void setStockAll(int stockAll) {
            this.stockAll = stockAll;
        }

        /**
         * Writes the same field as setStockSell, so either call overwrites the other.
         */
        public void setStockSellValue(int stockSell) {
            this.stockSell = stockSell;
        }

        public void setVerifyNum(int verifyNum) {
            this.verifyNum = verifyNum;
        }

        public void setVisitor(int visitor) {
            this.visitor = visitor;
        }

        public String getName() {
            return name;
        }

        public int getOverdue() {
            return overdue;
        }

        public String getMarketPrice() {
            return marketPrice;
        }

        public String getSellPrice() {
            return sellPrice;
        }

        public String getShelfAt() {
            return shelfAt;
        }

        public int getStatus() {
            return status;
        }

        public String getStatusName() {
            return statusName;
        }

        public int getStockAll() {
            return stockAll;
        }

        public int getStockSell() {
            return stockSell;
        }

        public int getVerifyNum() {
            return verifyNum;
        }

        public int getVisitor() {
            return visitor;
        }

        public void setOverdue(int overdue) {
            this.overdue = overdue;
        }

        public void setMarketPrice(String marketPrice) {
            this.marketPrice = marketPrice;
        }
    }

}
