/*
 * Shows a side-by-side comparison of products. onCreate reads the compared set's id from the
 * intent extras and requests a JSON array of arrays from the compareProducts service through the
 * shared Volley queue. The screen is then built in the response callback. Each inner array is one
 * product's list of item/data objects. The first product's items become a horizontal header
 * RecyclerView, and each product becomes a CompareComponent row appended to content2. Four
 * optional items are left out of the header and of every row when no product has a value for them.
 * A ViewPager adapter and a page-change listener with dot indicators are also declared, and both
 * read the imgs array.
 */
package hsp.acersale.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.NetworkImageView;

import hsp.acersale.R;
import hsp.acersale.adapter.ProductHorizontalAdapter;
import hsp.acersale.adapter.ProductHorizontalHeaderAdapter;
import hsp.acersale.app.AppController;
import hsp.acersale.helper.CompareComponent;
import hsp.acersale.model.ProductList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MahsoolatDetail2 extends AppCompatActivity {
    private ViewPager viewPager;
    ExpandableListView expandableListView;
    ExpandableListAdapter expandableListAdapter;
    List<String> expandableListTitle;
    List<String> product = new ArrayList<>();
    List<String> productid = new ArrayList<>();
    HashMap<String, List<String>> expandableListDet = new HashMap<>();
    private ProgressBar progressBar;
    private String url;
    private ArrayList<ProductList> productLists;
    private ArrayList<ProductList> productListsHeader;
    ProductHorizontalAdapter productListAdapter;
    private RecyclerView recyclerViewheader;
    private MyViewPagerAdapter myViewPagerAdapter;
    private LinearLayout dotsLayout;
    /**
     * Set from the display metrics in every onCreate. Because the fields are static, they hold the
     * size seen by the most recently created instance.
     */
    public static int screenWidth,screenHeight;
    private String[] imgs;
    private TextView[] dots;
    private int[] layouts;
    private int currentPage = 0;
    private String img;
    private LinearLayout content2;
    RecyclerView recyclerView;
    ImageView noimg;
    String id, name;
    private CompareComponent compareComponent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mahsoolatdetail2);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras, id stays null and the request url ends in "&id=null", because string
            // concatenation turns null into that text.
            id = extras.getString("id");
        }
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        // Enabling Up / Back navigation
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        final TextView toolbarTitle = (TextView) mToolbar.findViewById(R.id.toolbar_title);
        mToolbar.setTitle("");
        toolbarTitle.setText("مقایسه محصولات");
        toolbarTitle.setTextSize(18);
        setSupportActionBar(mToolbar);

        final DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenHeight = displaymetrics.heightPixels;
        screenWidth = displaymetrics.widthPixels;
        int dens=displaymetrics.densityDpi;
        double wi=(double)screenWidth/(double)dens;
        double hi=(double)screenHeight/(double)dens;
        double x = Math.pow(wi,2);
        double y = Math.pow(hi,2);
        // The id is appended as it stands, without URL encoding.
        url = "http://catalog.example/service/webService.php?tag=compareProducts" +"&id="+id;
        Log.d("url", url);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        content2 = (LinearLayout) findViewById(R.id.content2);
        recyclerViewheader = (RecyclerView) findViewById(R.id.recyclerViewheader);

        final HorizontalScrollView s = (HorizontalScrollView) findViewById(R.id.hsv);

        // Volley delivers both callbacks on the main thread, so they can touch views directly.
        // Until one of them runs, only the progress bar is visible.
        JsonArrayRequest request = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("see 2", response.toString());

                        Log.d("lenght", response.length() + " -- ");
                        progressBar.setVisibility(View.GONE);
                        productListsHeader = new ArrayList<>();
                        // the items that at least one compared product has a value other than "N" for
                        final List<String> shown = new ArrayList<>();
                        // First pass over every product: an item lands in shown as soon as any
                        // product has a value other than "N" for it. An item may be added once per
                        // product, so the list can hold duplicates; the later contains checks
                        // still work with them.
                        for (int i = 0; i < response.length(); i++) {
                            for (int j = 0; j < response.optJSONArray(i).length(); j++) {
                                if (response.optJSONArray(i).optJSONObject(j).optString("data").compareTo("N") != 0)
                                    shown.add(response.optJSONArray(i).optJSONObject(j).optString("item"));
                            }
                        }
                        // Second pass: builds one row list per product, in response order. It
                        // filters with the shown list, which must already be complete, and that is
                        // why the two passes cannot be merged.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                // A fresh list for each product, so each CompareComponent row gets
                                // only its own cells.
                                productLists = new ArrayList<>();
                                JSONArray jsonArray = response.getJSONArray(i);
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject model = jsonArray.getJSONObject(j);
                                    ProductList productList = new ProductList();
                                    productList.setId(model.getString("item"));
                                    // The cell text is the raw data value. An "N" stays as text
                                    // here unless the optional-item branch below blanks it.
                                    productList.setName(model.getString("data"));
                                    // optional items are left out of the header and of every row only when all the compared
                                    // products have "N" for them; otherwise a product's own "N" is an empty cell
                                    if (model.getString("item").compareTo("memory2") == 0 || model.getString("item").compareTo("memory3") == 0 || model.getString("item").compareTo("memory4") == 0 || model.getString("item").compareTo("hdd1") == 0) {
                                        // The empty branch drops the cell. For example, if memory3
                                        // is "N" for every product, shown lacks memory3 and no row
                                        // gets it. If one product has "8GB" there, every row keeps
                                        // memory3, and the products with "N" show an empty cell.
                                        if (!shown.contains(model.getString("item"))) {

                                        } else {
                                            if (model.getString("data").compareTo("N") == 0)
                                                productList.setName("");
                                            productLists.add(productList);

                                        }
                                    } else {

                                        productLists.add(productList);

                                    }
                                    // The header takes item ids only from the first product.
                                    // Header cells line up with the rows only when every product
                                    // lists the same items in the same order.
                                    if (i == 0) {
                                        ProductList productListheader = new ProductList();
                                        productListheader.setId(model.getString("item"));
                                        // The same optional-item test as for the rows, so the
                                        // header keeps exactly the items that every row keeps.
                                        if (model.getString("item").compareTo("memory2") == 0 || model.getString("item").compareTo("memory3") == 0 || model.getString("item").compareTo("memory4") == 0 || model.getString("item").compareTo("hdd1") == 0) {
                                            if (!shown.contains(model.getString("item"))) {

                                            } else {

                                                productListsHeader.add(productListheader);

                                            }
                                        } else {

                                            productListsHeader.add(productListheader);

                                        }
                                        // A new adapter is set for each item of the first product.
                                        // Every one of them wraps the same productListsHeader
                                        // list, so the adapter left on the view after the loop
                                        // shows the whole header.
                                        ProductHorizontalHeaderAdapter productListHeaderAdapter = new ProductHorizontalHeaderAdapter(MahsoolatDetail2.this, productListsHeader);
                                        recyclerViewheader.setHasFixedSize(false);
                                        // The third argument, reverseLayout true, lays the items
                                        // out from the end. The first item therefore sits at the
                                        // right edge, which matches the scroll to the right made
                                        // after the loop.
                                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, true);
                                        recyclerViewheader.setLayoutManager(mLayoutManager);
                                        recyclerViewheader.setAdapter(productListHeaderAdapter);
                                        recyclerViewheader.setNestedScrollingEnabled(true);
                                    }
                                }
                            } catch (JSONException e) {
                                // On a parse error the loop for this product stops. The row below
                                // is still built from the cells gathered so far.
                                e.printStackTrace();
                            }
                            // The row adapter is built with false as its third argument. Each row
                            // is a new CompareComponent added after the earlier ones, so content2
                            // holds one row per product in response order.
                            productListAdapter = new ProductHorizontalAdapter(MahsoolatDetail2.this, productLists, false);
                            compareComponent = new CompareComponent(getApplicationContext());
                            compareComponent.setOrientation(LinearLayout.HORIZONTAL);
                            content2.addView(compareComponent);
                            compareComponent.setRecyclerView(productListAdapter);

                        }
                        // Posted so the scroll runs after the newly added rows are laid out.
                        // Called directly, it would measure the old, smaller content and not reach
                        // the right edge.
                        s.post(new Runnable() {
                            @Override
                            public void run() {
                                s.fullScroll(View.FOCUS_RIGHT);
                            }
                        });

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("see lesson", "Error: " + error.getMessage());
                // On failure only the progress bar is hidden, so the screen stays empty with no
                // message.
                progressBar.setVisibility(View.GONE);
            }
        });

// Adding request to request queue
        AppController.getInstance().addToRequestQueue(request);
    }


    //	viewpager change listener
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
        // When a page is selected, the dot indicator is rebuilt and the selected index is kept in
        // currentPage.
        @Override
        public void onPageSelected(int position) {
            addBottomDots(position);
            currentPage = position;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * Rebuilds the indicator from scratch: one bullet TextView per entry of imgs, all in the
     * inactive colour. Then the dot at currentPage gets the active colour. The guard on
     * dots.length skips the highlight when imgs is empty.
     */
    private void addBottomDots(int currentPage) {
        dots = new TextView[imgs.length];

        int colorsActive = getResources().getColor(R.color.activeDot);
        int colorsInactive = getResources().getColor(R.color.notactiveDot);

        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(colorsInactive);
            dotsLayout.addView(dots[i]);
        }

        if (dots.length > 0)
            dots[currentPage].setTextColor(colorsActive);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up navigation closes this screen. With no break, control then falls through to the
            // superclass call as well.
            case android.R.id.home:
                finish();

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Pages the imgs URLs. Each page is a viewpager_item view whose NetworkImageView loads
     * imgs[position] through the application-wide ImageLoader.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        NetworkImageView slideImage;
        private LayoutInflater layoutInflater;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The inflater is fetched again for each page, and slideImage is overwritten, so it
            // always refers to the most recently created page.
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.viewpager_item,
                    container, false);
            slideImage = (NetworkImageView) view.findViewById(R.id.slideimg);
            ImageLoader imageLoader = AppController.getInstance().getImageLoader();
            slideImage.setImageUrl(imgs[position], imageLoader);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return imgs.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the page view itself as its key, so a plain identity check
            // is enough to match a view with its key.
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key is the view, so it can be cast back and removed from the pager.
            View view = (View) object;
            container.removeView(view);
        }
    }
}
