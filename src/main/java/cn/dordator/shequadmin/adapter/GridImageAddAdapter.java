/*
 * Backs a grid of picked images that ends with an add button until a maximum is reached. getCount
 * reports one extra slot while the base count is below maxCount, and getItem answers null for that
 * slot. The four-argument convert draws either a thumbnail with a visible clear icon or the add
 * icon with the clear icon hidden.
 */
package cn.dordator.shequadmin.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.multiimagepicker.BitmapUtils;
import cn.dordator.shequadmin.multiimagepicker.ImageEntity;
import cn.dordator.shequadmin.ui.base.LsBaseAdapter;

import java.util.Collection;

import org.kymjs.kjframe.widget.AdapterHolder;

public class GridImageAddAdapter extends LsBaseAdapter<ImageEntity> {
    public Activity activity;
    /**
     * Slot limit. With the default 0 the grid shows no slots, because any base count is at least 0
     * and getCount then returns maxCount.
     */
    public int maxCount = 0;

    public GridImageAddAdapter(AbsListView view, Collection<ImageEntity> mDatas, int itemLayoutId, Activity activity, int maxCount) {
        super(view, mDatas, itemLayoutId);
        this.activity = activity;
        this.maxCount = maxCount;
    }

    @Override
    public void convert(AdapterHolder adapterHolder, ImageEntity item, boolean isSelected) {
    }

    @Override
    public void convert(AdapterHolder adapterHolder, ImageEntity item, boolean isScrolling, int pos) {

        // Full grid: for example, maxCount 9 with 9 images puts a thumbnail in every slot, and no
        // add slot exists.
        if (super.getCount() >= maxCount) {
            adapterHolder.setImageBitmap(R.id.iv_img, BitmapUtils.getImageThumbnail(AppContext.getInstance(), item.getId()));
            adapterHolder.getView(R.id.iv_clear_img).setVisibility(View.VISIBLE);
        } else if (super.getCount() == 0) {
            adapterHolder.setImageResource(R.id.iv_img, R.drawable.icon_life_pubcomment_add);
            adapterHolder.getView(R.id.iv_clear_img).setVisibility(View.GONE);
        } else {
            // The extra slot sits at the index equal to the base count. With 3 images and maxCount
            // 9 there are 4 slots, and position 3 shows the add icon.
            if (pos == super.getCount()) {
                adapterHolder.setImageResource(R.id.iv_img, R.drawable.icon_life_pubcomment_add);
                adapterHolder.getView(R.id.iv_clear_img).setVisibility(View.GONE);
            } else {
                adapterHolder.setImageBitmap(R.id.iv_img, BitmapUtils.getImageThumbnail(AppContext.getInstance(), item.getId()));
                adapterHolder.getView(R.id.iv_clear_img).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getCount() {
        if (super.getCount() < maxCount) {
            return super.getCount() + 1;
        } else {
            return maxCount;
        }
    }

    @Override
    public ImageEntity getItem(int position) {
        // Returns null for the position equal to mDatas.size() instead of calling super, so callers
        // must handle a null item there.
        if (position == mDatas.size()) {
            return null;
        } else {
            return super.getItem(position);
        }
    }


}
