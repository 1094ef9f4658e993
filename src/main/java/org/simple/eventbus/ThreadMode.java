package org.simple.eventbus;

/**
 * The thread a subscriber method is invoked on
 */
public enum ThreadMode {
    // on the main (UI) thread
    MAIN,
    // on the thread that posted the event
    POST,
    // on a background thread
    ASYNC
}
