/*
 * Renders the library's tiled view group, tile view and telegram view in a plain Activity, then
 * checks measured sizes, pixels of drawn bitmaps and internal state read by reflection. group()
 * builds a LaolaTiledViewGroup from an attribute set (10px spacing, 100px rows, animation on) and
 * gives it a six-row, two-column tile layout holding nine ids. It then attaches the Tiles adapter
 * and sets the group as a 320 by 470 content view. draw() renders a view into a bitmap at its
 * scroll offset. Tests draw after each scroll or data change, sometimes several times, before
 * asking for tile views, because the group's views follow those draws. tile() sorts a pixel by its
 * dominant hue, so checks still hold under the debug darkening.
 */
package at.cyvovio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.cyvovio.common.R;
import at.cyvovio.ui.LaolaTileViewObject.TILE_STATE;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The library's views in a plain application, as the caller's layouts use them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetsTest {

    /**
     * Chosen by position % 3, so items 0, 3, 6 are red, 1, 4, 7 blue, and 2, 5, 8 green.
     */
    static final int[] COLORS = {Color.rgb(244, 67, 54), Color.rgb(33, 150, 243), Color.rgb(76, 175, 80)};

    /** Which tile colour a pixel shows (the group's debug layer darkens them all): 0 red, 1 blue, 2 green, -1 none. */
    static int tile(int pixel) {
        int r = Color.red(pixel), g = Color.green(pixel), b = Color.blue(pixel);
        // A small spread between channels means grey: spacing, background or nothing drawn. For
        // example (60,60,60) has spread 0 and gives -1, while (200,40,40) has spread 160.
        if (Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b)) < 40) {
            return -1;
        }
        // Otherwise the strongest channel wins: (200,40,40) gives 0 and (40,60,200) gives 1. A red
        // tie falls through to blue or green.
        return r > g && r > b ? 0 : b > g ? 1 : 2;
    }

    /** The caller's adapter: a coloured text tile per item. */
    static class Tiles extends LaolaTiledAdapter {
        /**
         * A test swaps the prefix to prove that visible views are bound again after a data change.
         */
        String prefix = "Tile ";
        /**
         * Counts getView calls that receive a view to reuse.
         */
        int recycled = 0;
        /**
         * 60 items repeat the nine-id layout seven times, the last time only partly filled.
         */
        int count = 60;

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public View getView(int position, int relWidth, int relHeight, View convertView, ViewGroup parent) {
            // The cast only holds if the group hands back views this adapter made.
            TextView view = (TextView) convertView;
            if (view == null) {
                view = new TextView(parent.getContext());
                view.setId(7);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                recycled++;
            }
            view.setText(prefix + position);
            view.setBackgroundColor(COLORS[position % 3]);
            return view;
        }
    }

    /**
     * JUnit creates a new instance per test, so each test gets its own activity.
     */
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifts by minus the scroll so the content at the current scroll lands at the bitmap
        // origin; at scrollY 700, bitmap row 0 shows content row 700.
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Writes a PNG under target/screens and creates the folders first; PNG is lossless, so the
     * quality of 100 has no effect.
     */
    static void save(Bitmap bitmap, String name) throws Exception {
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    LaolaTiledViewGroup group(Tiles tiles) {
        // With 320px and two columns split by 10px, each single tile is (320-10)/2 = 155 wide. A
        // row plus its spacing is 110, so one pass of the six rows is 660 tall.
        LaolaTiledViewGroup group = new LaolaTiledViewGroup(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.horizontalSpacing, "10px").addAttribute(R.attr.verticalSpacing, "10px")
                .addAttribute(R.attr.rowHeight, "100px").addAttribute(R.attr.animateOffset, "60px")
                .addAttribute(R.attr.animate, "true").addAttribute(R.attr.animateSpeed, "1.0").build());
        // two columns: a tile each, then one over both, six rows in all
        group.setTileIdArray(new int[][] {{0, 1}, {2, 2}, {3, 4}, {5, 5}, {6, 7}, {8, 8}});
        group.setAdapter(tiles);
        activity.setContentView(group, new ViewGroup.LayoutParams(320, 470));
        // Idling the looper runs layout and the first animation frames before the test draws.
        shadowOf(Looper.getMainLooper()).idle();
        return group;
    }

    @Test
    public void tiledGroupLaysOutRepeatsAnimatesScrollsAndRedraws() throws Exception {
        Tiles tiles = new Tiles();
        LaolaTiledViewGroup group = group(tiles);
        Bitmap entering = draw(group);
        // The 60px entry offset keeps the tiles below their slots at first, so the top-left point
        // is still empty.
        assertEquals("the tiles still come in from below", -1, tile(entering.getPixel(150, 30)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Bitmap shown = draw(group);
        save(shown, "LaolaTiledViewGroup");
        // After 200ms the tiles have settled. x 150 lies in column 0 (0 to 154), x 160 in the gap
        // (155 to 164) and x 315 in column 1. y 105 lies in the row gap (100 to 109), and y 205
        // lies in row 1 (110 to 209), where tile 2 spans both columns.
        assertEquals(0, tile(shown.getPixel(150, 30)));
        assertEquals(1, tile(shown.getPixel(315, 30)));
        assertEquals("the spacing between columns", -1, tile(shown.getPixel(160, 30)));
        assertEquals("the spacing between rows", -1, tile(shown.getPixel(150, 105)));
        assertEquals("the third tile spans both columns", 2, tile(shown.getPixel(315, 205)));
        assertEquals(155, group.getViewForPosition(0).getWidth());
        assertEquals(320, group.getViewForPosition(2).getWidth());
        assertEquals(100, group.getViewForPosition(2).getHeight());

        // At 700 the view shows 700 to 1170, so row 0 (0 to 99) is gone. Item 9, the first of the
        // second pass (660 to 759), is visible.
        group.scrollTo(0, 700);
        draw(group);
        draw(group);
        assertNull("scrolled out", group.getViewForPosition(0));
        assertEquals("Tile 9", ((TextView) group.getViewForPosition(9)).getText());
        assertTrue("views of tiles that left are reused", tiles.recycled > 0);

        tiles.prefix = "Kachel ";
        // After the notify and a draw, the visible tile for item 9 must carry the new prefix.
        tiles.notifyTileDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        draw(group);
        assertEquals("Kachel 9", ((TextView) group.getViewForPosition(9)).getText());

        long now = SystemClock.uptimeMillis();
        // A negative y velocity moves the content up, so after 100ms and computeScroll the offset
        // must grow past 700.
        group.onFling(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 400, 0),
                MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 100, 0), 0, -4000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        group.computeScroll();
        assertTrue(group.getScrollY() > 700);
    }

    @Test
    public void shortDataShowsEveryTileAndLongerDataGetsTheTilesBack() {
        Tiles tiles = new Tiles();
        // Nine items fill one pass, 660 tall, which fits in the 800 height set below, so item 8
        // must be laid out.
        tiles.count = 9;
        LaolaTiledViewGroup group = group(tiles);
        activity.setContentView(group, new ViewGroup.LayoutParams(320, 800));
        shadowOf(Looper.getMainLooper()).idle();
        draw(group);
        draw(group);
        draw(group);
        assertNotNull("content shorter than the view shows its last tile", group.getViewForPosition(8));

        tiles.count = 3;
        tiles.notifyTileDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        draw(group);
        tiles.count = 60;
        tiles.notifyTileDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        draw(group);
        // Shrinking to 3 and growing back to 60 must restore nine tile objects, as many as the
        // layout has ids.
        assertEquals(9, ((List<?>) ReflectionHelpers.getField(group, "tileObjects")).size());

        // the last repeat of the layout, with the row of items 57 and 58 on top
        group.scrollTo(0, 6 * 660 + 220);
        draw(group);
        draw(group);
        draw(group);
        assertEquals("Tile 57", ((TextView) group.getViewForPosition(57)).getText());
        View past = group.getViewForPosition(60);
        // Items 60 to 62 do not exist, so position 60 must be empty or hold an unbound reused
        // view.
        assertTrue("no item past the last is asked for", past == null || !"Tile 60".equals(((TextView) past).getText()));
    }

    @Test
    public void groupBelowAnotherViewStopsScrollingAtItsTop() {
        LaolaTiledViewGroup group = group(new Tiles());
        ((ViewGroup) group.getParent()).removeView(group);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(new View(activity), new LinearLayout.LayoutParams(320, 100));
        column.addView(group, new LinearLayout.LayoutParams(320, 370));
        activity.setContentView(column);
        shadowOf(Looper.getMainLooper()).idle();
        draw(group);
        // A -50 scroll at the top must not take scrollY below zero, even with the group sitting
        // 100px down.
        group.onScroll(null, null, 0, -50);
        assertEquals(0, group.getScrollY());
    }

    @Test
    public void tapReachesTheTilesView() {
        LaolaTiledViewGroup group = group(new Tiles());
        draw(group);
        final List<Integer> tapped = new ArrayList<>();
        group.setOnTileClickListener((view, index) -> tapped.add(index));
        long now = SystemClock.uptimeMillis();
        // The point (200,150) lies in row 1 (110 to 209), where tile 2 spans the full width, so
        // the listener gets index 2.
        group.onSingleTapUp(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 200, 150, 0));
        assertEquals(List.of(2), tapped);
    }

    @Test
    public void tileStateFollowsScrollingOutAndBack() {
        LaolaTiledViewGroup group = group(new Tiles());
        draw(group);
        // Finds, through reflection, the tile object showing view index 0, to follow its state.
        List<LaolaTileViewObject> objects = ReflectionHelpers.getField(group, "tileObjects");
        LaolaTileViewObject first = null;
        for (LaolaTileViewObject tile : objects) {
            if (tile.getViewIndex() == 0) {
                first = tile;
            }
        }
        assertEquals(TILE_STATE.STATE_ONSCREEN, first.getCurrentState());
        group.scrollTo(0, 700);
        draw(group);
        // Scrolling to 700 recycles that tile and drops its view; back at 0, two draws bring it on
        // screen with a view again.
        assertEquals(TILE_STATE.STATE_RECYCLED, first.getCurrentState());
        assertNull(first.getCurrentView());
        group.scrollTo(0, 0);
        draw(group);
        draw(group);
        assertEquals(TILE_STATE.STATE_ONSCREEN, first.getCurrentState());
        assertNotNull(first.getCurrentView());
    }

    @Test
    public void tileViewReportsEveryInvalidate() {
        LaolaTileView tile = new LaolaTileView(activity);
        TextView child = new TextView(activity);
        tile.addView(child);
        activity.setContentView(tile);
        shadowOf(Looper.getMainLooper()).idle();
        draw(tile);
        final List<LaolaTileView> told = new ArrayList<>();
        tile.setInvalidateListener(told::add);
        // The three invalidate overloads and animate() each notify the listener once, four calls
        // in all, every time with the tile itself.
        tile.invalidate();
        tile.invalidate(new android.graphics.Rect(0, 0, 10, 10));
        tile.invalidate(0, 0, 10, 10);
        tile.animate();
        assertEquals(4, told.size());
        assertTrue(told.stream().allMatch(view -> view == tile));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void telegramDrawsGamesAndToastsActions() throws Exception {
        LaolaTelegramView telegram = new LaolaTelegramView(activity);
        telegram.setType(LaolaTelegramView.TelegramType.TYPE_ICEHOCKEY);
        ArrayList<LaolaTelegramView.RawAction> actions = new ArrayList<>();
        // RawAction is an inner class, so it needs the telegram instance. The first argument is
        // the line, which is why the touch below uses 12 line heights.
        actions.add(telegram.new RawAction(12, true, at.cyvovio.del.R.drawable.liveicon, "Tor Berlin"));
        actions.add(telegram.new RawAction(47, false, at.cyvovio.del.R.drawable.check, "Strafe Köln"));
        telegram.setActions(actions);
        activity.setContentView(telegram);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60f, telegram.getLineheight(), 0f);
        // The view is 61 line heights tall, and setHasOt(true) raises this to 81.
        assertEquals(61 * (int) telegram.getLineheight(), telegram.getMeasuredHeight());
        Bitmap sixty = draw(telegram);
        save(sixty, "LaolaTelegramView");

        int y = (int) (12 * telegram.getLineheight());
        boolean found = false;
        // Walks across the left half at the action's line, one touch-down per x, until the home
        // action's toast appears.
        for (int x = 0; x < telegram.getWidth() / 2 && !found; x++) {
            telegram.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            found = "Tor Berlin".equals(ShadowToast.getTextOfLatestToast());
        }
        assertTrue("the home action left of the middle shows its toast", found);

        telegram.setHasOt(true);
        telegram.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(81 * (int) telegram.getLineheight(), telegram.getMeasuredHeight());
    }
}
