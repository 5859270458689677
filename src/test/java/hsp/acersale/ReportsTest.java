/*
 * Tests the report screens for a seller (permission 3) and managers (permission 4) against the
 * test server. The helpers work together: tab returns a ModirGozaresh pager tab's view, next
 * checks and builds the activity a screen started, list waits until a list has an adapter, and s
 * reads a string resource. The tests cover the seller's counts, each manager tab's six gauge
 * lines, and the details and progress lists with their icons. They also cover NotFoundDialog and
 * error toasts on refused or unreachable requests, help dialogs and the first-visit hint, a
 * manager lacking some targets, and tabs that outlive destruction and recreation.
 */
package hsp.acersale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.getkeepsafe.taptargetview.TapTargetView;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import hsp.acersale.activity.Gozaresh;
import hsp.acersale.activity.GozareshDetailActivity;
import hsp.acersale.activity.ModirGozaresh;
import hsp.acersale.activity.ModirKolliFragment;
import hsp.acersale.activity.NotFoundDialog;
import hsp.acersale.activity.ProgressGozaresh;
import hsp.acersale.app.AppController;

public class ReportsTest extends AppTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The tab views of ModirGozaresh, tab i showing type 3 - i. */
    private static View tab(ModirGozaresh a, int i) {
        // Reads the mPager field directly and asks its adapter for the fragment at position i.
        return ((FragmentPagerAdapter) a.mPager.getAdapter()).getItem(i).getView();
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Takes the intent off the queue, so a second call sees the next started activity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static ListView list(Activity a) throws Exception {
        ListView list = (ListView) a.findViewById(R.id.list);
        // A set adapter is the sign the answer was shown. A screen that never sets one keeps this
        // waiting.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private static String s(int id) {
        return AppController.getInstance().getString(id);
    }

    @Test
    public void sellerSeesHisCounts() throws Exception {
        // Logged out, Gozaresh shows only its login card. After login with the seller's pair, the
        // counts card replaces it.
        Gozaresh out = Robolectric.setupActivity(Gozaresh.class);
        assertEquals(View.VISIBLE, out.findViewById(R.id.card_Login).getVisibility());
        assertEquals(View.GONE, out.findViewById(R.id.card_gozaresh).getVisibility());

        login("11", "s1pass", "3");
        Gozaresh a = Robolectric.setupActivity(Gozaresh.class);
        View root = a.findViewById(R.id.card_gozaresh);
        // The counts arrive later, so the wait ends on the first filled line. Each line's value
        // follows a colon after its label, for example sabt ends in :2.
        waitFor(() -> !text(root, R.id.sabt).isEmpty());
        assertEquals(View.GONE, a.findViewById(R.id.card_Login).getVisibility());
        assertTrue(text(root, R.id.sabt).endsWith(":2"));
        assertTrue(text(root, R.id.sabtmojadad).endsWith(":1"));
        assertTrue(text(root, R.id.laghv).endsWith(":1"));
        assertTrue(text(root, R.id.baresi).endsWith(":2"));
    }

    @Test
    public void managerSeesEachTypesGauges() throws Exception {
        login("21", "m1pass", "4");
        ModirGozaresh a = Robolectric.setupActivity(ModirGozaresh.class);
        // data[k] holds the six values for type k + 1, in the order of the six lines below. Tab i
        // shows type 3 - i, hence data[2 - i]: tab 0 shows type 3, so its kolitarget reads
        // targetkolli followed by 5.
        int[][] data = {{10, 3, 6, 2, 4, 1}, {8, 1, 4, 0, 2, 1}, {5, 1, 3, 1, 2, 0}};
        for (int i = 0; i < 3; i++) {
            View tab = tab(a, i);
            int[] d = data[2 - i];
            // lahzeforosh is the last line checked, so it is used as the sign the tab is filled.
            waitFor(() -> !text(tab, R.id.lahzeforosh).isEmpty());
            assertEquals(s(R.string.targetkolli) + d[0], text(tab, R.id.kolitarget));
            // The three sales lines share the kharidtainlahze label, each followed by its own
            // value.
            assertEquals(s(R.string.kharidtainlahze) + d[1], text(tab, R.id.koliforosh));
            assertEquals(s(R.string.targetmonazam) + d[2], text(tab, R.id.nazmtarget));
            assertEquals(s(R.string.kharidtainlahze) + d[3], text(tab, R.id.nazmforosh));
            assertEquals(s(R.string.targetlahze) + d[4], text(tab, R.id.lahzetarget));
            assertEquals(s(R.string.kharidtainlahze) + d[5], text(tab, R.id.lahzeforosh));
            assertFalse(text(tab, R.id.targettxt).isEmpty());
        }
    }

    @Test
    public void detailsListTheTabsSellers() throws Exception {
        login("21", "m1pass", "4");
        ModirGozaresh a = Robolectric.setupActivity(ModirGozaresh.class);
        for (int i = 0; i < 2; i++) {
            // Tabs 0 and 1 only check the type extra, 3 then 2. getNextStartedActivity removes
            // each intent, so the next click is read afresh.
            tab(a, i).findViewById(R.id.btnDetails).performClick();
            assertEquals(3 - i, shadowOf(a).getNextStartedActivity().getIntExtra("type", 0));
        }
        tab(a, 2).findViewById(R.id.btnDetails).performClick();
        ListView list = list(next(a, GozareshDetailActivity.class));
        // One row per seller: the name, then the sabt, laghv and mojadad counts.
        String[][] rows = {{"seller1", "2", "0", "0"}, {"seller2", "1", "0", "1"}};
        assertEquals(2, list.getAdapter().getCount());
        for (int i = 0; i < rows.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(rows[i][0], text(row, R.id.onvan));
            assertEquals(rows[i][1], text(row, R.id.sabt));
            assertEquals(rows[i][2], text(row, R.id.laghv));
            assertEquals(rows[i][3], text(row, R.id.mojadad));
        }
    }

    @Test
    public void progressListsTheSalesWithStateIcons() throws Exception {
        login("11", "s1pass", "3");
        Gozaresh a = Robolectric.setupActivity(Gozaresh.class);
        a.findViewById(R.id.progress).performClick();
        ListView list = list(next(a, ProgressGozaresh.class));
        String[] serials = {"S1001", "S1002", "S1003", "S1004", "S1005", "S1006"};
        // Parallel to serials, giving the icon each sale's state must show.
        int[] icons = {R.drawable.success, R.drawable.success, R.drawable.error, R.drawable.warning, R.drawable.hourglass, R.drawable.hourglass};
        assertEquals(serials.length, list.getAdapter().getCount());
        View row = null;
        for (int i = 0; i < serials.length; i++) {
            // The previous row goes back in as convertView, so a recycled row must still get this
            // row's serial and icon.
            row = list.getAdapter().getView(i, row, list);
            assertEquals(serials[i], text(row, R.id.onvan));
            ImageView icon = (ImageView) row.findViewById(R.id.noe);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }

        login("21", "m1pass", "4");
        ModirGozaresh m = Robolectric.setupActivity(ModirGozaresh.class);
        m.findViewById(R.id.progress).performClick();
        // The manager's progress list holds 11 sales, against the seller's 6.
        assertEquals(11, list(next(m, ProgressGozaresh.class)).getAdapter().getCount());
    }

    @Test
    public void refusedAccountGetsNotFoundDialog() throws Exception {
        Class<?>[] screens = {Gozaresh.class, ModirGozaresh.class, ProgressGozaresh.class, GozareshDetailActivity.class};
        for (Class<?> screen : screens) {
            // Cleared first, so the dialog waited for must come from this screen.
            ShadowDialog.reset();
            // Gozaresh is opened as seller 11 and the rest as manager 21, all with a password the
            // server refuses. The type extra 1 is there for the screens that read it.
            login(screen == Gozaresh.class ? "11" : "21", "wrong", screen == Gozaresh.class ? "3" : "4");
            Robolectric.buildActivity(screen.asSubclass(Activity.class), new Intent().putExtra("type", 1)).setup();
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof NotFoundDialog);
        }
    }

    /** The help icons explain their gauge; the hint on the progress icon shows on the first visit only. */
    @Test
    public void helpAndFirstVisitHint() throws Exception {
        login("21", "m1pass", "4");
        ModirGozaresh a = Robolectric.setupActivity(ModirGozaresh.class);
        // Parallel arrays pairing each help icon on tab 2 with the text its Custom2 dialog must
        // show. The send button must then close the dialog.
        int[] icons = {R.id.helpkolli, R.id.helpmonazam, R.id.helplahze};
        int[] helps = {R.string.helpkoli, R.string.helpmonazam, R.string.helplahze};
        for (int i = 0; i < 3; i++) {
            tab(a, 2).findViewById(icons[i]).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d instanceof ModirKolliFragment.Custom2);
            assertEquals(s(helps[i]), ((TextView) d.findViewById(R.id.txt_diag)).getText().toString());
            d.findViewById(R.id.send).performClick();
            assertFalse(d.isShowing());
        }

        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        // The hint is taken as the decor view's last child, and firstSeen stays false while it
        // shows. The back key down and up dismisses it, after which firstSeen is true and a new
        // ModirGozaresh adds no TapTargetView.
        TapTargetView hint = (TapTargetView) decor.getChildAt(decor.getChildCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(AppController.getInstance().getPrefManger().getFirstSeen());
        hint.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        hint.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(AppController.getInstance().getPrefManger().getFirstSeen());

        ModirGozaresh again = Robolectric.setupActivity(ModirGozaresh.class);
        ViewGroup decor2 = (ViewGroup) again.getWindow().getDecorView();
        for (int i = 0; i < decor2.getChildCount(); i++) {
            assertFalse(decor2.getChildAt(i) instanceof TapTargetView);
        }
    }

    @Test
    public void managerWithoutATargetSeesThatTabEmpty() throws Exception {
        // Manager 22 has a target only for type 1, shown on tab 2 as 6. Tabs 0 and 1 keep empty
        // text, and no toast appears.
        login("22", "m2pass", "4");
        ModirGozaresh a = Robolectric.setupActivity(ModirGozaresh.class);
        waitFor(() -> !text(tab(a, 2), R.id.lahzeforosh).isEmpty());
        assertEquals(s(R.string.targetkolli) + 6, text(tab(a, 2), R.id.kolitarget));
        assertEquals("", text(tab(a, 0), R.id.kolitarget));
        assertEquals("", text(tab(a, 1), R.id.kolitarget));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreachableServerIsReported() throws Exception {
        int closed;
        // Port 0 makes the system pick a free port, which is closed at once so nothing listens on
        // it. Used as the proxy port, it makes requests fail to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty("http.proxyPort", String.valueOf(closed));
        try {
            login("11", "s1pass", "3");
            Robolectric.setupActivity(Gozaresh.class);
            // Gozaresh reports geterror and ModirGozaresh noconnect. The progress and details
            // screens report geterror with their progress bar hidden.
            waitFor(() -> s(R.string.geterror).equals(ShadowToast.getTextOfLatestToast()));
            login("21", "m1pass", "4");
            Robolectric.setupActivity(ModirGozaresh.class);
            waitFor(() -> s(R.string.noconnect).equals(ShadowToast.getTextOfLatestToast()));
            for (Class<? extends Activity> screen : Arrays.asList(ProgressGozaresh.class, GozareshDetailActivity.class)) {
                ShadowToast.reset();
                Activity a = Robolectric.buildActivity(screen, new Intent().putExtra("type", 1)).setup().get();
                waitFor(() -> s(R.string.geterror).equals(ShadowToast.getTextOfLatestToast()));
                assertEquals(View.GONE, a.findViewById(R.id.progressBar).getVisibility());
            }
        } finally {
            // Restored in finally so later tests reach the test server again even if a wait fails.
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
    }

    /** Left before the answers come, the manager's tabs don't fail; recreated (say, turned), each asks for its own type again. */
    @Test
    public void managerTabsOutliveLeavingAndRecreation() throws Exception {
        login("21", "m1pass", "4");
        // A one-item array lets the listener lambda count finished requests.
        int[] done = {0};
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(request -> done[0]++);
        // Setup through destroy runs while this thread holds the server object's lock. The three
        // tab requests must then all finish, with done reaching 3, without the destroyed screen
        // throwing.
        synchronized (server) {
            Robolectric.buildActivity(ModirGozaresh.class).setup().pause().stop().destroy();
        }
        waitFor(() -> done[0] == 3);

        ModirGozaresh a = Robolectric.buildActivity(ModirGozaresh.class).setup().recreate().get();
        for (int i = 0; i < 3; i++) {
            // Tabs are found by the android:switcher tag that FragmentPagerAdapter gives each
            // page, so the recreated fragments are the ones checked. Tab i must show 5, 8 and 10,
            // the targets for types 3, 2 and 1 in data above.
            View tab = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i).getView();
            waitFor(() -> !text(tab, R.id.kolitarget).isEmpty());
            assertEquals(s(R.string.targetkolli) + new int[]{5, 8, 10}[i], text(tab, R.id.kolitarget));
        }
    }
}
