/*
 * Declares an Entity subclass with no fields or methods of its own.
 */
package cn.dordator.shequadmin.bean.cloud.shequgroup;

import cn.dordator.shequadmin.bean.Entity;

public class SheQuGroupManageCount extends Entity {
}
