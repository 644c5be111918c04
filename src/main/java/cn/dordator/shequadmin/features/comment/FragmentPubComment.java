/*
 * Shows one customer comment (avatar, name, rating, time, text and up to four pictures) taken from
 * the activity intent, and lets the user write a reply that is sent as an edit of that comment for
 * the given shop. onViewCreated reads the comment and shopId fields that initData fills, so
 * initData has to run first. The title bar's right button calls submitComment, and a text watcher
 * enables that button only while the reply box has text. On success the updated comment is posted
 * on the event bus and the activity closes. On failure a toast is shown and the screen stays open.
 */
package cn.dordator.shequadmin.features.comment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.Comment;
import cn.dordator.shequadmin.bean.EventBusCommonBean;
import cn.dordator.shequadmin.bean.SuccessBean;
import cn.dordator.shequadmin.bean.error.NetRequestException;
import cn.dordator.shequadmin.datamanage.CommentManage;
import cn.dordator.shequadmin.ui.ImagePreviewActivity;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.utils.ImageUtils;
import cn.dordator.shequadmin.utils.JsonHttpCallBack;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.utils.ViewHolderUtil;
import cn.dordator.shequadmin.widget.SimpleRatingBar;
import cn.dordator.shequadmin.widget.fancybuttons.FancyButton;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.RoundImageView;
import org.simple.eventbus.EventBus;

/**
 * 评论回复界面
 */
public class FragmentPubComment extends BaseFragment {

    public static final int REQUEST_TYPE = 1;
    /**
     * Used here only as the limit shown in the counter, such as "0/500"; this class does not cut
     * longer text.
     */
    public static final int MAX_CONTENT_LENGTH = 500;
    // 头部
    public RoundImageView avatarView;
    public TextView userNameView;
    public SimpleRatingBar ratingBar;
    public TextView timeView;
    // 内容
    public TextView contentView;
    public EditText contentEdit;
    public TextView contentNumView;
    public FancyButton submitButton;
    //图片相关
    public View imageContainer;
    /**
     * Four thumbnails, one per iv_img id; pictures past the fourth get no view.
     */
    public ImageView[] imageViews;
    /**
     * Read from the intent's "DATA" extra; its reply is overwritten once a submit succeeds.
     */
    public Comment comment;
    /**
     * Read from the "SHOPID" extra and passed to editComment with the comment id.
     */
    public String shopId;


    @Override
    public void initData() {
        super.initData();
        comment = (Comment) getActivityIntent().getSerializableExtra("DATA");
        shopId = getActivityIntent().getStringExtra("SHOPID");
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // The right-hand title button is the only trigger for submitComment shown here.
        getTitleBuilder().setRightText("发布");
        getTitleBuilder().setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitComment();
            }
        });

        avatarView = ViewHolderUtil.getViewById(fragmentRootView, R.id.riv_user_avatar);
        userNameView = ViewHolderUtil.getViewById(fragmentRootView, R.id.tv_user_name);
        ratingBar = ViewHolderUtil.getViewById(fragmentRootView, R.id.wd_stat_seek_bar);
        timeView = ViewHolderUtil.getViewById(fragmentRootView, R.id.tv_comment_pub_time);
        contentView = ViewHolderUtil.getViewById(fragmentRootView, R.id.tv_content);
        contentEdit = ViewHolderUtil.getViewById(fragmentRootView, R.id.et_comment_content);

        contentNumView = ViewHolderUtil.getViewById(fragmentRootView, R.id.et_comment_content_num);

        submitButton = ViewHolderUtil.getViewById(fragmentRootView, R.id.btn);

        imageContainer = ViewHolderUtil.getViewById(fragmentRootView, R.id.ll_img_container);
        imageViews = new ImageView[4];
        imageViews[0] = ViewHolderUtil.getViewById(fragmentRootView, R.id.iv_img1);
        imageViews[1] = ViewHolderUtil.getViewById(fragmentRootView, R.id.iv_img2);
        imageViews[2] = ViewHolderUtil.getViewById(fragmentRootView, R.id.iv_img3);
        imageViews[3] = ViewHolderUtil.getViewById(fragmentRootView, R.id.iv_img4);

        // The hint stays visible only until the watcher first sets real text.
        contentNumView.setHint("0/" + MAX_CONTENT_LENGTH);
        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 有内容时才可发布
                int length = s.length();
                // Setting the existing reply further down also fires this watcher, so the button
                // state and counter match a pre-filled reply from the start.
                if (length > 0) {
                    getTitleBuilder().setRightEnabled(true);
                } else {
                    getTitleBuilder().setRightEnabled(false);
                }
                // For example, 12 typed characters show "12/500".
                contentNumView.setText(length + "/" + MAX_CONTENT_LENGTH);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Avatar is requested at 50dp by 50dp, converted to pixels for the current screen density.
        ImageUtils.loadImageSimple(AppContext.getInstance(), this.avatarView, DensityUtils.dip2px(
                activity, 50.0F), DensityUtils.dip2px(activity, 50.0F),
                comment.getAvatar(), 90.0F, 2);
        userNameView.setText(comment.getNickname());
        timeView.setText(comment.getDate());
        contentView.setText(comment.getContent());
        ratingBar.setRating((float) comment.getLevel());
        contentEdit.setText(comment.getReply());

        final String imageUrls[] = comment.getPics();
        // A null picture array leaves the container at its layout default; only an empty array
        // hides it here.
        if (imageUrls != null) {
            if (imageUrls.length == 0) {
                imageContainer.setVisibility(View.GONE);
            } else {
                boolean hasImage = false;
                // Screen width minus 40dp, shared by four thumbnails; for example, a 1080px screen
                // at density 3 gives (1080 - 120) / 4 = 240px per square.
                int width = (int) ((DensityUtils.getScreenW(AppContext.getInstance()) - DensityUtils
                        .dip2px(
                                AppContext.getInstance(), 40.0F)) / 4.0F);
                // Stops after four entries; an empty URL is skipped and its view is left
                // untouched.
                for (int i = 0; i < imageUrls.length && i < 4; i++) {
                    if (!StringUtils.isEmpty(imageUrls[i])) {
                        hasImage = true;
                        imageViews[i].getLayoutParams().width = width;
                        imageViews[i].getLayoutParams().height = width;
                        ImageUtils.loadImageSimple(AppContext.getInstance(), this.imageViews[i], width, width,
                                imageUrls[i], 90.0F, 2);

                        // Copied into a final local so the anonymous listener can capture it.
                        final int imageIndex = i;
                        imageViews[i].setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Passes the whole URL array, including skipped or extra entries,
                                // and opens it at this position.
                                ImagePreviewActivity.startPreviewWithUrls(imageViews[imageIndex].getContext(), imageIndex, imageUrls);

                            }
                        });
                    }
                }
                // Shown only when at least one of the first four URLs is non-empty.
                if (hasImage) {
                    imageContainer.setVisibility(View.VISIBLE);
                } else {
                    imageContainer.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * 提交回复
     */
    private void submitComment() {
        final String content = contentEdit.getText().toString();
        // Repeats the watcher's check, since the text can be empty when submit is called.
        if (StringUtils.isEmpty(content)) {
            ToastUtils.showToast(activity, "回复不可为空");
            return;
        }
        // Only the reply text is sent; the comment id goes through the URL argument as a string.
        HashMap params = new HashMap<>();
        params.put("content", content);
        showDialog("正在回复中......");
        // The progress dialog opened above is closed in both callbacks.
        CommentManage.editComment(kjHttp, shopId, comment.getId() + "", params, new JsonHttpCallBack() {

            @Override
            public void onJsonSuccess(JSONObject response) throws NetRequestException, JSONException {
                // Dismissed before parsing, so a parse exception does not leave the dialog on
                // screen; such an exception skips the toast, the event and the finish.
                dismissDialog();
                new SuccessBean().parse(response);
                ToastUtils.showToast(activity, "回复成功");
                // 通知列表变化
                EventBusCommonBean commonBean = new EventBusCommonBean();
                HashMap<String, Object> attributes = new HashMap<String, Object>();
                // The shared comment object is updated first, so subscribers receive the new reply
                // text.
                comment.setReply(content);
                attributes.put("COMMENT", comment);
                commonBean.setAttributes(attributes);
                // Subscribers must listen on the same "comment_list_pub" tag to refresh their
                // list.
                EventBus.getDefault().post(commonBean, "comment_list_pub");
                finishActivity();
            }

            @Override
            public void onJsonError(cn.dordator.shequadmin.bean.error.Error error) {
                // The comment keeps its old reply and the typed text stays, so the user can submit
                // again.
                dismissDialog();
                ToastUtils.showToast(activity, "回复失败,请重试!");
            }

        });
    }

    @Override
    public int getLayoutId() {
        // This layout must hold every view id looked up in onViewCreated.
        return R.layout.fragment_pubcomment;
    }

}
