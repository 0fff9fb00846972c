package at.cyvovio.del;

import at.cyvovio.gcm.LaolaGcmRegisterHelper;
import at.cyvovio.gcm.LaolaKangarooRegisterHelper;

import com.parse.Parse;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StandInServer;

/**
 * Base of the tests that run the app under Robolectric: starts the stand-in server, and lets the
 * next test's DELApp initialise Parse, Picasso and the push helpers again (Robolectric makes a new
 * application per test); feeds still loading when a test ends report to nobody.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @After
    public void resetLibraries() throws Exception {
        ((DELApp) RuntimeEnvironment.getApplication()).getConfigurationManager().stopUpdatingAndClearQueue();
        for (Class<?> single : new Class<?>[] {Picasso.class, LaolaKangarooRegisterHelper.class, LaolaGcmRegisterHelper.class}) {
            Field instance = single.getDeclaredField(single == Picasso.class ? "singleton" : "instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Field queue = Parse.class.getDeclaredField("eventuallyQueue");
        queue.setAccessible(true);
        queue.set(null, null);
        Class<?> corePlugins = Class.forName("com.parse.ParseCorePlugins");
        Method getInstance = corePlugins.getDeclaredMethod("getInstance");
        getInstance.setAccessible(true);
        Method resetCore = corePlugins.getDeclaredMethod("reset");
        resetCore.setAccessible(true);
        resetCore.invoke(getInstance.invoke(null));
        Method resetPlugins = Class.forName("com.parse.ParsePlugins").getDeclaredMethod("reset");
        resetPlugins.setAccessible(true);
        resetPlugins.invoke(null);
    }
}
