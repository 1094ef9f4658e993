// Stand-in for Realm's RealmQuery: Realm's native library and bytecode transformer cannot run on a
// JVM host, so a query walks the Realm's list and reads declared fields by reflection.
package io.realm;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> type;
    private final Map<String, Object> conditions = new LinkedHashMap<>();

    RealmQuery(Realm realm, Class<E> type) {
        this.realm = realm;
        this.type = type;
    }

    /** Numbers match by long value, so a long, int or Long field matches. */
    public RealmQuery<E> equalTo(String field, Long value) {
        conditions.put(field, value);
        return this;
    }

    /** The first matching managed object in insertion order, or null. */
    public E findFirst() {
        synchronized (realm) {
            for (RealmObject object : realm.objects) {
                if (type.isInstance(object) && matches(object)) {
                    return type.cast(object);
                }
            }
            return null;
        }
    }

    private boolean matches(RealmObject object) {
        for (Map.Entry<String, Object> condition : conditions.entrySet()) {
            Object actual = read(object, condition.getKey());
            Object wanted = condition.getValue();
            boolean equal = actual instanceof Number && wanted instanceof Number
                    ? ((Number) actual).longValue() == ((Number) wanted).longValue()
                    : Objects.equals(actual, wanted);
            if (!equal) {
                return false;
            }
        }
        return true;
    }

    private static Object read(Object object, String name) {
        try {
            // Realm rejects an unknown field name in equalTo. Here the name fails only once an
            // object of the type is checked, so a query on a Realm with no such objects returns
            // null.
            Field field = object.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No field " + name + " in " + object.getClass().getName(), e);
        }
    }
}
