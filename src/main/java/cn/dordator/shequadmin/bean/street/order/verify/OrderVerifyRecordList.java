/*
 * Holds one page of verification records. dataList collects the entries tagged with the data key,
 * and getList hands that same list to the ListEntityImpl base. Each OrderVerifyRecordEntity is a
 * plain holder whose public fields carry @EntityDescribe names such as label_name, verify_at,
 * order_no and product_name, with a getter and a setter for each field. Callers can reach records
 * through getList or through the field directly, since both expose the same objects.
 */
package cn.dordator.shequadmin.bean.street.order.verify;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 核销列表
 *
 */
public class OrderVerifyRecordList extends ListEntityImpl<OrderVerifyRecordList.OrderVerifyRecordEntity> {

    /**
     * Typed as ArrayList rather than List. It starts as null, so getList returns null until
     * something assigns this field.
     */
    @EntityDescribe(name = "data")
    public ArrayList<OrderVerifyRecordEntity> dataList;

    public static class OrderVerifyRecordEntity extends Entity {
        @EntityDescribe(name = "name")
        public String name;
        @EntityDescribe(name = "form")
        public int form;
        @EntityDescribe(name = "label_name")
        public String labelName;
        /**
         * verifyAt is a plain String, so any time format passes through without being checked or
         * parsed.
         */
        @EntityDescribe(name = "verify_at")
        public String verifyAt;
        @EntityDescribe(name = "order_no")
        public String orderNo;
        @EntityDescribe(name = "product_name")
        public String productName;
        @EntityDescribe(name = "phone")
        public String phone;

        public void setVerifyAt(String verifyAt) {
            this.verifyAt = verifyAt;
        }

        public String getName() {
            return name;
        }

        public int getForm() {
            return form;
        }

        public String getLabelName() {
            return labelName;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getPhone() {
            return phone;
        }

        public String getProductName() {
            return productName;
        }

        public String getVerifyAt() {
            return verifyAt;
        }

        public void setForm(int form) {
            this.form = form;
        }

        public void setLabelName(String labelName) {
            this.labelName = labelName;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }
    }

    /**
     * Returns the dataList field itself rather than a copy, so changes a caller makes to the list
     * show up in this object.
     */
    @Override
    public List<OrderVerifyRecordEntity> getList() {
        return dataList;
    }


}
