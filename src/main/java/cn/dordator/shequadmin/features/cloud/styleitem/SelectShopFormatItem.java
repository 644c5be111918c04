/*
 * Holds a row with an options map and a host Activity, plus a set of format strings for title,
 * value, label, hint, unit and pattern. Each is stored exactly as the constructor receives it.
 */
package cn.dordator.shequadmin.features.cloud.styleitem;

import android.app.Activity;

import androidx.annotation.NonNull;

import cn.dordator.shequadmin.features.cloud.styleitem.superclass.SuperItem;

import java.util.Map;

import me.drakeet.multitype.Item;

//显示产品形态
public class SelectShopFormatItem extends SuperItem implements Item {

    public Map<String,String> options;
    public Activity activity;
    public String formatHint;
    public String formatTitle;
    public String formatValue;
    public String formatLabel;
    public String formatUnit;
    public String formatPattern;

    /**
     * The parameter order differs from the field order, so callers go by position: formatTitle is
     * the seventh argument, formatValue the eighth, formatLabel the ninth, formatHint the tenth,
     * formatUnit the eleventh and formatPattern the twelfth.
     */
    public SelectShopFormatItem(@NonNull String title,
                                @NonNull String value,
                                @NonNull String paramKey,
                                @NonNull String paramValue,
                                @NonNull Map<String,String> options,
                                @NonNull Activity activity,
                                String formatTitle,
                                String formatValue,
                                String formatLabel,
                                String formatHint,
                                String formatUnit,
                                String formatPattern) {
          super(title, value,paramKey,paramValue );
          this.options=options;
          this.activity=activity;
          this.formatTitle=formatTitle;
          this.formatValue=formatValue;
          this.formatLabel=formatLabel;
          this.formatHint=formatHint;
          this.formatUnit=formatUnit;
          this.formatPattern=formatPattern;

    }

}
