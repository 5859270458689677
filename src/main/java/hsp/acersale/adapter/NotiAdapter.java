/*
 * Shows Notify items as card rows with a title, an HTML excerpt, a time, the item's getSeen text
 * and an image. The image source is chosen when the row is bound, based on connectivity. When
 * connected, the image loads from its URL through the application's Volley ImageLoader. When
 * offline, it is decoded from a copy under acer/images in external storage, named after the URL's
 * last path segment, and if no copy exists both image views are hidden. getView writes the current
 * item, file name and holder into adapter fields, which the inner LoadViewTask reads to fetch an
 * image into that folder and draw it.
 */
package hsp.acersale.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import hsp.acersale.R;
import hsp.acersale.app.AppController;
import hsp.acersale.helper.ConnectionDetector;
import hsp.acersale.helper.CustomNetworkImageView;
import hsp.acersale.helper.SQLiteHandler;
import hsp.acersale.model.Notify;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class NotiAdapter extends BaseAdapter {
    Activity activity;
    public int screenWidth;
    public int screenHeight;
    public Typeface type;
    public static int lastPosition = -1;
    public int PreviousPosition;
    Notify item = null;
    public boolean clicked = false;
    boolean lastpage = false;
    /**
     * File name and local file of the most recently bound item. getView reuses them for the
     * offline image, and LoadViewTask reads filename when it runs.
     */
    String filename;
    File file;

    private Context context;
    private List<Notify> navDrawerItems;

    /**
     * Holder of the row bound last. LoadViewTask's onPostExecute draws into this holder, whichever
     * row it belongs to by then.
     */
    ContactViewHolder viewHolder;

    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private SQLiteHandler db;
    private View PreviousView;
    ConnectionDetector cd;
    public static class ContactViewHolder {
        public TextView ques, answer, category, date;
        public ImageView seen, offlineimage;
        public CustomNetworkImageView image;
        CardView cardView;
    }

    public NotiAdapter(Context context, List<Notify> navDrawerItems, Activity activity) {
        this.context = context;
        // The list is held by reference, not copied, so the caller's later edits change what the
        // adapter reports and binds.
        this.navDrawerItems = navDrawerItems;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return navDrawerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return navDrawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated from noti2_layout only when none is offered for reuse. Its eight
        // child views are cached in the tag, so a recycled row skips every findViewById call.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.noti2_layout, null);
            viewHolder = new ContactViewHolder();
            viewHolder.ques = (TextView) convertView.findViewById(R.id.ques);
            viewHolder.answer = (TextView) convertView.findViewById(R.id.answer);
            viewHolder.category = (TextView) convertView.findViewById(R.id.category);
            viewHolder.date = (TextView) convertView.findViewById(R.id.date);
            viewHolder.image = (CustomNetworkImageView) convertView.findViewById(R.id.imageView);
            viewHolder.offlineimage = (ImageView) convertView.findViewById(R.id.offlineimg);
            viewHolder.seen = (ImageView) convertView.findViewById(R.id.seen);
            viewHolder.cardView = (CardView) convertView.findViewById(R.id.card_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ContactViewHolder) convertView.getTag();
        }

        // Both image views get a height of 27% of the current screen width, e.g. 1080 px gives
        // (int)(1080 * 0.27) = 291 px. This is set on each bind so rotation or reuse picks up the
        // current width.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenHeight = displaymetrics.heightPixels;
        screenWidth = displaymetrics.widthPixels;

        viewHolder.image.getLayoutParams().height = (int) (screenWidth * 0.27);
        viewHolder.offlineimage.getLayoutParams().height = (int) (screenWidth * 0.27);

        item = navDrawerItems.get(position);
        // The cache file name is the part of the image URL after its last slash, so a URL ending
        // in a/b/pic.jpg maps to acer/images/pic.jpg under external storage.
        String[] responses = item.getImage().split("/");
        filename = responses[responses.length - 1];
        file = new File(Environment.getExternalStorageDirectory(), "acer/images/" + filename);
        Typeface fatype = Typeface.createFromAsset(convertView.getContext().getAssets(), "isans.ttf");
        db = new SQLiteHandler(convertView.getContext());
        viewHolder.ques.setTypeface(fatype);
        viewHolder.answer.setTypeface(fatype);
        viewHolder.category.setTypeface(fatype);
        viewHolder.date.setTypeface(fatype);
        viewHolder.ques.setText(item.getTitle());
        viewHolder.date.setText(item.getTime());

        // If the field initializer got no loader, this fetches the application's loader again
        // before it is used below.
        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();
        cd = new ConnectionDetector(context);
        // Exactly one image view is visible when a picture can be shown. Each branch sets both
        // visibilities because a recycled row may have been left in the other state.
        if (cd.isConnectingToInternet()) {
            viewHolder.image.setVisibility(View.VISIBLE);
            viewHolder.offlineimage.setVisibility(View.GONE);
            Log.d("image",navDrawerItems.get(position).getImage() + " --");
            viewHolder.image.setImageUrl(navDrawerItems.get(position).getImage(), imageLoader);
        } else {
            // Offline, the image comes only from the local copy. Without that file both views are
            // hidden, so the row shows text only.
            if (file.exists()) {
                viewHolder.image.setVisibility(View.GONE);
                viewHolder.offlineimage.setVisibility(View.VISIBLE);
                Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                viewHolder.offlineimage.setImageBitmap(myBitmap);
                Log.d(" exist", file.getAbsolutePath());
            }
            else {
                viewHolder.image.setVisibility(View.GONE);
                viewHolder.offlineimage.setVisibility(View.GONE);
            }
        }
        // Only the part before the first ### is shown, as HTML. For example, "Intro###Body" shows
        // "Intro", and content with no ### is shown in full.
        String[] shortcontent = item.getContent().split("###");
        viewHolder.answer.setVisibility(View.VISIBLE);
        viewHolder.answer.setText(Html.fromHtml(shortcontent[0]));


        // The category label shows the item's getSeen value, not a separate category field.
        viewHolder.category.setText(item.getSeen());
        return convertView;
    }


    /**
     * Background download of one URL into acer/images/<filename>. When it finishes, the result is
     * decoded into the image view of the holder getView bound last.
     */
    class LoadViewTask extends AsyncTask<String, String, String> {

        File file;

        @Override
        protected void onPreExecute() {
        } //Before running code in separate thread

        @Override
        protected String doInBackground(String... aurl) {
            String filepath = "";
            try {
                File myDir = new File(Environment.getExternalStorageDirectory(), "acer/images");
                myDir.mkdirs();
                // The target name comes from the adapter's filename field at the moment the
                // background thread runs, not at the moment the task was created.
                file = new File(myDir, filename);

                long total = 0;
                //Check for exist file
                int file_size = (int) file.length();

                //Get length of document
                URL u = new URL(aurl[0]);
                HttpURLConnection c = (HttpURLConnection) u.openConnection();
                c.setRequestMethod("GET");
                c.setDoOutput(false);
                c.connect();

                int fileLength = c.getContentLength();
                // The download is skipped when the stored file's size equals the server's content
                // length. For example, a 2048-byte file with a content length of 2048 is kept,
                // while a missing file (length 0) or an unknown length (-1) triggers a new
                // download.
                if (fileLength != file_size) {
                    FileOutputStream f = new FileOutputStream(file);

                    InputStream in = c.getInputStream();
                    byte[] buffer = new byte[1024];
                    int len1 = 0;
                    while ((len1 = in.read(buffer)) > 0) {
                        total += len1;
                        // Progress is total * 100 / fileLength, e.g. 1024 of 4096 bytes gives 25.
                        publishProgress("" + (int) ((total * 100) / fileLength));
                        f.write(buffer, 0, len1);
                    }
                    f.close();
                }
                filepath = file.getAbsolutePath();
            } catch (Exception e) {
                Log.d("Downloader", " " + e.getMessage());
            }

            return filepath;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        @Override
        protected void onPostExecute(String result) {
            // A non-empty result is the saved path and is decoded straight into the bound image.
            // An empty result means an exception, so any partial file is deleted rather than left
            // to pass the next size check.
            if (!result.equals("")) {
                Bitmap myBitmap = BitmapFactory.decodeFile(result);
                viewHolder.image.setImageBitmap(myBitmap);
                Log.d("fileee", file.getAbsolutePath());
            } else {
                Log.d("filee", file.getAbsolutePath());
                if (file.exists())
                    file.delete();
            }
        } //Showing the Bitmap

    }

}
