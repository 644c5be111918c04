/*
 * Fills annotated fields of a target object from the extras of an intent. parserIntentData walks
 * the target's class and its superclasses, stopping before Object. For each annotated field whose
 * extra is present, it asks readValue to convert the extra by its ParamType and then writes the
 * result reflectively. A null conversion or a failed write leaves that field as it was.
 */
package cn.dordator.shequadmin.ui.base.support;

import android.content.Intent;

import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * Fills the {@link IntentDataDescribe} fields of a target (its own and inherited ones) from an
 * intent's extras. A field whose extra is absent keeps its value.
 */
public class IntentDataUtil {

    public static void parserIntentData(Object target, Intent intent) {
        if (target == null || intent == null) {
            return;
        }
        // getDeclaredFields lists only a class's own fields, so climbing the superclasses is what
        // reaches fields declared in base fragments.
        for (Class<?> cls = target.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                IntentDataDescribe describe = field.getAnnotation(IntentDataDescribe.class);
                if (describe == null || !intent.hasExtra(describe.paramName())) {
                    continue;
                }
                Object value = readValue(intent, describe);
                if (value == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(target, value);
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static Object readValue(Intent intent, IntentDataDescribe describe) {
        String name = describe.paramName();
        switch (describe.paramType()) {
            case INT:
                // INT accepts any Number, narrowed (a long 5L becomes 5), or a numeric string ("
                // 42 " becomes 42); "4x" gives null.
                Object raw = intent.getExtras() == null ? null : intent.getExtras().get(name);
                if (raw instanceof Number) {
                    return ((Number) raw).intValue();
                }
                if (raw instanceof String) {
                    try {
                        return Integer.parseInt(((String) raw).trim());
                    } catch (NumberFormatException e) {
                        return null;
                    }
                }
                return null;
            case STRING:
                Object str = intent.getExtras() == null ? null : intent.getExtras().get(name);
                // Any extra becomes its string form, so an int 7 becomes "7".
                return str == null ? null : String.valueOf(str);
            case ENTITY:
                Serializable entity = intent.getSerializableExtra(name);
                return entity;
            default:
                return null;
        }
    }
}
