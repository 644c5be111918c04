/*
 * Renders a single-choice icon menu from a map of keys to labels, each row showing icons[position]
 * and its label. initKeys copies the map's keys into a list in iteration order and builds one
 * shared click listener. getView tags each row with its position; a click turns that tag back into
 * a key, stores it as selectedKey, refreshes the list and then tells OnItemClickListener. The row
 * whose key equals selectedKey, ignoring case, gets the selected background and text colour.
 */
package cn.dordator.shequadmin.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.utils.ViewHolderUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

//僅用于多筛选菜单第一级（显示icon的），不适用与普通多筛选，普通多筛选用MultiLevelMenuAdapter

public class MultiFirstLevelMenuAdapter extends BaseAdapter {
    /**
     * Empty until a click or selectKey, so at first no row matches and every row is drawn
     * unselected.
     */
    public String selectedKey = "";

    public OnItemClickListener onItemClickListener;

    public View.OnClickListener itemClickListener;

    public Context context;
    public Map<String, String> items;
    public List<String> keys;

    public int selectedBackgroundRes;
    public int backgroundRes;
    public int selectedTextColor;

    public float textSize;
    /**
     * Indexed by row position, so it needs at least as many entries as items.
     */
    public int[] icons;

    /**
     * 构造方法里面已经调用了initKeys。
     *@param context
     * @param items
     * @param selectedBackgroundRes
     * @param backgroundRes
     * @param selectedTextColor
     */

    public MultiFirstLevelMenuAdapter(Context context,
            Map<String, String> items, int selectedBackgroundRes,
            int backgroundRes, int selectedTextColor, int[] icons) {
        super();
        this.context = context;
        this.icons = icons;
        this.items = items;
        this.selectedBackgroundRes = selectedBackgroundRes;
        this.backgroundRes = backgroundRes;
        this.selectedTextColor = selectedTextColor;
        initKeys();
    }

    @Override
    public int getCount() {
        // Counts the map rather than keys, so after the map changes initKeys must run again or
        // getView may read past the end of the keys list.
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(keys.get(position));
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public String getSelectedKey() {
        return selectedKey;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout view;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = (LinearLayout) inflater.inflate(
                    R.layout.v_multi_iconmenu_choose_item, parent, false);
        } else {
            view = (LinearLayout) convertView;
        }
        TextView textView = ViewHolderUtil
                .getViewById(view, R.id.content);
        ImageView imageView = ViewHolderUtil
        .getViewById(view,R.id.img);
        imageView.setImageResource(icons[position]);
        if (items != null && keys != null) {
            textView.setText(items.get(keys.get(position)));
        }

        if (selectedKey.equalsIgnoreCase(keys.get(position))) {
            // The selected text colour is only set together with a non-zero selected background;
            // with 0 the row keeps whatever colours a recycled view last showed.
            if (selectedBackgroundRes != 0) {
                view.setBackground(context.getResources().getDrawable(
                        selectedBackgroundRes));
                textView.setTextColor(context.getResources().getColor(
                        selectedTextColor));
            }
        } else {
            if (backgroundRes != 0) {
                view.setBackground(context.getResources().getDrawable(
                        backgroundRes));
                textView.setTextColor(context.getResources().getColor(
                        R.color.content_color));
            }
        }

         // textSize stays 0 until setTextSize is called and is applied on every bind.
         textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // The position tag is what the shared click listener reads to find the key.
        view.setTag(position);
        // Padding is in pixels: 20 on the left, none elsewhere.
        view.setPadding(20, 0, 0, 0);
        view.setOnClickListener(itemClickListener);
        return view;
    }

    /**
     * 它的实现以构造方法里items为准
     */
    public void initKeys() {
        Set<String> itemKeys = items.keySet();
        if (keys == null) {
            keys = new ArrayList<>();
        }
        // The list is reused and cleared, so keys from a previous map do not remain.
        keys.clear();
        for (String temp : itemKeys) {
            keys.add(temp);
        }
        itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedKey = keys.get((Integer) v.getTag());
                // selectedKey is already set above; this call stores it again and requests the
                // refresh before the listener is told.
                selectKey(getSelectedKey());
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(v, getSelectedKey());
            }
        };
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void selectKey(String key) {

        if (items != null) {
            selectedKey = key;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * 不带刷新地设置选中key
     * 
     * @param key
     *            选中的key
     */
    public void setSelectedKey(String key) {
        // Ignored while items is null, as in selectKey.
        if (items != null) {
            selectedKey = key;
        }
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public interface OnItemClickListener {
        /**
         * 
         * @param target
         *            点击的View
         * @param key
         *            View对应的key
         */
        public void onItemClick(View target, String key);
    }

}
