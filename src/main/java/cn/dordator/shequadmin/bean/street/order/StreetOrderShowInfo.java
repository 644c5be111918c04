/*
 * A titled display section of an order detail with a copy flag, copy text and a list of name/value
 * items. StreetOrderDetail creates one per "show_info" element and calls fillFromJson, which sets
 * the scalar fields and rebuilds items from the "list" array.
 */
package cn.dordator.shequadmin.bean.street.order;

import cn.dordator.shequadmin.bean.Entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StreetOrderShowInfo extends Entity {
    public String title;
    public Boolean copy;
    public String copyData;
    public List<ListInfo> items;

    public String getCopyData() {

        return copyData;
    }

    public List<ListInfo> getItems() {

        return items;
    }

    public Boolean getCopy() {
        return copy;
    }

    public String getTitle() {
        return title;
    }

    public StreetOrderShowInfo() {

    }

    /**
     * A missing title or copy_data becomes an empty string and a missing is_copy becomes false, so
     * copy is non-null afterwards. items is reused and cleared, so a second call replaces rather
     * than appends; each "list" element is filled through ListInfo's fromJson.
     */
    public void fillFromJson(JSONObject jsonObject) throws JSONException {
        this.setTitle(jsonObject.optString("title"));
        this.setCopy(jsonObject.optBoolean("is_copy"));
        this.setCopyData(jsonObject.optString("copy_data"));
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        if (jsonObject.has("list")) {
            JSONArray array = jsonObject.getJSONArray("list");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    Entity e = new ListInfo();
                    e.fromJson(array.getJSONObject(i));
                    items.add((ListInfo) e);
                }
            }
        }
        this.setItems(items);
    }


    public void setCopyData(String copyData) {
        this.copyData = copyData;
    }


    public void setItems(List<ListInfo> items) {
        this.items = items;
    }


    public void setCopy(Boolean copy) {
        this.copy = copy;
    }


    public void setTitle(String title) {
        this.title = title;
    }
}
