/*
 * Turns one posted key into the ordered list of keys whose subscribers receive the event.
 */
package org.simple.eventbus.matchpolicy;

import java.util.List;
import org.simple.eventbus.EventType;

/**
 * Decides which event types a posted event is delivered to
 */
public interface MatchPolicy {
    List<EventType> findMatchEventTypes(EventType type, Object event);
}
