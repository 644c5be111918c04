/*
 * Lists the four cloud-platform tabs, each pairing a position index with a title string resource,
 * an icon drawable resource and a Fragment class. Indexes run 0 to 3 in declaration order,
 * matching ordinal(). The fields are public and have setters on the enum constants themselves. Any
 * change made through them is therefore seen by every user of that constant for the rest of the
 * process.
 */
package cn.dordator.shequadmin.widget.maintab;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.features.cloud.data.CloudDataHomeFragment;
import cn.dordator.shequadmin.features.cloud.home.CloudHomeFragment;
import cn.dordator.shequadmin.features.cloud.news.CloudNewsHomeNewFragment;
import cn.dordator.shequadmin.features.cloud.user.CloudUserHomeFragment;

public enum CloudMainTab {
    // 云平台页面与 id，标题及图标 id
    CLOUD_HOME(0, R.string.cloud_tab_home, R.drawable.cloud_tab_home_icon, CloudHomeFragment.class),
    CLOUD_DATA(1, R.string.cloud_tab_data, R.drawable.cloud_tab_data_icon, CloudDataHomeFragment.class),
    CLOUD_NEWS(2, R.string.cloud_tab_news, R.drawable.cloud_tab_news_icon, CloudNewsHomeNewFragment.class),
    CLOUD_MINE(3, R.string.cloud_tab_mine, R.drawable.cloud_tab_mine_icon, CloudUserHomeFragment.class);

    public int index, titleResId, iconResId;
    public Class<?> fragmentClass;

    /**
     * Only the Fragment class is stored; nothing here creates the fragment.
     */
    CloudMainTab(int index, int titleResId, int iconResId, Class<?> fragment) {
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
