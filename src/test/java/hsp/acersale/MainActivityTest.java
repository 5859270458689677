/*
 * Tests the navigation drawer of MainActivity, where open clicks one drawer position and returns
 * the intent it started. Positions 0 to 5 map in order to the entries of screens, and each of
 * these must build from its intent and show a toolbar title. A manager login turns position 5 into
 * ModirGozaresh.
 */
package hsp.acersale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import hsp.acersale.activity.Gozaresh;
import hsp.acersale.activity.Laghv;
import hsp.acersale.activity.Mahsoolat;
import hsp.acersale.activity.MainActivity;
import hsp.acersale.activity.ModirGozaresh;
import hsp.acersale.activity.Moshavegh;
import hsp.acersale.activity.NewMessages;
import hsp.acersale.activity.SabtForoosh;

public class MainActivityTest extends AppTest {

    private static Intent open(int position) {
        // A fresh MainActivity is built per call, so the returned intent is the one this click
        // started.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView menu = (ListView) main.findViewById(R.id.fragment_navigation_drawer);
        menu.performItemClick(null, position, position);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void menuOpensEachScreen() throws Exception {
        Class<?>[] screens = {Mahsoolat.class, NewMessages.class, Moshavegh.class, SabtForoosh.class, Laghv.class, Gozaresh.class};
        for (int i = 0; i < screens.length; i++) {
            Intent intent = open(i);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // Built from the received intent so the screen sees whatever extras the menu put in
            // it.
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get();
            assertNotNull(screen.findViewById(R.id.toolbar_title));
        }
    }

    @Test
    public void reportsOpenTheManagersScreenForAManager() {
        login("21", "m1pass", "4");
        assertEquals(ModirGozaresh.class.getName(), open(5).getComponent().getClassName());
    }
}
