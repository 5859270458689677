package hsp.acersale;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hsp.acersale.app.AppController;
import hsp.acersale.app.PrefManager;
import stub.StubServer;

/**
 * Runs the app under Robolectric against the stub sales server, reached through Java's proxy
 * settings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Stores a logged-in profile as the login screens do. */
    public static void login(String id, String password, String permision) {
        PrefManager pref = AppController.getInstance().getPrefManger();
        pref.setLogin("pre");
        pref.setUserId(id);
        pref.setPassword(password);
        pref.setPermision(permision);
    }
}
