/*
 * Bundles four nested blocks of shop figures (comments, trades, traffic flow and shop users) with
 * two top-level strings. Each block is an Entity subclass held in a field of the outer object, and
 * each field is tagged by @EntityDescribe with its snake_case key. The structure thus mirrors an
 * object whose comment_data, trade_data, flow_data and shop_user_data keys hold nested objects.
 * Counts are ints, while rates, percentages and tips are Strings kept exactly as received, so no
 * arithmetic or formatting happens here. All fields are public, and each has a getter and a setter
 * that read or assign it directly with no checks.
 */
package cn.dordator.shequadmin.bean.cloud.data;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;

public class CloudDataOverview extends Entity {
    /**
     * marketLink and navigationTitle are plain strings at the top level, unlike the four fields
     * below, which hold nested objects.
     */
    @EntityDescribe(name = "market_link")
    public String marketLink;
    @EntityDescribe(name = "navigation_title")
    public String navigationTitle;

    public String getMarketLink() {
        return marketLink;
    }

    public String getNavigationTitle() {
        return navigationTitle;
    }

    /**
     * Assigns whatever it is given, null included; nothing here checks that the value is a usable
     * link.
     */
    public void setMarketLink(String marketLink) {
        this.marketLink = marketLink;
    }

    public void setNavigationTitle(String navigationTitle) {
        this.navigationTitle = navigationTitle;
    }

    /**
     * Java leaves this field null until something assigns it. A caller that chains into it, as in
     * getCommentData().getTotal(), needs a null check when the block may be absent.
     */
    @EntityDescribe(name = "comment_data")
    public CommentDataBean commentData;

    public CommentDataBean getCommentData() {
        return commentData;
    }

    /**
     * Stores the given object itself, so later changes the caller makes to that object show
     * through this overview.
     */
    public void setCommentData(CommentDataBean commentData) {
        this.commentData = commentData;
    }

    /**
     * Same null rule as commentData: the reference stays null until assigned, and getTradeData
     * returns it as is.
     */
    @EntityDescribe(name = "trade_data")
    public TradeDataBean tradeData;

    public TradeDataBean getTradeData() {
        return tradeData;
    }

    public void setTradeData(TradeDataBean tradeData) {
        this.tradeData = tradeData;
    }

    /**
     * Flow figures are held as a FlowDataBean whose values are all Strings, including the counts.
     */
    @EntityDescribe(name = "flow_data")
    public FlowDataBean flowData;

    public FlowDataBean getFlowData() {
        return flowData;
    }

    public void setFlowData(FlowDataBean flowData) {
        this.flowData = flowData;
    }

    /**
     * The largest block; its counts are ints and its percentages, weekly rates, tips and date are
     * Strings.
     */
    @EntityDescribe(name = "shop_user_data")
    public ShopUserDataBean shopUserData;

    public ShopUserDataBean getShopUserData() {
        return shopUserData;
    }

    public void setShopUserData(ShopUserDataBean shopUserData) {
        this.shopUserData = shopUserData;
    }

    /**
     * Comment counts are ints and rates are Strings. total, totalPositive and totalNotPositive are
     * separate fields, so nothing here keeps total equal to the sum of the other two.
     */
    public static class CommentDataBean extends Entity {
        /**
         * An int field cannot be null; if never assigned it stays 0, which reads the same as a
         * real zero count.
         */
        @EntityDescribe(name = "total")
        public int total;
        @EntityDescribe(name = "total_positive")
        public int totalPositive;
        @EntityDescribe(name = "total_not_positive")
        public int totalNotPositive;
        /**
         * The seven-day rate and both reply rates are Strings, so any percent sign or other server
         * formatting is kept. Parse them before comparing or summing.
         */
        @EntityDescribe(name = "total_not_positive_7days_rate")
        public String totalNotPositive7DaysRate;
        @EntityDescribe(name = "total_negative_reply_rate")
        public String totalNegativeReplyRate;
        @EntityDescribe(name = "total_negative_reply_rate_same_ratio")
        public String totalNegativeReplyRateSameRatio;

        public int getTotal() {
            return total;
        }

        public String getTotalNegativeReplyRate() {
            return totalNegativeReplyRate;
        }

        public String getTotalNegativeReplyRateSameRatio() {
            return totalNegativeReplyRateSameRatio;
        }

        public int getTotalNotPositive() {
            return totalNotPositive;
        }

        public String getTotalNotPositive7DaysRate() {
            return totalNotPositive7DaysRate;
        }

        public int getTotalPositive() {
            return totalPositive;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public void setTotalNegativeReplyRate(String totalNegativeReplyRate) {
            this.totalNegativeReplyRate = totalNegativeReplyRate;
        }

        /**
         * Like the other setters, it stores the reference directly; passing null clears the value.
         */
        public void setTotalNegativeReplyRateSameRatio(
                String totalNegativeReplyRateSameRatio) {
            this.totalNegativeReplyRateSameRatio = totalNegativeReplyRateSameRatio;
        }

        public void setTotalNotPositive(int totalNotPositive) {
            this.totalNotPositive = totalNotPositive;
        }

        public void setTotalNotPositive7DaysRate(String totalNotPositive7DaysRate) {
            this.totalNotPositive7DaysRate = totalNotPositive7DaysRate;
        }

        public void setTotalPositive(int totalPositive) {
            this.totalPositive = totalPositive;
        }
    }

    /**
     * Carries the same seven keys as WebTrafficChange.WebTraffic but is a separate class, so an
     * instance of one cannot be passed where the other is expected.
     */
    public static class FlowDataBean extends Entity {
        /**
         * Even the counts (exposure_num, visitor_num, product_visitor_num, buy_num) are Strings
         * here, so numeric use needs parsing, and a value that fails to parse is the caller's to
         * handle.
         */
        @EntityDescribe(name = "exposure_num")
        public String exposureNum;
        @EntityDescribe(name = "visitor_num")
        public String visitorNum;
        @EntityDescribe(name = "product_visitor_num")
        public String productVisitorNum;
        @EntityDescribe(name = "buy_num")
        public String buyNum;
        /**
         * The rates sit beside the counts as independent text. For example, buyRate is not
         * computed from buyNum and productVisitorNum anywhere in this class.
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

    /**
     * Counts (activeUser, lossUser, totalGuest, totalLossUser, totalUser) are ints, and the
     * percentages, weekly rates, tips and date are Strings. DataCustomerAnalysis carries the same
     * keys minus active_user and loss_user, plus shop_promote_url.
     */
    public static class ShopUserDataBean extends Entity {
        /**
         * An unassigned int stays 0, so a missing count cannot be told apart from a real zero.
         */
        @EntityDescribe(name = "active_user")
        public int activeUser;
        @EntityDescribe(name = "active_user_percent")
        public String activeUserPercent;
        @EntityDescribe(name = "active_user_weekly_rate")
        public String activeUserWeeklyRate;
        /**
         * Kept as a String in whatever form the server sends; no date parsing happens here.
         */
        @EntityDescribe(name = "date")
        public String date;
        @EntityDescribe(name = "loss_user")
        public int lossUser;
        @EntityDescribe(name = "loss_user_percent")
        public String lossUserPercent;
        @EntityDescribe(name = "loss_user_weekly_rate")
        public String lossUserWeeklyRate;
        /**
         * totalGuest and totalUser are separate ints with their own tip and weekly-rate strings;
         * nothing here relates one to the other.
         */
        @EntityDescribe(name = "total_guest")
        public int totalGuest;
        @EntityDescribe(name = "total_guest_tip")
        public String totalGuestTip;
        @EntityDescribe(name = "total_guest_weekly_rate")
        public String totalGuestWeeklyRate;
        @EntityDescribe(name = "total_loss_user")
        public int totalLossUser;
        @EntityDescribe(name = "total_user")
        public int totalUser;
        @EntityDescribe(name = "total_user_tip")
        public String totalUserTip;
        @EntityDescribe(name = "total_user_weekly_rate")
        public String totalUserWeeklyRate;

        public String getTotalUserTip() {
            return totalUserTip;
        }

        public String getTotalUserWeeklyRate() {
            return totalUserWeeklyRate;
        }

        public void setActiveUser(int activeUser) {
            this.activeUser = activeUser;
        }

        public void setActiveUserPercent(String activeUserPercent) {
            this.activeUserPercent = activeUserPercent;
        }

        public void setActiveUserWeeklyRate(String activeUserWeeklyRate) {
            this.activeUserWeeklyRate = activeUserWeeklyRate;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setLossUser(int lossUser) {
            this.lossUser = lossUser;
        }

        public void setLossUserPercent(String lossUserPercent) {
            this.lossUserPercent = lossUserPercent;
        }

        public void setLossUserWeeklyRate(String lossUserWeeklyRate) {
            this.lossUserWeeklyRate = lossUserWeeklyRate;
        }

        public void setTotalGuest(int totalGuest) {
            this.totalGuest = totalGuest;
        }

        public void setTotalGuestTip(String totalGuestTip) {
            this.totalGuestTip = totalGuestTip;
        }

        public void setTotalGuestWeeklyRate(String totalGuestWeeklyRate) {
            this.totalGuestWeeklyRate = totalGuestWeeklyRate;
        }

        public void setTotalLossUser(int totalLossUser) {
            this.totalLossUser = totalLossUser;
        }

        public void setTotalUser(int totalUser) {
            this.totalUser = totalUser;
        }

        public void setTotalUserTip(String totalUserTip) {
            this.totalUserTip = totalUserTip;
        }

        public void setTotalUserWeeklyRate(String totalUserWeeklyRate) {
            this.totalUserWeeklyRate = totalUserWeeklyRate;
        }

        public int getActiveUser() {
            return activeUser;
        }

        public String getActiveUserPercent() {
            return activeUserPercent;
        }

        public String getActiveUserWeeklyRate() {
            return activeUserWeeklyRate;
        }

        public String getDate() {
            return date;
        }

        public int getLossUser() {
            return lossUser;
        }

        public String getLossUserPercent() {
            return lossUserPercent;
        }

        public String getLossUserWeeklyRate() {
            return lossUserWeeklyRate;
        }

        public int getTotalGuest() {
            return totalGuest;
        }

        public String getTotalGuestTip() {
            return totalGuestTip;
        }

        public String getTotalGuestWeeklyRate() {
            return totalGuestWeeklyRate;
        }

        public int getTotalLossUser() {
            return totalLossUser;
        }

        public int getTotalUser() {
            return totalUser;
        }
    }

    /**
     * Community order figures: totalShequOrder and totalShequOrderUser are ints, while
     * totalShequOrderUserAll is a String even though it sits beside the int user count, so it must
     * be parsed before any arithmetic. DataTrade carries all nine of these keys too, plus done,
     * wait, verify and paid figures.
     */
    public static class TradeDataBean extends Entity {
        @EntityDescribe(name = "total_shequ_order")
        public int totalShequOrder;
        /**
         * Each count has a matching rate and tip held as Strings, so their formatting comes
         * straight from the source.
         */
        @EntityDescribe(name = "total_shequ_order_rate")
        public String totalShequOrderRate;
        @EntityDescribe(name = "total_shequ_order_tip")
        public String totalShequOrderTip;
        @EntityDescribe(name = "total_shequ_order_user")
        public int totalShequOrderUser;
        @EntityDescribe(name = "total_shequ_order_user_all")
        public String totalShequOrderUserAll;
        @EntityDescribe(name = "total_shequ_order_user_all_rate")
        public String totalShequOrderUserAllRate;
        @EntityDescribe(name = "total_shequ_order_user_all_tip")
        public String totalShequOrderUserAllTip;
        @EntityDescribe(name = "total_shequ_order_user_rate")
        public String totalShequOrderUserRate;
        @EntityDescribe(name = "total_shequ_order_user_tip")
        public String totalShequOrderUserTip;

        public void setTotalShequOrderUser(int totalShequOrderUser) {
            this.totalShequOrderUser = totalShequOrderUser;
        }

        public void setTotalShequOrderUserAll(
                String totalShequOrderUserAll) {
            this.totalShequOrderUserAll = totalShequOrderUserAll;
        }

        public void setTotalShequOrderUserAllRate(
                String totalShequOrderUserAllRate) {
            this.totalShequOrderUserAllRate = totalShequOrderUserAllRate;
        }

        public void setTotalShequOrderUserAllTip(
                String totalShequOrderUserAllTip) {
            this.totalShequOrderUserAllTip = totalShequOrderUserAllTip;
        }

        public void setTotalShequOrderUserRate(
                String totalShequOrderUserRate) {
            this.totalShequOrderUserRate = totalShequOrderUserRate;
        }

        public void setTotalShequOrderUserTip(
                String totalShequOrderUserTip) {
            this.totalShequOrderUserTip = totalShequOrderUserTip;
        }

        public int getTotalShequOrder() {
            return totalShequOrder;
        }

        public String getTotalShequOrderRate() {
            return totalShequOrderRate;
        }

        public String getTotalShequOrderTip() {
            return totalShequOrderTip;
        }

        public int getTotalShequOrderUser() {
            return totalShequOrderUser;
        }

        public String getTotalShequOrderUserAll() {
            return totalShequOrderUserAll;
        }

        public String getTotalShequOrderUserAllRate() {
            return totalShequOrderUserAllRate;
        }

        public String getTotalShequOrderUserAllTip() {
            return totalShequOrderUserAllTip;
        }

        public String getTotalShequOrderUserRate() {
            return totalShequOrderUserRate;
        }

        public String getTotalShequOrderUserTip() {
            return totalShequOrderUserTip;
        }

        /**
         * Setters and getters are interleaved in no fixed order; each touches only its own field.
         */
        public void setTotalShequOrder(int totalShequOrder) {
            this.totalShequOrder = totalShequOrder;
        }

        public void setTotalShequOrderRate(String totalShequOrderRate) {
            this.totalShequOrderRate = totalShequOrderRate;
        }

        public void setTotalShequOrderTip(String totalShequOrderTip) {
            this.totalShequOrderTip = totalShequOrderTip;
        }
    }
}
