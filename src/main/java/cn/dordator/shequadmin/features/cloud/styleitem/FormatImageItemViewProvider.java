/*
 * Renders a FormatImageItem as a wrapping row of image thumbnails in a FlexboxLayout, sized so
 * that four cells fit across the screen. Each non-empty URL in the item's comma-separated value
 * becomes a cell with a thumbnail and a clear icon, and a selected item also gets a trailing add
 * tile. Clicks on the clear icon and on the add tile go to the listener given to the constructor.
 * The clear icon passes the URL and the item, and the add tile passes the item; this provider
 * never changes the item itself.
 */
package cn.dordator.shequadmin.features.cloud.styleitem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.utils.ImageUtils;

import com.google.android.flexbox.FlexboxLayout;

import me.drakeet.multitype.ItemViewProvider;

import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

public class FormatImageItemViewProvider extends
        ItemViewProvider<FormatImageItem, FormatImageItemViewProvider.ViewHolder> {

    /**
     * screenWidth and itemSize are set once by computeItemSize in the constructor and reused by
     * every bind of this instance.
     */
    public int screenWidth;
    public int itemSize;
    public OnFormatImageViewClickedListener clickListener;

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder,final @NonNull FormatImageItem item) {
        // A recycled holder still carries the previous item's cells, so they are cleared before
        // rebuilding; otherwise thumbnails would pile up across binds.
        viewHolder.picturesLayout.removeAllViews();
        String descImageUrl = item.getValue();
        // Blank pieces, such as the one between doubled commas, are skipped by the isEmpty check;
        // for example "a.jpg,,b.jpg" gives two cells.
        final String[] descImages = descImageUrl.split(",");
        for (final String imgUrl : descImages) {
            if (!StringUtils.isEmpty(imgUrl)) {
                // The cell is 5 dp larger than the image in each direction, leaving room for the
                // image's right margin set below.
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

                // The clear icon appears only on selected items, so unselected ones show the
                // images with no delete control.
                imageItemView.findViewById(R.id.iv_clear_img).setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
                imageItemView.findViewById(R.id.iv_clear_img).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View paramView) {
                        if (clickListener != null) {
                            // imgUrl and item are captured for each cell, so each icon reports its
                            // own URL after the loop has moved on.
                            clickListener.onImageDeleted(imgUrl, item);
                        }
                    }
                });

                viewHolder.picturesLayout.addView(imageItemView);
            }
        }
        // The add tile is appended whenever the item is selected, however many images are already
        // shown, and it always comes after the thumbnails.
        if (item.isSelected()) {
            ImageView addPicture = new ImageView(AppContext.getInstance());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(itemSize, itemSize);
            addPicture.setPadding(DensityUtils.dip2px(AppContext.getInstance(), 5f), DensityUtils.dip2px(AppContext.getInstance(), 5f), 0, DensityUtils.dip2px(AppContext.getInstance(), 5f));
            addPicture.setLayoutParams(params);
            addPicture.setImageResource(R.drawable.format_img);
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
        setItemVisibility(viewHolder, !item.readOnly);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_format_image, parent, false);
        return new ViewHolder(root);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        public FlexboxLayout picturesLayout;


        public ViewHolder(View root) {
            super(root);
            picturesLayout = (FlexboxLayout) root.findViewById(R.id.fl_pics);
        }
    }


    public FormatImageItemViewProvider(OnFormatImageViewClickedListener listener) {
        clickListener = listener;
        computeItemSize();

    }


    /**
     * 计算每个ImageView的大小
     */
    private void computeItemSize() {

        // Example: on a 1080 px screen where 5 dp is 15 px, the result is (1080 - 15*7) / 4 = 975
        // / 4 = 243 px after integer division; each cell is then 258 px wide, and four cells take
        // 1032 px.
        screenWidth = DensityUtils.getScreenW(AppContext.getInstance());
        int spaceNumber = 7;
        int spaceLength = DensityUtils.dip2px(AppContext.getInstance(), 5f);
        itemSize = (screenWidth - spaceLength * spaceNumber) / 4;
    }


    /**
     * Receives the add-tile and clear-icon clicks; neither call is made while the listener is
     * null.
     */
    public interface OnFormatImageViewClickedListener {
        public void onAddImageClicked(FormatImageItem item);

        void onImageDeleted(String imageUrl, FormatImageItem item);
    }


}
