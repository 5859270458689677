/*
 * Fetches per-seller report rows for one report type and lists them. The "type" extra (0 when
 * absent) goes into a GET query with the stored user id, the URL-encoded password and the app
 * version code. Volley delivers the JSON array on the main thread, where each element becomes a
 * ModirM. An element whose "result" is "403" stops parsing and shows NotFoundDialog, which logs
 * the user out. A network failure hides the spinner and shows an error toast.
 */
package hsp.acersale.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;

import hsp.acersale.R;
import hsp.acersale.adapter.ForoshAdapter;
import hsp.acersale.app.AppController;
import hsp.acersale.model.ModirM;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GozareshDetailActivity extends AppCompatActivity {
    private Toolbar mToolbar;
    private ProgressBar progressBar;
    private ListView listview;
    /**
     * Rows gathered from the response; they are handed to ForoshAdapter only after the loop ends.
     */
    private ArrayList<ModirM> modirList = new ArrayList<ModirM>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares the activity_progress layout with ProgressGozaresh, so that layout must provide
        // toolbar, toolbar_title, progressBar and list.
        setContentView(R.layout.activity_progress);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView toolbarTitle = (TextView) mToolbar.findViewById(R.id.toolbar_title);
        mToolbar.setTitle("");
        toolbarTitle.setText(R.string.reports);
        toolbarTitle.setTextSize(18);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        listview = (ListView) findViewById(R.id.list);

        // For example, type 2 and user id 15 give "...type=2&id=15&password=...".
        int type = getIntent().getIntExtra("type", 0);
        // Uri.encode escapes characters such as space or & in the password so they cannot split
        // the query; versioncode is MainActivity's static and stays 0 if MainActivity has not run
        // in this process.
        String url = "http://sales-report.example/service/acerWebService.php?tag=reportSellers&type=" + type + "&id=" + AppController.getInstance().getPrefManger().getUserId() + "&password=" + Uri.encode(AppController.getInstance().getPrefManger().getPassword()) + "&versionCode=" + MainActivity.versioncode;

        JsonArrayRequest request = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("see 2", "response length: " + response.length());
                        // The spinner is hidden before parsing, so it also goes away for an empty
                        // array, which leaves an empty list.
                        progressBar.setVisibility(View.GONE);
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject obj = response.getJSONObject(i);
                                // optString returns "" when "result" is absent, so ordinary rows
                                // pass this check; it runs for every element, so a 403 element
                                // after normal rows still stops the loop.
                                if (obj.optString("result").compareTo("403") == 0) {
                                    NotFoundDialog notFoundDialog = new NotFoundDialog(GozareshDetailActivity.this);
                                    notFoundDialog.setCancelable(false);
                                    notFoundDialog.setCanceledOnTouchOutside(false);
                                    notFoundDialog.show();
                                    // Returning here skips setAdapter, so rows parsed before the
                                    // 403 element are not shown.
                                    return;
                                }
                                // A missing key makes getString throw JSONException, which the
                                // catch below swallows, so only that row is skipped and the loop
                                // goes on.
                                ModirM modir = new ModirM();
                                modir.setUsername(obj.getString("username"));
                                modir.setAccept(obj.getString("accept"));
                                modir.setIgone(obj.getString("ignore"));
                                modir.setResubmit(obj.getString("resubmit"));
                                modirList.add(modir);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        listview.setAdapter(new ForoshAdapter(GozareshDetailActivity.this, modirList));
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("see lesson", "Error: " + error.getMessage());
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), getString(R.string.geterror), Toast.LENGTH_LONG).show();
            }
        });

        // Queued on the app-wide Volley queue; both listeners run on the main thread.
        AppController.getInstance().addToRequestQueue(request);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up only finishes, which returns to the screen that opened this one.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
