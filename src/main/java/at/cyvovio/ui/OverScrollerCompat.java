package at.cyvovio.ui;

import android.widget.OverScroller;

/**
 * The current velocity of a scroller, 0 when there is none.
 */
public class OverScrollerCompat
{
	public static float getCurrVelocity(OverScroller scroller)
	{
		return scroller != null ? scroller.getCurrVelocity() : 0;
	}
}
