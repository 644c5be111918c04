/*
 * Parses a detail response in three parts: daily rows from data, left/right display rows from
 * details, and an ordered list of step texts from step. A price is also kept on the list object
 * itself. fromJson runs the superclass fromJson first, then handles the three arrays, any of which
 * may be absent. getList exposes only the daily rows, while strikeInfos and steps have their own
 * getters.
 */
package cn.dordator.shequadmin.bean.fresh;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StrikeDetailList extends ListEntityImpl<StrikeDetailList.StrikeDetail> {
    public List<StrikeDetail> details = new ArrayList<StrikeDetailList.StrikeDetail>();

    /**
     * Declared on the list object rather than on a row, and the only annotated field in these
     * classes that sets needOpt. The fromJson override here never reads price itself.
     */
    @EntityDescribe(name = "price", needOpt = true)
    public String price;
    public List<StrikeInfo> strikeInfos = new ArrayList<StrikeDetailList.StrikeInfo>();
    /**
     * Stays null until a response carries a step array, and is not reset when a later response
     * lacks one.
     */
    public String[] steps;

    @Override
    public List<StrikeDetail> getList() {
        return details;
    }

    @Override
    public void fromJson(JSONObject json) throws JSONException {
        super.fromJson(json);
        JSONArray jo = json.optJSONArray("data");
        // A missing data key gives null and skips the loop rather than throwing.
        for (int i = 0; jo != null && i < jo.length(); i++) {
            StrikeDetail strikeDay = new StrikeDetail();
            strikeDay.fromJson(jo.getJSONObject(i));
            details.add(strikeDay);
        }
        JSONArray jd = json.optJSONArray("details");
        for (int i = 0; jd != null && i < jd.length(); i++) {
            StrikeInfo strikeDetail = new StrikeInfo();
            strikeDetail.fromJson(jd.getJSONObject(i));
            strikeInfos.add(strikeDetail);
        }
        JSONArray ss = json.optJSONArray("step");
        // Without step, steps keeps its previous value, which is null on a fresh instance, so
        // callers of getSteps must allow for null.
        if (ss != null) {
            // Sized to the array: a step array of three entries gives a length-3 array filled at
            // indexes 0 to 2 in response order.
            steps = new String[ss.length()];
            for (int i = 0; i < ss.length(); i++) {
                steps[i] = ss.getString(i);
            }
        }
    }

    public String getPrice() {
        return price;
    }

    /**
     * @return the steps
     */
    public String[] getSteps() {
        return steps;
    }

    /**
     * @return the strikeInfos
     */
    public List<StrikeInfo> getStrikeInfos() {
        return strikeInfos;
    }

    /**
     * @param steps
     *            the steps to set
     */
    public void setSteps(String[] steps) {
        this.steps = steps;
    }

    /**
     * One daily row; total, day and money are all strings.
     */
    public static class StrikeDetail extends Entity {
        @EntityDescribe(name = "total")
        public String total;
        @EntityDescribe(name = "day")
        public String day;
        @EntityDescribe(name = "money")
        public String money;

        public String getDay() {
            return day;
        }

        public String getMoney() {
            return money;
        }

        public String getTotal() {
            return total;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public void setTotal(String total) {
            this.total = total;
        }

    }

    /**
     * Same keys as StrikeDayInfolList.StrikeInfo but a separate type, so rows of one class cannot
     * go into the other's list.
     */
    public static class StrikeInfo extends Entity {
        @EntityDescribe(name = "left")
        public String left;
        @EntityDescribe(name = "color_left")
        public String colorLeft;
        @EntityDescribe(name = "size_left")
        public String sizeLeft;
        @EntityDescribe(name = "right")
        public String right;
        @EntityDescribe(name = "color_right")
        public String colorRight;
        @EntityDescribe(name = "size_right")
        public String sizeRight;

        /**
         * @return the colorLeft
         */
        public String getColorLeft() {
            return colorLeft;
        }

        /**
         * @return the colorRight
         */
        public String getColorRight() {
            return colorRight;
        }

        /**
         * @return the left
         */
        public String getLeft() {
            return left;
        }

        /**
         * @return the right
         */
        public String getRight() {
            return right;
        }

        /**
         * @return the sizeLeft
         */
        public String getSizeLeft() {
            return sizeLeft;
        }

        /**
         * @return the sizeRight
         */
        public String getSizeRight() {
            return sizeRight;
        }

        /**
         * @param colorLeft
         *            the colorLeft to set
         */
        public void setColorLeft(String colorLeft) {
            this.colorLeft = colorLeft;
        }

        /**
         * @param colorRight
         *            the colorRight to set
         */
        public void setColorRight(String colorRight) {
            this.colorRight = colorRight;
        }

        /**
         * @param left
         *            the left to set
         */
        public void setLeft(String left) {
            this.left = left;
        }

        /**
         * @param right
         *            the right to set
         */
        public void setRight(String right) {
            this.right = right;
        }

        /**
         * @param sizeLeft
         *            the sizeLeft to set
         */
        public void setSizeLeft(String sizeLeft) {
            this.sizeLeft = sizeLeft;
        }

        /**
         * @param sizeRight
         *            the sizeRight to set
         */
        public void setSizeRight(String sizeRight) {
            this.sizeRight = sizeRight;
        }
    }
}
