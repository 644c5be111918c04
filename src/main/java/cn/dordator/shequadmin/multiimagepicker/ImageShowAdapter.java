/*
 * Backs a grid of image thumbnails whose rows come from selectedImages, which setSelectedImages
 * fills. Tapping a row's check icon adds that entity to, or removes it from, the images list
 * passed to the constructor. That list is shared with the caller and acts as the checked set, and
 * its size, not the size of selectedImages, is what is held under maxCount. After each toggle the
 * adapter redraws and calls the registered ImagePost so its owner can react. Thumbnails load
 * through AsyncImageLoaderImpl, which is given loadingView.
 */
package cn.dordator.shequadmin.multiimagepicker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import cn.dordator.shequadmin.R;

import java.util.ArrayList;
import java.util.List;

public class ImageShowAdapter extends BaseAdapter {

    public Context context;

    /**
     * Caller-owned list of checked entities; the adapter adds to it and removes from it in place.
     */
    public List<ImageEntity> images;
    /**
     * Upper bound on images.size(); further checks are refused once the size equals maxCount.
     */
    public int maxCount;
    /**
     * Rows shown by the grid; setSelectedImages replaces them as a whole.
     */
    public ArrayList<ImageEntity> selectedImages;

    public ImageShowAdapter(Context context, View loadingView, List<ImageEntity> images, int maxCount) {
        this.context = context;
        this.selectedImages = new ArrayList<>();
        this.loadingView = loadingView;
        this.images = images;
        this.maxCount = maxCount;
    }

    public View loadingView;

    @Override
    public int getCount() {
        // Counts selectedImages, not images, so the grid shows exactly what was handed to
        // setSelectedImages.
        return selectedImages.size();
    }

    @Override
    public long getItemId(int position) {

        // The row id is the entity's own id, so moving an entity to another position keeps its id.
        return getItem(position).getId();
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {

        final ImageEntity entity = getItem(position);
        ViewHolder holder;
        if (v == null) {
            v = View.inflate(context, R.layout.image_item_grid_element, null);
        }

        // A recycled view already carries its holder in the tag, so findViewById runs only once
        // per inflated view.
        holder = (ViewHolder) v.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.thumbnail = (ImageView) v.findViewById(R.id.image_grid);
            holder.markView = (ImageView) v.findViewById(R.id.image_mark);
            holder.checkBox = (ImageView) v.findViewById(R.id.check);
            v.setTag(holder);
        }
        // The listener is set again on every bind so it captures the entity at the current
        // position, not the one the recycled view showed before.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!entity.isChecked()) {
                    // the number of checked images may not exceed maxCount
                    if (images.size() >= maxCount) {
                        String msg = String.format(context.getString(R.string.format_warn_max_send), maxCount);
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    entity.setChecked(true);
                    images.add(entity);
                } else {
                    entity.setChecked(false);
                    images.remove(entity);
                }
                // Redraws so the check icon and mark overlay follow the new checked flag.
                ImageShowAdapter.this.notifyDataSetChanged();
                // The post listener is optional; when it is null a toggle only redraws.
                if (getPost() != null) {
                    getPost().onComplete();
                }
            }
        });

        if (entity != null) {
            AsyncImageLoaderImpl.display(holder.thumbnail, entity, R.drawable.image_empty, loadingView);
            boolean checked = entity.isChecked();
            // The icon and the overlay are both set from isChecked on every bind, so a recycled
            // view never keeps the previous row's state.
            if (checked) {
                holder.checkBox.setImageResource(R.drawable.image_check_bg_on);
            } else {
                holder.checkBox.setImageResource(R.drawable.image_check_bg);
            }
            holder.markView.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
        }
        return v;
    }

    public final class ViewHolder {
        public ImageView thumbnail, markView;
        public ImageView checkBox;
    }

    public ArrayList<ImageEntity> getSelectedImages() {
        return selectedImages;
    }

    @Override
    public ImageEntity getItem(int position) {
        return selectedImages.get(position);
    }

    public ImagePost post;

    public ImagePost getPost() {
        return post;
    }

    public void setPost(ImagePost post) {
        this.post = post;
    }

    public void setSelectedImages(List<ImageEntity> list) {
        // Null or empty input empties the grid; otherwise both branches end with selectedImages
        // holding exactly the given elements in their order.
        if (list == null || list.size() == 0) {
            selectedImages.clear();
        } else {
            if (selectedImages.size() == 0) {
                selectedImages.addAll(list);
            } else {
                selectedImages.clear();
                selectedImages.addAll(list);
            }

        }

        // Runs in every case, including the clearing one, so the grid always matches the new list.
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

}
