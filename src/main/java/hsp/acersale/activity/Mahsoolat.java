/*
 * Fetches the product catalogue as a JSON array and shows it as an expandable list, with one group
 * per product and that product's models as the children. Each array element must hold a "product"
 * name, an "icon" and a "feature" object whose entries are named model0, model1 and so on. The
 * parser fills two maps keyed by product name, one with model names for display and one with model
 * ids at the same positions. Tapping a model looks up its id through those maps and opens
 * Mahsoolat2 with it. The list and its listeners are set up only inside the response callback, so
 * nothing is clickable until the request succeeds.
 */
package hsp.acersale.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;

import hsp.acersale.R;
import hsp.acersale.adapter.CustomExpandableListAdapter;
import hsp.acersale.app.AppController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mahsoolat extends AppCompatActivity {

    private String url;
    ExpandableListAdapter expandableListAdapter;
    ExpandableListView expandableListView;
    List<String> expandableListTitle;
    /**
     * Replaced with a fresh list for every product parsed, so after the loop these fields hold
     * only the last product's models.
     */
    List<String> product = new ArrayList<>();
    List<String> productid = new ArrayList<>();
    /**
     * Both maps are keyed by product name and hold lists of the same length, so index k in the
     * names list and index k in the ids list describe the same model.
     */
    HashMap<String, List<String>> expandableListDet = new HashMap<String, List<String>>();
    HashMap<String, List<String>> expandableListIds = new HashMap<String, List<String>>();
    private ProgressBar progressBar;
    /**
     * Overwritten for each element parsed, so the adapter receives the icon of the last product
     * that got that far.
     */
    private String icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mahsoolat);

        //setup toolbar
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView toolbarTitle = (TextView) mToolbar.findViewById(R.id.toolbar_title);
        mToolbar.setTitle("");
        toolbarTitle.setText(R.string.products);
        toolbarTitle.setTextSize(18);

        url = "http://store.example/acer/acerWebService.php?tag=products";

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // Creating volley request obj
        JsonArrayRequest request = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("see 2", response.toString());
                        // hiding the progress bar
                        progressBar.setVisibility(View.GONE);

                        // A JSONException anywhere in one element skips only that element; the
                        // maps are written after the inner loop, so a product that fails partway
                        // never gets a group.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                // New list objects are needed here because the maps store these
                                // references; reusing one list would make every group share the
                                // same children.
                                product = new ArrayList<String>();
                                productid = new ArrayList<String>();
                                JSONObject obj = response.getJSONObject(i);
                                String pro = obj.getString("product");
                                icon = obj.getString("icon");

                                JSONObject feature = obj.getJSONObject("feature");

                                // Walks model0 up to model(n-1), where n is the number of keys in
                                // the feature object; a feature with 3 keys reads model0, model1
                                // and model2, and any other key name makes getJSONObject throw.
                                for (int j = 0; j < feature.length(); j++) {

                                    JSONObject model = feature.getJSONObject("model" + j);
                                    // j runs from 0 upward and the list starts empty, so inserting
                                    // at index j is the same as appending.
                                    product.add(j, model.getString("name"));
                                    productid.add(j, model.getString("id"));
                                    Log.d(j + " - ", model.getString("name"));
                                }

                                expandableListDet.put(pro, product);
                                expandableListIds.put(pro, productid);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
                        // The group titles come from a HashMap key set, so group order is that
                        // map's iteration order, not the order of the response; the child click
                        // uses this same list, so positions still line up.
                        expandableListTitle = new ArrayList<String>(expandableListDet.keySet());

                        Log.d("expandableListDet", expandableListDet.keySet() + " --");

                        expandableListAdapter = new CustomExpandableListAdapter(getApplicationContext(), expandableListTitle, expandableListDet, icon);
                        expandableListView.setAdapter(expandableListAdapter);

                        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                            @Override
                            public void onGroupExpand(int groupPosition) {

                            }
                        });

                        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
                            @Override
                            public void onGroupCollapse(int groupPosition) {

                            }
                        });

                        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                            @Override
                            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                                Intent intent = new Intent(Mahsoolat.this, Mahsoolat2.class);
                                // The group position picks the product name from the titles list,
                                // and the child position picks the id at the same index as the
                                // name shown.
                                intent.putExtra("id", "" + expandableListIds.get(expandableListTitle.get(groupPosition)).get(childPosition));
                                startActivity(intent);
                                // Returning false leaves the click unconsumed, so the list view's
                                // own click handling still runs.
                                return false;
                            }
                        });

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("see lesson", "Error: " + error.getMessage());
                // hiding the progress bar
                progressBar.setVisibility(View.GONE);
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(request);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen; the call then still goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
