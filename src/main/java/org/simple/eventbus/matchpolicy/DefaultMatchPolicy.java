/*
 * Expands a posted key into every key that should receive the event, all under the posted tag. It
 * adds one key per class from the event's class up to Object, and after each class that class's
 * interfaces and their superinterfaces.
 */
package org.simple.eventbus.matchpolicy;

import java.util.ArrayList;
import java.util.List;
import org.simple.eventbus.EventType;

/**
 * Matches the event's class, its superclasses and its interfaces, all with the posted tag
 */
public class DefaultMatchPolicy implements MatchPolicy {
    @Override
    public List<EventType> findMatchEventTypes(EventType type, Object event) {
        List<EventType> result = new ArrayList<>();
        for (Class<?> clazz = type.paramClass; clazz != null; clazz = clazz.getSuperclass()) {
            result.add(new EventType(clazz, type.tag));
            addInterfaces(result, clazz, type.tag);
        }
        return result;
    }

    private void addInterfaces(List<EventType> result, Class<?> clazz, String tag) {
        for (Class<?> face : clazz.getInterfaces()) {
            EventType faceType = new EventType(face, tag);
            // an interface shared by several classes is listed once
            if (!result.contains(faceType)) {
                result.add(faceType);
                addInterfaces(result, face, tag);
            }
        }
    }
}
