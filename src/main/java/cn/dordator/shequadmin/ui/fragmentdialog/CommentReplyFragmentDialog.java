/*
 * A full-screen dialog for writing a reply to the comment whose id arrives in the arguments
 * bundle. A text watcher keeps the counter up to date. The send button checks the length, then
 * postReply sends the comment id, the shop id and the text through CommonManage. The outcome goes
 * to commentListener, and the dialog closes itself on a zero response code. Tapping the background
 * hides the keyboard and closes the dialog; the keyboard icon only hides the keyboard.
 */
package cn.dordator.shequadmin.ui.fragmentdialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.CommonHttpPostResponse;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.common.CommonHttpCallBack;
import cn.dordator.shequadmin.datamanage.CommonManage;
import cn.dordator.shequadmin.datamanage.UserManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论回复
 */
public class CommentReplyFragmentDialog extends BaseDialogFragment {

    public static String KEY_ID = "BUNDLE_KEY_ID";
    public static final int MAX_LENGTH = 200;
    public EditText editText;
    public TextView sendView;
    public View backgroundView;
    public ImageView keyboardView;
    public TextView limitView;
    public int commentId;
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateLimitCount();
        }
    };

    private void postReply() {
        if (editText.getText().length() > MAX_LENGTH) {
            Toast.makeText(AppContext.getInstance(), "最多可输入200个字符，请删除多余字符", Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", commentId);
        map.put("shop_id", UserManager.getShopId());
        map.put("shop_comment", editText.getText().toString());
        // The path holds a %s placeholder, and the comment id is passed as a string in the last
        // argument.
        CommonManage.sendPostRequest("comment/reply/%s", map, true, new CommonHttpCallBack() {
            @Override
            public void onPreStart() {
                super.onPreStart();
                // The wait dialog opened here is closed in onSuccess and onFailure.
                showLoadingDialog();
                if (commentListener != null) {
                    // The listener's onRequestFinish is called here, as the request starts.
                    commentListener.onRequestFinish();
                }
            }

            @Override
            public void onSuccess(String tData) {
                hideWaitDialog();
                super.onSuccess(tData);
                try {
                    CommonHttpPostResponse commonHttpPostResponse = Parser.parseResponse(tData);
                    // With no listener set, no toast shows and the dialog stays open, even on
                    // success.
                    if (commentListener != null) {
                        // Code 0 counts as success; any other code has its data shown as the
                        // message and passed to the listener.
                        if (commonHttpPostResponse.getCode() == 0) {
                            Toast.makeText(AppContext.getInstance(), "回复成功", Toast.LENGTH_SHORT).show();
                            // 响应评论监听
                            String comment = "";
                            // The reply text stays empty when the response data is not a
                            // JSONObject.
                            if (commonHttpPostResponse.getData() instanceof JSONObject) {
                                comment =  ((JSONObject) commonHttpPostResponse.getData()).optString("shop_comment");
                            }
                            commentListener.onResult(true, comment);
                            dismiss();
                        } else {
                            Toast.makeText(AppContext.getInstance(), commonHttpPostResponse.getData().toString(), Toast.LENGTH_SHORT).show();
                            commentListener.onResult(false, commonHttpPostResponse.getData().toString());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (commentListener != null) {
                        Toast.makeText(AppContext.getInstance(), "提交失败", Toast.LENGTH_SHORT).show();
                        commentListener.onResult(false, "提交失败");
                    }
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                hideWaitDialog();
                super.onFailure(errorNo, strMsg);
                if (commentListener != null) {
                    commentListener.onResult(false, strMsg);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        }, commentId + "");
    }

    private void hideKeyboard() {
        // Both callers check getActivity() for null before calling this.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    public static CommentReplyFragmentDialog newInstance(int commentId) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ID, commentId);
        CommentReplyFragmentDialog commentCreateDialog = new CommentReplyFragmentDialog();
        commentCreateDialog.setArguments(bundle);
        return commentCreateDialog;
    }

    private void updateLimitCount() {
        int limitCount = editText.getText().toString().length();

        // The counter is capped, so 230 typed characters still read "200/200"; sending is blocked
        // elsewhere.
        if (limitCount > MAX_LENGTH) {
            limitCount = MAX_LENGTH;
        }

        limitView.setText(String.format("%d/200" , limitCount));
    }

    private void validateAndSubmit() {
        String content = editText.getText().toString();
        if (TextUtils.isEmpty(content.trim())) {
            Toast.makeText(AppContext.getInstance(), "请输入回复内容", Toast.LENGTH_SHORT).show();
            return;
        }

        // Counts trimmed characters, so 10 letters with 10 spaces around them fail this check.
        if (content.trim().length() < 15) {
            Toast.makeText(AppContext.getInstance(), "至少输入15个字符", Toast.LENGTH_SHORT).show();
            return;
        }

        // Uses the untrimmed length, so surrounding spaces count toward the 200 limit here.
        if (content.length() > MAX_LENGTH) {
            Toast.makeText(AppContext.getInstance(), "最多可输入200个字符，请删除多余字符", Toast.LENGTH_SHORT).show();
            return;
        }

        postReply();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments commentId stays 0 and is sent as is.
            commentId = bundle.getInt(KEY_ID);
        }
    }

    @Override
    public int getDialogHeight(DisplayMetrics displayMetrics) {
        return displayMetrics.heightPixels;
    }

    @Override
    public int getDialogWidth(DisplayMetrics displayMetrics) {
        return displayMetrics.widthPixels;
    }

    @Override
    public void initViews(View parentView) {
        editText = (EditText) parentView.findViewById(R.id.et_content);
        sendView = (TextView) parentView.findViewById(R.id.tv_send);
        backgroundView = parentView.findViewById(R.id.v_background);
        keyboardView = (ImageView) parentView.findViewById(R.id.iv_keyboard);
        limitView = (TextView) parentView.findViewById(R.id.tv_limit);

        sendView.setOnClickListener(this);
        editText.addTextChangedListener(textWatcher);
        backgroundView.setOnClickListener(this);
        keyboardView.setOnClickListener(this);
        // 一进来就获焦点
        editText.setFocusable(true);
        // Posting defers the focus request and the keyboard call until the view is laid out and
        // attached.
        editText.post(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                InputMethodManager im = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                im.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    @Override
    public void adjustWindowSize() {
        try {
            Window window = getDialog().getWindow();
            View view = window.getDecorView();

            // Clearing the decor view's padding lets the dialog content reach the screen edges.
            view.setPadding(0, 0, 0, 0);

            WindowManager.LayoutParams lp = window.getAttributes();
            // Sets the size on the window attributes directly instead of calling the base
            // getDialogWidth and getDialogHeight path.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        } catch (Exception e) {
            // 获取窗口失败时忽略
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int i = view.getId();
        // Taps are told apart by view id; all three views registered this fragment as their
        // listener in initViews.
        if (i == backgroundView.getId()) {
            if (getActivity() != null) {
                hideKeyboard();
            }
            dismiss();
        } else if (i == keyboardView.getId()) {
            if (getActivity() != null) {
                hideKeyboard();
            }
        } else if (i == sendView.getId()) {
            validateAndSubmit();
        }
    }

    /**
     * When null, results are not reported and only the validation toasts appear.
     */
    public OnCommentCreateListener commentListener;

    // 评论创建结果监听
    public interface OnCommentCreateListener {
        void onResult(boolean isSuccess, String comment);
        void onRequestFinish();
    }

    public void setCommentCreateListener(OnCommentCreateListener commentCreateListener) {
        this.commentListener = commentCreateListener;
    }


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_dialog_comment_reply;
    }
}
