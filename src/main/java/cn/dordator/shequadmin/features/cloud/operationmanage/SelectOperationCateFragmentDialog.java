/*
 * Dialog for choosing one of three shop groups, all, active and waiting-to-wake, each shown with a
 * count. newInstance packs the three counts and a starting index into arguments, and onCreate
 * reads them back, defaulting to 0. initViews paints the tabs from that index; tapping a tab only
 * moves the highlight, and confirm reports currentIndex + 1 to the listener before dismissing.
 * Close and cancel dismiss without reporting. The listener is set through setSelectListener and is
 * not stored in the arguments.
 */
package cn.dordator.shequadmin.features.cloud.operationmanage;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.ui.fragmentdialog.BaseDialogFragment;
import cn.dordator.shequadmin.widget.fancybuttons.FancyButton;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;

public class SelectOperationCateFragmentDialog extends BaseDialogFragment {
    /**
     * Argument keys; each value is read back with getInt defaulting to 0.
     */
    public static final String KEY_ALL = "BUNDLE_KEY_ALL";
    public static final String KEY_VALID = "BUNDLE_KEY_VALID";
    public static final String KEY_INVALID = "BUNDLE_KEY_INVALID";
    public static final String KEY_CURRENT_INDEX = "BUNDLE_KEY_CURRENT_INDEX";

    @BindView(id = R.id.iv_close, click = true)
    public ImageView mIvClose;
    @BindView(id = R.id.tv_all, click = true)
    public TextView mTvAll;
    @BindView(id = R.id.tv_valid, click = true)
    public TextView mTvValid;
    @BindView(id = R.id.tv_invalid, click = true)
    public TextView mTvInvalid;
    @BindView(id = R.id.btn_cancel, click = true)
    public FancyButton mFbCancel;
    @BindView(id = R.id.btn_confirm, click = true)
    public FancyButton mFbConfirm;

    public int allCount;
    public int validCount;
    public int invalidCount;
    /**
     * Zero-based tab index: 0 all, 1 active, 2 waiting-to-wake.
     */
    public int currentIndex = 0;
    /**
     * Held only in this field, so confirm just dismisses when no listener has been set.
     */
    public SelectOperationCateListener listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the counts and the index stay at their defaults of 0.
        if (bundle != null) {
            allCount = bundle.getInt(KEY_ALL, 0);
            validCount = bundle.getInt(KEY_VALID, 0);
            invalidCount = bundle.getInt(KEY_INVALID, 0);
            currentIndex = bundle.getInt(KEY_CURRENT_INDEX, 0);
        }
    }

    @Override
    public int getDialogWidth(DisplayMetrics dm) {
        // Fixed width of 280 dp whatever the screen size.
        return DensityUtils.dip2px(getContext(), 280);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_dialog_operation_cate_select;
    }

    @Override
    public void initViews(View view) {
        // The first render highlights the index passed to newInstance.
        updateTabs(currentIndex);
    }

    private void selectTab(int index) {
        // Stored so that confirm reports the tab last tapped, not the starting one.
        currentIndex = index;
        updateTabs(index);
    }

    private void updateTabs(int index) {
        // Labels are rebuilt on each update, embedding the counts read from arguments.
        mTvAll.setText(String.format("全部商家（%d）", allCount));
        mTvValid.setText(String.format("活跃商家（%d）", validCount));
        mTvInvalid.setText(String.format("待唤醒商家（%d）", invalidCount));

        // Indices 0 to 2 each highlight one tab blue; any other index leaves all three gray.
        mTvAll.setBackgroundResource(index == 0 ? R.drawable.bg_blue_stroke : R.drawable.bg_gray_stroke);
        mTvAll.setTextColor(Color.parseColor(index == 0 ? "#0096FF" : "#333333"));
        mTvValid.setBackgroundResource(index == 1 ? R.drawable.bg_blue_stroke : R.drawable.bg_gray_stroke);
        mTvValid.setTextColor(Color.parseColor(index == 1 ? "#0096FF" : "#333333"));
        mTvInvalid.setBackgroundResource(index == 2 ? R.drawable.bg_blue_stroke : R.drawable.bg_gray_stroke);
        mTvInvalid.setTextColor(Color.parseColor(index == 2 ? "#0096FF" : "#333333"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == mIvClose.getId()) {
            dismiss();
        } else if (id == mTvAll.getId()) {
            selectTab(0);
        } else if (id == mTvValid.getId()) {
            selectTab(1);
        } else if (id == mTvInvalid.getId()) {
            selectTab(2);
        } else if (id == mFbConfirm.getId()) {
            onConfirm();
        } else if (id == mFbCancel.getId()) {
            dismiss();
        }
    }

    private void onConfirm() {
        if (listener != null) {
            // The listener gets a one-based value: all is 1, active 2, waiting-to-wake 3.
            listener.onCategorySelected(currentIndex + 1);
        }
        dismiss();
    }

    /**
     * currentIndex is zero-based, so a value received from the listener must be reduced by 1
     * before being passed back here; e.g. active arrives as 2 and is passed as 1.
     */
    public static SelectOperationCateFragmentDialog newInstance(int all, int valid, int invalid, int currentIndex) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ALL, all);
        bundle.putInt(KEY_VALID, valid);
        bundle.putInt(KEY_INVALID, invalid);
        bundle.putInt(KEY_CURRENT_INDEX, currentIndex);

        SelectOperationCateFragmentDialog dialog = new SelectOperationCateFragmentDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setSelectListener(SelectOperationCateListener listener) {
        this.listener = listener;
    }

    public interface SelectOperationCateListener {
        void onCategorySelected(int which);
    }
}
