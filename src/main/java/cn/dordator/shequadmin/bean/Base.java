/*
 * Common root that makes every entity Serializable, so the fields of subclasses must be
 * serializable for serialization to succeed.
 */
package cn.dordator.shequadmin.bean;

import java.io.Serializable;

public abstract class Base implements Serializable {

}
