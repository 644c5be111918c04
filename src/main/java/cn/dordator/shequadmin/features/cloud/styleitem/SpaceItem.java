/*
 * A blank spacer row that hands its four strings to SuperItem and adds no fields of its own.
 */
package cn.dordator.shequadmin.features.cloud.styleitem;

import androidx.annotation.NonNull;

import cn.dordator.shequadmin.features.cloud.styleitem.superclass.SuperItem;

import me.drakeet.multitype.Item;

public class SpaceItem extends SuperItem implements Item {

//专用于空白间隔
 public SpaceItem(@NonNull String title,
                  @NonNull String value,
                  @NonNull String paramKey,
                  @NonNull String paramValue) {
      super(title,value,paramKey,paramValue);
 }
}
