/*
 * Marks fields or methods with the JSON key they map to; RUNTIME retention keeps it readable by
 * reflection while the app runs.
 */
package cn.dordator.shequadmin.bean;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface EntityDescribe {
    // EntityName
    String name() default "";

    // 对齐Json inner data
    String innerDataName() default "";

    // 对齐json out data
    String outDataName() default "";

    // Defaults to true, so writing needOpt = true in a usage changes nothing.
    boolean needOpt() default true;
}
