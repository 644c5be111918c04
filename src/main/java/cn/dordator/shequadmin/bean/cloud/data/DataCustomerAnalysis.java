/*
 * A flat set of customer figures for the shop, each field tagged with its snake_case key.
 * totalGuest, totalLossUser and totalUser are ints; the percentages, weekly rates, tips, date and
 * shopPromoteUrl are Strings. No method derives one value from another; the getters and setters
 * read and write the public fields directly. The fields match those of
 * CloudDataOverview.ShopUserDataBean, minus the active and loss user counts and plus the promote
 * URL.
 */
package cn.dordator.shequadmin.bean.cloud.data;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;

public class DataCustomerAnalysis extends Entity {
    /**
     * Percentages and weekly rates are kept as text, with any percent sign or other formatting as
     * sent, and must be parsed before comparison.
     */
    @EntityDescribe(name = "active_user_percent")
    public String activeUserPercent;
    @EntityDescribe(name = "active_user_weekly_rate")
    public String activeUserWeeklyRate;
    /**
     * Held as a String in the source's format; nothing here parses or checks it.
     */
    @EntityDescribe(name = "date")
    public String date;
    @EntityDescribe(name = "loss_user_percent")
    public String lossUserPercent;
    @EntityDescribe(name = "loss_user_weekly_rate")
    public String lossUserWeeklyRate;
    /**
     * Stored as given; nothing here checks that it is a well-formed URL.
     */
    @EntityDescribe(name = "shop_promote_url")
    public String shopPromoteUrl;
    /**
     * The three counts are ints, so an unassigned one reads 0, the same as a real zero.
     */
    @EntityDescribe(name = "total_guest")
    public int totalGuest;
    @EntityDescribe(name = "total_guest_tip")
    public String totalGuestTip;
    @EntityDescribe(name = "total_guest_weekly_rate")
    public String totalGuestWeeklyRate;
    /**
     * totalLossUser has no matching percent, rate or tip field here, unlike totalGuest and
     * totalUser.
     */
    @EntityDescribe(name = "total_loss_user")
    public int totalLossUser;
    @EntityDescribe(name = "total_user")
    public int totalUser;
    @EntityDescribe(name = "total_user_tip")
    public String totalUserTip;
    @EntityDescribe(name = "total_user_weekly_rate")
    public String totalUserWeeklyRate;

    /**
     * Accessor order is not significant; each getter returns its own field with no computation.
     */
    public String getTotalUserWeeklyRate() {
        return totalUserWeeklyRate;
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

    public void setLossUserPercent(String lossUserPercent) {
        this.lossUserPercent = lossUserPercent;
    }

    public void setLossUserWeeklyRate(String lossUserWeeklyRate) {
        this.lossUserWeeklyRate = lossUserWeeklyRate;
    }

    public void setShopPromoteUrl(String shopPromoteUrl) {
        this.shopPromoteUrl = shopPromoteUrl;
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

    public String getActiveUserPercent() {
        return activeUserPercent;
    }

    public String getActiveUserWeeklyRate() {
        return activeUserWeeklyRate;
    }

    public String getDate() {
        return date;
    }

    public String getLossUserPercent() {
        return lossUserPercent;
    }

    public String getLossUserWeeklyRate() {
        return lossUserWeeklyRate;
    }

    public String getShopPromoteUrl() {
        return shopPromoteUrl;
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

    public String getTotalUserTip() {
        return totalUserTip;
    }
}
