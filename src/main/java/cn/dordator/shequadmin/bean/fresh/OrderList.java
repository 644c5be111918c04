/*
 * Parses an order list response into Order objects, each carrying its line items as ProductsEntity
 * objects. OrderList.fromJson runs the superclass fromJson on the whole response, then walks the
 * required data array and builds one Order per element. Each Order runs its own superclass
 * fromJson before filling its products from a nested products array. getList returns the same
 * orders list that parsing appends to, so callers see parsed results through it.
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
import org.kymjs.kjframe.utils.StringUtils;

/**
 * getList hands out the orders field itself, so changes made to the returned list change this
 * object.
 */
public class OrderList extends ListEntityImpl<OrderList.Order> {
    /**
     * Starts empty and, within this class, only grows: nothing here removes entries.
     */
    public List<Order> orders = new ArrayList<OrderList.Order>();

    @Override
    public List<Order> getList() {
        return orders;
    }

    @Override
    public void fromJson(JSONObject json) throws JSONException {
        // The superclass sees the whole response first, and the order items are read afterwards,
        // only from data.
        super.fromJson(json);
        // getJSONArray throws JSONException when data is missing or not an array, so such a
        // response fails the whole parse instead of giving an empty list.
        JSONArray jo = json.getJSONArray("data");
        for (int i = 0; i < jo.length(); i++) {
            Order order = new Order();
            order.fromJson(jo.getJSONObject(i));
            // Orders are appended without clearing first, so parsing a second response into the
            // same instance adds its orders after the earlier ones: 10 elements and then 5 give 15
            // entries.
            orders.add(order);
        }
    }

    /**
     * One order: the annotated fields name the JSON key each value is listed under, and products
     * holds the line items that fromJson parses separately.
     */
    public static class Order extends Entity {
        @EntityDescribe(name = "order_id")
        public String orderId;
        @EntityDescribe(name = "status")
        public int status;
        @EntityDescribe(name = "status_name")
        public String statusName;
        @EntityDescribe(name = "price")
        public double price;
        @EntityDescribe(name = "created")
        public long created;
        /**
         * shipped and refunded are listed under the keys fahuo and tuidan, not under their field
         * names.
         */
        @EntityDescribe(name = "fahuo")
        public boolean shipped;
        @EntityDescribe(name = "tuidan")
        public boolean refunded;
        @EntityDescribe(name = "express")
        public String express;
        /**
         * Not annotated, so it is filled only by this class's fromJson or replaced wholesale
         * through setProducts.
         */
        public List<ProductsEntity> products = new ArrayList<>();

        public void setShipped(boolean shipped) {
            this.shipped = shipped;
        }

        public void setOrderId(String order_id) {
            this.orderId = order_id;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setProducts(List<ProductsEntity> products) {
            this.products = products;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setStatusName(String status_name) {
            this.statusName = status_name;
        }

        public void setRefunded(boolean refunded) {
            this.refunded = refunded;
        }

        /**
         * One line item of an order, with amount, image and two prices read from the keys named on
         * each field.
         */
        public static class ProductsEntity extends Entity {
            @EntityDescribe(name = "name")
            public String name;
            @EntityDescribe(name = "amount")
            public int amount;
            @EntityDescribe(name = "img")
            public String image;
            @EntityDescribe(name = "marketPrice")
            public double marketPrice;
            @EntityDescribe(name = "memberPrice")
            public double memberPrice;

            public String getName() {
                return name;
            }

            /**
             * @return the amount
             */
            public int getAmount() {
                return amount;
            }

            /**
             * @return the image
             */
            public String getImage() {
                return image;
            }

            /**
             * @return the marketPrice
             */
            public double getMarketPrice() {
                return marketPrice;
            }

            /**
             * @return the memberPrice
             */
            public double getMemberPrice() {
                return memberPrice;
            }

            /**
             * @param amount the amount to set
             */
            public void setAmount(int amount) {
                this.amount = amount;
            }

            /**
             * @param image the image to set
             */
            public void setImage(String image) {
                this.image = image;
            }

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

            public void setName(String name) {
                this.name = name;
            }
        }

        @Override
        public void fromJson(JSONObject json) throws JSONException {
            super.fromJson(json);
            // Unlike the nested lists in the Strike classes, a missing products array throws here,
            // which fails the parse of this order and of the whole OrderList.
            JSONArray jo = json.getJSONArray("products");
            // Clearing first means parsing the same Order again replaces its items instead of
            // doubling them, unlike OrderList.orders.
            products.clear();
            for (int i = 0; i < jo.length(); i++) {
                ProductsEntity product = new ProductsEntity();
                product.fromJson(jo.getJSONObject(i));
                products.add(product);
            }
        }

        /**
         * @return the created
         */
        public long getCreated() {
            return created;
        }

        public String getExpress() {
            return express;
        }

        /**
         * @return the orderId
         */
        public String getOrderId() {
            return orderId;
        }

        /**
         * @return the price
         */
        public double getPrice() {
            return price;
        }

        /**
         * @return the products
         */
        public List<ProductsEntity> getProducts() {
            return products;
        }

        /**
         * @return the status
         */
        public int getStatus() {
            return status;
        }

        /**
         * @return the statusName
         */
        public String getStatusName() {
            return statusName;
        }

        /**
         * @return 是否已发货
         */
        public boolean isShipped() {
            return shipped;
        }

        public boolean isRefunded() {
            return refunded;
        }

        /**
         * Negates StringUtils.isEmpty on express, so the answer follows that helper's idea of
         * empty and not only whether express is null.
         */
        public boolean hasExpress() {
            return !StringUtils.isEmpty(express);
        }

        /**
         * @param created the created to set
         */
        public void setCreated(long created) {
            this.created = created;
        }

        public void setExpress(String express) {
            this.express = express;
        }
    }
}
