/*
 * Posts each delivery to the main looper, where a DefaultHandler performs it, so the handler runs
 * later even when the event was posted from the main thread.
 */
package org.simple.eventbus.handler;

import android.os.Handler;
import android.os.Looper;
import org.simple.eventbus.Subscription;

/**
 * Invokes the subscriber on the main thread
 */
public class UIThreadHandler implements EventHandler {
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    private final EventHandler handler = new DefaultHandler();

    @Override
    public void handleEvent(final Subscription subscription, final Object event) {
        uiHandler.post(() -> handler.handleEvent(subscription, event));
    }
}
