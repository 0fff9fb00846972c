package at.cyvovio.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

/**
 * Tile view that notifies a listener whenever it is invalidated or animated.
 *
 */
public class LaolaTileView extends FrameLayout
{
	/**
	 * There is at most one listener. setInvalidateListener replaces it, and null stops
	 * notifications.
	 */
	private LaolaTileViewInvalidateListener listener	= null;

	/**
	 * Invalidate Listener Interface.
	 */
	public interface LaolaTileViewInvalidateListener
	{
		void invalidateTileView(LaolaTileView view);
	}



	/**
	 * Constructor.
	 * 
	 * @param context The current application context.
	 */
	public LaolaTileView(Context context)
	{
		super(context);

	}

	/**
	 * Constructor used when inflating from XML.
	 * 
	 * @param context The current application context.
	 * @param attrs The attributes of the XML tag.
	 */
	public LaolaTileView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

	}

	/**
	 * Constructor used when inflating from XML.
	 * 
	 * @param context The current application context.
	 * @param attrs The attributes of the XML tag.
	 * @param defStyle
	 */
	public LaolaTileView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

	}
	
	// View calls invalidateTileView();
	
	@Override
	public void invalidate()
	{
		// Each invalidate variant calls super first and then notifies the listener. A listener
		// that invalidates this view again recurses.
		super.invalidate();
		if (listener != null)
			listener.invalidateTileView(this);
	}
	
	@Override
	public void invalidate(int l, int t, int r, int b)
	{
		super.invalidate(l, t, r, b);
		if (listener != null)
			listener.invalidateTileView(this);
	}
	
	@Override
	public void invalidate(Rect dirty)
	{
		super.invalidate(dirty);
		if (listener != null)
			listener.invalidateTileView(this);
	}
	
	@Override
	public ViewPropertyAnimator animate()
	{
		// Notifies when the animator is requested, before any animation runs, not on each frame.
		if (listener != null)
			listener.invalidateTileView(this);
		return super.animate();
	}
	
	@Override
	public ViewParent invalidateChildInParent(final int[] location, final Rect dirty)
	{
		// Runs when a child invalidates, so child redraws also notify, and one frame can cause
		// several calls.
		if (listener != null)
			listener.invalidateTileView(this);
		return super.invalidateChildInParent(location, dirty);
	}
	
	/**
	 * Registers an TileViewInvalidateListener instance.
	 * 
	 * @param listener
	 */
	public void setInvalidateListener(LaolaTileViewInvalidateListener listener)
	{
		this.listener = listener;
	}

}
