// Small stand-in for KJFrame's I_SkipActivity, written from the app's calls.
package org.kymjs.kjframe.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opening other activities; the "AndFinish" forms finish the given activity afterwards.
 */
public interface I_SkipActivity {
    void startActivityClass(Activity activity, Class<?> cls);

    void startActivityClassAndFinish(Activity activity, Class<?> cls);

    void startActivityWithIntent(Activity activity, Intent intent);

    void startActivityIntentAndFinish(Activity activity, Intent intent);

    void startActivityWithBundle(Activity activity, Class<?> cls, Bundle bundle);

    void startActivityWithBundleAndFinish(Activity activity, Class<?> cls, Bundle bundle);
}
