/*
 * Trade statistics: community order totals with their rates and tips, verified orders, done and
 * waiting orders, paid and all-user figures, and a list of per-date trend points. Counts are ints,
 * while rates, ratios, tips and the all-user and paid-user figures are Strings kept as received.
 * trendFlowList has the nested TrendFlowListBean as its element type; each point holds a date, a
 * label and two int order counts. The fields are public, and the accessors only read or assign
 * them, with nothing computed between fields.
 */
package cn.dordator.shequadmin.bean.cloud.data;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;

import java.util.List;

public class DataTrade extends Entity {

    /**
     * totalDoneOrder and totalWaitOrder are ints with String ratios beside them; these keys use
     * "ratio" where the shequ figures use "rate".
     */
    @EntityDescribe(name = "total_done_order")
    public int totalDoneOrder;
    @EntityDescribe(name = "total_done_order_ratio")
    public String totalDoneOrderRatio;
    /**
     * These nine shequ keys match CloudDataOverview.TradeDataBean, so the two classes can be read
     * with the same field names.
     */
    @EntityDescribe(name = "total_shequ_order")
    public int totalShequOrder;
    @EntityDescribe(name = "total_shequ_order_rate")
    public String totalShequOrderRate;
    @EntityDescribe(name = "total_shequ_order_tip")
    public String totalShequOrderTip;
    @EntityDescribe(name = "total_shequ_order_user")
    public int totalShequOrderUser;
    @EntityDescribe(name = "total_shequ_order_user_rate")
    public String totalShequOrderUserRate;
    @EntityDescribe(name = "total_shequ_order_user_tip")
    public String totalShequOrderUserTip;
    /**
     * The verify group repeats the order/user pattern: an int count with rate and tip Strings,
     * then an int user count with its own rate and tip.
     */
    @EntityDescribe(name = "total_shequ_order_verify")
    public int totalShequOrderVerify;
    @EntityDescribe(name = "total_shequ_order_verify_rate")
    public String totalShequOrderVerifyRate;
    @EntityDescribe(name = "total_shequ_order_verify_tip")
    public String totalShequOrderVerifyTip;
    @EntityDescribe(name = "total_shequ_order_verify_user")
    public int totalShequOrderVerifyUser;
    @EntityDescribe(name = "total_shequ_order_verify_user_rate")
    public String totalShequOrderVerifyUserRate;
    @EntityDescribe(name = "total_shequ_order_verify_user_tip")
    public String totalShequOrderVerifyUserTip;
    @EntityDescribe(name = "total_wait_order")
    public int totalWaitOrder;
    @EntityDescribe(name = "total_wait_order_ratio")
    public String totalWaitOrderRatio;
    /**
     * Null until assigned. setTrendFlowList stores the caller's list itself, not a copy, so later
     * changes to that list show through getTrendFlowList.
     */
    @EntityDescribe(name = "trend_flow_list")
    public List<TrendFlowListBean> trendFlowList;
    /**
     * totalShequOrderUserAll and totalShequOrderUserPaid are Strings even though the plain user
     * count is an int, so arithmetic across them needs parsing first.
     */
    @EntityDescribe(name = "total_shequ_order_user_all")
    public String totalShequOrderUserAll;
    @EntityDescribe(name = "total_shequ_order_user_all_rate")
    public String totalShequOrderUserAllRate;
    @EntityDescribe(name = "total_shequ_order_user_all_tip")
    public String totalShequOrderUserAllTip;
    @EntityDescribe(name = "total_shequ_order_user_paid")
    public String totalShequOrderUserPaid;

    public String getTotalShequOrderUserRate() {
        return totalShequOrderUserRate;
    }

    public String getTotalShequOrderUserTip() {
        return totalShequOrderUserTip;
    }

    public int getTotalShequOrderVerify() {
        return totalShequOrderVerify;
    }

    public String getTotalShequOrderVerifyRate() {
        return totalShequOrderVerifyRate;
    }

    public String getTotalShequOrderVerifyTip() {
        return totalShequOrderVerifyTip;
    }

    public int getTotalShequOrderVerifyUser() {
        return totalShequOrderVerifyUser;
    }

    public String getTotalShequOrderVerifyUserRate() {
        return totalShequOrderVerifyUserRate;
    }

    public String getTotalShequOrderVerifyUserTip() {
        return totalShequOrderVerifyUserTip;
    }

    public int getTotalWaitOrder() {
        return totalWaitOrder;
    }

    public String getTotalWaitOrderRatio() {
        return totalWaitOrderRatio;
    }

    /**
     * Returns the stored list itself; a caller that modifies it changes what this object holds.
     */
    public List<TrendFlowListBean> getTrendFlowList() {
        return trendFlowList;
    }

    public void setTotalDoneOrder(int totalDoneOrder) {
        this.totalDoneOrder = totalDoneOrder;
    }

    public void setTotalDoneOrderRatio(String totalDoneOrderRatio) {
        this.totalDoneOrderRatio = totalDoneOrderRatio;
    }

    public void setTotalShequOrder(int totalShequOrder) {
        this.totalShequOrder = totalShequOrder;
    }

    public void setTotalShequOrderRate(String totalShequOrderRate) {
        this.totalShequOrderRate = totalShequOrderRate;
    }

    public void setTotalShequOrderTip(String totalShequOrderTip) {
        this.totalShequOrderTip = totalShequOrderTip;
    }

    public void setTotalShequOrderUser(int totalShequOrderUser) {
        this.totalShequOrderUser = totalShequOrderUser;
    }

    public void setTotalShequOrderUserAll(String totalShequOrderUserAll) {
        this.totalShequOrderUserAll = totalShequOrderUserAll;
    }

    public void setTotalShequOrderUserAllRate(
            String totalShequOrderUserAllRate) {
        this.totalShequOrderUserAllRate = totalShequOrderUserAllRate;
    }

    public void setTotalShequOrderUserAllTip(String totalShequOrderUserAllTip) {
        this.totalShequOrderUserAllTip = totalShequOrderUserAllTip;
    }

    public void setTotalShequOrderUserPaid(String totalShequOrderUserPaid) {
        this.totalShequOrderUserPaid = totalShequOrderUserPaid;
    }

    /**
     * These two setters write fields that are declared after the getters at the end of the class;
     * where a field sits in the class does not change how Java treats it.
     */
    public void setTotalShequOrderUserPaidRate(
            String totalShequOrderUserPaidRate) {
        this.totalShequOrderUserPaidRate = totalShequOrderUserPaidRate;
    }

    public void setTotalShequOrderUserPaidTip(
            String totalShequOrderUserPaidTip) {
        this.totalShequOrderUserPaidTip = totalShequOrderUserPaidTip;
    }

    public void setTotalShequOrderUserRate(String totalShequOrderUserRate) {
        this.totalShequOrderUserRate = totalShequOrderUserRate;
    }

    public void setTotalShequOrderUserTip(String totalShequOrderUserTip) {
        this.totalShequOrderUserTip = totalShequOrderUserTip;
    }

    public void setTotalShequOrderVerify(int totalShequOrderVerify) {
        this.totalShequOrderVerify = totalShequOrderVerify;
    }

    public void setTotalShequOrderVerifyRate(String totalShequOrderVerifyRate) {
        this.totalShequOrderVerifyRate = totalShequOrderVerifyRate;
    }

    public void setTotalShequOrderVerifyTip(String totalShequOrderVerifyTip) {
        this.totalShequOrderVerifyTip = totalShequOrderVerifyTip;
    }

    public void setTotalShequOrderVerifyUser(int totalShequOrderVerifyUser) {
        this.totalShequOrderVerifyUser = totalShequOrderVerifyUser;
    }

    public void setTotalShequOrderVerifyUserRate(
            String totalShequOrderVerifyUserRate) {
        this.totalShequOrderVerifyUserRate = totalShequOrderVerifyUserRate;
    }

    public void setTotalShequOrderVerifyUserTip(
            String totalShequOrderVerifyUserTip) {
        this.totalShequOrderVerifyUserTip = totalShequOrderVerifyUserTip;
    }

    public void setTotalWaitOrder(int totalWaitOrder) {
        this.totalWaitOrder = totalWaitOrder;
    }

    public void setTotalWaitOrderRatio(String totalWaitOrderRatio) {
        this.totalWaitOrderRatio = totalWaitOrderRatio;
    }

    /**
     * Passing null clears the list, and getTrendFlowList then returns null.
     */
    public void setTrendFlowList(List<TrendFlowListBean> trendFlowList) {
        this.trendFlowList = trendFlowList;
    }

    public int getTotalDoneOrder() {
        return totalDoneOrder;
    }

    public String getTotalDoneOrderRatio() {
        return totalDoneOrderRatio;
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

    /**
     * Returned as text exactly as stored; no conversion to a number happens here.
     */
    public String getTotalShequOrderUserPaid() {
        return totalShequOrderUserPaid;
    }

    public String getTotalShequOrderUserPaidRate() {
        return totalShequOrderUserPaidRate;
    }

    public String getTotalShequOrderUserPaidTip() {
        return totalShequOrderUserPaidTip;
    }

    /**
     * Tagged the same way as the fields at the top; the paid rate and tip complete the paid-user
     * group.
     */
    @EntityDescribe(name = "total_shequ_order_user_paid_rate")
    public String totalShequOrderUserPaidRate;
    @EntityDescribe(name = "total_shequ_order_user_paid_tip")
    public String totalShequOrderUserPaidTip;

    /**
     * One trend point: date and label are Strings, and totalShequOrder and totalShequOrderVerify
     * are ints that stay 0 when unassigned. Nothing here requires the verified count to be at most
     * the order count.
     */
    public static class TrendFlowListBean extends Entity {
        @EntityDescribe(name = "date")
        public String date;
        @EntityDescribe(name = "label")
        public String label;
        @EntityDescribe(name = "total_shequ_order")
        public int totalShequOrder;
        @EntityDescribe(name = "total_shequ_order_verify")
        public int totalShequOrderVerify;

        public String getDate() {
            return date;
        }

        public String getLabel() {
            return label;
        }

        public int getTotalShequOrder() {
            return totalShequOrder;
        }

        public int getTotalShequOrderVerify() {
            return totalShequOrderVerify;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setTotalShequOrder(int totalShequOrder) {
            this.totalShequOrder = totalShequOrder;
        }

        public void setTotalShequOrderVerify(int totalShequOrderVerify) {
            this.totalShequOrderVerify = totalShequOrderVerify;
        }
    }
}
