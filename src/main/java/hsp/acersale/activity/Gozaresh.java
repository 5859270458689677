/*
 * Report screen with a custom toolbar title, an image button that opens ProgressGozaresh and a
 * pager with one tab. The pager holds only KolliFragment(1), and the TabLayout's single tab gets a
 * custom inflated text view. Up and Back both start a new MainActivity and finish this one, rather
 * than returning to the screen below.
 */
package hsp.acersale.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hsp.acersale.R;

public class Gozaresh extends AppCompatActivity {
    private Toolbar mToolbar;
    public ViewPager mPager;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gozaresh);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView toolbarTitle = mToolbar.findViewById(R.id.toolbar_title);
        ImageView toolbarprogrees = (ImageView) mToolbar.findViewById(R.id.progress);
        mToolbar.setTitle("");
        toolbarTitle.setText(R.string.reports);
        toolbarTitle.setTextSize(18);

        // The progress image opens ProgressGozaresh on top of this screen, which stays open.
        toolbarprogrees.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Gozaresh.this, ProgressGozaresh.class);
                startActivity(intent);
            }
        });

        mPager = (ViewPager) findViewById(R.id.pager);
        // FragmentPagerAdapter keeps the fragments it creates in the fragment manager, so getItem
        // runs at most once per position; with a count of 1, only position 0 exists.
        mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return new KolliFragment(1);
            }

            @Override
            public int getCount() {
                return 1;
            }
        });
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // setupWithViewPager builds the tabs from the adapter, so it must come after setAdapter;
        // here it creates exactly one tab.
        tabLayout.setupWithViewPager(mPager);

        // Inflated with a null parent, so the custom_tab root must itself be a TextView and its
        // layout params are not applied.
        TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabOne.setText(getApplicationContext().getString(R.string.kolli));
        // Tab 0 exists only because setupWithViewPager ran above with a page count of 1.
        tabLayout.getTabAt(0).setCustomView(tabOne);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up starts a fresh MainActivity instead of going back; super still runs after finish.
            Intent intent = new Intent(Gozaresh.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back also starts MainActivity and finishes, and super is not called.
        Intent intent = new Intent(Gozaresh.this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
