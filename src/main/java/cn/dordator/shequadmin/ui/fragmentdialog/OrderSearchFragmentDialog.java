/*
 * Asks for an order search term in a small dialog and hands it to OnOrderSearchListener. The close
 * icon and cancel button only dismiss. The confirm button passes the typed text to the listener
 * and then dismisses. When the fragment is destroyed, the keyboard is hidden for the host
 * activity.
 */
package cn.dordator.shequadmin.ui.fragmentdialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.utils.Utils;
import cn.dordator.shequadmin.widget.fancybuttons.FancyButton;

import org.kymjs.kjframe.ui.BindView;

/**
 * 搜索订单
 */
public class OrderSearchFragmentDialog extends BaseDialogFragment {

    @BindView(id = R.id.tv_label)
    public TextView mTvLabel;
    @BindView(id = R.id.edt_search)
    public EditText mEdtSearch;
    @BindView(click = true, id = R.id.btn_cancel)
    public FancyButton mFbCancel;
    @BindView(click = true, id = R.id.btn_confirm)
    public FancyButton mFbConfirm;
    @BindView(click = true, id = R.id.iv_close)
    public ImageView mIvClose;

    public static OrderSearchFragmentDialog newInstance() {
        OrderSearchFragmentDialog fragment = new OrderSearchFragmentDialog();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public void onDestroy() {
        // getActivity returns null once the fragment is detached, so the keyboard is hidden only
        // while an activity is still attached. This runs before super.onDestroy.
        if (getActivity() != null) {
            Utils.hideKeyboard(getActivity());
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_dialog_search_order;
    }

    @Override
    public void initViews(View view) {
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Closing or cancelling dismisses without telling the listener anything.
        if (vId == mIvClose.getId() || vId == mFbCancel.getId()) {
            dismiss();
        } else if (vId == mFbConfirm.getId()) {
            // Empty input or a missing listener leaves the dialog open with nothing sent. The text
            // is passed exactly as typed, without trimming.
            if (!TextUtils.isEmpty(mEdtSearch.getText().toString()) && listener != null) {
                listener.onSearch(mEdtSearch.getText().toString());
                dismiss();
            }
        }
    }

    /**
     * Set through setListener; without it, confirm does nothing.
     */
    public OnOrderSearchListener listener;

    public void setListener(OnOrderSearchListener listener) {
        this.listener = listener;
    }

    public interface OnOrderSearchListener {
        void onSearch(String trim);
    }
}
