package at.cyvovio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of the library's drawn views: the display's scale, a shared paint, and drawCanvas with the
 * view's dimensions. init runs once, after the subclass's fields are set: before the first layout,
 * or earlier through initOnce.
 */
public abstract class LaolaView extends View
{
	public static class DrawDimensions
	{
		public float right;
		public float width_half;
	}

	protected float scale;
	private Paint paint = new Paint();
	private boolean drawDebug = false;
	private boolean initialized = false;
	private AttributeSet attrs;

	public LaolaView(Context context)
	{
		this(context, null);
	}

	public LaolaView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.attrs = attrs;
		scale = context.getResources().getDisplayMetrics().density;
	}

	public LaolaView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.attrs = attrs;
		scale = context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Hook for subclasses: reads attributes and scales dimensions.
	 */
	protected void init(Context context, AttributeSet attrs)
	{
	}

	/**
	 * Runs init the first time it is called; also for a subclass whose setters need the scaled
	 * dimensions before the view is on screen.
	 */
	protected void initOnce()
	{
		if (!initialized)
		{
			initialized = true;
			init(getContext(), attrs);
		}
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		initOnce();
	}

	protected abstract void drawCanvas(Canvas canvas, DrawDimensions dim);

	@Override
	protected void onDraw(Canvas canvas)
	{
		initOnce();
		DrawDimensions dim = new DrawDimensions();
		dim.right = getWidth();
		dim.width_half = dim.right / 2;
		drawCanvas(canvas, dim);
		if (drawDebug)
		{
			Paint debug = new Paint();
			debug.setStyle(Paint.Style.STROKE);
			debug.setColor(Color.GREEN);
			canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, debug);
			canvas.drawLine(dim.width_half, 0, dim.width_half, getHeight(), debug);
		}
	}

	public Paint getPaint()
	{
		return paint;
	}

	public void setPaint(Paint paint)
	{
		this.paint = paint;
	}

	public void setDrawDebug(boolean drawDebug)
	{
		this.drawDebug = drawDebug;
	}
}
