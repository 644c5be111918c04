/*
 * Holds the detail of one product together with the option tables for its categories, send
 * category and yunfei choices. parse takes the response and pulls its data object through
 * BaseBean.getDataObject. It reads the id, then builds the lookup maps and the validates list by
 * hand. Finally it hands the same data object to JsonToEntity.fillEntity for the annotated fields
 * and returns whatever that call returns. All maps are keyed by strings, so an int value must be
 * turned into text before it can match a key.
 */
package cn.dordator.shequadmin.bean.fresh;

import cn.dordator.shequadmin.bean.BaseBean;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.JsonToEntity;
import cn.dordator.shequadmin.bean.error.NetRequestException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetail extends BaseBean<ProductDetail> {

    @EntityDescribe(name = "name")
    public String name;

    @EntityDescribe(name = "short_name")
    public String shortName;

    @EntityDescribe(name = "first_category")
    public int firstCategory;

    @EntityDescribe(name = "second_category")
    public int secondCategory;

    @EntityDescribe(name = "send_category")
    public int sendCategory;

    @EntityDescribe(name = "reg_price")
    public String regPrice;

    @EntityDescribe(name = "member_price")
    public String memberPrice;

    @EntityDescribe(name = "market_price")
    public String marketPrice;

    @EntityDescribe(name = "amount")
    public int amount;

    @EntityDescribe(name = "warn_amount")
    public int warnAmount;

    @EntityDescribe(name = "send_at")
    public long sendAt;

    @EntityDescribe(name = "start_at")
    public long startAt;

    @EntityDescribe(name = "end_at")
    public long endAt;

    @EntityDescribe(name = "yunfei_id")
    public int yunfeiId;

    @EntityDescribe(name = "is_validate")
    public boolean valid;

    public List<String> validates;
    public Map<String, String> firstCategoryTypes;
    /**
     * Two levels: the outer key comes from second_category_types, and the inner map from the JSON
     * object stored under that key.
     */
    public Map<String, Map<String, String>> secondCategoryTypes;
    public Map<String, String> sendCategoryTypes;
    /**
     * Keyed by each yunfei_types entry's integer id written as text, and mapped to that entry's
     * name.
     */
    public Map<String, String> yunfeiTypes;

    public String getRegPrice() {
        return regPrice;
    }

    public Map<String, Map<String, String>> getSecondCategoryTypes() {
        return secondCategoryTypes;
    }

    public int getSecondCategory() {
        return secondCategory;
    }

    public Map<String, String> getSendCategoryTypes() {
        return sendCategoryTypes;
    }

    public long getSendAt() {
        return sendAt;
    }

    public int getSendCategory() {
        return sendCategory;
    }

    public String getShortName() {
        return shortName;
    }

    public long getStartAt() {
        return startAt;
    }

    public List<String> getValidates() {
        return validates;
    }

    public int getWarnAmount() {
        return warnAmount;
    }

    public int getYunfeiId() {
        return yunfeiId;
    }

    public Map<String, String> getYunfeiTypes() {
        return yunfeiTypes;
    }

    public boolean isValid() {
        return valid;
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public ProductDetail parse(JSONObject json) throws NetRequestException, JSONException {
        JSONObject dataObject = BaseBean.getDataObject(json);
        // getInt throws JSONException when id is missing or not a number, so parse fails before
        // any map is built.
        id = dataObject.getInt("id");

        // 一级分类
        JSONObject ft = dataObject.optJSONObject("first_category_types");
        this.firstCategoryTypes = BaseBean.toStringMap(ft);
        // 二级分类
        this.secondCategoryTypes = new HashMap<>();
        JSONObject stObject = dataObject.optJSONObject("second_category_types");
        if (stObject != null) {
            Iterator<String> keys = stObject.keys();
            while (keys.hasNext()) {
                String firstKey = String.valueOf(keys.next());
                // Each value must itself be a JSON object; any other value makes getJSONObject
                // throw and stops parse.
                JSONObject subSecond = stObject.getJSONObject(firstKey);
                Map<String, String> subSecondMap = BaseBean.toStringMap(subSecond);
                secondCategoryTypes.put(firstKey, subSecondMap);
            }
        }
        // 分类
        JSONObject sct = dataObject.optJSONObject("send_category_types");
        this.sendCategoryTypes = BaseBean.toStringMap(sct);
        // 验证
        this.validates = BaseBean.toStringList(dataObject.optJSONArray("validates"));
        // 运费
        this.yunfeiTypes = new HashMap<>();
        JSONArray ytJson = dataObject.optJSONArray("yunfei_types");
        if (ytJson != null) {
            for (int i = 0; i < ytJson.length(); i++) {
                JSONObject ytObject = ytJson.getJSONObject(i);
                // Example: [{"id":3,"name":"A"}] becomes the entry "3" -> "A". A missing name
                // gives an empty string through optString, and a repeated id keeps the later name.
                this.yunfeiTypes.put(String.valueOf(ytObject.getInt("id")), ytObject.optString("name"));
            }
        }
        // 映射
        ProductDetail fillEntity = JsonToEntity.fillEntity(this, dataObject);
        return fillEntity;
    }

    public String getName() {
        return name;
    }

    public int getAmount() {
        return amount;
    }

    public long getEndAt() {
        return endAt;
    }

    public Map<String, String> getFirstCategoryTypes() {
        return firstCategoryTypes;
    }

    public int getFirstCategory() {
        return firstCategory;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public String getMemberPrice() {
        return memberPrice;
    }

}
