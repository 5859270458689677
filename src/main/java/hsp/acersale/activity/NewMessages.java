/*
 * Hosts two MessagesFragment pages in a ViewPager, with a TabLayout whose tabs get custom text
 * views. onCreate reads the stored login flag and network state, stores the screen size and
 * diagonal in static fields, sets up the toolbar, then builds the pager and finally the tab views.
 * The tab views must come last, after setupWithViewPager has created the tabs. checkLogin sends a
 * login request like the one in Moshavegh, stores the returned profile in preferences and moves to
 * SabtForoosh. Back and home both start MainActivity and finish this screen.
 */
package hsp.acersale.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;

import hsp.acersale.R;
import hsp.acersale.app.AppController;
import hsp.acersale.helper.ConnectionDetector;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewMessages extends AppCompatActivity {


    public ViewPager mPager;

    /**
     * Static, so they hold the last values written by any instance's onCreate and can be read from
     * other classes.
     */
    public static int screenHeight;
    public static double screenInches;
    public static int screenWidth;

    private final static int SCANNER = 0;
    private final static int SCANNER2 = 1;
    ConnectionDetector cd;
    EditText name, email, number, password;
    Button btnLogin, btnRegister, btnBarcode, btnBarcode2;
    RelativeLayout barcode2;
    CardView cardRegister, cardLogin;
    TextView barcodetxt, barcodetxt2, barcode2txt;
    public static boolean musicBound = false;
    private ProgressDialog pDialog;
    private String response;
    SharedPreferences.Editor editor;
    private Toolbar mToolbar;
    private TabLayout tabLayout;
    EditText username;
    private FragmentDrawer drawerFragment;
    public Typeface type;

    private boolean isLogin;
    RadioGroup radioGroup;
    RadioButton manradio, womanradio;

    Boolean isInternetPresent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newmessage);


        // Read once at creation; later changes to the stored login are not seen by this instance.
        isLogin = AppController.getInstance().getPrefManger().getLogin();

        cd = new ConnectionDetector(getApplicationContext());
        // A snapshot of connectivity at creation time only; it is not refreshed while the screen
        // is open.
        isInternetPresent = cd.isConnectingToInternet();

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("در حال دریافت اطلاعات ...");


        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenHeight = displaymetrics.heightPixels;
        screenWidth = displaymetrics.widthPixels;

        // Screen diagonal in inches
        int dens = displaymetrics.densityDpi;
        // Pixels divided by dots per inch gives inches on each side, and the diagonal is then
        // found with Pythagoras. Example: 1080 x 1920 px at 480 dpi gives 2.25 and 4.0 inches, and
        // sqrt(5.0625 + 16) is about 4.59. densityDpi is the density bucket, not the exact panel
        // density, so the result is approximate.
        double wi = (double) screenWidth / (double) dens;
        double hi = (double) screenHeight / (double) dens;
        double x = Math.pow(wi, 2);
        double y = Math.pow(hi, 2);
        screenInches = Math.sqrt(x + y);

        // Loaded once from the app's assets and kept in a public field.
        type = Typeface.createFromAsset(getApplicationContext().getAssets(), "isans.ttf");

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        final TextView toolbarTitle = (TextView) mToolbar.findViewById(R.id.toolbar_title);
        ImageView view = (ImageView) mToolbar.findViewById(R.id.progress);

        mToolbar.setTitle("");
        toolbarTitle.setText(R.string.messages);
        toolbarTitle.setTextSize(18);


        mPager = (ViewPager) findViewById(R.id.pager);
        setupViewPager(mPager);
        // With two pages and a limit of 2, neither page is destroyed when the user swipes between
        // them.
        mPager.setOffscreenPageLimit(2);
        // Opens on the second page, the one created with MessagesFragment(1).
        mPager.setCurrentItem(1);


        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mPager);
        setupTabIcons();


    }

    /**
     * Pages appear in the order they are added: position 0 is MessagesFragment(2) and position 1
     * is MessagesFragment(1).
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPager2Adapter adapter = new ViewPager2Adapter(getSupportFragmentManager());
        adapter.addFrag(new MessagesFragment(2), "ONE");
        adapter.addFrag(new MessagesFragment(1), "TWO");
        viewPager.setAdapter(adapter);
    }


    /**
     * Must run after tabLayout.setupWithViewPager, because getTabAt returns null until tabs exist.
     * The custom views replace the "ONE" and "TWO" page titles on screen, while getPageTitle still
     * returns those strings.
     */
    private void setupTabIcons() {

        TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabOne.setText(getApplicationContext().getString(R.string.messagesystem));
        tabLayout.getTabAt(0).setCustomView(tabOne);

        TextView tabTwo = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabTwo.setText(getApplicationContext().getString(R.string.messagesomoomi));
        tabLayout.getTabAt(1).setCustomView(tabTwo);


    }

    /**
     * Keeps two parallel lists that addFrag always extends together, so a position indexes both a
     * fragment and its title.
     */
    class ViewPager2Adapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPager2Adapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            // The page count is the number of addFrag calls made before the adapter was attached.
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

    }


    /**
     * Shows a progress dialog and queues a login request built by the caller. A "[{}]" reply means
     * the credentials were rejected, and the dialog is hidden with an error toast. Any other reply
     * has its first object's fields written to preferences before SabtForoosh is opened.
     */
    public void checkLogin(String url) {
        pDialog.show();
        pDialog.setMessage(getString(R.string.sendingdata));
        JsonArrayRequest request = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("see 2", response.toString());
                        // The service answers rejected credentials with a one-element array
                        // holding an empty object, and this compares the reply's text form against
                        // it.
                        if (response.toString().compareTo("[{}]") == 0) {
                            pDialog.hide();
                            Toast.makeText(getApplicationContext(), getString(R.string.wrongpass), Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                JSONObject obj = response.getJSONObject(0);
                                // The login flag is written first, then each profile field in turn
                                // from the first object of the reply.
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
                            }
                            pDialog.hide();

                            // finish() removes this screen, so back from SabtForoosh does not
                            // return here.
                            Intent intent = new Intent(NewMessages.this, SabtForoosh.class);
                            startActivity(intent);
                            finish();
                            Toast.makeText(getApplicationContext(), getString(R.string.successlogin), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or parse error only hides the dialog and shows a toast; nothing is
                // written to preferences.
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
        // The home button starts MainActivity and finishes this screen; the call then falls
        // through to the superclass.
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
}
