/*
 * Parses a response into the list of conversations shown by OnlineAdapter. fromJson calls the
 * parent first, then rebuilds the onlines list from the "data" array, one Online per element, each
 * parsing its own JSON object. getList returns that same list object, so the adapter and this bean
 * share it. Unlike OnlineDetailList, it reads no extra top-level field.
 */
package cn.dordator.shequadmin.features.cloud.onlineCallBack.bean;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineList extends ListEntityImpl<OnlineList.Online> {

    /**
     * Created by fromJson on first use and kept across calls; null until the first parse.
     */
    public List<Online> onlines;

    @Override
    public List<Online> getList() {
        return this.onlines;
    }

    @Override
    public void fromJson(JSONObject responseObj) throws JSONException {
        super.fromJson(responseObj);
        if (this.onlines == null)
            this.onlines = new ArrayList<>();
        // Emptied before refilling, so a second response replaces the first; an empty data array
        // leaves an empty list rather than null.
        onlines.clear();
        JSONArray jsonArray = responseObj.getJSONArray("data");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                Online o = new Online();
                o.fromJson(jsonArray.getJSONObject(i));
                onlines.add(o);
            }
        }
    }


    /**
     * One conversation row. unreadAmount drives the badge in OnlineAdapter, and time and
     * lastContent fill the row text.
     */
    public static class Online extends Entity {

        @EntityDescribe(name = "nick_name")
        public String nickName;
        @EntityDescribe(name = "avatar")
        public String avatar;
        @EntityDescribe(name = "unread_amount")
        public int unreadAmount;
        @EntityDescribe(name = "is_reply")
        public int reply;
        @EntityDescribe(name = "is_member")
        public boolean member;

        /**
         * These setters let a row be changed after parsing; OnlineAdapter hides the badge whenever
         * unreadAmount is set to 0 or less.
         */
        public void setTime(String time) {
            this.time = time;
        }

        @EntityDescribe(name = "time")
        public String time;

        @EntityDescribe(name = "last_content")
        public String lastContent;

        public void setUnreadAmount(int unreadAmount) {
            this.unreadAmount = unreadAmount;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getReply() {
            return reply;
        }

        public String getLastContent() {
            return lastContent;
        }

        public String getNickName() {
            return nickName;
        }

        public String getTime() {
            return time;
        }

        public int getUnreadAmount() {
            return unreadAmount;
        }

        public boolean isMember() {
            return member;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setReply(int reply) {
            this.reply = reply;
        }

        public void setLastContent(String lastContent) {
            this.lastContent = lastContent;
        }

        public void setMember(boolean member) {
            this.member = member;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }
    }
}
