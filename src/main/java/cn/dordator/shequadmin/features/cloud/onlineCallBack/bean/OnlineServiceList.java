/*
 * Describes the conversation list response through field annotations, with no hand-written
 * fromJson. Each annotation names a JSON key, and message, title and content also carry an
 * outDataName of "top_data". The class extends the ListEntityImpl from the beanUpdate package, not
 * the one OnlineList uses, and exposes its rows through getEntities instead of getList.
 * OnLineNewAdapter renders the OnlineService rows.
 */
package cn.dordator.shequadmin.features.cloud.onlineCallBack.bean;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.beanUpdate.ListEntityImpl;

import java.util.List;

public class OnlineServiceList extends ListEntityImpl<OnlineServiceList.OnlineService> {
    /**
     * The list field itself is annotated with the "data" key. Nothing in this class creates it, so
     * getEntities returns whatever value the field holds, including null.
     */
    @EntityDescribe(name = "data")
    public List<OnlineService> services;
    /**
     * These three strings carry outDataName "top_data". wxKf has no such attribute, only its plain
     * is_wx_kf key.
     */
    @EntityDescribe(name = "msg", outDataName = "top_data")
    public String message;

    @EntityDescribe(name = "title", outDataName = "top_data")
    public String title;

    public boolean isWxKf() {
        return wxKf;
    }

    @EntityDescribe(name = "is_wx_kf")
    public boolean wxKf;

    public void setContent(String content) {
        this.content = content;
    }

    @EntityDescribe(name = "content", outDataName = "top_data")
    public String content;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWxKf(boolean wxKf) {
        this.wxKf = wxKf;
    }

    /**
     * Overrides the beanUpdate parent's accessor and returns the very list object held in
     * services.
     */
    @Override
    public List<OnlineService> getEntities() {
        return services;
    }

    public String getContent() {
        return content;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Has the same fields and keys as OnlineList.Online, so the two adapters bind rows alike and
     * differ only in how the unread badge text is formatted.
     */
    public static class OnlineService extends Entity {
        @EntityDescribe(name = "nick_name")
        public String nickName;
        @EntityDescribe(name = "avatar")
        public String avatar;
        @EntityDescribe(name = "unread_amount")
        public int unreadAmount;
        @EntityDescribe(name = "time")
        public String time;
        @EntityDescribe(name = "last_content")
        public String lastContent;
        @EntityDescribe(name = "is_reply")
        public int reply;
        @EntityDescribe(name = "is_member")
        public boolean member;

        public void setTime(String time) {
            this.time = time;
        }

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

        public void setMember(boolean member) {
            this.member = member;
        }

        public void setReply(int reply) {
            this.reply = reply;
        }

        public void setLastContent(String lastContent) {
            this.lastContent = lastContent;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }
    }
}
