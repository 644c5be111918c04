/*
 * A full-page placeholder view that inflates one layout holding an image, a message, a button and
 * a progress bar, and switches it between loading, error, empty and hidden looks through
 * setErrorType. errorState records the look last applied, and any setVisibility(GONE) resets it to
 * hidden. Taps on the whole layout or on the image reach layoutClickListener only while
 * clickEnabled is true, and each state sets that flag. The image fields and noDataContent are read
 * when a state is applied, so their setters must run before setErrorType to show. onInitExtra runs
 * at the end of construction and loadData runs on each attach; both are empty hooks for
 * subclasses.
 */
package cn.dordator.shequadmin.ui.empty;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;

import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.SystemTool;

public class EmptyLayout extends LinearLayout implements View.OnClickListener {
    public final Context context;
    /**
     * State codes taken by setErrorType and kept in errorState; isLoadError and isLoading compare
     * against them.
     */
    public static final int STATE_HIDDEN = 4;//隐藏
    public static final int STATE_ERROR = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_EMPTY = 3;
    public static final int STATE_EMPTY_RETRY = 5;
    public static final int STATE_CUSTOM = 6;
    public static final int STATE_LAZY_EMPTY = 7;//懒惰没有输入
    public static final int STATE_EMPTY_PADDED = 8;//没有内容需要填充
    //网络错误图片
    public int netErrorImgRes = R.drawable.icon_null_8;
    /**
     * Used by the STATE_ERROR case when a network check passes; netErrorImgRes is used when it
     * fails.
     */
    public int loadErrorImgRes = R.drawable.icon_nothing;
    //没有数据显示的图片
    public int notDataImgRes = R.drawable.page_icon_empty;
    /**
     * Only STATE_LAZY_EMPTY uses this image; notDataImgRes serves STATE_EMPTY, STATE_EMPTY_RETRY
     * and STATE_EMPTY_PADDED.
     */
    public int noDataImgRes = R.drawable.icon_nothing;
    //是否可以点击重试
    public boolean clickEnabled = true;
    public TextView errorButton;
    public ImageView errorImage;
    public TextView messageView;
    public ProgressBar progressBar;
    //设置个自定义的点击事件
    public OnClickListener layoutClickListener;
    /**
     * Empty means refreshMessage falls back to the default no-data string; STATE_LAZY_EMPTY
     * overwrites this value.
     */
    public String noDataContent = "";
    //当前页面状态（错误的标志）
    public int errorState;
    public RelativeLayout pageErrorLayout;

    public EmptyLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * 扩展使用
     *
     * @param context
     */
    public void onInitExtra(Context context) {

    }

    private void initView() {
        // 载入布局样式
        View view = View.inflate(context, R.layout.view_error_layout, null);
        errorImage = (ImageView) view.findViewById(R.id.img_error_layout);
        messageView = (TextView) view.findViewById(R.id.tv_error_layout);
        errorButton = (TextView) view.findViewById(R.id.tv_error_but);
        pageErrorLayout = (RelativeLayout) view.findViewById(R.id.pageerrLayout);
        progressBar = (ProgressBar) view.findViewById(R.id.animProgress);
        setBackgroundColor(Color.WHITE);
        this.setOnClickListener(this);
        // The image gets its own listener because an ImageView with a click listener consumes its
        // taps; it applies the same clickEnabled check as onClick.
        errorImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickEnabled && layoutClickListener != null) {
                    layoutClickListener.onClick(v);
                }
            }
        });
        addView(view);
        // Runs after addView, so a subclass override can already reach every child view and field.
        onInitExtra(context);
    }

    public void hide() {
        errorState = STATE_HIDDEN;
        setVisibility(GONE);
    }

    public boolean isLoadError() {
        return errorState == STATE_ERROR;
    }

    public boolean isLoading() {
        return errorState == STATE_LOADING;
    }

    public void setDayNight(boolean isDayModel) {
    }

    public int getErrorState() {
        return errorState;
    }

    public void refreshMessage() {
        //统一设置下错误提示文字
        if (!noDataContent.equals("")) {
            messageView.setText(noDataContent);
        } else {
            messageView.setText(R.string.error_view_no_data);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, so a view that is detached and attached again calls loadData
        // again.
        loadData();
    }

    public void loadData() {
    }

    @Override
    public void onClick(View view) {
        // While loading, clickEnabled is false, so taps are dropped instead of starting a second
        // retry.
        if (clickEnabled && layoutClickListener != null) {
            layoutClickListener.onClick(view);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setErrorButClickListener(OnClickListener listener) {
        this.errorButton.setOnClickListener(listener);
    }

    public void setErrorButContent(String content) {
        this.errorButton.setText(content);
        this.errorButton.setVisibility(VISIBLE);
    }

    public void setErrorImag(int imgResource) {
        try {
            // This sets the image source, while setErrorType sets the image background, so both
            // can show at once.
            errorImage.setImageResource(imgResource);
        } catch (Exception e) {

        }
    }

    public void setErrorImgResource_loadError(int errorImgRes_loadError) {
        this.loadErrorImgRes = errorImgRes_loadError;
    }

    public void setErrorImgResource_notNet(int errorImgRes_notNet) {
        this.netErrorImgRes = errorImgRes_notNet;
    }

    public void setErrorImgVisible(boolean visibility) {
        if (visibility) {
            this.errorImage.setVisibility(VISIBLE);
        } else {
            this.errorImage.setVisibility(GONE);
        }
    }

    public void setErrorMessage(String msg) {
        messageView.setText(msg);
    }

    public void setErrorType(int i) {
        // Runs before the switch, so an unknown code or STATE_CUSTOM only makes the view visible
        // and keeps the previous errorState and child views.
        setVisibility(View.VISIBLE);
        switch (i) {
            case STATE_CUSTOM:

                break;
            case STATE_ERROR:
                errorState = STATE_ERROR;
                // Chooses between the load-error and the network-error text and image according to
                // SystemTool.checkNet.
                if (SystemTool.checkNet(AppContext.getInstance())) {
                    messageView.setText(R.string.error_view_load_error_click_to_refresh);
                    errorImage.setBackgroundResource(loadErrorImgRes);
                } else {
                    messageView.setText(R.string.error_view_network_error_click_to_refresh);
                    errorImage.setBackgroundResource(netErrorImgRes);
                }
                errorImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                clickEnabled = true;
                break;
            case STATE_EMPTY_RETRY:
                errorState = STATE_EMPTY_RETRY;
                errorImage.setBackgroundResource(notDataImgRes);
                errorImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                refreshMessage();
                clickEnabled = true;
                break;
            case STATE_EMPTY:
                errorState = STATE_EMPTY;
                errorImage.setBackgroundResource(notDataImgRes);
                errorImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                refreshMessage();
                clickEnabled = true;
                break;
            case STATE_LOADING:
                errorState = STATE_LOADING;
                progressBar.setVisibility(View.VISIBLE);
                errorImage.setVisibility(View.GONE);
                messageView.setText(R.string.error_view_loading);
                // Blocks retry taps until a later state turns clicking back on.
                clickEnabled = false;
                break;
            case STATE_LAZY_EMPTY:
                errorState = STATE_LAZY_EMPTY;
                errorImage.setBackgroundResource(noDataImgRes);
                errorImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                // The assignment stays after this call, so a later STATE_EMPTY or
                // STATE_EMPTY_RETRY also shows this text unless setNoDataContent changes it.
                noDataContent = "这家伙很懒，什么也没有留下";
                // Pushes the content 200dp down; no other case resets this padding, so it stays
                // for later states.
                pageErrorLayout.setPadding(0, DensityUtils.dip2px(getContext(), 200), 0, 0);
                refreshMessage();
                clickEnabled = false;
                break;
            case STATE_EMPTY_PADDED:
                errorState = STATE_EMPTY_PADDED;
                errorImage.setBackgroundResource(notDataImgRes);
                errorImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                pageErrorLayout.setPadding(0, DensityUtils.dip2px(getContext(), 200), 0, 0);
                refreshMessage();
                clickEnabled = false;
                break;
            case STATE_HIDDEN:
                // errorState becomes STATE_HIDDEN through the overridden setVisibility, not in
                // this case.
                this.setVisibility(GONE);
                break;
        }
    }

    public void setNoDataContent(String noDataContent) {
        this.noDataContent = noDataContent;
    }

    public void setNotDataImgResource(int noDataImgRes) {
        // Despite its parameter name, this sets notDataImgRes, not noDataImgRes.
        this.notDataImgRes = noDataImgRes;
    }

    public void setOnLayoutClickListener(OnClickListener listener) {
        layoutClickListener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        // Every path that hides the view with GONE keeps errorState in step, including hide() and
        // STATE_HIDDEN; INVISIBLE leaves it unchanged.
        if (visibility == GONE) {
            this.errorState = STATE_HIDDEN;
        }
        super.setVisibility(visibility);
    }
}
