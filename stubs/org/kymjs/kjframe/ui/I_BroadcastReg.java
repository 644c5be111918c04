// Small stand-in for KJFrame's I_BroadcastReg, written from the app's calls.
package org.kymjs.kjframe.ui;

/**
 * Registering and unregistering receivers (the app uses it for its event bus).
 */
public interface I_BroadcastReg {
    void registerBroadcast();

    void unregisterBroadcast();
}
