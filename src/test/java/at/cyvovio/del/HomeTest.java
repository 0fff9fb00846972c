/*
 * Robolectric tests of the home screen: each test that needs the UI calls openMain, which launches
 * the app to DELMainActivity through AppRunner and waits until the news list fills. list(),
 * adapter() and tap() all read the main field, so they only work after openMain. StandInServer is
 * shared static state: it logs every request, which tests count against a value read before the
 * action, and its changedFiles map overrides feed answers until restoreFeeds clears it. The last
 * test checks DELGameItem status parsing without any UI.
 */
package at.cyvovio.del;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import at.cyvovio.del.activities.DELMainActivity;
import at.cyvovio.del.activities.DELWebviewActivity;
import at.cyvovio.del.ad.LaolaAdContainer;
import at.cyvovio.del.ad.LaolaAdHTMLLoadedListener;
import at.cyvovio.del.ad.LaolaAdWebview;
import at.cyvovio.del.ad.LaolaFullscreenAdActivity;
import at.cyvovio.del.adapter.DELHomeAdapter;
import at.cyvovio.del.objects.DELGameItem;
import at.cyvovio.del.objects.DELNewsItem;
import at.cyvovio.del.util.DELSettings;
import at.cyvovio.del.views.DELListAdContainer;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.StandInServer;

public class HomeTest extends AppTest {

    /**
     * Both fields stay null until openMain runs, so a test that skips it fails on its first list()
     * call.
     */
    AppRunner app;
    DELMainActivity main;

    void openMain() throws Exception {
        app = AppRunner.launchToMain();
        main = (DELMainActivity) app.current();
        // The count comes from the wrapping HeaderViewListAdapter, so it includes header and
        // footer rows; more than 8 means the feeds have arrived.
        app.runUntil(() -> list().getAdapter().getCount() > 8);
    }

    @After
    public void restoreFeeds() {
        // changedFiles is static, so an override such as the failing news feed would otherwise
        // still apply in the next test.
        StandInServer.changedFiles.clear();
    }

    ListView list() {
        // The list is looked up inside the view pager, which holds the currently shown menu item's
        // page.
        return (ListView) main.findViewById(R.id.main_viewpager).findViewById(R.id.news_list);
    }

    DELHomeAdapter adapter() {
        // ListView wraps the adapter because header views exist; unwrapping gives positions
        // without the header offset, so adapter().getItem(1) is the adapter's second item, not the
        // second visible row.
        return (DELHomeAdapter) ((android.widget.HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter();
    }

    /** Taps a row of the list as the user does. */
    void tap(int row) {
        // Position and id are both the ListView position, which counts header views; callers add
        // getHeaderViewsCount() to reach adapter rows.
        list().performItemClick(null, row, row);
        app.run(500);
    }

    @Test
    public void homeShowsTeaserNewsGamesAndBanner() throws Exception {
        openMain();
        List<String> texts = app.texts();
        assertEquals("Eisbaeren gewinnen Auftaktspiel", texts.get(0));
        ImageView teaser = (ImageView) main.findViewById(R.id.header_image);
        int width = main.getResources().getDisplayMetrics().widthPixels;
        // The teaser bitmap is decoded off the main thread, so the test waits until a bitmap
        // exists and is scaled to the full screen width.
        app.runUntil(() -> teaser.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) teaser.getDrawable()).getBitmap().getWidth() == width);
        assertEquals(width, ((BitmapDrawable) teaser.getDrawable()).getBitmap().getWidth());
        // The height follows a 16:9 ratio with integer division; a width of 480 would expect 270.
        assertEquals(width * 9 / 16, ((BitmapDrawable) teaser.getDrawable()).getBitmap().getHeight());

        assertEquals("Trainerwechsel in Koeln", ((DELNewsItem) adapter().getItem(1)).getTitle());
        assertEquals("Mannheim siegt nach Penaltyschiessen", ((DELNewsItem) adapter().getItem(2)).getTitle());
        // Building row 6 straight from the adapter avoids list positions; this row is a game that
        // shows the home team code and the live icon.
        View live = adapter().getView(6, null, list());
        assertEquals("MAN", ((android.widget.TextView) live.findViewById(R.id.scores_hometxt)).getText());
        assertEquals(View.VISIBLE, live.findViewById(R.id.scores_live_icon).getVisibility());
        // The game row asks for its team icon, and the test waits until that request reaches the
        // server log.
        app.runUntil(() -> !StandInServer.requestsTo("feeds.example/icons/small/9.png").isEmpty());

        LaolaAdWebview banner = (LaolaAdWebview) ((android.view.ViewGroup) main.findViewById(R.id.adcontainer)).getChildAt(0);
        app.runUntil(() -> shadowOf(banner).getLastLoadedUrl() != null);
        // The digits after "/1" vary between loads, so the pattern accepts any run of them, and
        // any device type.
        assertTrue(shadowOf(banner).getLastLoadedUrl().matches(
                "http://austria1.adverserve.net/RealMedia/ads/adstream_sx.ads/android.del.org/del_home/1\\d+@Top\\?devicetype=.*"));
        // A page start for a URL other than the ad's own is treated as a click and opens the
        // fullscreen ad activity with that URL.
        shadowOf(banner).getWebViewClient().onPageStarted(banner, "http://feeds.example/pages/landing.html", null);
        app.run(200);
        assertTrue(app.current() instanceof LaolaFullscreenAdActivity);
        assertEquals("http://feeds.example/pages/landing.html", shadowOf((WebView) app.current().findViewById(R.id.ad_webview)).getLastLoadedUrl());
        app.current().findViewById(R.id.btn_cancel).performClick();
        app.run(200);
        assertTrue(app.current() instanceof DELMainActivity);

        // The banner is hidden first so that a change made by the HTML callback becomes visible in
        // the assertions.
        banner.setVisibility(View.GONE);
        // processAdHTML runs on its own thread, as a script bridge call would, and the test joins
        // it before checking the view.
        Thread bridge = new Thread(() -> new LaolaAdHTMLLoadedListener(banner).processAdHTML("<html><img src=\"ad.png\"></html>"));
        bridge.start();
        bridge.join();
        assertEquals("the script's thread leaves the view to the main thread", View.GONE, banner.getVisibility());
        // Only after the main looper runs does the posted change show the banner.
        app.run(100);
        assertEquals(View.VISIBLE, banner.getVisibility());
        String adUrl = shadowOf(banner).getLastLoadedUrl();
        shadowOf(banner).getWebViewClient().onPageStarted(banner, adUrl, null);
        // An error reported between page start and finish must leave the banner hidden even after
        // onPageFinished.
        shadowOf(banner).getWebViewClient().onReceivedError(banner, -2, "offline", adUrl);
        shadowOf(banner).getWebViewClient().onPageFinished(banner, adUrl);
        assertEquals("a failed ad stays hidden", View.GONE, banner.getVisibility());
        assertNull("no ad html, no click url", ((DELListAdContainer) main.findViewById(R.id.adcontainer)).getAdClickUrl());
        assertNull(new LaolaAdContainer(main).getAdPixelUrl());
    }

    @Test
    public void teaserOffRequestsNoImage() throws Exception {
        // The setting is stored before openMain so the home page reads it when it loads.
        DELSettings.setLoadTeasers(RuntimeEnvironment.getApplication(), false);
        // The request log keeps entries from earlier work, so the test compares against this count
        // instead of zero.
        int requests = StandInServer.requestsTo("feeds.example/images/news1.png").size();
        openMain();
        // The extra second gives a late image request time to show up in the log.
        app.run(1000);
        assertNull(((ImageView) main.findViewById(R.id.header_image)).getDrawable());
        assertEquals(requests, StandInServer.requestsTo("feeds.example/images/news1.png").size());
    }

    @Test
    public void rowsOpenArticlesMatchesAndSections() throws Exception {
        openMain();
        ((View) main.findViewById(R.id.header_title).getParent()).performClick();
        app.run(300);
        assertTrue(app.current() instanceof DELWebviewActivity);
        assertEquals("http://feeds.example/pages/news1.html", app.current().getIntent().getStringExtra("url"));
        // The tracking request's name is a fixed prefix plus the article title with spaces turned
        // into underscores.
        app.runUntil(() -> StandInServer.requestsTo("de.sitestat.com").stream()
                .anyMatch(r -> "del.app.android.Eisbaeren_gewinnen_Auftaktspiel".equals(r.params().get("name"))));
        app.back();
        app.run(300);

        int header = list().getHeaderViewsCount();
        // Adapter position 1 is the second news item, which opens its own page.
        tap(header + 1);
        assertEquals("http://feeds.example/pages/news2.html", app.current().getIntent().getStringExtra("url"));
        app.back();
        app.run(300);

        // Adapter position 6 is the game row checked above, and it opens the match page for game
        // 1002.
        tap(header + 6);
        assertEquals("http://feeds.example/pages/match.html?gameid=1002", app.current().getIntent().getStringExtra("url"));
        app.back();
        app.run(300);

        // Adapter position 7 is a section row; it switches the main screen to another menu item
        // instead of opening a page.
        tap(header + 7);
        assertEquals("Spielplan", main.getSupportActionBar().getTitle());
    }

    @Test
    public void sectionAndFooterRowsOpenTheirMenuItems() throws Exception {
        openMain();
        int header = list().getHeaderViewsCount();
        // Adapter position 0 is the News section row.
        tap(header);
        assertEquals("News", main.getSupportActionBar().getTitle());
        app.runUntil(() -> list().getAdapter().getCount() == 3);
        View newsRow = list().getAdapter().getView(1, null, list());
        ((DELNewsItem) list().getAdapter().getItem(1)).setTeaser(null);
        list().getAdapter().getView(1, newsRow, list());
        app.run(1000);
        assertNull("a recycled row without teaser shows no picture", ((ImageView) newsRow.findViewById(R.id.teaser)).getDrawable());
        tap(1);
        assertEquals("http://feeds.example/pages/news2.html", app.current().getIntent().getStringExtra("url"));
        app.back();
        app.run(300);

        // Back from a non-home item returns to Home, and the home list has to refill before the
        // footer can be tapped.
        main.onBackPressed();
        app.runUntil(() -> list().getAdapter().getCount() > 8);
        // The last list position is the footer row.
        tap(list().getCount() - 1);
        assertEquals("footer row", "Live-Ergebnisse", main.getSupportActionBar().getTitle());
        app.runUntil(() -> list().getAdapter().getCount() == 4);
        assertEquals(1002, ((DELGameItem) list().getAdapter().getItem(2)).getId());
        // Rows 1 to 3 are the game rows; none shows the live icon here, even though the home list
        // showed it for a game.
        for (int row = 1; row < 4; row++) {
            assertEquals("the scores list marks live games by their result", View.GONE,
                    list().getAdapter().getView(row, null, list()).findViewById(R.id.scores_live_icon).getVisibility());
        }
    }

    @Test
    public void twoQuickReloadsKeepTheTeaser() throws Exception {
        openMain();
        int loads = StandInServer.requestsTo("feeds.example/feeds/news.xml").size();
        shadowOf(main).clickMenuItem(R.id.action_reload);
        // Two reloads are queued before either feed answer is handled.
        shadowOf(main).clickMenuItem(R.id.action_reload);
        // both answers arrive before the main thread handles either
        long end = System.currentTimeMillis() + 5000;
        while (StandInServer.requestsTo("feeds.example/feeds/news.xml").size() < loads + 2 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // The pause lets both answers be posted before app.run handles them together; the teaser
        // and rows must survive that order.
        Thread.sleep(300);
        app.run(1000);
        assertEquals("Eisbaeren gewinnen Auftaktspiel", ((TextView) main.findViewById(R.id.header_title)).getText());
        assertEquals("Trainerwechsel in Koeln", ((DELNewsItem) adapter().getItem(1)).getTitle());
    }

    @Test
    public void failedFeedHidesProgressAndKeepsTheList() throws Exception {
        openMain();
        int rows = list().getAdapter().getCount();
        // A null entry makes the server fail the news feed on the next request.
        StandInServer.changedFiles.put("feeds.example/feeds/news.xml", null);
        shadowOf(main).clickMenuItem(R.id.action_reload);
        app.run(1500);
        assertEquals(rows, list().getAdapter().getCount());
        // The second child of the list's parent is the progress view, which must be hidden again
        // after the failure while the old rows stay.
        assertEquals(View.GONE, ((android.view.ViewGroup) list().getParent()).getChildAt(1).getVisibility());
    }

    @Test
    public void gameStatusMapsTheFeedTexts() {
        DELGameItem game = new DELGameItem();
        game.setStatus("SCHEDULED");
        assertEquals(DELGameItem.GameStatus.SCHEDULED, game.getStatus());
        game.setStatus("IN PROGRESS");
        assertEquals(DELGameItem.GameStatus.IN_PROGRESS, game.getStatus());
        game.setStatus("FINAL");
        assertEquals(DELGameItem.GameStatus.FINAL, game.getStatus());
        game.setStatus("POSTPONED");
        // A status text outside the three known ones gives null instead of an exception.
        assertNull(game.getStatus());
    }
}
