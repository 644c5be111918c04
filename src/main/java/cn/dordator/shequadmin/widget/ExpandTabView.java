/*
 * A horizontal row of toggle-button tabs, where each tab owns a RelativeLayout panel that is shown
 * in one shared PopupWindow dropped below the row. The styling setters must be called before
 * buildTabs (or setupTabs, which adds dividers), because colour, text size and arrow are read only
 * while the buttons are created. buildTabs fills tabLayouts and tabButtons in step, so index i of
 * both lists refers to the same tab. A tap first checks the keyboard and the no-popup positions,
 * then unchecks the previous tab, and then calls toggleTab, which creates the popup lazily and
 * shows, switches or hides it. currentPosition and currentToggleButton record the active tab and
 * are shared by showPopup, closeChildView and dismissPopup.
 */
package cn.dordator.shequadmin.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.dordator.shequadmin.R;

import java.util.ArrayList;

import org.kymjs.kjframe.utils.DensityUtils;

/**
 * tab形式选项卡，默认只支持一级，有需要可以进行扩展，每个tab下必须是相对布局
 */
public class ExpandTabView extends LinearLayout implements
		PopupWindow.OnDismissListener {
	/**
	 * Stored as the tag of every panel built by buildTabs.
	 */
	public final int initialIndex = 0;
	public Context context;
	public OnButtonClickListener onButtonClickListener; // 回调接口
	public int bgColor; // 父控件背景颜色
	public int textColor; // 选项卡文字颜色
	public int textSize; // 选项卡文字大小
	public int arrowResId; // 选项卡点击箭头显示切换效果
	public ArrayList<String> titles = new ArrayList<String>(); // 选项卡标题
	public Activity activity;
	public ArrayList<RelativeLayout> tabLayouts = new ArrayList<RelativeLayout>(); // 相对布局
	public ArrayList<ToggleButton> tabButtons = new ArrayList<ToggleButton>(); // 选项卡
	public int currentPosition; // 当前点击位置
	public PopupWindow popupWindow; // 弹出框
	public ToggleButton currentToggleButton; // 当前点击的选项卡节点
	public int screenWidth;
	public int screenHeight;
	public int statusBarHeight;
	/**
	 * Tabs whose index is in this array open no popup; tapping one calls onButtonJumpClickListener
	 * instead.
	 */
	public int[] noShowPopPositions;
	public OnButtonClickListener onButtonJumpClickListener;

	public ExpandTabView(Context context) {
		super(context);
		initView(context);
	}

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	// 选项卡中的子项的布局可能需要遍历其视图树选择部分视图
	private void closeChildView() {
		// The panel's first child is the caller's view added in buildTabs; its selection is
		// cleared only when that view implements MultiLevelMenuViewBaseAction.
		View childView = tabLayouts.get(currentPosition).getChildAt(0);
		if (childView instanceof MultiLevelMenuViewBaseAction) {
			((MultiLevelMenuViewBaseAction) childView).clearSelection();
		}
	}

	private void initView(Context context) {
		this.context = context;
		// The context must be an Activity, or this cast throws a ClassCastException while the view
		// is being constructed.
		screenWidth = ((Activity) this.context).getWindowManager()
				.getDefaultDisplay().getWidth();
		screenHeight = ((Activity) this.context).getWindowManager()
				.getDefaultDisplay().getHeight();

		setOrientation(LinearLayout.HORIZONTAL);
	}

	private boolean isKeyboardVisible() {
		// Uses the field activity, so setActivity must have been called first; the click handler
		// calls this method only when activity is non-null.
		int rootHeight = activity.getWindow().getDecorView().getHeight();
		Rect r = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
		// Any gap between the decor view height and the bottom of the visible frame that exceeds
		// the navigation bar height counts as the soft keyboard being shown.
		int dvifference = rootHeight - r.bottom;
		int navBarHeight = 0;
		int navResId = activity.getResources().getIdentifier(
				"navigation_bar_height", "dimen", "android");
		if (navResId > 0) {
			navBarHeight = activity.getResources().getDimensionPixelSize(navResId);
		}
		// For example, a decor height of 2000, a visible bottom of 1200 and a navigation bar of
		// 130 give a difference of 800, which is more than 130, so the keyboard counts as visible.
		if (dvifference > navBarHeight)
			return true;
		else
			return false;
	}

	/**
	 * 显示弹出框
	 */
	private void showPopup(int layouIndext) {
		// Every caller passes currentPosition, so this bounds check on currentPosition also covers
		// layouIndext.
		if (tabLayouts.size() > 0 && currentPosition < tabLayouts.size()) {

			View childView = tabLayouts.get(currentPosition).getChildAt(0);
			if (childView instanceof MultiLevelMenuViewBaseAction) {
				((MultiLevelMenuViewBaseAction) childView).selectAll();
			}
			// The content is replaced only when another tab's panel is currently set.
			if (popupWindow.getContentView() != tabLayouts.get(layouIndext))
				popupWindow.setContentView(tabLayouts.get(layouIndext));
			popupWindow.showAsDropDown(this, 0, 1);

		}
	}

	/**
	 * 切换菜单
	 */
	private void toggleTab() {

		// The popup is created on the first toggle, and its height is fixed at that point. For
		// example, a screen height of 1920, a status bar of 72, a title of 144 and a bottom of 120
		// give 1920 - 72 - 144 - 120 = 1584.
		if (popupWindow == null) {
			// 获取状态栏高度
			int resourceId = getResources().getIdentifier("status_bar_height",
					"dimen", "android");
			int toolbarHeight = getResources().getDimensionPixelSize(
					R.dimen.common_title_height);
			if (resourceId > 0) {
				statusBarHeight = getResources().getDimensionPixelSize(
						resourceId);
			}
			popupWindow = new PopupWindow(tabLayouts.get(currentPosition),
					LayoutParams.FILL_PARENT, screenHeight - statusBarHeight
							- toolbarHeight - this.getBottom());
			popupWindow.setAnimationStyle(R.style.MultiMenuAnimation);
			popupWindow.setFocusable(false);// 扩展列表，true点击返回键可使其消失，
		}
		// A checked button with the popup already showing means a different tab was tapped, since
		// tapping the same tab unchecks it. The old panel is dismissed, and onDismiss then shows
		// the panel at the new currentPosition.
		if (currentToggleButton.isChecked()) {
			if (!popupWindow.isShowing()) {
				showPopup(currentPosition);
			} else {
				closeChildView();
				popupWindow.setOnDismissListener(this);
				popupWindow.dismiss();
			}
		} else {
			// An unchecked button means the open tab was tapped again, so the popup is hidden and
			// its child's selection is cleared.
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
				closeChildView();
			}
		}
	}

	public int[] getNoShowPopPosition() {
		return noShowPopPositions;
	}

	public String getTabText(int position) {
		if (position < tabButtons.size()) {
			return tabButtons.get(position).getText() == null ? ""
					: tabButtons.get(position).getText().toString();
		}
		return "";
	}

	/**
	 * This listener is registered only while switching tabs; it removes itself after reopening, so
	 * a plain dismiss does not reopen the popup.
	 */
	@Override
	public void onDismiss() {
		showPopup(currentPosition);
		if (popupWindow != null) {
			popupWindow.setOnDismissListener(null);
		}

	}

	/**
	 * 隐藏弹出式菜单
	 */
	public boolean dismissPopup() {
		// Returns true only when a visible popup was closed, so a caller can tell whether a popup
		// was open.
		if (null != popupWindow && popupWindow.isShowing()) {
			popupWindow.dismiss();
			closeChildView();
			if (currentToggleButton != null) {
				currentToggleButton.setChecked(false);
			}
			return true;
		}
		return false;
	}

	public void buildTabs(ArrayList<String> titleArr,
			ArrayList<View> viewArray, ArrayList<Integer> popupHeightArray,
			boolean hasSplit) {
		removeAllViews();
		if (this.context == null) {
			return;
		}
		tabLayouts.clear();
		tabButtons.clear();
		LayoutInflater mInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// titleArr and popupHeightArray need at least as many entries as viewArray, or get(i)
		// throws an IndexOutOfBoundsException.
		this.titles = titleArr;
		for (int i = 0; i < viewArray.size(); i++) {
			RelativeLayout layout = new RelativeLayout(context);

			int popupHeight = popupHeightArray.get(i);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, popupHeight);
			// A view may have only one parent and addView throws if it already has one, so the
			// view is detached from any earlier parent first.
			ViewParent parent = viewArray.get(i).getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(viewArray.get(i));
			}
			layout.addView(viewArray.get(i), layoutParams);
			viewArray.get(i).setBackgroundResource(
					R.drawable.common_card_bottom_bg);
			viewArray.get(i).setTag(this);
			tabLayouts.add(layout);
			layout.setTag(initialIndex);
			// Inflated with attachToRoot false and added explicitly below, so the divider that
			// follows lands after it.
			View view = mInflater.inflate(R.layout.v_toggle_button, this, false);

			final ToggleButton toggleButton = (ToggleButton) view
					.findViewById(R.id.btn_toggle);
			if (bgColor != 0) {
				view.setBackgroundColor(bgColor);
				toggleButton.setBackgroundColor(bgColor);
			}
			if (textColor != 0) {
				toggleButton.setTextColor(textColor); // 设置字体颜色
			}
			if (textSize != 0) {
				toggleButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			}
			if (arrowResId != 0) {
				Resources res = getResources();
				Drawable drawable = res.getDrawable(arrowResId);
				drawable.setBounds(0, 0,
						DensityUtils.dip2px(context, 20),
						DensityUtils.dip2px(context, 15));
				toggleButton.setCompoundDrawables(null, null, drawable, null);
			}
			this.addView(view);
			if (hasSplit) {
				View lineView = new TextView(context);
				lineView.setBackgroundColor(getContext().getResources().getColor(R.color.divider_color));

				// Dividers go only between tabs, so n tabs get n - 1 dividers; the divider made on
				// the last pass is never added.
				if (i < viewArray.size() - 1) {

					LayoutParams parm = new LayoutParams(1, LayoutParams.MATCH_PARENT);// 此处LayoutParams必须依据父布局
					// These margins are in pixels, not dp.
					parm.setMargins(0, 30, 0, 30);
					this.addView(lineView, parm);
				}
			}
			tabButtons.add(toggleButton);
			// The tag holds the tab's index, which the click handler reads back as its position.
			toggleButton.setTag(i);
			toggleButton.setText(this.titles.get(i));
			toggleButton.setPadding(DensityUtils.dip2px(context, 10), 0, 0, 0);
			// Tapping the panel outside the caller's view closes the popup.
			layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dismissPopup();// 点击空白区域将弹出框关闭

				}
			});
			layout.setBackgroundColor(context.getResources().getColor(
					R.color.popup_main_background));
			// 设置tab的点击事件
			toggleButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ToggleButton tButton = (ToggleButton) v;
					// The listener receives the index of the tapped tab.
					if (onButtonClickListener != null && tButton.isChecked()) {
						onButtonClickListener.onButtonClick((Integer) tButton.getTag());
					}
					if (activity != null) {
						// While the soft keyboard is visible, a tap only hides the keyboard and
						// unchecks the tab; the popup is not touched.
						if (isKeyboardVisible()) {
							// 得到InputMethodManager的实例
							InputMethodManager imm = (InputMethodManager) context
									.getSystemService(
											Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(activity.getWindow()
									.getDecorView().getWindowToken(), 0);
							tButton.setChecked(false);
							return;
						}
					}

					int position = (Integer) tButton.getTag();

					// Tabs listed in noShowPopPositions open no popup. They call the jump
					// listener with the tapped tab's index, and uncheck themselves.
					for (int j = 0; noShowPopPositions != null
							&& j < noShowPopPositions.length; j++) {
						if (position == noShowPopPositions[j]) {
							if (onButtonJumpClickListener != null) {
								onButtonJumpClickListener
										.onButtonClick(position);
							}
							tButton.setChecked(false);
							return;
						}
					}

					// 取消上次点击的toggleButton的选中状态
					if (currentToggleButton != null
							&& currentToggleButton != tButton) {
						currentToggleButton.setChecked(false);
						if (popupWindow != null && popupWindow.isShowing()) {
							closeChildView();
						}
					}
					currentToggleButton = tButton;
					currentPosition = position;
					toggleTab(); // 根据currentPosition切换tab
				}
			});
		}
	}

	/**
	 * 设置popupwindow的隐藏位置
	 */
	public void setNoShowPopPosition(int[] noShowPopPosition) {
		this.noShowPopPositions = noShowPopPosition;
	}

	/**
	 * 设置选项卡标题数据，默认带分隔线
	 */
	public void setupTabs(ArrayList<String> titleArr,
			ArrayList<View> viewArray, ArrayList<Integer> popupHeightArray) {

		buildTabs(titleArr, viewArray, popupHeightArray, true);

	}

	public void setActivity(Activity mActivity) {

		this.activity = mActivity;
	}

	/**
	 * 设置选项卡trigger的箭头resId
	 */
	public void setExpandTabArr(int expandTabArr) {
		this.arrowResId = expandTabArr;
	}

	/**
	 * 设置选项卡的背景颜色
	 */
	public void setExpandTabBgColor(int expandTabBgColor) {
		this.bgColor = expandTabBgColor;
	}

	/**
	 * 设置选项卡的字体颜色
	 */
	public void setExpandTabTvColor(int expandTabTvColor) {
		this.textColor = expandTabTvColor;
	}

	/**
	 * 设置选项卡字体的大小
	 */
	public void setExpandTabTvSize(int expandTabTvSize) {
		this.textSize = expandTabTvSize;
	}

	public void setOnButtonClickListener(
			OnButtonClickListener onButtonClickListener) {

		this.onButtonClickListener = onButtonClickListener;
	}

	public void setOnButtonJumpClickListener(
			OnButtonClickListener onButtonJumpClickListener) {
		this.onButtonJumpClickListener = onButtonJumpClickListener;

	}

	public void setTabText(String tabText, int position) {

		// An index at or above the number of tabs is ignored.
		if (position < tabButtons.size()) {
			tabButtons.get(position).setText(tabText);
		}

	}

	public void setTabTextWithMaxLength(String tabText, int position, int len) {

		if (position < tabButtons.size()) {
			String txtResult = tabText;
			// For example, with len 5, "abcdefgh" becomes "abcde...".
			if (txtResult.length() > len) {
				txtResult = txtResult.substring(0, len) + "...";
			}
			tabButtons.get(position).setText(txtResult);
		}

	}

	public interface OnButtonClickListener {
		// 如果需要多个回调，可定义多个方法
		public void onButtonClick(int btnPosition);
	}

}
