/*
 * One product line of an order detail: title, picture, quantity, verify flag, price and sku.
 * parseServiceInfo reads these straight from a JSON object by key, and StreetOrderDetail calls it
 * for each "products" element.
 */
package cn.dordator.shequadmin.bean.street.order;

import cn.dordator.shequadmin.bean.Entity;

import org.json.JSONException;
import org.json.JSONObject;

public class StreetServiceInfo extends Entity{
    public String title;
    public String pic;
    public int nums;
    public int verify;
    public double price;
    public String sku;

    public void setTitle(String title) {
        this.title = title;
    }


    public int getVerify() {
        return verify;
    }


    public String getSku() {
        return sku;
    }


    public int getNums() {
        return nums;
    }


    public String getPic() {
        return pic;
    }


    public double getPrice() {
        return price;
    }


    public String getTitle() {
        return title;
    }


    public void setVerify(int verify) {
        this.verify = verify;
    }


    public void setSku(String sku) {
        this.sku = sku;
    }



    public void setNums(int nums) {
        this.nums = nums;
    }


    public void setPic(String pic) {
        this.pic = pic;
    }


    public void setPrice(double price) {
        this.price = price;
    }


    /**
     * id is required: getInt throws JSONException if it is missing or not numeric. The other keys
     * are optional: absent nums and is_verify become 0, an absent price becomes NaN, and absent
     * text keys become empty strings.
     */
    public static StreetServiceInfo parseServiceInfo(JSONObject json) throws JSONException {
        StreetServiceInfo serviceInfo = new StreetServiceInfo();
        serviceInfo.setId(json.getInt("id"));
        serviceInfo.setPic(json.optString("pic"));
        serviceInfo.setTitle(json.optString("title"));
        serviceInfo.setNums(json.optInt("nums"));
        serviceInfo.setPrice(json.optDouble("price"));
        serviceInfo.setSku(json.optString("sku"));
        serviceInfo.setVerify(json.optInt("is_verify"));
        return serviceInfo;
    }
}
