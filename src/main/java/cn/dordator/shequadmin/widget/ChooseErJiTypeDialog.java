package cn.dordator.shequadmin.widget;

import android.content.Context;

import cn.dordator.shequadmin.features.cloud.styleitem.TextErjiSelectItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Radio list of second-level (二级) category entities, built on the radio variant of
 * ChooseTypeDialog. Keys are the entity ids as text and labels their names.
 */
public class ChooseErJiTypeDialog extends ChooseTypeDialog {

    public OnTypeChooseDialogResultClickListener resultListener;

    public interface OnTypeChooseDialogResultClickListener {
        void onResult(String id, String name);
    }

    public ChooseErJiTypeDialog(Context context) {
        super(context);
    }

    public ChooseErJiTypeDialog createTypeDialog() {
        buildTypeDialog();
        return this;
    }

    @Override
    public ChooseErJiTypeDialog setCancelable(boolean isCancelable) {
        super.setCancelable(isCancelable);
        return this;
    }

    @Override
    public ChooseErJiTypeDialog setCanceledOnTouchOutside(boolean isTouchOutside) {
        super.setCanceledOnTouchOutside(isTouchOutside);
        return this;
    }

    @Override
    public ChooseErJiTypeDialog setTitle(String title) {
        super.setTitle(title);
        return this;
    }

    /**
     * Lists the entities in their given order and preselects the one whose id equals selectedId.
     */
    public ChooseErJiTypeDialog setEntityRadioItems(String selectedId, ArrayList<TextErjiSelectItem.ErJiEntity> entities) {
        LinkedHashMap<String, String> items = new LinkedHashMap<>();
        if (entities != null) {
            for (TextErjiSelectItem.ErJiEntity entity : entities) {
                items.put(String.valueOf(entity.getId()), entity.getName());
            }
        }
        setRadioItems(selectedId, items);
        return this;
    }

    /**
     * Confirming without any checked entity reports nothing.
     */
    public ChooseErJiTypeDialog setResultListener(OnTypeChooseDialogResultClickListener listener) {
        this.resultListener = listener;
        setOnResultClickListener(new ChooseTypeDialog.OnTypeChooseDialogResultClickListener() {
            @Override
            public void onResult(String key, String value) {
                if (resultListener != null && key != null && key.length() > 0) {
                    resultListener.onResult(key, value);
                }
            }
        });
        return this;
    }

    public void showWithSelection() {
        showDialogChecked();
    }
}
