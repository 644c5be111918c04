package cn.dordator.shequadmin.features.cloud.printerSetModule;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.JsonToEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Coupon entry. The title is mapped from the "title" key by the annotation, while the id is set
 * explicitly in fromJsonObject.
 */
public class HongBao extends Entity {
    @EntityDescribe(name = "title")
    public String mTitle;
    public boolean checked;

    public static HongBao fromJsonObject(JSONObject info) throws JSONException {
        HongBao hongBao = JsonToEntity.fillEntity(new HongBao(), info);
        // getInt throws JSONException when "id" is missing or not numeric, so no coupon is
        // returned without an id.
        hongBao.setId(info.getInt("id"));
        return hongBao;
    }


    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

}
