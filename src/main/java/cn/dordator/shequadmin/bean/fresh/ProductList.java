/*
 * Parses a product list response: summary fields for each product plus overall counts. fromJson
 * runs the superclass fromJson first, then reads a warning count and an optional nums object
 * holding all, on and off totals. It then reads the required data array and builds one Product per
 * element. The counts sit on the list object rather than on the products, and getList returns the
 * same products list that parsing appends to.
 */
package cn.dordator.shequadmin.bean.fresh;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductList extends ListEntityImpl<ProductList.Product> {
    public List<Product> products = new ArrayList<ProductList.Product>();
    /**
     * Filled from product_warns, separately from the three nums totals below.
     */
    public int warnCount;
    public int allCount;// 全部
    public int onCount;
    public int offCount;

    public void setOffCount(int offCount) {
        this.offCount = offCount;
    }

    public void setOnCount(int onCount) {
        this.onCount = onCount;
    }

    public void setWarnCount(int warnCount) {
        this.warnCount = warnCount;
    }

    @Override
    public List<Product> getList() {
        return products;
    }

    @Override
    public void fromJson(JSONObject json) throws JSONException {
        super.fromJson(json);
        // optInt gives 0 when product_warns is absent or not numeric, and that 0 overwrites any
        // earlier value.
        warnCount = json.optInt("product_warns");
        JSONObject totals = json.optJSONObject("nums");
        // When nums is absent, the three totals keep whatever they held before, which is 0 on a
        // fresh instance. When nums is present, each key missing inside it becomes 0.
        if (totals != null) {
            allCount = totals.optInt("all");
            onCount = totals.optInt("on");
            offCount = totals.optInt("off");
        }
        // Unlike product_warns and nums, data is mandatory: getJSONArray throws when it is
        // missing.
        JSONArray jo = json.getJSONArray("data");
        for (int i = 0; i < jo.length(); i++) {
            Product product = new Product();
            product.fromJson(jo.getJSONObject(i));
            // Appended without clearing, so a second fromJson on the same instance adds to the
            // earlier products.
            products.add(product);
        }
    }

    /**
     * One product row: each annotated field names its JSON key, for example image comes from img
     * and stockWarn from kuncun_warn.
     */
    public static class Product extends Entity {
        @EntityDescribe(name = "name")
        public String name;
        @EntityDescribe(name = "img")
        public String image;
        @EntityDescribe(name = "status")
        public int status;
        @EntityDescribe(name = "marketPrice")
        public double marketPrice;
        @EntityDescribe(name = "memberPrice")
        public double memberPrice;
        /**
         * The key is spelled vaildate in the response, and the value is held as text, not as a
         * flag.
         */
        @EntityDescribe(name = "vaildate")
        public String validateInfo;
        @EntityDescribe(name = "isover")
        public boolean over;
        @EntityDescribe(name = "kuncun_warn")
        public boolean stockWarn;
        /**
         * Listed under endAt in camel case, unlike the snake_case end_at used by ProductDetail.
         */
        @EntityDescribe(name = "endAt")
        public long endAt;

        /**
         * @param marketPrice the marketPrice to set
         */
        public void setMarketPrice(double marketPrice) {
            this.marketPrice = marketPrice;
        }

        /**
         * @param memberPrice the memberPrice to set
         */
        public void setMemberPrice(double memberPrice) {
            this.memberPrice = memberPrice;
        }

        /**
         * @param name the name to set
         */
        public void setName(String name) {
            this.name = name;
        }

        /**
         * @param status the status to set
         */
        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * @param validateInfo the validateInfo to set
         */
        public void setValidateInfo(String validateInfo) {
            this.validateInfo = validateInfo;
        }

        /**
         * @return the name
         */
        public String getName() {
            return name;
        }

        /**
         * @return the endAt
         */
        public long getEndAt() {
            return endAt;
        }

        /**
         * @return the图片地址
         */
        public String getImage() {
            return image;
        }

        /**
         * @return the市场价格
         */
        public double getMarketPrice() {
            return marketPrice;
        }

        /**
         * @return the社区会员价
         */
        public double getMemberPrice() {
            return memberPrice;
        }

        /**
         * @return the status
         */
        public int getStatus() {
            return status;
        }

        /**
         * @return the validateInfo
         */
        public String getValidateInfo() {
            return validateInfo;
        }

        /**
         * @return the over
         */
        public boolean isOver() {
            return over;
        }

        /**
         * @return the 库存警戒
         */
        public boolean isStockWarn() {
            return stockWarn;
        }

        /**
         * @param endAt the endAt to set
         */
        public void setEndAt(long endAt) {
            this.endAt = endAt;
        }

        /**
         * @param image the image to set
         */
        public void setImage(String image) {
            this.image = image;
        }

        /**
         * @param over the over to set
         */
        public void setOver(boolean over) {
            this.over = over;
        }

        /**
         * @param stockWarn the stockWarn to set
         */
        public void setStockWarn(boolean stockWarn) {
            this.stockWarn = stockWarn;
        }

    }

    public int getAllCount() {
        return allCount;
    }

    /**
     * @return the offCount
     */
    public int getOffCount() {
        return offCount;
    }

    /**
     * @return the onCount
     */
    public int getOnCount() {
        return onCount;
    }

    /**
     * @return the warnCount
     */
    public int getWarnCount() {
        return warnCount;
    }

    /**
     * @param allCount the allCount to set
     */
    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

}
