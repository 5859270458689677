/*
 * Shows one encouragement from intent extras alone, with no network request. The title, content,
 * sale, award and image extras fill the views, and all the text views and the toolbar title use
 * the isans.ttf font from assets. Only the part of content after its first "###" is shown,
 * rendered as HTML. The image loads through the app's shared ImageLoader.
 */
package hsp.acersale.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import hsp.acersale.R;
import hsp.acersale.app.AppController;

/**
 * Shows one encouragement: its title, body and image, with its sale and award.
 */
public class SingleMoshavegh extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singlemoshavegh);

        Intent i = getIntent();
        // Every value on this screen comes from the extras, so the caller must supply them.
        String titleTxt = i.getExtras().getString("title");
        // The font is loaded from assets on each onCreate, so isans.ttf must be present there.
        Typeface fatype = Typeface.createFromAsset(getApplicationContext().getAssets(), "isans.ttf");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        toolbarTitle.setText(R.string.moshavegh);
        toolbarTitle.setTypeface(fatype);

        TextView title = (TextView) findViewById(R.id.title);
        TextView readingTxt = (TextView) findViewById(R.id.readingtxt);
        TextView sale = (TextView) findViewById(R.id.sale);
        TextView award = (TextView) findViewById(R.id.award);
        title.setTypeface(fatype);
        readingTxt.setTypeface(fatype);
        sale.setTypeface(fatype);
        award.setTypeface(fatype);

        title.setText(titleTxt);
        // "Short###<b>Full</b>" splits into ["Short", "<b>Full</b>"] and the last part is shown.
        // Without "###" the array has one element, so the whole content is shown. The limit of 2
        // keeps any later "###" in the body: "a###b###c" shows "b###c".
        String[] shortcontent = i.getExtras().getString("content").split("###", 2);
        readingTxt.setText(Html.fromHtml(shortcontent[shortcontent.length - 1]));
        // Label, then " :", then the value; a missing extra shows as "null" after the label.
        sale.setText("فروش" + " :" + i.getExtras().getString("sale"));
        award.setText("جایزه" + " :" + i.getExtras().getString("award"));
        ((NetworkImageView) findViewById(R.id.image)).setImageUrl(i.getExtras().getString("image"), AppController.getInstance().getImageLoader());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up only finishes, which returns to the screen that opened this one.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
