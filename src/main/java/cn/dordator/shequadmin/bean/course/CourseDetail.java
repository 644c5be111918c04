/*
 * Holds one rule record read from a JSON response and turns it into seven CourseItem display rows.
 * parse reads id, the types map and the days list from the data object, fills the annotated
 * fields, and only then builds the rows, which copy values from those fields. The date and hour
 * rows also set startTime, endTime, openStart and openEnd, which the setters can later overwrite.
 */
package cn.dordator.shequadmin.bean.course;

import cn.dordator.shequadmin.bean.BaseBean;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.JsonToEntity;
import cn.dordator.shequadmin.bean.error.NetRequestException;
import cn.dordator.shequadmin.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseDetail extends BaseBean<CourseDetail> {

    /**
     * parse sets these annotated fields only through JsonToEntity.fillEntity; no line of parse
     * assigns them directly.
     */
    @EntityDescribe(name = "name")
    public String name;
    @EntityDescribe(name = "excluding_name")
    public String excludingName;
    @EntityDescribe(name = "type")
    public int type;
    @EntityDescribe(name = "discount")
    public double discount;
    @EntityDescribe(name = "overlying")
    public boolean overlying;
    @EntityDescribe(name = "full")
    public int full;
    @EntityDescribe(name = "reduced")
    public int reduced;
    @EntityDescribe(name = "start_at")
    public int startAt;
    @EntityDescribe(name = "end_at")
    public int endAt;
    @EntityDescribe(name = "hour_start")
    public String hourStart;
    @EntityDescribe(name = "hour_end")
    public String hourEnd;
    @EntityDescribe(name = "is_enable")
    public boolean enabled;

    public List<String> days;
    public Map<String, String> types;
    public List<CourseItem> items;
    /**
     * Created with the object, so getExtra works before any putExtra.
     */
    public Map<String, String> extras = new HashMap<String, String>();
    ;
    public long startTime;
    public long endTime;
    public long openStart;
    public long openEnd;
    /**
     * Group index for each row by position: rows 0–1 are group 0, row 2 is group 1, rows 3–4 are
     * group 2, and rows 5–6 are group 3.
     */
    public int[] groupIndexes = {0, 0, 1, 2, 2, 3, 3};
    public String[] labels;

    {
        // Row titles, parallel to groupIndexes and to the switch cases in parse; both arrays must
        // keep exactly seven entries for the loop there.
        labels = new String[]{
                "规则内容: ",
                "不参与商品: ",
                "优惠形式: ",
                "上线日期: ",
                "下线日期: ",
                "营业开始: ", "营业结束: "};
    }

    public int getFull() {
        return full;
    }

    public String getHourEnd() {
        return hourEnd;
    }

    public String getHourStart() {
        return hourStart;
    }

    public List<CourseItem> getItems() {
        return items;
    }

    ;

    public long getOpenEnd() {
        return openEnd;
    }

    ;

    public long getOpenStart() {
        return openStart;
    }

    ;

    public int getReduced() {
        return reduced;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getStartAt() {
        return startAt;
    }

    ;

    public int getTypeCode() {
        return type;
    }

    ;

    public Map<String, String> getTypes() {
        return types;
    }

    ;

    public boolean isOverlying() {
        return overlying;
    }

    ;

    public boolean isEnabled() {
        return enabled;
    }

    ;

    @Override
    public CourseDetail parse(JSONObject json)
            throws NetRequestException, JSONException {
        // id and days use getInt and getJSONArray, which throw JSONException when the key is
        // missing, while types uses optJSONObject, which yields null instead.
        JSONObject data = BaseBean.getDataObject(json);

        this.id = data.getInt("id");
        this.types = BaseBean.toStringMap(data.optJSONObject("types"));
        this.days = BaseBean.toStringList(data.getJSONArray("days"));
        // Runs before the rows are built, because the switch below reads name, excludingName,
        // type, startAt, endAt, hourStart and hourEnd.
        JsonToEntity.fillEntity(this, data);

        // A fresh list on each call, so parsing twice replaces the rows instead of appending to
        // them.
        this.items = new ArrayList<CourseItem>();

        for (int i = 0; i < 7; i++) {
            CourseItem item = new CourseItem();
            item.setIndex(groupIndexes[i]);
            item.setTitle(labels[i]);

            switch (i) {
                case 0:
                    item.setValue(this.name);
                    break;
                case 1:
                    item.setValue(this.excludingName);
                    break;
                case 2:
                    // The type code becomes the string key into types: with type 2, the row gets
                    // typeId "2", the whole types map as its options, and the value stored under
                    // "2" as its shown text.
                    item.setTypeId("" + type);
                    item.setOptions(this.types);
                    item.setValue(this.types.get("" + type));
                    break;
                case 3:
                    // startAt widens from int to long unchanged; the "startTime" param marks this
                    // row, so isParamOn("startTime") is true for this row alone.
                    this.startTime = this.startAt;
                    item.putParam("startTime", "1");
                    item.setTime(this.startTime);
                    item.setValue(DateUtils.formatTimestamp(this.startAt, "yyyy-MM-dd"));
                    break;
                case 4:
                    // Same pattern as the start-date row, keyed by "endTime".
                    this.endTime = this.endAt;
                    item.putParam("endTime", "1");
                    item.setTime(this.endTime);
                    item.setValue(DateUtils.formatTimestamp(this.endAt, "yyyy-MM-dd"));
                    break;
                case 5:
                    // openStart is parsed from hourStart with the "HH:mm" pattern, while the row
                    // displays the raw string.
                    this.openStart = DateUtils.parseToMillis(this.hourStart, "HH:mm");
                    item.putParam("openStart", "1");
                    item.setTime(this.openStart);
                    item.setValue(this.hourStart);
                    break;
                case 6:
                    this.openEnd = DateUtils.parseToMillis(this.hourEnd, "HH:mm");
                    item.putParam("openEnd", "1");
                    item.setTime(this.openEnd);
                    item.setValue(this.hourEnd);
                    break;
                default:
                    break;
            }
            items.add(item);
        }

        return this;
    }

    /**
     * Does nothing if extras has been set to null; a repeated key overwrites its earlier value.
     */
    public void putExtra(String key, String value) {
        if (this.extras != null) {
            this.extras.put(key, value);
        }
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setItems(List<CourseItem> items) {
        this.items = items;
    }

    public void setOpenEnd(long openEnd) {
        this.openEnd = openEnd;
    }

    public void setOpenStart(long openStart) {
        this.openStart = openStart;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getName() {
        return name;
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    public String getExtra(String key) {
        return extras.get(key);
    }

    public List<String> getDays() {
        return days;
    }

    public double getDiscount() {
        return this.discount;
    }

    public long getEndTime() {
        return this.endTime;
    }

    ;

    public int getEndAt() {
        return this.endAt;
    }

    ;

    public String getExcludingName() {
        return this.excludingName;
    }
}
