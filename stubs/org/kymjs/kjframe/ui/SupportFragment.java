// Small stand-in for KJFrame's SupportFragment, written from the app's calls.
package org.kymjs.kjframe.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Fragment whose onCreateView inflates the root through inflaterView into fragmentRootView, binds
 * the @BindView fields, then runs initFragmentData, initFragmentWidget, onViewCreated(View) and
 * registerBroadcast; unregisterBroadcast runs in onDestroy. Clicks go to widgetClick.
 * initFragmentData and initFragmentWidget are hooks of their own, whose base bodies go on to
 * initData(View) and initWidget(View).
 */
public abstract class SupportFragment extends Fragment implements View.OnClickListener, I_BroadcastReg {

    /** The root view. */
    public View fragmentRootView;

    protected abstract View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentRootView = inflaterView(inflater, container, savedInstanceState);
        AnnotateUtil.initBindView(this, fragmentRootView);
        initFragmentData();
        initFragmentWidget(fragmentRootView);
        onViewCreated(fragmentRootView);
        registerBroadcast();
        return fragmentRootView;
    }

    /** After the root is inflated, its views bound and initData/initWidget have run. */
    protected void onViewCreated(View view) {
    }

    /** Runs first after the views are bound; the base goes on to initData(View). */
    protected void initFragmentData() {
        initData(fragmentRootView);
    }

    protected void initData(View view) {
        initData();
    }

    protected void initData() {
    }

    /** Runs after initFragmentData; the base goes on to initWidget(View). */
    protected void initFragmentWidget(View parentView) {
        initWidget(parentView);
    }

    protected void initWidget(View parentView) {
        initWidget();
    }

    protected void initWidget() {
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    protected void widgetClick(View v) {
    }

    /** Finds the view id under the root; click = true makes this fragment its click listener. */
    @SuppressWarnings("unchecked")
    public <T extends View> T bindView(int id, boolean click) {
        View view = fragmentRootView == null ? null : fragmentRootView.findViewById(id);
        if (click && view != null) {
            view.setOnClickListener(this);
        }
        return (T) view;
    }

    @Override
    public void registerBroadcast() {
    }

    @Override
    public void unregisterBroadcast() {
    }

    @Override
    public void onDestroy() {
        unregisterBroadcast();
        super.onDestroy();
    }
}
