/*
 * Drives the catalog, series, product, detail and comparison screens under Robolectric against the
 * stub server. Each test checks what a screen shows and which screen and extras a tap starts.
 * Helpers collect the shown texts of a RecyclerView's rows in adapter order, tap a child of an
 * expandable list and return the started intent, or open a screen with an id extra. Screens fill
 * in after the server replies, so every read first waits through waitFor until the expected
 * adapter or rows exist.
 */
package hsp.acersale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import hsp.acersale.activity.Mahsoolat;
import hsp.acersale.activity.Mahsoolat2;
import hsp.acersale.activity.Mahsoolat3;
import hsp.acersale.activity.MahsoolatDetail;
import hsp.acersale.activity.MahsoolatDetail2;
import hsp.acersale.adapter.ProductHorizontalAdapter;
import hsp.acersale.adapter.ProductHorizontalAdapter2;
import hsp.acersale.helper.CompareComponent;
import hsp.acersale.helper.SQLiteHandler;
import hsp.acersale.model.ProductList;

/** The catalog screens against the stub server; a tall screen, so that every 300 px row is laid out. */
@Config(qualifiers = "w1200dp-h3200dp")
public class CatalogTest extends AppTest {

    /**
     * Works on the same application database the screens read, so the tests can seed and count
     * bookmarks directly.
     */
    private final SQLiteHandler db = new SQLiteHandler(RuntimeEnvironment.getApplication());

    /** The shown texts under a view; a comparison cell (content) counts even when empty. */
    private static List<String> texts(View view, List<String> out) {
        // Only shown, non-empty text counts, so hidden views and empty labels drop out. A blank
        // comparison cell still adds an empty entry, which keeps the columns aligned, such as the
        // "" between 8GB and 1TB.
        if (view instanceof TextView && view.isShown() && (((TextView) view).length() > 0 || view.getId() == R.id.content)) {
            out.add(((TextView) view).getText().toString());
        }
        // Recurses depth-first, so the texts come in layout order within a row.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /** The texts of a list's rows in adapter order, once at least `rows` rows are laid out. */
    private static String rows(final RecyclerView list, final int rows) throws Exception {
        // findViewHolderForAdapterPosition below returns null for a row that is not laid out,
        // which is why the class asks for a tall screen.
        waitFor(() -> list.getChildCount() >= rows);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts(list.findViewHolderForAdapterPosition(i).itemView, out);
        }
        return out.toString();
    }

    private static RecyclerView list(Activity screen, int id) {
        return (RecyclerView) screen.findViewById(id);
    }

    private static ExpandableListView groups(Activity screen) throws Exception {
        final ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.expandableListView);
        // The adapter is set only after the server reply, so reading the groups earlier would find
        // none.
        waitFor(() -> list.getExpandableListAdapter() != null);
        return list;
    }

    private static Intent tap(Activity screen, int group, int child) throws Exception {
        ExpandableListView list = groups(screen);
        // A child row exists only once its group is expanded.
        list.expandGroup(group);
        // Converts the packed group and child position into the flat list position that
        // performItemClick expects.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
        // Returns the intent the tap started, or null if it started nothing.
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The screen that a row of a list adapter opened (they start it from the application). */
    private static Intent opened() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> screen, String id) {
        // Every screen opened this way gets the given id and the name n.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id", id).putExtra("name", "n");
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** A model of the first group, its series and special products, a series' products, and their attributes. */
    @Test
    public void browseCatalog() throws Exception {
        Mahsoolat catalog = Robolectric.setupActivity(Mahsoolat.class);
        assertEquals("تبلت", groups(catalog).getExpandableListAdapter().getGroup(0));
        Intent intent = tap(catalog, 0, 0);
        // The first child of group 0 opens model 201, and the series screen built next reads that
        // id.
        assertEquals("201", intent.getStringExtra("id"));

        Mahsoolat2 series = Robolectric.buildActivity(Mahsoolat2.class, intent).setup().get();
        assertEquals("Orion One", groups(series).getExpandableListAdapter().getGroup(0));
        assertEquals("[Vega A515-51G ویژه, Lyra SF314 ویژه]", rows(list(series, R.id.recyclerview), 2));
        final View side = series.findViewById(R.id.sideLayout);
        // extend toggles the side panel: the first click hides it and the second shows it again.
        series.findViewById(R.id.extend).performClick();
        waitFor(() -> side.getVisibility() == View.GONE);
        series.findViewById(R.id.extend).performClick();
        waitFor(() -> side.getVisibility() == View.VISIBLE);
        list(series, R.id.recyclerview).getChildAt(0).performClick();
        // The row adapter started the detail screen through the application, so its intent is read
        // there and not from the series screen.
        MahsoolatDetail special = Robolectric.buildActivity(MahsoolatDetail.class, opened()).setup().get();
        // Six laid-out rows give five texts, because rows without shown text add nothing.
        assertEquals("[name, Vega A515-51G, Core i7, 8GB, 16GB]", rows(list(special, R.id.recyclerView), 6));

        intent = tap(series, 0, 0);
        assertEquals("2011", intent.getStringExtra("id"));
        Mahsoolat3 products = Robolectric.buildActivity(Mahsoolat3.class, intent).setup().get();
        // Product row texts keep the spaces the row puts after the name and the cpu.
        assertEquals("[Orion One B3 , MediaTek , سفید]", rows(list(products, R.id.recyclerview), 1));
        list(products, R.id.recyclerview).getChildAt(0).performClick();
        MahsoolatDetail detail = Robolectric.buildActivity(MahsoolatDetail.class, opened()).setup().get();
        assertEquals("[name, Orion One B3, MediaTek, 1GB]", rows(list(detail, R.id.recyclerView), 5));
    }

    /** Ticked products are counted in both compare bars and compared side by side, each value under its own header. */
    @Test
    public void compareProducts() throws Exception {
        // The series screen is opened first and kept, so its compare bar can be checked after a
        // pause and resume.
        ActivityController<Mahsoolat2> series = open(Mahsoolat2.class, "101");
        Mahsoolat3 products = open(Mahsoolat3.class, "1011").get();
        RecyclerView list = list(products, R.id.recyclerview);
        rows(list, 2);
        // Ticking a checkbox stores the product as a bookmark and updates the count in the bar.
        list.getChildAt(0).findViewById(R.id.checkbox).performClick();
        list.getChildAt(1).findViewById(R.id.checkbox).performClick();
        // comparetxt and compareLayout are static fields of Mahsoolat3, so they are read without
        // an instance.
        assertEquals("مقایسه (2)", Mahsoolat3.comparetxt.getText().toString());
        assertTrue(Mahsoolat3.compareLayout.isShown());
        // Pausing and then resuming makes the series screen show its own count from the stored
        // bookmarks.
        series.pause().resume();
        assertEquals("مقایسه (2)", ((TextView) series.get().findViewById(R.id.comparetxtfirst)).getText().toString());

        Mahsoolat3.comparetxt.performClick();
        Intent intent = shadowOf(products).getNextStartedActivity();
        // The comparison receives the two ticked ids joined by a comma.
        assertEquals("5001,5002", intent.getStringExtra("id"));
        MahsoolatDetail2 table = Robolectric.buildActivity(MahsoolatDetail2.class, intent).setup().get();
        final ViewGroup content = (ViewGroup) table.findViewById(R.id.content2);
        // Waits until one column per compared product has been added.
        waitFor(() -> content.getChildCount() == 2);
        // The header column lists attribute ids, including picture, which has no cell text in the
        // columns.
        assertEquals("[name, cpu, memory1, memory2, hdd1, picture]", rows(list(table, R.id.recyclerViewheader), 6));
        // Each column has one cell per header row. A product without a value shows an empty cell:
        // 5001 has no second memory and 5002 has no disk.
        assertEquals("[Vega A515-51, Core i5, 8GB, , 1TB]", rows((RecyclerView) content.getChildAt(0).findViewById(R.id.recycler_view), 6));
        assertEquals("[Vega A515-51G, Core i7, 8GB, 16GB, ]", rows((RecyclerView) content.getChildAt(1).findViewById(R.id.recycler_view), 6));

        // Unticking the second product drops its bookmark, which leaves one.
        list.getChildAt(1).findViewById(R.id.checkbox).performClick();
        assertEquals("مقایسه (1)", Mahsoolat3.comparetxt.getText().toString());
        assertEquals(1, db.getBookmarks().size());
    }

    /** Every model opens Mahsoolat2 with its own id, in whichever group it is listed. */
    @Test
    public void eachModelOpensItsOwnId() throws Exception {
        Mahsoolat catalog = Robolectric.setupActivity(Mahsoolat.class);
        for (int g = 0; g < 2; g++) {
            // Group order is not assumed, so model ids are built from the title each group has,
            // giving 201 and 202 or 101 and 102.
            String first = groups(catalog).getExpandableListAdapter().getGroup(g).equals("تبلت") ? "20" : "10";
            assertEquals(first + "1", tap(catalog, g, 0).getStringExtra("id"));
            assertEquals(first + "2", tap(catalog, g, 1).getStringExtra("id"));
        }
    }

    /** A series group opens the model it shows, also when two groups share a name (the later one stands). */
    @Test
    public void seriesGroupsOpenTheirShownModels() throws Exception {
        Mahsoolat2 series = open(Mahsoolat2.class, "202").get();
        assertEquals(2, groups(series).getExpandableListAdapter().getGroupCount());
        assertEquals("SA7", groups(series).getExpandableListAdapter().getChild(0, 0));
        Intent intent = tap(series, 0, 0);
        // The first group opens 2023 and the second opens 2022, so each group keeps its own model
        // even when the titles are shared.
        assertEquals("2023", intent.getStringExtra("id"));
        assertEquals("SA7", intent.getStringExtra("name"));
        assertEquals("2022", tap(series, 1, 0).getStringExtra("id"));
    }

    /** Mahsoolat2's compare text joins the bookmarked ids; the refresh dialog's yes, back and up clear them. */
    @Test
    public void leavingMahsoolat2ClearsBookmarks() throws Exception {
        // The second argument is the id that the compare text joins.
        db.addBookmark("a", "5001");
        db.addBookmark("b", "5004");
        Mahsoolat2 series = open(Mahsoolat2.class, "101").get();
        series.findViewById(R.id.comparetxtfirst).performClick();
        assertEquals("5001,5004", shadowOf(series).getNextStartedActivity().getStringExtra("id"));
        series.findViewById(R.id.compareRefresh).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
        assertEquals(2, db.getBookmarks().size());
        series.findViewById(R.id.compareRefresh).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertEquals(0, db.getBookmarks().size());
        // Clearing the bookmarks also hides the compare bar.
        assertFalse(series.findViewById(R.id.comparelayout).isShown());

        db.addBookmark("a", "5001");
        // A fresh series screen is used for each way out, with one bookmark seeded again before it
        // opens.
        open(Mahsoolat2.class, "101").get().onBackPressed();
        assertEquals(0, db.getBookmarks().size());
        db.addBookmark("a", "5001");
        series = open(Mahsoolat2.class, "101").get();
        shadowOf(series).clickMenuItem(android.R.id.home);
        assertEquals(0, db.getBookmarks().size());
        assertTrue(series.isFinishing());
    }

    /** Mahsoolat2's compare bar goes when, back from Mahsoolat3, no bookmark is left (its text would then throw). */
    @Test
    public void mahsoolat2HidesTheBarWithoutBookmarks() throws Exception {
        db.addBookmark("a", "5001");
        ActivityController<Mahsoolat2> series = open(Mahsoolat2.class, "101");
        assertTrue(series.get().findViewById(R.id.comparelayout).isShown());
        // Deleting the bookmark while the screen is open stands in for returning from Mahsoolat3
        // with nothing ticked.
        db.deleteBookmark("5001");
        series.pause().resume();
        assertFalse(series.get().findViewById(R.id.comparelayout).isShown());
    }

    /** A picture row opens the slider when it holds more than one picture. */
    @Test
    public void pictureRowOpensTheSlider() throws Exception {
        // The picture row for 5003 is clicked first and must open no dialog, which the assertNull
        // at the top of the second pass checks. The picture row for 5001 then opens the slider.
        for (String id : new String[]{"5003", "5001"}) {
            assertNull(ShadowDialog.getLatestDialog());
            RecyclerView list = list(open(MahsoolatDetail.class, id).get(), R.id.recyclerView);
            rows(list, 6);
            // The last laid-out row is the picture row.
            list.getChildAt(list.getChildCount() - 1).findViewById(R.id.imageView).performClick();
        }
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProductHorizontalAdapter2.ShowSlide);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private static ProductList item(String id, String name) {
        ProductList item = new ProductList();
        item.setId(id);
        item.setName(name);
        return item;
    }

    /** Each picture row slides its own pictures, also in a row that showed text before; an empty list binds its header; a component from a layout takes its list. */
    @Test
    public void rowsAndComponentsBindOnTheirOwn() throws Exception {
        MahsoolatDetail screen = open(MahsoolatDetail.class, "5003").get();
        RecyclerView list = list(screen, R.id.recyclerView);
        // A list built in place without the server: one text row and two picture rows, the first
        // of which holds two URLs joined by @.
        ProductHorizontalAdapter2 adapter = new ProductHorizontalAdapter2(screen, Arrays.asList(item("cpu", "Core i3"),
                item("picture", "http://store.example/acer/images/5001a.jpg@http://store.example/acer/images/5001b.jpg"),
                item("picture", "http://store.example/acer/images/5002a.jpg")));
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
        // One holder is bound first to a text position and then to a picture position, and it must
        // switch to showing its image.
        adapter.bindViewHolder(row, 1);
        adapter.bindViewHolder(row, 2);
        View image = row.itemView.findViewById(R.id.imageView);
        assertEquals(View.VISIBLE, image.getVisibility());
        // A second holder takes the single-picture position, yet the first row's click must still
        // open the slider for its own two pictures.
        adapter.bindViewHolder(adapter.createViewHolder(list, 0), 3);
        image.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProductHorizontalAdapter2.ShowSlide);

        ProductHorizontalAdapter2 empty = new ProductHorizontalAdapter2(screen, new ArrayList<ProductList>());
        // Binding position 0 of an empty list must not throw, and the view type is asked for that
        // same position.
        empty.bindViewHolder(empty.createViewHolder(list, empty.getItemViewType(0)), 0);

        // Built from an attribute set, the way inflation from a layout would build it.
        CompareComponent component = new CompareComponent(screen, Robolectric.buildAttributeSet().build());
        ProductHorizontalAdapter rows = new ProductHorizontalAdapter(screen, new ArrayList<ProductList>(), false);
        component.setRecyclerView(rows);
        assertEquals(rows, ((RecyclerView) component.findViewById(R.id.recycler_view)).getAdapter());
    }
}
