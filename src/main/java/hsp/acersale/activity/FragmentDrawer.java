/*
 * Builds the drawer's list from six string resources and opens a screen for the tapped row.
 * onCreateView turns the ids in titles into text and shows them in a plain one-line ArrayAdapter.
 * The click listener maps the row position to an activity class, so the order of titles must match
 * the order of the switch cases. The last row depends on the stored permission: "4" picks
 * ModirGozaresh, and any other value picks Gozaresh.
 */
package hsp.acersale.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import hsp.acersale.R;
import hsp.acersale.app.AppController;

/**
 * The app's menu: one entry for each screen that it opens.
 */
public class FragmentDrawer extends Fragment {

    /**
     * The order here is the row order on screen; the title at index i must belong to case i in the
     * click listener below.
     */
    private static final int[] titles = {R.string.products, R.string.messages, R.string.moshavegh, R.string.sabtforosh, R.string.laghvforosh, R.string.reports};

    public FragmentDrawer() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is cast straight to ListView, so fragment_drawer must have a ListView
        // as its root; attachToRoot is false because the fragment manager adds the returned view
        // itself.
        ListView listView = (ListView) inflater.inflate(R.layout.fragment_drawer, container, false);
        String[] items = new String[titles.length];
        for (int i = 0; i < titles.length; i++) {
            items[i] = getString(titles[i]);
        }
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Class screen;
                // Positions 0 to 4 map one to one; default catches position 5, the reports row.
                switch (position) {
                    case 0:
                        screen = Mahsoolat.class;
                        break;
                    case 1:
                        screen = NewMessages.class;
                        break;
                    case 2:
                        screen = Moshavegh.class;
                        break;
                    case 3:
                        screen = SabtForoosh.class;
                        break;
                    case 4:
                        screen = Laghv.class;
                        break;
                    default:
                        // compareTo == 0 is exact string equality, so only "4" picks
                        // ModirGozaresh; values such as "04" or " 4" fall through to Gozaresh.
                        if (AppController.getInstance().getPrefManger().getPermision().compareTo("4") == 0)
                            screen = ModirGozaresh.class;
                        else
                            screen = Gozaresh.class;
                }
                // The screen opens on top of the host activity, which is not finished.
                startActivity(new Intent(getActivity(), screen));
            }
        });
        return listView;
    }
}
