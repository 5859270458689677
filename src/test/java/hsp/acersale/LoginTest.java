/*
 * Tests the login card that several screens show while logged out, driving it through the UI
 * against the test server. submit clears the stored login, builds the screen, fills the card and
 * clicks its button. toastAfter then waits for a toast, and openedAfter waits for a started
 * activity, reading the activity that submit left in the shared screen field. The tests check what
 * is stored after a right pair, which screen each card opens, and that empty, offline and wrong
 * input only give a toast and leave no login.
 */
package hsp.acersale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import hsp.acersale.activity.Gozaresh;
import hsp.acersale.activity.Laghv;
import hsp.acersale.activity.Messages;
import hsp.acersale.activity.ModirGozaresh;
import hsp.acersale.activity.Moshavegh;
import hsp.acersale.activity.NewMessages;
import hsp.acersale.activity.SabtForoosh;
import hsp.acersale.app.AppController;
import hsp.acersale.app.PrefManager;

public class LoginTest extends AppTest {

    /** Screens holding a login card while logged out (Gozaresh: KolliFragment, ModirGozaresh: ModirKolliFragment, NewMessages: MessagesFragment). */
    private static final Class<?>[] CARDS = {Gozaresh.class, ModirGozaresh.class, Laghv.class, Messages.class, NewMessages.class, Moshavegh.class, SabtForoosh.class};

    /**
     * Set by each submit and read afterwards by openedAfter, so it holds the screen of the latest
     * call.
     */
    private AppCompatActivity screen;

    /** Opens the screen logged out, fills its login card and clicks its button. */
    private void submit(Class<?> cls, String user, String password) throws Exception {
        AppController.getInstance().getPrefManger().setLogin("");
        screen = (AppCompatActivity) Robolectric.buildActivity(cls.asSubclass(Activity.class)).setup().get();
        waitFor(() -> true);
        View card = screen.getWindow().getDecorView();
        // The first fragment whose view holds btnLogin is used as the card, and fragments without
        // a view yet are skipped. If none matches, the lookup falls back to the whole window, for
        // screens whose card sits in the activity layout itself.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.getView().findViewById(R.id.btnLogin) != null) {
                card = f.getView();
                break;
            }
        }
        ((EditText) card.findViewById(R.id.username)).setText(user);
        ((EditText) card.findViewById(R.id.password)).setText(password);
        // Clears earlier toasts right before the click, so the toast that toastAfter waits for can
        // only come from this attempt.
        ShadowToast.reset();
        card.findViewById(R.id.btnLogin).performClick();
    }

    private String toastAfter(Class<?> cls, String user, String password) throws Exception {
        submit(cls, user, password);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast().toString();
    }

    private String openedAfter(Class<?> cls, String user, String password) throws Exception {
        submit(cls, user, password);
        // Polls with peek, which leaves the intent queued, then takes it off the queue with
        // getNextStartedActivity once it is there.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    /** The reports screen's login card takes a seller to Gozaresh and a manager to ModirGozaresh. */
    @Test
    public void reportsCardLogsInSellerAndManager() throws Exception {
        assertEquals(Gozaresh.class.getName(), openedAfter(Gozaresh.class, "seller1", "s1pass"));
        // pref is read again after the second login, so the lines below see the manager's stored
        // id and permission.
        PrefManager pref = AppController.getInstance().getPrefManger();
        assertEquals("11", pref.getUserId());
        assertEquals("3", pref.getPermision());
        assertEquals("s1pass", pref.getPassword());
        assertEquals("seller1", pref.getEmail());
        assertEquals(ModirGozaresh.class.getName(), openedAfter(Gozaresh.class, "manager1", "m1pass"));
        assertEquals("21", pref.getUserId());
        assertEquals("4", pref.getPermision());
        // seller1 with the manager's password is a wrong pair. Since submit cleared the login
        // first, the failed attempt must leave it cleared.
        assertEquals(screen.getString(R.string.wrongpass), toastAfter(Gozaresh.class, "seller1", "m1pass"));
        assertFalse(pref.getLogin());
    }

    /** Each other card reopens the screen its code names after a right pair. */
    @Test
    public void eachCardOpensItsScreen() throws Exception {
        // Parallel to CARDS, and here each card reopens its own screen. Slot 0 is null and the
        // loop starts at 1, because the screen Gozaresh's card opens depends on the role, which
        // the test above checks.
        Class<?>[] opened = {null, Gozaresh.class, Laghv.class, Messages.class, NewMessages.class, Moshavegh.class, SabtForoosh.class};
        for (int i = 1; i < CARDS.length; i++) {
            assertEquals(CARDS[i].getName(), opened[i].getName(), openedAfter(CARDS[i], "seller1", "s1pass"));
            assertTrue(AppController.getInstance().getPrefManger().getLogin());
        }
    }

    /** Every card: empty fields, no network and a wrong pair each give their toast and no login. */
    @Test
    public void cardsRefuseEmptyOfflineAndWrongPairs() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be given back after each offline check, leaving the next screen
        // online.
        NetworkInfo online = cm.getActiveNetworkInfo();
        for (Class<?> cls : CARDS) {
            // A username of a single space counts as empty and gives filluser.
            assertEquals(cls.getName(), app.getString(R.string.filluser), toastAfter(cls, " ", "s1pass"));
            assertEquals(cls.getName(), app.getString(R.string.wrongpass), toastAfter(cls, "seller1", "wrong"));
            // With no active network, the right pair gives nonet instead of logging in.
            shadowOf(cm).setActiveNetworkInfo(null);
            assertEquals(cls.getName(), app.getString(R.string.nonet), toastAfter(cls, "seller1", "s1pass"));
            shadowOf(cm).setActiveNetworkInfo(online);
            assertFalse(AppController.getInstance().getPrefManger().getLogin());
        }
    }
}
