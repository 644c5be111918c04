/*
 * One block of a product introduction: its text, an optional image URL with a flag for whether the
 * image is shown, and its index in the list. AddDetailAdapter writes the text through a text
 * watcher and the index on each bind, and reads the flag to decide whether to load the image.
 */
package cn.dordator.shequadmin.features.cloud.productNew.productIntroduction.bean;

import cn.dordator.shequadmin.bean.Entity;

import java.io.Serializable;

public class ItemDetailEntity extends Entity implements Serializable {

    public String content;
    public String imageUrl;
    /**
     * Overwritten with the current list index every time the block is bound.
     */
    public int position;
    /**
     * When false, the adapter hides the image row and never reads imageUrl.
     */
    public boolean hasImage;

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getPosition() {
        return position;
    }

    public boolean getHasImage() {
        return hasImage;
    }

    public void setHasImage(boolean hasImage) {
        this.hasImage = hasImage;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
