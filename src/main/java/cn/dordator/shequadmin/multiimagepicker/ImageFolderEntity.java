/*
 * One album: a name, a path and the images added to it in order, with the first image used as its
 * cover by the folder list.
 */
package cn.dordator.shequadmin.multiimagepicker;

import java.util.ArrayList;
import java.util.List;

public class ImageFolderEntity {
    public String name; // 名称
    public String path; // 路径
    public List<ImageEntity> images; // 所有的图片

    public ImageFolderEntity() {
        images = new ArrayList<ImageEntity>();
    }

    public void addImage(ImageEntity image) {
        images.add(image);
    }

    public int getImageCount() {
        return images.size();
    }

    public ImageEntity getFirstImage() {
        // Needs at least one added image; on an empty folder, get(0) throws
        // IndexOutOfBoundsException.
        return images.get(0);
    }

    public List<ImageEntity> getImages() {
        return images;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
