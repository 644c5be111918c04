/*
 * Holds one page of courses parsed from a JSON object, plus three id-to-name tables for shops,
 * status and qudaos taken from the object's extras. fromJson is the single entry point. It runs
 * the parent parse, refills the course list from the data array, then resets the three maps and
 * the three first-id fields and fills them from extras. The list and the maps are created on the
 * first parse and only cleared afterwards, never replaced. References returned by getList and the
 * map getters therefore show the new contents after the next parse.
 */
package cn.dordator.shequadmin.bean.cloud.course;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseList extends ListEntityImpl<CourseList.Course> {
    /**
     * Each first-id field holds the id of element 0 of extras.qudaos, shops or status; each is ""
     * when that array is absent or empty.
     */
    public String firstQudaoId;
    public String firstShopId;
    public String firstStatusId;
    /**
     * Created on the first fromJson call and then reused; each later call clears this same object
     * before adding the new rows.
     */
    public List<Course> courses;
    /**
     * All three maps are LinkedHashMaps, so iteration follows the order of the arrays in the
     * response. On a duplicate id the later name replaces the earlier one, but the key keeps its
     * first position.
     */
    public Map<String, String> shopNames;
    public Map<String, String> statusNames;
    public Map<String, String> qudaoNames;

    /**
     * Returns the live list, not a copy, so a caller that keeps it will see it emptied and
     * refilled by the next fromJson.
     */
    @Override
    public List<Course> getList() {
        return this.courses;
    }

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        super.fromJson(jsonObject);
        if (this.courses == null) {
            this.courses = new ArrayList<Course>();
        }
        // Clearing instead of allocating keeps earlier getList references in step; without it,
        // rows from the previous response would stay in front of the new ones.
        this.courses.clear();
        // getJSONArray throws JSONException when "data" is missing or is not an array. The courses
        // are already cleared at that point, but the maps and first ids still hold the previous
        // response's values.
        JSONArray data = jsonObject.getJSONArray("data");
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                JSONObject jsonData = data.getJSONObject(i);
                Course course = new Course();
                // Each element is parsed by Course itself. An element that is not an object makes
                // getJSONObject throw, and the courses added so far are kept.
                course.fromJson(jsonData);
                this.courses.add(course);
            }
        }
        // These are reset before extras is read, so a response without shops, status or qudaos
        // leaves them as "" rather than holding stale ids.
        this.firstQudaoId = "";
        this.firstShopId = "";
        this.firstStatusId = "";
        if (this.shopNames == null) {
            this.shopNames = new LinkedHashMap<String, String>();
        }
        this.shopNames.clear();
        if (this.statusNames == null) {
            this.statusNames = new LinkedHashMap<String, String>();
        }
        this.statusNames.clear();
        if (this.qudaoNames == null) {
            this.qudaoNames = new LinkedHashMap<String, String>();
        }
        this.qudaoNames.clear();
        // optJSONObject and optJSONArray return null for a missing key. A response without extras,
        // or without one of its arrays, therefore leaves that map empty and its first id "".
        JSONObject extras = jsonObject.optJSONObject("extras");
        if (extras != null) {
            JSONArray shops = extras.optJSONArray("shops");
            if (shops != null) {
                for (int i = 0; i < shops.length(); i++) {
                    JSONObject shopItem = shops.getJSONObject(i);
                    // getString throws if an item lacks id or name, which stops the parse with
                    // this map and any later ones only partly filled. Example: shops [{id "3",
                    // name "A"}, {id "5", name "B"}] gives shopNames {3=A, 5=B} and firstShopId
                    // "3".
                    this.shopNames.put(shopItem.getString("id"),
                            shopItem.getString("name"));
                    // Only index 0 sets the first id, even when a later item repeats that id with
                    // another name.
                    if (i == 0) {
                        this.firstShopId = shopItem.getString("id");
                    }
                }
            }

            JSONArray status = extras.optJSONArray("status");
            if (status != null) {
                for (int i = 0; i < status.length(); i++) {
                    JSONObject statusItem = status.getJSONObject(i);
                    this.statusNames.put(statusItem.getString("id"),
                            statusItem.getString("name"));
                    if (i == 0) {
                        this.firstStatusId = statusItem.getString("id");
                    }
                }
            }
            JSONArray qudaos = extras.optJSONArray("qudaos");
            if (qudaos != null) {
                for (int i = 0; i < qudaos.length(); i++) {
                    JSONObject qudaoItem = qudaos.getJSONObject(i);
                    this.qudaoNames.put(qudaoItem.getString("id"),
                            qudaoItem.getString("name"));
                    if (i == 0) {
                        this.firstQudaoId = qudaoItem.getString("id");
                    }
                }
            }
        }

    }

    public String getFirstQudaoId() {
        return firstQudaoId;
    }

    public String getFirstShopId() {
        return firstShopId;
    }

    public String getFirstStatusId() {
        return firstStatusId;
    }

    public Map<String, String> getQudaoNames() {
        return qudaoNames;
    }

    public Map<String, String> getShopNames() {
        return shopNames;
    }

    public Map<String, String> getStatusNames() {
        return statusNames;
    }

    /**
     * One row of the data array, with each field tagged by the snake_case key it belongs to. Note
     * that price is tagged "price1" and statusName is tagged "status_name".
     */
    public static class Course extends Entity {
        @EntityDescribe(name = "amount")
        public int amount;
        @EntityDescribe(name = "name")
        public String name;
        @EntityDescribe(name = "price1")
        public double price;
        @EntityDescribe(name = "status_name")
        public String statusName;
        @EntityDescribe(name = "valid")
        public String valid;
        @EntityDescribe(name = "warn_amount")
        public int warnAmount;

        public String getName() {
            return name;
        }

        public int getAmount() {
            return amount;
        }

        public double getPrice() {
            return price;
        }

        public String getStatusName() {
            return statusName;
        }

        public String getValid() {
            return valid;
        }

        public int getWarnAmount() {
            return warnAmount;
        }
    }
}
