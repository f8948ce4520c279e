/*
 * Stand-in for AndroidEventBus's ThreadMode (org.simple.eventbus): where a subscriber is called.
 * MAIN: on the main thread; POST: on the posting thread; ASYNC: on a new thread.
 * Written from this app's callers.
 */
package org.simple.eventbus;

public enum ThreadMode {
    MAIN, POST, ASYNC
}
