/*
 * A name/value pair mapped from the "name" and "value" keys, built either by parseListInfo or, as
 * StreetOrderShowInfo does, through Entity.fromJson.
 */
package cn.dordator.shequadmin.bean.street.order;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.JsonToEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class ListInfo extends Entity {
    @EntityDescribe(name = "name")
    public String name;

    @EntityDescribe(name = "value")
    public String value;

    /**
     * Keeps the instance returned by JsonToEntity.fillEntity rather than the one passed in.
     */
    public static ListInfo parseListInfo(JSONObject json) throws JSONException {
        ListInfo info = new ListInfo();
        info = JsonToEntity.fillEntity(info, json);
        return info;
    }


    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
