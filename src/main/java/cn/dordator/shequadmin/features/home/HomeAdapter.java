/*
 * Supplies a 12-cell keypad-style grid: cells 0 to 10 show the icons in iconResIds, and cell 11
 * shows the text 验证 on an orange background. Each cell is a third of the screen wide and a quarter
 * of parentHeight tall. setParentHeight must therefore be called with the container's height
 * before the grid lays out its cells; until then every cell is zero pixels high.
 */
package cn.dordator.shequadmin.features.home;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;

import org.kymjs.kjframe.utils.DensityUtils;

public class HomeAdapter extends BaseAdapter {
    /**
     * Indexed by position for cells 0 to 10. It holds eleven entries, one fewer than getCount,
     * because cell 11 shows text instead of an icon.
     */
    public int[] iconResIds = new int[]{R.drawable.icon_keybord_1,
            R.drawable.icon_keybord_2, R.drawable.icon_keybord_3,
            R.drawable.icon_keybord_4, R.drawable.icon_keybord_5,
            R.drawable.icon_keybord_6, R.drawable.icon_keybord_7,
            R.drawable.icon_keybord_8, R.drawable.icon_keybord_9,
            R.drawable.icon_keybord_10, R.drawable.icon_keybord_11};

    public final int itemWidth;
    public int parentHeight;
    public OnItemClickListener mOnItemClickListener;

    /**
     * 自定义的Item点击事件
     */
    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    public HomeAdapter(Context ctx) {
        super();
        // Screen width less 2 px, split in three; e.g. a 1080 px screen gives (1080 - 2) / 3 = 359
        // px per cell.
        itemWidth = (DensityUtils.getScreenW(ctx) - 2) / 3;
    }

    public void setParentHeight(int parentHeight) {
        this.parentHeight = parentHeight;
    }

    @Override
    public int getCount() {
        // Twelve cells make four rows of three, which matches the parentHeight / 4 row height used
        // in getView.
        return 12;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_num, parent, false);
        View itemLayoutTV = view.findViewById(R.id.item_box);
        TextView tv = (TextView) view.findViewById(R.id.item_home_tv);
        ImageView icon = (ImageView) view.findViewById(R.id.item_home_iv);

        // Each row is a quarter of parentHeight tall; e.g. a parentHeight of 800 gives 200 px
        // rows.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, parentHeight / 4);
        itemLayoutTV.setLayoutParams(layoutParams);
        if (position == 11) {
            tv.setVisibility(View.VISIBLE);
            icon.setVisibility(View.GONE);

            tv.setText("验证");
            view.setBackgroundColor(Color.parseColor("#FFAA02"));
        } else {
            tv.setVisibility(View.GONE);
            icon.setVisibility(View.VISIBLE);
            view.setBackgroundColor(Color.WHITE);
            icon.setImageResource(iconResIds[position]);
        }
        // The root view takes AbsListView params because the adapter's list view is its parent;
        // these replace the size the inflated layout asked for.
        AbsListView.LayoutParams layoutParams2 = new AbsListView.LayoutParams(itemWidth, parentHeight / 4);
        view.setLayoutParams(layoutParams2);
        return view;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tvTitle;

        public MyViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.item_home_tv);
        }
    }
}
