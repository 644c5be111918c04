/*
 * Holds the detail of one group order record: a status code and text, a process string, a product,
 * a stage with a title, phone and address, and sections of title/value rows. The sections come
 * from "mix_data" and are what getList returns. Each Info section exposes its rows through both
 * getListBeans and getItems, its BaseSectionBean override. The product, the stage and the scalar
 * fields are read and replaced through plain getters and setters.
 */
package cn.dordator.shequadmin.bean.cloud.shequgroup;

import cn.dordator.shequadmin.bean.BaseSectionBean;
import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.List;

public class SheQuGroupOrderRecordDetail extends
        ListEntityImpl<SheQuGroupOrderRecordDetail.Info> {

    /**
     * There is no initializer here, so getList returns null until the field is assigned.
     */
    @EntityDescribe(name = "mix_data")
    public List<Info> mixData;

    /**
     * Sits above the field it writes; Java allows this order, and the process field declared below
     * is the one that changes.
     */
    public void setProcess(String process) {
        this.process = process;
    }

    @EntityDescribe(name = "product")
    public ProductBean product;
    @EntityDescribe(name = "stage")
    public Stage stage;

    /**
     * status and statusCn are separate fields. Nothing here keeps them consistent, so setting one
     * leaves the other unchanged.
     */
    @EntityDescribe(name = "status")
    public int status;


    @EntityDescribe(name = "status_cn")
    public String statusCn;
    @EntityDescribe(name = "process")
    public String process;


    public void setProduct(ProductBean product) {
        this.product = product;
    }

    public void setStage(Stage stage) {
        this.stage = stage;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusCn(String statusCn) {
        this.statusCn = statusCn;
    }

    /**
     * Writes the same field as setStatusCn.
     */
    public void setStatusCnValue(String statusCn) {
        this.statusCn = statusCn;
    }

    @Override
    public List<Info> getList() {
        return mixData;
    }

    public String getProcess() {
        return process;
    }

    public ProductBean getProduct() {
        return product;
    }

    public Stage getStage() {
        return stage;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusCn() {
        return statusCn;
    }

    /**
     * Rows live in listBeans, tagged "list". getItems and getListBeans both return that same list,
     * so a change made through one shows in the other, and both return null while it is unset.
     */
    public static final class Info extends BaseSectionBean<SheQuGroupOrderRecordDetail.Info.ListBean> {
        @EntityDescribe(name = "title")
        public String title;
        @EntityDescribe(name = "list")
        public List<ListBean> listBeans;

        public List<ListBean> getListBeans() {
            return listBeans;
        }

        @Override
        public List<ListBean> getItems() {
            return listBeans;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Replacing the list here also changes what getItems returns.
         */
        public void setListBeans(List<ListBean> listBeans) {
            this.listBeans = listBeans;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public static class ListBean extends Entity {
            @EntityDescribe(name = "title")
            public String title;

            @EntityDescribe(name = "value")
            public String value;

            /**
             * Kept as the raw string it was given; nothing here parses it into a color.
             */
            @EntityDescribe(name = "text_color")
            public String textColor;

            public String getTextColor() {
                return textColor;
            }

            public String getTitle() {
                return title;
            }

            public String getValue() {
                return value;
            }

            public void setTextColor(String textColor) {
                this.textColor = textColor;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }


    }

    /**
     * Holds a title, phone and address as strings under the "stage" key.
     * SheQuGroupOrderRecordList, by contrast, stores stage as a plain string.
     */
    public static final class Stage extends Entity {
        @EntityDescribe(name = "title")
        public String title;
        @EntityDescribe(name = "phone")
        public String phone;
        @EntityDescribe(name = "address")
        public String address;

        public String getAddress() {
            return address;
        }

        public String getPhone() {
            return phone;
        }

        public String getTitle() {
            return title;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Has the same five fields and EntityDescribe names as the product types in the other two
     * order files, but is its own final class, so values move between them only by copying.
     */
    public static final class ProductBean extends Entity {
        @EntityDescribe(name = "title")
        public String title;
        @EntityDescribe(name = "sell_price")
        public String sellPrice;
        @EntityDescribe(name = "settle_price")
        public String settlePrice;
        @EntityDescribe(name = "limit_success_stock_min")
        public int limitSuccessStockMin;
        @EntityDescribe(name = "cover_image")
        public String coverImage;

        public String getCoverImage() {
            return coverImage;
        }

        public int getLimitSuccessStockMin() {
            return limitSuccessStockMin;
        }

        public String getSellPrice() {
            return sellPrice;
        }

        public String getSettlePrice() {
            return settlePrice;
        }

        public String getTitle() {
            return title;
        }

        public void setCoverImage(String coverImage) {
            this.coverImage = coverImage;
        }

        public void setLimitSuccessStockMin(int limitSuccessStockMin) {
            this.limitSuccessStockMin = limitSuccessStockMin;
        }

        public void setSellPrice(String sellPrice) {
            this.sellPrice = sellPrice;
        }

        public void setSettlePrice(String settlePrice) {
            this.settlePrice = settlePrice;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
