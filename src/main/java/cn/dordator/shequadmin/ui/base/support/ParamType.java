package cn.dordator.shequadmin.ui.base.support;

/**
 * How an {@link IntentDataDescribe} field is read from the intent.
 */
public enum ParamType {
    INT, STRING, ENTITY
}
