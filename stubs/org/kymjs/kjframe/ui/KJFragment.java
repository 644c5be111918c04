// Small stand-in for KJFrame's KJFragment, written from the app's calls.
package org.kymjs.kjframe.ui;

/**
 * A platform fragment; the app only switches instances of it in and out.
 */
public class KJFragment extends android.app.Fragment {
}
