/*
 * Binds each comment into the v_comment_item row: avatar, name, relative time, text, star rating,
 * and the merchant reply or a reply button. Up to nine pictures are laid out in rows of three.
 * Views are recycled, so every reply view and every picture slot is reset on each bind. Tapping
 * the reply button posts the comment on the "comment_replay" topic. Tapping a picture opens
 * ImagePreviewActivity at that picture's index.
 */
package cn.dordator.shequadmin.features.fresh.comment.surpport;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.comment.CommentList;
import cn.dordator.shequadmin.common.URLs;
import cn.dordator.shequadmin.ui.ImagePreviewActivity;
import cn.dordator.shequadmin.utils.DateUtils;
import cn.dordator.shequadmin.utils.ImageUtils;
import cn.dordator.shequadmin.widget.BabushkaText;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.SimpleRatingBar;

import java.util.ArrayList;
import java.util.Collection;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;
import org.simple.eventbus.EventBus;

/**
 * 评价列表
 *
 */
public class CommentListAdapter extends LsBaseRecyclerViewAdapter<CommentList.Comment> {
    /**
     * The bitmap loader is taken once from AppContext and used for every avatar.
     */
    public final KJBitmap bitmapUtils;


    public CommentListAdapter(RecyclerView recyclerView, Collection<CommentList.Comment> dates) {
        super(recyclerView, dates);
        this.bitmapUtils = AppContext.getInstance().getBitmapLoader();
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder, final CommentList.Comment item, int position, boolean isScrolling) {
        // The stored avatar value is turned into a full URL by URLs.buildMiddleAvatarUrl before
        // loading.
        holder.loadImage(bitmapUtils, R.id.riv_user_avatar, URLs.buildMiddleAvatarUrl(item.getUserAvatar()));
        holder.setText(R.id.tv_user_name, item.getUserName());
        holder.setText(R.id.tv_comment_pub_time, DateUtils.formatRecentTimeAgo(item.getCreatedAt()));
        holder.setText(R.id.tv_content, item.getContent());//评论内容
        /************************商家回复或回复***************************/
        BabushkaText babushkaText = holder.getView(R.id.tv_reply_content);//我的回复内容
        LinearLayout layout = holder.getView(R.id.ll_replay);//回复
        if (item.isReply()) {
            // Clears the pieces left by the comment last bound to this recycled view, so the reply
            // text is not appended to old text.
            babushkaText.reset();
            int textColor = Color.parseColor("#0f71e9");
            // The "商家回复: " prefix and the reply text are separate pieces, so each can have its own
            // colour.
            babushkaText.addPiece(new BabushkaText.Piece.Builder("商家回复: ")
                    .textColor(textColor)
                    .build());
            textColor = Color.parseColor("#333333");
            babushkaText.addPiece(new BabushkaText.Piece.Builder(item.getReply())
                    .textColor(textColor)
                    .build());
            babushkaText.display();
            babushkaText.setVisibility(View.VISIBLE);
            // An answered comment shows the reply text and hides the reply button.
            layout.setVisibility(View.GONE);
        } else {
            /*********************回复******************/
            babushkaText.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
            // The listener is set again on each bind so that it captures the current item and not
            // one from an earlier bind.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(item, "comment_replay");
                }
            });
        }
        holder.<SimpleRatingBar>getView(R.id.sr_rating_bar).setRating((float) item.getStar());

        final ArrayList<String> pictures = item.getPictures();
        if (pictures != null) {
            if (pictures.size() == 0) {
                holder.getView(R.id.ll_img_container).setVisibility(View.GONE);
            } else {
                // The square side is (screen width − 40dp) / 3. For example, a 1080px screen at
                // density 3 gives (1080 − 120) / 3 = 320px.
                int deviceW = (int) ((DensityUtils.getScreenW(AppContext.getInstance()) - DensityUtils.dip2px(AppContext.getInstance(), 40)) / 3f);
                int validImageCount = 0;
                // At most imageIds.size() (nine) pictures are shown. A skipped entry leaves its
                // slot empty but still uses its index, so slot i and the preview start index
                // always match pictures index i.
                for (int id : imageIds) {
                    // Clears the drawable and click listener of all nine slots so a recycled row
                    // shows none of the previous comment's pictures.
                    ImageView slot = holder.getView(id);
                    slot.setImageDrawable(null);
                    slot.setOnClickListener(null);
                }
                for (int i = 0; i < pictures.size() && i < imageIds.size(); i++) {
                    // Empty URLs are skipped and not counted.
                    if (StringUtils.isEmpty(pictures.get(i))) {
                        continue;
                    }
                    ImageView imageView1 = holder.getView(imageIds.get(i));
                    // Each shown slot's layout params are set to the same square size.
                    imageView1.getLayoutParams().width = deviceW;
                    imageView1.getLayoutParams().height = deviceW;
                    ImageUtils.loadImageSimple(AppContext.getInstance(), imageView1, deviceW, deviceW, pictures.get(i), 90f, 2);
                    // A final copy of the loop index lets the listener open the preview at this
                    // picture.
                    final int finalI = i;
                    imageView1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImagePreviewActivity.startPreview(imageView1.getContext(), finalI, pictures);
                        }
                    });
                    // The count of pictures actually loaded decides which rows are visible.
                    ++validImageCount;
                }
                if (validImageCount > 0) {
                    holder.getView(R.id.ll_img_container).setVisibility(View.VISIBLE);
                    holder.getView(R.id.ll_img_line1).setVisibility(View.VISIBLE);
                    if (validImageCount > 3) {
                        holder.getView(R.id.ll_img_line2).setVisibility(View.VISIBLE);
                    } else {
                        holder.getView(R.id.ll_img_line2).setVisibility(View.GONE);
                    }
                    if (validImageCount > 6) {
                        holder.getView(R.id.ll_img_line3).setVisibility(View.VISIBLE);

                    } else {
                        holder.getView(R.id.ll_img_line3).setVisibility(View.GONE);
                    }
                } else {
                    // Hides the whole container when every picture entry was empty.
                    holder.getView(R.id.ll_img_container).setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.v_comment_item;
    }

    /**
     * The order of these ids is the slot order: entry i shows pictures.get(i). Their number caps
     * how many pictures appear.
     */
    public ArrayList<Integer> imageIds = new ArrayList<Integer>() {
        {
            add(R.id.iv_img1);
            add(R.id.iv_img2);
            add(R.id.iv_img3);
            add(R.id.iv_img4);
            add(R.id.iv_img5);
            add(R.id.iv_img6);
            add(R.id.iv_img7);
            add(R.id.iv_img8);
            add(R.id.iv_img9);
        }
    };
}
