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
import org.simple.eventbus.handler.AsyncHandler;
import org.simple.eventbus.handler.DefaultHandler;
import org.simple.eventbus.handler.EventHandler;
import org.simple.eventbus.handler.UIThreadHandler;
import org.simple.eventbus.matchpolicy.DefaultMatchPolicy;
import org.simple.eventbus.matchpolicy.MatchPolicy;

/**
 * EventBus working mechanism
 *
 * */
public final class EventBus {
    // subscriptions in this event bus, type and sbuscription pair
    private final Map<EventType, CopyOnWriteArrayList<Subscription>> subscriptions;
    //store all the sticky events
    private List<EventType> stickyEvents;
    //store queued events
    public ThreadLocal<Queue<EventType>> eventQueues;
    //poster
    public Poster poster;
    //subscriber helper
    public SubscriberMethodHunter subscriber;
    // default bus name
    private static final String defaultName = "b";
    // the default bus instance
    private static volatile EventBus instance;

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
    public synchronized void clear() {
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

    public Queue<EventType> getEventQueue() {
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
    public List<EventType> getStickyEvents() {
        return stickyEvents;
    }

    public Map<EventType, CopyOnWriteArrayList<Subscription>> getSubscriptions() {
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
        post(event, "default_tag");
    }

    public void post(Object eventObj, String tag) {
        // The queued key holds only the event's class and tag. The event object itself reaches
        // handlers as the drainQueue argument.
        eventQueues.get().offer(new EventType(eventObj.getClass(), tag));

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
        // The event is kept in its key's event field so that registerSticky can replay it later.
        // Nothing is dispatched now, and an earlier sticky with the same class and tag is not
        // replaced.
        EventType type = new EventType(eventObj.getClass(), tag);
        type.event = eventObj;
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
            this.subscriber.findSubscribeMethods(subscriber);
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
        synchronized (stickyEvents) {
            for (Iterator<EventType> iterator = stickyEvents.iterator(); iterator.hasNext(); ) {
                EventType eventType = iterator.next();
                if (eventType.paramClass.equals(eventClass) && eventType.tag.equals(tag)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Each setter swaps a handler on the single Poster, so it affects every later dispatch on this
     * bus.
     */
    public void setAsyncHandler(EventHandler handler) {
        poster.asyncHandler = handler;
    }

    public void setFinder(MatchPolicy finder) {
        poster.finder = finder;
    }

    public void setPostHandler(EventHandler handler) {
        poster.postHandler = handler;
    }

    public void setDefaultHandler(EventHandler handler) {
        poster.defaultHandler = handler;
    }

    public void unregister(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        synchronized (this) {
            this.subscriber.removeMethodsFromMap(subscriber);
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
        eventQueues = new ThreadLocal<Queue<EventType>>() {
            @Override
            public Queue<EventType> initialValue() {
                return new ConcurrentLinkedQueue<>();
            }
        };

        poster = new Poster();

        // The helper writes into this same map, and postToSubscriptions reads from it.
        subscriber = new SubscriberMethodHunter(subscriptions);
    }

    public class Poster {
        public EventHandler defaultHandler = new UIThreadHandler();

        public EventHandler postHandler = new DefaultHandler();

        public EventHandler asyncHandler = new AsyncHandler();

        /**
         * Entries are never evicted, so the cache holds one entry for each distinct class and tag
         * pair ever posted.
         */
        private Map<EventType, List<EventType>> eventTypesCache = new ConcurrentHashMap<>();

        private void dispatchQueued(EventType eventType, Object event) {
            // Find what kinds of events are subject to this event
            List<EventType> eventTypes = findEventTypes(eventType, event);
            for (EventType eType : eventTypes) {
                postToSubscriptions(eType, event);
            }
        }

        /**
         * ASYNC maps to asyncHandler and POST to postHandler. Any other mode, including null,
         * falls through to defaultHandler.
         */
        private EventHandler getHandler(ThreadMode mode) {
            if (mode == ThreadMode.ASYNC) {
                return asyncHandler;
            }
            if (mode == ThreadMode.POST) {
                return postHandler;
            }
            return defaultHandler;
        }

        /**
         * Finds out what kinds of subscribers should be subscribing this event
         */
        private List<EventType> findEventTypes(EventType eventType, Object event) {
            List<EventType> types;

            //use cache
            if (eventTypesCache.containsKey(eventType)) {
                // A null result from the finder is cached too, so it is not asked again for that
                // key. The list found for the first event of a key is reused for later events of
                // the same key.
                types = eventTypesCache.get(eventType);
            } else {
                types = finder.findMatchEventTypes(eventType, event);
                eventTypesCache.put(eventType, types);
            }

            if (types == null) {
                return new ArrayList<EventType>();
            }

            return types;
        }

        /**
         * Replacing the finder through setFinder does not clear the cache, so keys already cached
         * keep their earlier results.
         */
        private MatchPolicy finder = new DefaultMatchPolicy();

        /**
         * Post the event to all subscribers
         */
        private void postToSubscriptions(EventType eType, Object event) {
            List<Subscription> subscriptionsQueue = subscriptions.get(eType);
            // A key with no subscriptions drops the event without error.
            if (subscriptionsQueue == null) {
                return;
            }

            for (Subscription subscription : subscriptionsQueue) {
                getHandler(subscription.threadMode).handleEvent(subscription, event);
            }
        }

        /**
         * Post the sticky event to new coming subscribers
         */
        private void postStickyToSubscriptions(EventType eventType, Object subscriber) {
            List<EventType> eventTypes = findEventTypes(eventType, eventType.event);
            Object stickyEvent = eventType.event;

            for (EventType type : eventTypes) {
                List<Subscription> list = subscriptions.get(type);
                if (list == null) {
                    continue;
                }

                for (Subscription subscription : list) {
                    EventHandler handler = getHandler(subscription.threadMode);
                    // Limits the replay to subscriptions whose owner equals the newly registered
                    // object, so existing subscribers do not get sticky events again.
                    if (checkEventMatch(subscription, subscriber)) {
                        // The second test compares classes only and ignores the tag.
                        if (subscription.eventType.equals(type)
                                || subscription.eventType.paramClass.isAssignableFrom(type.paramClass)) {
                            handler.handleEvent(subscription, stickyEvent);
                        }
                    }
                }
            }
        }

        private boolean checkEventMatch(Subscription subscription, Object subscriber) {

            Reference<Object> objRef = subscription.subscriber;
            Object subscriberObject = null;
            if (objRef != null) {
                subscriberObject = objRef.get();
            }
            // A null subscriber matches every subscription. Otherwise the referenced subscriber must
            // still be reachable and equal to it. A cleared reference never matches.
            return subscriber == null || (subscriberObject != null && subscriberObject.equals(subscriber));
        }

        public void drainQueue(Object eventObj) {
            Queue<EventType> eventQueue = eventQueues.get();

            EventType nextEvent;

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
            synchronized (stickyEvents) {
                for (EventType event : stickyEvents) {
                    postStickyToSubscriptions(event, subscriber);
                }
            }
        }
    }
}
