/*
 * Turns a list of strings passed in through fragment arguments into a list dialog with a title, a
 * dot before each row and two buttons. newInstance packs the strings and button labels into a
 * Bundle, and onCreate unpacks them into SimpleStringBean items. initViews fills the title and
 * buttons, then feeds the items to SimpleStringAdapter on a vertical LinearLayoutManager.
 * SimpleItemDecoration spaces each row and paints a grey dot in its left gutter. Confirm and
 * cancel taps go to the listener given to setListener.
 */
package cn.dordator.shequadmin.ui.fragmentdialog;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.SimpleStringBean;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.fancybuttons.FancyButton;

import java.util.ArrayList;
import java.util.Collection;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;

/**
 * 通用-列表式dialog，每项前绘制圆点
 */
public class CommonRecyclerviewFragmentDialog extends BaseDialogFragment {

    public static final String KEY_DATA = "BUNDLE_DATA";
    public static final String KEY_TITLE = "BUNDLE_KEY_TITLE";
    public static final String KEY_CANCEL_STR = "BUNDLE_KEY_CANCEL_STR";
    public static final String KEY_CONFIRM_STR = "BUNDLE_KEY_CONFIRM_STR";
    /**
     * Built in onCreate from the KEY_DATA list, one bean per string in the same order. It stays
     * null when no list was passed, until initViews replaces it with an empty one.
     */
    public ArrayList<SimpleStringBean> items;
    public String title;
    public String cancelStr;
    public String confirmStr;

    @BindView(id = R.id.tv_title)
    public TextView mTvTitle;
    @BindView(id = R.id.rv_content)
    public RecyclerView mRvContent;
    @BindView(click = true, id = R.id.btn_cancel)
    public FancyButton mBtnCancel;
    @BindView(click = true, id = R.id.btn_confirm)
    public FancyButton mBtnConfirm;

    /**
     * Any argument may be null. A null data list is stored as null and ends up as an empty list in
     * initViews, not an error.
     */
    public static CommonRecyclerviewFragmentDialog newInstance(ArrayList<CharSequence> data, String title, String cancelStr, String confirmStr) {
        CommonRecyclerviewFragmentDialog fragment = new CommonRecyclerviewFragmentDialog();
        Bundle bundle = new Bundle();
        bundle.putCharSequenceArrayList(KEY_DATA, data);
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_CANCEL_STR, cancelStr);
        bundle.putString(KEY_CONFIRM_STR, confirmStr);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            title = arguments.getString(KEY_TITLE);
            confirmStr = arguments.getString(KEY_CONFIRM_STR);
            cancelStr = arguments.getString(KEY_CANCEL_STR);
            ArrayList<CharSequence> data = arguments.getCharSequenceArrayList(KEY_DATA);
            if (data != null) {
                // Clearing before refilling keeps the list from doubling if onCreate runs again on
                // the same instance.
                if (items == null) {
                    items = new ArrayList<>();
                }
                items.clear();
                for (int i = 0; i < data.size(); i++) {
                    SimpleStringBean simpleStringBean = new SimpleStringBean();
                    simpleStringBean.setText(data.get(i));
                    items.add(simpleStringBean);
                }
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_dialog_common_recyclerview;
    }

    @Override
    public void initViews(View view) {
        mTvTitle.setText(title);
        mBtnCancel.setText(cancelStr);
        mBtnConfirm.setText(confirmStr);

        // Without arguments, or with a null data list, items is still null here, so the adapter
        // gets an empty list instead.
        if (items == null) {
            items = new ArrayList<>();
        }
        mRvContent.setLayoutManager(new LinearLayoutManager(mRvContent.getContext()));
        SimpleStringAdapter simpleStringAdapter = new SimpleStringAdapter(mRvContent, items);
        mRvContent.setAdapter(simpleStringAdapter);
        mRvContent.addItemDecoration(new SimpleItemDecoration());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vId = v.getId();
        if (vId == mBtnConfirm.getId()) {
            if (listener != null) {
                listener.onConfirm();
                dismiss();
            }
        } else if (vId == mBtnCancel.getId()) {
            if (listener != null) {
                listener.onCancel();
                dismiss();
            }
        }
    }


    /**
     * Inner rather than static because onDraw uses mRvContent's context from the enclosing dialog.
     * The three sizes are converted from dp to pixels once, when the decoration is created.
     */
    public class SimpleItemDecoration extends RecyclerView.ItemDecoration {

        public final int topOffset = DensityUtils.dip2px(AppContext.getInstance(), 20);
        public final int sideOffset = DensityUtils.dip2px(AppContext.getInstance(), 12);
        public final int dotRadius = DensityUtils.dip2px(AppContext.getInstance(), 3);
        public Paint paint;

        public SimpleItemDecoration() {
            super();

            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.parseColor("#CCCCCC"));
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // Every row gets sideOffset of empty space on both sides and topOffset above it, with
            // nothing below. The left gutter is where onDraw paints the dot.
            outRect.set(sideOffset, topOffset, sideOffset, 0);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);

            int childCount = parent.getChildCount();

            // 用与列表项相同字号的TextView计算首行行高，使圆点与首行文字垂直居中
            TextView textView = new TextView(mRvContent.getContext());
            // A new TextView is built on every draw pass and is never attached to the screen; it
            // serves only to measure getLineHeight for the text style set here.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15F);
            textView.setLineSpacing(0F, 1.2F);

            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                // The dot centre sits half a gutter plus one radius left of the row. At density 2,
                // sideOffset 24 and dotRadius 6 give cx = left - 12 - 6 = left - 18, so the dot
                // spans left - 24 to left - 12, inside the 24 px gutter.
                int cx = child.getLeft() - sideOffset / 2 - dotRadius;
                // Half the measured line height below the row top puts the dot level with the
                // first text line. For example, a 36 px line height puts the centre 18 px below
                // the child's top edge.
                int cy = child.getTop() + textView.getLineHeight() / 2;
                c.drawCircle(cx, cy, dotRadius, paint);
            }
        }
    }

    public class SimpleStringAdapter extends LsBaseRecyclerViewAdapter<SimpleStringBean> {

        public SimpleStringAdapter(RecyclerView bindRecyclerView, Collection<SimpleStringBean> data) {
            super(bindRecyclerView, data);
        }

        @Override
        public void bindItem(LsBaseRecyclerAdapterHolder holder, SimpleStringBean item, int position, boolean isScrolling) {

            // Each row shows the bean's getContent value in tv_content of the item_point_text
            // layout.
            holder.setText(R.id.tv_content, item.getContent());
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.item_point_text;
        }
    }

    /**
     * Null until setListener is called.
     */
    public CommonRecyclerviewDialogListener listener;

    public interface CommonRecyclerviewDialogListener {
        void onConfirm();

        void onCancel();
    }

    public void setListener(CommonRecyclerviewDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public int getDialogStyle() {
        return R.style.CustomFragmentDialog2;
    }

}
