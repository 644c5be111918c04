/*
 * Carries one int, the unread_msg count, with a plain getter and setter; as an int field it is
 * zero until set.
 */
package cn.dordator.shequadmin.bean.cloud.operation;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;

public class OperationUnReadMessage extends Entity {
    @EntityDescribe(name = "unread_msg")
    public int unreadMsg;

    public int getUnreadMsg() {
        return unreadMsg;
    }

    public void setUnreadMsg(int unreadCoun) {
        this.unreadMsg = unreadCoun;
    }
}
