/*
 * Comment-management screen with a rating summary header over three comment-list pages (all, bad,
 * unread) and an inline reply box. The pages report through tagged EventBus events: a loaded
 * summary fills the header and tab counts, a load error shows the error state, and a reply request
 * opens the reply box. Sending a reply posts it for the tagged comment and then reloads the
 * current page. The fragment registers on EventBus in registerBroadcast and unregisters in
 * unregisterBroadcast. A layout listener hides the reply box when the keyboard closes.
 */
package cn.dordator.shequadmin.features.fresh.comment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.adapter.ViewPageFragmentAdapter;
import cn.dordator.shequadmin.bean.CommonHttpPostResponse;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.comment.CommentHead;
import cn.dordator.shequadmin.bean.comment.CommentList;
import cn.dordator.shequadmin.ui.base.LsBaseViewPagerHeaderFragment;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.Utils;
import cn.dordator.shequadmin.widget.CommentSeekBar;
import cn.dordator.shequadmin.widget.SimpleRatingBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class CommenViewPageFragment extends LsBaseViewPagerHeaderFragment implements View.OnLayoutChangeListener {
    /**
     * The id read from the launching intent; it is passed to every page through
     * buildTypeArguments.
     */
    public int targetId;
    public static final String KEY_ID = "id";
    public static final String KEY_TYPE = "type";
    public static final String TYPE_ALL = "all";
    public static final String TYPE_BAD = "bad";
    public static final String TYPE_NO_READ = "no_read";

    @BindView(id = R.id.edt_replay)
    public EditText mEdtReplay;
    @BindView(id = R.id.ll_replay_input)
    public ViewGroup mLlReplayInput;
    public int screenHeight = 0;
    // 键盘弹出/收起的高度变化阈值
    public int keyboardThreshold = 0;
    @BindView(id = R.id.root_layout)
    public ViewGroup mRootLayout;
    public TextView productGradeText;
    public TextView gradeNumberText;
    public SimpleRatingBar ratingBar;
    /**
     * The bars run from five stars down to one star, so index i lines up with starLabels[i] and
     * with the i-th entries of the header's star counts and rates.
     */
    public ArrayList<CommentSeekBar> starSeekBars;
    public String[] starLabels = {"5星", "4星", "3星", "2星", "1星"};
    public String[] tabTitles = {"全部评价", "差评", "未读"};
    /**
     * Stays null until the first header event arrives; loadDataError uses that to decide whether
     * to show the full error state.
     */
    public CommentHead commentHead;
    public Handler mainHandler;

    private static final String APIREPLY = "sxg/manage/comment/reply/%s";

    /**
     * Each page gets the same target id and its own type string under KEY_ID and KEY_TYPE.
     */
    private Bundle buildTypeArguments(String type) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ID, targetId);
        bundle.putString(KEY_TYPE, type);
        return bundle;
    }

    @Override
    public void initHeader(LinearLayout mContainerHeader) {
        View mHeaderView = View.inflate(activity, R.layout.v_comment_list_head, null);
        ratingBar = (SimpleRatingBar) mHeaderView.findViewById(R.id.sr_rating_bar);
        ratingBar.setEnabled(false); // 禁止交互
        productGradeText = (TextView) mHeaderView.findViewById(R.id.tv_product_grade);
        gradeNumberText = (TextView) mHeaderView.findViewById(R.id.tv_grade_number);
        starSeekBars = new ArrayList<CommentSeekBar>();
        starSeekBars.add((CommentSeekBar) mHeaderView.findViewById(R.id.sb_five_star));
        starSeekBars.add((CommentSeekBar) mHeaderView.findViewById(R.id.sb_four_star));
        starSeekBars.add((CommentSeekBar) mHeaderView.findViewById(R.id.sb_three_star));
        starSeekBars.add((CommentSeekBar) mHeaderView.findViewById(R.id.sb_two_star));
        starSeekBars.add((CommentSeekBar) mHeaderView.findViewById(R.id.sb_one_star));
        // The bar width is 70% of the screen width minus 80 dp. For example, a 1080 px screen at
        // density 3 gives 756 − 240 = 516 px.
        int width = (int) ((DensityUtils.getScreenW(AppContext.getInstance()) * 7.0f / 10 - DensityUtils.dip2px(AppContext.getInstance(), 80.0f)));
        for (int i = 0; i < starSeekBars.size(); i++) {
            starSeekBars.get(i).setSeekBarWidth(width);
            starSeekBars.get(i).setSeekBarHeight(6);
            starSeekBars.get(i).setHeadWidth(2);
            starSeekBars.get(i).setHeadText(starLabels[i]);
        }
        mContainerHeader.addView(mHeaderView);
    }

    @Override
    public void setupPagerAdapter(ViewPageFragmentAdapter mViewPageAdapter) {
        mViewPageAdapter.addPage(tabTitles[0], TYPE_ALL, CommentListFragment.class, buildTypeArguments(TYPE_ALL));
        mViewPageAdapter.addPage(tabTitles[1], TYPE_BAD, CommentListFragment.class, buildTypeArguments(TYPE_BAD));
        mViewPageAdapter.addPage(tabTitles[2], "noread", CommentListFragment.class, buildTypeArguments(TYPE_NO_READ));
    }

    @Subscriber(tag = "comment_replay")
    private void commentReplay(CommentList.Comment item) {
        mLlReplayInput.setVisibility(View.VISIBLE);
        mEdtReplay.requestFocus();
        mEdtReplay.setText("");
        mEdtReplay.setTag(item);
        InputMethodManager mInputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Subscriber(tag = "load_comment_error")
    private void loadDataError(CommentHead head) {
        // An error replaces the screen only if no header has loaded yet; after that, earlier data
        // stays visible and only the refresh spinner stops.
        if (commentHead == null) {
            setErrorType(EmptyLayout.STATE_ERROR);
        }
        completeRefresh();
    }

    @Subscriber(tag = "refresh_comment_header")
    private void refreshHeader(CommentHead head) {
        // The field must be set before onDataLoaded runs, because onDataLoaded reads commentHead
        // rather than its argument.
        this.commentHead = head;
        onDataLoaded(head);
        completeRefresh();
        setErrorType(EmptyLayout.STATE_HIDDEN);
    }

    @Override
    public void loadData() {
        // Posted through the handler created in initData, so the reload runs later on that
        // handler's thread. Only a current page that is a CommentListFragment is reloaded.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!(pagerAdapter.getCurrentFragment() == null)
                        && pagerAdapter.getCurrentFragment() instanceof CommentListFragment) {
                    ((CommentListFragment) pagerAdapter.getCurrentFragment())
                            .reloadData();
                }
            }
        });
    }

    private static final int KEYCODE = 4;

    @Override
    public void initData() {
        super.initData();
        // Created here, before loadData can post to it.
        this.mainHandler = new Handler();
        this.targetId = getActivityIntent().getIntExtra(KEY_ID, 0);
    }

    @Override
    public void initWidget(View viewContent) {
        super.initWidget(viewContent);
        // With resize mode the root layout shrinks when the keyboard opens and grows back when it
        // closes, and onLayoutChange relies on that change in height.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        screenHeight = DensityUtils.getScreenH(activity);
        keyboardThreshold = screenHeight / 3;
        mEdtReplay.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only this editor action id sends the reply. The keyboard is hidden first, and
                // returning true consumes the action.
                if (actionId == KEYCODE) {
                    // hide input method keyboard
                    ((InputMethodManager) v.getContext().getSystemService(activity.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(v.getWindowToken(), 0);
                    sendReply();
                    return true;
                }
                return false;
            }

        });
    }

    @Override
    public void unregisterBroadcast() {
        // Pairs with the register in registerBroadcast, so the subscriber methods stop getting
        // events after release.
        EventBus.getDefault().unregister(this);
        super.unregisterBroadcast();
    }

    @Override
    public void onClickTab(View view, int pos) {
        super.onClickTab(view, pos);
        // Switching tabs drops any half-typed reply and closes the keyboard.
        mEdtReplay.setText("");
        hideSoftInput();
    }

    @Override
    public void registerBroadcast() {
        EventBus.getDefault().register(this);
        super.registerBroadcast();
    }

    @Override
    public void onHeaderReady() {
        super.onHeaderReady();
        // Added only once the header is ready, so layout changes are tracked from then on.
        mRootLayout.addOnLayoutChangeListener(this);

    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                               int oldTop, int oldRight, int oldBottom) {
        // 键盘弹出了
        if (oldBottom != 0 && bottom != 0
                && (oldBottom - bottom > keyboardThreshold)) {
        } else if (oldBottom != 0 && bottom != 0
                && (bottom - oldBottom > keyboardThreshold)) {
            // 键盘收回了
            mLlReplayInput.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDataLoaded(Object data) {
        double avgCommentGrade = commentHead.getAvgScore();
        // Colors the average score: 4 or more gets "#ff7324", 3 up to 4 gets "#ffbb00", anything
        // lower stays gray. For example, 3.5 gets "#ffbb00".
        int grade = Color.parseColor("#999999");
        if (avgCommentGrade >= 4) {
            grade = Color.parseColor("#ff7324");
        } else if (avgCommentGrade >= 3) {
            grade = Color.parseColor("#ffbb00");
        }
        productGradeText.setTextColor(grade);
        productGradeText.setText(Utils.roundDouble(avgCommentGrade, 1) + "");
        gradeNumberText.setText(commentHead.getCommentAmount() + "");
        ratingBar.setRating((float) avgCommentGrade);
        List<Integer> starPx = commentHead.getStarCounts();
        List<Float> starPr = commentHead.getStarRates();
        for (int i = 0; i < starSeekBars.size(); i++) {
            // The footer width is the digit count of the total comment amount, so 1234 comments
            // gives 4 for every bar.
            starSeekBars.get(i).setFootWidth(String.valueOf(commentHead.getCommentAmount()).length());
            // The size checks leave a bar's text or progress unchanged when the server sends fewer
            // than five entries.
            if (i < starPx.size()) {
                starSeekBars.get(i).setFootText(starPx.get(i).toString());
            }
            if (i < starPr.size()) {
                starSeekBars.get(i).setProgress(starPr.get(i));
            }
        }
        // The counts are added to the base titles, for example "全部评价(12)".
        pagerAdapter.setTabTitle(0,
                String.format(tabTitles[0] + "(%d)", commentHead.getAllCount()));
        pagerAdapter.setTabTitle(1,
                String.format(tabTitles[1] + "(%d)", commentHead.getBadCount()));
        pagerAdapter.setTabTitle(2,
                String.format(tabTitles[2] + "(%d)", commentHead.getNoReadCount()));
    }

    private void sendReply() {
        String reply = mEdtReplay.getText().toString();
        // An empty reply shows a toast and sends nothing. If no comment was tagged through
        // commentReplay, nothing is sent either.
        if (StringUtils.isEmpty(reply)) {
            showToast("请输入回复内容");
            return;
        }
        Object tag = mEdtReplay.getTag();
        if (tag != null) {
            showUploadDialog();
            final CommentList.Comment mComment = (CommentList.Comment) tag;
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("reply", reply);
            // The comment's id is passed as the last argument, next to the APIREPLY template.
            requestPost(APIREPLY, params, true, new HttpCallBack() {

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    showToast(strMsg);
                    super.onFailure(errorNo, strMsg);
                }

                @Override
                public void onFinish() {
                    dismissDialog();
                    super.onFinish();
                }

                @Override
                public void onSuccess(String arg0) {
                    CommonHttpPostResponse response;
                    try {
                        response = Parser
                                .parseResponse(arg0);
                        // Code 0 reloads the current page so that the reply shows up; any other
                        // code shows the response data as a toast.
                        if (response.getCode() == 0) {
                            showToast("回复成功");
                            loadData();
                        } else {
                            showToast(response
                                    .getData().toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    super.onSuccess(arg0);
                }

            }, mComment.getId() + "");
        }

    }
}
