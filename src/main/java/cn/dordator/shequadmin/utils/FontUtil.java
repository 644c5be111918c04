/*
 * Loads the bundled font asset and uses reflection to store it in Typeface's static MONOSPACE
 * field, so any code that reads Typeface.MONOSPACE after applyDefaultFont runs gets this font. A
 * missing field or refused access is only printed.
 */
package cn.dordator.shequadmin.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

public class FontUtil {

    public static final String fontAssetPath = "fonts/SourceHanSansCN-Regular.ttf";

    public static void applyDefaultFont(Context context) {
        Typeface mediumFont = Typeface.createFromAsset(context.getAssets(), fontAssetPath);
        setStaticField("MONOSPACE", mediumFont);
    }

    public static void setStaticField(String fieldName, Object value) {
        try {
            Field field = Typeface.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(null, value);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
