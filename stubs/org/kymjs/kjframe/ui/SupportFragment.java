// Small stand-in for KJFrame's SupportFragment, written from the app's calls.
package org.kymjs.kjframe.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Fragment whose onCreateView inflates the root through J4 (inflaterView) into h6, binds the
 * @BindView fields, then runs K4 (initData), M4 (initWidget), onViewCreated(View) and c0
 * (registerBroadcast); U0 (unregisterBroadcast) runs in onDestroy. Clicks go to O4
 * (widgetClick). Each short name's base body calls the readable one, so a subclass may override
 * either.
 */
public abstract class SupportFragment extends Fragment implements View.OnClickListener, I_BroadcastReg {

    /** The root view. */
    public View h6;

    /** inflaterView */
    protected abstract View J4(LayoutInflater inflater, ViewGroup container, Bundle bundle);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        h6 = J4(inflater, container, savedInstanceState);
        AnnotateUtil.d(this, h6);
        K4();
        M4(h6);
        onViewCreated(h6);
        c0();
        return h6;
    }

    /** After the root is inflated, its views bound and initData/initWidget have run. */
    protected void onViewCreated(View view) {
    }

    /** initData */
    protected void K4() {
        initData(h6);
    }

    protected void initData(View view) {
        initData();
    }

    protected void initData() {
    }

    /** initWidget */
    protected void M4(View parentView) {
        initWidget(parentView);
    }

    protected void initWidget(View parentView) {
        initWidget();
    }

    protected void initWidget() {
    }

    @Override
    public void onClick(View v) {
        O4(v);
    }

    /** widgetClick */
    protected void O4(View v) {
        widgetClick(v);
    }

    protected void widgetClick(View v) {
    }

    /** Finds the view id under the root; click = true makes this fragment its click listener. */
    @SuppressWarnings("unchecked")
    public <T extends View> T bindView(int id, boolean click) {
        View view = h6 == null ? null : h6.findViewById(id);
        if (click && view != null) {
            view.setOnClickListener(this);
        }
        return (T) view;
    }

    @Override
    public void c0() {
        registerBroadcast();
    }

    @Override
    public void U0() {
        unregisterBroadcast();
    }

    @Override
    public void registerBroadcast() {
    }

    @Override
    public void unregisterBroadcast() {
    }

    @Override
    public void onDestroy() {
        U0();
        super.onDestroy();
    }
}
