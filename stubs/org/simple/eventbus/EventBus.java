// Stands in for org.simple.eventbus.EventBus (AndroidEventBus): delivers tagged posts to @Subscriber methods of registered objects.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This stub offers only tagged post, register and unregister; AndroidEventBus also has an untagged
 * post under a default tag and sticky events through postSticky and registerSticky, which are not
 * here.
 */
public class EventBus {
    private static final String TAG = "EventBus";
    private static final EventBus DEFAULT = new EventBus();

    private final Map<Object, List<Subscription>> subscribers = new IdentityHashMap<>();
    private Handler mainHandler;

    public static EventBus getDefault() {
        return DEFAULT;
    }

    /** Finds the @Subscriber methods of subscriber and its app superclasses, private ones included. */
    public void register(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        synchronized (subscribers) {
            if (subscribers.containsKey(subscriber)) {
                return;
            }
        }
        List<Subscription> found = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Class<?> c = subscriber.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Subscriber annotation = m.getAnnotation(Subscriber.class);
                if (annotation == null || m.getParameterTypes().length != 1) {
                    continue;
                }
                Class<?> type = box(m.getParameterTypes()[0]);
                // A method overridden lower in the hierarchy is already called through the override.
                if (!seen.add(m.getName() + "(" + type.getName() + ")" + annotation.tag())) {
                    continue;
                }
                m.setAccessible(true);
                found.add(new Subscription(subscriber, m, annotation.tag(), type, annotation.mode()));
            }
        }
        synchronized (subscribers) {
            subscribers.put(subscriber, found);
        }
    }

    public void unregister(Object subscriber) {
        synchronized (subscribers) {
            subscribers.remove(subscriber);
        }
    }

    /** Delivers event to every registered method whose tag is tag and whose parameter accepts event. */
    public void post(Object event, String tag) {
        if (event == null) {
            return;
        }
        List<Subscription> targets = new ArrayList<>();
        synchronized (subscribers) {
            for (List<Subscription> list : subscribers.values()) {
                for (Subscription s : list) {
                    if (s.tag.equals(tag) && s.type.isInstance(event)) {
                        targets.add(s);
                    }
                }
            }
        }
        for (final Subscription s : targets) {
            if (s.mode == ThreadMode.POST || Looper.myLooper() == Looper.getMainLooper()) {
                s.invoke(event);
            } else {
                final Object e = event;
                mainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (isRegistered(s.subscriber)) {
                            s.invoke(e);
                        }
                    }
                });
            }
        }
    }

    private boolean isRegistered(Object subscriber) {
        synchronized (subscribers) {
            return subscribers.containsKey(subscriber);
        }
    }

    private synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")
                || name.startsWith("androidx.");
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == boolean.class) return Boolean.class;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }

    private static final class Subscription {
        final Object subscriber;
        final Method method;
        final String tag;
        final Class<?> type;
        final ThreadMode mode;

        Subscription(Object subscriber, Method method, String tag, Class<?> type, ThreadMode mode) {
            this.subscriber = subscriber;
            this.method = method;
            this.tag = tag;
            this.type = type;
            this.mode = mode;
        }

        void invoke(Object event) {
            try {
                method.invoke(subscriber, event);
            } catch (InvocationTargetException e) {
                Log.e(TAG, "subscriber " + method + " failed", e.getCause());
            } catch (IllegalAccessException e) {
                Log.e(TAG, "cannot call " + method, e);
            }
        }
    }
}
