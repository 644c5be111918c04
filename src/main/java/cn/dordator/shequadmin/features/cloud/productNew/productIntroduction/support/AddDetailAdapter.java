/*
 * Backs an editable list of introduction blocks, where each row has an EditText and an optional
 * square image. On every bind, a fresh MyTextWatcher is attached to the row's EditText, so typing
 * writes straight into that row's ItemDetailEntity in the shared items list. Deleting a row
 * removes it from items and calls notifyDataSetChanged, which rebinds every row. Rows are inflated
 * from item_detail, but a view type of 10 instead builds a plain TextView filler whose height
 * depends on the item count at creation time.
 */
package cn.dordator.shequadmin.features.cloud.productNew.productIntroduction.support;

import android.app.Activity;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.features.cloud.productNew.productIntroduction.bean.ItemDetailEntity;
import cn.dordator.shequadmin.utils.ImageUtils;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import org.kymjs.kjframe.utils.DensityUtils;

public class AddDetailAdapter extends LsBaseRecyclerViewAdapter<ItemDetailEntity> {
    /**
     * Context for inflating rows and for the screen size and dip conversion in onCreateViewHolder.
     */
    public Activity activity;

    public AddDetailAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so a view is never reused for a different index.
        // The types start past TYPE_FOOTER, so no block is built as the footer TextView in
        // onCreateViewHolder instead of the item_detail layout.
        return TYPE_FOOTER + 1 + position;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_detail;
    }

    @Override
    public void onBindViewHolder(LsBaseRecyclerAdapterHolder holder, int position) {
        final ItemDetailEntity itemDetail = this.items.get(position);
        // Keeps the entity's stored index in step with its row, because indexes shift after a
        // delete.
        itemDetail.setPosition(position);
        View.OnClickListener deleteListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.i_d_delete) {
                    // Deleting a block keeps its text by prepending it to the following block with
                    // a newline: deleting "a" before "b" leaves "a\nb". This reads position + 1
                    // when a following item exists.
                    ItemDetailEntity itemDetailEntity = items.get(position);
                    ItemDetailEntity nextItemEntity = position + 1 < items.size() ? items.get(position + 1) : null;
                    // The text is carried over only when the deleted block has non-empty text and
                    // is not the last one. The last block's text is dropped with it, and the
                    // deleted block's image is never carried.
                    if (nextItemEntity != null && !TextUtils.isEmpty(itemDetailEntity.getContent())) {
                        String delContent = itemDetailEntity.getContent() + "\n";
                        // Null text in the next block is treated as "", so deleting "a" before a
                        // null block leaves "a\n".
                        String nextContent = nextItemEntity.getContent() == null ? "" : nextItemEntity.getContent();
                        nextItemEntity.setContent(delContent + nextContent);
                    }
                    // The click handler uses the position captured at bind time.
                    // notifyDataSetChanged rebinds every row, so each handler and each
                    // per-position view type is rebuilt with the new indexes.
                    items.remove(position);
                    notifyDataSetChanged();
                }
            }
        };
        EditText et = (EditText) holder.getView(R.id.i_d_et);
        RelativeLayout rl = (RelativeLayout) holder.getView(R.id.i_d_rl);
        ImageView iv = (ImageView) holder.getView(R.id.i_d_iv);
        View vFill = holder.getView(R.id.i_d_fill);

        View vDel = holder.getView(R.id.i_d_delete);

        vDel.setOnClickListener(deleteListener);
        // The tag holds the watcher from the last bind of this EditText. Removing it stops edits
        // from being written into the entity that row showed before.
        if (et.getTag() instanceof TextWatcher) {
            et.removeTextChangedListener((TextWatcher) et.getTag());
        }
        MyTextWatcher mtw = new MyTextWatcher(itemDetail);
        // The watcher is attached before setText, so setText itself fires afterTextChanged and
        // writes the shown text back into the entity. Null content therefore becomes "".
        et.addTextChangedListener(mtw);
        et.setTag(mtw);
        // Null content is shown as empty text.
        et.setText(itemDetail.getContent() == null ? "" : itemDetail.getContent());
        //光标在最后面
        et.setSelection(et.getText().length());
        if (itemDetail.getHasImage()) {
            rl.setVisibility(View.VISIBLE);
            int width = DensityUtils.getScreenW(AppContext.getInstance());
            // Height equals width, so the image is loaded as a square the width of the screen.
            int height = width;
            String imageUrl = itemDetail.getImageUrl();
            ImageUtils.loadImageSimple(AppContext.getInstance(), iv, width, height, imageUrl, 90f, 1);
        } else {
            rl.setVisibility(View.GONE);
        }

        // The filler view is shown only under the last row.
        if (items.size() - 1 == position) {
            vFill.setVisibility(View.VISIBLE);
        } else {
            vFill.setVisibility(View.GONE);
        }

    }

    /**
     * Left empty, because this class overrides onBindViewHolder and does all its binding there.
     */
    @Override
    public void bindItem(final LsBaseRecyclerAdapterHolder holder, final ItemDetailEntity itemDetailEntity, final int position, boolean viewHolderSelect) {

    }

    @Override
    public LsBaseRecyclerAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Filler height is DensityUtils.getScreenH(activity) minus DensityUtils.dip2px(activity, 40)
        // for each item after the first, so it shrinks as items are added.
        if (10 == viewType) {
            TextView tv = new TextView(activity);
            // For example, with a screen height of 1920, dip2px returning 120 and 3 items, the
            // height is 1920 − 2 × 120 = 1680. With an empty list the factor is −1, so the height
            // grows past the screen height.
            int i = DensityUtils.getScreenH(activity) - (DensityUtils.dip2px(activity, 40.0F) * (items.size() - 1));
            ViewGroup.LayoutParams ll = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, i);
            tv.setTextColor(activity.getResources().getColor(R.color.content_color_gray));
            tv.setGravity(Gravity.CENTER);
            tv.setBackgroundColor(Color.parseColor("#FAFAFA"));
            tv.setLayoutParams(ll);
            return new LsBaseRecyclerAdapterHolder(tv);
        }
        View view = LayoutInflater.from(activity).inflate(getItemLayoutId(viewType), parent, false);
        return new LsBaseRecyclerAdapterHolder(view);
    }

    /**
     * Bound to one entity for its whole life, so a rebind must replace it rather than reuse it.
     */
    public class MyTextWatcher implements TextWatcher {
        public ItemDetailEntity entity;

        public MyTextWatcher(ItemDetailEntity product) {
            entity = product;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Stores the full text after each edit, with no trimming or null handling.
            entity.setContent(s.toString());
        }

    }
}
