/*
 * Builds a list of refund entries from a JSON array, each RefundsEntity holding a name, an int
 * refund count and a type string. fromJsonArray hands the array to the parent first, then parses
 * each element and appends it to refunds, which getList returns as is.
 */
package cn.dordator.shequadmin.bean.cloud.refunds;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CloudRefundsList extends ListEntityImpl<CloudRefundsList.RefundsEntity> {

    /**
     * Not cleared between calls, so two fromJsonArray calls on one instance keep both sets of
     * entries.
     */
    public ArrayList<RefundsEntity> refunds = new ArrayList<>();

    @Override
    public List<RefundsEntity> getList() {
        return refunds;
    }

    @Override
    public void fromJsonArray(JSONArray jsonArray) throws JSONException {
        // With a null array only the parent call runs, and refunds keeps what it already had. An
        // element that is not an object makes getJSONObject throw after the earlier items were
        // added.
        super.fromJsonArray(jsonArray);
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                RefundsEntity refundsEntity = new RefundsEntity();
                refundsEntity
                        .fromJson(jsonArray.getJSONObject(i));
                refunds.add(refundsEntity);
            }
        }
    }

    public static class RefundsEntity extends Entity {
        @EntityDescribe(name = "name")
        public String name;
        @EntityDescribe(name = "refund_num")
        public int refundNum;
        @EntityDescribe(name = "type")
        public String type;

        public String getName() {
            return name;
        }

        public int getRefundNum() {
            return refundNum;
        }

        public String getType() {
            return type;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRefundNum(int refundNum) {
            this.refundNum = refundNum;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
