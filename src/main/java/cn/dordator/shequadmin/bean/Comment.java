/*
 * Holds one review read from a plain JSON object, with no envelope check. parse uses opt getters
 * throughout, so missing keys never throw: strings become empty, ints zero and booleans false,
 * while level and star become NaN. pics stays as it was when its array is missing; otherwise it is
 * rebuilt with one string per element.
 */
package cn.dordator.shequadmin.bean;

import cn.dordator.shequadmin.bean.error.NetRequestException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Comment extends BaseBean<Comment> {
    public String getPrice() {
        return price;
    }

    public String getProductName() {
        return productName;
    }

    public String getReply() {
        return reply;
    }

    public double getStar() {
        return star;
    }

    public int getUid() {
        return uid;
    }

    public boolean isShopComment() {
        return isShopComment;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setLevel(double level) {
        this.level = level;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPics(String[] pics) {
        this.pics = pics;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public void setShopComment(boolean shopComment) {
        isShopComment = shopComment;
    }

    public void setStar(double star) {
        this.star = star;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public double  star;
    public int uid;
    public double level;
    public String nickname;
    public String price;
    public String content;
    public String date;
    public String productName;
    public String reply;
    public String[] pics;
    public boolean isShopComment;
    public String avatar;

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public double getLevel() {
        return level;
    }

    public String getNickname() {
        return nickname;
    }

    public String[] getPics() {
        return pics;
    }

    @Override
    public Comment parse(JSONObject jsonObject)
            throws NetRequestException, JSONException {
        this.uid = jsonObject.optInt("uid");
        this.id = jsonObject.optInt("id");
        // optDouble gives NaN for a missing key, so these must be checked with Double.isNaN, not
        // compared with 0.
        this.level = jsonObject.optDouble("level");
        this.star = jsonObject.optDouble("star");
        this.price = jsonObject.optString("price");
        this.nickname = jsonObject.optString("nickname");
        this.avatar = jsonObject.optString("avatar");
        // The keys are read exactly as written: isShopComment in camel case, product_name with an
        // underscore.
        this.isShopComment= jsonObject.optBoolean("isShopComment");
        this.content = jsonObject.optString("content");
        this.date = jsonObject.optString("date");
        this.productName = jsonObject.optString("product_name");
        this.reply = jsonObject.optString("reply");
        JSONArray picsArray = jsonObject.optJSONArray("pics");
        if (picsArray != null) {
            // Sized to the array, so an empty pics array gives a zero-length array, not null.
            pics = new String[picsArray.length()];
            for (int i = 0; i < picsArray.length(); i++) {
                pics[i] = picsArray.optString(i);
            }
        }
        // Returning this lets a caller parse into a fresh instance and use the result in one
        // expression.
        return this;
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

}
