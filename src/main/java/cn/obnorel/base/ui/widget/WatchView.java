package cn.obnorel.base.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The needle of the speed gauge: its image turned by the given degrees about the view's centre.
 */
public class WatchView extends ImageView {
	private float direction;

	public WatchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void updateDirection(float direction) {
		this.direction = direction;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Save and restore keep the rotation off later drawing on this canvas. Rotating before
		// super.onDraw turns only this image.
		canvas.save();
		canvas.rotate(direction, getWidth() / 2f, getHeight() / 2f);
		super.onDraw(canvas);
		canvas.restore();
	}
}
