/*
 * Parses a JSON array of coupons into ShopPublishCoupon objects and serves them through getList.
 * fromJsonArray first runs the inherited version, then fills a coupons list that it keeps across
 * calls. A later call therefore replaces the earlier contents inside the same List object. A null
 * array leaves coupons exactly as it was, which is null if nothing has been loaded yet.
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

public class ShopPublishCouponList extends
        ListEntityImpl<ShopPublishCouponList.ShopPublishCoupon> {

    /**
     * Every coupon field except checked is a string, including reduced and both dates, so no
     * number or date parsing happens in this class.
     */
    public static class ShopPublishCoupon extends Entity {

        @EntityDescribe(name = "name")
        public String name;

        @EntityDescribe(name = "end_at")
        public String endAt;

        @EntityDescribe(name = "reduced")
        public String reduced;

        @EntityDescribe(name = "shop_product_use_range_name")
        public String shopProductUseRangeName;

        @EntityDescribe(name = "start_at")
        public String startAt;

        @EntityDescribe(name = "use_condition")
        public String useCondition;
        /**
         * Has no EntityDescribe, unlike the fields above. It holds selection state set through
         * setChecked.
         */
        public boolean checked;

        public String getEndAt() {
            return endAt;
        }

        public String getName() {
            return name;
        }

        public String getReduced() {
            return reduced;
        }

        public String getShopProductUseRangeName() {
            return shopProductUseRangeName;
        }

        public String getStartAt() {
            return startAt;
        }

        public String getUseCondition() {
            return useCondition;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setEndAt(String endAt) {
            this.endAt = endAt;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setReduced(String reduced) {
            this.reduced = reduced;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public void setShopProductUseRangeName(String shopProductUseRangeName) {
            this.shopProductUseRangeName = shopProductUseRangeName;
        }

        public void setStartAt(String startAt) {
            this.startAt = startAt;
        }

        public void setUseCondition(String useCondition) {
            this.useCondition = useCondition;
        }
    }

    /**
     * Stays null until fromJsonArray receives a non-null array and the inherited step returns.
     * getList returns this field directly, so callers see null before then.
     */
    public List<ShopPublishCoupon> coupons;

    @Override
    public void fromJsonArray(JSONArray json) throws JSONException {
        // 调用父类的
        super.fromJsonArray(json);
        // With a null array nothing below runs: coupons is neither created nor cleared.
        // ShopPublishProductList differs here, because it clears its list on null.
        if (json != null) {
            // The list is created once and then reused. A reference obtained from getList earlier
            // is the same object that later gets cleared and refilled.
            if (coupons == null) {
                coupons = new ArrayList<ShopPublishCoupon>();
            }
            // Clearing first makes each call a replacement: loading 3 coupons and then 2 leaves 2,
            // not 5.
            coupons.clear();
            if (json != null) {
                int length = json.length();
                for (int i = 0; i < length; i++) {
                    // getJSONObject throws JSONException when the element is not an object. The
                    // exception leaves coupons holding only the entries added so far; for example,
                    // if the second element is bad, only the first coupon remains.
                    JSONObject jsonobject = json.getJSONObject(i);
                    // A fresh object is built for each element, so checked always starts false
                    // after a reload and earlier selections are lost.
                    ShopPublishCoupon entity = new ShopPublishCoupon();
                    entity.fromJson(jsonobject);
                    coupons.add(entity);
                }
            }
        }
    }

    @Override
    public List<ShopPublishCoupon> getList() {
        return coupons;
    }

}
