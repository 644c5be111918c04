/*
 * Holds a shop's operation detail: three DayBean summaries under the yesterday, seven_day and
 * thirty_day keys, the shop's name, phone, chat link and contract end text, and three lists of
 * NumListBean date and count pairs for exposure, visitors and orders. DayBean keeps each metric in
 * up to three forms, a raw number, a display text and an increase text, with the user-paid total
 * as a double. Every field is tagged with its EntityDescribe key and reached through plain
 * accessors; nothing is computed here.
 */
package cn.dordator.shequadmin.bean.cloud.operation;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;

import java.util.List;

public class OperationShopDetail extends Entity {
    /**
     * The three windows share one DayBean type, so code that renders one window can render any of
     * them by switching which getter it calls.
     */
    @EntityDescribe(name = "yesterday")
    public DayBean yesterday;
    @EntityDescribe(name = "seven_day")
    public DayBean sevenDay;
    @EntityDescribe(name = "thirty_day")
    public DayBean thirtyDay;
    /**
     * name, phone and chat_link use the same key names as OperationShopList.OperationShop.
     */
    @EntityDescribe(name = "name")
    public String name;
    @EntityDescribe(name = "chat_link")
    public String chatLink;
    @EntityDescribe(name = "phone")
    public String phone;
    /**
     * contract_end is kept as text; no parsing into a date happens here.
     */
    @EntityDescribe(name = "contract_end")
    public String contractEnd;
    /**
     * The three series lists use the same NumListBean shape; they stay null until set, and nothing
     * here checks that they have equal length or matching dates.
     */
    @EntityDescribe(name = "exposure_num_list")
    public List<NumListBean> exposureNumList;
    @EntityDescribe(name = "total_shequ_visitor_list")
    public List<NumListBean> totalShequVisitorList;
    @EntityDescribe(name = "total_shequ_order_list")
    public List<NumListBean> totalShequOrderList;

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSevenDay(DayBean sevenDay) {
        this.sevenDay = sevenDay;
    }

    public void setThirtyDay(DayBean thirtyDay) {
        this.thirtyDay = thirtyDay;
    }

    /**
     * Setters store the caller's list reference, so later changes to that list show through the
     * getters.
     */
    public void setTotalShequOrderList(List<NumListBean> totalShequOrderList) {
        this.totalShequOrderList = totalShequOrderList;
    }

    public void setTotalShequVisitorList(List<NumListBean> totalShequVisitorList) {
        this.totalShequVisitorList = totalShequVisitorList;
    }

    public void setYesterday(DayBean yesterday) {
        this.yesterday = yesterday;
    }

    public String getName() {
        return name;
    }

    public String getChatLink() {
        return chatLink;
    }

    public String getContractEnd() {
        return contractEnd;
    }

    public List<NumListBean> getExposureNumList() {
        return exposureNumList;
    }

    public String getPhone() {
        return phone;
    }

    public DayBean getSevenDay() {
        return sevenDay;
    }

    public DayBean getThirtyDay() {
        return thirtyDay;
    }

    public List<NumListBean> getTotalShequOrderList() {
        return totalShequOrderList;
    }

    public List<NumListBean> getTotalShequVisitorList() {
        return totalShequVisitorList;
    }

    public DayBean getYesterday() {
        return yesterday;
    }

    public void setChatLink(String chatLink) {
        this.chatLink = chatLink;
    }

    public void setContractEnd(String contractEnd) {
        this.contractEnd = contractEnd;
    }

    public void setExposureNumList(List<NumListBean> exposureNumList) {
        this.exposureNumList = exposureNumList;
    }

    /**
     * One window's metrics. Exposure, visitors and orders each have an int count, a text and an
     * increase text; the user-paid amount has a double, a text and an increase text. The increase
     * values are strings and are kept as received, with no arithmetic done here.
     */
    public static class DayBean extends Entity{
        @EntityDescribe(name = "exposure_num")
        public int exposureNum;
        @EntityDescribe(name = "exposure_num_text")
        public String exposureNumText;
        @EntityDescribe(name = "total_shequ_order")
        public int totalShequOrder;
        @EntityDescribe(name = "total_shequ_order_text")
        public String totalShequOrderText;
        @EntityDescribe(name = "total_shequ_order_user_paid_text")
        public String totalShequOrderUserPaidText;
        @EntityDescribe(name = "total_shequ_visitor")
        public int totalShequVisitor;
        @EntityDescribe(name = "total_shequ_visitor_text")
        public String totalShequVisitorText;
        /**
         * The only floating-point value in the class; the other counts are ints.
         */
        @EntityDescribe(name = "total_shequ_order_user_paid")
        public double totalShequOrderUserPaid;
        /**
         * exposure_num_increase pairs with the exposure_num key, while the other increase keys
         * extend the text keys, such as total_shequ_order_text_increase.
         */
        @EntityDescribe(name = "exposure_num_increase")
        public String exposureNumIncrease;
        @EntityDescribe(name = "total_shequ_order_text_increase")
        public String totalShequOrderTextIncrease;
        @EntityDescribe(name = "total_shequ_order_user_paid_text_increase")
        public String totalShequOrderUserPaidTextIncrease;
        @EntityDescribe(name = "total_shequ_visitor_text_increase")
        public String totalShequVisitorTextIncrease;

        public void setExposureNum(int exposureNum) {
            this.exposureNum = exposureNum;
        }

        public void setExposureNumIncrease(String exposureNumIncrease) {
            this.exposureNumIncrease = exposureNumIncrease;
        }

        public void setExposureNumText(String exposureNumText) {
            this.exposureNumText = exposureNumText;
        }

        public void setTotalShequOrder(int totalShequOrder) {
            this.totalShequOrder = totalShequOrder;
        }

        public void setTotalShequOrderText(String totalShequOrderText) {
            this.totalShequOrderText = totalShequOrderText;
        }

        public void setTotalShequOrderTextIncrease(String totalShequOrderTextIncrease) {
            this.totalShequOrderTextIncrease = totalShequOrderTextIncrease;
        }

        public void setTotalShequOrderUserPaid(double totalShequOrderUserPaid) {
            this.totalShequOrderUserPaid = totalShequOrderUserPaid;
        }

        public void setTotalShequOrderUserPaidText(String totalShequOrderUserPaidText) {
            this.totalShequOrderUserPaidText = totalShequOrderUserPaidText;
        }

        public void setTotalShequOrderUserPaidTextIncrease(String totalShequOrderUserPaidTextIncrease) {
            this.totalShequOrderUserPaidTextIncrease = totalShequOrderUserPaidTextIncrease;
        }

        public void setTotalShequVisitor(int totalShequVisitor) {
            this.totalShequVisitor = totalShequVisitor;
        }

        public void setTotalShequVisitorText(String totalShequVisitorText) {
            this.totalShequVisitorText = totalShequVisitorText;
        }

        public void setTotalShequVisitorTextIncrease(String totalShequVisitorTextIncrease) {
            this.totalShequVisitorTextIncrease = totalShequVisitorTextIncrease;
        }

        public int getExposureNum() {
            return exposureNum;
        }

        public String getExposureNumIncrease() {
            return exposureNumIncrease;
        }

        public String getExposureNumText() {
            return exposureNumText;
        }

        public int getTotalShequOrder() {
            return totalShequOrder;
        }

        public String getTotalShequOrderText() {
            return totalShequOrderText;
        }

        public String getTotalShequOrderTextIncrease() {
            return totalShequOrderTextIncrease;
        }

        public double getTotalShequOrderUserPaid() {
            return totalShequOrderUserPaid;
        }

        public String getTotalShequOrderUserPaidText() {
            return totalShequOrderUserPaidText;
        }

        public String getTotalShequOrderUserPaidTextIncrease() {
            return totalShequOrderUserPaidTextIncrease;
        }

        public int getTotalShequVisitor() {
            return totalShequVisitor;
        }

        public String getTotalShequVisitorText() {
            return totalShequVisitorText;
        }

        public String getTotalShequVisitorTextIncrease() {
            return totalShequVisitorTextIncrease;
        }

    }
    /**
     * One point of a series: a date string and an int count, keyed date and num.
     */
    public static class NumListBean extends Entity{
        @EntityDescribe(name = "date")
        public String date;
        @EntityDescribe(name = "num")
        public int num;

        public String getDate() {
            return date;
        }

        public int getNum() {
            return num;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setNum(int num) {
            this.num = num;
        }
    }
}
