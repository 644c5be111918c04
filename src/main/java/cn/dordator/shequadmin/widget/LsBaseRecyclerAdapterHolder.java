package cn.dordator.shequadmin.widget;

import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.common.KJBitmapFactory;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.utils.StringUtils;

public class LsBaseRecyclerAdapterHolder extends RecyclerView.ViewHolder {
    /**
     * Instantiates a new recycle view holder.
     *
     * @param view the view
     */
    public LsBaseRecyclerAdapterHolder(View view) {
        super(view);
    }


    /**
     * Caches views per id, so findViewById runs once per id for this holder. A null result is
     * looked up again on the next call.
     */
    public final SparseArray<View> views = new SparseArray<View>();

    /**
     * 通过Id查找并返回当前resId为id的控件
     *
     * @param id the id
     * @return id对应的View对象
     */
    public <T extends View> T getView(int id) {

        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }

        // Unchecked cast: asking for the wrong type fails with ClassCastException at the caller's
        // assignment.
        return (T) view;
    }

    /**
     * 加载图片
     *
     * @param bitmapUtils 未使用
     * @param viewId      the view id
     * @param path        图片地址
     */
    public LsBaseRecyclerAdapterHolder loadImage(KJBitmap bitmapUtils, int viewId,
                                                 String path) {
        // bitmapUtils is not used. The view is made visible before the load call, whatever path
        // holds.
        getView(viewId).setVisibility(View.VISIBLE);
        KJBitmapFactory.getSharedBitmap().display(
                getView(viewId), path);
        return this;
    }

    public LsBaseRecyclerAdapterHolder setImageUrl(int viewId,
                                                   String path) {
        loadImage(null, viewId, path);
        return this;
    }

    public LsBaseRecyclerAdapterHolder setImageBitmap(int viewId,
                                                      Bitmap bitmap) {
        ((ImageView) getView(viewId)).setImageBitmap(bitmap);
        return this;
    }

    public LsBaseRecyclerAdapterHolder setImageResource(int viewId,
                                                         int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
        return this;
    }

    /**
     * 设置TextView的值
     *
     * @param viewId the view id
     * @param text   the text
     */
    public LsBaseRecyclerAdapterHolder setText(int viewId, CharSequence text) {
        // When StringUtils.isEmpty accepts the text, the view is left untouched. It keeps any text and
        // visibility from a previously bound item.
        if (StringUtils.isEmpty(text))
            return this;
        TextView v = getView(viewId);
        v.setVisibility(View.VISIBLE);
        v.setText(text);
        return this;
    }

    public LsBaseRecyclerAdapterHolder setTextWithColor(int viewId, CharSequence text, int id) {
        if (StringUtils.isEmpty(text))
            return this;
        TextView v = getView(viewId);
        v.setVisibility(View.VISIBLE);
        v.setText(text);
        // id goes to setTextColor as a colour value, not as a colour resource id.
        v.setTextColor(id);
        return this;
    }

}
