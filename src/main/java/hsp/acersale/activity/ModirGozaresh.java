/*
 * Hosts a three-tab report screen: a ViewPager of three ModirKolliFragment pages, each built with
 * a different number, under a TabLayout with custom tab labels. onCreate measures the display into
 * static fields and sets up the toolbar with a report title and a button to ProgressGozaresh. It
 * shows a one-time guide on that button until a preference marks it seen, then builds the pager
 * before tying the tabs to it. checkLogin runs the same login request as the message screen but
 * opens SabtForoosh on success. Both Home and Back start MainActivity and close this activity.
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
import android.view.View;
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
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

import hsp.acersale.R;
import hsp.acersale.app.AppController;
import hsp.acersale.helper.ConnectionDetector;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModirGozaresh extends AppCompatActivity {
    RadioGroup radioGroup;
    Button btnBarcode,btnBarcode2,btnLogin,btnRegister;
    RelativeLayout barcode2;
    EditText name,email,number,username,password;
    TextView barcodetxt,barcodetxt2,barcode2txt;
    RadioButton manradio,womanradio;
    private Toolbar mToolbar;
    private static final int SCANNER = 0,SCANNER2=1;
    static public  boolean musicBound = false;
    SharedPreferences.Editor editor;
    public  Typeface type;
    ConnectionDetector cd ;
    Boolean isInternetPresent = false;
    private boolean isLogin;
    private ProgressDialog pDialog;
    private String response;
    /**
     * Static display size in pixels and diagonal in inches, written in onCreate.
     */
    public static int screenHeight,screenWidth;
    public static double screenInches;


    public ViewPager mPager;
    private TabLayout tabLayout;
    private FragmentDrawer drawerFragment;
    CardView cardLogin,cardRegister;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gozaresh);
        isLogin = AppController.getInstance().getPrefManger().getLogin();
        cd = new ConnectionDetector(getApplicationContext());
        // Checked once here; isInternetPresent is not refreshed later in this class.
        isInternetPresent = cd.isConnectingToInternet();
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("در حال دریافت اطلاعات ...");
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
       screenHeight = displaymetrics.heightPixels;
      screenWidth = displaymetrics.widthPixels;
        // The diagonal in inches is each side in pixels divided by dots per inch, combined by
        // Pythagoras. Example: 1080 x 1920 at 480 dpi gives 2.25 and 4 inches, and sqrt(5.0625 +
        // 16) is about 4.59. densityDpi is a density bucket, so the result is an estimate.
        int dens=displaymetrics.densityDpi;
        double wi=(double)screenWidth/(double)dens;
        double hi=(double)screenHeight/(double)dens;
        double x = Math.pow(wi,2);
        double y = Math.pow(hi,2);
       screenInches = Math.sqrt(x+y);

        // Loaded from the app assets and used for the guide's text below.
        type = Typeface.createFromAsset(getApplicationContext().getAssets(), "isans.ttf");
        
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // The built-in title is hidden so the custom toolbar_title view shows the screen name.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView toolbarTitle = mToolbar.findViewById(R.id.toolbar_title);
        ImageView toolbarprogrees=(ImageView) mToolbar.findViewById(R.id.progress);
        mToolbar.setTitle("");
        toolbarTitle.setText(R.string.reports);
        toolbarTitle.setTextSize(18);

        // The progress icon opens ProgressGozaresh on top of this activity, which is not finished.
        toolbarprogrees.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent =new Intent(ModirGozaresh.this,ProgressGozaresh.class);
                startActivity(intent);
            }
        });

        // Shown while the first-seen preference is unset. Each of the four callbacks writes done,
        // so tapping the target, cancelling, dismissing or tapping the outer circle all keep the
        // guide from coming back.
        if (!AppController.getInstance().getPrefManger().getFirstSeen()){
            TapTargetView.showFor(this,
                    TapTarget.forView(mToolbar.findViewById(R.id.progress), getString(R.string.foroshbarresi), getString(R.string.foroshbarresitozih))
                            .outerCircleColor(R.color.colorPrimaryDark)
                            .targetCircleColor(R.color.colorPrimary)
                            .textColor(R.color.white)
                            .textTypeface(type)
                            .drawShadow(true)
                            .cancelable(true)
                            .tintTarget(true),
                    new TapTargetView.Listener() {
                        @Override
                        public void onTargetClick(TapTargetView view) {
                            super.onTargetClick(view);
                            AppController.getInstance().getPrefManger().setFirstSeen("done");

                        }

                        @Override
                        public void onTargetCancel(TapTargetView view) {
                            super.onTargetCancel(view);
                            AppController.getInstance().getPrefManger().setFirstSeen("done");

                        }

                        @Override
                        public void onTargetDismissed(TapTargetView view, boolean userInitiated) {
                            super.onTargetDismissed(view, userInitiated);
                            AppController.getInstance().getPrefManger().setFirstSeen("done");

                        }

                        @Override
                        public void onOuterCircleClick(TapTargetView view) {
                            super.onOuterCircleClick(view);
                            AppController.getInstance().getPrefManger().setFirstSeen("done");
                        }
                    });
        }
        // Order matters: the adapter must be set before setupWithViewPager creates the tabs from
        // it, and setupTabIcons needs those tabs.
        mPager = (ViewPager) findViewById(R.id.pager);
        setupViewPager(mPager);
        // A limit of 3 covers both other pages, so all three fragments keep their views while
        // swiping.
        mPager.setOffscreenPageLimit(3);
        // Opens on index 2, the third page, which is built with 1 and labelled by the notebook
        // string.
        mPager.setCurrentItem(2);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mPager);
        setupTabIcons();




    }
    /**
     * Index 0 gets 3, index 1 gets 2 and index 2 gets 1; on screen, the titles ONE, TWO and three
     * are replaced by the custom views from setupTabIcons.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPager2Adapter adapter = new ViewPager2Adapter(getSupportFragmentManager());
        adapter.addFrag(new ModirKolliFragment(3), "ONE");
        adapter.addFrag(new ModirKolliFragment(2), "TWO");
        adapter.addFrag(new ModirKolliFragment(1), "three");
        viewPager.setAdapter(adapter);
    }
    /**
     * getTabAt(0) to getTabAt(2) return null, and setCustomView then throws, unless setupViewPager
     * added at least three pages.
     */
    private void setupTabIcons() {

        TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabOne.setText(getApplicationContext().getString(R.string.roomizi));
        tabLayout.getTabAt(0).setCustomView(tabOne);

        TextView tabTwo = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabTwo.setText(getApplicationContext().getString(R.string.tablet));
        tabLayout.getTabAt(1).setCustomView(tabTwo);

        TextView tabThree = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabThree.setText(getApplicationContext().getString(R.string.notebook));
        tabLayout.getTabAt(2).setCustomView(tabThree);



    }

    /**
     * Holds fragments and titles in two lists that addFrag keeps the same length, so position i
     * names the same page in getItem and getPageTitle.
     */
    class ViewPager2Adapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPager2Adapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance rather than building a new one.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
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
     * Same flow as the message screen's login: [{}] means rejected, and a full profile object
     * signs in. Unlike that login, the password is not stored, and success opens SabtForoosh and
     * finishes this activity.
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

                                JSONObject obj = response.getJSONObject(0);

                                // The flag is set first, so a missing key leaves earlier fields
                                // written and the catch clears only the flag.
                                AppController.getInstance().getPrefManger().setLogin("pre");
                                AppController.getInstance().getPrefManger().setUserId(obj.getString("ID"));
                                AppController.getInstance().getPrefManger().setStore(obj.getString("shop"));
                                AppController.getInstance().getPrefManger().setName(obj.getString("name"));
                                AppController.getInstance().getPrefManger().setEmail(obj.getString("username"));
                                AppController.getInstance().getPrefManger().setNumber(obj.getString("mobile"));
                                AppController.getInstance().getPrefManger().setPermision(obj.getString("permision"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // a reply without all of the profile is no login
                                AppController.getInstance().getPrefManger().setLogin("");
                                pDialog.hide();
                                Toast.makeText(getApplicationContext(), getString(R.string.geterror), Toast.LENGTH_LONG).show();
                                return;
                            }

                            // Uses dismiss rather than hide, because the activity is finished
                            // right after.
                            pDialog.dismiss();
                            Intent intent =new Intent(ModirGozaresh.this,SabtForoosh.class);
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

        AppController.getInstance().addToRequestQueue(request);

    }


    /**
     * Home starts MainActivity and finishes this screen; the call still falls through to the
     * superclass and returns its result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id=item.getItemId();
        if (id==android.R.id.home){
                Intent  intent = new Intent(ModirGozaresh.this, MainActivity.class);
                startActivity(intent);
                finish();

        }

        return super.onOptionsItemSelected(item);

    }

    /**
     * super is not called, so Back does not pop this activity on its own; it replaces it with a
     * new MainActivity.
     */
    @Override
    public void onBackPressed() {

        Intent  intent = new Intent(ModirGozaresh.this, MainActivity.class);
        startActivity(intent);
        finish();

    }


}
