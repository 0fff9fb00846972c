/*
 * Drives the main activity through its drawer into web pages and the notifications list, then
 * checks what the page's WebViewClient does and what notification settings get stored. Before each
 * test, openMain launches to the main activity through AppRunner and runs it briefly. choose then
 * clicks a drawer row and runs the app again, so the chosen fragment's view exists before web(),
 * client() or list() search the view pager for it. Web tests call the client's callbacks directly
 * and read the outcome back from the Robolectric WebView shadow and from the next started
 * activity. Notification tests wait on the Parse installation's channel list, which changes
 * asynchronously, and read the app's system config data.
 */
package at.cyvovio.del;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ListView;

import at.cyvovio.del.activities.DELMainActivity;
import at.cyvovio.del.activities.DELVideoActivity;
import at.cyvovio.del.dao.DELNotificationsItem;
import at.cyvovio.del.fragments.DELBaseFragment;
import at.cyvovio.del.util.DELSettings;

import com.parse.ParseInstallation;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class WebAndNotificationsTest extends AppTest {

    AppRunner app;
    DELMainActivity main;

    @Before
    public void openMain() throws Exception {
        app = AppRunner.launchToMain();
        main = (DELMainActivity) app.current();
        // The extra run lets the work started at launch move on before any test touches the
        // drawer.
        app.run(500);
    }

    /**
     * Clicks drawer row `index` with no view and passes the position as the id, then runs the app
     * for 1000 so the fragment swap finishes before lookups.
     */
    void choose(int index) {
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        drawer.performItemClick(null, index, index);
        app.run(1000);
    }

    /**
     * Finds the WebView below the view pager, so it only works after a web entry has been chosen.
     */
    WebView web() {
        return (WebView) main.findViewById(R.id.main_viewpager).findViewById(R.id.webview);
    }

    WebViewClient client() {
        return shadowOf(web()).getWebViewClient();
    }

    /**
     * getNextStartedActivity consumes the intent it returns, so each call yields the next activity
     * started since the last call, or null if there is none.
     */
    Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void htmlPageInjectsVersionRewritesLinksAndStartsVideos() {
        // Drawer row 4 opens the info page; once it finishes, the client writes the version string
        // into the page's element with id version.
        choose(4);
        assertEquals("http://feeds.example/pages/info.html", shadowOf(web()).getLastLoadedUrl());
        client().onPageFinished(web(), "http://feeds.example/pages/info.html");
        assertEquals("document.getElementById('version').innerHTML ='Version: 1.6.1';", shadowOf(web()).getLastEvaluatedJavascript());

        // A normal link is handled by the client and reloaded with backbutton=no appended, while
        // the app's own scheme launches an intent to the store listing instead of loading.
        assertTrue(client().shouldOverrideUrlLoading(web(), "http://feeds.example/pages/news1.html"));
        assertEquals("http://feeds.example/pages/news1.html?backbutton=no", shadowOf(web()).getLastLoadedUrl());
        assertTrue(client().shouldOverrideUrlLoading(web(), "openlaola1atapp://start"));
        assertEquals("market://details?id=at.cyvovio", started().getDataString());

        // onPageStarted reloads an unmarked page with the marker; a page that already carries the
        // marker is not loaded again, so the last loaded url stays unchanged.
        client().onPageStarted(web(), "http://feeds.example/page/13", null);
        assertEquals("http://feeds.example/page/13?backbutton=no", shadowOf(web()).getLastLoadedUrl());
        client().onPageStarted(web(), "http://feeds.example/page/13?backbutton=no", null);
        assertEquals("loaded once", "http://feeds.example/page/13?backbutton=no", shadowOf(web()).getLastLoadedUrl());
        // The video query is percent-encoded, with %3D for = and %26 for &, yet it still yields
        // video id 7 and a livestream flag.
        client().onPageStarted(web(), "http://feeds.example/pages/video.html?videoid%3D7%26live%3D1", null);
        Intent video = started();
        assertEquals(DELVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(7, video.getIntExtra("video", 0));
        assertTrue(video.getBooleanExtra("is_livestream", false));
        // A direct mp4 address gives video -1 and passes the address on as video_mp4_url.
        client().onPageStarted(web(), "http://feeds.example/pages/video.html?video=http://feeds.example/pages/a.mp4", null);
        video = started();
        assertEquals(-1, video.getIntExtra("video", 0));
        assertEquals("http://feeds.example/pages/a.mp4", video.getStringExtra("video_mp4_url"));
    }

    @Test
    public void backGoesBackInThePageThenFailedLoadAndRefresh() {
        choose(4);
        // A marked url is left to the WebView itself. The two history entries then give the shadow
        // a page to go back to, so back calls goBack once instead of leaving, and the title stays
        // Info.
        assertFalse(client().shouldOverrideUrlLoading(web(), "http://feeds.example/pages/news1.html?backbutton=no"));
        shadowOf(web()).pushEntryToHistory("http://feeds.example/pages/info.html");
        shadowOf(web()).pushEntryToHistory("http://feeds.example/pages/news1.html?backbutton=no");
        app.back();
        assertEquals(1, shadowOf(web()).getGoBackInvocations());
        assertEquals("Info", main.getSupportActionBar().getTitle());

        // A host lookup error shows the no-network toast, and the reload menu item calls reload on
        // the WebView.
        client().onReceivedError(web(), WebViewClient.ERROR_HOST_LOOKUP, "offline", "http://feeds.example/pages/info.html");
        assertEquals(main.getString(R.string.no_network_connection_toast), ShadowToast.getTextOfLatestToast());
        shadowOf(main).clickMenuItem(R.id.action_reload);
        assertEquals(1, shadowOf(web()).getReloadInvocations());
    }

    @Test
    public void olderWebPageLoadsLinksInPlace() {
        // On drawer row 5 the version is injected the same way, but links are not overridden even
        // without the marker, so they load in the same WebView.
        choose(5);
        assertEquals("http://feeds.example/pages/imprint.html", shadowOf(web()).getLastLoadedUrl());
        client().onPageFinished(web(), "http://feeds.example/pages/imprint.html");
        assertEquals("document.getElementById('version').innerHTML ='Version: 1.6.1';", shadowOf(web()).getLastEvaluatedJavascript());
        assertFalse(client().shouldOverrideUrlLoading(web(), "http://feeds.example/pages/news1.html"));
    }

    List<?> channels() {
        return ParseInstallation.getCurrentInstallation().getList("channels");
    }

    ListView list() {
        return (ListView) main.findViewById(R.id.main_viewpager).findViewById(R.id.news_list);
    }

    @Test
    public void notificationsSubscribeNewsAndTeamChannels() {
        choose(6);
        // The list fills asynchronously, so the test waits for six rows. Row 1 holds the news
        // toggle, and row 3 holds the team stored at index 0.
        app.runUntil(() -> list().getAdapter().getCount() == 6);
        assertEquals("Eisbaeren Berlin", ((DELNotificationsItem) list().getAdapter().getItem(3)).getTeamName());

        // getChildAt maps child to position only because the list has not scrolled.
        CheckBox news = (CheckBox) list().getChildAt(1).findViewById(R.id.notifications_toggle);
        news.performClick();
        assertTrue(DELSettings.isNewsPushActive(main));
        app.runUntil(() -> channels() != null && channels().contains("NEWS"));

        // Tapping the team row opens its dialog; ticking goals must add channel GOAL_7 to the
        // installation.
        list().performItemClick(list().getChildAt(3), 3, 3);
        AlertDialog dialog = (AlertDialog) AppRunner.dialog();
        assertTrue(app.texts().contains("Eisbaeren Berlin"));
        ((CheckBox) dialog.findViewById(R.id.notification_goals)).performClick();
        app.runUntil(() -> channels().contains("GOAL_7"));
        dialog.dismiss();
        app.run(200);
        // After the dismiss, the row shows its check mark, and the stored item has goals on and
        // results off.
        assertEquals(View.VISIBLE, list().getChildAt(3).findViewById(R.id.check).getVisibility());
        DELNotificationsItem stored = ((DELApp) RuntimeEnvironment.getApplication()).getSystemConfigData().getNotificationItems().get(0);
        assertTrue(stored.getIsGoalsActive());
        assertFalse(stored.getIsResultActive());

        ((DELBaseFragment) ((android.support.v4.app.FragmentStatePagerAdapter) ((android.support.v4.view.ViewPager)
                main.findViewById(R.id.main_viewpager)).getAdapter()).getItem(0)).refresh();
        // The fragment refresh above parses the list again, and the stored goal flag must survive
        // that rewrite.
        app.run(1000);
        assertTrue("a second parse keeps the flags", ((DELApp) RuntimeEnvironment.getApplication()).getSystemConfigData().getNotificationItems().get(0).getIsGoalsActive());

        // The second round unticks goals and news; both channels must disappear and both stored
        // flags must turn false.
        list().performItemClick(list().getChildAt(3), 3, 3);
        ((CheckBox) AppRunner.dialog().findViewById(R.id.notification_goals)).performClick();
        news.performClick();
        app.runUntil(() -> !channels().contains("GOAL_7") && !channels().contains("NEWS"));
        assertFalse(((DELApp) RuntimeEnvironment.getApplication()).getSystemConfigData().getNotificationItems().get(0).getIsGoalsActive());
        assertFalse(DELSettings.isNewsPushActive(main));
    }

    @Test
    public void onlyNewTeamsAreInsertedWithFlagsOff() {
        DELApp context = (DELApp) RuntimeEnvironment.getApplication();
        // stored and again share id 7; fresh is a new id whose flags are built true.
        DELNotificationsItem stored = new DELNotificationsItem(7L, 7, "EBB", "Eisbaeren Berlin", false, false);
        DELNotificationsItem again = new DELNotificationsItem(7L, 7, "EBB", "Eisbaeren Berlin", false, false);
        DELNotificationsItem fresh = new DELNotificationsItem(8L, 8, "KEC", "Koelner Haie", true, true);
        context.getSystemConfigData().writeNotificationItems(List.of(stored));
        // updateNotification persists the goal flag before the second write, which must keep it
        // because id 7 already exists.
        stored.setIsGoalsActive(true);
        context.getSystemConfigData().updateNotification(stored);
        context.getSystemConfigData().writeNotificationItems(List.of(again, fresh));
        List<DELNotificationsItem> items = context.getSystemConfigData().getNotificationItems();
        assertEquals(2, items.size());
        assertTrue(items.get(0).getIsGoalsActive());
        assertFalse(items.get(1).getIsGoalsActive());
        // The new team comes in with both flags off whatever it was built with; assertSame against
        // Boolean.FALSE also fails on null, so the flag must be set.
        assertSame(Boolean.FALSE, items.get(1).getIsResultActive());
    }
}
