package cn.dordator.shequadmin.features.cloud.styleitem;

import androidx.annotation.NonNull;

import cn.dordator.shequadmin.features.cloud.styleitem.superclass.SuperItem;

import me.drakeet.multitype.Item;

/**
 * Item whose body is an HTML string shown in a WebView. editable (the "is_can_edit" key) is a
 * flag of its own, separate from the inherited selection state.
 */
public class ProductIntroductionItem extends SuperItem implements Item {

    public String htmlContent;

    public boolean editable;


    public ProductIntroductionItem(@NonNull String title,
                                   @NonNull String value,
                                   @NonNull String paramKey,
                                   @NonNull String paramValue) {
        super(title,value,paramKey,paramValue);
    }

    public String getHtmlContent() {
        return htmlContent;
    }

    /**
     * Returns editable, not the inherited selection. The view provider needs both to be true
     * before it makes the description clickable.
     */
    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setHtmlContent(String htmlContent) {
        this.htmlContent = htmlContent;
    }
}
