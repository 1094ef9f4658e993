/*
 * Pairs one handler method with the object it runs on, the thread mode from its annotation and the
 * key it was filed under; every field is fixed at construction.
 */
package org.simple.eventbus;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

/**
 * A subscriber method registered for one event type
 */
public final class Subscription {
    // weak, so a subscriber that is never unregistered can still be collected
    public final Reference<Object> subscriber;

    public final Method targetMethod;

    public final ThreadMode threadMode;

    public final EventType eventType;

    public Subscription(Object subscriber, Method targetMethod, ThreadMode threadMode,
            EventType eventType) {
        // Deliverers must check get() for null before invoking, as DefaultHandler does, and
        // removeMethodsFromMap drops entries once it returns null.
        this.subscriber = new WeakReference<>(subscriber);
        this.targetMethod = targetMethod;
        this.threadMode = threadMode;
        this.eventType = eventType;
    }
}
