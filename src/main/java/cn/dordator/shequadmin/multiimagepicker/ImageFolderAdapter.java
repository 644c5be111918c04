/*
 * Adapter for the album list, where each row shows a folder's first image, its name, its image
 * count and a check mark on the selected row. getView reuses rows and their ViewHolder through the
 * view tag. It loads each cover through AsyncImageLoaderImpl, passing the list view so that late
 * results land on the row still showing that image. setSelectedPosition and setFolders both
 * refresh the list.
 */
package cn.dordator.shequadmin.multiimagepicker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dordator.shequadmin.R;

import java.util.ArrayList;
import java.util.List;

public class ImageFolderAdapter extends BaseAdapter {
    /**
     * Starts at 0, so the first row shows the check mark until another position is set.
     */
    public int selectedPosition; // 选中的位置
    public List<ImageFolderEntity> folders; // 所有的相册
    public Context context; // 上下文对象
    public ListView listView;

    public ImageFolderAdapter(Context context) {
        this.context = context;
        folders = new ArrayList<ImageFolderEntity>();
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public ImageFolderEntity getItem(int position) {
        return folders.get(position);
    }

    public ListView getListView() {
        return listView;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the hash of the folder name, so names must be non-null, and two folders
        // with the same name share an id.
        return getItem(position).getName().hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        ImageFolderEntity item = getItem(position);

        if (convertView == null) {
            convertView = View.inflate(context,
                    R.layout.image_item_folder_list, null);
        }

        // A freshly inflated row has no tag yet, so its holder is built once and stored on the
        // row.
        holder = (ViewHolder) convertView.getTag();

        if (holder == null) {
            holder = new ViewHolder();

            holder.icon = (ImageView) convertView
                    .findViewById(R.id.image_ddr_icon);
            holder.name = (TextView) convertView
                    .findViewById(R.id.text_ddr_name);
            holder.count = (TextView) convertView
                    .findViewById(R.id.text_ddr_file_conut);
            holder.checked = (ImageView) convertView
                    .findViewById(R.id.image_ddr_checked);

            convertView.setTag(holder);
        }

        ImageEntity imgentity = item.getFirstImage();

        if (imgentity != null) {
            // If setListView was never called, the list is null and the cover is set straight on
            // this row's icon.
            AsyncImageLoaderImpl.display(holder.icon, imgentity,
                    R.drawable.image_empty, getListView());
            holder.name.setText(item.getName());

            String c = context.getString(R.string.format_file_count);
            String format = String.format(c, item.getImageCount());

            holder.count.setText(format);

        }

        if (selectedPosition == position) {
            holder.checked.setVisibility(View.VISIBLE);
        } else {
            holder.checked.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setFolders(List<ImageFolderEntity> folders) {
        // A null or empty list clears the folders. A non-empty list is copied only while none is
        // held, so a second non-empty list is ignored until the folders are cleared.
        if (folders == null || folders.size() == 0) {
            this.folders.clear();
        } else {
            if (this.folders.size() == 0) {
                this.folders.addAll(folders);
            }
        }

        notifyDataSetChanged();
    }

    public final class ViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView count;
        public ImageView checked;
    }
}
