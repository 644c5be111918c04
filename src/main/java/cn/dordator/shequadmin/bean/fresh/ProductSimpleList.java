/*
 * Parses a list of products reduced to name, picture and sold amount. fromJson runs the superclass
 * fromJson and then builds one ProductSimple per element of the products array, appending each to
 * the list that getList returns.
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

public class ProductSimpleList extends ListEntityImpl<ProductSimpleList.ProductSimple> {
    public List<ProductSimple> products = new ArrayList<ProductSimpleList.ProductSimple>();

    @Override
    public List<ProductSimple> getList() {
        return products;
    }

    @Override
    public void fromJson(JSONObject json) throws JSONException {
        super.fromJson(json);
        // The items sit under products, not under data as in most lists here, and getJSONArray
        // throws when that key is missing.
        JSONArray jo = json.getJSONArray("products");
        for (int i = 0; i < jo.length(); i++) {
            ProductSimple product = new ProductSimple();
            product.fromJson(jo.getJSONObject(i));
            // Nothing is cleared beforehand, so parsing twice into one instance keeps both
            // batches.
            products.add(product);
        }
    }

    public static class ProductSimple extends Entity {
        @EntityDescribe(name = "name")
        public String name;
        /**
         * The picture comes from the pic key, not from img as in ProductList.Product and
         * OrderList's ProductsEntity.
         */
        @EntityDescribe(name = "pic")
        public String image;
        @EntityDescribe(name = "sold_amount")
        public int soldAmount;

        /**
         * @return the name
         */
        public String getName() {
            return name;
        }

        /**
         * @return the图片地址
         */
        public String getImage() {
            return image;
        }

        /**
         * @return the soldAmount
         */
        public int getSoldAmount() {
            return soldAmount;
        }

        /**
         * @param image the image to set
         */
        public void setImage(String image) {
            this.image = image;
        }

        /**
         * @param name the name to set
         */
        public void setName(String name) {
            this.name = name;
        }

        /**
         * @param soldAmount the soldAmount to set
         */
        public void setSoldAmount(int soldAmount) {
            this.soldAmount = soldAmount;
        }

    }
}
