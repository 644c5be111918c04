/*
 * Models a list response of order verification records. Each element of the "data" array maps to
 * an OrderVerifyRecordEntity, whose fields are tagged with @EntityDescribe key names such as
 * "order_no" and "verify_at". getList hands that array to the ListEntityImpl base as the list
 * contents.
 */
package cn.dordator.shequadmin.bean.cloud.order.verify;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

public class OrderVerifyRecordList extends ListEntityImpl<OrderVerifyRecordList.OrderVerifyRecordEntity> {

    /**
     * Returns the data field itself rather than a copy, so changes made through the returned list
     * show up in this object.
     */
    @Override
    public List<OrderVerifyRecordEntity> getList() {
        return data;
    }

    /**
     * Has no initializer, so getList returns null until data is assigned.
     */
    @EntityDescribe(name = "data")
    public ArrayList<OrderVerifyRecordEntity> data;

    public static class OrderVerifyRecordEntity extends Entity {
        /**
         * form is the only int field in the entity; all the others, verify_at included, are kept
         * as Strings and are not parsed here.
         */
        @EntityDescribe(name = "form")
        public int form;

        @EntityDescribe(name = "label_name")
        public String labelName;

        @EntityDescribe(name = "order_no")
        public String orderNo;

        @EntityDescribe(name = "name")
        public String name;

        @EntityDescribe(name = "phone")
        public String phone;

        @EntityDescribe(name = "product_name")
        public String productName;

        @EntityDescribe(name = "verify_at")
        public String verifyAt;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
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

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setVerifyAt(String verifyAt) {
            this.verifyAt = verifyAt;
        }
    }
}
