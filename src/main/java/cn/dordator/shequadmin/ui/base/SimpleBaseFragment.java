package cn.dordator.shequadmin.ui.base;

/**
 * Base of the simple pages (plain web page, pull-to-refresh lists); everything they use comes from
 * BaseFragment.
 */
public abstract class SimpleBaseFragment extends BaseFragment {
}
