/*
 * Parcelable holder for one media-store image: id, display name, data path, size and a checked
 * flag for selection. writeToParcel and the private Parcel constructor handle the fields in the
 * same order, which lets an entity travel in a Bundle such as a fragment argument.
 */
package cn.dordator.shequadmin.multiimagepicker;

import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

public class ImageEntity implements Parcelable {
    public long id; // 图像ID
    public String displayName;
    public String data;
    public long size;// 图像的大小
    public boolean checked; // 是否选中

    /**
     * Column list for a media-store images query, in the order id, display name, data, size.
     */
    public static final String[] PROJECTION = new String[]{
            MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE};

    public long getId() {
        return id;
    }

    public String getData() {
        return data;
    }

    public long getSize() {
        return size;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * The last segment of the path held in displayName, e.g. IMG_1.jpg.
     */
    public String getFileName() {
        // A null name yields an empty string, and a path like /sdcard/DCIM/IMG_1.jpg yields
        // IMG_1.jpg. A name with no slash is returned whole.
        if (displayName == null) {
            return "";
        }
        int slash = displayName.lastIndexOf('/');
        return slash >= 0 ? displayName.substring(slash + 1) : displayName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(displayName);
        dest.writeString(data);
        dest.writeLong(size);
        // The boolean is written as 1 or 0, and the constructor reads any non-zero int as true.
        dest.writeInt(checked ? 1 : 0);
    }

    public static final Creator<ImageEntity> CREATOR = new Creator<ImageEntity>() {
        public ImageEntity createFromParcel(Parcel source) {
            return new ImageEntity(source);
        }

        public ImageEntity[] newArray(int size) {
            return new ImageEntity[size];
        }
    };

    public ImageEntity() {
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them; changing one order without the
     * other corrupts every later field.
     */
    private ImageEntity(Parcel in) {
        id = in.readLong();
        displayName = in.readString();
        data = in.readString();
        size = in.readLong();
        checked = in.readInt() != 0;
    }
}
