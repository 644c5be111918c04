/*
 * Parses a response that holds two independent lists. One has rows with number, time and price;
 * the other has display rows with a left and a right value, each with its own colour and size.
 * fromJson runs the superclass fromJson, then fills strikeDays from data and strikeInfos from
 * details. Both arrays are optional, so a response lacking either leaves that list empty. getList
 * exposes only strikeDays, and strikeInfos is reached through getStrikeInfos.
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

public class StrikeDayInfolList extends ListEntityImpl<StrikeDayInfolList.StrikeDayInfo> {
    /**
     * Returned by getList and filled from data.
     */
    public List<StrikeDayInfo> strikeDays = new ArrayList<StrikeDayInfolList.StrikeDayInfo>();
    /**
     * Filled from details and never returned by getList.
     */
    public List<StrikeInfo> strikeInfos = new ArrayList<StrikeDayInfolList.StrikeInfo>();

    @Override
    public List<StrikeDayInfo> getList() {
       return strikeDays;
    }

    @Override
    public void fromJson(JSONObject json) throws JSONException {
        super.fromJson(json);
        // optJSONArray returns null for a missing or non-array value instead of throwing.
        JSONArray jo = json.optJSONArray("data");
        // The null test sits in the loop condition, so a null array skips the loop instead of
        // failing on length(): no data key gives zero iterations.
        for (int i = 0; jo != null && i < jo.length(); i++) {
            StrikeDayInfo strikeDay = new StrikeDayInfo();
            strikeDay.fromJson(jo.getJSONObject(i));
            strikeDays.add(strikeDay);
        }
        JSONArray jd = json.optJSONArray("details");
        for (int i = 0; jd != null && i < jd.length(); i++) {
            StrikeInfo strikeDetail = new StrikeInfo();
            // getJSONObject still throws if an element of details is not an object, even though
            // the array itself is optional.
            strikeDetail.fromJson(jd.getJSONObject(i));
            strikeInfos.add(strikeDetail);
        }
    }

    /**
     * Every field, price included, is declared as a String, not as a number.
     */
    public static class StrikeDayInfo extends Entity {
        @EntityDescribe(name = "no")
        public String number;
        @EntityDescribe(name = "time")
        public String time;
        @EntityDescribe(name = "price")
        public String price;

        public String getNumber() {
            return number;
        }

        public String getPrice() {
            return price;
        }

        public String getTime() {
            return time;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }

    /**
     * @return the strikeInfos
     */
    public List<StrikeInfo> getStrikeInfos() {
        return strikeInfos;
    }

    /**
     * Values come in left and right pairs, each with its own colour and size string.
     * StrikeDetailList declares a separate class with the same keys.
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
         * @param colorLeft the colorLeft to set
         */
        public void setColorLeft(String colorLeft) {
            this.colorLeft = colorLeft;
        }

        /**
         * @param colorRight the colorRight to set
         */
        public void setColorRight(String colorRight) {
            this.colorRight = colorRight;
        }

        /**
         * @param left the left to set
         */
        public void setLeft(String left) {
            this.left = left;
        }

        /**
         * @param right the right to set
         */
        public void setRight(String right) {
            this.right = right;
        }

        /**
         * @param sizeLeft the sizeLeft to set
         */
        public void setSizeLeft(String sizeLeft) {
            this.sizeLeft = sizeLeft;
        }

        /**
         * @param sizeRight the sizeRight to set
         */
        public void setSizeRight(String sizeRight) {
            this.sizeRight = sizeRight;
        }
    }

}
