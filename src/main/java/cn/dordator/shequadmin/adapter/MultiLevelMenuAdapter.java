/*
 * Renders a single-choice text menu from a map of keys to labels, marking the chosen row with an
 * icon, background, text colour and optional bold type. Construction stores the styles and calls
 * initKeys, which lists the map keys in iteration order and builds the shared row click listener.
 * A click saves the previous choice in pendingKey, turns the row's position tag into the new
 * selectedKey, refreshes the list, then tells OnItemClickListener. Keys are matched ignoring case.
 */
package cn.dordator.shequadmin.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dordator.shequadmin.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.kymjs.kjframe.utils.SystemTool;

public class MultiLevelMenuAdapter extends BaseAdapter {
    /**
     * Icon for the selected mark; it is only set on the image when greater than 0.
     */
    public int selectedIconRes = R.drawable.icon_selected;
    public String selectedKey = "";
    /**
     * When true, unselected rows also show the icon instead of hiding it.
     */
    public boolean showUnselectedIcon;
    public OnItemClickListener onItemClickListener;

    public View.OnClickListener itemClickListener;

    public Context context;
    public Map<String, String> items;
    public List<String> keys;

    public int selectedBackgroundRes;
    public int backgroundRes;
    public int selectedTextColor;
    /**
     * Selection held just before the last row click.
     */
    public String pendingKey;
    public float textSize;
    public boolean boldSelected;

    /**
     * 构造方法调用了this(context, items, selectedBackgroundRes, backgroundRes,
     * selectedTextColor, false);
     * 
     * @param context
     * @param items
     * @param selectedBackgroundRes
     * @param backgroundRes
     * @param selectedTextColor
     */
    public MultiLevelMenuAdapter(Context context, Map<String, String> items,
            int selectedBackgroundRes, int backgroundRes, int selectedTextColor) {
        this(context, items, selectedBackgroundRes, backgroundRes,
                selectedTextColor, false);
    }

    /**
     * Goes back to the selection from before the last tap. If no tap has happened yet, pendingKey
     * is null and the current selection is kept.
     */
    public void applyPendingKey() {
        if (pendingKey != null) {
            selectKey(pendingKey);
        }
    }

    @Override
    public int getCount() {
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

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout view;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = (RelativeLayout) inflater.inflate(
                    R.layout.v_multi_menu_choose_item, parent, false);
        } else {
            view = (RelativeLayout) convertView;
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_selected);
        if (selectedIconRes > 0) {
            imageView.setImageDrawable(context.getResources().getDrawable(
                    selectedIconRes));
        }
        TextView textView = (TextView) view.findViewById(R.id.tv_text);
        String key = keys.get(position);
        if (items != null && keys != null) {
            textView.setText(items.get(key));
        }

        if (selectedKey.equalsIgnoreCase(keys.get(position))) {
            view.findViewById(R.id.iv_selected).setVisibility(View.VISIBLE);
            if (selectedBackgroundRes != 0) {
                // setBackground exists from API 16 on; older systems take the deprecated
                // setBackgroundDrawable with the same drawable.
                if (SystemTool.getSDKVersion() >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.setBackground(context.getResources().getDrawable(
                            selectedBackgroundRes));
                } else {
                    view.setBackgroundDrawable(context.getResources().getDrawable(
                            selectedBackgroundRes));
                }

                textView.setTextColor(context.getResources().getColor(
                        selectedTextColor));
                // Bold applies only with a non-zero selected background, since it sits inside that
                // check.
                if (boldSelected) {
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
            }
        } else {
            view.findViewById(R.id.iv_selected).setVisibility(
                    showUnselectedIcon ? View.VISIBLE : View.GONE);
            if (backgroundRes != 0) {
                if (SystemTool.getSDKVersion() >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.setBackground(context.getResources().getDrawable(
                            backgroundRes));
                } else {
                    view.setBackgroundDrawable(context.getResources().getDrawable(
                            backgroundRes));
                }

                textView.setTextColor(context.getResources().getColor(
                        R.color.content_color));
                // A recycled row may carry bold type from a selected state; it is reset to normal
                // only when backgroundRes is non-zero.
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }

        // textSize is 0 until setTextSize runs and is applied on every bind.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // Both the text and the row carry the position; the click listener reads the tag of the
        // row it is attached to.
        textView.setTag(position);
        view.setTag(position);
        textView.setPadding(20, 0, 0, 0);
        view.setOnClickListener(itemClickListener);
        // For key "1000" the text view is made non-clickable; the row's click listener stays
        // attached.
        if (key.equals("1000")) {
            textView.setClickable(false);
        }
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
        // The list is reused and cleared, so keys from an earlier map do not linger. getCount
        // reads the map, so call this again whenever the map changes.
        keys.clear();
        for (String temp : itemKeys) {
            keys.add(temp);
        }
        itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved before selectedKey changes, so applyPendingKey can return to it. For
                // example, with "a" selected, a click on "b" leaves pendingKey "a".
                pendingKey = getSelectedKey();
                selectedKey = keys.get((Integer) v.getTag());
                // Stores the new key and requests a refresh before the listener runs.
                selectKey(getSelectedKey());
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(v, getSelectedKey());
            }
        };
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public void selectKey(String key) {
        // Skipped while items is null; otherwise stores the key and asks the list to redraw.
        if (items != null) {
            selectedKey = key;
            this.notifyDataSetChanged();
        }
    }

    /**
     * 不带刷新地设置选中key
     * 
     * @param key
     *            选中的key
     */
    public void setSelectedKey(String key) {
        if (items != null) {
            selectedKey = key;
        }
    }

    /**
     * Takes a colour resource id, since getView resolves it through getColor.
     */
    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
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

    /**
     * Full constructor. The styles and items are stored before initKeys, which reads items.
     */
    public MultiLevelMenuAdapter(Context context, Map<String, String> items,
            int selectedBackgroundRes, int backgroundRes,
            int selectedTextColor, boolean boldSelected) {
        super();
        this.context = context;
        this.items = items;
        this.selectedBackgroundRes = selectedBackgroundRes;
        this.backgroundRes = backgroundRes;
        this.selectedTextColor = selectedTextColor;
        this.boldSelected = boldSelected;
        initKeys();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setSelectedIconRes(int selectedIconRes) {
        this.selectedIconRes = selectedIconRes;
    }

    public void setShowUnselectedIcon(boolean showUnselectedIcon) {
        this.showUnselectedIcon = showUnselectedIcon;
    }

    public void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    public void setSelectedBackgroundRes(int selectedBackgroundRes) {
        this.selectedBackgroundRes = selectedBackgroundRes;
    }

}
