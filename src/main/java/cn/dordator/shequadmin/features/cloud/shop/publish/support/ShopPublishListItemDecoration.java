/*
 * Offsets every item of the publish list by 15dp on the left and right and 12dp below, with
 * nothing above, so consecutive rows are 12dp apart. Both values are converted through the
 * application context once per decoration instance.
 */
package cn.dordator.shequadmin.features.cloud.shop.publish.support;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.AppContext;

import org.kymjs.kjframe.utils.DensityUtils;

public class ShopPublishListItemDecoration extends RecyclerView.ItemDecoration {
    public final int bottomSpacing = DensityUtils.dip2px(AppContext.getInstance(), 12.0F);
    public final int horizontalSpacing = DensityUtils.dip2px(AppContext.getInstance(), 15.0F);

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // set overwrites whatever offsets the superclass call wrote into outRect.
        outRect.set(horizontalSpacing, 0, horizontalSpacing, bottomSpacing);
    }
}
