/*
 * Shows the logged-in user's messages, or a login form when the stored preferences report no
 * login. In the logged-in case, onCreate requests the message list with the saved user id and
 * password. It copies each entry into notiList and into the local SQLite store, and binds notiList
 * to the ListView. Tapping an item opens SingleNoti with that message's fields. In the login case,
 * checkLogin sends the form's credentials, saves the returned profile in the preference manager
 * and restarts this activity, so that onCreate takes the logged-in path. An AsyncTask class
 * downloads a URL into external storage under the filename field. Up and Back both go to
 * MainActivity.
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
import hsp.acersale.adapter.NotiAdapter;
import hsp.acersale.app.AppController;
import hsp.acersale.helper.ConnectionDetector;
import hsp.acersale.helper.SQLiteHandler;
import hsp.acersale.model.Notify;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Messages extends AppCompatActivity {
    String[] filee;
    public String filename;
    private Toolbar toolbar;
    RelativeLayout messagelayout;
    Button btnLogin;
    EditText username, password;
    private boolean isLogin;
    CardView cardLogin;
    private TextView other;
    public static int screenWidth, screenHeight;
    private SQLiteHandler db;

    /**
     * Static, so the value read from the "box" extra in the latest onCreate is shared by every
     * instance. Without extras, it keeps its previous value, which is 0 at first.
     */
    public static int box;
    /**
     * The single list that the adapter shows and that the click listener indexes. Because both use
     * the same list, a clicked position always maps to the message shown at that position.
     */
    private List<Notify> notiList = new ArrayList<>();

    private ProgressBar progressBar;
    private ArrayList<Notify> notiDrawerItems;
    private NotiAdapter notiAdapter;
    private String response;
    private ProgressDialog pDialog;
    ListView notView;
    ConnectionDetector cd;
    ListView recyclerView;
    TextView nothing, text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            box = extras.getInt("box");
        }

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("در حال دریافت اطلاعات ...");
        // The stored login flag decides once, at creation, which of the two layouts is shown. A
        // successful login therefore restarts the activity instead of switching layouts in place.
        isLogin = AppController.getInstance().getPrefManger().getLogin();
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // Enabling Up / Back navigation
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar = (Toolbar) findViewById(R.id.toolbar);


        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        messagelayout = (RelativeLayout) findViewById(R.id.messagelayout);
        cardLogin = (CardView) findViewById(R.id.card_Login);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        final Typeface fatype = Typeface.createFromAsset(getApplicationContext().getAssets(), "isans.ttf");
        cd = new ConnectionDetector(getApplicationContext());
        toolbar.setTitle("");
        toolbarTitle.setText(R.string.messages);
        toolbarTitle.setTypeface(fatype);

        final DisplayMetrics displaymetrics = new DisplayMetrics();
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
            // The user id is sent twice, as userId and as id, and the stored password is
            // URL-encoded. lastId=0 asks for the list from the start.
            final String url = "http://catalog.example/service/webService.php" + "?tag=messages&lastId=0&userId=" + AppController.getInstance().getPrefManger().getUserId() + "&id=" + AppController.getInstance().getPrefManger().getUserId() + "&password=" + Uri.encode(AppController.getInstance().getPrefManger().getPassword()) + "&versionCode=" + MainActivity.versioncode;
            // the password part of the url is kept out of the log
            Log.d(" message url", url.substring(0, url.indexOf("&password=")) + " - ");
            // The connectivity check runs before the request is queued. With no connection, the
            // empty-list text and a toast are shown at once, and no request is made.
            if (cd.isConnectingToInternet()) {
                // Creating volley request obj
                JsonArrayRequest request = new JsonArrayRequest(url,
                        new Response.Listener<JSONArray>() {
                            @Override
                            public void onResponse(JSONArray response) {
                                Log.d("see 2", response.toString());

                                progressBar.setVisibility(View.GONE);
                                // "[{}]" means there are no messages
                                if (response.toString().compareTo("[{}]") == 0) {

                                } else {
                                    // A JSONException on one entry skips only that entry. The
                                    // entries before and after it are still added. Each kept entry
                                    // goes both to notiList and, through addMessage, to the local
                                    // database; a blank string fills the category slot there,
                                    // while the in-memory copy keeps the real category.
                                    for (int i = 0; i < response.length(); i++) {
                                        try {

                                            JSONObject obj = response.getJSONObject(i);
                                            Notify word = new Notify();
                                            word.setId(obj.getString("ID"));
                                            word.setTitle(obj.getString("title"));
                                            word.setContent(obj.getString("body"));
                                            word.setImage(obj.getString("img_url"));
                                            word.setCategory(obj.getString("category"));
                                            // The date is stored through setSeen, and it is passed
                                            // to the database as the last argument.
                                            word.setSeen(obj.getString("date"));
                                            notiList.add(word);
                                            db.addMessage(obj.getString("ID"), obj.getString("title"), obj.getString("body"), obj.getString("img_url"), "  ", obj.getString("date"));


                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                // The adapter is created only once data has arrived. Until then
                                // the ListView has no adapter, and the empty-list text stays as
                                // the layout set it.
                                if (notiList.size() > 0) {
                                    nothing.setVisibility(View.GONE);
                                    notiAdapter = new NotiAdapter(getApplicationContext(), notiList, Messages.this);
                                    recyclerView.setAdapter(notiAdapter);

                                } else {
                                    nothing.setVisibility(View.VISIBLE);
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("see lesson", "Error: " + error.getMessage());
                        progressBar.setVisibility(View.GONE);
                        // On a request error, the empty-list text is shown, just as for an empty
                        // reply.
                        nothing.setVisibility(View.VISIBLE);

                    }
                });

// Adding request to request queue
                AppController.getInstance().addToRequestQueue(request);
            } else {
                progressBar.setVisibility(View.GONE);
                nothing.setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(),getString(R.string.nonet),Toast.LENGTH_SHORT).show();
            }
            // The listener is set even when no request was sent. A click can only come from an
            // item in notiList, because the ListView shows only the adapter built from that list.
            recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view,
                                        int position, long id) {
                    Intent intent = new Intent(Messages.this, SingleNoti.class);
                    intent.putExtra("id", notiList.get(position).getId());
                    intent.putExtra("title", notiList.get(position).getTitle());
                    intent.putExtra("content", notiList.get(position).getContent());
                    intent.putExtra("image", notiList.get(position).getImage());
                    startActivity(intent);


                }
            });
        } else {
            messagelayout.setVisibility(View.GONE);
            cardLogin.setVisibility(View.VISIBLE);
            // In the logged-out case only the login card is shown, and the button sends the form's
            // credentials.
            btnLogin.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String usertxt = username.getText().toString();
                    String passwordtxt = password.getText().toString();
                    // Both fields must contain something besides whitespace. The values sent are
                    // the untrimmed text, URL-encoded.
                    if (usertxt.trim().length() > 0 && passwordtxt.trim().length() > 0) {
                        if (cd.isConnectingToInternet()) {
                            // The login request also carries the device's push identifiers taken
                            // from MainActivity, so the server can link this device to the
                            // account.
                            String url = "http://catalog.example/service/webService.php" + "?tag=login&username=" + Uri.encode(usertxt) + "&password=" + Uri.encode(passwordtxt) + "&gcm=" + MainActivity._devideId+ "&onesignalId=" + MainActivity.onesignalId;
                            checkLogin(url);
                        } else {
                            Toast.makeText(getApplicationContext(),getString(R.string.nonet),Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.filluser), Toast.LENGTH_LONG).show();
                    }
                }
            });

        }
    }


    public File file;



    /**
     * The dialog is shown before the request and is closed in every callback path. On success it
     * is dismissed; on a wrong password, a failed parse or a network error it is hidden.
     */
    public void checkLogin(String url) {
        pDialog.show();
        pDialog.setMessage(getString(R.string.sendingdata));
        // Creating volley request obj
        JsonArrayRequest request = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // the response holds the user's password, so only its size is logged
                        Log.d("see 2", response.length() + "");
                        // A reply of "[{}]" means the credentials were rejected. Any other reply
                        // is read as a profile object at index 0.
                        if (response.toString().compareTo("[{}]") == 0) {
                            pDialog.hide();
                            Toast.makeText(getApplicationContext(), getString(R.string.wrongpass), Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                JSONObject obj = response.getJSONObject(0);
                                // The login flag is written first. If any later field is missing,
                                // the catch clears it again, so a partial profile never counts as
                                // logged in. Fields already written before the failure stay in the
                                // preferences.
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
                            pDialog.dismiss();
                            // Starting a new Messages and finishing this one re-runs onCreate.
                            // This time it reads the saved login flag and takes the message-list
                            // path.
                            Intent intent = new Intent(Messages.this, Messages.class);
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

    /**
     * Downloads the URL passed as the first parameter into a directory under external storage,
     * using the activity's filename field as the file name. The result is the file's absolute
     * path, or an empty string on any exception.
     */
    class LoadViewTask extends AsyncTask<String, String, String> {

        File file;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... aurl) {
            String toReturn;
            int count;
            try {

                File myDir = new File(Environment.getExternalStorageDirectory(), "504word/images");
                myDir.mkdirs();
                file = new File(myDir, filename);

                // Before the download, this holds the size of the file already on disk, which is 0
                // when the file does not exist.
                int fileLength1 = (int) file.length();

                URL url = new URL(aurl[0]);

                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.setRequestMethod("GET");
                c.setDoOutput(false);
                c.connect();

                int fileLength = c.getContentLength();
                // An existing file whose size equals the server's Content-Length is taken as
                // already complete and kept. A file of any other size is overwritten from the
                // start.
                if (fileLength == fileLength1) {
                    // the local file already has the full size, nothing to download
                } else {
                    FileOutputStream f = new FileOutputStream(file);

                    InputStream in = c.getInputStream();

                    byte data[] = new byte[1024];
                    long total = 0;

                    while ((count = in.read(data)) > 0) {
                        total += count;
                        // publishing the progress....
                        publishProgress("" + (int) ((total * 100) / fileLength));
                        f.write(data, 0, count);
                    }
                    f.close();
                }
                toReturn = file.getAbsolutePath();
            } catch (Exception e) {
                Log.d("Downloader", " " + e.getMessage());
                toReturn = "";
            }

            return toReturn;
        }


        @Override
        protected void onProgressUpdate(String... progress) {

        }

        @Override
        protected void onPostExecute(String result) {
            // On success the adapter is told to refresh, so rows that depend on the file can
            // redraw. On failure, a partly written file is deleted, so a later run cannot mistake
            // it for a finished download.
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


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up opens MainActivity and closes this screen, the same as Back. With no break, control
        // then falls through to the superclass call.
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
        // Back always goes to MainActivity, whatever screen came before, instead of returning to
        // the previous activity.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }


}
