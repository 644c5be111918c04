/*
 * A bottom-sheet popup that lets the user pick one key/value pair from a map and reports the pair
 * only when they confirm. The nested Builder collects the texts, colors, sizes, default pair,
 * items and external listener. The constructor copies those values and calls initView, which
 * inflates the layout and applies them. While the popup is open, the embedded menu view reports
 * each tap to onSelect, which only records the pair. Confirm forwards the recorded pair to the
 * external listener and then hides the popup. Cancel or a tap on the dimmed background only hides
 * it. Showing slides the picker up from the bottom, and hiding slides it down before dismissing.
 */
package cn.dordator.shequadmin.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dordator.shequadmin.R;

import java.util.Map;

import org.kymjs.kjframe.utils.DensityUtils;

public class ActionBottomSelectedMenu extends PopupWindow implements
        View.OnClickListener, SingleLevelMenuView.OnSelectListener {

    /**
     * View references are assigned once in initView and compared by identity in onClick to tell
     * which view was tapped.
     */
    public Context context;
    public View rootView, pickerContainer, toolbarContainer;
    public Button btnCancel, btnConfirm;
    public TextView tvTitle;
    public SingleLevelMenuView singleLevelMenu;

    //文字
    public String title, cancelText, confirmText;
    public int titleColor, cancelColor, confirmColor;//颜色
    public int buttonTextSize, titleTextSize;//字体大小
    public String defaultKey, defaultValue;

    /**
     * These hold the pending choice. They start as the defaults and change on each onSelect, so
     * confirming without touching the list returns the defaults, which are null if the builder
     * never set them.
     */
    public String selectedKey, selectedValue;
    public Map<String, String> items;

    public SingleLevelMenuView.OnSelectListener selectListener;

    /**
     * Every field initView reads is copied before initView runs. Items must be non-null, because
     * initView calls items.size().
     */
    public ActionBottomSelectedMenu(Builder builder) {
        this.title = Builder.getTitle(builder);
        this.cancelText = Builder.getCancelText(builder);
        this.confirmText = Builder.getConfirmText(builder);
        this.context = Builder.getContext(builder);
        this.selectListener = Builder.getListener(builder);
        this.titleColor = Builder.getTitleColor(builder);
        this.cancelColor = Builder.getCancelColor(builder);
        this.confirmColor = Builder.getConfirmColor(builder);
        this.buttonTextSize = Builder.getButtonTextSize(builder);
        this.titleTextSize = Builder.getTitleTextSize(builder);
        this.defaultKey = Builder.getDefaultKey(builder);
        this.defaultValue = Builder.getDefaultValue(builder);
        this.items = Builder.getItems(builder);
        initView();
    }

    private void initView() {
        rootView = LayoutInflater.from(this.context).inflate(R.layout.v_action_bottom_selected_menu, null);
        toolbarContainer = rootView.findViewById(R.id.container_toolbar);
        RelativeLayout rlSlvContentBox = (RelativeLayout) rootView.findViewById(R.id.slv_content_box);
        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        btnCancel = (Button) rootView.findViewById(R.id.btn_cancel);
        btnConfirm = (Button) rootView.findViewById(R.id.btn_confirm);
        pickerContainer = rootView.findViewById(R.id.container_picker);
        singleLevelMenu = (SingleLevelMenuView) rootView.findViewById(R.id.slv_content);
        // The popup itself listens to the list, so taps there change only the pending choice. The
        // external selectListener is reached only from the confirm branch of onClick.
        singleLevelMenu.setOnSelectListener(this);
        selectedKey = defaultKey;
        // The list box height is DensityUtils.dip2px(context, 45) times the item count, so it grows
        // linearly with the map. An empty map gives height 0.
        rlSlvContentBox.getLayoutParams().height = DensityUtils.dip2px(context, 45) * items.size();
        selectedValue = defaultValue;
        singleLevelMenu.setData(items, defaultKey);
        btnCancel.setText(cancelText);
        btnConfirm.setText(confirmText);
        btnCancel.setTextColor(cancelColor);
        btnConfirm.setTextColor(confirmColor);
        btnCancel.setTextSize(buttonTextSize);
        btnConfirm.setTextSize(buttonTextSize);
        tvTitle.setText(title);
        tvTitle.setTextColor(titleColor);
        tvTitle.setTextSize(titleTextSize);
        // The toolbar gets a click listener that onClick does not handle, so a tap there is
        // consumed by the toolbar and does not reach rootView, whose click hides the menu.
        toolbarContainer.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        rootView.setOnClickListener(this);
        setTouchable(true);
        setFocusable(true);
        // PopupWindow needs a non-null background drawable before it reacts to the back key and
        // outside touches on older Android versions.
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.FadeInPopWin);
        setContentView(rootView);
        // The window fills the screen, so rootView covers everything around the picker, and a tap
        // on that area goes to onClick as a rootView click.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * The picker slides from its resting place down by one full height of itself (toY 1.0 relative
     * to self) over 400 ms, speeding up as it goes. dismiss is called in onAnimationEnd, so the
     * window stays until the slide has played.
     */
    public void hideWithAnimation() {
        TranslateAnimation translAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        translAnimation.setDuration(400);
        translAnimation.setInterpolator(new AccelerateInterpolator());
        translAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        pickerContainer.startAnimation(translAnimation);
    }

    /**
     * A null activity does nothing. Otherwise the window is attached to the decor view at the
     * bottom, and the picker starts one own height lower (fromY 1.0) before easing up to rest. For
     * example, a 300 px picker begins 300 px below its final spot.
     */
    public void showAtBottom(Activity parent) {
        if (parent != null) {
            TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            showAtLocation(parent.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            ta.setDuration(400);
            ta.setInterpolator(new AccelerateDecelerateInterpolator());
            pickerContainer.startAnimation(ta);
        }
    }

    @Override
    public void onSelect(String key, String value) {
        selectedValue = value;
        selectedKey = key;
    }

    @Override
    public void onClick(View v) {
        // The background and cancel share the hide-only path. Confirm notifies the listener when
        // one is set, and hides the popup either way.
        if (v == rootView || v == btnCancel) {
            hideWithAnimation();
        } else if (v == btnConfirm) {
            if (null != selectListener) {
                selectListener.onSelect(selectedKey, selectedValue);
            }
            hideWithAnimation();
        }
    }

    /**
     * Context, listener and items are required and come through the constructor. Every other value
     * has a default, and a setter returns the builder for chaining.
     */
    public static class Builder {
        public Context context;
        public SingleLevelMenuView.OnSelectListener selectListener;
        public String titleText = "Title", cancelText = "Cancel", confirmText = "Confirm";
        public String defaultKey;
        public String defaultValue;
        public int titleColor = Color.parseColor("#000000"), cancelColor = Color.parseColor("#999999"), confirmColor = Color.parseColor("#303F9F");
        /**
         * These values reach TextView.setTextSize(float), which reads them as scaled pixels (sp).
         */
        public int buttonTextSize = 16, titleTextSize = 25;
        public Map<String, String> items;

        public Builder(Context context, SingleLevelMenuView.OnSelectListener selectListener, Map<String, String> items) {
            this.context = context;
            this.selectListener = selectListener;
            this.items = items;
        }

        /**
         * These static getters exist for the outer constructor, which reads each value once.
         * Changing the builder after build() does not affect an already built menu.
         */
        public static String getTitle(Builder builder) {
            return builder.titleText;
        }

        public static String getCancelText(Builder builder) {
            return builder.cancelText;
        }

        public static String getConfirmText(Builder builder) {
            return builder.confirmText;
        }

        public static String getDefaultKey(Builder builder) {
            return builder.defaultKey;
        }

        public static String getDefaultValue(Builder builder) {
            return builder.defaultValue;
        }

        public static Map getItems(Builder builder) {
            return builder.items;
        }

        public static Context getContext(Builder builder) {
            return builder.context;
        }

        public static SingleLevelMenuView.OnSelectListener getListener(Builder builder) {
            return builder.selectListener;
        }

        public static int getTitleColor(Builder builder) {
            return builder.titleColor;
        }

        public static int getCancelColor(Builder builder) {
            return builder.cancelColor;
        }

        public static int getConfirmColor(Builder builder) {
            return builder.confirmColor;
        }

        public static int getButtonTextSize(Builder builder) {
            return builder.buttonTextSize;
        }

        public static int getTitleTextSize(Builder builder) {
            return builder.titleTextSize;
        }

        public Builder setTitle(String text) {
            this.titleText = text;
            return this;
        }

        public Builder setTitleColor(int color) {
            this.titleColor = color;
            return this;
        }

        public Builder setDefaultKey(String key) {
            this.defaultKey = key;
            return this;
        }

        public Builder setDefaultValue(String value) {
            this.defaultValue = value;
            return this;
        }

        public Builder setCancelText(String text) {
            this.cancelText = text;
            return this;
        }

        public Builder setCancelColor(int color) {
            this.cancelColor = color;
            return this;
        }

        public Builder setConfirmText(String text) {
            this.confirmText = text;
            return this;
        }

        public Builder setConfirmColor(int color) {
            this.confirmColor = color;
            return this;
        }

        public Builder setButtonTextSize(int size) {
            this.buttonTextSize = size;
            return this;
        }

        public Builder setTitleTextSize(int size) {
            this.titleTextSize = size;
            return this;
        }

        /**
         * Each call builds a new popup and inflates its views right away, so the context must be
         * usable for inflation at this point.
         */
        public ActionBottomSelectedMenu build() {
            return new ActionBottomSelectedMenu(this);
        }
    }
}
