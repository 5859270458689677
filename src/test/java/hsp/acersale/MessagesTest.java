/*
 * Tests the message lists of NewMessages' two tabs, Messages and Moshavegh against the test
 * server, and the SingleNoti and SingleMoshavegh pages they open. list waits for a screen's
 * progress bar to go before handing back its list, and tabs takes the two tab views from the pager
 * adapter. row inflates a fresh row from the list's adapter, and waitForImage lays a view out and
 * runs the main looper until its image is drawn. The tests cover row contents, click-through
 * extras, the image cache and offline rows, view reports, sharing, stale or special-character
 * passwords, and the logged-out login card.
 */
package hsp.acersale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

import hsp.acersale.activity.Messages;
import hsp.acersale.activity.Moshavegh;
import hsp.acersale.activity.NewMessages;
import hsp.acersale.activity.SingleMoshavegh;
import hsp.acersale.activity.SingleNoti;
import hsp.acersale.helper.SQLiteHandler;
import hsp.acersale.model.Notify;

public class MessagesTest extends AppTest {

    private static ListView list(View root) throws Exception {
        // The progress bar being GONE is taken as the sign that loading has ended, whether or not
        // the list got an adapter.
        final View progress = root.findViewById(R.id.progressBar);
        waitFor(() -> progress.getVisibility() == View.GONE);
        return (ListView) root.findViewById(R.id.cardlist);
    }

    private static View[] tabs(NewMessages screen) {
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) screen.findViewById(R.id.pager)).getAdapter();
        // Index 0 and 1 are the two tabs, and the callers need both fragments to have views
        // already.
        return new View[]{pages.getItem(0).getView(), pages.getItem(1).getView()};
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static View row(ListView list, int position) {
        // Passing null as convertView makes the adapter build a new row, so earlier rows never
        // affect the result.
        return list.getAdapter().getView(position, null, list);
    }

    /** Lays the view out so Volley loads its picture, then waits for it. */
    private static void waitForImage(View view, int id) throws Exception {
        final ImageView image = (ImageView) view.findViewById(id);
        // A fixed width of 1080 and an unspecified height let the row take its content's height,
        // and layout then places it at 1080 by that measured height.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        waitFor(() -> {
            // Each poll moves the main looper 100 ms ahead, so posted image callbacks run before
            // the drawable is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return image.getDrawable() != null;
        });
    }

    private static <T extends Activity> T open(Activity from, ListView list, int position, Class<T> to) {
        // Clicks with a null view, using the position as the id too. The started intent must
        // target the class to, and it is then used to build that screen so its extras reach it.
        list.performItemClick(null, position, position);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(to, intent).setup().get();
    }

    @Test
    public void newMessagesShowsTheSystemAndGeneralTabs() throws Exception {
        login("11", "s1pass", "3");
        NewMessages screen = Robolectric.buildActivity(NewMessages.class).setup().get();
        assertEquals(screen.getString(R.string.messages), text(screen.getWindow().getDecorView(), R.id.toolbar_title));
        // The expected id of the first item per tab: tab 0 starts with message 2, tab 1 with
        // message 1.
        String[] firstIds = {"2", "1"};
        for (int t = 0; t < 2; t++) {
            ListView list = list(tabs(screen)[t]);
            assertEquals(2, list.getAdapter().getCount());
            Notify first = (Notify) list.getAdapter().getItem(0);
            assertEquals(firstIds[t], first.getId());
            View row = row(list, 0);
            assertEquals(first.getTitle(), text(row, R.id.ques));
            // The row shows only the part of the content before the first ###, while the click
            // below hands on the whole content as the content extra.
            assertEquals(first.getContent().split("###")[0], text(row, R.id.answer));
            waitForImage(row, R.id.imageView);
            list.performItemClick(null, 0, 0);
            assertEquals(first.getContent(), shadowOf(screen).getNextStartedActivity().getStringExtra("content"));
        }
        // Two tabs of two items each leave four messages stored.
        assertEquals(4, new SQLiteHandler(screen).getMessages().size());
    }

    /** A stored password with a character that means something in a query reaches the server whole. */
    @Test
    public void aPasswordWithAnAmpersandIsSentWhole() throws Exception {
        login("12", "s2&pass", "3");
        // Tab 1 of NewMessages, Messages and Moshavegh each load with the stored password. Two
        // items per list show the server got the whole password, since a refused one gives an
        // answer without messages.
        View[] screens = {tabs(Robolectric.buildActivity(NewMessages.class).setup().get())[1],
                Robolectric.setupActivity(Messages.class).findViewById(android.R.id.content),
                Robolectric.setupActivity(Moshavegh.class).findViewById(android.R.id.content)};
        for (View screen : screens) {
            assertEquals(2, list(screen).getAdapter().getCount());
        }
    }

    /** A tab whose view is made anew (back from the back stack, say) lists its messages once. */
    @Test
    public void aTabMadeAnewListsItsMessagesOnce() throws Exception {
        login("11", "s1pass", "3");
        NewMessages screen = Robolectric.buildActivity(NewMessages.class).setup().get();
        Fragment tab = ((FragmentPagerAdapter) ((ViewPager) screen.findViewById(R.id.pager)).getAdapter()).getItem(0);
        assertEquals(2, list(tab.getView()).getAdapter().getCount());
        // Detach then attach rebuilds the tab's view. The count must stay 2, so reloading must not
        // append the same messages again.
        screen.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        screen.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        assertEquals(2, list(tab.getView()).getAdapter().getCount());
    }

    /** Messages opens one in SingleNoti: text split at ###, image cached, view reported, shared; offline the row shows the cache. */
    @Test
    public void aMessageOpensWithItsImageViewReportAndShare() throws Exception {
        login("11", "s1pass", "3");
        Messages screen = Robolectric.buildActivity(Messages.class).setup().get();
        ListView list = list(screen.findViewById(android.R.id.content));
        assertEquals(2, list.getAdapter().getCount());
        SingleNoti noti = open(screen, list, 0, SingleNoti.class);
        assertEquals("جشنواره تابستانه", text(noti.getWindow().getDecorView(), R.id.title));
        assertEquals("فروش ویژه نوت‌بوک‌ها تا پایان ماه", text(noti.getWindow().getDecorView(), R.id.readingtxt));
        final ImageView image = (ImageView) noti.findViewById(R.id.image);
        // The opened message's image is written to this file. The wait holds until the page shows
        // the image and the file has bytes.
        final File cached = new File(Environment.getExternalStorageDirectory(), "acer/images/msg1.jpg");
        waitFor(() -> image.getDrawable() != null && cached.length() > 0);
        // Exactly one view is reported, for message 1, and its second field must be set.
        waitFor(() -> server.views().size() == 1);
        assertEquals("1", server.views().get(0)[0]);
        assertNotNull(server.views().get(0)[1]);

        noti.findViewById(R.id.share).performClick();
        // The share button starts a chooser whose EXTRA_INTENT is the ACTION_SEND intent. That
        // intent's text must start with the title, a newline, then the start of the content.
        Intent share = shadowOf(noti).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(0, share.getStringExtra(Intent.EXTRA_TEXT).indexOf("جشنواره تابستانه\nفروش ویژه"));

        ConnectivityManager net = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline, row 0, whose image was cached above, hides imageView and shows the cached
        // picture in offlineimg. Row 1, not opened in this test, hides offlineimg.
        shadowOf(net).setActiveNetworkInfo(null);
        View row = row(list, 0);
        assertEquals(View.GONE, row.findViewById(R.id.imageView).getVisibility());
        assertNotNull(((ImageView) row.findViewById(R.id.offlineimg)).getDrawable());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.offlineimg).getVisibility());
        // Reopened with the same intent while still offline, the page must still get its image,
        // from the cache.
        SingleNoti again = Robolectric.buildActivity(SingleNoti.class, noti.getIntent()).setup().get();
        assertNotNull(((ImageView) again.findViewById(R.id.image)).getDrawable());
    }

    @Test
    public void moshaveghListsEncouragementsAndOpensOne() throws Exception {
        login("11", "s1pass", "3");
        Moshavegh screen = Robolectric.buildActivity(Moshavegh.class).setup().get();
        ListView list = list(screen.findViewById(android.R.id.content));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("پاداش ده فروش", text(row(list, 0), R.id.answer));
        // Row 0 must show the success icon and row 1 the error icon, compared by the resource each
        // drawable was created from.
        int[] icons = {R.drawable.success, R.drawable.error};
        for (int i = 0; i < 2; i++) {
            ImageView icon = (ImageView) row(list, i).findViewById(R.id.noe);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        View page = open(screen, list, 0, SingleMoshavegh.class).getWindow().getDecorView();
        assertEquals("پاداش ده فروش", text(page, R.id.title));
        assertEquals("با ده فروش در این ماه پاداش بگیرید", text(page, R.id.readingtxt));
        // The sale and award lines carry their labels before the values the server sent for this
        // item.
        assertEquals("فروش :10", text(page, R.id.sale));
        assertEquals("جایزه :۵۰۰ هزار تومان", text(page, R.id.award));
        waitForImage(page, R.id.image);
    }

    @Test
    public void loggedOutEachScreenShowsItsLoginCard() throws Exception {
        // No login is made here, so each of the four views must show card_Login and hide
        // messagelayout.
        NewMessages tabbed = Robolectric.buildActivity(NewMessages.class).setup().get();
        View[] screens = {tabs(tabbed)[0], tabs(tabbed)[1],
                Robolectric.setupActivity(Messages.class).findViewById(android.R.id.content),
                Robolectric.setupActivity(Moshavegh.class).findViewById(android.R.id.content)};
        for (View screen : screens) {
            assertEquals(View.VISIBLE, screen.findViewById(R.id.card_Login).getVisibility());
            assertEquals(View.GONE, screen.findViewById(R.id.messagelayout).getVisibility());
        }
    }

    /** An answer without messages (the server refuses a stale password) leaves each list empty with the nothing text. */
    @Test
    public void anAnswerWithoutMessagesShowsTheNothingText() throws Exception {
        // The test server refuses the stored password old, so each list keeps a null adapter and
        // shows the text view instead.
        login("11", "old", "3");
        NewMessages tabbed = Robolectric.buildActivity(NewMessages.class).setup().get();
        View[] screens = {tabs(tabbed)[0], tabs(tabbed)[1],
                Robolectric.setupActivity(Messages.class).findViewById(android.R.id.content),
                Robolectric.setupActivity(Moshavegh.class).findViewById(android.R.id.content)};
        for (View screen : screens) {
            ListView list = list(screen);
            assertEquals(null, list.getAdapter());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.text).getVisibility());
        }
    }
}
