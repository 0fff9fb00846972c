package at.cyvovio.del;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches the app from its manifest against the stand-in server and prints what it
 * shows, with a screenshot of each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        AppRunner app = AppRunner.launch();
        print(app);
        Activity shown = app.current();
        for (int i = 0; i < 20 && app.current() != null; i++) {
            app.run(500);
            if (app.current() != shown && app.current() != null) {
                app.run(1500);
                shown = app.current();
                print(app);
            }
        }
        System.out.println(app.current() == null ? "== the app has ended" : "== shown: " + app.current().getClass().getSimpleName());
    }

    private static void print(AppRunner app) throws Exception {
        String name = app.current().getClass().getSimpleName() + (AppRunner.dialog() != null ? "-dialog" : "");
        System.out.println("== " + name);
        System.out.println("   " + String.join(" | ", app.texts()));
        System.out.println("   screenshot: " + app.screenshot(name));
    }
}
