/*
 * Lists the five main tabs, each with an id, a title string, an icon and the fragment class tied
 * to it. The ids run from 0 to 4 in declaration order.
 */
package cn.dordator.shequadmin.widget;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.features.fresh.home.FreshCommentHomeFragment;
import cn.dordator.shequadmin.features.fresh.home.FreshHomeFragment;
import cn.dordator.shequadmin.features.fresh.home.FreshOrderHomeFragment;
import cn.dordator.shequadmin.features.fresh.home.FreshProductHomeFragment;
import cn.dordator.shequadmin.features.fresh.strike.FreshStrikeFragment;

public enum MainTab {
    FRESH_HOME(0, R.string.main_tab_fresh_home, R.drawable.tab_icon_fresh_home,
            FreshHomeFragment.class),
    FRESH_STRIKE(1, R.string.main_tab_fresh_strike, R.drawable.tab_icon_strike_home,
            FreshStrikeFragment.class),
    FRESH_ORDER(2, R.string.main_tab_fresh_order_home, R.drawable.tab_icon_fresh_order,
            FreshOrderHomeFragment.class),
    FRESH_PRODUCT(3, R.string.main_tab_fresh_product_home, R.drawable.tab_icon_fresh_product,
            FreshProductHomeFragment.class),
    FRESH_COMMENT(4, R.string.main_tab_fresh_comment_home, R.drawable.tab_icon_fresh_comment,
            FreshCommentHomeFragment.class),
    ;

    /**
     * Equals ordinal() for every constant here, but it is kept as its own field and setId can
     * change it.
     */
    public int id;
    public int titleRes;
    public int iconRes;
    public Class<?> fragmentClass;

    /**
     * The fields are public and have setters. Each enum constant is a single shared instance, so
     * any change applies everywhere for the rest of the process.
     */
    MainTab(int id, int titleRes, int iconRes, Class<?> clz) {
        this.id = id;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.fragmentClass = clz;
    }

    public Class<?> getFragmentClass() {
        return fragmentClass;
    }

    public int getId() {
        return id;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public void setFragmentClass(Class<?> fragmentClass) {
        this.fragmentClass = fragmentClass;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }
}
