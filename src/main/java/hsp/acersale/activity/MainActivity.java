/*
 * Start screen that also fills the static values other screens read. onCreate stores the version
 * code, the device's ANDROID_ID and the screen size, and registers a OneSignal callback that sets
 * onesignalId later. Until this onCreate runs in the process, those statics keep their defaults of
 * 0 or null. It then sets up the toolbar with the app name.
 */
package hsp.acersale.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.onesignal.OneSignal;

import hsp.acersale.R;

/**
 * The start screen: a toolbar over the app's menu. It also keeps the values that the other screens
 * send with their requests and the screen size that the slide dialog reads.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Sent as versionCode by the report requests.
     */
    public static int versioncode;
    /**
     * onesignalId stays null until the OneSignal callback runs, which can happen after onCreate
     * returns.
     */
    public static String _devideId, onesignalId;
    public static int screenWidth, screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        try {
            versioncode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // On this exception versioncode keeps its earlier value, 0 on a first run.
            e.printStackTrace();
        }
        _devideId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Asynchronous: userId becomes available only when the callback fires.
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                onesignalId = userId;
            }
        });

        DisplayMetrics displaymetrics = new DisplayMetrics();
        // The pixel size is read once at creation, so the orientation at that moment decides which
        // side counts as width.
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenHeight = displaymetrics.heightPixels;
        screenWidth = displaymetrics.widthPixels;

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView toolbarTitle = (TextView) mToolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.app_name);
        toolbarTitle.setTextSize(18);
    }
}
