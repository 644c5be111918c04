/*
 * Searches verification records by one of three fields chosen with a radio group: coupon code,
 * order number or verifier name. searchType is the state shared between two places: the radio
 * group's change listener, set up in initViews, and onClick, which on confirm sends the current
 * type and the typed text to the listener. Switching the type also swaps the label and hint and
 * clears the input. Close and cancel only dismiss the dialog.
 */
package cn.dordator.shequadmin.ui.fragmentdialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.utils.Utils;
import cn.dordator.shequadmin.widget.fancybuttons.FancyButton;

import org.kymjs.kjframe.ui.BindView;

/**
 * 核销记录搜索Dialog
 *
 */
public class VerifyRecordFragmentDialog extends BaseDialogFragment implements
        View.OnClickListener {

    public OnVerifyRecordSearchListener listener;
    /**
     * Stays 0 until the radio selection changes, so a search made before any change is sent as
     * type 0.
     */
    public int searchType = 0;//0 优惠券吗  1订单号 2 核销人
    @BindView(id = R.id.rg_cate)
    public RadioGroup mRbCate;
    @BindView(id = R.id.tv_label)
    public TextView mTvLabel;

    @BindView(id = R.id.edt_search)
    public EditText mEdtSearch;

    @BindView(id = R.id.btn_cancel, click = true)
    public FancyButton mFbCancel;
    @BindView(id = R.id.iv_close, click = true)
    public ImageView mIvClose;

    @BindView(id = R.id.btn_confirm, click = true)
    public FancyButton mFbConfirm;

    public static VerifyRecordFragmentDialog newInstance() {
        VerifyRecordFragmentDialog dialog = new VerifyRecordFragmentDialog();
        Bundle bundle = new Bundle();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_dialog_verify_record;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == mIvClose.getId() || id == mFbCancel.getId()) {
            dismiss();
        } else if (id == mFbConfirm.getId()) {
            // Empty input is ignored, and with no listener set a confirm tap does nothing, leaving
            // the dialog open. Example: with the order button checked and "123" entered,
            // onSearch(1, "123") runs and the dialog closes.
            if (!TextUtils.isEmpty(mEdtSearch.getText().toString())) {
                if (listener != null) {
                    listener.onSearch(searchType, mEdtSearch.getText().toString());
                    dismiss();
                }
            }
        }
    }

    /**
     * 设置搜索确定按钮点击监听器
     *
     * @param listener 确定按钮点击监听器
     */
    public void setSearchListener(OnVerifyRecordSearchListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStop() {
        // The keyboard is hidden before the superclass step runs, and only when getActivity() is non-null.
        if (getActivity() != null) {
            Utils.hideKeyboard(getActivity());
        }
        super.onStop();
    }

    @Override
    public void initViews(View view) {
        mRbCate.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Type 0 and the coupon-code hint are set first as the fallback, so a checkedId
                // that matches none of the three buttons still leaves a matching type and hint.
                searchType = 0;

                String hint = "请输入券码";
                if (checkedId == R.id.rb_code) {
                    searchType = 0;

                } else if (checkedId == R.id.rb_order) {
                    searchType = 1;
                    hint = "请输入订单号";
                } else if (checkedId == R.id.rb_person) {
                    searchType = 2;
                    hint = "请输入核销人姓名";
                }
                mTvLabel.setText(hint);
                // The input is cleared so that text typed for one type is not submitted under
                // another.
                mEdtSearch.setText("");
                mEdtSearch.setHint(hint);
            }
        });
    }


    public interface OnVerifyRecordSearchListener {
        void onSearch(int searchType, String value);
    }
}
