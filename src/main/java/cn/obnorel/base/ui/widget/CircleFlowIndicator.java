/*
 * Draws one dot for each unit of the count that the ViewFlow reports through getViewsCount. Each
 * dot gets an inactive ring or disc, and the active dot is drawn on top at the index worked out
 * from the scroll. ViewFlow pushes absolute scroll offsets through onScrolled and page changes
 * through onSwitched; both set currentScroll and redraw. Sizes, colours, styles and an optional
 * fade-out come from XML attributes.
 */
package cn.obnorel.base.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.obnorel.base.ui.activity.R;

/**
 * One dot per picture of a ViewFlow (its side buffer), the current one highlighted; pages past
 * the last picture wrap round to the first dot.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {
	/**
	 * These are the values of the activeType and inactiveType attributes; any value other than
	 * STYLE_FILL draws a stroke.
	 */
	private static final int STYLE_STROKE = 0;
	private static final int STYLE_FILL = 1;

	private float radius;
	private float activeRadius;
	private float circleSeparation;
	private boolean centered;
	private int fadeOutTime;
	private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewFlow viewFlow;
	private int currentScroll;

	private final Runnable fadeOut = new Runnable() {
		@Override
		public void run() {
			setVisibility(View.INVISIBLE);
		}
	};

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		// Defaults: radius 4dp, active radius equal to radius, and centres 4 radii apart. At
		// density 2 that gives 8px dots 32px apart.
		radius = a.getDimension(R.styleable.CircleFlowIndicator_radius, 4 * density);
		activeRadius = a.getDimension(R.styleable.CircleFlowIndicator_activeRadius, radius);
		circleSeparation = a.getDimension(R.styleable.CircleFlowIndicator_circleSeparation,
				4 * radius);
		centered = a.getBoolean(R.styleable.CircleFlowIndicator_centered, false);
		// The default of 0 means the indicator never hides itself.
		fadeOutTime = a.getInt(R.styleable.CircleFlowIndicator_fadeOut, 0);
		// Default colours are opaque white for the filled active dot and translucent white for the
		// outlined others.
		setPaint(mPaintActive, a.getColor(R.styleable.CircleFlowIndicator_activeColor, 0xFFFFFFFF),
				a.getInt(R.styleable.CircleFlowIndicator_activeType, STYLE_FILL));
		setPaint(mPaintInactive,
				a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0x44FFFFFF),
				a.getInt(R.styleable.CircleFlowIndicator_inactiveType, STYLE_STROKE));
		a.recycle();
	}

	private static void setPaint(Paint paint, int color, int type) {
		paint.setColor(color);
		paint.setStyle(type == STYLE_FILL ? Paint.Style.FILL : Paint.Style.STROKE);
	}

	@Override
	public void setViewFlow(ViewFlow viewFlow) {
		// Layout and drawing both depend on the view flow's count, so both are redone.
		this.viewFlow = viewFlow;
		requestLayout();
		invalidate();
	}

	private int count() {
		return viewFlow == null ? 0 : viewFlow.getViewsCount();
	}

	/** The highlighted dot: the page shown, counted round the pictures. */
	int getActiveIndex() {
		// Example: width 1080 and currentScroll 1700 give (1700 + 540) / 1080 = 2, so the next dot
		// lights once the scroll passes the half-page mark. With 3 dots, a scroll of 3400 gives 3
		// % 3 = 0 and wraps to the first dot.
		int width = viewFlow == null ? 0 : viewFlow.getWidth();
		int count = count();
		if (count == 0)
			return 0;
		// Before layout the width is 0, so the selected position is used instead of dividing by
		// zero.
		if (width == 0)
			return viewFlow.getSelectedItemPosition() % count;
		return (currentScroll + width / 2) / width % count;
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		// The view flow has already offset h so that it counts from adapter position 0.
		currentScroll = h;
		// Each scroll shows the indicator and restarts the hide timer, so it hides fadeOutTime ms
		// after the last scroll.
		if (fadeOutTime > 0) {
			setVisibility(View.VISIBLE);
			removeCallbacks(fadeOut);
			postDelayed(fadeOut, fadeOutTime);
		}
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		if (viewFlow != null)
			currentScroll = position * viewFlow.getWidth();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The dots are wrapped unless the width is exact: for example, 3 dots 32px apart plus 10px
		// padding on each side give 116px.
		int width = (int) (getPaddingLeft() + getPaddingRight() + count() * circleSeparation);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY)
			width = MeasureSpec.getSize(widthMeasureSpec);
		// Tall enough for the larger dot plus 1px, unless the height is exact.
		int height = (int) (2 * Math.max(radius, activeRadius) + getPaddingTop()
				+ getPaddingBottom() + 1);
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY)
			height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = count();
		float left = getPaddingLeft() + circleSeparation / 2;
		if (centered)
			left += (getWidth() - getPaddingLeft() - getPaddingRight() - count * circleSeparation) / 2;
		float cy = getPaddingTop() + Math.max(radius, activeRadius);
		for (int i = 0; i < count; i++)
			canvas.drawCircle(left + i * circleSeparation, cy, radius, mPaintInactive);
		// The active dot is drawn last so it covers the ring beneath it.
		if (count > 0)
			canvas.drawCircle(left + getActiveIndex() * circleSeparation, cy, activeRadius,
					mPaintActive);
	}
}
