/*
 * Builds a twelve-cell keypad grid for a list-style adapter parent. Cells 0 to 10 show the icons
 * in keyboardIcons, and cell 11 is a text cell on a highlight background. Each cell is a third of
 * the screen width wide and a quarter of the height passed to setHeight tall. Until setHeight is
 * called, height is 0 and every row gets height 0.
 */
package cn.dordator.shequadmin.features.street.streetverify.adapter;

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

public class StreetVerifyHomeAdapter extends BaseAdapter {
    /**
     * Total grid height in pixels; each of the four rows gets height / 4, e.g. 800 gives 200-pixel
     * rows.
     */
    public int height;
    /**
     * Width of one of three columns, after taking 2 pixels off the screen width; a 1080-pixel
     * screen gives (1080 - 2) / 3 = 359.
     */
    public final int itemWidth;
    public OnItemClickListener onItemClickListener;
    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    /**
     * Eleven icons indexed by positions 0 to 10; position 11 never reads this array, so a count of
     * 12 stays in range.
     */
    public int[] keyboardIcons = {
            R.drawable.icon_keybord_1,
            R.drawable.icon_keybord_2,
            R.drawable.icon_keybord_3,
            R.drawable.icon_keybord_4,
            R.drawable.icon_keybord_5,
            R.drawable.icon_keybord_6,
            R.drawable.icon_keybord_7,
            R.drawable.icon_keybord_8,
            R.drawable.icon_keybord_9,
            R.drawable.icon_keybord_10,
            R.drawable.icon_keybord_11,
    };

    public StreetVerifyHomeAdapter(Context context) {
        itemWidth = (DensityUtils.getScreenW(context) - 2) / 3;
    }

    public void setHeight(int height){
        this.height = height;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home_num, parent, false);
        View itemBox = rootView.findViewById(R.id.item_box);
        TextView textView = (TextView) rootView.findViewById(R.id.item_home_tv);
        ImageView iconView = (ImageView) rootView.findViewById(R.id.item_home_iv);
        // The inner box gets the same width and quarter height as the root, so the cell content
        // fills its grid slot.
        itemBox.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, height / 4));
        // The last cell is the verify button, all others show a keypad icon
        if (position != 11) {
            textView.setVisibility(View.GONE);
            iconView.setVisibility(View.VISIBLE);
            rootView.setBackgroundColor(Color.WHITE);
            iconView.setImageResource(keyboardIcons[position]);
        } else {
            textView.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.GONE);
            textView.setText("验证");
            rootView.setBackgroundColor(Color.parseColor("#FFAA02"));
        }
        // The root gets AbsListView layout params, the type that list-style adapter parents expect
        // for their children.
        rootView.setLayoutParams(new AbsListView.LayoutParams(itemWidth,
                height / 4));
        return rootView;
    }

    @Override
    public int getCount() {
        // Fixed at twelve cells: three columns by four rows, which matches the itemWidth and
        // height / 4 sizing.
        return 12;
    }

    @Override
    public Object getItem(int position) {
        // Cells carry no data object; callers should work from the position, which getItemId also
        // returns.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class  MyViewHolder extends RecyclerView.ViewHolder{

        public TextView textView;
        public MyViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.item_home_tv);
        }
    }
}
