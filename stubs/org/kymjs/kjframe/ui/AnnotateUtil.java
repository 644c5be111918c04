// Small stand-in for KJFrame's AnnotateUtil, written from the app's calls.
package org.kymjs.kjframe.ui;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;

/**
 * Fills the @BindView fields of an owner (its class and superclasses) with the views found under a
 * root view.
 */
public final class AnnotateUtil {

    private AnnotateUtil() {
    }

    /** Binds the fields of an activity from its window. */
    public static void initBindView(Activity activity) {
        initBindView(activity, activity.getWindow().getDecorView());
    }

    /**
     * Binds the fields of owner from root. A field whose id is not under root is set to null; with
     * click = true a found view gets owner as click listener when owner is one.
     */
    public static void initBindView(Object owner, View root) {
        if (owner == null || root == null) {
            return;
        }
        for (Class<?> cls = owner.getClass(); cls != null && !isFramework(cls); cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                BindView bind = field.getAnnotation(BindView.class);
                if (bind == null) {
                    continue;
                }
                View view = root.findViewById(bind.id());
                try {
                    field.setAccessible(true);
                    field.set(owner, view);
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    throw new IllegalStateException("Cannot bind view to " + cls.getName() + "."
                            + field.getName() + ": " + e.getMessage(), e);
                }
                if (bind.click() && view != null && owner instanceof View.OnClickListener) {
                    view.setOnClickListener((View.OnClickListener) owner);
                }
            }
        }
    }

    private static boolean isFramework(Class<?> cls) {
        String name = cls.getName();
        return name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.");
    }
}
