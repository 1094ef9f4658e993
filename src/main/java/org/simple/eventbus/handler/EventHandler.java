/*
 * Implementations choose only the thread; the invocation itself is left to DefaultHandler.
 */
package org.simple.eventbus.handler;

import org.simple.eventbus.Subscription;

/**
 * Delivers an event to a subscription on some thread
 */
public interface EventHandler {
    void handleEvent(Subscription subscription, Object event);
}
