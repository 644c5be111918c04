// Small stand-in for KJFrame's I_BroadcastReg, written from the app's calls.
package org.kymjs.kjframe.ui;

/**
 * Registering and unregistering receivers (the app uses it for its event bus); c0 and U0 are the
 * short names of registerBroadcast and unregisterBroadcast.
 */
public interface I_BroadcastReg {
    void registerBroadcast();

    void unregisterBroadcast();

    /** registerBroadcast */
    void c0();

    /** unregisterBroadcast */
    void U0();
}
