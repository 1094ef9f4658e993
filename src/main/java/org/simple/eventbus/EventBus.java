package org.simple.eventbus;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * EventBus working mechanism
 *
 * */
public final class EventBus {
    // subscriptions in this event bus, type and sbuscription pair
    private final Map<c_2, CopyOnWriteArrayList<g_2>> subscriptions;
    //store all the sticky events
    private List<c_2> stickyEvents;
    //store queued events
    public ThreadLocal<Queue<c_2>> eventQueues;
    //poster
    public Poster poster;
    //subscriber helper
    public e_2 subscriber;
    // default bus name
    private static final String defaultName = "b";
    // the default bus instance
    private static EventBus instance;

    /**
     * Hands out the live subscription map, not a copy, so anything written through it changes what
     * later posts dispatch to.
     */
    public static Map subscriptionsOf(EventBus bus) {
        return bus.subscriptions;
    }

    public static List stickyEventsOf(EventBus bus) {
        return bus.stickyEvents;
    }

    /**
     * Builds the shared bus on first use. The second null check inside the lock stops two threads
     * that both saw null from each creating an instance.
     */
    public static EventBus getDefault() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    /* System and essential methods
     * */
    public synchronized void clear2() {
        // Clears only the calling thread's queue. Other threads' queues and all stored sticky
        // events are kept.
        eventQueues.get().clear();
        subscriptions.clear();
    }

    /**
     * getter
     */
    public String getName() {
        return name;
    }

    public Poster getPoster() {
        return poster;
    }

    // bus name
    private String name = defaultName;

    public Queue<c_2> getEventQueue() {
        return eventQueues.get();
    }

    private EventBus() {
        this(defaultName);
    }

    /* Getters
    /*
     * */

    /**
     * Get the list of all the sticky events.
     *
     * @return the sticky events associated with this event bus
     */
    public List<c_2> getStickyEvents() {
        return stickyEvents;
    }

    public Map<c_2, CopyOnWriteArrayList<g_2>> getSubscriptions() {
        return subscriptions;
    }

    /* Posting events
     * */

    /**
     * Post the event to all subscribers
     *
     * @param event event
     */
    public void post(Object event) {
        // Untagged posts use "default_tag", so they reach only subscriptions keyed with that same
        // tag.
        postTagged(event, "default_tag");
    }

    public void postTagged(Object eventObj, String tag) {
        // The queued key holds only the event's class and tag. The event object itself reaches
        // handlers as the drainQueue argument.
        eventQueues.get().offer(new c_2(eventObj.getClass(), tag));

        poster.drainQueue(eventObj);
    }

    /**
     * Post the sticky event to all subscribers
     *
     * @param event event
     */
    public void postSticky(Object event) {
        postStickyTagged(event, "default_tag");
    }

    public void postStickyTagged(Object eventObj, String tag) {
        // The event is kept on its key in field c so that registerSticky can replay it later.
        // Nothing is dispatched now, and an earlier sticky with the same class and tag is not
        // replaced.
        c_2 type = new c_2(eventObj.getClass(), tag);
        type.c = eventObj;
        stickyEvents.add(type);
    }

    /**
     * register an object to be subscriber
     *
     * @param subscriber
     */

    public void register(Object subscriber) {
        // A null subscriber is ignored without error.
        if (subscriber == null) {
            return;
        }
        // Register and unregister both lock the bus, so their changes to the shared map never
        // interleave.
        synchronized (this) {
            this.subscriber.b(subscriber);
        }
    }

    public void registerSticky(Object subscriber) {
        // Registration must come first: the sticky replay looks up the new object's subscriptions
        // in the map.
        register(subscriber);
        poster.handleStickyEvents(subscriber);
    }

    public void removeStickyEvent(Class<?> eventClass) {
        removeStickyEventTagged(eventClass, "default_tag");
    }

    /**
     * Remove the sticky events with the given class and tag
     */
    public void removeStickyEventTagged(Class<?> eventClass, String tag) {
        // Class and tag must both match exactly. Stored events of a subclass, or with another tag,
        // stay.
        for (Iterator<c_2> iterator = stickyEvents.iterator(); iterator.hasNext(); ) {
            c_2 eventType = iterator.next();
            if (eventType.a.equals(eventClass) && eventType.b.equals(tag)) {
                iterator.remove();
            }
        }
    }

    /**
     * Each setter swaps a handler on the single Poster, so it affects every later dispatch on this
     * bus.
     */
    public void setAsyncHandler(org.simple.eventbus.handler.c_2 handler) {
        poster.asyncHandler = handler;
    }

    public void setFinder(t5.b_2 finder) {
        poster.finder = finder;
    }

    public void setPostHandler(org.simple.eventbus.handler.c_2 handler) {
        poster.postHandler = handler;
    }

    public void setDefaultHandler(org.simple.eventbus.handler.c_2 handler) {
        poster.defaultHandler = handler;
    }

    public void unregister(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        synchronized (this) {
            this.subscriber.e(subscriber);
        }
    }

    /**
     * Creates a bus with the given name
     */
    public EventBus(String name) {
        this.name = name;
        // Per-key lists are CopyOnWriteArrayList, so dispatch iterates a snapshot even while
        // registrations change.
        subscriptions = new ConcurrentHashMap<>();

        stickyEvents = Collections.synchronizedList(new LinkedList<>());

        // Each thread gets its own queue, so a post on one thread never drains keys offered by
        // another.
        eventQueues = new ThreadLocal<Queue<c_2>>() {
            @Override
            public Queue<c_2> initialValue() {
                return new ConcurrentLinkedQueue<>();
            }
        };

        poster = new Poster();

        // The helper writes into this same map, and postToSubscriptions reads from it.
        subscriber = new e_2(subscriptions);
    }

    public class Poster {
        public org.simple.eventbus.handler.c_2 defaultHandler = new org.simple.eventbus.handler.d_2();

        public org.simple.eventbus.handler.c_2 postHandler = new org.simple.eventbus.handler.b_2();

        public org.simple.eventbus.handler.c_2 asyncHandler = new org.simple.eventbus.handler.a_2();

        /**
         * Entries are never evicted, so the cache holds one entry for each distinct class and tag
         * pair ever posted.
         */
        private Map<c_2, List<c_2>> eventTypesCache = new ConcurrentHashMap<>();

        private void dispatchQueued(c_2 eventType, Object event) {
            // Find what kinds of events are subject to this event
            List<c_2> eventTypes = findEventTypes(eventType, event);
            for (c_2 eType : eventTypes) {
                postToSubscriptions(eType, event);
            }
        }

        /**
         * ASYNC maps to asyncHandler and POST to postHandler. Any other mode, including null,
         * falls through to defaultHandler.
         */
        private org.simple.eventbus.handler.c_2 getHandler(i_2 mode) {
            if (mode == i_2.ASYNC) {
                return asyncHandler;
            }
            if (mode == i_2.POST) {
                return postHandler;
            }
            return defaultHandler;
        }

        /**
         * Finds out what kinds of subscribers should be subscribing this event
         */
        private List<c_2> findEventTypes(c_2 eventType, Object event) {
            List<c_2> types;

            //use cache
            if (eventTypesCache.containsKey(eventType)) {
                // A null result from the finder is cached too, so it is not asked again for that
                // key. The list found for the first event of a key is reused for later events of
                // the same key.
                types = eventTypesCache.get(eventType);
            } else {
                types = finder.a(eventType, event);
                eventTypesCache.put(eventType, types);
            }

            if (types == null) {
                return new ArrayList<c_2>();
            }

            return types;
        }

        /**
         * Replacing the finder through setFinder does not clear the cache, so keys already cached
         * keep their earlier results.
         */
        private t5.b_2 finder = new t5.a_2();

        /**
         * Post the event to all subscribers
         */
        private void postToSubscriptions(c_2 eType, Object event) {
            Map<c_2, CopyOnWriteArrayList<g_2>> subscriptions =
                    EventBus.subscriptionsOf(EventBus.this);

            List<g_2> subscriptionsQueue = subscriptions.get(eType);
            // A key with no subscriptions drops the event without error.
            if (subscriptionsQueue == null) {
                return;
            }

            for (g_2 subscription : subscriptionsQueue) {
                getHandler(subscription.c).a(subscription, event);
            }
        }

        /**
         * Post the sticky event to new coming subscribers
         */
        private void postStickyToSubscriptions(c_2 eventType, Object obj) {
            List<c_2> eventTypes = findEventTypes(eventType, eventType.c);
            Object stickyEvent = eventType.c;

            for (c_2 type : eventTypes) {
                List<g_2> list = (List<g_2>) subscriptionsOf(EventBus.this).get(type);
                if (list == null) {
                    continue;
                }

                for (g_2 subscription : list) {
                    org.simple.eventbus.handler.c_2 handler = getHandler(subscription.c);
                    // Limits the replay to subscriptions whose owner equals the newly registered
                    // object, so existing subscribers do not get sticky events again.
                    if (checkEventMatch(subscription, obj)) {
                        // The second test compares classes only and ignores the tag.
                        if (subscription.d.equals(type)
                                || subscription.d.a.isAssignableFrom(type.a)) {
                            handler.a(subscription, stickyEvent);
                        }
                    }
                }
            }
        }

        private boolean checkEventMatch(g_2 subscription, Object event) {

            Reference<Object> objRef = subscription.a;
            Object subscriberObject = null;
            if (objRef != null) {
                subscriberObject = objRef.get();
            }
            // A null event matches every subscription. Otherwise the referenced subscriber must
            // still be reachable and equal to the event. A cleared reference never matches.
            return event == null || (subscriberObject != null && subscriberObject.equals(event));
        }

        public void drainQueue(Object eventObj) {
            Queue<c_2> eventQueue = eventQueues.get();

            c_2 nextEvent;

            // Keeps polling until the queue is empty, including keys offered during dispatch on
            // this thread. All of them go out with this same eventObj.
            while (eventQueue.size() > 0) {
                nextEvent = eventQueue.poll();
                dispatchQueued(nextEvent, eventObj);
            }
        }

        /**
         * handle the sticky events
         */
        public void handleStickyEvents(Object subscriber) {
            // Replays every stored sticky event in insertion order.
            List<c_2> stickyEvents = stickyEventsOf(EventBus.this);
            for (c_2 event : stickyEvents) {
                postStickyToSubscriptions(event, subscriber);
            }
        }
    }
}
