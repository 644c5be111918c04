package cn.dordator.shequadmin.ui.base.support;

/**
 * A page of LsBaseTwoTitleViewPageFragment; told before the segments switch so it closes its open
 * filter popup.
 */
public interface LsBaseTwoTitleViewPageListener {
    void dismissSelectW();
}
