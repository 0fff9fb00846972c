/*
 * Robolectric tests of the main activity: navigation through the drawer, the view pager pages each
 * menu item gets, reload and pull-to-reload, back handling, the server clock offset, and the
 * settings and feedback screens. openMain runs before every test, launching through AppRunner and
 * letting one second pass so the home feeds load; choose() and the pager helpers all act on that
 * activity. StandInServer logs the requests that the tests count, and its static clock offset is
 * changed by one test and put back to zero by resetClock.
 */
package at.cyvovio.del;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import at.cyvovio.del.activities.DELMainActivity;
import at.cyvovio.del.util.DELSettings;
import at.cyvovio.ui.LaolaExtendedViewPager;
import at.cyvovio.ui.LaolaPullRefreshListView;
import at.cyvovio.ui.LaolaPullToReloadListener;
import at.cyvovio.util.LaolaDateParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.StandInServer;

public class MainScreenTest extends AppTest {

    AppRunner app;
    DELMainActivity main;

    @Before
    public void openMain() throws Exception {
        app = AppRunner.launchToMain();
        // The extra second lets the home page finish loading before a test starts acting on it.
        app.run(1000);
        main = (DELMainActivity) app.current();
    }

    @After
    public void resetClock() {
        // clockOffsetMs is static, so a shifted server clock would otherwise stay in place for
        // later tests.
        StandInServer.clockOffsetMs = 0;
    }

    void choose(int index) {
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        // The drawer child view is passed along with the index; one second then lets the new pages
        // and their feeds load.
        drawer.performItemClick(drawer.getChildAt(index), index, index);
        app.run(1000);
    }

    ViewPager pager() {
        return (ViewPager) main.findViewById(R.id.main_viewpager);
    }

    Fragment page(int position) {
        // The tests compare the instances returned by separate calls, so this helper also checks
        // whether the adapter reuses its fragments.
        return ((FragmentStatePagerAdapter) pager().getAdapter()).getItem(position);
    }

    String title() {
        return main.getSupportActionBar().getTitle().toString();
    }

    static boolean swipes(LaolaExtendedViewPager pager) {
        // A down event at (10, 10) is consumed only when paging is enabled, so the result tells
        // whether the user could swipe between pages.
        return pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    @Test
    public void drawerChoosesMenuItemsWithTheirPagesAndPixel() {
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            titles.add(((android.widget.TextView) drawer.getAdapter().getView(i, null, drawer)).getText().toString());
        }
        // choose() takes indices in this order: 1 is News, 3 Spielplan, 7 Einstellungen and 8
        // Feedback.
        assertEquals(List.of("Home", "News", "Live-Ergebnisse", "Spielplan", "Info", "Impressum", "Benachrichtigungen", "Einstellungen", "Feedback"), titles);

        choose(3);
        assertEquals("Spielplan", title());
        // The tracking request is sent asynchronously, so the test waits until the newest one
        // carries the schedule category.
        app.runUntil(() -> !StandInServer.requestsTo("de.sitestat.com/cyvovio/app-android-del/s").isEmpty()
                && "schedule".equals(last(StandInServer.requestsTo("de.sitestat.com/cyvovio/app-android-del/s")).params().get("category")));
        assertEquals("del.app.android", last(StandInServer.requestsTo("de.sitestat.com/cyvovio/app-android-del/s")).params().get("name"));
        // Spielplan has two pages, so the tab strip is shown and swiping is on.
        assertEquals(2, pager().getAdapter().getCount());
        assertEquals("SPIELPLAN", pager().getAdapter().getPageTitle(0));
        assertEquals("PLAYOFFS", pager().getAdapter().getPageTitle(1));
        assertEquals(View.VISIBLE, main.findViewById(R.id.pagertabstrip).getVisibility());
        assertTrue(swipes((LaolaExtendedViewPager) pager()));

        Fragment page = page(0);
        assertSame("the same live fragment every time", page, page(0));
        assertTrue(page.isAdded());
        int pixels = StandInServer.requestsTo("de.sitestat.com").size();
        // Choosing the item that is already shown must neither replace the page fragment nor send
        // another tracking request.
        choose(3);
        assertSame("choosing the shown item changes nothing", page, page(0));
        assertEquals(pixels, StandInServer.requestsTo("de.sitestat.com").size());

        choose(1);
        assertEquals("News", title());
        assertEquals(1, pager().getAdapter().getCount());
        assertNotSame(page, page(0));
        // Switching to News removes the old fragment, hides the tab strip and turns swiping off
        // for its single page.
        assertFalse(page.isAdded());
        assertEquals(View.GONE, main.findViewById(R.id.pagertabstrip).getVisibility());
        assertFalse(swipes((LaolaExtendedViewPager) pager()));
    }

    static StandInServer.Request last(List<StandInServer.Request> requests) {
        // Callers use this only after making sure the list is non-empty, because an empty list
        // would throw here.
        return requests.get(requests.size() - 1);
    }

    @Test
    public void reloadRequeuesThePagesFeeds() {
        int before = StandInServer.requestsTo("feeds.example/feeds/news.xml").size();
        shadowOf(main).clickMenuItem(R.id.action_reload);
        app.run(1000);
        // One reload must cause exactly one more request for the home news feed.
        assertEquals(before + 1, StandInServer.requestsTo("feeds.example/feeds/news.xml").size());
    }

    void drag(View list, int action, int y) {
        // Each event uses x 100 and the current uptime, with down time 0; only the action and the
        // y position change between calls.
        list.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 100, y, 0));
    }

    @Test
    public void pullShowsPullingThenLoadingThenDefaultBar() {
        View logo = main.getSupportActionBar().getCustomView();
        View list = pager().findViewById(R.id.news_list);
        int before = StandInServer.requestsTo("feeds.example/feeds/news.xml").size();

        // The gesture starts 10 pixels into the third visible row, so a plain tap at that point
        // would open an article.
        int article = ((ListView) list).getChildAt(2).getTop() + 10;
        drag(list, MotionEvent.ACTION_DOWN, article);
        // A 50 pixel pull swaps in the action bar view with the info bar, showing that a pull is
        // in progress.
        drag(list, MotionEvent.ACTION_MOVE, article + 50);
        assertNotSame(logo, main.getSupportActionBar().getCustomView());
        assertEquals(View.VISIBLE, main.getSupportActionBar().getCustomView().findViewById(R.id.ab_infobar).getVisibility());
        drag(list, MotionEvent.ACTION_UP, article + 50);
        // Releasing before the threshold restores the original logo view right away.
        assertSame("let go early", logo, main.getSupportActionBar().getCustomView());
        app.run(500);
        assertSame("a pull is no tap on the article under the finger", main, app.current());

        // The second gesture starts at the top and passes the threshold at 200; later moves and
        // the release must not cancel the reload it started.
        drag(list, MotionEvent.ACTION_DOWN, 10);
        drag(list, MotionEvent.ACTION_MOVE, 60);
        drag(list, MotionEvent.ACTION_MOVE, 200);
        drag(list, MotionEvent.ACTION_MOVE, 210);
        drag(list, MotionEvent.ACTION_MOVE, 230);
        drag(list, MotionEvent.ACTION_UP, 230);
        assertNotSame("the rest of the gesture is ignored", logo, main.getSupportActionBar().getCustomView());
        assertEquals(View.VISIBLE, main.getSupportActionBar().getCustomView().findViewById(R.id.ab_progressbar).getVisibility());
        // The logo view comes back once the reload finishes, and only one extra feed request may
        // have been made.
        app.runUntil(() -> main.getSupportActionBar().getCustomView() == logo);
        assertEquals(before + 1, StandInServer.requestsTo("feeds.example/feeds/news.xml").size());
    }

    @Test
    public void pullListTellsItsListener() {
        // A list built with null attributes still reports to its listener, so the pull logic can
        // be tested outside the activity.
        LaolaPullRefreshListView list = new LaolaPullRefreshListView(main, null);
        final List<String> calls = new ArrayList<>();
        list.setPullToReloadListener(new LaolaPullToReloadListener() {
            @Override
            public void isPulling(int overScrollAmount) {
                calls.add("pulling " + overScrollAmount);
            }

            @Override
            public void pullingAborted() {
                calls.add("aborted");
            }

            @Override
            public void thresholdReached() {
                calls.add("threshold");
            }
        });
        drag(list, MotionEvent.ACTION_DOWN, 0);
        drag(list, MotionEvent.ACTION_MOVE, 30);
        drag(list, MotionEvent.ACTION_UP, 30);
        drag(list, MotionEvent.ACTION_DOWN, 0);
        drag(list, MotionEvent.ACTION_MOVE, 130);
        drag(list, MotionEvent.ACTION_MOVE, 150);
        drag(list, MotionEvent.ACTION_UP, 150);
        // A 30 pixel pull reports its amount and then an abort on release; the second gesture
        // reports only the threshold, so moves past it and the release that follows produce no
        // more calls.
        assertEquals(List.of("pulling 30", "aborted", "threshold"), calls);
    }

    @Test
    public void backClosesTheOpenDrawer() {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(main.findViewById(R.id.left_drawer), false);
        // With the drawer open, back closes the drawer and the activity stays.
        main.onBackPressed();
        app.run(300);
        assertSame(main, app.current());
    }

    @Test
    public void backGoesHomeThenAsksThenCloses() {
        choose(1);
        // Back from another menu item goes to Home first.
        app.back();
        assertEquals("Home", title());
        app.back();
        // On Home, the first back only shows the close prompt as a toast.
        assertEquals(main.getString(R.string.close_app), ShadowToast.getTextOfLatestToast());
        assertSame(main, app.current());
        app.run(500);
        // A second back after that prompt closes the activity, which leaves no current activity.
        app.back();
        assertNull(app.current());
    }

    @Test
    public void logoOpensHome() {
        choose(1);
        // The action bar's custom view is the logo, and tapping it returns to Home.
        main.getSupportActionBar().getCustomView().performClick();
        app.run(500);
        assertEquals("Home", title());
    }

    @Test
    public void serverTimeFollowsTheServer() throws Exception {
        // The server clock is set one hour ahead, and the app is launched again so it reads the
        // server time under this offset.
        StandInServer.clockOffsetMs = 3600 * 1000;
        AppRunner again = AppRunner.launch();
        again.runUntil(() -> again.current() instanceof DELMainActivity);
        again.run(1000);
        long hourLater = ((DELApp) RuntimeEnvironment.getApplication()).getServerTimestamp() - LaolaDateParser.getDeviceTimestamp();
        // The message prints the measured difference if it falls outside the accepted range above
        // 9000 up to 10000.
        assertTrue(String.valueOf(hourLater), hourLater > 9000 && hourLater <= 10000);
    }

    @Test
    public void settingsShowVersionAndToggleTeasers() {
        choose(7);
        // The settings page shows the app version.
        assertTrue(app.texts().contains("Version 1.6.1"));
        boolean teasers = DELSettings.getLoadTeasers(main);
        ((CheckBox) pager().findViewById(R.id.notifications_toggle)).performClick();
        assertEquals(!teasers, DELSettings.getLoadTeasers(main));
    }

    @Test
    public void feedbackSendsMailWithDeviceLines() {
        choose(8);
        ((EditText) pager().findViewById(R.id.feedback_msg)).setText("Tolle App");
        pager().findViewById(R.id.feedback_send).performClick();
        // The started activity is a chooser; the mail intent itself is inside its EXTRA_INTENT.
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("feedback@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("App Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body is the device line, the Android version line, the app version with its version
        // code, a blank line, then the message.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).matches("Device: .*\nAndroid Version: Android .*\nAPP Version: 1.6.1 \\(VersionCode: 1\\)\n\nTolle App"));

        ((EditText) pager().findViewById(R.id.feedback_msg)).setText("");
        pager().findViewById(R.id.feedback_send).performClick();
        mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // With an empty message the body still ends in the blank line after the version line.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("(VersionCode: 1)\n\n"));
    }
}
