/*
 * Holds one display row: its group index, title, shown value, an optional type id with its option
 * map, a time, a note, a ChooseTypeDialog and a map of string flags. CourseDetail.parse fills
 * these, and isParamOn lets a reader tell which special row an item is by its flag key.
 */
package cn.dordator.shequadmin.bean.course;

import cn.dordator.shequadmin.widget.ChooseTypeDialog;

import java.util.HashMap;
import java.util.Map;

public class CourseItem {
    public int index;
    public String title;
    public String value;
    public String typeId;
    public ChooseTypeDialog dialog;
    public long time;
    public String note;
    /**
     * Both maps start empty, so getParam and getOptions work on a fresh item; setOptions swaps in
     * the caller's map object itself.
     */
    public Map<String, String> params = new HashMap<String, String>();;
    public Map<String, String> options = new HashMap<String, String>();;

    public String getValue() {
        return value;
    }

    public String getParam(String key) {
        return params.get(key);
    }

    public ChooseTypeDialog getDialog() {
        return dialog;
    }

    public String getNote() {
        return note;
    }

    public Map<String, String> getOptions() {
        return options;
    }

    public String getTypeId() {
        return typeId;
    }

    public long getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public int getIndex() {
        return index;
    }

    /**
     * A flag counts as on only when its value is exactly "1". After putParam("endTime", "1") it is
     * true; after putParam("endTime", "0"), or with no such key, it is false.
     */
    public boolean isParamOn(String key) {
        return params.containsKey(key) && "1".equals(params.get(key));
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void putParam(String key, String value) {
        if (params != null) {
            params.put(key, value);
        }
    }

    public void setDialog(ChooseTypeDialog dialog) {
        this.dialog = dialog;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setOptions(Map<String, String> options) {
        this.options = options;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
