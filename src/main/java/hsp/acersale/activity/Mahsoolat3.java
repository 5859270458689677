/*
 * Lists the products of one series and keeps the compare bar's count current. The series id and
 * name arrive as extras. The id goes into a productList request, and each array element becomes a
 * ProductList shown through ProductListAdapter in a vertical RecyclerView. Bookmarks are read
 * through SQLiteHandler: onResume counts them each time the screen comes back, and the compare
 * click joins their ids into one comma-separated extra for MahsoolatDetail2.
 */
package hsp.acersale.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;

import hsp.acersale.R;
import hsp.acersale.adapter.ProductListAdapter;
import hsp.acersale.app.AppController;
import hsp.acersale.helper.SQLiteHandler;
import hsp.acersale.model.Bookmark;
import hsp.acersale.model.ProductList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The products of one series. Ticking a product bookmarks it for comparison, and the compare bar
 * in the toolbar opens the comparison of the bookmarked products.
 */
public class Mahsoolat3 extends AppCompatActivity {

    /**
     * Static, so they hold the views of the instance that most recently ran onCreate and can be
     * reached without a reference to the activity.
     */
    public static TextView comparetxt;
    public static LinearLayout compareLayout;
    private ProgressBar progressBar;
    RecyclerView recyclerView;
    private ArrayList<ProductList> productLists;
    private SQLiteHandler db;
    /**
     * Both stay null when the activity starts without extras; string concatenation then puts
     * "null" into the request URL.
     */
    String id, name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mahsoolat3);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            id = extras.getString("id");
            name = extras.getString("name");
        }

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Created with the application context, so the handler is not tied to this activity's
        // lifetime.
        db = new SQLiteHandler(getApplicationContext());

        TextView toolbarTitle = (TextView) mToolbar.findViewById(R.id.toolbar_title);
        // Both views are looked up inside the toolbar, not the whole layout.
        comparetxt = (TextView) mToolbar.findViewById(R.id.comparetxtfirst);
        compareLayout = (LinearLayout) mToolbar.findViewById(R.id.comparelayout);
        mToolbar.setTitle("");
        toolbarTitle.setText(name);
        toolbarTitle.setTextSize(18);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        JsonArrayRequest request = new JsonArrayRequest("http://store.example/acer/acerWebService.php?tag=productList&id=" + id,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("see 2", response.toString());
                        progressBar.setVisibility(View.GONE);
                        // A new list is built for each response rather than reusing an old one.
                        productLists = new ArrayList<>();

                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject model = response.getJSONObject(i);
                                ProductList productList = new ProductList();
                                // The key "ID" is upper case, unlike the others; if any key is
                                // missing, getString throws and that product is skipped by the
                                // catch.
                                productList.setId(model.getString("ID"));
                                productList.setName(model.getString("name"));
                                productList.setCpu(model.getString("cpu"));
                                productList.setColor(model.getString("color"));
                                productLists.add(productList);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // The layout manager is set only when data arrives, so the RecyclerView
                        // draws nothing before the response.
                        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                        recyclerView.setAdapter(new ProductListAdapter(getApplicationContext(), productLists));
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("see lesson", "Error: " + error.getMessage());
                // On failure only the spinner hides; the list stays empty and no message appears.
                progressBar.setVisibility(View.GONE);
            }
        });

        AppController.getInstance().addToRequestQueue(request);

        comparetxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bookmarks with ids 12 and 7 build "12,7,", and the substring below drops the
                // trailing comma to give "12,7". This needs at least one bookmark, and onResume
                // hides the compare layout when the count is 0.
                String comps = "";
                for (Bookmark favz : db.getBookmarks()) {
                    comps += favz.getId() + ",";
                }
                comps = comps.substring(0, (comps.length() - 1));
                // MahsoolatDetail2 receives all the bookmarked ids in the single "id" extra.
                Intent i = new Intent(v.getContext(), MahsoolatDetail2.class);
                i.putExtra("id", comps);
                startActivity(i);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate and whenever the screen returns, so the count includes
        // bookmarks changed on other screens.
        int count = db.getBookmarks().size();
        // A count of 3 shows the layout with the label followed by " (3)"; a count of 0 removes
        // the layout with GONE.
        compareLayout.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        comparetxt.setText("مقایسه" + " (" + count + ")");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
