package cn.dordator.shequadmin.ui.base.support;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a fragment field that IntentDataUtil fills from the extra named paramName of the host
 * activity's intent.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface IntentDataDescribe {
    String paramName();

    ParamType paramType();
}
