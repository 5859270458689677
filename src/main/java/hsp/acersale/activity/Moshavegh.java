/*
 * Shows the list of items the sales web service returns for the logged-in user, or a login form
 * when no login is stored. onCreate reads the stored login flag from the app's preference manager.
 * When it is set, onCreate queues a Volley request built from the stored user id and password,
 * parses the reply into Notify objects and shows them through MoshaveghAdapter. When it is not
 * set, onCreate wires the login button to checkLogin, which stores the returned profile and
 * relaunches this activity so the logged-in branch runs. LoadViewTask downloads a file on a
 * background thread into external storage under the name held in filename, then refreshes the
 * adapter.
 */
package hsp.acersale.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;

import hsp.acersale.R;
import hsp.acersale.adapter.MoshaveghAdapter;
import hsp.acersale.app.AppController;
import hsp.acersale.helper.ConnectionDetector;
import hsp.acersale.helper.SQLiteHandler;
import hsp.acersale.model.Notify;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Moshavegh extends AppCompatActivity {

    ListView recyclerView;
    /**
     * Filled only by the reply handler in onCreate. The same list instance is handed to the
     * adapter and indexed by the click listener, so row i on screen is always notiList.get(i).
     */
    private List<Notify> notiList = new ArrayList<>();
    private ArrayList<Notify> notiDrawerItems;
    private SQLiteHandler db;
    private MoshaveghAdapter notiAdapter;
    private String response;
    TextView nothing;
    private ProgressDialog pDialog;
    /**
     * These are static, so the values written in onCreate are visible to other classes and persist
     * across instances until the next onCreate overwrites them.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static int box;
    private Toolbar toolbar;
    private TextView other;
    /**
     * Read by LoadViewTask when it builds the target file, so it must be set before that task
     * runs.
     */
    public String filename;
    String[] filee;
    public File file;
    ConnectionDetector cd;
    Button btnLogin;
    RelativeLayout messagelayout;
    EditText username, password;

    ListView notView;
    TextView text;

    private ProgressBar progressBar;
    CardView cardLogin;
    /**
     * Read once in onCreate, so a change to the stored login only takes effect in a new instance;
     * this is why checkLogin relaunches the activity.
     */
    private boolean isLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        Bundle extras = getIntent().getExtras();
        // Without extras the static box keeps whatever value it already had, which is 0 before any
        // assignment.
        if (extras != null) {
            box = extras.getInt("box");
        }
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("در حال دریافت اطلاعات ...");
        isLogin = AppController.getInstance().getPrefManger().getLogin();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        final TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        messagelayout = (RelativeLayout) findViewById(R.id.messagelayout);
        cardLogin = (CardView) findViewById(R.id.card_Login);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);

        // Loaded once from the app's assets and applied to both the toolbar title and the
        // empty-state text.
        Typeface fatype = Typeface.createFromAsset(getApplicationContext().getAssets(), "isans.ttf");

        cd = new ConnectionDetector(getApplicationContext());
        toolbar.setTitle("");
        toolbarTitle.setText(R.string.moshavegh);
        toolbarTitle.setTypeface(fatype);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenHeight = displaymetrics.heightPixels;
        screenWidth = displaymetrics.widthPixels;
        db = new SQLiteHandler(getApplicationContext());
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        recyclerView = (ListView) findViewById(R.id.cardlist);
        nothing = (TextView) findViewById(R.id.text);
        nothing.setTypeface(fatype);
        notiDrawerItems = new ArrayList<Notify>();

        if (isLogin) {
            messagelayout.setVisibility(View.VISIBLE);
            cardLogin.setVisibility(View.GONE);
            // The query always asks from lastId=0, so the whole list is fetched on each start.
            // Uri.encode keeps characters in the stored password from splitting the query; for
            // example, "a&b" is sent as "a%26b".
            String url = "http://sales-service.example/service/webService.php" + "?tag=" + "encouragement" + "&lastId=0&id="
                    + AppController.getInstance().getPrefManger().getUserId() +
                    "&password=" + Uri.encode(AppController.getInstance().getPrefManger().getPassword()) +
                    "&versionCode=" + MainActivity.versioncode;
            // The password is left out of the log
            Log.d(" moshavegh  url", url.substring(0, url.indexOf("&password=")) + " - ");
            // Without a connection no request is made; the else branch hides the spinner and shows
            // the empty-state text at once.
            if (cd.isConnectingToInternet()) {
                JsonArrayRequest request = new JsonArrayRequest(url,
                        new Response.Listener<JSONArray>() {
                            @Override
                            public void onResponse(JSONArray response) {
                                Log.d("see 2", response.toString());
                                progressBar.setVisibility(View.GONE);

                                // The service answers "no rows" with a one-element array holding
                                // an empty object, so the reply's text form is compared and that
                                // case is skipped. Any other reply is parsed entry by entry.
                                if (response.toString().compareTo("[{}]") != 0) {
                                    // Parsing json
                                    for (int i = 0; i < response.length(); i++) {
                                        // Each object has its own try block, and notiList.add runs
                                        // only after every getString succeeds. An entry missing
                                        // any key is dropped while the others are kept; for
                                        // example, if the second of three objects lacks "award",
                                        // two items are shown.
                                        try {
                                            JSONObject obj = response.getJSONObject(i);
                                            Notify word = new Notify();
                                            word.setId(obj.getString("ID"));
                                            word.setStatus(obj.getString("status"));
                                            word.setSale(obj.getString("sale"));
                                            word.setAward(obj.getString("award"));
                                            word.setTitle(obj.getString("title"));
                                            word.setContent(obj.getString("body"));
                                            word.setImage(obj.getString("img_url"));
                                            word.setCategory(obj.getString("category"));
                                            word.setTime(obj.getString("date"));
                                            notiList.add(word);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                // An empty list, from a "no rows" reply or from every entry
                                // failing to parse, leaves the adapter unset and shows the
                                // empty-state text.
                                if (notiList.size() > 0) {
                                    nothing.setVisibility(View.GONE);
                                    notiAdapter = new MoshaveghAdapter(getApplicationContext(), notiList, Moshavegh.this);
                                    recyclerView.setAdapter(notiAdapter);
                                    recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                        @Override
                                        public void onItemClick(AdapterView<?> adapterView, View view,
                                                                int i, long l) {

                                            Log.d("list ID", notiList.get(i).getId() + " !!");
                                            // The seen mark is set on the in-memory item and in
                                            // SQLite before notifyDataSetChanged, so the redraw
                                            // and later loads both see it.
                                            notiList.get(i).setSingleseen("1");
                                            db.updateSingleMessage(notiList.get(i).getId());
                                            notiAdapter.notifyDataSetChanged();


                                            Log.d("item id", notiList.get(i).getId() + " -");
                                            // Only the string fields from the reply are passed on
                                            // as extras; SingleMoshavegh gets no reference to the
                                            // Notify object or the list.
                                            Intent intent = new Intent(Moshavegh.this, SingleMoshavegh.class);
                                            intent.putExtra("id", notiList.get(i).getId());
                                            intent.putExtra("title", notiList.get(i).getTitle());
                                            intent.putExtra("content", notiList.get(i).getContent());
                                            intent.putExtra("image", notiList.get(i).getImage());
                                            intent.putExtra("sale", notiList.get(i).getSale());
                                            intent.putExtra("award", notiList.get(i).getAward());
                                            startActivity(intent);

                                        }
                                    });
                                } else nothing.setVisibility(View.VISIBLE);
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or parse error the list stays empty and the empty-state
                        // text is shown in place of the spinner.
                        VolleyLog.d("see lesson", "Error: " + error.getMessage());
                        progressBar.setVisibility(View.GONE);
                        nothing.setVisibility(View.VISIBLE);
                    }
                });
                // Adding request to request queue
                AppController.getInstance().addToRequestQueue(request);
            } else {
                progressBar.setVisibility(View.GONE);
                nothing.setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(), getString(R.string.nonet), Toast.LENGTH_SHORT).show();
            }
        } else {
            messagelayout.setVisibility(View.GONE);
            cardLogin.setVisibility(View.VISIBLE);
            btnLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String usertxt = username.getText().toString();
                    String passwordtxt = password.getText().toString();
                    // Input made only of whitespace is rejected, but values that pass are sent
                    // untrimmed, so leading or trailing spaces reach the server.
                    if (usertxt.trim().length() > 0 && passwordtxt.trim().length() > 0) {
                        if (cd.isConnectingToInternet()) {

                            // Query values are encoded so special characters reach the server intact
                            String userParam = usertxt;
                            String passwordParam = passwordtxt;
                            // Form encoding turns a space into "+" and "&" into "%26". If the
                            // encoding throws, the raw text stays in the parameters as a fallback.
                            try {
                                userParam = URLEncoder.encode(usertxt, "UTF-8");
                                passwordParam = URLEncoder.encode(passwordtxt, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                            // Besides the credentials, the device id and push id held in
                            // MainActivity's static fields are sent with the login.
                            String url = "http://sales-service.example/service/webService.php" + "?tag=" + "login" + "&username=" + userParam + "&password=" +
                                    passwordParam + "&gcm=" + MainActivity._devideId + "&onesignalId=" + MainActivity.onesignalId;

                            checkLogin(url);

                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.nonet), Toast.LENGTH_SHORT).show();
                        }
                    } else
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.filluser), Toast.LENGTH_LONG).show();

                }
            });
        }
    }

    /**
     * Shows a progress dialog and queues a login request. A "[{}]" reply means the credentials
     * were rejected. Any other reply has its first object's profile fields written to preferences,
     * after which this activity restarts so the new instance reads the stored login in onCreate.
     */
    public void checkLogin(String url) {
        pDialog.show();
        pDialog.setMessage(getString(R.string.sendingdata));
        JsonArrayRequest request = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("see 2", response.toString());
                        if (response.toString().compareTo("[{}]") == 0) {
                            pDialog.hide();
                            Toast.makeText(getApplicationContext(), getString(R.string.wrongpass), Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                // Only the first object of the reply is read; any further elements
                                // are ignored.
                                JSONObject obj = response.getJSONObject(0);
                                // The login flag is written before the profile fields, so a
                                // missing field would leave it set; that is why the catch block
                                // clears it again.
                                AppController.getInstance().getPrefManger().setLogin("pre");
                                AppController.getInstance().getPrefManger().setUserId(obj.getString("ID"));
                                AppController.getInstance().getPrefManger().setStore(obj.getString("shop"));
                                AppController.getInstance().getPrefManger().setName(obj.getString("name"));
                                AppController.getInstance().getPrefManger().setEmail(obj.getString("username"));
                                AppController.getInstance().getPrefManger().setNumber(obj.getString("mobile"));
                                AppController.getInstance().getPrefManger().setPermision(obj.getString("permision"));
                                AppController.getInstance().getPrefManger().setPassword(obj.getString("password"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // a reply without all of the profile is no login
                                AppController.getInstance().getPrefManger().setLogin("");
                                pDialog.hide();
                                Toast.makeText(getApplicationContext(), getString(R.string.geterror), Toast.LENGTH_LONG).show();
                                return;
                            }
                            // The dialog is dismissed before finish() so it does not outlive this
                            // activity's window.
                            pDialog.dismiss();

                            // Starting a fresh instance of this class reruns onCreate, which now
                            // finds the login flag set and loads the list.
                            Intent intent = new Intent(Moshavegh.this, Moshavegh.class);
                            startActivity(intent);
                            finish();
                            Toast.makeText(getApplicationContext(), getString(R.string.successlogin), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("see lesson", "Error: " + error.getMessage());
                pDialog.hide();
                Toast.makeText(getApplicationContext(), getString(R.string.geterror), Toast.LENGTH_LONG).show();
            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(request);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button starts MainActivity and finishes this screen rather than using default
        // up navigation; the call still falls through to the superclass.
        switch (item.getItemId()) {

            case android.R.id.home:
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // Back does not pop the task's back stack; it starts MainActivity explicitly and finishes
        // this screen.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();

    }


    /**
     * Takes the source URL as its first parameter and returns the saved file's absolute path, or
     * an empty string on any failure. The file field keeps the target so onPostExecute can remove
     * it after a failure.
     */
    class LoadViewTask extends AsyncTask<String, String, String> {
        File file;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... aurl) {
            String finalvalue = "";
            try {

                // mkdirs creates the directory chain when needed and does nothing when it already
                // exists.
                File myDir = new File(Environment.getExternalStorageDirectory(), "504word/images");
                myDir.mkdirs();
                file = new File(myDir, filename);
                // File.length() is 0 for a file that does not exist yet, so a first download
                // always differs from any positive remote size.
                int fileLength1 = (int) file.length();
                URL u = new URL(aurl[0]);
                HttpURLConnection c = (HttpURLConnection) u.openConnection();
                c.setRequestMethod("GET");
                c.setDoOutput(false);
                c.connect();
                // The server-declared size in bytes; it is -1 when the server does not declare
                // one.
                int fileLength = c.getContentLength();
                // Download only when the local copy's size differs from the remote one
                if (fileLength != fileLength1) {

                    FileOutputStream f = new FileOutputStream(file);

                    InputStream in = c.getInputStream();

                    byte[] buffer = new byte[1024];
                    int len1 = 0;
                    long total = 0;

                    while ((len1 = in.read(buffer)) > 0) {
                        total += len1;
                        // total is a long, so total * 100 stays in long arithmetic before the
                        // division. For example, after 1024 of 2048 bytes this reports "50".
                        // onProgressUpdate ignores the value.
                        publishProgress("" + (int) ((total * 100) / fileLength));
                        f.write(buffer, 0, len1);
                    }
                    f.close();
                }
                // Reached both after a download and when it was skipped, so a non-empty result
                // means the file is present locally.
                finalvalue = file.getAbsolutePath();
            } catch (Exception e) {
                // Any exception, from URL parsing, the connection or writing, ends the task with
                // an empty result.
                Log.d("Downloader", " " + e.getMessage());
                finalvalue = "";
            }
            return finalvalue;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }


        @Override
        protected void onPostExecute(String result) {
            // A non-empty path redraws the list so the adapter can pick up the file. On failure a
            // partly written file is deleted; file is still null when the exception came before it
            // was created.
            if (!result.equals("")) {
                notiAdapter.notifyDataSetChanged();
            } else if (file != null) {
                Log.d("filee", file.getAbsolutePath());
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }


}
