/*
 * Shows a privacy notice whose two bracketed agreement titles are clickable links that open a web
 * page, with two buttons that report the user's choice. initViews finds the views, wires each
 * button to one of the notify methods, builds the linked text and bolds the button labels.
 * openLink sends a VIEW intent directly when an app can handle it, and otherwise offers a chooser.
 * Both notify methods call the listener if one is set and then dismiss the dialog; notifyCancel
 * also passes false to Utils.setFirstEnter.
 */
package cn.dordator.shequadmin.ui.fragmentdialog;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.utils.Utils;
import cn.dordator.shequadmin.widget.fancybuttons.FancyButton;

/**
 * @desc: 隐私协议
 */
public class PrivacyPolicyDialogFragment extends BaseDialogFragment {

    /**
     * Assigned only in initViews, so these are null before it runs.
     */
    public FancyButton btnCancel;
    public FancyButton btnConfirm;
    public TextView tvContent;

    /**
     * The Bundle is empty; nothing is read back from arguments.
     */
    public static PrivacyPolicyDialogFragment newInstance() {
        Bundle b = new Bundle();
        PrivacyPolicyDialogFragment fragment = new PrivacyPolicyDialogFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_dialog_privacy_policy;
    }

    @Override
    public void initViews(View view) {
        btnCancel = view.findViewById(R.id.btn_cancel);
        btnConfirm = view.findViewById(R.id.btn_confirm);
        tvContent = view.findViewById(R.id.tv_content);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyCancel();
            }

        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyConfirm();
            }

        });
        // setPolicyText writes into tvContent, so it has to run after the lookups above.
        setPolicyText();
        boldButtons();
    }

    private void boldButtons() {
        btnCancel.setTextBold(true);
        btnConfirm.setTextBold(true);
    }

    private void setPolicyText() {
        StringBuilder sb = new StringBuilder();
        sb.append("欢迎使用示例小铺商户APP！\n");
        sb.append("为保障您的个人隐私权益，在您使用示例小铺商户提供的服务前，请务必认真阅读《示例小铺商户隐私政策》及《示例小铺商户用户服务协议》的全部条款，您同意并接受全部协议条款后方可使用示例小铺商户提供的服务。\n");
        sb.append("示例小铺商户会根据您使用的具体服务功能，申请使用相关权限收集对应信息，具体如下：\n");
        sb.append("1、为给您提供内容发布服务，我们会申请手机存储权限、摄像头权限、麦克风权限；\n");
        sb.append("2、为了信息推送，我们使用的阿里云推送SDK会申请收集设备标识信息（IMEI/IDFA/Android ID/MAC/OAID/IMSI），用于识别唯一用户，保证推送消息的精准送达；\n");
        sb.append("3、为了数据统计，我们使用的友盟统计SDK会申请收集设备信息（IMEI/MAC/Android ID/IDFA/OpenUDID/GUID/SIM卡IMSI/地理位置/IP地址）以提供统计分析服务，通过地理位置校准报表数据准确性，提供基础反作弊能力；\n");
        sb.append("4、我们会努力采取各种安全技术保护您的个人信息，未经您同意，我们不会从第三方获取、共享或对外提供您的信息；\n");
        sb.append("5、您可以访问、修改您的个人信息，我们也提供注销账号服务；\n");
        sb.append("如您同意以上协议内容，请点击“同意并继续”开始使用示例小铺商户。");
        SpannableStringBuilder ssb = new SpannableStringBuilder(sb.toString());
        String str = sb.toString();
        // indexOf finds the first 《, which opens the privacy policy title. The span covers the
        // whole title including both brackets, 12 characters. If that title were missing from the
        // text, indexOf would return -1 and setSpan would reject the range.
        int start = str.indexOf("《");
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                openLink("https://policy.example/api_v1/helpshow/66");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#3485ED"));
                ds.setUnderlineText(false);
            }
        }, start, start + "《示例小铺商户隐私政策》".length(), 0);
        // lastIndexOf finds the last 《, which opens the service agreement title, and its span is
        // 14 characters. The two lookups rely on the text containing exactly these two 《 marks.
        start = str.lastIndexOf("《");
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                openLink("https://policy.example/api_v1/helpshow/67");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#3485ED"));
                ds.setUnderlineText(false);
            }
        }, start, start + "《示例小铺商户用户服务协议》".length(), 0);

        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(ssb, TextView.BufferType.SPANNABLE);
    }

    public OnPrivacyPolicyDialogFragmentListener listener;

    public void setListener(OnPrivacyPolicyDialogFragmentListener listener) {
        this.listener = listener;
    }

    /**
     * Any exception thrown while building or starting the intent is printed, and the dialog stays
     * as it is.
     */
    private void openLink(String url) {
        try {
            // 创建系统浏览器跳转的Action
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            // 创建Uri
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            // 如果系统中没有能处理该Intent的APP，则弹出选择器
            if (intent.resolveActivity(AppContext.getInstance().getPackageManager()) != null) {
                startActivity(intent);
            } else {
                startActivity(Intent.createChooser(intent, "请选择浏览器"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener is optional; the dialog is dismissed whether or not one is set.
     */
    private void notifyConfirm() {
        if (listener != null) {
            listener.onConfirm();
        }
        dismiss();
    }

    private void notifyCancel() {
        if (listener != null) {
            listener.onCancel();
        }
        // Only this path calls Utils.setFirstEnter; notifyConfirm does not.
        Utils.setFirstEnter(getActivity(), false);
        dismiss();
    }

    /**
     * Each callback is reached only through notifyConfirm or notifyCancel, just before the dialog
     * is dismissed.
     */
    public interface OnPrivacyPolicyDialogFragmentListener {
        void onConfirm();

        void onCancel();
    }

    @Override
    public int getDialogStyle() {
        return R.style.CustomFragmentDialog2;
    }
}
