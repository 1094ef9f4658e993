/*
 * Queues each delivery on an executor and performs it there through a DefaultHandler, so the
 * poster returns at once.
 */
package org.simple.eventbus.handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.simple.eventbus.Subscription;

/**
 * Invokes the subscriber on a background thread
 */
public class AsyncHandler implements EventHandler {
    /**
     * With one worker thread, ASYNC deliveries run one after another in submission order, and a
     * slow handler delays the rest.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final EventHandler handler = new DefaultHandler();

    @Override
    public void handleEvent(final Subscription subscription, final Object event) {
        executor.execute(() -> handler.handleEvent(subscription, event));
    }
}
