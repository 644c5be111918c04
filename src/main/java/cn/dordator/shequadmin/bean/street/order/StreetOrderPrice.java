/*
 * Describes a price line shown as a left part and a right part, each with text, size and color
 * strings. parsePrice builds one from a JSON object through JsonToEntity.fillEntity, matching
 * fields to the keys named in their annotations.
 */
package cn.dordator.shequadmin.bean.street.order;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.JsonToEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class StreetOrderPrice extends Entity {
    @EntityDescribe(name = "text_left")
    public String textLeft;
    @EntityDescribe(name = "size_left")
    public String sizeLeft;
    @EntityDescribe(name = "color_left")
    public String colorLeft;

    /**
     * textRight is the only field here marked needOpt.
     */
    @EntityDescribe(name = "text_right", needOpt = true)
    public String textRight;
    @EntityDescribe(name = "size_right")
    public String sizeRight;
    @EntityDescribe(name = "color_right")
    public String colorRight;

    public void setTextLeft(String textLeft) {
        this.textLeft = textLeft;
    }


    public String getColorLeft() {
        return colorLeft;
    }


    public String getColorRight() {
        return colorRight;
    }


    public String getTextRight() {
        return textRight;
    }


    public String getSizeLeft() {
        return sizeLeft;
    }


    public String getSizeRight() {
        return sizeRight;
    }


    public String getTextLeft() {
        return textLeft;
    }


    public void setColorLeft(String colorLeft) {
        this.colorLeft = colorLeft;
    }


    public void setColorRight(String colorRight) {
        this.colorRight = colorRight;
    }


    public void setTextRight(String textRight) {
        this.textRight = textRight;
    }


    public void setSizeLeft(String sizeLeft) {
        this.sizeLeft = sizeLeft;
    }


    public void setSizeRight(String sizeRight) {
        this.sizeRight = sizeRight;
    }

    /**
     * Returns the instance fillEntity hands back, which may differ from the one created here; a
     * JSONException from fillEntity passes to the caller.
     */
    public static StreetOrderPrice parsePrice(JSONObject json) throws JSONException {
        StreetOrderPrice orderPrice = new StreetOrderPrice();
        orderPrice = JsonToEntity.fillEntity(orderPrice, json);
        return orderPrice;
    }
}
