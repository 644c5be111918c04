/*
 * Holds one shop payment rule read from a JSON reply. parse takes the data object from
 * BaseBean.getDataObject, sets id, TYPES and DAYS by hand, then passes itself and that object to
 * JsonToEntity.fillEntity and returns that call's result. Fields tagged with @EntityDescribe carry
 * their JSON key in the annotation. DAYS and TYPES have no tag and are filled only by parse. The
 * getters just read the public fields.
 */
package cn.dordator.shequadmin.bean.shoppay;

import cn.dordator.shequadmin.bean.BaseBean;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.JsonToEntity;
import cn.dordator.shequadmin.bean.error.NetRequestException;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopPayDetail extends BaseBean<ShopPayDetail> {
    @EntityDescribe(name = "name")
    public String    NAME;
    @EntityDescribe(name = "excluding_name")
    public String    EXCLUDINGNAME;
    @EntityDescribe(name = "type")
    public int       TYPE;
    @EntityDescribe(name = "discount")
    public double    DISCOUNT;
    @EntityDescribe(name = "overlying")
    public boolean   OVERLYING;
    @EntityDescribe(name = "full")
    public int       FULL;
    @EntityDescribe(name = "reduced")
    public int       REDUCED;
    public List<String> DAYS;
    @EntityDescribe(name = "start_at")
    public int       STARTAT;
    @EntityDescribe(name = "end_at")
    public int       ENDAT;
    @EntityDescribe(name = "hour_start")
    public String    HOURSTART;
    @EntityDescribe(name = "hour_end")
    public String    HOUREND;
    /**
     * Untagged; parse fills it from the optional "types" object.
     */
    public Map<String, String> TYPES;
    @EntityDescribe(name = "is_enable")
    public boolean ENABLE;

    public String getHourStart() {
        return HOURSTART;
    }

    public int getReduced() {
        return REDUCED;
    }

    public int getStartAt() {
        return STARTAT;
    }

    /**
     * Returns TYPE, the value tagged with the "type" key.
     */
    public int getCouponType() {
        return TYPE;
    }

    public Map<String, String>  getTypes() {
        return TYPES;
    }

    public boolean getOverlying() {
        return OVERLYING;
    }

    public boolean getEnable() {
        return ENABLE;
    }


    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public ShopPayDetail parse(JSONObject json) throws NetRequestException, JSONException {
        JSONObject data = BaseBean.getDataObject(json);
        this.id = data.getInt("id");
        this.TYPES = BaseBean.toStringMap(data.optJSONObject("types"));
        this.DAYS = BaseBean.toStringList(data.getJSONArray("days"));
        return JsonToEntity.fillEntity(this, data);
    }

    public String getName() {
        return NAME;
    }


    public List<String> getDays() {
        return DAYS;
    }

    public double getDiscount() {
        return DISCOUNT;
    }

    public int getEndAt() {
        return ENDAT;
    }

    public String getExcludingName() {
        return EXCLUDINGNAME;
    }

    public int getFull() {
        return FULL;
    }

    public String getHourEnd() {
        return HOUREND;
    }
}
