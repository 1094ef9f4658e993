/*
 * Identifies a subscription slot by event class and tag. equals and hashCode both use exactly
 * these two fields, so a key rebuilt from a posted event finds the list registered under an equal
 * key. paramClass must be non-null, while a null tag matches only another null tag.
 */
package org.simple.eventbus;

import java.util.Objects;

/**
 * An event key: the event class and its tag. Equality ignores the carried sticky event.
 */
public final class EventType {
    public final Class<?> paramClass;

    public final String tag;

    // the sticky event stored on this key, if any
    public Object event;

    public EventType(Class<?> paramClass, String tag) {
        this.paramClass = paramClass;
        this.tag = tag;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EventType)) {
            return false;
        }
        EventType other = (EventType) obj;
        return paramClass.equals(other.paramClass) && Objects.equals(tag, other.tag);
    }

    @Override
    public int hashCode() {
        return Objects.hash(paramClass, tag);
    }
}
