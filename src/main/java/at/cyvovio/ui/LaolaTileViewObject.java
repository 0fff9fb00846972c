package at.cyvovio.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;

/**
 * One tile of a LaolaTiledViewGroup: its place in the layout's grid and in px, the repeat of the
 * layout it stands in (yMultiplier), its state, its view and its entry animation.
 */
public class LaolaTileViewObject
{
	public enum TILE_STATE { STATE_UNINITIALIZED, STATE_INIT, STATE_ONSCREEN, STATE_RECYCLED, STATE_INVALID }

	private RectF bounds = new RectF();
	private int relXCoord, relYCoord, relWidth, relHeight;
	private int viewIndex, yMultiplier, layoutHeight, numTiles;
	private TILE_STATE currentState = TILE_STATE.STATE_UNINITIALIZED;
	private TILE_STATE requestedState = TILE_STATE.STATE_UNINITIALIZED;
	private View currentView = null;
	private int layoutId = View.NO_ID;
	private float animationOffset = 0;

	/** The bounds in the repeat of the layout this tile stands in. */
	public RectF getActualBounds()
	{
		RectF actual = new RectF(bounds);
		actual.offset(0, yMultiplier * layoutHeight);
		return actual;
	}

	public int getActualViewIndex(int tileCount)
	{
		return viewIndex + yMultiplier * tileCount;
	}

	/** Lays the tile's view out at the tile's size. */
	public void init(int actualIndex)
	{
		if (currentView != null)
		{
			int width = (int) bounds.width();
			int height = (int) bounds.height();
			currentView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
			currentView.layout(0, 0, width, height);
		}
	}

	/** Starts the entry: the tile comes in from offsetPx below (scrolling down) or above. */
	public void initAnimation(int offsetPx, int direction)
	{
		animationOffset = direction == LaolaTiledViewGroup.ScrollDirection.TOP ? -offsetPx : offsetPx;
	}

	/** Moves the entry on by deltaMs, one px a ms. */
	public void update(float deltaMs)
	{
		if (animationOffset > 0)
			animationOffset = Math.max(0, animationOffset - deltaMs);
		else if (animationOffset < 0)
			animationOffset = Math.min(0, animationOffset + deltaMs);
	}

	public boolean isAnimating()
	{
		return animationOffset != 0;
	}

	public void recycle()
	{
		currentView = null;
		animationOffset = 0;
	}

	/** Draws the view at the tile's bounds, shifted by the running entry animation. */
	public void draw(Canvas canvas, boolean useDrawingCache, int scrollX, int scrollY)
	{
		if (currentView == null)
			return;
		RectF actual = getActualBounds();
		canvas.save();
		canvas.translate(actual.left, actual.top + animationOffset);
		Bitmap cache = null;
		if (useDrawingCache)
		{
			currentView.setDrawingCacheEnabled(true);
			cache = currentView.getDrawingCache();
		}
		if (cache != null)
			canvas.drawBitmap(cache, 0, 0, null);
		else
			currentView.draw(canvas);
		canvas.restore();
	}

	public RectF getBounds() { return bounds; }

	public void setBounds(RectF bounds) { this.bounds = bounds; }

	public int getRelXCoord() { return relXCoord; }

	public void setRelXCoord(int relXCoord) { this.relXCoord = relXCoord; }

	public int getRelYCoord() { return relYCoord; }

	public void setRelYCoord(int relYCoord) { this.relYCoord = relYCoord; }

	public int getRelWidth() { return relWidth; }

	public void setRelWidth(int relWidth) { this.relWidth = relWidth; }

	public int getRelHeight() { return relHeight; }

	public void setRelHeight(int relHeight) { this.relHeight = relHeight; }

	public int getViewIndex() { return viewIndex; }

	public void setViewIndex(int viewIndex) { this.viewIndex = viewIndex; }

	public int getYMultiplier() { return yMultiplier; }

	public void setYMultiplier(int yMultiplier) { this.yMultiplier = yMultiplier; }

	public void setLayoutHeight(int layoutHeight) { this.layoutHeight = layoutHeight; }

	public void setNumTiles(int numTiles) { this.numTiles = numTiles; }

	public TILE_STATE getCurrentState() { return currentState; }

	public void setCurrentState(TILE_STATE currentState) { this.currentState = currentState; }

	public TILE_STATE getRequestedState() { return requestedState; }

	public void setRequestedState(TILE_STATE requestedState) { this.requestedState = requestedState; }

	public View getCurrentView() { return currentView; }

	public void setCurrentView(View currentView) { this.currentView = currentView; }

	public int getLayoutId() { return layoutId; }

	public void setLayoutId(int layoutId) { this.layoutId = layoutId; }
}
