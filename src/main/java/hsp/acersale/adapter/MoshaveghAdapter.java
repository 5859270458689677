/*
 * Shows a list of Notify items as rows, each with HTML text, a time, a network image and a status
 * icon. getView inflates moshavegh_layout only when there is no row to reuse. It keeps that row's
 * child views in a ContactViewHolder stored as the row's tag, then fills them from the item at the
 * given position. While binding it writes the current item, the image's file name and the holder
 * into adapter fields. The inner LoadViewTask later reads those fields to save an image to
 * external storage and draw it into that holder.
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

public class MoshaveghAdapter extends BaseAdapter {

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
     * Last path segment of the most recently bound item's image URL. LoadViewTask names its
     * download after whatever value this holds when it runs.
     */
    String filename;
    File file;

    private Context context;
    private List<Notify> navDrawerItems;

    /**
     * Holder of the row that getView bound most recently. LoadViewTask's onPostExecute draws into
     * this holder's image, not into a holder it captured itself.
     */
    ContactViewHolder viewHolder;

    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private SQLiteHandler db;
    private View PreviousView;
    ConnectionDetector cd;
    public static class ContactViewHolder {
        public TextView answer, category, date;
        public ImageView seen, noe;
        public CustomNetworkImageView image;
        CardView cardView;
    }

    public MoshaveghAdapter(Context context, List<Notify> navDrawerItems, Activity activity) {
        this.context = context;
        // The list is kept by reference, not copied, so later changes the caller makes to it
        // change what getCount, getItem and getView return.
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
        // The position doubles as the id, so an id stays tied to an item only while the list order
        // does not change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With no row to reuse, a new row is inflated and its child views are looked up once and
        // cached in the tag. A recycled row gets its holder back from the tag, so findViewById
        // never runs again for it.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.moshavegh_layout, null);
            viewHolder = new ContactViewHolder();
            viewHolder.answer = (TextView) convertView.findViewById(R.id.answer);
            viewHolder.date = (TextView) convertView.findViewById(R.id.date);
            viewHolder.image = (CustomNetworkImageView) convertView.findViewById(R.id.imageView);
            viewHolder.noe = (ImageView) convertView.findViewById(R.id.noe);
            viewHolder.cardView = (CardView) convertView.findViewById(R.id.card_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ContactViewHolder) convertView.getTag();
        }

        // The screen size is read again on every bind. The image height is 35% of the screen
        // width, e.g. a 1080 px wide screen gives (int)(1080 * 0.35) = 378 px.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenHeight = displaymetrics.heightPixels;
        screenWidth = displaymetrics.widthPixels;

        viewHolder.image.getLayoutParams().height = (int) (screenWidth * 0.35);

        item = navDrawerItems.get(position);
        // The file name is the text after the last slash. For example, an image path ending in
        // a/b/pic.jpg gives pic.jpg and the file acer/images/pic.jpg under external storage.
        String[] responses = item.getImage().split("/");
        filename = responses[responses.length - 1];
        file = new File(Environment.getExternalStorageDirectory(), "acer/images/" + filename);
        Typeface fatype = Typeface.createFromAsset(convertView.getContext().getAssets(), "isans.ttf");
        db = new SQLiteHandler(convertView.getContext());
        viewHolder.answer.setTypeface(fatype);
        viewHolder.date.setTypeface(fatype);
        viewHolder.date.setText(item.getTime());

        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();
        cd = new ConnectionDetector(context);

        // Visibility is set on every bind because a recycled row still carries whatever state its
        // previous item left on it.
        viewHolder.image.setVisibility(View.VISIBLE);
        viewHolder.image.setImageUrl(navDrawerItems.get(position).getImage(), imageLoader);
        // "active" and "inactive" have an icon; any other status shows none, also in a recycled row.
        if(navDrawerItems.get(position).getStatus().compareTo("active") ==0) {
            viewHolder.noe.setImageResource(R.drawable.success);
        }
        else if(navDrawerItems.get(position).getStatus().compareTo("inactive") ==0) {
            viewHolder.noe.setImageResource(R.drawable.error);
        }
        else
            viewHolder.noe.setImageDrawable(null);

        // Only the text before the first ### is shown, and it is rendered as HTML. For example,
        // "Hi<b>!</b>###rest" shows "Hi!" with a bold "!". Content without ### is shown whole, and
        // empty content gives an empty first element.
        String[] shortcontent = item.getContent().split("###");
        viewHolder.answer.setVisibility(View.VISIBLE);
        viewHolder.answer.setText(Html.fromHtml(shortcontent[0]));

        return convertView;
    }

    /**
     * Downloads one URL on a background thread into acer/images/<filename> under external storage,
     * then decodes the saved file on the UI thread.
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

                // The file is rewritten only when the server's content length differs from the
                // stored file's length; a missing file counts as length 0. A content length of -1,
                // meaning unknown, never equals a real length, so such a file is written again
                // each time.
                int fileLength = c.getContentLength();
                if (fileLength != file_size) {
                    FileOutputStream f = new FileOutputStream(file);

                    InputStream in = c.getInputStream();
                    byte[] buffer = new byte[1024];
                    int len1 = 0;
                    while ((len1 = in.read(buffer)) > 0) {
                        total += len1;
                        // Progress is a whole percentage, e.g. 512 of 2048 bytes gives 512 * 100 /
                        // 2048 = 25. Because total is a long, total * 100 does not overflow int.
                        publishProgress("" + (int) ((total * 100) / fileLength));
                        f.write(buffer, 0, len1);
                    }
                    f.close();
                }
                filepath = file.getAbsolutePath();
            } catch (Exception e) {
                // Any exception leaves filepath empty, and onPostExecute treats an empty result as
                // a failed download.
                Log.d("Downloader", " " + e.getMessage());
            }

            return filepath;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty result means the download threw. The partly written file is removed so that
            // a later size check cannot match a broken copy.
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
