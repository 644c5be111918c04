/*
 * An empty placeholder page whose getLayoutId returns 0.
 */
package cn.dordator.shequadmin.features.cloud.myshop;

import cn.dordator.shequadmin.ui.base.BaseFragment;

public class MsgCenterFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return 0;
    }
}
