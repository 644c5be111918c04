/*
 * Renders published shop posts as rows. Each row shows product, coupon and exposure counts, a
 * title prefixed by a status icon, and action buttons whose visibility follows the post's status
 * code. Every bind replaces the row's click handlers, so each click reports the bean and position
 * of the latest bind to the stored handle listener. When no listener is set, clicks do nothing.
 * The icon gap is converted to pixels once in the constructor and reused for every title.
 */
package cn.dordator.shequadmin.features.cloud.shop.publish.support;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.cloud.shop.publish.ShopPublishList;
import cn.dordator.shequadmin.utils.CenterSpaceImageSpan;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

import org.kymjs.kjframe.utils.DensityUtils;

public class ShopPublishListAdapter extends LsBaseRecyclerViewAdapter<ShopPublishList.ShopPublish> {
    public ShopPublishHandleListener handleListener;
    /**
     * Pixel gap passed to the title's icon span: 8dp converted at construction, so 16px on a
     * screen with density 2.
     */
    public int sIconSpace;

    public ShopPublishListAdapter(RecyclerView recyclerView, Collection<ShopPublishList.ShopPublish> lists) {
        super(recyclerView, lists);
        sIconSpace = DensityUtils.dip2px(recyclerView.getContext(), 8.0F);
    }


    @Override
    public int getItemLayoutId(int position) {
        return R.layout.item_shop_publish_news;
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder, ShopPublishList.ShopPublish bean, int position, boolean select) {
        // Appending "" turns the numeric counts into strings for display; likewise a null content
        // value shows as "null".
        holder.setText(R.id.tv_product, bean.getTotalFuwuProduct() + "");
        holder.setText(R.id.tv_coupon, bean.getTotalFuwuShopCoupon() + "");
        holder.setText(R.id.tv_viewer, bean.getExposure() + "");
        bindTitleWithIcon(holder, bean, position, select);
        holder.setText(R.id.tv_sub_title, bean.getContent() + "");
        holder.getView(R.id.group_mask).setVisibility(bean.isShowMask() ? View.VISIBLE : View.GONE);
        // Status 200 shows only the promotion button, status 100 shows refresh and undo, and any
        // other status hides all three. The edit, cancel and delete controls are not touched here,
        // so they keep the visibility the layout gives them.
        holder.getView(R.id.btn_promotion).setVisibility(bean.getStatus() == ShopPublishList.ShopPublish.STATUS_CODE_200 ? View.VISIBLE : View.GONE);
        holder.getView(R.id.btn_refresh).setVisibility(bean.getStatus() == ShopPublishList.ShopPublish.STATUS_CODE_100 ? View.VISIBLE : View.GONE);
        holder.getView(R.id.btn_undo).setVisibility(bean.getStatus() == ShopPublishList.ShopPublish.STATUS_CODE_100 ? View.VISIBLE : View.GONE);
        boolean editable = bean.getStatus() == ShopPublishList.ShopPublish.STATUS_CODE_100 ||
                bean.getStatus() == ShopPublishList.ShopPublish.STATUS_CODE_120;

        // Handlers are reassigned on every bind so that a recycled row reports the bean and
        // position it now shows, not those from its first bind. Each lambda reads handleListener
        // when clicked, not when bound.
        holder.getView(R.id.btn_promotion).setOnClickListener(v -> {
            if (handleListener != null)
                handleListener.onPromotion(bean, position);
        });
        holder.getView(R.id.btn_refresh).setOnClickListener(v -> {
            if (handleListener != null)
                handleListener.onRefresh(bean, position);
        });
        holder.getView(R.id.btn_edit).setOnClickListener(v -> {
            if (handleListener != null)
                handleListener.onEdit(bean, position);
        });
        holder.getView(R.id.btn_undo).setOnClickListener(v -> {
            if (handleListener != null)
                handleListener.onUndo(bean, position);
        });
        holder.getView(R.id.ll_cancel).setOnClickListener(v -> {
            if (handleListener != null)
                handleListener.onCancel(bean, position);
        });
        holder.getView(R.id.ll_delete).setOnClickListener(v -> {
            if (handleListener != null)
                handleListener.onDelete(bean, position);
        });
    }

    /**
     * Only statuses 100, 120 and 110 get a drawable; any other status leaves the icon null and the
     * title is shown unchanged.
     */
    private void bindTitleWithIcon(LsBaseRecyclerAdapterHolder holder, ShopPublishList.ShopPublish bean, int position, boolean select) {
        TextView tvTitle = (TextView) holder.getView(R.id.tv_title);
        String title = bean.getTitle();
        Drawable icon = null;
        if (bean.getStatus() == ShopPublishList.ShopPublish.STATUS_CODE_100) {
            // 推广中
            icon = context.getResources().getDrawable(R.drawable.icon_promotion);
        } else if (bean.getStatus() == ShopPublishList.ShopPublish.STATUS_CODE_120) {
            // 推广已结束
            icon = context.getResources().getDrawable(R.drawable.icon_overdue);
        } else if (bean.getStatus() == ShopPublishList.ShopPublish.STATUS_CODE_110) {
            // 未开始
            icon = context.getResources().getDrawable(R.drawable.icon_unstart);
        }
        // A leading space is added only when there is an icon, so the image span can take over
        // that one character. For example, the title "Sale" becomes " Sale" and the span covers
        // index 0 to 1.
        SpannableString spannableString = new SpannableString(icon != null ? String.format(" %s", title) : title);
        if (icon != null) {
            // A drawable needs bounds before a span can draw it; here they are set to the
            // drawable's minimum width and height.
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the first character out of
            // the span, so only the placeholder space is replaced by the icon.
            spannableString.setSpan(new CenterSpaceImageSpan(icon, 0, sIconSpace), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvTitle.setText(spannableString);
    }

    /**
     * One callback per row action. Each receives the bean and the position captured when the row
     * was last bound.
     */
    public interface ShopPublishHandleListener {
        /**
         * 删除
         */
        void onDelete(ShopPublishList.ShopPublish bean, int pos);

        /**
         * 撤销
         */
        void onUndo(ShopPublishList.ShopPublish bean, int pos);

        /**
         * 刷新
         */
        void onRefresh(ShopPublishList.ShopPublish bean, int pos);

        /**
         * 推广
         */
        void onPromotion(ShopPublishList.ShopPublish bean, int pos);

        /**
         * 编辑
         */
        void onEdit(ShopPublishList.ShopPublish bean, int pos);

        /**
         * 取消
         */
        void onCancel(ShopPublishList.ShopPublish bean, int pos);
    }

    /**
     * Because the click lambdas read this field at click time, a new listener also applies to rows
     * that are already bound.
     */
    public void setHandleListener(ShopPublishHandleListener handleListener) {
        this.handleListener = handleListener;
    }
}
