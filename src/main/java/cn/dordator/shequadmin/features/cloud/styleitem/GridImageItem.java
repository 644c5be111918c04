/*
 * Holds a grid-of-images form field as a SuperItem whose value lists image URLs separated by
 * commas, as GridImageItemViewProvider reads it. That provider compares imageIndex with the number
 * of URLs to decide whether to show an add tile. The other extra ints here are only stored and
 * returned.
 */
package cn.dordator.shequadmin.features.cloud.styleitem;

import androidx.annotation.NonNull;

import cn.dordator.shequadmin.features.cloud.styleitem.superclass.SuperItem;

import me.drakeet.multitype.Item;

/**
 * 用于展示九宫图片的类
 */

public class GridImageItem extends SuperItem implements Item {

    public int imageIndex;
    public int imageCount;


    public GridImageItem(@NonNull String title, @NonNull String value,
                               @NonNull String paramKey, @NonNull String paramValue) {
        super(title, value, paramKey, paramValue);
    }


    public int getImageIndex() {
        return imageIndex;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageIndex(int imageIndex) {
        this.imageIndex = imageIndex;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    /**
     * Largest and smallest number of images the form accepts (max_num, min_num).
     */
    public int maxNum;
    public int minNum;

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public void setMinNum(int minNum) {
        this.minNum = minNum;
    }
}
