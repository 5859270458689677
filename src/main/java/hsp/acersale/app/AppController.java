/*
 * Keeps one application-wide Volley RequestQueue, an ImageLoader over that queue, and a
 * PrefManager, each created the first time its getter runs. The static instance is set in
 * onCreate, so getInstance returns null until the application has been created. Requests go
 * through addToRequestQueue, which tags each one with TAG before queueing it.
 */
package hsp.acersale.app;

import android.app.Application;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds the one Volley queue, its image loader with an in-memory bitmap cache,
 * and the one PrefManager.
 */
public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;
    private PrefManager pref;

    private static AppController mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public PrefManager getPrefManger() {
        if (pref == null) {
            pref = new PrefManager(this);
        }
        return pref;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            // With LruCache's default sizeOf each entry counts as one, so at most 20 bitmaps stay
            // cached, keyed by the strings the loader passes in.
            final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);
            mImageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return mImageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Every request carries the same TAG, so all of them can be matched as one group on the
        // queue.
        req.setTag(TAG);
        getRequestQueue().add(req);
    }
}
