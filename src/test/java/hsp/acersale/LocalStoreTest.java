/*
 * Exercises SQLiteHandler's message, encouragement and bookmark tables and PrefManager's flags
 * directly, with no screen involved. Each test starts from an empty store, which getLastId reports
 * as 0.
 */
package hsp.acersale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import hsp.acersale.app.PrefManager;
import hsp.acersale.helper.SQLiteHandler;
import hsp.acersale.model.Notify;

public class LocalStoreTest extends AppTest {

    private final SQLiteHandler db = new SQLiteHandler(RuntimeEnvironment.getApplication());

    /** A message or encouragement loaded twice keeps its first row; a bookmark's delete removes every copy. */
    @Test
    public void anIdStoredTwice() {
        assertEquals("0", db.getLastId());
        // The sixth argument is the created date that deleteOldMessages compares against later.
        db.addMessage("7", "first", "a###b", "http://x/7.jpg", " ", "2018-07-01");
        db.addMessage("7", "second", "c###d", "http://x/8.jpg", " ", "2018-07-02");
        // A second add with the same id is dropped rather than replacing the first, so the title
        // stays "first".
        assertEquals(1, db.getMessages().size());
        assertEquals("first", db.getMessages().get(0).getTitle());
        assertEquals("7", db.getLastId());
        db.addMoshavegh("3", "first", "a###b", "http://x/3.jpg", " ", "2018-07-01");
        db.addMoshavegh("3", "second", "c###d", "http://x/4.jpg", " ", "2018-07-02");
        assertEquals(1, db.getMoshaveghs().size());
        assertEquals("3", db.getLastMoshavegh());

        // Duplicate bookmark rows are kept, and the delete by id removes both copies of 5001.
        db.addBookmark("a", "5001");
        db.addBookmark("a", "5001");
        db.addBookmark("b", "5002");
        db.deleteBookmark("5001");
        assertEquals(1, db.getBookmarks().size());
        assertEquals("5002", db.getBookmarks().get(0).getId());
    }

    /** seen (the list was looked at) and singleseen (the item was opened) are counted apart. */
    @Test
    public void seenAndSingleseenAreCountedApart() {
        for (int id = 1; id <= 3; id++) {
            db.addMessage("" + id, "t", "a###b", "http://x/i.jpg", " ", "2018-07-01");
            db.addMoshavegh("" + id, "t", "a###b", "http://x/i.jpg", " ", "2018-07-01");
        }
        // Opening item 2 sets only its singleseen flag.
        db.updateSingleMessage("2");
        // getRowCount counts rows not yet marked seen, which is all 3. getUnreaded counts rows
        // without singleseen, which are 1 and 3, so 2.
        assertEquals(3, db.getRowCount());
        assertEquals(2, db.getUnreaded());
        // updateMessage marks every stored row seen. After 4 is added, one row is unseen, while 1,
        // 3 and 4 are still unopened, giving 3.
        db.updateMessage();
        db.addMessage("4", "t", "a###b", "http://x/i.jpg", " ", "2018-07-01");
        assertEquals(1, db.getRowCount());
        assertEquals(3, db.getUnreaded());

        db.updateSingleMoshaveh("1");
        assertEquals(2, db.getUnreadedMoshavegh());
        // updateMoshavegh sets seen to 1 on every row but leaves the unopened count at 2.
        db.updateMoshavegh();
        for (Notify one : db.getMoshaveghs()) {
            assertEquals("1", one.getSeen());
        }
        assertEquals(2, db.getUnreadedMoshavegh());
    }

    /** The newest 20 come first; messages older than 20 days are cleaned up. */
    @Test
    public void theNewestTwentyFirstAndOldOnesCleanedUp() {
        for (int i = 0; i < 25; i++) {
            // 7 and 25 share no factor, so i*7%25+1 visits every id from 1 to 25 exactly once, out
            // of order: 1, 8, 15, 22, 4 and so on, with 25 at i = 7 and 19 last.
            int id = i * 7 % 25 + 1;
            db.addMessage("" + id, "t" + id, "a###b", "http://x/" + id + ".jpg", " ", "2018-07-01");
        }
        List<Notify> newest = db.getMessages();
        // Since 25 is not the last insert, getMessages orders by numeric id, descending, so ids 25
        // down to 6 fill the 20 places.
        assertEquals(20, newest.size());
        assertEquals("25", newest.get(0).getId());
        assertEquals("t25", newest.get(0).getTitle());
        assertEquals("http://x/25.jpg", newest.get(0).getImage());
        assertEquals("6", newest.get(19).getId());

        // The only message dated now; every earlier one carries the fixed old date and is removed.
        db.addMessage("30", "today", "a###b", "http://x/30.jpg", " ", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        db.deleteOldMessages();
        assertEquals(1, db.getMessages().size());
        assertEquals("30", db.getLastId());
    }

    /** Login holds for "pre" only, first and checkbox for "yes", sabt and seen for "done". */
    @Test
    public void flagsHoldOnlyForTheirOwnWord() {
        PrefManager pref = new PrefManager(RuntimeEnvironment.getApplication());
        // A fresh PrefManager reports every flag as false.
        assertFalse(pref.getLogin() || pref.getFirst() || pref.getCheckbox() || pref.getFirstSabt() || pref.getFirstSeen());
        pref.setLogin("yes");
        pref.setCheckbox("done");
        pref.setFirstSabt("pre");
        pref.setFirstSeen("yes");
        // Each flag set to another flag's word still reads false.
        assertFalse(pref.getLogin() || pref.getCheckbox() || pref.getFirstSabt() || pref.getFirstSeen());
        pref.setLogin("pre");
        pref.storeFirstTime();
        pref.setCheckbox("yes");
        pref.setFirstSabt("done");
        pref.setFirstSeen("done");
        assertTrue(pref.getLogin() && pref.getFirst() && pref.getCheckbox() && pref.getFirstSabt() && pref.getFirstSeen());
        // Setting an empty login word turns the login false again.
        pref.setLogin("");
        assertFalse(pref.getLogin());
    }
}
