/*
 * Reads a list of shop payment entries from a JSON reply. fromJson runs the parent's fromJson on
 * the whole object, then turns each element of its "data" array into a ShopPay and appends it to
 * shopPays, which getList returns. ShopPay is a flat record whose tagged fields name their JSON
 * keys and which has plain getters and setters.
 */
package cn.dordator.shequadmin.bean.shoppay;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopPayList extends ListEntityImpl<ShopPayList.ShopPay> {
    /**
     * Created empty with the object, so getList does not return null unless the field is
     * reassigned. fromJson does not empty it, so a second call appends after the items already
     * there.
     */
    public List<ShopPay> shopPays = new ArrayList<>();

    @Override
    public List<ShopPay> getList() {
        return shopPays;
    }

    @Override
    public void fromJson(JSONObject json) throws JSONException {
        super.fromJson(json);
        // A missing or non-array "data" raises JSONException before any item is added.
        JSONArray data = json.getJSONArray("data");

        ShopPay item;
        for (int i = 0; i < data.length(); i++) {
            item = new ShopPay();
            item.fromJson(data.getJSONObject(i));
            getList().add(item);
        }
    }

    /**
     * One entry of the list. Unlike ShopPayDetail, its TYPE is a String, and it has single DAY and
     * HOUR strings in place of a day list and start and end hours.
     */
    public static class ShopPay extends Entity {
        @EntityDescribe(name = "name")
        public String NAME;
        @EntityDescribe(name = "day")
        public String DAY;
        @EntityDescribe(name = "hour")
        public String HOUR;
        @EntityDescribe(name = "type")
        public String TYPE;
        @EntityDescribe(name = "full")
        public int    FULL;
        @EntityDescribe(name = "reduced")
        public int    REDUCED;
        @EntityDescribe(name = "discount")
        public double DISCOUNT;
        @EntityDescribe(name = "is_enable")
        public boolean ENABLE;

        public void setName(String NAME) {
            this.NAME = NAME;
        }

        public void setEnable(boolean enable) {
            ENABLE = enable;
        }

        public void setDay(String day) {
            DAY = day;
        }

        public void setDiscount(double discount) {
            DISCOUNT = discount;
        }

        public void setFull(int full) {
            FULL = full;
        }

        public void setHour(String hour) {
            HOUR = hour;
        }

        public void setReduced(int reduced) {
            REDUCED = reduced;
        }

        public void setType(String type) {
            TYPE = type;
        }

        public String getName() {
            return NAME;
        }

        public String getDay() {
            return DAY;
        }

        public double getDiscount() {
            return DISCOUNT;
        }

        public int getFull() {
            return FULL;
        }

        public String getHour() {
            return HOUR;
        }

        public int getReduced() {
            return REDUCED;
        }

        public String getType() {
            return TYPE;
        }

        public boolean getEnable() {
            return ENABLE;
        }
    }
}
