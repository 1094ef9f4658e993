/*
 * Delivers synchronously on whatever thread calls it: it resolves the weak subscriber and calls
 * the handler method with the event as its only argument.
 */
package org.simple.eventbus.handler;

import java.lang.reflect.InvocationTargetException;
import org.simple.eventbus.Subscription;

/**
 * Invokes the subscriber on the posting thread
 */
public class DefaultHandler implements EventHandler {
    @Override
    public void handleEvent(Subscription subscription, Object event) {
        Object subscriber = subscription.subscriber.get();
        // the subscriber was collected without unregistering
        if (subscriber == null) {
            return;
        }
        try {
            subscription.targetMethod.invoke(subscriber, event);
        } catch (IllegalAccessException | InvocationTargetException e) {
            // A handler's own exception arrives wrapped in InvocationTargetException and is
            // rethrown unchecked, so it reaches the poster or the thread running this delivery.
            throw new RuntimeException(e);
        }
    }
}
