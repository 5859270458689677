/*
 * Sends one serial to the server under the tag "ignoreSell", after a login when needed. onCreate
 * shows a login card or a register card according to the stored login flag. checkLogin stores the
 * returned profile and restarts this same activity, so onCreate reads the flag again and now shows
 * the register card. The serial is typed in or filled from FullScannerActivity's result in
 * onActivityResult. addCard then posts it on a background thread and maps the plain-text reply
 * "1", "0", "-1" or "403" to a message. Its background and UI steps pass the reply through the
 * shared response field, and both back and home lead to MainActivity.
 */
package hsp.acersale.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;

import hsp.acersale.R;
import hsp.acersale.app.AppController;
import hsp.acersale.helper.ConnectionDetector;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Laghv extends AppCompatActivity {

    private Toolbar mToolbar;
    private FragmentDrawer drawerFragment;

    EditText username, password, barcode;

    CardView cardLogin, cardRegister;

    Button btnLogin, btnRegister, btnBarcode;
    SharedPreferences.Editor editor;

    private boolean isLogin;

    /**
     * Request code passed to startActivityForResult for the scanner and matched again in
     * onActivityResult.
     */
    private static final int SCANNER = 0;
    public static boolean musicBound = false;


    ConnectionDetector cd;
    private ProgressDialog pDialog;
    // what the serial is sent as, the screen's title and the answer to a serial sent before
    String tag = "ignoreSell";
    /**
     * Both are string resource ids, not text: title feeds the toolbar in onCreate and before is
     * the message for a "-1" reply.
     */
    int title = R.string.laghvforosh, before = R.string.laghvbefore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_laghv);

        isLogin = AppController.getInstance().getPrefManger().getLogin();
        cd = new ConnectionDetector(getApplicationContext());
        // Taken once at start; the login click asks cd again at click time, and the register click
        // does not check the network.
        isInternetPresent = cd.isConnectingToInternet();


        pDialog = new ProgressDialog(this);

        pDialog.setMessage("در حال ارسال اطلاعات ...");



        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The built-in title is turned off so that the custom toolbar_title view carries the
        // screen's title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView toolbarTitle = (TextView) mToolbar.findViewById(R.id.toolbar_title);
        mToolbar.setTitle("");

        toolbarTitle.setText(title);
        toolbarTitle.setTextSize(18);


        cardLogin = (CardView) findViewById(R.id.card_Login);
        cardRegister = (CardView) findViewById(R.id.card_register);
        btnBarcode = (Button) findViewById(R.id.btnBarcode);
        btnRegister = (Button) findViewById(R.id.btnRegister);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);



        barcode = (EditText) findViewById(R.id.barcode);


        // The flag is read once; after a successful login the activity restarts itself so that
        // this choice runs again.
        if (isLogin) {
            cardRegister.setVisibility(View.VISIBLE);
            cardLogin.setVisibility(View.GONE);
        } else {
            cardRegister.setVisibility(View.GONE);
            cardLogin.setVisibility(View.VISIBLE);
        }


        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String usertxt = username.getText().toString();
                String passwordtxt = password.getText().toString();

                if (usertxt.trim().length() > 0 && passwordtxt.trim().length() > 0) {
                    if (cd.isConnectingToInternet()) {
                        // Besides the encoded credentials, this login also sends the device id and
                        // push id held in MainActivity's static fields.
                        String url = "http://sales-portal.example/api/webService.php?" + "tag=login&username=" + Uri.encode(usertxt) + "&password=" + Uri.encode(passwordtxt) + "&gcm=" + MainActivity._devideId + "&onesignalId="+MainActivity.onesignalId;
                        checkLogin(url);


                    } else
                        Toast.makeText(getApplicationContext(), getString(R.string.nonet), Toast.LENGTH_SHORT).show();

                } else {

                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.filluser), Toast.LENGTH_LONG).show();
                }
            }
        });


        btnBarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without the camera feature the scanner is not opened and a toast is shown
                // instead.
                if (isCameraAvailable()) {
                    Intent intent = new Intent(Laghv.this, FullScannerActivity.class);
                    startActivityForResult(intent, SCANNER);
                } else {
                    Toast.makeText(Laghv.this, R.string.doorbin, Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only an exactly empty field is refused; a field holding only spaces passes and
                // is sent as "%20".
                if (barcode.getText().toString().compareTo("") != 0) {

                    // tag selects the server operation; the serial and the stored password are
                    // URL-encoded, and the user id is appended as stored.
                    String url = "http://sales-portal.example/api/webService.php?" + "tag=" + tag + "&serial1=" + Uri.encode(barcode.getText().toString()) + "&id=" + AppController.getInstance().getPrefManger().getUserId() + "&password=" + Uri.encode(AppController.getInstance().getPrefManger().getPassword()) + "&versionCode=" + MainActivity.versioncode;
                    // Each click builds a new task, because one AsyncTask instance can be executed
                    // only once.
                    new addCard().execute(url);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.fillbarcode, Toast.LENGTH_SHORT).show();
                }
            }
        });


    }


    /**
     * The same login flow as in KolliFragment, except that success restarts this activity instead
     * of choosing a screen by permission.
     */
    public void checkLogin(String url) {

        pDialog.show();
        pDialog.setMessage(getString(R.string.sendingdata));


        JsonArrayRequest request = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {


                        // A single empty object, serialized as exactly "[{}]", is treated as wrong
                        // credentials.
                        if (response.toString().compareTo("[{}]") == 0) {

                            pDialog.hide();
                            Toast.makeText(getApplicationContext(), getString(R.string.wrongpass), Toast.LENGTH_LONG).show();

                        } else {
                            try {

                                JSONObject obj = response.getJSONObject(0);

                                // The flag is set first; if a later key is missing, the catch
                                // clears it, although fields stored before that key remain saved.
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


                            // close the progress dialog, as the screen is left
                            pDialog.dismiss();

                            // Restarting via getClass and then finishing gives a fresh instance
                            // whose onCreate sees the new login flag and shows the register card.
                            Intent intent = new Intent(Laghv.this, Laghv.this.getClass());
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

    public boolean isCameraAvailable() {
        PackageManager pm = getPackageManager();
        // Reports only whether the device declares the standard camera feature; no camera is
        // opened here.
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case SCANNER:
                // The scanner's "result" extra fills the field only on RESULT_OK; a cancelled scan
                // leaves the existing text.
                if (resultCode == RESULT_OK) {
                    String result = data.getStringExtra("result");
                    barcode.setText(result);
                }
                break;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow opens MainActivity and finishes this screen, then still passes the item
        // to super.
        if (item.getItemId() == android.R.id.home) {

            Intent intent = new Intent(Laghv.this, MainActivity.class);
            startActivity(intent);
            finish();

        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        // Back does not pop this activity normally: it opens MainActivity and finishes, matching
        // the home arrow.
        Intent intent = new Intent(Laghv.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Written by doInBackground on a worker thread and read by onPostExecute on the main thread;
     * AsyncTask makes the write visible between those steps.
     */
    private String response;
    Boolean isInternetPresent = false;

    /**
     * onPreExecute clears the previous reply and shows the dialog, doInBackground posts the URL,
     * and onPostExecute turns the stored reply into a message.
     */
    public class addCard extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            response = null;

            pDialog.show();


        }

        @Override
        protected String doInBackground(String... urls) {

            URL url = null;
            try {
                url = new URL(urls[0]);
            } catch (MalformedURLException e) {
                // A malformed URL becomes an unchecked exception, not a null response, so
                // onPostExecute does not handle it.
                throw new IllegalArgumentException("invalid url: " + urls[0]);
            }
            // The body stays empty because every value travels in the query string, so
            // bytes.length is 0.
            StringBuilder bodyBuilder = new StringBuilder();

            String body = bodyBuilder.toString();
            byte[] bytes = body.getBytes();
            HttpURLConnection conn = null;
            try {

                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                // Fixed-length mode sends Content-Length equal to bytes.length, here 0, without
                // buffering the body.
                conn.setFixedLengthStreamingMode(bytes.length);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                // post the request
                OutputStream out = conn.getOutputStream();
                out.write(bytes);
                out.close();
                int status = conn.getResponseCode();

                // For status codes of 400 and above getInputStream throws IOException, so response
                // stays null and onPostExecute shows the general error.
                InputStream is = conn.getInputStream();
                StringBuffer sb = new StringBuffer();
                int ch;
                // Get response iteratively
                while ((ch = is.read()) != -1) {
                    sb.append((char) ch);
                }

                Log.d("response 11 ", sb.toString() + " - " + status);

                // Stored before the status check, so a non-200 reply that still had a readable
                // body reaches onPostExecute as text.
                response = sb.toString();
                if (status != HttpURLConnection.HTTP_OK) {

                    throw new IOException("Post failed with error code " + status);
                }

            } catch (ProtocolException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // The return value goes unused; the result travels through the response field instead.
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        @Override
        protected void onPostExecute(String unused) {

            // Hidden first so that the dialog is gone on every path, including the early return.
            pDialog.hide();

            // no response was read when the request failed
            if (response == null) {
                Toast.makeText(getApplicationContext(), R.string.geterror, Toast.LENGTH_LONG).show();
                return;
            }

            // Matching is exact, so a reply like "1\n" matches no branch and nothing is shown.
            if (response.compareTo("1") == 0) {
                Toast.makeText(getApplicationContext(), R.string.successproduct, Toast.LENGTH_LONG).show();
                // The field is cleared only on success, so a rejected serial stays in place to be
                // corrected or sent again.
                barcode.setText("");
            } else if (response.compareTo("0") == 0) {
                Toast.makeText(getApplicationContext(), R.string.notfoundproduct, Toast.LENGTH_LONG).show();
            } else if (response.compareTo("-1") == 0) {
                Toast.makeText(getApplicationContext(), before, Toast.LENGTH_LONG).show();
            } else if (response.compareTo("403") == 0) {
                NotFoundDialog notFoundDialog = new NotFoundDialog(Laghv.this);
                notFoundDialog.setCancelable(false);
                notFoundDialog.setCanceledOnTouchOutside(false);
                notFoundDialog.show();
            }


        }
    }

}
