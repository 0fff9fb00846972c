/*
 * Draws a white bar that grows out from its centre as a pulled distance nears a threshold.
 * updatePullingValue stores the distance and redraws, and onDraw scales the half-width by
 * value/threshold, capped at 1.
 */
package at.cyvovio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bar that fills from the middle out as a pull nears its threshold.
 */
public class LaolaPullingIndicator extends View
{
	private final Paint paint = new Paint();
	private int threshold = 1;
	private int value = 0;

	public LaolaPullingIndicator(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		paint.setColor(Color.WHITE);
	}

	public void setThreshold(int threshold)
	{
		// Kept at 1 or more so onDraw never divides by zero.
		this.threshold = Math.max(1, threshold);
	}

	public void updatePullingValue(int overScrollAmount)
	{
		value = overScrollAmount;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// Example: width 400, threshold 200 and value 50 give half = 200*0.25 = 50, a bar from 150
		// to 250. Any value of 200 or more fills the full width.
		float half = getWidth() / 2f * Math.min(1f, (float) value / threshold);
		canvas.drawRect(getWidth() / 2f - half, 0, getWidth() / 2f + half, getHeight(), paint);
	}
}
