/*
 * Parses a JSON array of products into ShopPublishProduct rows and serves them through getList.
 * fromJsonArray runs the inherited version first. It then creates the products list once and
 * clears and refills it on every call. A null array therefore leaves an empty list, unlike the
 * coupon list, which skips all work on null.
 */
package cn.dordator.shequadmin.bean.cloud.shop.publish;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopPublishProductList extends
        ListEntityImpl<ShopPublishProductList.ShopPublishProduct> {

    /**
     * Prices are strings, so price and marketPrice are kept as received and never compared.
     */
    public static class ShopPublishProduct extends Entity {

        @EntityDescribe(name = "first_image")
        public String firstImage;

        @EntityDescribe(name = "name")
        public String name;

        @EntityDescribe(name = "market_price")
        public String marketPrice;
        @EntityDescribe(name = "price")
        public String price;

        /**
         * Has no EntityDescribe. It holds selection state set through setChecked.
         */
        public boolean checked;

        public String getFirstImage() {
            return firstImage;
        }

        public String getMarketPrice() {
            return marketPrice;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setFirstImage(String firstImage) {
            this.firstImage = firstImage;
        }

        public void setMarketPrice(String marketPrice) {
            this.marketPrice = marketPrice;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    /**
     * Null until fromJsonArray gets past its inherited step. From then on it is a list, possibly
     * empty.
     */
    public List<ShopPublishProduct> products;

    @Override
    public void fromJsonArray(JSONArray arr) throws JSONException {
        // 调用父类的
        super.fromJsonArray(arr);
        // Reused across calls, so a list taken from getList earlier is cleared and refilled in
        // place.
        if (products == null) {
            products = new ArrayList<ShopPublishProduct>();
        }
        // Runs before the null check, so fromJsonArray(null) empties the list: loading 4 products
        // and then null leaves 0.
        products.clear();
        if (arr != null) {
            int length = arr.length();
            for (int i = 0; i < length; i++) {
                // Throws JSONException for an element that is not an object, leaving only the rows
                // added before it.
                JSONObject jsonobject = arr.getJSONObject(i);
                // A new object is built for each element, so checked resets to false on every
                // load.
                ShopPublishProduct entity = new ShopPublishProduct();
                entity.fromJson(jsonobject);
                products.add(entity);
            }
        }
    }

    @Override
    public List<ShopPublishProduct> getList() {
        return products;
    }
}
