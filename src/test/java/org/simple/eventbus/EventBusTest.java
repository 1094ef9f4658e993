/*
 * Robolectric tests for EventBus: each test registers an object whose annotated methods record
 * what they receive, posts tagged events, then asserts on that record. Recorder logs values in
 * arrival order, prefixing strings with their tag, and ThreadRecorder keeps the thread that each
 * delivery mode ran on.
 */
package org.simple.eventbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {
    /**
     * JUnit 4 builds a new instance of the class for every test method, so each test starts with
     * an empty bus.
     */
    private final EventBus bus = new EventBus("test");

    public static class Recorder {
        /**
         * Copy-on-write so deliveries on other threads can append safely; List equality lets tests
         * compare it with plain lists.
         */
        final List<Object> events = new CopyOnWriteArrayList<>();

        @Subscriber(tag = "a", mode = ThreadMode.POST)
        public void onA(String event) {
            events.add("a:" + event);
        }

        @Subscriber(tag = "b", mode = ThreadMode.POST)
        public void onB(String event) {
            events.add("b:" + event);
        }

        @Subscriber(tag = "index", mode = ThreadMode.POST)
        public void onIndex(int index) {
            events.add(index);
        }

        @Subscriber(tag = "number", mode = ThreadMode.POST)
        public void onNumber(Number number) {
            events.add(number);
        }
    }

    public static class ThreadRecorder {
        /**
         * Volatile because handlers write these on delivery threads while the test thread reads
         * them.
         */
        volatile Thread mainThread;
        volatile Thread postThread;
        volatile Thread asyncThread;
        /**
         * Lets the test wait for the async handler, which may still be running after post has
         * returned.
         */
        final CountDownLatch asyncDone = new CountDownLatch(1);

        /**
         * No mode is given; the test expects this handler to run on the main looper thread, and
         * only once that looper is idled.
         */
        @Subscriber(tag = "thread")
        public void onMain(String event) {
            mainThread = Thread.currentThread();
        }

        @Subscriber(tag = "thread", mode = ThreadMode.POST)
        public void onPost(String event) {
            postThread = Thread.currentThread();
        }

        @Subscriber(tag = "thread", mode = ThreadMode.ASYNC)
        public void onAsync(String event) {
            asyncThread = Thread.currentThread();
            asyncDone.countDown();
        }
    }

    @Test
    public void taggedPostReachesOnlyMatchingTag() {
        Recorder recorder = new Recorder();
        bus.register(recorder);

        bus.post("x", "b");
        // A tag that nobody subscribed to is expected to be dropped without an error.
        bus.post("y", "no subscriber");

        assertEquals(Collections.singletonList("b:x"), recorder.events);
    }

    @Test
    public void boxedAndSubclassEventsReachPrimitiveAndSuperclassSubscribers() {
        Recorder recorder = new Recorder();
        bus.register(recorder);

        bus.post(3, "index");
        bus.post(7L, "number");

        // 3 and 7L autobox to Integer and Long, and the equality check needs exactly those types
        // in posting order, so the int parameter and the Number parameter must both accept them.
        assertEquals(Arrays.asList(3, 7L), recorder.events);
    }

    @Test
    public void stickyEventReplaysOnlyToNewStickySubscriber() {
        Recorder existing = new Recorder();
        Recorder newcomer = new Recorder();
        bus.register(existing);

        bus.postStickyTagged("x", "a");
        // A sticky post is expected not to reach a subscriber that was registered the plain way.
        assertTrue(existing.events.isEmpty());

        bus.registerSticky(newcomer);
        assertEquals(Collections.singletonList("a:x"), newcomer.events);
        assertTrue(existing.events.isEmpty());
    }

    @Test
    public void unregisterStopsDelivery() {
        Recorder recorder = new Recorder();
        bus.register(recorder);
        bus.unregister(recorder);

        bus.post("x", "a");

        assertTrue(recorder.events.isEmpty());
    }

    @Test
    public void threadModesDeliverOnTheirThreads() throws Exception {
        ThreadRecorder recorder = new ThreadRecorder();
        bus.register(recorder);

        // Posting from a separate thread tells POST mode, which runs on the caller's thread, apart
        // from the main and async modes.
        Thread poster = new Thread(() -> bus.post("x", "thread"));
        poster.start();
        poster.join();

        assertSame(poster, recorder.postThread);
        assertTrue(recorder.asyncDone.await(5, TimeUnit.SECONDS));
        assertNotSame(poster, recorder.asyncThread);
        assertNotSame(Looper.getMainLooper().getThread(), recorder.asyncThread);
        // The main-mode delivery is still queued here, because only the looper idle below runs it.
        assertNull(recorder.mainThread);

        ShadowLooper.idleMainLooper();
        assertSame(Looper.getMainLooper().getThread(), recorder.mainThread);
    }
}
