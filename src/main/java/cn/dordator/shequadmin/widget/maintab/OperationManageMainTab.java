/*
 * Lists the three operation-management tabs, each with a position index, title string, icon
 * drawable and Fragment class; indexes run 0 to 2 in declaration order. The tabs reuse the home,
 * news and mine title and icon resources that CloudMainTab uses, and differ from it only in the
 * Fragment classes. The setters mutate the shared enum constants for the whole process.
 */
package cn.dordator.shequadmin.widget.maintab;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.features.cloud.operationmanage.CloudOperationManageHomeFragment;
import cn.dordator.shequadmin.features.cloud.operationmanage.CloudOperationNewsHomeFragment;
import cn.dordator.shequadmin.features.cloud.operationmanage.CloudOperationUserCenterFragment;

public enum OperationManageMainTab {
    // 标题和标题图片资源 ID
    CLOUD_OPERATION_HOME(0, R.string.cloud_tab_home, R.drawable.cloud_tab_home_icon, CloudOperationManageHomeFragment.class),
    CLOUD_OPERATION_NEWS(1, R.string.cloud_tab_news, R.drawable.cloud_tab_news_icon, CloudOperationNewsHomeFragment.class),
    CLOUD_OPERATION_MINE(2, R.string.cloud_tab_mine, R.drawable.cloud_tab_mine_icon, CloudOperationUserCenterFragment.class);

    public int index, titleResId, iconResId;
    public Class<?> fragmentClass;

    /**
     * Stores the Fragment class only; no fragment is created here.
     */
    OperationManageMainTab(int index, int titleResId, int iconResId, Class<?> fragment) {
        this.index = index;
        this.titleResId = titleResId;
        this.iconResId = iconResId;
        this.fragmentClass = fragment;
    }

    public Class<?> getFragmentClass() {
        return fragmentClass;
    }

    public int getIndex() {
        return index;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public void setFragmentClass(Class<?> fragmentClass) {
        this.fragmentClass = fragmentClass;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setTitleResId(int titleResId) {
        this.titleResId = titleResId;
    }
}
