/*
 * Shows one product's attribute rows. The product id and display name arrive as extras, and the id
 * goes into a productDetail request that returns an array of item/data pairs. Each pair is stored
 * in a ProductList, with item in the id field and data in the name field, so
 * ProductHorizontalAdapter2 receives key/value rows rather than products. Four optional items are
 * dropped when their data is "N".
 */
package hsp.acersale.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;

import hsp.acersale.R;
import hsp.acersale.adapter.ProductHorizontalAdapter2;
import hsp.acersale.app.AppController;
import hsp.acersale.model.ProductList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product's attributes, each as an item and its data; a picture row opens the slider.
 */
public class MahsoolatDetail extends AppCompatActivity {

    private ProgressBar progressBar;
    RecyclerView recyclerView;
    /**
     * The id field holds the attribute key and the name field holds its value.
     */
    private ArrayList<ProductList> productLists;
    /**
     * Both stay null when the activity starts without extras.
     */
    String id, name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mahsoolatdetail);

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
        TextView toolbarTitle = (TextView) mToolbar.findViewById(R.id.toolbar_title);
        mToolbar.setTitle("");
        toolbarTitle.setText(name);
        toolbarTitle.setTextSize(18);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        JsonArrayRequest request = new JsonArrayRequest("http://catalog.example/service/webService.php?tag=productDetail&id=" + id,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("see 2", response.toString());
                        progressBar.setVisibility(View.GONE);
                        // A new list is built for each response.
                        productLists = new ArrayList<>();

                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject model = response.getJSONObject(i);
                                // getString throws when "item" is absent; the catch below skips
                                // that element and the loop goes on.
                                String item = model.getString("item");
                                // optional items are shown only when they have a value other than "N"
                                if ((item.compareTo("memory2") == 0 || item.compareTo("memory3") == 0 || item.compareTo("memory4") == 0 || item.compareTo("hdd1") == 0) && model.getString("data").compareTo("N") == 0) {
                                    // {"item":"memory3","data":"N"} is skipped and
                                    // {"item":"memory3","data":"8GB"} is kept;
                                    // {"item":"cpu","data":"N"} is kept because cpu is not one of
                                    // the four. The match is exact, so "n" counts as a value.
                                    continue;
                                }
                                ProductList productList = new ProductList();
                                productList.setId(item);
                                productList.setName(model.getString("data"));
                                productLists.add(productList);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                        // Gets the activity as its context, not the application context.
                        recyclerView.setAdapter(new ProductHorizontalAdapter2(MahsoolatDetail.this, productLists));
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("see lesson", "Error: " + error.getMessage());
                // On failure only the spinner hides; the list stays empty.
                progressBar.setVisibility(View.GONE);
            }
        });

        AppController.getInstance().addToRequestQueue(request);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
