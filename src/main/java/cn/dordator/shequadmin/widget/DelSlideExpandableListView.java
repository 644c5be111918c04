/*
 * An ExpandableListView that lets the user swipe a row left to reveal a strip of fixed width, and
 * keeps at most one row open. The view registers itself as its own touch listener, so onTouch sees
 * each event first and passes it to a GestureDetector. In the detector, onDown records which row
 * was pressed, and onScroll decides once per gesture whether the movement is horizontal and then
 * scrolls that row's ScrollLinerLayout. On UP or CANCEL, onTouch settles the row open or closed
 * and clears the per-gesture flags. While a row is sliding or open, onTouchEvent swallows events
 * so the list's own scrolling and clicks do not run.
 */
package cn.dordator.shequadmin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import cn.dordator.shequadmin.R;

public class DelSlideExpandableListView extends ExpandableListView implements
		GestureDetector.OnGestureListener, View.OnTouchListener {

	public GestureDetector gestureDetector;
	public String tag = "DelSlideListView";
	public float downX;
	/**
	 * Holds an index among the visible children rather than an adapter position, so it can be
	 * passed straight to getChildAt.
	 */
	public int downPosition;
	/**
	 * Read from a dimension in initView; it is both the fully open scroll offset and the basis of
	 * the half-width snap thresholds.
	 */
	public int deleteWidth = 0;
	public boolean isItemOpened = false;
	public ScrollLinerLayout currentScrollLinerLayout = null;
	public boolean isSlidingItem = false;
	public boolean hasCheckedDirection = false; // 已判断横竖滑

	public boolean wasPressedOnDown = false;
	public boolean isOtherItemTouched = false; // 点中的不是当前展开的父项
	/**
	 * Set when an open row is dismissed, so that onTouchEvent drops the next ACTION_UP once
	 * instead of turning it into a click.
	 */
	public boolean consumeNextUp = false;

	public DelSlideExpandableListView(Context context) {
		super(context);
		initView(context);
	}

	public DelSlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		gestureDetector = new GestureDetector(context, this);
		deleteWidth = (int) this.getResources().getDimension(
				R.dimen.delete_action_len);
		this.setOnTouchListener(this);
	}

	public void deleteItem() {
		Log.i(tag, "deleteItem");
		dismissItem(true);
	}

	public void closeItem() {
		dismissItem(false);
	}

	/**
	 * When deleted is true the row is reset to offset 0 at once, because it is being removed;
	 * otherwise it animates back to 0.
	 */
	public void dismissItem(boolean deleted) {
		downPosition = AdapterView.INVALID_POSITION;
		isItemOpened = false;

		if (currentScrollLinerLayout != null) {
			consumeNextUp = true;
			if (!deleted)
				currentScrollLinerLayout.scrollToSmoothly(0);
			else
				currentScrollLinerLayout.scrollTo(0, 0);
			currentScrollLinerLayout = null;

		}
		isSlidingItem = false;
	}

	public ScrollLinerLayout getCurrentScrollLinerLayout() {
		return currentScrollLinerLayout;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		downX = e.getX();
		// Subtracting the first visible position turns the adapter position into a child index; an
		// INVALID_POSITION result becomes negative, getChildAt then returns null, and no slide
		// starts.
		int mDownPosition = this.pointToPosition((int) e.getX(), (int) e.getY())
				- this.getFirstVisiblePosition();
		// With a row open, pressing a different row only sets isOtherItemTouched, which makes
		// onTouch close the open row on release; pressing the open row itself sets
		// wasPressedOnDown.
		if (isItemOpened) {
			if (mDownPosition != downPosition) {
				isOtherItemTouched = true;
				return true;
			}
			wasPressedOnDown = true;
		}
		downPosition = mDownPosition;
		isSlidingItem = false;
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		if (isSlidingItem) {
			// Leftward distance from the down point; an open row already sits at deleteWidth, so
			// that is added. With deleteWidth 200, an open row dragged 50 px right gives -50 + 200
			// = 150, and a value outside 0..deleteWidth leaves the row where it is.
			int totalMove = (int) (downX - e2.getX());
			if (isItemOpened)
				totalMove += deleteWidth;
			if (totalMove >= 0 && totalMove <= deleteWidth) {
				// Scrolls by the difference from the current offset, so the row ends with scrollX
				// equal to totalMove.
				currentScrollLinerLayout.scrollBy(totalMove - currentScrollLinerLayout.getScrollX(), 0);
			}
			return true;
		}

		// Only the first scroll event of a gesture chooses the direction; onTouch resets
		// hasCheckedDirection on UP or CANCEL.
		if (!hasCheckedDirection) {
			hasCheckedDirection = true;
			if (Math.abs(distanceX) > Math.abs(distanceY)) {
				View childView = this.getChildAt(downPosition);
				if (childView instanceof ScrollLinerLayout) {
					currentScrollLinerLayout = (ScrollLinerLayout) childView;
					isSlidingItem = true;

					int totalMove = (int) (downX - e2.getX());
					if (isItemOpened)
						totalMove += deleteWidth;
					if (totalMove >= 0 && totalMove <= deleteWidth)
						currentScrollLinerLayout.scrollBy((int) (e1.getX() - e2.getX()),
								0);
				}
			}
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			// The flags are copied before they are reset, so the decisions below still see this
			// gesture's values while the next gesture starts clean.
			boolean otherItemTouched = isOtherItemTouched, mIsItemPressed = wasPressedOnDown;
			hasCheckedDirection = false;
			wasPressedOnDown = false;
			isOtherItemTouched = false;
			if (otherItemTouched) {
				closeItem();
				return true;
			}
			int moveDis = (int) (downX - event.getX());
			// Releasing past half the width snaps the row open: with deleteWidth 200, a 120 px
			// drag to the left is at least 100, so the row opens.
			if (isSlidingItem && moveDis >= deleteWidth / 2) {
				currentScrollLinerLayout.scrollToSmoothly(deleteWidth);
				isItemOpened = true;
				isSlidingItem = false;
				return true;
			}
			// An open row stays open unless it is dragged right by more than half the width: an 80
			// px drag to the right gives -80, which is at least -100, so the row is kept open.
			if (isItemOpened && isSlidingItem && moveDis >= -deleteWidth
					/ 2) {
				currentScrollLinerLayout.scrollToSmoothly(deleteWidth);
				isItemOpened = true;
				isSlidingItem = false;
				return true;
			}
			// Both branches close the row; returning true consumes the release only when a row was
			// pressed or sliding, and otherwise the event also reaches the gesture detector.
			if (mIsItemPressed || isSlidingItem) {
				closeItem();

				return true;
			}
			closeItem();
		}
		if (isOtherItemTouched)
			return true;
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// Because onTouch runs first and returning true from it skips this method, this method
		// sees only the events that onTouch passed on.
		if (isSlidingItem || isItemOpened)
			return true;

		if (ev.getAction() == MotionEvent.ACTION_UP && consumeNextUp) {
			consumeNextUp = false;
			return true;
		}
		consumeNextUp = false;
		return super.onTouchEvent(ev);
	}

	public void setCurrentScrollLinerLayout(
			ScrollLinerLayout currentScrollLinerLayout) {
		this.currentScrollLinerLayout = currentScrollLinerLayout;
	}

}
