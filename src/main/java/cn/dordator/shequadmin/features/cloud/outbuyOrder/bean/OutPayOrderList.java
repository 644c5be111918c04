/*
 * A page of takeaway order summaries together with two aggregate amounts. The orders come from the
 * "data" key and are handed to the ListEntityImpl base through getEntities. Each OutPayOrder
 * carries a subset of the fields in OutPayOrderDetail, under the same keys. Its price is a double,
 * whereas the detail model keeps price as a string.
 */
package cn.dordator.shequadmin.features.cloud.outbuyOrder.bean;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.beanUpdate.ListEntityImpl;

import java.util.List;

public class OutPayOrderList extends ListEntityImpl<OutPayOrderList.OutPayOrder> {

    /**
     * Two double amounts read from "total_price" and "true_price" alongside the order list. They
     * can also be overwritten through their setters.
     */
    @EntityDescribe(name = "total_price")
    public double totalPrice;
    @EntityDescribe(name = "true_price")
    public double truePrice;
    @EntityDescribe(name = "data")
    public List<OutPayOrder> orders;

    public void setTruePrice(double truePrice) {
        this.truePrice = truePrice;
    }

    /**
     * Returns the field directly, so the result is null if "data" was never filled in. Callers
     * share the same list instance.
     */
    @Override
    public List<OutPayOrder> getEntities() {
        return orders;
    }


    public double getTotalPrice() {
        return totalPrice;
    }

    public double getTruePrice() {
        return truePrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    /**
     * The summary for one order row. There are setters for status, statusName and expDeliveryTime,
     * so a row's state can be changed in place.
     */
    public static class OutPayOrder extends Entity {


        @EntityDescribe(name = "amount")
        public int amount;
        @EntityDescribe(name = "price")
        public double price;
        @EntityDescribe(name = "service_mode")
        public int serviceMode;
        @EntityDescribe(name = "service_cn")
        public String serviceName;
        @EntityDescribe(name = "status")
        public int status;
        @EntityDescribe(name = "status_name")
        public String statusName;
        @EntityDescribe(name = "exp_delivery_time")
        public String expDeliveryTime;

        public void setStatusName(String statusName) {
            this.statusName = statusName;
        }

        public void setExpDeliveryTime(String expDeliveryTime) {
            this.expDeliveryTime = expDeliveryTime;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getAmount() {
            return amount;
        }

        public double getPrice() {
            return price;
        }

        public String getServiceName() {
            return serviceName;
        }

        public int getServiceMode() {
            return serviceMode;
        }

        public int getStatus() {
            return status;
        }

        public String getStatusName() {
            return statusName;
        }

        public String getExpDeliveryTime() {
            return expDeliveryTime;
        }

        /**
         * amount and price are plain fields, so a setter changes only the value stored here.
         * Nothing else, such as the list totals, is recomputed.
         */
        public void setAmount(int amount) {
            this.amount = amount;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setServiceName(String serviceName) {
            this.serviceName = serviceName;
        }

        public void setServiceMode(int serviceMode) {
            this.serviceMode = serviceMode;
        }

    }
}
