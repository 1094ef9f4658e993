/*
 * Registers an object's annotated handler methods by reflection into a subscription map that the
 * caller supplies and shares, and later removes them. Each handler becomes a Subscription filed
 * under an EventType built from its boxed parameter class and its tag. Subscriptions are appended
 * to one copy-on-write list per key, so delivery can iterate a list while registration or removal
 * changes it. Removal scans every list rather than looking up keys.
 */
package org.simple.eventbus;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Finds the {@link Subscriber} methods of an object and keeps its subscriptions in the bus's map
 */
public final class SubscriberMethodHunter {
    /**
     * Owned by the caller; this class only adds and removes entries, and lists emptied by removal
     * are left in place under their keys.
     */
    private final Map<EventType, CopyOnWriteArrayList<Subscription>> subscriptions;

    public SubscriberMethodHunter(
            Map<EventType, CopyOnWriteArrayList<Subscription>> subscriptions) {
        this.subscriptions = subscriptions;
    }

    /**
     * Adds a subscription for every annotated one-parameter method of the subscriber and its
     * superclasses, stopping at java. and android. classes.
     */
    public void findSubscribeMethods(Object subscriber) {
        Class<?> clazz = subscriber.getClass();
        // getDeclaredMethods lists only a class's own methods, private ones included, so walking
        // up the superclasses is what finds inherited handlers. The walk stops at the first class
        // whose name starts with java. or android.
        while (clazz != null && !isSystemClass(clazz.getName())) {
            for (Method method : clazz.getDeclaredMethods()) {
                Subscriber annotation = method.getAnnotation(Subscriber.class);
                Class<?>[] paramTypes = method.getParameterTypes();
                // Methods with zero or several parameters are ignored even when annotated, because
                // a posted event supplies exactly one argument.
                if (annotation == null || paramTypes.length != 1) {
                    continue;
                }
                // the owning class may be non-public even when the method is public
                method.setAccessible(true);
                // For example, a handler taking int under tag "score" is keyed as (Integer,
                // "score"), the same key an Integer posted with that tag looks up.
                EventType type = new EventType(boxed(paramTypes[0]), annotation.tag());
                // The first handler for a key creates its list and later ones append, so
                // registering the same object twice adds duplicate subscriptions.
                CopyOnWriteArrayList<Subscription> list = subscriptions.get(type);
                if (list == null) {
                    list = new CopyOnWriteArrayList<>();
                    subscriptions.put(type, list);
                }
                // If both a method and its override are annotated, both become subscriptions, and
                // reflective invocation dispatches each of them to the override.
                list.add(new Subscription(subscriber, method, annotation.mode(), type));
            }
            clazz = clazz.getSuperclass();
        }
    }

    /**
     * Removes every subscription of the subscriber, and those whose subscriber was collected
     */
    public void removeMethodsFromMap(Object subscriber) {
        // Iterating a copy-on-write list walks a snapshot, so removing from that same list inside
        // the loop does not disturb the iteration.
        for (List<Subscription> list : subscriptions.values()) {
            for (Subscription subscription : list) {
                Object owner = subscription.subscriber.get();
                // Entries whose weakly held subscriber has been collected are pruned on any
                // removal call, not only for this subscriber.
                if (owner == null || owner == subscriber) {
                    list.remove(subscription);
                }
            }
        }
    }

    private static boolean isSystemClass(String name) {
        return name.startsWith("java.") || name.startsWith("android.");
    }

    /**
     * Posted events are objects, so a primitive parameter subscribes to its wrapper class
     */
    private static Class<?> boxed(Class<?> type) {
        // Reference types come back unchanged. Each primitive maps to its wrapper, and the final
        // branch covers char, the only primitive parameter type left.
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) {
            return Integer.class;
        }
        if (type == long.class) {
            return Long.class;
        }
        if (type == boolean.class) {
            return Boolean.class;
        }
        if (type == double.class) {
            return Double.class;
        }
        if (type == float.class) {
            return Float.class;
        }
        if (type == short.class) {
            return Short.class;
        }
        if (type == byte.class) {
            return Byte.class;
        }
        return Character.class;
    }
}
