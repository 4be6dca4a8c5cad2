/*
 * Pages horizontally through an adapter's views, each one a full pager width. Only positions
 * within mSideBuffer of the current one are kept as children, with child i at x = i × width and
 * the scroll measured from mBufferStart. Swipes and the auto-flow timer both end in snapToScreen,
 * which animates the Scroller through scrollStep. When that animation ends, setSelection makes the
 * page current, refill rebuilds the children around it, and the listener and indicator are told.
 * Adapter data changes rebuild every child. The indicator gets scroll offsets shifted to absolute
 * adapter positions.
 */
package cn.obnorel.base.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import cn.obnorel.base.ui.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal pager over an Adapter, one full-width page at a time, swiped or advanced by a
 * timer. Only the pages within the side buffer of the current one are kept as child views.
 */
public class ViewFlow extends AdapterView<Adapter> {
	/**
	 * Measured in pixels per second, the unit that computeCurrentVelocity(1000) gives below; a
	 * faster release moves one page whatever the position.
	 */
	private static final int SNAP_VELOCITY = 1000;
	private static final int INVALID_SCREEN = -1;

	private Adapter mAdapter;
	/**
	 * The number of pages kept on each side of the current one; getViewsCount also reports it as
	 * the dot count.
	 */
	private int mSideBuffer = 3;
	/** adapter position of the first child view */
	private int mBufferStart;
	private int mCurrentAdapterIndex;
	/**
	 * A child index, not an adapter position, for the page the running scroll will end on; it is
	 * INVALID_SCREEN when none is pending.
	 */
	private int mNextScreen = INVALID_SCREEN;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private int mMaximumVelocity;
	private float mLastMotionX;
	private boolean mDragging;
	private ViewSwitchListener mViewSwitchListener;
	private FlowIndicator mIndicator;
	private long timeSpan = 3000;
	private boolean autoFlow;

	private final DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Any data change recycles every child and asks the adapter for each page again.
			refill(true);
		}

		@Override
		public void onInvalidated() {
			refill(true);
		}
	};

	/** Moves one frame along the scroll; at its end the page scrolled to becomes current. */
	private final Runnable scrollStep = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), 0);
				// Reposts itself each frame until the Scroller is done.
				postOnAnimation(this);
			} else if (mNextScreen != INVALID_SCREEN) {
				// Adding the buffer start to the child index gives the adapter position. A snap
				// back to the same page only clears the pending screen.
				int position = mBufferStart + mNextScreen;
				mNextScreen = INVALID_SCREEN;
				if (position != mCurrentAdapterIndex)
					setSelection(position);
			}
		}
	};

	private final Runnable autoFlowRunnable = new Runnable() {
		@Override
		public void run() {
			// Advances only while a later page is built; at the last one it stays put but keeps
			// rescheduling.
			if (mCurrentAdapterIndex < mBufferStart + getChildCount() - 1)
				snapToScreen(mCurrentAdapterIndex - mBufferStart + 1);
			postDelayed(this, timeSpan);
		}
	};

	/**
	 * Told when another page has become the current one.
	 */
	public static interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	public ViewFlow(Context context) {
		super(context);
		init();
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewFlow);
		mSideBuffer = a.getInt(R.styleable.ViewFlow_sidebuffer, 3);
		a.recycle();
		init();
	}

	private void init() {
		mScroller = new Scroller(getContext());
		ViewConfiguration conf = ViewConfiguration.get(getContext());
		mTouchSlop = conf.getScaledTouchSlop();
		mMaximumVelocity = conf.getScaledMaximumFlingVelocity();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null)
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		mAdapter = adapter;
		if (mAdapter != null)
			mAdapter.registerDataSetObserver(mDataSetObserver);
		// A new adapter starts at its first page.
		mCurrentAdapterIndex = 0;
		refill(true);
	}

	@Override
	public View getSelectedView() {
		int i = mCurrentAdapterIndex - mBufferStart;
		// Returns null when there are no children.
		return i < getChildCount() ? getChildAt(i) : null;
	}

	@Override
	public int getSelectedItemPosition() {
		return mCurrentAdapterIndex;
	}

	@Override
	public void setSelection(int position) {
		// Stops any running snap so that its end cannot select another page afterwards.
		mScroller.forceFinished(true);
		mNextScreen = INVALID_SCREEN;
		mCurrentAdapterIndex = position;
		// refill(false) keeps the children that stay within the new buffer and builds only the
		// rest.
		refill(false);
		notifySwitched();
	}

	/** 缓存当前页两侧各几页；圆点指示器也以它为图片数量 */
	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
		// Rebuilds the buffer at the new size without discarding views still in range.
		refill(false);
	}

	public int getViewsCount() {
		return mSideBuffer;
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		mIndicator = flowIndicator;
		// The indicator must be non-null; it gets a back-reference so it can read the count and
		// width.
		mIndicator.setViewFlow(this);
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		mViewSwitchListener = listener;
	}

	/** 自动翻页的间隔（毫秒） */
	public void setTimeSpan(long timeSpan) {
		this.timeSpan = timeSpan;
	}

	public void startAutoFlowTimer() {
		autoFlow = true;
		// Removing first keeps repeated starts from stacking timers.
		removeCallbacks(autoFlowRunnable);
		postDelayed(autoFlowRunnable, timeSpan);
	}

	public void stopAutoFlowTimer() {
		autoFlow = false;
		removeCallbacks(autoFlowRunnable);
	}

	/**
	 * Keeps a child view for each adapter position within the side buffer of the current one,
	 * reusing the views already shown unless the data changed.
	 */
	private void refill(boolean dataChanged) {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		List<View> recycled = new ArrayList<View>();
		View[] kept = new View[0];
		int start = 0;
		if (count > 0) {
			// Keeps the current index in range after the adapter shrinks.
			mCurrentAdapterIndex = Math.max(0, Math.min(count - 1, mCurrentAdapterIndex));
			start = Math.max(0, mCurrentAdapterIndex - mSideBuffer);
			// Computed in long so that a huge side buffer cannot overflow an int. Example: count
			// 10, current 5 and side buffer 2 give start 3 and end 7, which is five kept slots.
			int end = (int) Math.min(count - 1L, (long) mCurrentAdapterIndex + mSideBuffer);
			kept = new View[end - start + 1];
		} else {
			mCurrentAdapterIndex = 0;
		}
		for (int i = 0; i < getChildCount(); i++) {
			// Maps old child i to its slot in the new range. With an old start of 2, child 0
			// (position 2) falls outside and is recycled, children 1 to 4 fill slots 0 to 3, and
			// slot 4 (position 7) is built.
			int k = mBufferStart + i - start;
			if (!dataChanged && k >= 0 && k < kept.length)
				kept[k] = getChildAt(i);
			else
				recycled.add(getChildAt(i));
		}
		// Removes the children without a layout pass per view; a single requestLayout follows
		// below.
		removeAllViewsInLayout();
		for (int k = 0; k < kept.length; k++) {
			View v = kept[k];
			if (v == null)
				v = mAdapter.getView(start + k, recycled.isEmpty() ? null : recycled.remove(0), this);
			LayoutParams lp = v.getLayoutParams();
			// Pages without layout params fill the pager.
			addViewInLayout(v, -1, lp != null ? lp : new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
		}
		mBufferStart = start;
		// During a snap the Scroller owns the position; otherwise the view jumps to the current
		// page at its new child index.
		if (mScroller.isFinished())
			scrollTo((mCurrentAdapterIndex - mBufferStart) * getWidth(), 0);
		requestLayout();
		invalidate();
	}

	private void notifySwitched() {
		View view = getSelectedView();
		if (mViewSwitchListener != null)
			mViewSwitchListener.onSwitched(view, mCurrentAdapterIndex);
		if (mIndicator != null)
			mIndicator.onSwitched(view, mCurrentAdapterIndex);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Every page is exactly as wide as the pager; the height is the tallest page unless it is
		// given exactly.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY)
			height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Page i sits at x = i × width, so scrolling by one width moves one page.
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		if (mScroller.isFinished())
			scrollTo((mCurrentAdapterIndex - mBufferStart) * width, 0);
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			// Shifts the offset by the buffer start so the indicator sees positions counted from
			// adapter item 0. For example, buffer start 3, width 1080 and scrollX 1080 reach it as
			// 4320.
			int offset = mBufferStart * getWidth();
			mIndicator.onScrolled(h + offset, v, oldh + offset, oldv);
		}
	}

	/** Scrolls to the child view at the given index; it becomes current when the scroll ends. */
	private void snapToScreen(int whichScreen) {
		// Clamped to the children that are built.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		mNextScreen = whichScreen;
		int delta = whichScreen * getWidth() - getScrollX();
		// About 2ms per pixel, capped at 600ms: a 200px move takes 400ms and a full 1080px page
		// takes 600ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.min(Math.abs(delta) * 2, 600));
		// Keeps only one chain of scrollStep running at a time.
		removeCallbacks(scrollStep);
		postOnAnimation(scrollStep);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN) {
			mLastMotionX = ev.getX();
			// A touch that lands during a snap is taken at once so the user can catch the page.
			mDragging = !mScroller.isFinished();
		} else if (action == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
			mDragging = true;
		}
		if (mDragging)
			onTouchEvent(ev);
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no pages, the gesture is refused.
		if (getChildCount() == 0)
			return false;
		if (mVelocityTracker == null)
			mVelocityTracker = VelocityTracker.obtain();
		mVelocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// A touch pauses auto-flow; it is re-armed on release if enabled.
			removeCallbacks(autoFlowRunnable);
			mScroller.forceFinished(true);
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			removeCallbacks(autoFlowRunnable);
			// A finger moving left gives a positive dx and scrolls toward later pages, clamped
			// between the first and last built page.
			int dx = (int) (mLastMotionX - x);
			mLastMotionX = x;
			int max = (getChildCount() - 1) * getWidth();
			scrollTo(Math.max(0, Math.min(max, getScrollX() + dx)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
			int velocity = (int) mVelocityTracker.getXVelocity();
			int current = mCurrentAdapterIndex - mBufferStart;
			// A positive velocity is a rightward fling and goes back one page. A slow release
			// picks the nearest page: for example, scrollX 1700 at width 1080 gives (1700 + 540) /
			// 1080 = 2.
			if (velocity > SNAP_VELOCITY)
				snapToScreen(current - 1);
			else if (velocity < -SNAP_VELOCITY)
				snapToScreen(current + 1);
			else if (getWidth() > 0)
				snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mDragging = false;
			// Re-arms auto-flow for a full interval after the finger lifts.
			if (autoFlow)
				postDelayed(autoFlowRunnable, timeSpan);
			break;
		}
		// Claims every event so the gesture stays with the pager.
		return true;
	}
}
