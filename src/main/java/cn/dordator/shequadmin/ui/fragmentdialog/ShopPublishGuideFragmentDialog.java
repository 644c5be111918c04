/*
 * Shows a full-screen, four-step guide over the shop post publishing screen and moves through it
 * one tap at a time. Each of the four images is bound as clickable, and onClick maps a tap on one
 * image to a visibility set that shows only the next image. A tap on the fourth image passes an
 * all-false set to updateGuideVisibility, which notifies the listener and then dismisses the
 * dialog. The listener must be set through setGuideListener before that last tap to receive
 * onGuideDismissed.
 */
package cn.dordator.shequadmin.ui.fragmentdialog;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.dordator.shequadmin.R;

import org.kymjs.kjframe.ui.BindView;

/**
 * 商家动态发布-引导对话框
 *
 */
public class ShopPublishGuideFragmentDialog extends BaseDialogFragment {

    public interface ShopPublishGuideListener {
        void onGuideDismissed();// 引导对话框完全消失
    }

    @BindView(id = R.id.iv_guide_1, click = true)
    public ImageView mIvGuide1;
    @BindView(id = R.id.iv_guide_2, click = true)
    public ImageView mIvGuide2;
    @BindView(id = R.id.iv_guide_3, click = true)
    public ImageView mIvGuide3;
    @BindView(id = R.id.iv_guide_4, click = true)
    public ImageView mIvGuide4;


    public ShopPublishGuideListener listener;

    public static ShopPublishGuideFragmentDialog newInstance() {
        ShopPublishGuideFragmentDialog dialog = new ShopPublishGuideFragmentDialog();
        return dialog;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_dialog_shop_publish_guide;
    }


    @Override
    public void initViews(View view) {

    }


    @Override
    public void adjustWindowSize() {
        try {
            Window window = getDialog().getWindow();
            // 此处可以设置dialog宽高，如果不设置，默认是包裹内容，此处设置为全屏的情况
            View decorView = window.getDecorView();
            // Zeroing the decor view padding lets the MATCH_PARENT width and height below cover
            // the screen edge to edge.
            decorView.setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        } catch (Exception e) {
            // 窗口不可用时忽略
        }
    }

    /**
     * 更新-引导视图的可见性
     */
    private void updateGuideVisibility(boolean guide1, boolean guide2, boolean guide3, boolean guide4) {
        //所有引导视图都不可见
        if (!guide1 && !guide2 && !guide3 && !guide4) {
            // The listener is told before dismiss() runs, so it is called while the dialog is
            // still showing; with no listener set, the dialog just closes.
            if (listener != null) {
                listener.onGuideDismissed();
            }
            dismiss();//关闭对话框
        } else {
            // Example: a tap on the second image arrives here as (false, false, true, false), so
            // image 3 becomes VISIBLE and images 1, 2 and 4 become GONE, leaving exactly one step
            // on screen.
            mIvGuide1.setVisibility(guide1 ? View.VISIBLE : View.GONE);
            mIvGuide2.setVisibility(guide2 ? View.VISIBLE : View.GONE);
            mIvGuide3.setVisibility(guide3 ? View.VISIBLE : View.GONE);
            mIvGuide4.setVisibility(guide4 ? View.VISIBLE : View.GONE);
        }
    }

    public void setGuideListener(ShopPublishGuideListener listener) {
        this.listener = listener;//引导监听器
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == mIvGuide1.getId()) {
            updateGuideVisibility(false, true, false, false);
        } else if (id == mIvGuide2.getId()) {
            updateGuideVisibility(false, false, true, false);
        } else if (id == mIvGuide3.getId()) {
            updateGuideVisibility(false, false, false, true);
        } else if (id == mIvGuide4.getId()) {
            updateGuideVisibility(false, false, false, false);
        }
    }


}
