/*
 * Abstract BaseFragment subclass that adds no members.
 */
package cn.dordator.shequadmin.ui.base;

public abstract class LsBaseFreshHomeFragment extends BaseFragment
{
}
