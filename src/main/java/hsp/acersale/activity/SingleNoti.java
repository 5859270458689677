/*
 * Shows one pushed message. onCreate reads a title, a content string and an image path from the
 * launching Intent, splits the content on "###" into a heading and an HTML body, and fills the
 * views using a bundled font. The image is taken from a cache file under external storage, named
 * after the last path segment of the image path; LoadViewTask downloads it there when that file is
 * missing. SendView sends a view report with the message id to a web service, and the toolbar
 * share icon sends the heading and body as plain text through a chooser.
 */
package hsp.acersale.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.onesignal.OneSignal;

import hsp.acersale.R;
import hsp.acersale.app.AppController;
import hsp.acersale.helper.SQLiteHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;

public class SingleNoti extends AppCompatActivity {

    public static int screenWidth, screenHeight;
    Typeface fatype;
    public String contentTxt , titleTxt;
    TextView readingTxt;
    /**
     * Static, so every instance shares it; each onCreate replaces it with a fresh empty list.
     */
    public static ArrayList<String> wordList;
    ImageView imageview;
    private TextView title;
    ScrollView scrollView;
    String[] item;

    public String userReg;
    public String wordsearched;
    public String words;
    public String fawords;
    public String meaning;
    /**
     * Cache location for the message image, built in onCreate from filename; LoadViewTask keeps
     * its own separate file field.
     */
    public File file;

    private String imagePath;
    /**
     * Last path segment of imagePath, used by both onCreate and LoadViewTask so both point at the
     * same cached file name.
     */
    public String filename;
    private ImageLoader imageLoader;
    private String idselect;
    private boolean checked = false;
    boolean translateFa = false;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singlemessage);


        // All four extras are read through getExtras() without a check, so the launching Intent
        // must carry a bundle; contentTxt and imagePath must also be non-null because both are
        // split below.
        Intent i = getIntent();
        titleTxt = i.getExtras().getString("title");
        contentTxt = i.getExtras().getString("content");
        imagePath = i.getExtras().getString("image");
        idselect = i.getExtras().getString("id");

        db = new SQLiteHandler(getApplicationContext());
        wordList = new ArrayList<String>();

        // The cache name is the text after the last '/', so an image path ending in img/a.jpg maps
        // to acer/images/a.jpg under external storage; two messages whose paths share a file name
        // share one cache file.
        String[] responses = imagePath.split("/");
        filename = responses[responses.length - 1];
        file = new File(Environment.getExternalStorageDirectory(), "acer/images/"+filename);
        fatype = Typeface.createFromAsset(getApplicationContext().getAssets(), "isans.ttf");
        readingTxt = (TextView) findViewById(R.id.readingtxt);
        readingTxt.setMovementMethod(LinkMovementMethod.getInstance());
        title = (TextView) findViewById(R.id.title);
        imageview = (ImageView) findViewById(R.id.image);
        readingTxt.setTypeface(fatype);
        title.setTypeface(fatype);

        if (imageLoader == null) {
            imageLoader = AppController.getInstance().getImageLoader();
        }
        // The handler stores the push user id in userReg when the service reports it;
        // registrationId is only logged.
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                Log.d("debug", "User:" + userId);
                userReg = userId;
                if (registrationId != null)
                    Log.d("debug", "registrationId:" + registrationId);

            }
        });
       // The id and regId values are appended as they are to the query string, and SendView does
       // nothing with the response.
       new SendView().execute("http://webservice.example/App/webservice/504WordsMessages.php?view=true&id=" + idselect+"&regId="+userReg);

        // The content must contain at least one "###": element 0 becomes the heading and element 1
        // the body, so "Hi###<b>Text</b>" gives heading "Hi" and body "<b>Text</b>". Without the
        // separator, reading index 1 throws ArrayIndexOutOfBoundsException, and any text after a
        // second separator is dropped.
        String[] shortcontent = contentTxt.split("###");
        title.setText(shortcontent[0]);
        title.setMovementMethod(LinkMovementMethod.getInstance());
        title.setClickable(true);
        title.setText(Html.fromHtml(shortcontent[0]));

        // LinkMovementMethod together with Html.fromHtml makes anchors in the body clickable.
        readingTxt.setMovementMethod(LinkMovementMethod.getInstance());
        readingTxt.setClickable(true);
        readingTxt.setText(Html.fromHtml(shortcontent[1]));
        imageview.setVisibility(View.VISIBLE);
        // A cached image is decoded straight from disk; otherwise LoadViewTask downloads it and
        // sets it on the image view once it finishes.
        if (file.exists()) {
            Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            imageview.setImageBitmap(myBitmap);
        }else{
            new LoadViewTask().execute(imagePath);
        }

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The built-in title is hidden, so the custom toolbar_title view holding the extra title
        // is the only title shown.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        final TextView toolbarTitle = (TextView) toolbar
                .findViewById(R.id.toolbar_title);
        ImageView toolbarshare = (ImageView) toolbar.findViewById(R.id.share);

        toolbar.setTitle("");
        toolbarTitle.setText(titleTxt);
        toolbarTitle.setTypeface(fatype);

        toolbarshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The shared text is the heading, a newline, the body and a fixed trailing text.
                // Heading and body are the raw split parts, so any HTML tags in them are sent as
                // they are.
                String shareBody = shortcontent[0] + "\n" + shortcontent[1]+"\n "+"دانلود برنامه ۵۰۴ از کافه بازار\n  https://cafebazaar.ir/app/hsp.leitner/?l=fa";

                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject Here");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_using)));

            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        if (item.getItemId() == android.R.id.home) {
            finish(); // close this activity and return to preview activity (if there is any)
        }

        return super.onOptionsItemSelected(item);
    }

    private SQLiteHandler db;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * Downloads the image at the URL passed to execute into acer/images/filename on external
     * storage. It returns that absolute path, or an empty string on any exception, and
     * onPostExecute runs on the UI thread to show the image or clean up.
     */
    class LoadViewTask extends AsyncTask<String, String, String> {
        /**
         * Separate from the activity's file field; doInBackground sets it and onPostExecute reads
         * it.
         */
        File file;

        protected void onPreExecute() {
        }

        ;

        @Override
        protected String doInBackground(String... aurl) {
            String result;
            try {

                File myDir = new File(Environment.getExternalStorageDirectory(), "acer/images");
                // The result of mkdirs is not checked; if the directory is missing, the failure
                // surfaces as an exception from FileOutputStream.
                myDir.mkdirs();
                file = new File(myDir, filename);
                // Length of the existing file, which is 0 when the file does not exist.
                int fileLength1 = (int) file.length();
                URL u = new URL(aurl[0]);
                HttpURLConnection c = (HttpURLConnection) u.openConnection();
                c.setRequestMethod("GET");
                c.setDoOutput(false);
                c.connect();
                int fileLength = c.getContentLength();
                // The download is skipped when the local length equals the server's
                // Content-Length, for example a 2048-byte file against a 2048-byte response. Any
                // difference, including an unknown length of -1, rewrites the whole file.
                if (fileLength != fileLength1) {
                    FileOutputStream f = new FileOutputStream(file);


                    InputStream in = c.getInputStream();

                    byte[] buffer = new byte[1024];
                    int len1 = 0;
                    long total = 0;

                    while ((len1 = in.read(buffer)) > 0) {
                        total += len1;
                        // Percent done, for example 512 of 2048 bytes gives 25; onProgressUpdate
                        // ignores it.
                        publishProgress("" + (int) ((total * 100) / fileLength));
                        f.write(buffer, 0, len1);
                    }
                    f.close();
                }
                // Reached both after a download and when the lengths matched, so the path is
                // returned in either case.
                result = file.getAbsolutePath();
            } catch (Exception e) {
                Log.d("Downloader", " " + e.getMessage());
                result = "";
            }

            return result;
        }

        ;

        protected void onProgressUpdate(String... progress) {
        }

        ;


        protected void onPostExecute(String result) {
            // An empty result means doInBackground failed. The partly written file is deleted so
            // that onCreate's exists check does not decode it as a cached image on the next open.
            if (!result.equals("")) {
                Bitmap myBitmap = BitmapFactory.decodeFile(result);
                imageview.setImageBitmap(myBitmap);
            } else {
                Log.d("filee", file.getAbsolutePath());
                if (file.exists())
                    file.delete();
            }
        }

        ;
    }

    /**
     * Sends an empty-body POST to the URL passed to execute, then reads and logs the whole
     * response with its status code. It always returns null, and onPostExecute does nothing.
     */
    public class SendView extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... aurl) {
            String result = null;
            URL url;
            try {
                url = new URL(aurl[0]);
            } catch (MalformedURLException e) {
                // A malformed URL is rethrown as an unchecked exception, unlike the I/O errors
                // below, which are only printed.
                throw new IllegalArgumentException("invalid url: " + aurl[0]);
            }
            // Nothing is appended to the builder, so the posted body is zero bytes and the fixed
            // streaming length is 0.
            StringBuilder bodyBuilder = new StringBuilder();
            String body = bodyBuilder.toString();
            Log.v("post", "Posting '" + body + "' to " + url);
            byte[] bytes = body.getBytes();
            HttpURLConnection conn = null;
            try {
                Log.d("URL", "> " + url);
                conn = (HttpURLConnection) (url.openConnection());
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setFixedLengthStreamingMode(bytes.length);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded;charset=UTF-8");

                OutputStream out = conn.getOutputStream();
                out.write(bytes);
                out.close();

                int status = conn.getResponseCode();

                // Each byte read is cast straight to char, so the response is decoded byte by byte
                // as Latin-1 characters.
                InputStream is = conn.getInputStream();
                int ch;
                StringBuffer sb = new StringBuffer();
                while ((ch = is.read()) != -1) {
                    sb.append((char) ch);
                }
                result = sb.toString();
                Log.d("response 11 ", result + " - " + status);

                // Checked only after the body is read; a non-200 status becomes an IOException
                // that the catch below just prints.
                if (status != HttpURLConnection.HTTP_OK) {
                    throw new IOException("Post failed with error code " + status);
                }
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on every path, including the caught exceptions, so the connection is always
                // released.
                if (conn != null) {
                    (conn).disconnect();
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        ;

        @Override
        protected void onPostExecute(String result) {
        }

        ;
    }

}
