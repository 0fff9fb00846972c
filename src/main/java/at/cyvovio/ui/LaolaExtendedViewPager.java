/*
 * Lets a ViewPager's user swiping be switched off. While it is disabled, both touch hooks return
 * false without passing the event to the pager.
 */
package at.cyvovio.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be switched off; setCurrentItem still works then.
 */
public class LaolaExtendedViewPager extends ViewPager
{
	private boolean swipingEnabled = true;

	public LaolaExtendedViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void enableSwiping()
	{
		swipingEnabled = true;
	}

	public void disableSwiping()
	{
		swipingEnabled = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// The && short-circuits, so the pager's own touch handling is not run at all while swiping
		// is disabled.
		return swipingEnabled && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		return swipingEnabled && super.onTouchEvent(ev);
	}
}
