/*
 * Turns a JSON response into a list of chat messages plus a header name. fromJson first defers to
 * the parent, then refills the details list in place from the "data" array. It creates one
 * OnlineDetail per element and lets each parse its own object. getList hands that same list to
 * callers, and OnlineDetailAdapter reads each entry's fields through its getters.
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

public class OnlineDetailList extends ListEntityImpl<OnlineDetailList.OnlineDetail> {

    /**
     * Created on the first parse and reused afterwards, so a caller holding the list from getList
     * sees the results of later parses.
     */
    public List<OnlineDetailList.OnlineDetail> details;

    /**
     * Set with optString, so it is an empty string rather than null when the response has no
     * top_name key.
     */
    public String topName;


    @Override
    public List<OnlineDetail> getList() {
        return details;
    }

    @Override
    public void fromJson(JSONObject responseObj) throws JSONException {
        super.fromJson(responseObj);
        if (this.details == null)
            this.details = new ArrayList<>();
        // Clearing before filling makes each call replace earlier messages instead of appending to
        // them.
        details.clear();
        JSONArray jsonArray = responseObj.getJSONArray("data");
        this.topName = responseObj.optString("top_name");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                OnlineDetail o = new OnlineDetail();
                o.fromJson(jsonArray.getJSONObject(i));
                details.add(o);
            }
        }
    }

    /**
     * One message. The annotations pair each field with a JSON key, and admin decides which side
     * OnlineDetailAdapter draws the message on.
     */
    public static class OnlineDetail extends Entity {
        @EntityDescribe(name = "nick_name")
        public String nickName;
        @EntityDescribe(name = "avatar")
        public String avatar;
        @EntityDescribe(name = "created_at")
        public String createdAt;
        @EntityDescribe(name = "is_admin")
        public boolean admin;
        @EntityDescribe(name = "content")
        public String content;

        public String getAvatar() {
            return this.avatar;
        }

        public String getContent() {
            return this.content;
        }

        public String getCreatedAt() {
            return this.createdAt;
        }

        public String getNickName() {
            return this.nickName;
        }

        public boolean isAdmin() {
            return this.admin;
        }

        public void setAdmin(boolean admin) {
            this.admin = admin;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

    }

    public String getTopName() {
        return topName;
    }
}
