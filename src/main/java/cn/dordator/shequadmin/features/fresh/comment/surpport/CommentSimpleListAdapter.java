/*
 * Binds one product row of the comment summary list. The row shows the average score coloured by
 * band with a smaller " 分" suffix, the product name, and a line with an icon before the comment
 * count and an icon before the unread count. Both spannable texts are rebuilt from scratch on each
 * bind.
 */
package cn.dordator.shequadmin.features.fresh.comment.surpport;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.comment.CommentSimpleList;
import cn.dordator.shequadmin.utils.Utils;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.iwgang.simplifyspan.SimplifySpanBuild;
import cn.iwgang.simplifyspan.unit.SpecialImageUnit;
import cn.iwgang.simplifyspan.unit.SpecialTextUnit;

import java.util.Collection;

import org.kymjs.kjframe.utils.DensityUtils;

/**
 * 评价商品列表
 */

public class CommentSimpleListAdapter extends LsBaseRecyclerViewAdapter<CommentSimpleList.CommentSimple> {


    public CommentSimpleListAdapter(RecyclerView recyclerView, Collection<CommentSimpleList.CommentSimple> dates) {
        super(recyclerView, dates);
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder, CommentSimpleList.CommentSimple item, int position, boolean isScrolling) {
        TextView tvGrade = holder.getView(R.id.tv_product_grade);
        // Three colour bands apply, with later checks overriding earlier ones. Scores below 3 stay
        // grey #999999, scores from 3 to below 4 get #ffbb00, and scores of 4 and up get #ff7324.
        // For example, 3.5 gives #ffbb00, and 4.0 passes both checks and ends as #ff7324.
        int color = Color.parseColor("#999999");
        if (item.getAvgScore() >= 3) {
            color = Color.parseColor("#ffbb00");
        }
        if (item.getAvgScore() >= 4) {
            color = Color.parseColor("#ff7324");
        }
        //得分设置
        SimplifySpanBuild simpleScore = new SimplifySpanBuild("");
        // The score uses Utils.roundDouble with 1 as its second argument. The score and the " 分"
        // suffix are separate units that share the band colour.
        SpecialTextUnit stuGrade = new SpecialTextUnit("" + Utils.roundDouble(item.getAvgScore(), 1)).setTextSize(28).setTextColor(color);
        // The suffix uses text size 12 against the score's 28, so the number stands out.
        SpecialTextUnit stuFen = new SpecialTextUnit(" 分").setTextSize(12).setTextColor(color);
        simpleScore.append(stuGrade);
        simpleScore.append(stuFen);
        tvGrade.setText(simpleScore.build());

        //商品名称
        holder.setText(R.id.tv_product_name, item.getName());

        //评论 值
        int imageSize = DensityUtils.dip2px(context, 12);
        TextView tvCommentResult = holder.getView(R.id.tv_product_comment);
        SimplifySpanBuild simpleBuilder = new SimplifySpanBuild("");
        // The icon bitmap is decoded from resources on each bind.
        SpecialImageUnit siuComment = new SpecialImageUnit(context, BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_comment), imageSize, imageSize).setGravity(2);
        // The trailing spaces separate the comment count from the unread icon that follows.
        String stuCommentLabel = "  " + item.getCommentAmount() + "评价          ";
        SpecialImageUnit siuNoReading = new SpecialImageUnit(context, BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_no_comment), imageSize, imageSize).setGravity(2);
        // The unread count is drawn in main_color. The comment count is appended as normal text
        // and keeps the view's own style.
        SpecialTextUnit stuNoCommit = new SpecialTextUnit("  " + item.getNoReadCount() + "未读").setTextSize(12).setGravity(tvCommentResult, 2).setTextColor(context.getResources().getColor(R.color.main_color));
        // Append order sets the display order: comment icon, comment count, unread icon, then
        // unread count.
        simpleBuilder.append(siuComment);
        simpleBuilder.appendNormalText(stuCommentLabel);
        simpleBuilder.append(siuNoReading);
        simpleBuilder.append(stuNoCommit);
        tvCommentResult.setText(simpleBuilder.build());
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.v_comment_simple_item;
    }
}
