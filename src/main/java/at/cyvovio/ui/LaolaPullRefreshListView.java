package at.cyvovio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import at.cyvovio.common.R;

/**
 * A ListView that reports a pull down at its top to a LaolaPullToReloadListener: the distance
 * while pulling, the threshold once it is reached, and an abort when let go before it. Once a pull
 * has begun the list gets no tap, and after the threshold the rest of that gesture is ignored.
 */
public class LaolaPullRefreshListView extends ListView
{
	private LaolaPullToReloadListener listener = null;
	private int threshold = 0;
	private float downY = -1;
	private boolean pulling = false;
	private boolean reached = false;

	public LaolaPullRefreshListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		threshold = getResources().getDimensionPixelSize(R.dimen.pullreload_threshold);
	}

	public void setPullToReloadListener(LaolaPullToReloadListener listener)
	{
		this.listener = listener;
	}

	private boolean isAtTop()
	{
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		if (listener != null)
		{
			switch (ev.getActionMasked())
			{
				case MotionEvent.ACTION_DOWN:
					downY = isAtTop() ? ev.getY() : -1;
					reached = false;
					break;
				case MotionEvent.ACTION_MOVE:
					if (reached)
						return true;
					if (downY < 0 && isAtTop())
						downY = ev.getY();
					int amount = downY < 0 ? 0 : (int) (ev.getY() - downY);
					if (amount > 0)
					{
						if (!pulling)
						{
							MotionEvent cancel = MotionEvent.obtain(ev);
							cancel.setAction(MotionEvent.ACTION_CANCEL);
							super.dispatchTouchEvent(cancel);
							cancel.recycle();
						}
						pulling = true;
						if (amount >= threshold)
						{
							downY = -1;
							pulling = false;
							reached = true;
							listener.thresholdReached();
						}
						else
						{
							listener.isPulling(amount);
						}
						return true;
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (pulling)
						listener.pullingAborted();
					pulling = false;
					downY = -1;
					break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
