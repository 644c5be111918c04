/*
 * Explains three terms used when a shop publishes a post: promotion, refresh and edit. The
 * promotion and refresh limits come from numbers the caller supplies. newInstance stores both
 * counts in the arguments, onCreate copies them into fields, and initViews formats them into
 * styled HTML text, so the fields must be set before the views are filled. The only action is the
 * confirm button, which closes the dialog.
 */
package cn.dordator.shequadmin.ui.fragmentdialog;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.widget.fancybuttons.FancyButton;

import org.kymjs.kjframe.ui.BindView;

/**
 * 商家发布动态-字眼解释对话框
 */
public class ShopPublishWordExplainFragmentDialog extends BaseDialogFragment {

    public static final String PROMOTION_COUNT_KEY = "BUNDLE_KEY_PROMOTION_COUNT";//推广次数
    public static final String REFRESH_COUNT_KEY = "BUNDLE_KEY_REFRESH_COUNT";//刷新次数

    @BindView(id = R.id.tv_promotion)
    public TextView mTvPromotion;//推广
    @BindView(id = R.id.tv_refresh)
    public TextView mTvRefresh;//刷新
    @BindView(id = R.id.tv_edit)
    public TextView mTvEdit;//编辑
    @BindView(id = R.id.btn_confirm, click = true)
    public FancyButton mFbConfirm;//确定按钮


    public int promotionCount;//推广次数
    public int refreshCount;//刷新次数


    /**
     * Both counts travel in the arguments bundle under the two keys and are read back in onCreate below.
     */
    public static ShopPublishWordExplainFragmentDialog newInstance(int promotionCount, int refreshCount) {
        ShopPublishWordExplainFragmentDialog dialog = new ShopPublishWordExplainFragmentDialog();

        Bundle bundle = new Bundle();
        bundle.putInt(PROMOTION_COUNT_KEY, promotionCount);
        bundle.putInt(REFRESH_COUNT_KEY, refreshCount);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // getInt yields 0 for a missing key, and with no arguments at all both fields keep
            // their default 0, so the text then shows 0.
            promotionCount = args.getInt(PROMOTION_COUNT_KEY);
            refreshCount = args.getInt(REFRESH_COUNT_KEY);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_dialog_shop_publish_word_explain;
    }


    @Override
    public void initViews(View view) {
        // The count replaces %d inside its own font tag, so it shows in a different color from the
        // grey description; for example, promotionCount 5 shows 5 as the post limit. Html.fromHtml
        // turns the strong and font tags into bold and colored spans.
        mTvPromotion.setText(Html.fromHtml(String.format("<strong><font  color=#333333>推广</font></strong>" +
                "：<font color=#666666>可将商家动态推广至邻里汇平台-商家发布列表页面；" +
                "最多可推广<font/> <font  color=#FF4F1E>%d</font> <font  color=#666666>条动态哦~</font>", promotionCount)));
        mTvRefresh.setText(Html.fromHtml(String.format("<strong><font  color=#333333>刷新</font></strong>" +
                "：<font color=#666666>可提升店铺动态曝光量，" +
                "每天有<font/> <font  color=#FF4F1E>%d</font> <font  color=#666666>次免费刷新机会。</font>", refreshCount)));
        // This text has no placeholder, so it goes to Html.fromHtml without String.format.
        mTvEdit.setText(Html.fromHtml("<strong><font  color=#333333>编辑</font></strong>" +
                "：<font color=#666666>由于商户应用程序和云商后台动态模板不同，" +
                "故只能在原发布端进行编辑内容。</font>"));
    }

    @Override
    public int getDialogStyle() {
        return R.style.CustomFragmentDialog2;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == mFbConfirm.getId()) {
            dismiss();
        }
    }
}
