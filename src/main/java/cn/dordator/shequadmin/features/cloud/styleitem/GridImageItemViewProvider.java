/*
 * Renders a GridImageItem as a titled, wrapping FlexboxLayout of thumbnails with four cells across
 * the screen. Each non-empty URL in the comma-separated value becomes a cell with a thumbnail and
 * a clear icon, and the clear icon is visible only for selected items. A selected item may also
 * end with a camera add tile. A clear-icon click reports only the URL to the listener, and an
 * add-tile click reports the item; both are dropped when no listener was given.
 */
package cn.dordator.shequadmin.features.cloud.styleitem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.utils.ImageUtils;

import com.google.android.flexbox.FlexboxLayout;

import me.drakeet.multitype.ItemViewProvider;

import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

public class GridImageItemViewProvider extends
        ItemViewProvider<GridImageItem, GridImageItemViewProvider.ViewHolder> {

    /**
     * Both values are set once by computeItemSize from the constructor, and every cell and add
     * tile on every bind uses this itemSize.
     */
    public int screenWidth;
    public int itemSize;
    public OnGridImageViewClickedListener clickListener;

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final @NonNull GridImageItem item) {
        // Cleared first because a recycled holder still holds the cells of the item it showed
        // before.
        viewHolder.picturesLayout.removeAllViews();
        viewHolder.titleView.setText(item.title);
        String descImageUrl = item.getValue();
        // A value with no commas is a single URL; an empty value splits into one empty entry,
        // which the loop skips.
        final String[] descImages = descImageUrl.split(",");
        for (final String imgUrl : descImages) {
            if (!StringUtils.isEmpty(imgUrl)) {
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(itemSize + DensityUtils.dip2px(AppContext.getInstance(), 5f), itemSize + DensityUtils.dip2px(AppContext.getInstance(), 5f));

                final View imageItemView = View.inflate(AppContext.getInstance(), R.layout.v_grid_image, null);
                imageItemView.setLayoutParams(lp);
                ImageView imageView = (ImageView) imageItemView.findViewById(R.id.iv_img);

                RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(itemSize, itemSize);
                rllp.topMargin = DensityUtils.dip2px(AppContext.getInstance(), 5f);
                rllp.rightMargin = DensityUtils.dip2px(AppContext.getInstance(), 5f);
                rllp.bottomMargin = DensityUtils.dip2px(AppContext.getInstance(), 5f);
                rllp.leftMargin = 0;
                imageView.setLayoutParams(rllp);

                ImageUtils.loadImageSimple(AppContext.getInstance(), imageView, itemSize, itemSize, imgUrl, 90f, 1);

                imageItemView.findViewById(R.id.iv_clear_img).setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
                imageItemView.findViewById(R.id.iv_clear_img).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View paramView) {
                        if (clickListener != null) {
                            // Only the URL is passed, so a listener that needs the owning item
                            // must find it by other means.
                            clickListener.onImageDeleted(imgUrl);
                        }
                    }
                });

                viewHolder.picturesLayout.addView(imageItemView);
            }
        }
        // The add tile needs a selected item and an imageIndex outside 1..descImages.length. With
        // value "a,b" (length 2), an imageIndex of 3 or 0 shows it and 1 or 2 hides it. The length
        // includes blank entries the loop skipped, so an empty value counts as 1.
        if (item.isSelected() && (item.getImageIndex() > descImages.length || item.getImageIndex() <= 0)) {
            ImageView addPicture = new ImageView(AppContext.getInstance());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(itemSize, itemSize);
            // The tile is a bare ImageView of itemSize, with 5 dp padding on the top, left and
            // bottom so that it lines up with the thumbnails' margins.
            addPicture.setPadding(DensityUtils.dip2px(AppContext.getInstance(), 5f), DensityUtils.dip2px(AppContext.getInstance(), 5f), 0, DensityUtils.dip2px(AppContext.getInstance(), 5f));
            addPicture.setLayoutParams(params);
            addPicture.setImageResource(R.drawable.commodity_camera);
            addPicture.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (clickListener != null) {
                        clickListener.onAddImageClicked(item);
                    }
                }
            });
            viewHolder.picturesLayout.addView(addPicture);
        }
        setItemVisibility(viewHolder,!item.readOnly);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_grid_image, parent, false);
        return new ViewHolder(root);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        public FlexboxLayout picturesLayout;
        @NonNull
        public TextView titleView;


        public ViewHolder(View root) {
            super(root);
            picturesLayout = (FlexboxLayout) root.findViewById(R.id.fl_pics);
            titleView = (TextView) root.findViewById(R.id.item_title);
        }
    }


    public GridImageItemViewProvider(OnGridImageViewClickedListener listener) {
        clickListener = listener;
        computeItemSize();

    }


    /**
     * 计算每个ImageView的大小
     */
    private void computeItemSize() {

        // Seven 5 dp gaps are taken from the width before it is split among four cells; for
        // example, 720 px with 5 dp = 10 px gives (720 - 70) / 4 = 162 px after integer division.
        screenWidth = DensityUtils.getScreenW(AppContext.getInstance());
        int spaceNumber = 7;
        int spaceLength = DensityUtils.dip2px(AppContext.getInstance(), 5f);
        itemSize = (screenWidth - spaceLength * spaceNumber) / 4;
    }


    public interface OnGridImageViewClickedListener {
        void onAddImageClicked(GridImageItem item);

        void onImageDeleted(String imageUrl);
    }

}
