/*
 * Screen for choosing one table. It loads the shop's tables grouped by category and shows one
 * TableListFragment page per category under a row of tabs. When the title's right button is
 * pressed, it posts the chosen table id over EventBus. initData sends the request, then onResponse
 * fills categoryData and calls initPager before buildTabs, so tab index, page index and category
 * order all match. Each page gets the current selectedTableId in its arguments and a reference
 * back to this fragment. resetOtherTables uses that reference to clear selections on every other
 * page.
 */
package cn.dordator.shequadmin.features.cloud.clickOrder.table;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.Retrofit.RetrofitUtil;
import cn.dordator.shequadmin.Retrofit.service.CloudFoodService;
import cn.dordator.shequadmin.bean.AndroidBUSBean;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.clickOrder.support.TableFragmentPagerAdapter;
import cn.dordator.shequadmin.features.cloud.clickOrder.table.child.TableListFragment;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.base.support.IntentDataDescribe;
import cn.dordator.shequadmin.ui.base.support.ParamType;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.widget.ColumnHorizontalScrollView;
import cn.dordator.shequadmin.widget.HackyViewPager;
import cn.dordator.shequadmin.widget.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.KJLoger;
import org.simple.eventbus.EventBus;

public class TableContentFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    @BindView(id = R.id.vp_fragment)
    public HackyViewPager mVpFragment;
    @BindView(id = R.id.rl_column)
    public RelativeLayout mRlColumn;
    @BindView(id = R.id.ll_content)
    public LinearLayout mLlContent;
    @BindView(id = R.id.iv_shade_left)
    public ImageView mIvShadeLeft;
    @BindView(id = R.id.iv_shade_right)
    public ImageView mIvShadeRight;
    @BindView(id = R.id.chsv_channel)
    public ColumnHorizontalScrollView mChsvChacnnel;
    @BindView(id = R.id.ll_more_columns)
    public View mLlMoreColumns;
    @BindView(id = R.id.error_layout)
    public EmptyLayout mEmptyLayout;

    public TagFlowLayout tagLayout;
    public int scrollOffset;
    /**
     * Index of the page last reported by onPageSelected.
     */
    public int currentPosition;
    /**
     * Width of each tab plus its 30dp of margins, measured on the first scrollToTab call and then
     * reused.
     */
    public int columnWidths[];
    public int tabCount;
    public int selectedIndex = 0;
    public int pageCount = 0;
    /**
     * Keys keep the order of the response's cates list, so the nth entry is both tab n and page n.
     */
    public LinkedHashMap<String, JSONArray> categoryData;
    public TableFragmentPagerAdapter pagerAdapter;
    public ArrayList<Fragment> fragments;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_table_content;
    }

    /**
     * The chosen table id, declared as an int intent parameter under SELECT_TABLE_ID_KEY. Pages
     * update it through setSelectedTableId and resetOtherTables.
     */
    @IntentDataDescribe(paramName = TableContentFragment.SELECT_TABLE_ID_KEY, paramType = ParamType.INT)
    public int selectedTableId;

    @Override
    public void initData() {
        super.initData();
        // The loading state stays until onResponse hides it or showError replaces it with the
        // error state.
        mEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
        HashMap<String, Object> params = newParams();
        params.put("shop_id", UserManager.getShopId());
        subscribeIo(
                RetrofitUtil.getRetrofit().create(CloudFoodService.class).getOrderTable(params),
                rxEmptyObserver
        );
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        getTitleBuilder().setRightText("确定");
        getTitleBuilder().setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the current selection, which may be 0 after resetOtherTables, under the
                // event tag "SELECTTABLEID", then closes the screen.
                EventBus.getDefault().post(new AndroidBUSBean(
                        readSelectedTableId(TableContentFragment.this),
                        0
                ), "SELECTTABLEID");
                finishActivity();
            }
        });
    }

    public static int readSelectedTableId(final TableContentFragment scan) {
        return scan.selectedTableId;
    }

    @Override
    public void onResponse(JSONObject response) {
        mEmptyLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
        super.onResponse(response);
        categoryData = new LinkedHashMap<>();
        // Expected shape: data holds a "data" object that maps each category name to its table
        // array, and a "cates" array that gives the category order.
        JSONObject dataRet = response.optJSONObject("data");
        JSONObject data = dataRet.optJSONObject("data");
        JSONArray cates = dataRet.optJSONArray("cates");
        data.keys();
        // A category listed twice in cates keeps one entry, at its first position, holding the
        // same array.
        for (int i = 0; i < cates.length(); i++) {
            categoryData.put(cates.optString(i), data.optJSONArray(cates.optString(i)));
        }
        // The pager must get its adapter before buildTabs, because buildTabs calls setCurrentItem
        // on it.
        initPager();
        buildTabs(0);
    }

    @Override
    public void showError(cn.dordator.shequadmin.bean.error.Error response) {
        mEmptyLayout.setErrorType(EmptyLayout.STATE_ERROR);
        super.showError(response);
    }

    /**
     * Rebuilds the tab row from categoryData and selects the tab whose index equals type.
     */
    private void buildTabs(int type) {
        mLlContent.removeAllViews();
        int i = 0;
        LinearLayout.LayoutParams params = null;
        TextView localTextView = null;
        Set<Map.Entry<String, JSONArray>> entries = categoryData.entrySet();
        mChsvChacnnel.init(activity, selectedIndex, mLlContent, mIvShadeLeft, mIvShadeRight,
                mLlMoreColumns, mRlColumn);
        for (Map.Entry<String, JSONArray> entry : entries) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // These two 15dp margins are the 30dp that scrollToTab adds to each measured tab
            // width.
            params.leftMargin = params.rightMargin = DensityUtils.dip2px(activity, 15);
            localTextView = new TextView(activity);
            localTextView.setBackgroundResource(R.drawable.channel_bottom_line_green_selector);
            localTextView.setGravity(Gravity.CENTER);
            localTextView.setId(i);
            // The id and tag both hold the tab's index; a click reads the tag back to move the
            // pager to the matching page.
            localTextView.setTag(i);
            localTextView.setTextColor(getResources().getColor(R.color.content_color));
            localTextView.setText(entry.getKey());
            localTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getViewPager(TableContentFragment.this).setCurrentItem((int) v.getTag());
                }
            });
            mLlContent.addView(localTextView, i, params);
            // Only the tab at index type is selected, and the pager is moved there too. With type
            // 0, the first tab and page are chosen.
            if (type == i) {
                mVpFragment.setCurrentItem(type);
                setTabSelected(localTextView, true);
            }
            i++;
        }
    }

    private void initPager() {
        mVpFragment.setLocked(true);
        // A limit this high keeps every category page alive, so a page keeps its selection state
        // when the user switches tabs.
        mVpFragment.setOffscreenPageLimit(100);
        // Clearing first stops a second load from registering this fragment as a listener twice.
        mVpFragment.clearOnPageChangeListeners();

        mVpFragment.addOnPageChangeListener(this);
        fragments = new ArrayList<>();
        for (Map.Entry<String, JSONArray> entry : categoryData.entrySet()) {
            Bundle bundle = new Bundle();
            bundle.putString("data", entry.getValue().toString());
            // Each page starts from the selection held when the pages were built.
            bundle.putInt(SELECT_TABLE_ID_KEY, selectedTableId);
            TableListFragment fragment = new TableListFragment();
            fragment.setArguments(bundle);
            fragment.setTableContentFragment(this);
            fragments.add(fragment);
        }
        // On the first load a new adapter is attached; on later loads the existing adapter
        // replaces its fragments.
        if (pagerAdapter == null) {
            pagerAdapter = new TableFragmentPagerAdapter(getChildFragmentManager(), fragments);
            mVpFragment.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.setFragments(fragments);
        }
    }

    private void setTabSelected(TextView localTextView, boolean selcted) {
        localTextView.setSelected(selcted);
    }

    /**
     * Scrolls the tab strip so the tab at position starts at the strip's left edge.
     */
    private void scrollToTab(int position) {
        if (columnWidths == null) {
            // The strip's first child is the row that buildTabs fills with tabs.
            ViewGroup childAt = (ViewGroup) mChsvChacnnel.getChildAt(0);
            int childCount = childAt.getChildCount();
            columnWidths = new int[childCount];
            for (int i = 0; i < childCount; i++) {
                columnWidths[i] = childAt.getChildAt(i).getWidth() + DensityUtils.dip2px(activity, 30);
            }
        }
        int width = columnWidths[position];
        int offset = 0;
        for (int i = 0; i < position; i++) {
            offset += columnWidths[i];
        }
        // width and columnWidths[position] are the same value, so i2 is the sum of the earlier
        // widths. For example, widths {100, 120, 90} and position 2 give 220 + 45 − 45 = 220.
        int i2 = offset + width / 2 - columnWidths[position] / 2;
        mChsvChacnnel.smoothScrollTo(i2, 0);
        KJLoger.debug("smoothScrollTo i2 =" + i2);
    }

    private void updateTabSelection(int arg0) {
        for (int i = 0; i < mLlContent.getChildCount(); i++) {
            // Every child is a TextView, because buildTabs adds only TextViews; exactly the tab at
            // arg0 ends up selected.
            TextView checkView = (TextView) mLlContent.getChildAt(i);
            setTabSelected(checkView, i == arg0);
        }
    }

    @Override
    public void onPageSelected(int arg0) {
        // Called when the selected page changes, including changes started by a tab click.
        scrollToTab(arg0);
        updateTabSelection(arg0);
        this.currentPosition = arg0;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    public int getSelectedTableId() {
        return selectedTableId;
    }

    public void setSelectedTableId(final int selectedTableId) {
        this.selectedTableId = selectedTableId;
    }

    /**
     * Static accessor used by the tab click listeners in buildTabs.
     */
    public static HackyViewPager getViewPager(final TableContentFragment scan) {
        return scan.mVpFragment;
    }

    /**
     * Also the key under which initPager passes the selection to each page.
     */
    public final static String SELECT_TABLE_ID_KEY = "SELECTTABLEID";

    /**
     * 清除其他页已经选择的桌号
     */
    public void resetOtherTables(Fragment tableListFragment) {
        // The selection is cleared here, so any id the calling page chooses must be set after this
        // call or it will be left at 0.
        selectedTableId = 0;
        for (Fragment fragment : fragments) {
            // Compared by identity so the calling page keeps its own selected tags; the cast holds
            // because initPager adds only TableListFragment pages.
            if (tableListFragment == fragment) {
                continue;
            }
            ((TableListFragment) fragment).clearSelectedTags();
        }
    }
}
