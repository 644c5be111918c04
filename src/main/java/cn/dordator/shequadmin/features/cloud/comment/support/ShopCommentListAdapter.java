/*
 * Binds shop comments into item_cloud_comment rows of a RecyclerView and wires up each row's
 * actions. For every comment it fills in the reviewer, time, overall score and sub-scores, a
 * collapsible content text, the merchant reply block and a three-column grid of pictures. The
 * comment object itself carries the view state: its selected flag decides whether the text is
 * expanded. A successful reply from the reply dialog is written into the comment before the list
 * refreshes. Row taps open the reply dialog, the linked order detail page or the image preview.
 */
package cn.dordator.shequadmin.features.cloud.comment.support;

import android.app.Activity;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.comment.ShopCommentList;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.ui.ImagePreviewActivity;
import cn.dordator.shequadmin.ui.base.LsBaseTwoTitleViewPageFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.fragmentdialog.CommentReplyFragmentDialog;
import cn.dordator.shequadmin.utils.ImageUtils;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.ratingbar.AndRatingBar;

import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

public class ShopCommentListAdapter extends LsBaseRecyclerViewAdapter<ShopCommentList.ShopComment> {
    public static final int PIC_COLUMN_COUNT = 3;
    public Activity activity;
    public RecyclerView recyclerView;
    /**
     * The RecyclerView is kept so the expand toggle can trigger a rebind, and the activity must be
     * a FragmentActivity because the reply dialog is shown through its support fragment manager.
     */
    public ShopCommentListAdapter(Activity activity, RecyclerView view, Collection<ShopCommentList.ShopComment> datas) {
        super(view, datas);
        this.recyclerView = view;
        this.activity = activity;
    }

    private void showReplyDialog(final ShopCommentList.ShopComment item) {
        CommentReplyFragmentDialog dialog = CommentReplyFragmentDialog.newInstance(item.getId());
        dialog.setCommentCreateListener(new CommentReplyFragmentDialog.OnCommentCreateListener() {
            @Override
            public void onResult(boolean success, String msg) {
                // Only a successful result with non-empty reply text changes the row: the comment
                // is flagged as answered and given the text, so the next bind shows the reply
                // block.
                if (success && !TextUtils.isEmpty(msg)) {
                    item.setIsShopComment(true); // 标记商家已回复
                    item.setShopComment(msg);
                    notifyDataSetChanged();
                }
            }
            @Override
            public void onRequestFinish() {

            }
        });
        dialog.show(((FragmentActivity)activity).getSupportFragmentManager(), "comment dialog");
    }
    private void openOrderDetail(String order_no) {
        // Opens the order detail page with the order number, the current shop id converted to a
        // string, and the value 1 under the two-title pager's type key.
        final Map<String, Object> params = new HashMap<>();
        params.put("order_no", order_no);
        params.put("shop_id", UserManager.getShopId() + "");
        params.put(LsBaseTwoTitleViewPageFragment.typeKey,1);
        LsSimpleBackActivity.startPage(activity,params, SimpleBackPage.CLOUDORDERDETAIL);
    }
    @Override
    public void bindItem(final LsBaseRecyclerAdapterHolder holder, final ShopCommentList.ShopComment comment, int position, boolean b) {
        ImageUtils.loadImage(activity, ((ImageView) holder.getView(R.id.riv_avatar)), comment.getAvatar());
        holder.setText(R.id.tv_nick_name, comment.getUsername());
        // The category tag and the order detail link appear only for comments tied to an order,
        // that is, when the order id is positive.
        holder.getView(R.id.tv_comment_cate).setVisibility(comment.getFuwuOrderId() > 0 ? View.VISIBLE : View.GONE);
        holder.getView(R.id.tv_deal_detail).setVisibility(comment.getFuwuOrderId() > 0 ? View.VISIBLE : View.GONE);
        holder.setText(R.id.tv_time, comment.getCreatedAt());
        ((AndRatingBar) holder.getView(R.id.rating_score)).setRating(StringUtils.toFloat(comment.getScore()));
        holder.setText(R.id.tv_comment_content, comment.getContent());
        ((TextView)holder.getView(R.id.tv_comment_content)).setMaxLines(comment.isSelected() ? Integer.MAX_VALUE : 3);
        // The text Layout exists only after the view has been laid out, so the line count is
        // checked in a posted runnable. An expanded comment of five lines shows the collapse label
        // (收起). Three lines with ellipsized characters on the last line show the see-more label
        // (查看更多). Any other case hides the toggle. If no Layout is ready yet, the toggle keeps
        // whatever visibility the recycled view already had.
        holder.getView(R.id.tv_comment_content).post(new Runnable() {
            @Override
            public void run() {
                Layout layout = ((TextView) holder.getView(R.id.tv_comment_content)).getLayout();
                if (layout != null) {
                    int lines = layout.getLineCount();
                    if (lines > 3) {
                        holder.getView(R.id.tv_content_expand).setVisibility(View.VISIBLE);
                        holder.setText(R.id.tv_content_expand, "收起");
                    } else if (lines == 3 && layout.getEllipsisCount(lines - 1) > 0) {
                        holder.getView(R.id.tv_content_expand).setVisibility(View.VISIBLE);
                        holder.setText(R.id.tv_content_expand, "查看更多");
                    } else {
                        holder.getView(R.id.tv_content_expand).setVisibility(View.GONE);
                    }
                }
            }
        });
        holder.getView(R.id.tv_content_expand).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping the flag and rebinding reapplies the maxLines rule above and reruns the
                // line-count check.
                comment.setSelected(!comment.isSelected());
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        });
        // Sub-scores are shown as labelled strings for environment, quality and attitude.
        holder.setText(R.id.tv_environment, String.format("环境 %s", comment.getScoreSetting()));
        holder.setText(R.id.tv_quality, String.format("质量 %s", comment.getScoreQuality()));
        holder.setText(R.id.tv_attitude, String.format("态度 %s", comment.getScoreManner()));
        // The reply block is shown only for comments flagged as answered; its text is set either
        // way.
        holder.getView(R.id.cl_shop_reply).setVisibility(comment.isShopComment() ? View.VISIBLE : View.GONE);
        holder.setText(R.id.tv_shop_reply,comment.getShopComment());
        holder.getView(R.id.tv_deal_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOrderDetail(comment.getFuwuOrderNo());
            }
        });

        //显示图片
        FlexboxLayout fl = (FlexboxLayout) holder.getView(R.id.fl_pic);
        // Rows are recycled, so pictures left over from a previously bound comment are cleared
        // before this comment's pictures are added.
        fl.removeAllViews();
        if (comment.getPics() == null || comment.getPics().isEmpty()) {
            fl.setVisibility(View.GONE);
        } else {
            fl.setVisibility(View.VISIBLE);
            for (int i = 0, size = comment.getPics().size(); i < size; i++) {
                String pic = comment.getPics().get(i);
                ImageView iv = new ImageView(activity);
                FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(DensityUtils.dip2px(activity, 95),
                        DensityUtils.dip2px(activity, 95));
                // Every picture except the last one in each row of three gets a right gap: indices
                // 0 and 1 do, 2 does not, and 3 and 4 do again.
                if ((i + 1) % PIC_COLUMN_COUNT != 0) {
                    lp.rightMargin = DensityUtils.dip2px(activity, 5);
                }
                // Index 3 is the first picture for which i + 1 exceeds the column count, so it and
                // every later picture get the top gap.
                if (i + 1 > PIC_COLUMN_COUNT) { // 第2行开始，添加顶部间距
                    lp.topMargin = DensityUtils.dip2px(activity, 5);
                }
                iv.setLayoutParams(lp);
                // Copied into a final local so each picture's listener opens the preview at its
                // own position.
                final int index = i;
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The preview receives the whole picture list, which must be an ArrayList
                        // at run time for this cast to succeed.
                        ImagePreviewActivity.startPreview(activity, index, (ArrayList<String>) comment.getPics());
                    }
                });
                ImageUtils.loadCroppedRoundImage(activity, iv, pic, DensityUtils.dip2px(activity, 95),
                        DensityUtils.dip2px(activity, 95), PIC_COLUMN_COUNT);
                fl.addView(iv);
            }
        }

        // Tapping reply opens the dialog for this comment's id, and its result is applied through
        // showReplyDialog.
        holder.getView(R.id.tv_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReplyDialog(comment);
            }
        });

    }

    @Override
    public int getItemLayoutId(int i) {
        return R.layout.item_cloud_comment;
    }

}
