/*
 * Reuses the street home screen as is, except that its start check marks the app type as luyang.
 */
package cn.dordator.shequadmin.features.street.home;

import cn.dordator.shequadmin.bean.AppType;
import cn.dordator.shequadmin.datamanage.UserManager;

public class LuYangHomeFragment extends StreetHomeFragment {

    @Override
    public void onStartCheck() {
        UserManager.setAppType(AppType.luyang);
    }
}
