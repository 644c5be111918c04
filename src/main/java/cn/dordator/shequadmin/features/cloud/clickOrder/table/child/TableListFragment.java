/*
 * Shows a grid of table tiles built from a JSON array passed in the fragment arguments under
 * "data", and lets the user select at most one table. initData parses the array. onViewCreated
 * turns each element into its JSON string, builds square TextView tiles that show the "name"
 * field, and preselects the tile whose "id" matches the id held by the attached
 * TableContentFragment. A tap reads the id back from the stored string and reports the new
 * selection to that TableContentFragment, which coordinates the selection across lists.
 * setTableContentFragment must be called before the view is created, because onViewCreated reads
 * it.
 */
package cn.dordator.shequadmin.features.cloud.clickOrder.table.child;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.features.cloud.clickOrder.table.TableContentFragment;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.widget.flowlayout.FlowLayout;
import cn.dordator.shequadmin.widget.flowlayout.TagAdapter;
import cn.dordator.shequadmin.widget.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;

/**
 * 桌子列表
 */
public class TableListFragment extends BaseFragment {

    /**
     * Flow layout that hosts one tile per table; it is bound by id through the BindView
     * annotation.
     */
    @BindView(id = R.id.table_box)
    public TagFlowLayout mTagFlowLayout;

    /**
     * Filled in initData from the "data" argument; each element is expected to carry an "id" and a
     * "name".
     */
    public JSONArray tableData;
    /**
     * One JSON string per table, in the same order as tableData, so a tag position is also an
     * index into this list; the adapter and the click listener parse the strings back.
     */
    public ArrayList<String> tagData;
    public TagAdapter<String> tagAdapter;

    /**
     * Holds the selected table id shared with the other table lists; 0 means no table is selected.
     */
    public TableContentFragment tableContentFragment;

    public void setTableContentFragment(TableContentFragment tableContentFragment) {
        this.tableContentFragment = tableContentFragment;
    }

    @Override
    public void initData() {
        super.initData();
        // A JSONException is only printed, so tableData stays unset when the argument is not valid
        // JSON.
        try {
            tableData = new JSONArray(getArguments().getString("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_clickfoodtable_list;
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        tagData = new ArrayList<>();
        // -1 means that no tile starts out selected.
        int selectPos = -1;
        for (int i = 0; i < tableData.length(); i++) {
            //0表示未选中任何桌子
            if (tableContentFragment.getSelectedTableId() != 0 && tableContentFragment.getSelectedTableId() == tableData.optJSONObject(i).optInt("id")) {
                // The loop keeps running after a match, so if ids repeat, the last matching index
                // wins.
                selectPos = i;
            }
            tagData.add(tableData.optJSONObject(i).toString());
        }
        final int tagItemPadding = DensityUtils.dip2px(activity, 15);
        // Each tile is square, with a side of a quarter of the screen width minus 50dp, which
        // gives four tiles per row; e.g. a 1080px screen at density 3 gives (1080 - 150) / 4 =
        // 232px.
        final int tagItemWidthHeight = (DensityUtils.getScreenW(activity) - DensityUtils.dip2px(activity, 50)) / 4;
        //初始化标签
        tagAdapter = new TagAdapter<String>(tagData) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // The view is created from the application context, while the text colour is
                // resolved through the fragment's activity.
                TextView flowTv = new TextView(AppContext.getInstance());
                try {
                    // Only "name" is displayed. A malformed entry throws here and skips every
                    // following line, so a bare TextView is returned without a size or background.
                    flowTv.setText(new JSONObject(s).optString("name"));
                    flowTv.setGravity(Gravity.CENTER);
                    flowTv.setTextSize(14);
                    flowTv.setMaxLines(2);
                    flowTv.setTextColor(getActivity(TableListFragment.this).getResources().getColor(R.color.content_color));
                    //设置内边距
                    flowTv.setPadding(tagItemPadding, tagItemPadding, tagItemPadding, tagItemPadding);
                    ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(tagItemWidthHeight, tagItemWidthHeight);
                    // Gives 3dp left and right margins and a 20dp bottom margin between rows of
                    // tiles.
                    margin.setMargins(DensityUtils.dip2px(getTagActivity(TableListFragment.this), 3), 0, DensityUtils.dip2px(getContextActivity(TableListFragment.this), 3), DensityUtils.dip2px(getMarginActivity(TableListFragment.this), 20));
                    flowTv.setLayoutParams(margin);
                    flowTv.setBackgroundResource(R.drawable.select_clickfoodtable);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return flowTv;
            }
        };
        mTagFlowLayout.setAdapter(tagAdapter);
        mTagFlowLayout.setMaxSelectCount(1);//只能单选
        mTagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                int tableId;
                try {
                    // The position indexes tagData, so the id comes from the same JSON string that
                    // the tile was built from.
                    tableId = new JSONObject((String) getTagData(TableListFragment.this).get(position)).optInt("id");
                    // Tapping the table that is already selected clears the selection by storing
                    // 0; tapping any other table stores its id. In both cases the other lists are
                    // reset first through resetOtherTables.
                    if (getTableContentFragment(TableListFragment.this).getSelectedTableId() == tableId) {
                        getTableContentFragment(TableListFragment.this).resetOtherTables(TableListFragment.this);
                        getTableContentFragment(TableListFragment.this).setSelectedTableId(0);
                    } else {
                        getTableContentFragment(TableListFragment.this).resetOtherTables(TableListFragment.this);
                        getTableContentFragment(TableListFragment.this).setSelectedTableId(tableId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

        // The preselection is applied only after the adapter has been attached to the layout.
        if (selectPos != -1) {
            tagAdapter.setSelectedPosition(selectPos);
        }
    }

    /**
     * An empty set removes the highlight here but leaves the id stored in tableContentFragment
     * unchanged.
     */
    public void clearSelectedTags() {
        tagAdapter.setSelectedPositions(new HashSet<Integer>());
    }

    /**
     * Static accessors let the anonymous adapter and listener reach this fragment's fields;
     * getTagActivity, getContextActivity, getMarginActivity and getActivity all return the same
     * activity field.
     */
    public static FragmentActivity getTagActivity(TableListFragment tableListFragment) {
        return tableListFragment.activity;
    }

    public static FragmentActivity getContextActivity(TableListFragment tableListFragment) {
        return tableListFragment.activity;
    }

    public static FragmentActivity getMarginActivity(TableListFragment tableListFragment) {
        return tableListFragment.activity;
    }

    /**
     * Returns the raw list type, so callers must cast each element to String.
     */
    public static ArrayList getTagData(TableListFragment tableListFragment) {
        return tableListFragment.tagData;
    }

    public static FragmentActivity getActivity(TableListFragment tableListFragment) {
        return tableListFragment.activity;
    }

    public static TableContentFragment getTableContentFragment(TableListFragment tableListFragment) {
        return tableListFragment.tableContentFragment;
    }
}
