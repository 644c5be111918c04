/*
 * Declares an empty interface with no methods and no constants.
 */
package cn.dordator.shequadmin.features.cloud.styleitem.superclass;

public interface SelectInterface {
}
