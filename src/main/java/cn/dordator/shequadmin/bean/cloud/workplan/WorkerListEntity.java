/*
 * Turns a response whose "data" array lists workers into WorkerEntity objects. fromJson runs the
 * inherited parse on the whole object, then builds one WorkerEntity per array element through that
 * entity's own fromJson and appends it to workers, the same list getList returns. Each worker
 * holds a name, a list of day numbers and a group name, keyed in JSON as name, days and
 * group_name.
 */
package cn.dordator.shequadmin.bean.cloud.workplan;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部员工
 */
public class WorkerListEntity extends ListEntityImpl<WorkerListEntity.WorkerEntity> {

    public static class WorkerEntity extends Entity {
        @EntityDescribe(name = "name")
        public String workerName;
        @EntityDescribe(name = "days")
        public List<Integer> days = new ArrayList<Integer>();

        @EntityDescribe(name = "group_name")
        public String groupName;

        public List<Integer> getDays() {
            return days;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getName() {
            return workerName;
        }

        public void setDays(List<Integer> days) {
            this.days = days;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public void setWorkerName(String workerName) {
            this.workerName = workerName;
        }

    }

    public ArrayList<WorkerEntity> workers = new ArrayList<WorkerListEntity.WorkerEntity>();

    @Override
    public List<WorkerEntity> getList() {
        return workers;
    }

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        super.fromJson(jsonObject);
        // org.json's getJSONArray throws JSONException when "data" is absent or is not an array,
        // so a response without it fails the whole parse.
        JSONArray items = jsonObject.getJSONArray("data");
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                WorkerEntity worker = new WorkerEntity();
                worker.fromJson(item);
                // Entries are appended, so calling fromJson twice on one instance doubles the
                // list.
                workers.add(worker);
            }
        }
    }

}
