/*
 * Holds traffic figures for three time windows (yesterday, seven days and thirty days), each a
 * nested WebTraffic, plus an activeLink string. Every window object carries the same seven String
 * values: exposure, visitor, product-visitor and buy counts, plus three rates. Callers pick a
 * window with getYesterday, getSevenDay or getThirtyDay and then read the same getters on it.
 * Nothing here compares or combines the windows.
 */
package cn.dordator.shequadmin.bean.cloud.data;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;

public class WebTrafficChange extends Entity {

    /**
     * A plain string stored as given; setActiveLink does not check it.
     */
    @EntityDescribe(name = "active_link")
    public String activeLink;

    public String getActiveLink() {
        return activeLink;
    }

    /**
     * Each window getter returns the stored object or null when that window was never assigned, so
     * callers should check before reading its values.
     */
    public WebTraffic getThirtyDay() {
        return thirtyDay;
    }

    public WebTraffic getSevenDay() {
        return sevenDay;
    }

    public WebTraffic getYesterday() {
        return yesterday;
    }

    public void setActiveLink(String activeLink) {
        this.activeLink = activeLink;
    }

    /**
     * The setters store the reference as given, so one WebTraffic passed to two setters is shared,
     * and a change made through one window shows in the other.
     */
    @EntityDescribe(name = "thirty_day")
    public WebTraffic thirtyDay;

    public void setThirtyDay(WebTraffic thirtyDay) {
        this.thirtyDay = thirtyDay;
    }

    public void setSevenDay(WebTraffic sevenDay) {
        this.sevenDay = sevenDay;
    }

    public void setYesterday(WebTraffic yesterday) {
        this.yesterday = yesterday;
    }

    @EntityDescribe(name = "seven_day")
    public WebTraffic sevenDay;
    @EntityDescribe(name = "yesterday")
    public WebTraffic yesterday;

    /**
     * All values, counts included, are Strings kept as received. To compare buyNum across windows,
     * parse each one to a number first.
     */
    public static class WebTraffic extends Entity {
        @EntityDescribe(name = "exposure_num")
        public String exposureNum;
        @EntityDescribe(name = "visitor_num")
        public String visitorNum;
        @EntityDescribe(name = "product_visitor_num")
        public String productVisitorNum;
        @EntityDescribe(name = "buy_num")
        public String buyNum;
        /**
         * Rates are separate text fields; none is derived from the counts above it.
         */
        @EntityDescribe(name = "exposure_rate")
        public String exposureRate;
        @EntityDescribe(name = "product_rate")
        public String productRate;
        @EntityDescribe(name = "buy_rate")
        public String buyRate;

        public void setProductVisitorNum(String productVisitorNum) {
            this.productVisitorNum = productVisitorNum;
        }

        public void setVisitorNum(String visitorNum) {
            this.visitorNum = visitorNum;
        }

        public String getBuyNum() {
            return buyNum;
        }

        public String getBuyRate() {
            return buyRate;
        }

        public String getExposureNum() {
            return exposureNum;
        }

        public String getExposureRate() {
            return exposureRate;
        }

        public String getProductRate() {
            return productRate;
        }

        public String getProductVisitorNum() {
            return productVisitorNum;
        }

        public String getVisitorNum() {
            return visitorNum;
        }

        public void setBuyNum(String buyNum) {
            this.buyNum = buyNum;
        }

        public void setBuyRate(String buyRate) {
            this.buyRate = buyRate;
        }

        public void setExposureNum(String exposureNum) {
            this.exposureNum = exposureNum;
        }

        public void setExposureRate(String exposureRate) {
            this.exposureRate = exposureRate;
        }

        public void setProductRate(String productRate) {
            this.productRate = productRate;
        }
    }
}
