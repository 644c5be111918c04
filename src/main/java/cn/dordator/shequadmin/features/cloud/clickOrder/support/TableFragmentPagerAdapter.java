/*
 * Pager adapter over a list of fragments that can be replaced. getItemPosition returns
 * POSITION_NONE, so each notifyDataSetChanged makes the ViewPager drop all its pages and ask for
 * them again. Before the list is swapped, setFragments removes the old fragments from the manager.
 * Without that, FragmentPagerAdapter would find them again by their tag and reuse them instead of
 * calling getItem for the new ones.
 */
package cn.dordator.shequadmin.features.cloud.clickOrder.support;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

public class TableFragmentPagerAdapter extends FragmentPagerAdapter {
    public ArrayList<Fragment> fragments;
    public FragmentManager fragmentManager;

    public TableFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
    }

    @Override
    public int getCount() {
        // fragments must be set before the pager asks for a count. With the one-argument
        // constructor, that means calling setFragments first.
        return fragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public Fragment getItem(int arg0) {
        return fragments.get(arg0);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void setFragments(ArrayList<Fragment> fragments) {
        //先移除已加的fragment
        if (this.fragments != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (Fragment f : this.fragments) {
                ft.remove(f);
            }
            ft.commit();
            // Runs the removals at once, so the old fragments are gone before notifyDataSetChanged
            // rebuilds the pages.
            fragmentManager.executePendingTransactions();
        }
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    public TableFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = fragments;
    }
}
