/*
 * Fragment that supplies only its layout, fragment_qrcode_scan, to BaseFragment.
 */
package cn.dordator.shequadmin.ui;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.ui.base.BaseFragment;

public class QRCodeScanFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_qrcode_scan;
    }
}
