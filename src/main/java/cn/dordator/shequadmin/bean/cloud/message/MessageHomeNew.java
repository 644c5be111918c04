/*
 * Carries unread state for a message home screen: four has-unread flags, three unread counts, two
 * H5 string values and a nested RangesBean with wechat and community flags. Every field has an
 * EntityDescribe key name and a plain getter and setter. No method derives one value from another,
 * so a flag and its matching count agree only as far as the source supplies them.
 */
package cn.dordator.shequadmin.bean.cloud.message;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;

public class MessageHomeNew extends Entity {
    @EntityDescribe(name = "has_unread_online")
    public boolean hasUnreadOnline;
    @EntityDescribe(name = "has_unread_chat_msg")
    public boolean hasUnreadChatMsg;
    @EntityDescribe(name = "has_unread_comment")
    public boolean hasUnreadComment;
    /**
     * There is a flag for unread app notices but no matching count field.
     */
    @EntityDescribe(name = "has_unread_app_notice")
    public boolean hasUnreadAppNotice;
    @EntityDescribe(name = "unread_chat_msg")
    public int unreadChatMsg;
    @EntityDescribe(name = "unread_comment")
    public int unreadComment;
    @EntityDescribe(name = "unread_online")
    public int unreadOnline;
    /**
     * unread_online_h5 and chat_list_h5 are kept as raw strings, unlike the int and boolean fields
     * around them.
     */
    @EntityDescribe(name = "unread_online_h5")
    public String unreadOnlineH5;
    /**
     * Stays null until set, so callers reading getRanges must handle that case.
     */
    @EntityDescribe(name = "ranges")
    public RangesBean ranges;
    @EntityDescribe(name = "chat_list_h5")
    public String chatListH5;

    public void setHasUnreadComment(boolean hasUnreadComment) {
        this.hasUnreadComment = hasUnreadComment;
    }

    public void setHasUnreadAppNotice(boolean hasUnreadAppNotice) {
        this.hasUnreadAppNotice = hasUnreadAppNotice;
    }

    public void setHasUnreadOnline(boolean hasUnreadOnline) {
        this.hasUnreadOnline = hasUnreadOnline;
    }

    public void setRanges(RangesBean ranges) {
        this.ranges = ranges;
    }



    public void setUnreadChatMsg(int unreadChatMsg) {
        this.unreadChatMsg = unreadChatMsg;
    }

    public void setUnreadComment(int unreadComment) {
        this.unreadComment = unreadComment;
    }

    public void setUnreadOnline(int unreadOnline) {
        this.unreadOnline = unreadOnline;
    }

    public void setUnreadOnlineH5(String unreadOnlineH5) {
        this.unreadOnlineH5 = unreadOnlineH5;
    }


    public String getChatListH5() {
        return chatListH5;
    }

    public RangesBean getRanges() {
        return ranges;
    }



    public int getUnreadChatMsg() {
        return unreadChatMsg;
    }

    public int getUnreadComment() {
        return unreadComment;
    }

    public int getUnreadOnline() {
        return unreadOnline;
    }

    public String getUnreadOnlineH5() {
        return unreadOnlineH5;
    }

    /**
     * Boolean getters use the isHas prefix, so the accessor for hasUnreadChatMsg is
     * isHasUnreadChatMsg.
     */
    public boolean isHasUnreadChatMsg() {

        return hasUnreadChatMsg;
    }

    public boolean isHasUnreadComment() {
        return hasUnreadComment;
    }

    public boolean isHasUnreadAppNotice() {
        return hasUnreadAppNotice;
    }

    public boolean isHasUnreadOnline() {
        return hasUnreadOnline;
    }

    public void setChatListH5(String chatListH5) {
        this.chatListH5 = chatListH5;
    }


    public void setHasUnreadChatMsg(boolean hasUnreadChatMsg) {
        this.hasUnreadChatMsg = hasUnreadChatMsg;
    }

    /**
     * Two flags tagged is_wechat and is_community; the fields drop the is prefix and the getters
     * restore it as isWechat and isCommunity.
     */
    public static class RangesBean extends Entity {
        @EntityDescribe(name = "is_wechat")
        public boolean wechat;
        @EntityDescribe(name = "is_community")
        public boolean community;

        public boolean isCommunity() {
            return community;
        }

        public boolean isWechat() {
            return wechat;
        }

        public void setCommunity(boolean community) {
            this.community = community;
        }

        public void setWechat(boolean wechat) {
            this.wechat = wechat;
        }
    }
}
