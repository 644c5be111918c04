/*
 * Shows a contact card with a name and phone number taken from fragment arguments, lets the user
 * dial that number through PhoneUtils.callPhone, and closes from a close icon. newInstance stores
 * both strings, onCreate reads them back, and initViews finds the views, fills them and wires the
 * two click handlers. The dialog is fixed at 270 dp wide, while its height is left to the base
 * class.
 */
package cn.dordator.shequadmin.ui.fragmentdialog;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.utils.PhoneUtils;

import org.kymjs.kjframe.utils.DensityUtils;

public class ContactFragmentDialog extends BaseDialogFragment {

    public static final String KEY_NAME = "BUNDLE_KEY_NAME";
    public static final String KEY_PHONE = "BUNDLE_KEY_PHONE";
    public String name;
    public String phone;

    public static ContactFragmentDialog newInstance(String name, String phone) {
        ContactFragmentDialog fragment = new ContactFragmentDialog();
        Bundle b = new Bundle();
        b.putString(KEY_NAME, name);
        b.putString(KEY_PHONE, phone);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            name = arguments.getString(KEY_NAME);
            phone = arguments.getString(KEY_PHONE);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_dialog_contact;
    }

    @Override
    public void initViews(View view) {
        // These view fields are assigned only here, so they are null before initViews runs.
        tvName = view.findViewById(R.id.tv_name);
        tvPhone = view.findViewById(R.id.tv_phone);
        tvDial = view.findViewById(R.id.tv_dial);
        ivClose = view.findViewById(R.id.iv_close);
        tvDial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read when the tap happens, from the phone field filled in
                // onCreate.
                PhoneUtils.callPhone(phone, getContext());
            }
        });

        // String.format renders a null name or phone as the text "null".
        tvName.setText(String.format("销售经理：%s", name));
        tvPhone.setText(String.format("手机号码：%s", phone));
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public ImageView ivClose;
    public TextView tvName;
    public TextView tvPhone;
    public TextView tvDial;

    @Override
    public int getDialogStyle() {
        return R.style.CustomFragmentDialog2;
    }

    @Override
    public int getDialogWidth(DisplayMetrics dm) {
        // 270 dp converted to pixels for the current screen, for example 540 px at density 2. The
        // DisplayMetrics argument is not used.
        return DensityUtils.dip2px(getContext(), 270);
    }

    @Override
    public int getDialogHeight(DisplayMetrics dm) {
        // Height is left unchanged from the base class.
        return super.getDialogHeight(dm);
    }
}
