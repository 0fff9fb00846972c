/*
 * Draws a vertical match timeline with one row per minute, minute labels every fifth row at both
 * edges, a center line, short ticks, and full-width period and quarter separators. Game actions
 * are drawn as bitmap icons left or right of the center line. The row count in drawCanvas and the
 * height in onMeasure both come from type and hasOt, and lineheight sets both the row spacing and
 * each action's Y. setActions turns RawAction entries into ActionIcon objects with placeholder X
 * values, which the drawing pass resolves into pixel positions. A touch shows the message of the
 * first icon whose rectangle contains it as a toast.
 */
package at.cyvovio.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import at.cyvovio.util.Log;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Custom View subclass to paint Telegram views.
 * 
 * @see android.view.View
 */
public class LaolaTelegramView extends LaolaView
{
	
	/**
	 *  Defines the type of Telegram to display.
	 */
	public static enum TelegramType
	{
		TYPE_SOCCER,
		TYPE_ICEHOCKEY;
	}
	
	/**
	 * Extends soccer from 90 to 120 rows and hockey from 60 to 80. For soccer it also raises the
	 * minute clamp in setActions from 90 to 120.
	 */
	private boolean				hasOt 				= false;	// defines whether OT is played; false by default
	/**
	 * Pixel height of one minute row. The measured height, each row's Y and each action's Y
	 * (minute * lineheight) all derive from it.
	 */
	private float				lineheight 			= 30;		// default line height, multiplied by scale in init()
	private float				lineThickness 		= 1;		// line thickness
	private float				text_margin	 		= 5;		// text margin from left and right border
	private float				text_size		 	= 30;		// text size
	private float				line_margin	 		= 40;		// line margin
	private float				middle_line_width   = 30;		// middle line width
	private float				icon_dimension		= 17;		// icon dimension
		
	/**
	 * Selects the row count, which minutes get dashed red lines, and the spacing of the gray
	 * separators.
	 */
	private TelegramType		type = TelegramType.TYPE_SOCCER; // type of telegram, soccer by default
	
	private ArrayList<ActionIcon>	actionIcons			= null;		// action icons
	/**
	 * Caches drawables by resource id, so each action type is loaded from resources only once
	 * across setActions calls.
	 */
	private Hashtable<Integer, Drawable> drawables 		= null;		// drawables of resource ids 	
	
	/**
	 * Constructor.
	 * 
	 * @param context The current application context.
	 */
	public LaolaTelegramView(Context context)
    {
		super(context);
				
		// Only this constructor creates the collections; the XML constructors leave them null
		// until setActions builds them.
		actionIcons = new ArrayList<ActionIcon>();
		drawables   = new Hashtable<Integer, Drawable>();
    }

    /**
     * Constructor used when inflating from XML.
     * 
     * @param context The current application context.
     * @param attrs The attributes of the XML tag.
     */
	public LaolaTelegramView(Context context, AttributeSet attrs)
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
	public LaolaTelegramView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);        
    }

	/*
	 * (non-Javadoc)
	 * @see at.cyvovio.ui.LaolaView#drawCanvas(android.graphics.Canvas, at.cyvovio.ui.LaolaView.DrawDimensions)
	 */
	@Override
	protected void drawCanvas(Canvas canvas, DrawDimensions dim)
    {
		getPaint().setColor(Color.RED);
		getPaint().setStrokeWidth(getLineThickness());
		getPaint().setTextSize(getText_size());
		
		// Width of "120", the widest label, used as the label gutter. Lines span from
		// 2*text_margin+textsize to the same distance from the right. With text_margin 5 and a
		// width of 40, they run from x 50 to right-50.
		float textsize = getPaint().measureText("120");
		
		int lineCount = 90;
		
		// 0
		float lh = getLineheight()/2;
		canvas.drawLine(2*getText_margin()+textsize, lh, dim.right-(2*getText_margin()+textsize), lh, getPaint());

		// Soccer draws rows 0..90 or 0..120 and hockey 0..60 or 0..80. This matches the
		// 91/121/61/81 row heights in onMeasure.
		if(type.equals(TelegramType.TYPE_SOCCER))
		{
			if(!isHasOt())
			{
				lineCount = 90;
			}
			else
			{
				lineCount = 120;
			}
		}
		else
		{
			if(!isHasOt())
			{
				lineCount = 60;
			}
			else
			{
				lineCount = 80;
			}
		}
		
		getPaint().setColor(Color.WHITE);
		float value = 0 * getLineheight();
		
		getPaint().setColor(Color.WHITE);
		getPaint().setTextAlign(Align.LEFT);
		float d = getPaint().descent();
		// Offsetting the baseline by the descent places the label text on the row's middle line.
		canvas.drawText("0", getText_margin(), value+lh +d, getPaint());
		
		getPaint().setTextAlign(Align.RIGHT);
		canvas.drawText("0", dim.right-getText_margin(), value+lh +d, getPaint());
		
		// center line
		getPaint().setColor(Color.WHITE);
		getPaint().setStrokeWidth(2);
		// Runs from the middle of row 0 to the middle of the last row, since
		// (lineCount+1)*lineheight - lh equals lineCount*lineheight + lh.
		canvas.drawLine(dim.width_half, lh, 
				dim.width_half, (lineCount+1)*getLineheight() - lh, getPaint());
		
		// The fresh Paint drops the stroke width of 2 and the text settings. Text size is restored
		// only in the label branch, and colors are set before each draw.
		this.setPaint(new Paint());
		for(int i = 1; i <= lineCount; ++i)
		{
			value = i * getLineheight();
			
			if(i%5 == 0)
			{
				getPaint().setColor(Color.WHITE);
				getPaint().setTextAlign(Align.LEFT);
				getPaint().setTextSize(getText_size());
				
				float d2 = getPaint().descent();
				canvas.drawText(i +"", getText_margin(), value+lh +d2, getPaint());
				
				getPaint().setTextAlign(Align.RIGHT);
				canvas.drawText(i +"", dim.right-getText_margin(), value+lh +d2, getPaint());
			}
			
			// Period ends get a dashed red line: soccer 45, 90, 105, 120 and hockey 20, 40, 60,
			// 80. The path effect is cleared afterwards so later lines draw solid.
			if((type.equals(TelegramType.TYPE_SOCCER) && (i == 45 || i == 90 || i == 105 || i == 120)) ||
			   (type.equals(TelegramType.TYPE_ICEHOCKEY) && (i == 20 || i == 40 || i == 60 || i == 80)))
			{
				getPaint().setColor(Color.RED);
				getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
				getPaint().setPathEffect(new DashPathEffect(new float[] { 50, 50 }, 0));
				canvas.drawLine(2*getText_margin()+textsize,  value+lh, dim.right-(2*getText_margin()+textsize), value+lh, getPaint());
				
				getPaint().setColor(Color.WHITE);
				getPaint().setPathEffect(null);
			}
			else if((type.equals(TelegramType.TYPE_SOCCER) && (i%15 != 0)) ||
					(type.equals(TelegramType.TYPE_ICEHOCKEY) && (i%5 != 0)))
			{	
				getPaint().setColor(Color.WHITE);
				canvas.drawLine(dim.width_half  - getMiddle_line_width()/2, value+lh,
						  		dim.width_half  + getMiddle_line_width()/2, value+lh, getPaint());
			}
			else if((type.equals(TelegramType.TYPE_SOCCER) && (i%15 == 0)) ||
					(type.equals(TelegramType.TYPE_ICEHOCKEY) && (i%5 == 0)))
			{
				getPaint().setColor(Color.GRAY);
				canvas.drawLine(2*getText_margin()+textsize,  value+lh,
						  		dim.right - (2*getText_margin()+textsize), value+lh, getPaint());
				
				getPaint().setPathEffect(null);
			}
		}

		if (actionIcons != null)
		{		
			// Remembers the last placed icon, so icons at the same Y on the same side stack
			// outward instead of overlapping.
			int prev_x = 0;
			int prev_y = 0;
			boolean prev_isHome = true;

			for (ActionIcon icon : actionIcons)
			{
				// Home icons default left of center and away icons right of it. With right 480 and
				// size 34, home gets 240-68-20=152 and away 240+34+20=294.
				int posx_home = (int) dim.right / 2
						- icon.getSize() * 2 - 20;
				int posx_away = (int) dim.right / 2 + icon.getSize() + 20;

				// The -1 and -2 values are the placeholders from setActions. After the first draw
				// replaces them, later draws skip both branches and keep the X.
				if (icon.getPosX() == -1)
				{
					// home

					if ((icon.getPosY() == prev_y) && prev_isHome)
					{
						// same Y position as the previous home icon: place it next to that one
						icon.setPosX(prev_x - icon.getSize() - 10);
					}
					else
					{
						// otherwise, take default position
						icon.setPosX(posx_home);
					}

					prev_x = icon.getPosX();
					prev_y = icon.getPosY();
					prev_isHome = true;
				}
				else if (icon.getPosX() == -2)
				{
					// away

					if ((icon.getPosY() == prev_y) && !prev_isHome)
					{
						// same Y position as the previous away icon: place it next to that one
						icon.setPosX(prev_x + icon.getSize() + 10);
					}
					else
					{
						// otherwise, take default position
						icon.setPosX(posx_away);
					}

					prev_x = icon.getPosX();
					prev_y = icon.getPosY();
					prev_isHome = false;
				}
				
				if (icon.getDrawable() != null)
				{
					Drawable tmp = icon.getDrawable();
					// The drawable must be a BitmapDrawable or this cast throws. The matrix scales
					// it to a size x size bitmap, and this scaled copy is rebuilt on every draw.
					Bitmap bmp = ((BitmapDrawable) tmp).getBitmap();
					float scaleWidth = ((float) icon.getSize())
							/ (float) bmp.getWidth();
					float scaleHeight = ((float) icon.getSize())
							/ (float) bmp.getHeight();
					Matrix matrix = new Matrix();
					matrix.postScale(scaleWidth, scaleHeight);			
					bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
							bmp.getHeight(), matrix, false);

					getPaint().setColor(Color.WHITE);
					canvas.drawBitmap(bmp, icon.getPosX(), icon.getPosY(),
							getPaint());
				}
			}
		}
	}

	/**
	 * Initialization, load attributes, etc. 
	 * 
	 * @param inContext The current application context.
	 * @param inAttrs Attribute list if inflated from XML.
	 */
	@Override
	protected void init(Context inContext, AttributeSet inAttrs)
	{
		// Each default is multiplied by scale here. The setters for lineheight, lineThickness,
		// text_margin and icon_dimension scale their argument too, while setLine_margin,
		// setText_size and setMiddle_line_width store it unscaled.
		setDrawDebug(false);
		
		lineheight = lineheight*this.scale;
		lineThickness = lineThickness*this.scale;
		text_margin = text_margin*this.scale;
		text_size = text_size*this.scale;
		line_margin = line_margin*this.scale;
		middle_line_width = middle_line_width*this.scale;
		icon_dimension = icon_dimension*this.scale;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
		// Width is taken from the spec whatever its mode. Height is lineCount+1 rows, e.g. soccer
		// without OT at lineheight 60 gives 91*60=5460.
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		
		int width = widthSize;
		float height = 0;
		
		if(type == TelegramType.TYPE_SOCCER)
		{
			if(!hasOt)
			{
				height = 91*lineheight;
			}
			else
			{
				height = 121*lineheight;
			}
		}
		else
		{
			if(!hasOt)
			{
				height = 61*lineheight;
			}
			else
			{
				height = 81*lineheight;
			}
		}
		
		setMeasuredDimension(width, (int) height);        
    }
	
	/*
	 * (non-Javadoc)
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int X = (int)event.getX();
		int Y = (int)event.getY();
		
		// Only the first icon containing the point is handled; the loop breaks even when that icon
		// has no message. The event always goes on to the superclass, which supplies the return
		// value.
		if(actionIcons != null)
		{
			for(ActionIcon icon: actionIcons)
			{
				// The rectangle uses the current posX, which still holds -1 or -2 until drawCanvas
				// has resolved it.
				Rect rect = icon.getRectangle();
				if(rect.contains(X, Y))
				{
					if(icon.getMessage() != null)
					{
						Toast toast = Toast.makeText(this.getContext(), icon.getMessage(), Toast.LENGTH_SHORT);
						toast.show();
					}
					break;
				}
			}
		}
		
	    return super.onTouchEvent(event);
	}
	
	/*
	 *  Setters and getters.
	 */
	public void setActions(ArrayList<RawAction> rawActions)
	{		
		initOnce();
		// Replaces all previous icons but keeps the drawable cache.
		if (actionIcons != null)
			actionIcons.clear();
		else
			actionIcons = new ArrayList<ActionIcon>();
		
		if(drawables == null)
		{
			drawables   = new Hashtable<Integer, Drawable>();
		}

		for (RawAction rawAction : rawActions)
		{
			// Placeholder X, -1 for home and -2 for away, resolved to pixels in drawCanvas.
			int posX = -1;

			if (!rawAction.getIsHome())
			{
				posX = -2;
			}

			int minute = rawAction.getMinute();

			// Only soccer minutes are clamped. For example, minute 93 without OT becomes 90, which
			// keeps the icon inside the measured height.
			if (type == TelegramType.TYPE_SOCCER)
			{
				if (hasOt && (minute > 120))
				{
					minute = 120;
				}
				else if (!hasOt && (minute > 90))
				{
					minute = 90;
				}
			}

			// With lineheight 30 and icon_dimension 17, minute 10 gives posY 300 and an icon top
			// of 300-8.5, truncated to 291.
			int posY = (int) (minute * getLineheight());
			String message = rawAction.getMessage();
			int resId = rawAction.getResId();

			// An action with resId -1 is dropped entirely, including its message.
			if (resId != -1)
			{			
				if(!drawables.containsKey(resId))
				{
					drawables.put(resId, getResources().getDrawable(resId));
				}
				
				Drawable drawable = drawables.get(resId);			

				Log.d("TELEGRAMVIEW", "x: " + posX + ", y: " + posY
						+ ", message: " + message);

				ActionIcon icon = new ActionIcon(posX, (int)(posY - icon_dimension/2), (int)icon_dimension, drawable, message);
				actionIcons.add(icon);
			}
		}
			
		// Disables the drawing cache and invalidates so the view redraws with the new icons.
		setDrawingCacheEnabled(false);
		invalidate();
	}
		
	public boolean isHasOt() {
		return hasOt;
	}

	/**
	 * Neither this nor setType requests a new layout or redraw; the change shows on the next
	 * measure and draw.
	 */
	public void setHasOt(boolean hasOt) {
		this.hasOt = hasOt;
	}

	public float getLineheight() {
		return lineheight;
	}

	public void setLineheight(float lineheight) {
		this.lineheight = lineheight*scale;
	}

	public float getLineThickness() {
		return lineThickness;
	}

	public void setLineThickness(float lineThickness) {
		this.lineThickness = lineThickness*scale;
	}

	public float getText_margin() {
		return text_margin;
	}

	public void setText_margin(float text_margin) {
		this.text_margin = text_margin*scale;
	}
	
	public float getIcon_dimension() {
		return icon_dimension;
	}

	public void setIcon_dimension(float icon_dimension) {
		this.icon_dimension = icon_dimension*scale;
	}

	public float getLine_margin() {
		return line_margin;
	}

	public void setLine_margin(float line_margin) {
		this.line_margin = line_margin;
	}
	
	public float getText_size() {
		return text_size;
	}

	public void setText_size(float text_size) {
		this.text_size = text_size;
	}

	public float getMiddle_line_width() {
		return middle_line_width;
	}

	public void setMiddle_line_width(float middle_line_width) {
		this.middle_line_width = middle_line_width;
	}
	
	public TelegramType getType() {
		return type;
	}

	public void setType(TelegramType type) {
		this.type = type;
	}
	
	/**
	 * Action icon data.
	 */
	private class ActionIcon
	{
		/**
		 * Holds -1 or -2 until drawCanvas assigns a pixel position.
		 */
		private int 		posX;		// X position
		private int 		posY;		// Y position
		private int			size;		// width/height of icon
		private Drawable	drawable;	// drawable
		private String		message;	// optional message
		
		public ActionIcon(int posX, int posY, int size, Drawable drawable, String message)
		{
			this.posX = posX;
			this.posY = posY;
			
			final float scale = getContext().getResources().getDisplayMetrics().density;
			// Converts size by display density with rounding, e.g. 34 at density 2 gives 68.5,
			// stored as 68.
			this.size = (int) (size * scale + 0.5f);
			this.drawable = drawable;
			
			// Empty messages are stored as null so a touch on the icon shows no toast.
			if(message != null && !message.equals(""))
			{
				this.message = message;
			}
			else
			{
				this.message = null;
			}			
		}

		public int getPosX() {
			return posX;
		}

		public void setPosX(int posX) {
			this.posX = posX;
		}

		public int getPosY() {
			return posY;
		}

		public void setPosY(int posY) {
			this.posY = posY;
		}

		public int getSize() {
			return size;
		}	

		public Rect getRectangle()
		{
			return new Rect(posX, posY, posX + size, posY + size);
		}
		
		public Drawable getDrawable() {
			return drawable;
		}
		
		public String getMessage() {
			return message;
		}
	}
		
	/**
	 * Action data.
	 */
	public class RawAction
	{
		private int 		minute;
		private boolean 	home;
		private int			resId;
		private String		message;
		
		/**
		 * RawAction is a non-static inner class, so it is created through a view instance, as
		 * view.new RawAction(...). A resId of -1 means no icon.
		 */
		public RawAction(int minute, boolean home, int resId, String message)
		{
			this.minute = minute;
			this.home = home;
			this.resId = resId;
			this.message = message;
		}

		public int getMinute() {
			return minute;
		}

		public boolean getIsHome()
		{
			return home;
		}

		public int getResId() {
			return resId;
		}

		public String getMessage() {
			return message;
		}		
	}
}
