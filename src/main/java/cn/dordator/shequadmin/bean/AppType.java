/*
 * Enumerates five app variants; the constants are lower-case, so name() returns them exactly as
 * written.
 */
package cn.dordator.shequadmin.bean;

public enum AppType {
    fuwu, street, luyang,sxg,operation_manage

}
