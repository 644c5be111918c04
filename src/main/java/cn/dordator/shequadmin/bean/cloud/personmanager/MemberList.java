/*
 * Parses a member list. fromJson runs the ListEntityImpl parsing and then builds one Member for
 * each element of the "data" array, appending each to members. totalMembers and extras are never
 * set by this class's own code; both carry @EntityDescribe with outDataName "extras". Unlike
 * CoastLogList and GuestList, this class does not override getTotal.
 */
package cn.dordator.shequadmin.bean.cloud.personmanager;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.cloud.FilterMenuItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberList extends ListEntityImpl<MemberList.Member> {
    /**
     * Initialized empty and only added to by fromJson, so a second call appends its members after
     * the existing ones.
     */
    public List<Member> members = new ArrayList<>();
    @EntityDescribe(name = "total_members", outDataName = "extras")
    public int totalMembers;
    /**
     * The field, its key and its outDataName are all "extras".
     */
    @EntityDescribe(name = "extras", outDataName = "extras")
    public List<FilterMenuItem> extras;

    @Override
    public List<Member> getList() {
        return members;
    }

    @Override
    public void fromJson(JSONObject json) throws JSONException {
        // The superclass parse runs before the members list is filled, and it is the only step
        // here that could fill the annotated list-level fields.
        super.fromJson(json);

        // Unlike the other lists, this method reads no "extras" object, so a response without one
        // does not fail here; a missing or non-array "data" still throws JSONException.
        JSONArray jArray = json.getJSONArray("data");
        // An empty array leaves members empty. A non-object element throws JSONException, and the
        // members added before it remain.
        for (int i = 0, j = jArray.length(); i < j; i++) {
            Member bean = new Member();
            bean.fromJson(jArray.getJSONObject(i));
            members.add(bean);
        }

    }

    public List<FilterMenuItem> getExtras() {
        return extras;
    }

    public int getTotalMembers() {
        return totalMembers;
    }

    /**
     * totalMembers is the only list-level field with a setter; extras can be changed only through
     * its public field.
     */
    public void setTotalMembers(int totalMembers) {
        this.totalMembers = totalMembers;
    }

    public static class Member extends Entity {
        @EntityDescribe(name = "avatar")
        public String avatar;
        @EntityDescribe(name = "birthday")
        public String birthday;
        @EntityDescribe(name = "join_at")
        public String joinAt;
        @EntityDescribe(name = "last_at")
        public String lastAt;
        @EntityDescribe(name = "name")
        public String name;
        @EntityDescribe(name = "nickname")
        public String nickname;
        @EntityDescribe(name = "phone")
        public String phone;
        @EntityDescribe(name = "source")
        public String source;
        /**
         * shopId, memberType and userId are ints; the other Member fields, dates included, are
         * Strings.
         */
        @EntityDescribe(name = "shop_id")
        public int shopId;
        /**
         * memberType holds the JSON "type", and its setter is setType.
         */
        @EntityDescribe(name = "type")
        public int memberType;
        @EntityDescribe(name = "user_id")
        public int userId;

        public void setJoinAt(String joinAt) {
            this.joinAt = joinAt;
        }

        public void setLastAt(String lastAt) {
            this.lastAt = lastAt;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setShopId(int shopId) {
            this.shopId = shopId;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setType(int memberType) {
            this.memberType = memberType;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getJoinAt() {
            return joinAt;
        }

        public String getLastAt() {
            return lastAt;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPhone() {
            return phone;
        }

        public int getShopId() {
            return shopId;
        }

        public String getSource() {
            return source;
        }

        public int getMemberType() {
            return memberType;
        }

        public int getUserId() {
            return userId;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }
    }
}
