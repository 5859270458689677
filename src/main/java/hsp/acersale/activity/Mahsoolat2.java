/*
 * Shows the models of one product, whose id comes in the launching intent, next to a sliding side
 * panel and a list of special products. Two requests are queued in onCreate: one fills the
 * recycler view with special products, the other fills an expandable list grouped by product name,
 * and either response hides the shared progress bar. Tapping a model opens Mahsoolat3 with that
 * model's id and name. Bookmarks read from the local SQLite handler drive a compare bar in the
 * toolbar: its label shows their count, tapping it opens MahsoolatDetail2 with their ids, and the
 * refresh control offers a dialog that clears them. Leaving the screen by up or back deletes every
 * bookmark before finishing.
 */
package hsp.acersale.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;

import hsp.acersale.R;
import hsp.acersale.adapter.CustomExpandableListAdapter;
import hsp.acersale.adapter.MainListAdapter;
import hsp.acersale.app.AppController;
import hsp.acersale.helper.ConnectionDetector;
import hsp.acersale.helper.SQLiteHandler;
import hsp.acersale.model.Bookmark;
import hsp.acersale.model.ProductList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mahsoolat2 extends AppCompatActivity {

    private String url;
    ExpandableListAdapter expandableListAdapter;
    ExpandableListView expandableListView;
    ImageView extend;
    List<String> expandableListTitle;
    List<String> product = new ArrayList<>();
    /**
     * A LinkedHashMap keeps groups in the order products appear in the response, unlike the plain
     * HashMap used for the ProductList lookup, which is only read by key.
     */
    LinkedHashMap<String, List<String>> expandableListDet = new LinkedHashMap<String, List<String>>();
    /**
     * Holds, per product name, the id and name of each model at the same index as the name shown
     * in that group.
     */
    HashMap<String, List<ProductList>> productListDet = new HashMap<>();
    RecyclerView recyclerView;
    /**
     * Shared by both responses: the special-products callback and the product-children callback
     * each assign a new list here, so its content depends on which response ran last.
     */
    private ArrayList<ProductList> productLists;
    private ProgressBar progressBar;
    RelativeLayout contentLayout;
    RelativeLayout sideLayout;
    /**
     * True while the side panel is shown; the panel starts visible, so the first tap on the extend
     * icon hides it.
     */
    private boolean isExtend = true;
    private SQLiteHandler db;
    private ArrayList<Bookmark> bookmarks;
    public TextView compareTxtFirst;
    private LinearLayout compareLayout;
    String id;
    private RelativeLayout compareRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mahsoolat);

        // With no extras the id stays null, and the string concatenation below puts the text
        // "null" into the request query.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            id = extras.getString("id");
        }

        //setup toolbar
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        db = new SQLiteHandler(getApplicationContext());

        TextView toolbarTitle = (TextView) mToolbar.findViewById(R.id.toolbar_title);
        compareTxtFirst = (TextView) mToolbar.findViewById(R.id.comparetxtfirst);
        compareLayout = (LinearLayout) mToolbar.findViewById(R.id.comparelayout);
        compareRefresh = (RelativeLayout) mToolbar.findViewById(R.id.compareRefresh);

        mToolbar.setTitle("");
        toolbarTitle.setText(R.string.products);
        toolbarTitle.setTextSize(18);

        url = "http://store.example/acer/acerWebService.php?tag=productChilds&id=" + id;

        Log.d("url", url);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        sideLayout = (RelativeLayout) findViewById(R.id.sideLayout);
        contentLayout = (RelativeLayout) findViewById(R.id.contentLayout);
        extend = (ImageView) findViewById(R.id.extend);
        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // This request is independent of the product id and only feeds the recycler view; it is
        // queued before the product-children request, but Volley does not guarantee which response
        // arrives first.
        JsonArrayRequest mainReq = new JsonArrayRequest("http://store.example/acer/acerWebService.php?tag=specialProduct",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("see 2", response.toString());
                        // hiding the progress bar
                        progressBar.setVisibility(View.GONE);
                        productLists = new ArrayList<>();

                        // A malformed element is logged and skipped; the rest of the list is still
                        // built.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject model = response.getJSONObject(i);
                                ProductList productList = new ProductList();
                                productList.setId(model.getString("ID"));
                                productList.setName(model.getString("title"));
                                productLists.add(productList);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        MainListAdapter productListAdapter = new MainListAdapter(getApplicationContext(), productLists);
                        recyclerView.setHasFixedSize(true);
                        // A grid with a span count of 1 lays items out as a single column.
                        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
                        recyclerView.setLayoutManager(mLayoutManager);
                        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
                        // Adds a divider each time this response is handled on the recycler view.
                        recyclerView.addItemDecoration(dividerItemDecoration);
                        recyclerView.setAdapter(productListAdapter);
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
        AppController.getInstance().addToRequestQueue(mainReq);

        // Toggles the side panel with 700 ms slide animations; widths are read at tap time, so the
        // distances follow the panel's current laid-out width.
        extend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (!isExtend) {

                    extend.setImageResource(R.drawable.close);

                    // Opening: the panel slides in from one panel width to the left of its place
                    // while the content moves right by the same width.
                    TranslateAnimation mSlidein1 = new TranslateAnimation(
                            -sideLayout.getWidth(), 0, 0, 0);
                    mSlidein1.setDuration(700);
                    // With fill-after off, both views snap back to their layout positions when the
                    // animation ends; only the visibility change in the listener lasts.
                    mSlidein1.setFillAfter(false);

                    TranslateAnimation mSlideout2 = new TranslateAnimation(0, sideLayout.getWidth(), 0, 0);

                    mSlideout2.setDuration(700);
                    mSlideout2.setFillAfter(false);
                    // The panel is made visible only when the animation ends, through the listener
                    // on the content animation.
                    mSlideout2.setAnimationListener(new MyAnimationListener2());

                    contentLayout.startAnimation(mSlideout2);
                    sideLayout.startAnimation(mSlidein1);

                    isExtend = true;

                } else {

                    // slide the side panel out to the left
                    TranslateAnimation mSlideout1 = new TranslateAnimation(
                            0, -sideLayout.getWidth(), 0, 0);
                    // Closing uses a single animation object on both the panel and the content, so
                    // both move left by the panel width together.
                    mSlideout1.setDuration(700);
                    mSlideout1.setFillAfter(false);
                    // When the slide finishes, the listener sets the panel to GONE.
                    mSlideout1.setAnimationListener(new MyAnimationListener());

                    sideLayout.startAnimation(mSlideout1);
                    contentLayout.startAnimation(mSlideout1);

                    extend.setImageResource(R.drawable.open);
                    isExtend = false;
                }

            }
        });

        // Creating volley request obj
        JsonArrayRequest request = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("see 2", response.toString());
                        // hiding the progress bar
                        progressBar.setVisibility(View.GONE);

                        // Each element becomes one group; a JSONException skips that element, and
                        // since the puts come after the inner loop, a failed product leaves no
                        // partial group.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                // Fresh lists per product are required because the maps keep these
                                // references as the group's children.
                                product = new ArrayList<String>();
                                productLists = new ArrayList<>();
                                JSONObject obj = response.getJSONObject(i);
                                String pro = obj.getString("product");
                                Log.d("product " + i + " - ", obj.getString("product"));

                                JSONObject feature = obj.getJSONObject("feature");

                                // Reads model0 to model(n-1), n being the key count of the feature
                                // object; a feature with two keys yields the entries for model0
                                // and model1 in that order.
                                for (int j = 0; j < feature.length(); j++) {

                                    JSONObject model = feature.getJSONObject("model" + j);
                                    product.add(model.getString("name"));

                                    ProductList productList = new ProductList();
                                    productList.setId(model.getString("id"));
                                    productList.setName(model.getString("name"));
                                    Log.d("name " + j + " - ", model.getString("name"));
                                    // j counts up from 0 on a new list, so inserting at j appends;
                                    // both lists therefore keep the same index for the same model.
                                    productLists.add(j, productList);
                                }

                                // Both maps are keyed by the product name, so the child click finds
                                // the products of the group it shows; a repeated name replaces the
                                // earlier group in both.
                                productListDet.put(pro, productLists);
                                expandableListDet.put(pro, product);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Titles follow the LinkedHashMap's insertion order, which the child click
                        // uses to recover the product name for a group position.
                        expandableListTitle = new ArrayList<String>(expandableListDet.keySet());

                        Log.d("expandableListDet", expandableListDet.keySet() + " --");

                        // An empty string is passed where Mahsoolat passes an icon value.
                        expandableListAdapter = new CustomExpandableListAdapter(getApplicationContext(), expandableListTitle, expandableListDet, "");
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
                                Intent intent = new Intent(Mahsoolat2.this, Mahsoolat3.class);
                                // Group position gives the product name, and child position gives
                                // the ProductList at the matching index; its id and name are both
                                // forwarded.
                                intent.putExtra("id", "" + productListDet.get(expandableListTitle.get(groupPosition)).get(childPosition).getId());
                                intent.putExtra("name", productListDet.get(expandableListTitle.get(groupPosition)).get(childPosition).getName());
                                startActivity(intent);
                                // Returning false does not consume the click, so default list
                                // behaviour still follows.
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
    protected void onResume() {
        super.onResume();
        // Reread on every resume so counts changed on screens opened from here show up when
        // returning.
        bookmarks = db.getBookmarks();
        // The bar is shown only when bookmarks exist, and hidden once the last is removed elsewhere.
        // Three bookmarks, for example, give the label followed by " (3)".
        if (bookmarks.size() > 0) {
            compareLayout.setVisibility(View.VISIBLE);
            compareTxtFirst.setText("مقایسه" + " (" + bookmarks.size() + ")");
        } else
            compareLayout.setVisibility(View.GONE);

        // Listeners are reattached on each resume; each new one replaces the previous.
        compareTxtFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookmarks = db.getBookmarks();
                // Builds a comma-separated id list: bookmarks with ids 4 and 7 give "4,7," and the
                // trailing comma is cut to "4,7".
                String comps = "";
                for (Bookmark favz : bookmarks) {
                    comps += favz.getId() + ",";
                    Log.d("favzs", comps);
                }
                comps = comps.substring(0, (comps.length() - 1));
                Intent i = new Intent(v.getContext(), MahsoolatDetail2.class);
                i.putExtra("id", comps);
                startActivity(i);

            }
        });

        // Clearing the bookmarks is done through a confirmation dialog rather than directly.
        compareRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RefreshCompareDialog refreshCompareDialog = new RefreshCompareDialog(Mahsoolat2.this);
                refreshCompareDialog.show();

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up and back both remove every stored bookmark before finishing, so compare selections do
        // not outlive this screen when it is left through either.
        if (item.getItemId() == android.R.id.home) {
            bookmarks = db.getBookmarks();
            if (bookmarks.size() > 0) {
                for (Bookmark favz : bookmarks) {
                    db.deleteBookmark(favz.getId());
                }
            }
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        bookmarks = db.getBookmarks();
        if (bookmarks.size() > 0) {
            for (Bookmark favz : bookmarks) {
                db.deleteBookmark(favz.getId());
            }
        }
        finish();

    }

    /**
     * Ends the closing slide by removing the panel from layout, since fill-after would otherwise
     * return it to view.
     */
    private class MyAnimationListener implements Animation.AnimationListener {

        public void onAnimationEnd(Animation animation) {
            sideLayout.setVisibility(View.GONE);
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
        }
    }

    /**
     * Ends the opening slide by showing the panel at its layout position.
     */
    private class MyAnimationListener2 implements Animation.AnimationListener {

        public void onAnimationEnd(Animation animation) {
            sideLayout.setVisibility(View.VISIBLE);
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
        }
    }

    /**
     * An inner, non-static dialog, so its buttons reach the activity's database handler, bookmark
     * list and compare bar directly.
     */
    public class RefreshCompareDialog extends Dialog {

        public Activity activity;
        public Dialog dialog;
        Button btnYes, btnNo;
        private EditText inputPassword;
        private String regId;
        private EditText inputEmail;
        private TextInputLayout inputLayoutEmail, inputLayoutPassword;
        private Typeface fatype;
        private ProgressDialog pDialog;
        private String onesignalId;
        ConnectionDetector cd;

        /**
         * The activity is kept so the dialog's helper objects can be built from it in onCreate.
         */
        public RefreshCompareDialog(Activity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_refresh);

            dialog = new Dialog(activity);
            cd = new ConnectionDetector(activity);

            btnYes = (Button) findViewById(R.id.yes);
            btnNo = (Button) findViewById(R.id.no);

            pDialog = new ProgressDialog(activity);

            // Confirming deletes every bookmark one by one and hides the compare bar at once,
            // without waiting for the next resume.
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();

                    bookmarks = db.getBookmarks();
                    if (bookmarks.size() > 0) {
                        for (Bookmark favz : bookmarks) {
                            db.deleteBookmark(favz.getId());
                        }
                    }

                    compareLayout.setVisibility(View.GONE);

                }
            });

            // Declining only closes the dialog; bookmarks and the compare bar stay as they are.
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

        }

    }

}
