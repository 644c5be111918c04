/*
 * Serializable base for parsed items with an id, type, link, text, name and a selection flag.
 * fromJson reads id, type, link, and the key "t" into text, using opt getters, so missing keys
 * give 0 or empty strings. It then passes the object to JsonToEntity to fill the annotated fields
 * of the concrete class.
 */
package cn.dordator.shequadmin.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class Entity extends Base {

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Reads the name field declared here; a subclass that declares its own name field hides this
     * one, so the result can differ from that subclass's getName.
     */
    public String getEntityName() {
        return name;
    }

    public void fromJson(JSONObject object) throws JSONException {
        this.id = object.optInt("id");
        this.type = object.optString("type");
        this.link = object.optString("link");
        this.text = object.optString("t");
        JsonToEntity.fillEntity(this, object);
    }

    public void fromJsonArray(JSONArray object) throws JSONException {

    }


    public void setName(String name) {
        this.name = name;
    }

    public String name;
    public int id;
    public String type;
    public String link;
    public String text;
    /**
     * fromJson does not read this from JSON; only setSelected changes it.
     */
    public boolean selected;
}
