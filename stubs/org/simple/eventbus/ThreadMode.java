// Stands in for org.simple.eventbus.ThreadMode (AndroidEventBus): the thread a subscriber method runs on.
package org.simple.eventbus;

public enum ThreadMode {
    /** On the main (UI) thread. */
    MAIN,
    /** On whichever thread calls post. */
    POST
}
