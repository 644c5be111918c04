// Small stand-in for KJFrame's I_KJActivity, written from the app's calls.
package org.kymjs.kjframe.ui;

import android.view.View;

/**
 * The steps of an activity's setup.
 */
public interface I_KJActivity {
    void setupContentView();

    void initContentView();

    void setupThreadDataCallBack();

    void releaseResources();

    void initWidget();

    void initLayoutData();

    void initEventListener();

    void widgetClick(View v);
}
