package at.cyvovio.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.widget.EdgeEffectCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.OverScroller;

import at.cyvovio.common.R;
import at.cyvovio.error.LaolaTiledViewGroupOutOfScreenException;
import at.cyvovio.ui.LaolaTileViewObject.TILE_STATE;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * subclass of android viewgroup used for the mosaik view as in the app
 */
public class LaolaTiledViewGroup extends ViewGroup implements GestureDetector.OnGestureListener,
        LaolaTiledAdapter.OnTileDataSetChangedListener {

    public static boolean DEBUG = true;

    public static boolean DRAWINGCACHE = false;

    private static final int DEFAULT_ROWHEIGHT = 100;

    /**
     * enum for scroll direction
     * 
     * 
     */
    public interface ScrollDirection {
        public final static int LEFT = 1;
        public final static int RIGHT = 2;
        public final static int TOP = 3;
        public final static int BOTTOM = 4;
    }

    protected class TileViewHolder {
        int top = -1;
    }

    /**
     * Pool of released tile views, keyed by id and reused as convertView. The map is synchronized,
     * but the lists inside it are plain ArrayLists.
     */
    private final Map<Integer, ArrayList<View>> unusedViews = Collections
            .synchronizedMap(new HashMap<Integer, ArrayList<View>>());

    private LaolaTiledAdapter adapter = null;

    // scroll direction of last/current scroll
    private int currDirection = 0;

    // HORIZONTAL SPACING XML PROPERTY
    private int horizontalSpacing = 1;

    // COMPUTED OVERALL LAYOUT HEIGHT
    private int layoutHeight = 0;

    // number of tileobjects added before current heighttest tile
    private int viewsBefore = 5;

    // number of tileobjects added after current heighttest tile
    private int viewsAfter = 10;

    private int overallHeight = 0;

    // HEIGHT PER TILE XML PROPERTY
    private int rowHeight = DEFAULT_ROWHEIGHT;

    private Comparator<LaolaTileViewObject> sortByTileTop = null;

    private OnTileClickListener listener = null;

    // COMPUTED TILE COUNT
    private int tileCount = 0;

    // TILE OBJECT LIST
    private List<LaolaTileViewObject> tileObjects = Collections.synchronizedList(new ArrayList<LaolaTileViewObject>());
    // every tile of the tile array and its height, kept while a shorter data set uses only some
    private List<LaolaTileViewObject> layoutTiles = null;
    private int layoutTilesHeight = 0;

    // TEMP: ARRAYLIST FOR ADDING IDS FROM TILE ARRAY, AND CHECKING IF ALREADY EXISTANT
    private ArrayList<Integer> usedIds = null;

    // VERTICAL SPACING XML PROPERTY
    private int verticalSpacing = 1;

    // VIEWS PER ROW XML PROPERTY
    private int viewsPerRow = 3;

    // VIEWGROUP WIDTH (DIFFERENT FROM VIEW WIDTH, BECAUSE PADDING IS REMOVED)
    private int width = 0;

    // ANIMATE VIEWGROUP XML PROPERTY
    private boolean animate = true;

    // ANIMATE OFFSET XML PROPERTY
    private int animateOffset = 300;

    // ANIMATE SPEED XML PROPERTY
    private float animateSpeed = 1.f;

    private OverScroller scroller = null;

    private GestureDetectorCompat detector = null;

    // EDGE GLOW EFFECTS
    private EdgeEffectCompat eEffectTop = null;
    private EdgeEffectCompat eEffectBottom = null;

    // HELPER VARIABLES
    private boolean eEffectTopActive = false;
    private boolean eEffectBottomActive = false;
    private boolean overScrollingTop = false;
    private boolean overScrollingBottom = false;

    // INDICATES IF HEIGHT OF GROUP IS SMALLER THAN SCREENHEIGHT
    private boolean shouldNotMove = false;

    // ANIMATION HANDLER
    private Handler mHandler;

    // ANIMATION TICKER
    private Runnable mTick;

    /**
     * instantiates viewgroup
     * 
     * @param context
     *            context of creation
     * @param attrs
     *            annotet attributes from xml
     */
    public LaolaTiledViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // CREATE ANIMATION TICKER
        if (animate) {

            // animate still holds its field default here, because the XML attributes are read
            // further down. So the handler and ticker are always created, and init() relies on
            // them through startAnimation().
            mHandler = new Handler();

            // CREATE TICK OBJECT
            mTick = new Runnable() {

                @Override
                public void run() {

                    // SET ANIMATING FLAG TO DEFAULT VALUE
                    boolean isAnimated = false;
                    // ITERATE TILES

                    for (LaolaTileViewObject obj : LaolaTiledViewGroup.this.tileObjects) {

                        // UPDATE ENTITY
                        obj.update(20.0f * animateSpeed);

                        // KEEP ANIMATING IF ANIMATING TILE IS NOT INVALID
                        if (obj.isAnimating() && obj.getCurrentState() != TILE_STATE.STATE_INVALID) {
                            isAnimated = true;
                        }
                    }

                    // INVALIDATE IF ANIMATING
                    if (isAnimated) {
                        Log.d("LaolaTiledViewGroup.java: " + this.getClass().getName(), "run: animated");
                        // Redraw only when at least one valid tile is still animating; tiles
                        // marked INVALID never keep the loop drawing.
                        postInvalidate();
                    }

                    // TICKING
                    if (animate) {
                        // The tick reposts itself every 20 ms while animate is true, even when no
                        // tile is moving. When animate is false the first tick still runs once and
                        // then stops.
                        mHandler.postDelayed(this, 20L);
                    }
                }
            };
        }

        // FETCH ATTRIBUTES
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.at_cyvovio_ui_LaolaTiledViewGroup);
        try {

            // INITIALIZE COMPONENT
            setVerticalScrollBarEnabled(true);
            setHorizontalScrollBarEnabled(false);
            setWillNotDraw(false);

            // FETCH XML-PROPERTIES
            horizontalSpacing = a.getDimensionPixelSize(R.styleable.at_cyvovio_ui_LaolaTiledViewGroup_horizontalSpacing,
                    10);
            verticalSpacing = a.getDimensionPixelSize(R.styleable.at_cyvovio_ui_LaolaTiledViewGroup_verticalSpacing, 10);
            rowHeight = a.getDimensionPixelSize(R.styleable.at_cyvovio_ui_LaolaTiledViewGroup_rowHeight,
                    DEFAULT_ROWHEIGHT);
            animate = a.getBoolean(R.styleable.at_cyvovio_ui_LaolaTiledViewGroup_animate, true);
            animateOffset = a.getDimensionPixelSize(R.styleable.at_cyvovio_ui_LaolaTiledViewGroup_animateOffset, 300);
            animateSpeed = a.getFloat(R.styleable.at_cyvovio_ui_LaolaTiledViewGroup_animateSpeed, 1.0f);

            setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);

        } finally {

            // RECYCLE ATTR ARRAY
            a.recycle();

            // INIT VIEWGROUP COMPONENTS
            init();
        }
    }

    public LaolaTiledViewGroup(Context context) {
        this(context, null, -1);
    }

    public LaolaTiledViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    private void init() {

        usedIds = new ArrayList<Integer>();

        detector = new GestureDetectorCompat(getContext(), this);
        scroller = new OverScroller(getContext());

        currentBounds = new Rect();
        currentScrollBounds = new Rect();

        eEffectTop = new EdgeEffectCompat(getContext());
        eEffectBottom = new EdgeEffectCompat(getContext());
        sortByTileTop = new Comparator<LaolaTileViewObject>() {

            @Override
            public int compare(LaolaTileViewObject lhs, LaolaTileViewObject rhs) {
                // Ascending by top, truncated to int. Tiles in the same row compare equal and keep
                // their relative order in the sort.
                return (int) lhs.getBounds().top - (int) rhs.getBounds().top;
            }
        };

        // getContext() must be an Activity; the cast below throws otherwise.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // START ANIMATION
        startAnimation();
    }

    /**
     * defines a tile click listener for clicks on tiles
     * 
     * @param listener
     *            listener interface class
     */
    public void setOnTileClickListener(OnTileClickListener listener) {
        this.listener = listener;
    }

    /**
     * recursivly invalidates a view and its corresponding parents
     * 
     * @param obj
     *            tile object
     * @param currentView
     *            view that gets invalidated
     * @param toInvalidate
     *            upper most view which gets invalidated
     * @param measure
     *            true if view needs remeasureing
     * @return true if currentView itself is the view to invalidate
     */
    private boolean _invalidateRec(LaolaTileViewObject obj, View currentView, View toInvalidate, boolean measure) {

        boolean _return = false;

        if (currentView.equals(toInvalidate)) {

            // GET ACTUAL BOUNDS
            RectF actual = obj.getActualBounds();

            // MEASURE CURRENT VIEW IF REQUESTED
            if (measure && obj != null && obj.getCurrentView() != null) {
                // Layout requests from tile views do not trigger a relayout here, so a changed
                // view is measured directly to its tile bounds with EXACTLY specs.
                obj.getCurrentView().measure(
                        MeasureSpec.makeMeasureSpec((int) obj.getBounds().width(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec((int) obj.getBounds().height(), MeasureSpec.EXACTLY));
                obj.getCurrentView().requestLayout();
            }

            // INVALIDATE VIEW
            postInvalidate((int) actual.left, (int) actual.top, (int) actual.right, (int) actual.bottom);
            _return = true;

        } else {

            if (currentView instanceof ViewGroup) {

                ViewGroup currentViewGroup = (ViewGroup) currentView;

                // Depth-first search through the tile's view tree; the child scan stops at the
                // first child that reports a direct match.
                for (int i = 0; i < currentViewGroup.getChildCount()
                        && !_invalidateRec(obj, currentViewGroup.getChildAt(i), toInvalidate, measure); i++)
                    ;
            }
        }

        return _return;
    }

    /**
     * after viewgroup resize, this method is called to calculate the absolute tile coordinates
     */
    private void calculateAbsoluteCoordinates() {

        // COMPUTE VIEW WIDTH FOR CURRENT LAYOUT
        int viewWidth = (width - horizontalSpacing * (viewsPerRow - 1)) / viewsPerRow;

        // TEMPORARY RECT
        RectF temp = new RectF();

        // Column example: width 300, horizontalSpacing 10, 3 per row give viewWidth (300 - 20) / 3
        // = 93. A tile at column 1 spanning 2 has left = padding + 93 + 10 = padding + 103 and
        // right = left + 186 + 10.
        for (int i = 0; i < tileObjects.size(); i++) {
            // Row example: rowHeight 100, verticalSpacing 10. A tile at row 2 spanning 1 has top =
            // padding + 200 + 20 = padding + 220 and bottom = top + 100.
            LaolaTileViewObject currTile = tileObjects.get(i);

            // COMPUTE LEFT (FOR TILE-WIDTH AND TILE-SPACING)
            temp.left = getPaddingLeft() + currTile.getRelXCoord() * viewWidth + currTile.getRelXCoord()
                    * horizontalSpacing;

            // COMPUTE RIGHT (FOR ALL CONTAINING TILE AND TILE-SPACING)
            temp.right = temp.left + currTile.getRelWidth() * viewWidth + (currTile.getRelWidth() - 1)
                    * horizontalSpacing;

            // COMPUTE TOP (FOR TILE-ROWHEIGHT AND TILE-SPACING)
            temp.top = getPaddingTop() + currTile.getRelYCoord() * rowHeight + currTile.getRelYCoord()
                    * verticalSpacing;

            // COMPUTE BOTTOM (FOR ALL CONTAINING TILE-HEIGHTS AND TILE-SPACING)
            temp.bottom = temp.top + currTile.getRelHeight() * rowHeight + (currTile.getRelHeight() - 1)
                    * verticalSpacing;

            // SET TILE BOUNDS IN RELATION TO TEMP RECT
            currTile.setBounds(new RectF(temp));
            Log.d("TestViewContainerGroup.java", "Absolute Coords: left: " + temp.left + " top: " + temp.top
                    + " right: " + temp.right + " bottom: " + temp.bottom);
        }
    }

    @Override
    protected int computeVerticalScrollRange() {

        return overallHeight;
    }

    @Override
    public void tileDataSetChanged() {
        if (adapter != null) {
            Log.d("LaolaTiledViewGroup.java", "tileDataSetChanged: count: " + adapter.getCount());
            // The own requestLayout is a no-op, so the superclass call is required to relayout
            // after the data changes.
            super.requestLayout();
            postInvalidate();
        }
    }

    @Override
    protected boolean drawChild(Canvas t, View child, long drawingTime) {

        // TILES ARE DRAWN IN ONDRAW, NOT AS CHILDREN
        return false;
    }

    private Rect currentBounds;
    private Rect currentScrollBounds;

    private int currentFirstIndex = 0;
    private int currentTileposition = 0;

    /**
     * checks all current views and determines if they should be recycled or reused
     * 
     * @param canvas
     * 
     * @return view that has the lowest top value
     */
    private LaolaTileViewObject checkTiles(Canvas canvas) {

        // SET DEFAULT RETURN VALUE
        LaolaTileViewObject toptile = null;

        // ONLY SIZE>0
        if (tileObjects.size() > 0) {

            // COMPUTE LAYOUT OFFSET AND LAYOUT MULTIPLIER RESULTING FROM CURRENT SCROLLPOSITION
            int offset = 0;
            int indexMultiplier = 0;

            // PREVENT DIV BY 0
            if (layoutHeight != 0) {
                // Position within the current repeat of the layout. Example: scrollY 2500 and
                // layoutHeight 1100 give indexMultiplier 2 and offset 300.
                offset = getScrollY() % layoutHeight;
                indexMultiplier = getScrollY() / layoutHeight;
            }

            // SET CURRENT TILE POSITION DEFAULT TO 0
            currentTileposition = 0;

            // ITERATE TILES TO CHECK WHICH TILE IS CLOSEST TO TOP (CAN START AT VIEW WITH INDEX > 0!)
            toptile = tileObjects.get(currentTileposition);
            // At scrollY 0 the first tile is the top tile. Otherwise it is the first tile, in
            // sorted order, whose bottom reaches the offset, and currentTileposition counts the
            // tiles skipped.
            if (getScrollY() != 0) {
                for (LaolaTileViewObject obj : tileObjects) {

                    // IF BOTTOM OF TILE IS GREATER THAN OFFSET -> OFFSET IS ONSCREEN -> FOUND CORRECT TILE
                    if (obj.getBounds().bottom >= offset) {
                        toptile = obj;
                        break;
                    }
                    currentTileposition++;
                }
            }
            if (toptile != null) {
                Log.d("LaolaTiledViewGroup.java: " + this.getClass().getName(), "findTileAtScroll: "
                        + toptile.getViewIndex() + " position: " + currentTileposition);
            }

            // COMPUTE START INDEX
            int offsetPositions_neg = -viewsBefore;
            int offsetPositions_pos = viewsAfter;

            // With shouldNotMove set, the window spans every tile from the top tile onward; the
            // wrap below folds indices past tileCount back to the start.
            if (overallHeight <= currentScrollBounds.bottom - currentScrollBounds.top || shouldNotMove) {
                offsetPositions_neg = 0;
                offsetPositions_pos = tileCount;
            } else if (tileCount < viewsBefore + viewsAfter) {
                // Layouts with fewer tiles than viewsBefore + viewsAfter use a third behind and
                // two thirds ahead, so the window fits inside one tileCount. Example: tileCount 9
                // gives -3 and +6.
                offsetPositions_neg = -(int) Math.floor(tileCount / 3);
                offsetPositions_pos = (int) Math.floor(tileCount * 2 / 3);
            }

            // The window runs from currentFirstIndex up to but not including currentTileposition +
            // offsetPositions_pos, and may start below 0 or end past tileCount.
            currentFirstIndex = currentTileposition + offsetPositions_neg;
            Log.d("LaolaTiledViewGroup.java: " + this.getClass().getName(), "findTileAtScroll: firstindex: "
                    + currentFirstIndex + " indexMultiplier: " + indexMultiplier);

            // RESET TILE STATES TO RECYLING
            for (LaolaTileViewObject obj : tileObjects) {
                // Every tile defaults to RECYCLED so that only tiles inside the window computed
                // below stay onscreen.
                obj.setRequestedState(TILE_STATE.STATE_RECYCLED);
            }

            // SET VIEW STATE FOR ALL VIEWS ONSCREEN AT ANY CAMERA-OFFSET
            for (int i = currentFirstIndex; i < currentTileposition + offsetPositions_pos; i++) {
                // Indices outside 0..tileCount-1 wrap by one tileCount only. A window reaching
                // further than one full layout before or after would make tileObjects.get fail.
                int index = i;

                // REPOSITION INDEX IF POINTING AT ELEMENT BEFORE OFFCAMERA
                if (index < 0) {
                    index += tileCount;

                } else if (index >= tileCount) {
                    index -= tileCount;
                }

                LaolaTileViewObject obj = tileObjects.get(index);
                obj.setRequestedState(TILE_STATE.STATE_ONSCREEN);

                // GET CURRENT TILE MULTIPLIER
                int oldMult = obj.getYMultiplier();

                // UPDATE TILE ACCORDING TO CURRENT STATE
                if (i < 0) {
                    // A tile reached through a negative index belongs to the previous repeat of
                    // the layout, and one past tileCount to the next. Its multiplier selects which
                    // copy of the layout it draws in.
                    obj.setYMultiplier(indexMultiplier - 1);
                } else if (i >= tileCount) {
                    obj.setYMultiplier(indexMultiplier + 1);
                } else {
                    obj.setYMultiplier(indexMultiplier);
                }

                // IF MULTIPLIER HAS CHANGED -> RE-RECYCLE TILE (VERY MPORTANT)
                if (oldMult != obj.getYMultiplier()) {
                    // A tile whose multiplier changed now stands for other adapter data.
                    // Requesting RECYCLED releases its view on this pass; on the next draw it is
                    // requested onscreen again and gets a fresh view for its new index.
                    obj.setRequestedState(TILE_STATE.STATE_RECYCLED);
                }
            }

            // ITERATE TILES MANAGING TILE-RECICLING
            for (LaolaTileViewObject obj : tileObjects) {

                // CALCULATE ACTUAL INDEX INCLUDING MULTIPLIER AND VIEW-COUNT
                int actualIndex = obj.getActualViewIndex(tileCount);
                // The state machine runs on every draw. Leaving ONSCREEN returns the view to the
                // pool. Entering ONSCREEN from UNINITIALIZED, INIT or RECYCLED fetches a view and
                // starts the entry animation. A failed fetch marks the tile INVALID.
                switch (obj.getCurrentState()) {
                case STATE_UNINITIALIZED:
                    if (obj.getRequestedState() == TILE_STATE.STATE_ONSCREEN) {
                        obj.setCurrentState(TILE_STATE.STATE_ONSCREEN);
                        try {
                            obj.setCurrentView(getAvailableView(obj, actualIndex));

                            obj.init(actualIndex);

                            if (animate) {
                                obj.initAnimation(animateOffset, currDirection);
                            }

                        } catch (LaolaTiledViewGroupOutOfScreenException e) {

                            obj.setCurrentState(TILE_STATE.STATE_INVALID);

                        }
                    } else {
                        obj.setCurrentState(TILE_STATE.STATE_RECYCLED);
                    }

                    break;

                case STATE_INIT:
                    if (obj.getRequestedState() == TILE_STATE.STATE_ONSCREEN) {
                        obj.setCurrentState(TILE_STATE.STATE_ONSCREEN);
                        try {
                            obj.setCurrentView(getAvailableView(obj, actualIndex));
                            obj.init(actualIndex);
                            if (animate) {
                                obj.initAnimation(animateOffset, currDirection);
                            }

                        } catch (LaolaTiledViewGroupOutOfScreenException e) {
                            obj.setCurrentState(TILE_STATE.STATE_INVALID);
                        }
                    } else {
                        obj.setCurrentState(TILE_STATE.STATE_RECYCLED);
                    }
                    break;

                case STATE_INVALID:
                    // An INVALID tile goes onscreen without fetching a view, so it keeps whatever
                    // view it last held.
                    if (obj.getRequestedState() == TILE_STATE.STATE_ONSCREEN) {
                        obj.setCurrentState(TILE_STATE.STATE_ONSCREEN);
                    } else {
                        obj.setCurrentState(TILE_STATE.STATE_RECYCLED);
                    }
                    break;

                case STATE_ONSCREEN:
                    if (obj.getRequestedState() == TILE_STATE.STATE_ONSCREEN) {
                        obj.setCurrentState(TILE_STATE.STATE_ONSCREEN);
                    } else {
                        obj.setCurrentState(TILE_STATE.STATE_RECYCLED);
                        // Only the ONSCREEN to RECYCLED step puts a view back in the pool; views
                        // of tiles in other states are not added.
                        putOnUnusedViewStack(obj.getCurrentView());
                        obj.recycle();
                        Log.d("LaolaTiledViewGroup.java: " + this.getClass().getName(),
                                "findTileAtScroll: gone offscreen index " + obj.getViewIndex());
                    }
                    break;

                case STATE_RECYCLED:
                    if (obj.getRequestedState() == TILE_STATE.STATE_ONSCREEN) {
                        obj.setCurrentState(TILE_STATE.STATE_ONSCREEN);
                        try {
                            obj.setCurrentView(getAvailableView(obj, actualIndex));
                            obj.init(actualIndex);
                            if (animate) {
                                obj.initAnimation(animateOffset, currDirection);
                            }
                        } catch (LaolaTiledViewGroupOutOfScreenException e) {
                            e.printStackTrace();

                            obj.setCurrentState(TILE_STATE.STATE_INVALID);
                        }

                        Log.d("LaolaTiledViewGroup.java: " + this.getClass().getName(),
                                "findTileAtScroll: gone onscreen index " + obj.getViewIndex());

                    } else {
                        obj.setCurrentState(TILE_STATE.STATE_RECYCLED);
                    }
                    break;
                }
            }
            // Tiles are re-sorted by top so the scan for the top tile on the next draw meets them
            // in top-to-bottom order.
            Collections.sort(tileObjects, sortByTileTop);

        }

        return toptile;
    }

    /**
     * fetches the corresponding view for a given tile
     * 
     * @param tile
     *            tileobject
     * @param viewIndex
     *            actual index of view within the adapter
     * @return view for tile at specific index
     * @throws LaolaTiledViewGroupOutOfScreenException
     *             thrown when viewindex is greater than maximum index
     */
    public View getAvailableView(LaolaTileViewObject tile, int viewIndex)
            throws LaolaTiledViewGroupOutOfScreenException {

        // IF ADAPTER COUNT IS SMALLER THAN VIEW-INDEX -> VIEW IS OUT OF ADAPTER RANGE
        if (adapter.getCount() <= viewIndex) {
            // The range check uses the actual index, repeats of the layout included. Any exception
            // from the adapter is caught below and yields a null view.
            throw new LaolaTiledViewGroupOutOfScreenException();
        }

        View convertView = null;
        View newView = null;

        // The pool is keyed by layout id, so a recycled view is offered only to tiles with the
        // same layout id as the view it came from.
        try {
            // IF THERE WAS A PREVIOUS VIEW FOR THIS TILE
            if (unusedViews.get(tile.getLayoutId()) != null && unusedViews.get(tile.getLayoutId()).size() > 0) {

                // FETCH FIRST ENTRY IN LIST
                convertView = unusedViews.get(tile.getLayoutId()).remove(0);
            }

            // ACQUIRE VIEW FROM ADAPTER
            newView = adapter.getView(viewIndex, tile.getRelWidth(), tile.getRelHeight(), convertView, this);

            // IF NO LAYOUTID WAS PROVIDED BY ADAPTER -> SET TILE LAYOUT ID TO ACQUIRED VIEW ID
            if (tile.getLayoutId() == NO_ID) {
                // A tile without a layout id adopts the id of its first view, which matches the
                // key putOnUnusedViewStack uses when the view is released.
                tile.setLayoutId(newView.getId());
            }
        } catch (Exception e) {
            // SET RETURN VALUE TO NULL
            newView = null;
        }

        // RETURN VIEW
        return newView;
    }

    public void invalidateView(View iv, boolean measure) {

        for (LaolaTileViewObject obj : tileObjects) {

            if (obj.getCurrentView() == null) {
                continue;
            }

            // FETCH CURRENT VIEW FROM CURRENT TILE
            View currentView = obj.getCurrentView();

            // IF CORRECT VIEW IS PRESENT -> PREVENT FURTHER ITERATION
            if (_invalidateRec(obj, currentView, iv, measure)) {
                break;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        Log.d("LaolaTiledViewGroup.java", "onDraw: START");
        try {

            // FIND TILE WITH LOWEST TOP VALUE
            LaolaTileViewObject toptile = checkTiles(canvas);

            // In content coordinates, whatever the group's own position in its parent.
            currentBounds = new Rect(0, getScrollY(), getWidth(), getHeight() + getScrollY());
            currentScrollBounds = new Rect(0, getScrollY(), getWidth(), getHeight() + getScrollY());

            // CLIP BOUNDS TO INDEX + CURRENT OFFSET + LAYOUT HEIGHT
            int top = currentBounds.top - layoutHeight;
            // Despite its name, centerX is the vertical middle of the visible area. currentBounds
            // becomes a band one layoutHeight tall centred on it; currentScrollBounds stays the
            // visible rect in content coordinates, which scrolling and flinging read.
            int centerX = currentBounds.top + currentBounds.height() / 2;
            currentBounds.top = centerX - layoutHeight / 2;
            currentBounds.bottom = currentBounds.top + layoutHeight;

            // no need to draw hidden elements

            int countRecycled = 0;
            int countOnscreen = 0;

            ArrayList<LaolaTileViewObject> onScreenTiles = new ArrayList<LaolaTileViewObject>();

            for (LaolaTileViewObject obj : tileObjects) {

                // handle onscreen tiles
                if (obj.getCurrentState() == TILE_STATE.STATE_ONSCREEN) {

                    // TILE IS ONSCREEN AT CURRENT SCROLLPOSITION
                    onScreenTiles.add(obj);

                    // ALLOWING DRAWING OF TILE (BOUNDS HAS BEEN SET IN CHECKTILES)
                    obj.draw(canvas, DRAWINGCACHE, getScrollX(), getScrollY());

                    countOnscreen++;
                } else if (obj.getCurrentState() == TILE_STATE.STATE_RECYCLED) {
                    countRecycled++;
                }

            }

            boolean needsInvalidate = false;
            // Only one edge glow is drawn per frame, bottom first. Redraws continue until it
            // finishes.
            if (!eEffectBottom.isFinished()) {
                eEffectBottom.draw(canvas);
                needsInvalidate = true;
            } else if (!eEffectTop.isFinished()) {
                eEffectTop.draw(canvas);
                needsInvalidate = true;
            }

            if (DEBUG) {

                // START DEBUG

                Paint pnt = new Paint();
                pnt.setColor(Color.RED);
                pnt.setTextSize(20);
                canvas.drawARGB(70, 0, 0, 0);

                if (toptile != null) {
                    canvas.drawText("CURRENT TILE ON TOP: " + toptile.getViewIndex(), 10, getScrollY() + 40, pnt);

                    canvas.drawText("CURRENT SCROLL: " + getScrollY() + " CURRENT HEIGHTEST TILE: "
                            + toptile.getBounds().top, 10, getScrollY() + 65, pnt);
                }

                canvas.drawText("CURRENT BOUNDS: " + canvas.getClipBounds().toShortString(), 10, getScrollY() + 90, pnt);

                canvas.drawText("ROW HEIGHT: " + rowHeight, 10, getScrollY() + 115, pnt);

                canvas.drawText("LAYOUT HEIGHT: " + layoutHeight, 10, getScrollY() + 140, pnt);

                canvas.drawText("NUM_ONSCREEN: " + countOnscreen + " NUM_RECYCLED: " + countRecycled, 10,
                        getScrollY() + 165, pnt);

                canvas.drawText("--------------------------------------------------------------------", 10,
                        getScrollY() + 190, pnt);

                int i = 0;
                Collections.sort(onScreenTiles, new Comparator<LaolaTileViewObject>() {

                    @Override
                    public int compare(LaolaTileViewObject lhs, LaolaTileViewObject rhs) {

                        return ((int) lhs.getBounds().top + layoutHeight * lhs.getYMultiplier())
                                - (((int) rhs.getBounds().top + layoutHeight * rhs.getYMultiplier()));
                    }
                });
                for (LaolaTileViewObject obj : onScreenTiles) {

                    if (toptile != null && obj.getViewIndex() == toptile.getViewIndex()) {
                        pnt.setColor(Color.GREEN);
                    } else {
                        pnt.setColor(Color.RED);
                    }

                    canvas.drawText("" + obj.getViewIndex(), i * 30 + 10, getScrollY() + 215, pnt);

                    canvas.drawText("(" + obj.getYMultiplier() + ")", i * 30 + 10, getScrollY() + 215 + 25, pnt);

                    i++;
                }
                pnt.setColor(Color.RED);

                canvas.drawText("--------------------------------------------------------------------", 10,
                        getScrollY() + 265, pnt);

                canvas.drawText("CURRENT_FIRST_INDEX: " + currentFirstIndex + " CURRENT_TILE_POSITION: "
                        + currentTileposition, 10, getScrollY() + 290, pnt);

                canvas.drawText("ADAPTER COUNT: " + adapter.getCount(), 10, getScrollY() + 315, pnt);

                // END DEBUG

            }

            Log.d("LaolaTiledViewGroup.java", "onDraw: END");

            if (needsInvalidate) {
                invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * returns the view that contains adapters position
     * 
     * @param position
     *            position in adapter object
     * @return view that contains data at position in adapter
     */
    public View getViewForPosition(int position) {

        View view = null;
        for (LaolaTileViewObject obj : tileObjects) {
            // Returns null when no tile currently maps to the position.
            if (obj.getActualViewIndex(tileCount) == position) {
                view = obj.getCurrentView();
                break;
            }
        }

        return view;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // Tiles dropped for a shorter data set come back once it grows again.
        if (adapter != null && layoutTiles != null && adapter.getCount() > tileObjects.size() && tileObjects.size() < layoutTiles.size()) {
            tileObjects = Collections.synchronizedList(new ArrayList<LaolaTileViewObject>(layoutTiles));
            tileCount = tileObjects.size();
            layoutHeight = layoutTilesHeight;
        }

        // No layout until an adapter with items and a tile array exist. tileCount starts at 0, so
        // setTileIdArray must run first.
        if (adapter == null || adapter.getCount() <= 0 || tileCount <= 0) {
            return;
        }

        Log.d("LaolaTiledViewGroup.java: " + this.getClass().getName(), "onLayout: COUNT: " + adapter.getCount());
        // CALCULATE ABSOLUTE PIXEEL BOUNDS
        calculateAbsoluteCoordinates();

        // WINDOWMANAGER FOR SCREENSIZE

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        int width = size.x;
        int height = size.y;

        // SET VIEWSBEFORE IF NEEDED
        if (layoutHeight > 0) {

            // RESET VIEWSBEFORE
            viewsBefore = 0;

            // INIT RECT THAT MATCH'S SCREEN'S SIZE
            RectF screen = new RectF(0, 0, width, height);

            // ITERATE TILES UNTIL ALL TILES ARE RESIDING IN BOUNDS OF SCREEN
            for (LaolaTileViewObject tile : tileObjects) {
                // Counts, for each tile below y 0, how many successive layoutHeight shifts keep it
                // on the screen rect. The total becomes viewsBefore, and viewsAfter is twice that.
                RectF tileBounds = new RectF(tile.getBounds());

                // INCREASE VIEWSBEFORE IF TILE IS ONSCREEN AND AFTER CURRENT VIEWRECT
                if (tileBounds.bottom > 0)
                    while (RectF.intersects(screen, tileBounds)) {
                        viewsBefore++;
                        tileBounds.top += layoutHeight;
                        tileBounds.bottom += layoutHeight;
                    }
            }

            // INCREASE VIEWSAFTER BY FACTOR 2
            viewsAfter = viewsBefore * 2;
        }

        // COMPUTE OVERALL HEIGHT FOR SCROLLABLE AREA

        // DEFAULT HEIGHT TO 0
        overallHeight = 0;

        // COMPUTE LAYOUT MULTIPLIER
        int multiplier = (int) Math.floor(adapter.getCount() / tileCount);
        // The division is integer, so floor has no effect. Example: 20 items and 7 tiles give
        // multiplier 2 and remaining_count 6.
        if (multiplier < 1) {
            multiplier = 1;
        }

        // INCREASE CURRENT OVERALL HEIGHT BY LAYOUTHEIGHT * LAYOUTMULTIPLIER
        overallHeight = layoutHeight * multiplier + verticalSpacing * multiplier;

        // COMPUTE REMAINING
        int remaining_count = adapter.getCount() % tileCount;

        // The extra height for the leftover items spans from the first tile's top to the lowest
        // bottom among the first remaining_count tiles, plus one verticalSpacing.
        float top = tileObjects.get(0).getBounds().top;
        float bottom = 0;
        for (int i = 0; i < remaining_count; i++) {
            if (i < tileObjects.size()) {
                RectF bounds = tileObjects.get(i).getBounds();
                if (bounds.bottom > bottom) {
                    bottom = bounds.bottom;
                }
            }
        }
        float remaining = verticalSpacing + bottom - top;

        if (remaining > 0) {

            // COMPUTE ACUTAL HEIGHT NEEDED TO FILL REMAINING ADAPTER ELEMENTS
            overallHeight += (int) remaining;
        }

        // RESET VIEWSTATE

        for (LaolaTileViewObject obj : tileObjects) {
            // Every tile returns to INIT so the next draw fetches views against the new bounds and
            // counts.
            obj.setCurrentState(TILE_STATE.STATE_INIT);
        }

        Log.d("TestViewContainerGroup.java", "onLayout: multiplier: " + multiplier);

        Log.d("TestViewContainerGroup.java", "onLayout: layout height: " + layoutHeight);

        Log.d("TestViewContainerGroup.java", "onLayout: remaining count: " + remaining_count);
        Log.d("TestViewContainerGroup.java", "onLayout: remaining: " + remaining);
        Log.d("TestViewContainerGroup.java", "onLayout: overall height: " + overallHeight);

        // With fewer adapter items than tiles, only the first items' worth of tiles with
        // non-negative top are kept. The height shrinks to the last kept tile's bottom and
        // scrolling stops. The new OverScroller drops any fling in progress.
        if (tileObjects.size() > adapter.getCount() && adapter.getCount() > 0) {
            tileCount = adapter.getCount();
            ArrayList<LaolaTileViewObject> tmpList = new ArrayList<LaolaTileViewObject>(tileCount);
            for (LaolaTileViewObject tmp : tileObjects) {
                if (tmp.getActualBounds().top >= 0) {
                    tmpList.add(tmp);
                }
                if (tmpList.size() == tileCount) {
                    break;
                }
            }
            tileObjects = tmpList;

            layoutHeight = (int) tileObjects.get(tileObjects.size() - 1).getBounds().bottom;
            overallHeight = layoutHeight;

            // A fresh scroller discards the old scroller's fling position.
            scroller = new OverScroller(getContext());

            shouldNotMove = true;
        } else if (adapter.getCount() == 0) {
            tileCount = 0;
            layoutHeight = 0;
            overallHeight = 0;
            tileObjects = new ArrayList<LaolaTileViewObject>();

            scroller = null;

            shouldNotMove = true;
        } else {

            tileCount = tileObjects.size();
            shouldNotMove = false;
        }

    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // GET SPECIFIED WIDTH
        width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();

        // width excludes horizontal padding; calculateAbsoluteCoordinates divides it into columns.
        Log.d("LaolaTiledViewGroup.java: " + this.getClass().getName(), "onMeasure: ");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * simple implementation for the onDown event
     */
    @Override
    public boolean onDown(MotionEvent e) {

        if (scroller != null) {
            scroller.forceFinished(true);
        }

        return true;
    }

    /**
     * simple implementation for onFling event
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        Log.d("LaolaTiledViewGroup.java: " + this.getClass().getName(), "onFling: ");

        // DETECT SCROLLING DIRECTION
        if (-velocityY < 0) {
            if (currDirection != ScrollDirection.BOTTOM) {
                currDirection = ScrollDirection.BOTTOM;
            }
        } else {
            if (currDirection != ScrollDirection.TOP) {
                currDirection = ScrollDirection.TOP;
            }
        }

        if (scroller != null) {

            // The fling range is 0 to overallHeight minus the visible height, so a fling can never
            // pass either end.
            if (currentScrollBounds.bottom < overallHeight || velocityY < 0) {

                // RUN FLING CALL
                scroller.fling(currentScrollBounds.left, currentScrollBounds.top, (int) -velocityX, (int) -velocityY, 0,
                        0, 0, overallHeight - currentScrollBounds.height());
            }
        }

        return true; // TRUE CONSUMES EVENT
    }

    /**
     * simple implementation of onScroll
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        Log.d("LaolaTiledViewGroup.java: " + this.getClass().getName(),
                "onScroll: overallHeight: " + overallHeight + ", scrollbounds height: "
                        + (currentScrollBounds.bottom - currentScrollBounds.top) + ", layoutHeight: " + layoutHeight);

        // CANCEL SCROLL ON TOP OR BOTTOM REACHED

        // DETECT SCROLLING DIRECTION
        if (distanceY < 0) {
            if (currDirection != ScrollDirection.BOTTOM) {
                currDirection = ScrollDirection.BOTTOM;
            }
            // Clamp so the top never goes above 0. Example: top 30 and distanceY -50 become -30.
            if (currentScrollBounds.top + distanceY < 0)
                distanceY = -currentScrollBounds.top;
        } else {
            if (currDirection != ScrollDirection.TOP) {
                currDirection = ScrollDirection.TOP;
            }
            // Clamp so the visible bottom stops at overallHeight.
            if (currentScrollBounds.bottom + distanceY > overallHeight)
                distanceY = overallHeight - currentScrollBounds.bottom;
        }

        // CHECK FOR NOT EXCEEDING VIEW BOUNDS
        if (scroller != null) {
            if (currentScrollBounds.bottom < overallHeight || distanceY < 0) {

                scrollBy(0, (int) distanceY);
            }
        }
        // Returning false leaves the gesture unconsumed; onTouchEvent still returns the detector's
        // result.
        return false; // RETURN TRUE WOULD CONSUME EVENT
    }

    @Override
    public void computeScroll() {
        if (scroller != null) {
            if (scroller.computeScrollOffset()) {
                // Only vertical scrolling exists, so X stays 0.
                int X = 0;
                int Y = scroller.getCurrY();

                // CANVAS WILL BE DRAWN AS CONSEQUENCE OF THIS CALL
                scrollTo(X, Y);
            }
        }
        super.computeScroll();
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        // COMPUTE TOUCH COORDINATES
        int x = (int) e.getX();
        // Touch y is shifted into content coordinates. x needs no shift because the group never
        // scrolls horizontally.
        int y = (int) e.getY() + getScrollY();

        // IF HANDLER SET, CHECK IF THE CURRENT TOUCH POINT IS WITHIN A TILE
        for (LaolaTileViewObject tile : tileObjects) {
            RectF bounds = tile.getActualBounds();
            Log.d("LaolaTiledViewGroup.java",
                    "onSingleTapUp: x: " + x + ", y: " + y + ", bounds: " + bounds.toShortString());
            // INVOKE EVENTHANDLER
            if (bounds.contains(x, y)) {
                // Only the first tile containing the point is reported, and only when a listener
                // is set.
                if (listener != null) {
                    listener.onTileClick(tile.getCurrentView(), tile.getActualViewIndex(tileCount));
                    break;
                }
            }

        }

        return true;
    }

    /**
     * implementation of take touch event and handle overscroll events
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean result = detector.onTouchEvent(event);

        int eventId = event.getAction();
        boolean needsInvalidate = false;
        switch (eventId) {
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            overScrollingBottom = false;
            overScrollingTop = false;

            if (eEffectBottomActive) {
                eEffectBottom.onRelease();
                eEffectBottomActive = false;
                needsInvalidate = true;
            } else if (eEffectTopActive) {
                eEffectTop.onRelease();
                eEffectTopActive = false;
                needsInvalidate = true;
            }

            break;
        case MotionEvent.ACTION_MOVE:
            // A glow is absorbed once per overscroll and released on ACTION_UP or ACTION_CANCEL;
            // the Active flags stop it being absorbed again on every move.
            if (overScrollingBottom && !eEffectBottomActive) {

                eEffectBottom.onAbsorb((int) OverScrollerCompat.getCurrVelocity(scroller));
                eEffectBottomActive = true;
                needsInvalidate = true;
            } else if (overScrollingTop && !eEffectTopActive) {
                eEffectTop.onAbsorb((int) OverScrollerCompat.getCurrVelocity(scroller));
                eEffectTopActive = true;
                needsInvalidate = true;
            }

            break;

        default:
            break;
        }

        if (needsInvalidate) {
            invalidate();
        }

        return result;
    }

    private void putOnUnusedViewStack(View v) {
        if (v != null) {
            // The pool key is the view's id. Views with NO_ID all share one list.
            if (unusedViews.get(v.getId()) == null) {
                unusedViews.put(v.getId(), new ArrayList<View>());
            }

            unusedViews.get(v.getId()).add(v);
        }
    }

    /**
     * Deliberately empty. Layout runs only through super.requestLayout from setAdapter,
     * tileDataSetChanged and setTileIdArray, so changes inside tile views never trigger a relayout
     * here.
     */
    @Override
    public void requestLayout() {
        // prevent call (not allowing call of requestlayout without data set changed)
    }

    /**
     * activates the animation handler
     */
    void startAnimation() {
        // Removing pending ticks first ensures there is never more than one ticker loop.
        mHandler.removeCallbacks(mTick);
        mHandler.post(mTick);
    }

    /**
     * sets the tile adapter
     * 
     * @param adapter
     *            adater that provides view for mosaic element
     */
    public void setAdapter(LaolaTiledAdapter adapter) {

        this.adapter = adapter;
        // adapter must be non-null; this group registers as its data-set listener.
        this.adapter.addOnTileDataSetChangedListener(this);
        super.requestLayout();
    }

    /**
     * sets an array that describes the mosaic element views
     * 
     * @param layout
     *            2-d array to describe colums and rows for box positions and sizes
     */
    public void setTileIdArray(int[][] layout) {

        // number of views in one row
        viewsPerRow = layout[0].length;

        // layout individual characteristics
        layoutHeight = 0;
        tileCount = 0;

        // Each row adds rowHeight + verticalSpacing to layoutHeight. Example: 3 rows of 100 with
        // spacing 10 give 330.
        for (int i = 0; i < layout.length; i++) {
            for (int j = 0; j < layout[i].length; j++) {

                // GET CURRENT TILE ID
                int id = layout[i][j];

                // IF ID HASN'T BEEN USED YET -> CREATE TILE FOR ID
                if (!usedIds.contains(id)) {

                    // usedIds and tileObjects are not cleared here, so ids already seen in an
                    // earlier call are skipped and their tiles kept.
                    usedIds.add(id);

                    // INIT TILE-OBJECT
                    int numRows = 1, numCols = 1, colCtr, rowCtr;
                    LaolaTileViewObject tile = new LaolaTileViewObject();

                    colCtr = j;

                    // RIGHT TILE HAS SAME ID? LETS RESIZE THE VIEW TO THE RIGHT! (Also: RIGHT CELL INSIDE LAYOUT)
                    while (layout[i].length > colCtr + 1 && id == layout[i][colCtr + 1]) {
                        // A tile first grows right along its top row, then down along its
                        // rightmost column. Example: {{1,1,2},{1,1,3},{4,5,6}} gives tile 1 two
                        // columns wide and two rows tall. Rows below must be at least as long as
                        // the column being checked.
                        colCtr++;
                        numCols++;
                    }
                    // LOWER TILE HAS SAME ID? LETS RESIZE THE VIEW BELOW! (Also: DOWN CELL INSIDE LAYOUT)
                    rowCtr = i;

                    while (layout.length > rowCtr + 1 && id == layout[rowCtr + 1][colCtr]) {
                        rowCtr++;
                        numRows++;
                    }

                    // SAVE CALCULATED TILEPARAMS
                    tile.setRelWidth(numCols);
                    tile.setRelHeight(numRows);
                    tile.setRelXCoord(j);
                    tile.setRelYCoord(i);

                    // ADD TO GLOBAL LIST
                    tileObjects.add(tile);

                    // INCREASE TILECOUNT
                    tileCount++;

                    // DEBUG
                    Log.d("VIEWGROUP", "Left: " + j + ", Top: " + i + ", Right: " + (numCols - 1 + j) + ", Bottom: "
                            + (numRows - 1 + i));
                }
            }

            // AFTER ALL COLUMNS -> INCREASE LAYOUT HEIGHT BY ONE ROW
            layoutHeight += rowHeight + verticalSpacing;

        }

        // CREATE- AND SET VIEWGROUP DEPENDEND CHARACTERISTICS
        for (int i = 0; i < tileObjects.size(); i++) {
            LaolaTileViewObject tile = tileObjects.get(i);

            // SET TILES LAYOUTHEIGHT
            tile.setLayoutHeight(layoutHeight);

            // SET TILES TILE COUNT
            tile.setNumTiles(tileCount);

            // SET TILES VIEW INDEX
            tile.setViewIndex(i);

            // INITIAL SET TILE STATE
            tile.setCurrentState(TILE_STATE.STATE_INIT);
        }
        Log.d("LaolaTiledViewGroup.java", "setTileIdArray: LAYOUT CREATED, height: " + layoutHeight);

        // Sorting by top puts tiles in the order the top-tile scan expects; view indexes were
        // assigned before sorting.
        Collections.sort(tileObjects, sortByTileTop);
        layoutTiles = new ArrayList<LaolaTileViewObject>(tileObjects);
        layoutTilesHeight = layoutHeight;

        // START FIRST LAYOUT
        super.requestLayout();
    }

    /**
     * pauses animation
     */
    void stopAnimation() {
        mHandler.removeCallbacks(mTick);
    }

    /**
     * onTileClickListener definition
     * 
     * 
     */
    public interface OnTileClickListener {

        /**
         * called when a tile is clicked
         * 
         * @param view
         *            view that has been clicked
         * @param index
         *            index of tile that was clicked
         */
        public void onTileClick(View view, int index);
    }

}
