/*
 * Stores three tables in one SQLite database: message and moshavegh, which share the same columns,
 * and favorite for bookmarks. Each public method opens the database, runs one insert, update,
 * delete or query and, in most cases, closes it before returning. Message and moshavegh rows
 * arrive with an id chosen by the caller and both seen flags false. updateMessage clears every
 * unseen row at once, updateSingleMessage marks one row, and the count methods report rows whose
 * flag is still 0. The read methods turn the newest twenty rows, or every favorite, into Notify
 * and Bookmark objects.
 */
package hsp.acersale.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import hsp.acersale.model.Bookmark;
import hsp.acersale.model.Notify;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class SQLiteHandler extends SQLiteOpenHelper {

    private static final String TAG = SQLiteHandler.class.getSimpleName();

    // Database Version
    private static final int DATABASE_VERSION = 2;

    // Database Name
    private static final String DATABASE_NAME = "android_acer";

    // Table names
    private static final String TABLE_MESSAGE = "message";
    private static final String TABLE_FAV = "favorite";
    private static final String TABLE_MOSHAVEGH = "moshavegh";

    // Table column names
    private static final String KEY_ID = "id";
    private static final String KEY_TITLE = "title";
    private static final String KEY_CATEGORY = "category";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_IMAGE = "image";
    private static final String KEY_SINGLESEEN = "singleseen";
    private static final String KEY_SEEN = "seen";
    private static final String KEY_TIME = "created_at";
    private static final String KEY_TIMEE = "time";

    private static final String USER_UID = "uid";
    private static final String USER_FNAME = "fname";
    private static final String USER_LNAME = "lname";

    private static final String DIS_ID = "id";
    private static final String DIS_UID = "uid";
    private static final String DIS_TITLE = "title";

    private static final String KEY_MEAN = "mean";

    private static final String KEY_WORD = "word";
    private static final String KEY_STEP = "step";
    private static final String KEY_CLICK = "click";


    String CREATE_MESSAGE_TABLE;
    String CREATE_MOSHAVEGH_TABLE;
    String CREATE_FAVORITE_TABLE;
    private ArrayList<Notify> notifyItems;
    private ArrayList<Bookmark> bookmarkItems;
    public static String strSeparator = "__,__";


    public SQLiteHandler(Context context) {
        // Version 2 is passed to the helper; opening a database file at an older version makes the
        // helper call onUpgrade, and a new file gets onCreate.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not yet exist. Message and moshavegh share one
        // column order: id, title, content, image, singleseen, seen, category, created_at, time.
        // The cursor indexes in getMessages and getMoshaveghs rely on that order.
        CREATE_MESSAGE_TABLE = "CREATE TABLE " + TABLE_MESSAGE + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_TITLE + " TEXT ,"
                + KEY_CONTENT + " TEXT, " + KEY_IMAGE + " TEXT, " + KEY_SINGLESEEN + " BOOLEAN ," + KEY_SEEN + " BOOLEAN , "+ KEY_CATEGORY + " TEXT, "
                + KEY_TIME + " DATETIME , " + KEY_TIMEE + " DATETIME   "+")";
        CREATE_MOSHAVEGH_TABLE = "CREATE TABLE " + TABLE_MOSHAVEGH + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_TITLE + " TEXT ,"
                + KEY_CONTENT + " TEXT, " + KEY_IMAGE + " TEXT, " + KEY_SINGLESEEN + " BOOLEAN ," + KEY_SEEN + " BOOLEAN , "+ KEY_CATEGORY + " TEXT, "
                + KEY_TIME + " DATETIME , " + KEY_TIMEE + " DATETIME   "+")";
        CREATE_FAVORITE_TABLE = "CREATE TABLE " + TABLE_FAV + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_TITLE + " TEXT , " + USER_UID + " TEXT )";

        db.execSQL(CREATE_MESSAGE_TABLE);
        db.execSQL(CREATE_MOSHAVEGH_TABLE);
        db.execSQL(CREATE_FAVORITE_TABLE);

        Log.d(TAG, "Database tables created");
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAV);

        // Create favorite table again
        CREATE_FAVORITE_TABLE = "CREATE TABLE " + TABLE_FAV + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_TITLE + " TEXT , " + USER_UID + " TEXT )";
        // Only the favorite table is dropped and rebuilt on upgrade, so stored bookmarks are lost
        // while message and moshavegh rows stay as they are.
        db.execSQL(CREATE_FAVORITE_TABLE);
    }
    /**
     * The id column is left out of the values, so SQLite assigns it; uid has no unique constraint,
     * so adding the same uid twice makes two rows, and deleteBookmark removes both.
     */
    public void addBookmark(String title , String uid) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_TITLE, title);
        values.put(USER_UID, uid);
        // Inserting Row
        long id = db.insert(TABLE_FAV, null, values);
        db.close(); // Closing database connection
        Log.d(TAG, "New user inserted into sqlite: " + id);
    }
    /**
     * Deletes every favorite row whose uid matches, passing uid as a bound argument; the logged
     * number is the count of rows removed.
     */
    public void deleteBookmark(String uid) {
        SQLiteDatabase db = this.getWritableDatabase();

        // Deleting Row
        long id = db.delete(TABLE_FAV,"uid=?" , new String[]{uid});
        db.close(); // Closing database connection
        Log.d(TAG, "New user deleted into sqlite: " + id);
    }

    public ArrayList<Bookmark> getBookmarks(){
        HashMap<String, String> user = new HashMap<String, String>();
        String selectQuery = "SELECT  * FROM " + TABLE_FAV;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        ArrayList<HashMap<String, String>> arList = new ArrayList<HashMap<String, String>>();
        // A new list replaces the field on each call, so a list returned earlier is not changed by
        // later calls.
        bookmarkItems = new ArrayList<Bookmark>();
        // Move to first row
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // Column 1 is title and column 2 is uid, following the favorite table's creation
                // order; column 0, the id, is only logged.
                user.put("title", cursor.getString(1));
                user.put("uid", cursor.getString(2));

                arList.add(user);
                // Every slot of arList holds the same map object, user, so arList.get(0) carries
                // this row's values; the strings handed to Bookmark do not change when the map is
                // refilled for the next row.
                bookmarkItems.add(new Bookmark(arList.get(0).get("uid"),arList.get(0).get("title")));
                Log.d("FAVSSt",cursor.getString(0));
                cursor.moveToNext();
            }

        }
        cursor.close();
        db.close();
        return bookmarkItems;
    }

    public void addWord(String query) {
        // Open the database for writing
        SQLiteDatabase db = this.getWritableDatabase();
        // Runs the given text as one complete SQL statement with no bound arguments; it is meant
        // for statements such as INSERT or UPDATE, not for queries that return rows.
        db.execSQL(query);
        Log.d("Succses","su");
        // Make sure to close the database
        db.close();
    }

    private String getDateTime() {
        // Formats the device's current local time as yyyy-MM-dd HH:mm:ss; addMessage and
        // addMoshavegh store it in the time column.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

    public void deleteOldMessages(){
        SQLiteDatabase db = this.getWritableDatabase();

        // datetime('now','-20 days') gives a UTC timestamp as text in yyyy-MM-dd HH:MM:SS form,
        // and the comparison is on text. Rows are removed by age only when created_at uses that
        // same form. Only the message table is pruned.
        String sql = "DELETE FROM "+TABLE_MESSAGE+" WHERE created_at <= datetime('now','-20 days')";
        db.execSQL(sql);
    }

    public void addMessage(String id, String title, String content,String image,String category,String date) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // The caller supplies the primary key; inserting an id already present fails, insert
        // returns -1 and the log shows -1 instead of a row id.
        values.put(KEY_ID, id);
        values.put(KEY_TITLE, title);
        values.put(KEY_CONTENT, content);
        values.put(KEY_IMAGE, image);
        values.put(KEY_CATEGORY, category);
        // ContentValues stores a boolean as 1 or 0, so the seen = 0 and singleseen = 0 filters
        // below match these new rows.
        values.put(KEY_SINGLESEEN, false);
        values.put(KEY_SEEN, false);
        // created_at takes the caller's date, which deleteOldMessages later compares, while time
        // records when the row was stored on the device.
        values.put(KEY_TIME, date);
        values.put(KEY_TIMEE, getDateTime());

        // Inserting Row
        long id_row = db.insert(TABLE_MESSAGE, null, values);
        db.close(); // Closing database connection

        Log.d(TAG, "New user inserted into sqlite: " + id_row);
    }
    /**
     * Same insert as addMessage into the moshavegh table, with the same caller-chosen id and false
     * flags.
     */
    public void addMoshavegh(String id, String title, String content,String image,String category,String date) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ID, id);
        values.put(KEY_TITLE, title);
        values.put(KEY_CONTENT, content);
        values.put(KEY_IMAGE, image);
        values.put(KEY_CATEGORY, category);
        values.put(KEY_SINGLESEEN, false);
        values.put(KEY_SEEN, false);
        values.put(KEY_TIME, date);
        values.put(KEY_TIMEE, getDateTime());

        // Inserting Row
        long id_row = db.insert(TABLE_MOSHAVEGH, null, values);
        db.close(); // Closing database connection

        Log.d(TAG, "New user inserted into sqlite moshavegh: " + id_row);
    }

    public String getLastId() {
        String lastid;
        // SQLite column names ignore case, so ID matches the id column; sorting descending with
        // LIMIT 1 gives the highest id, so rows 5, 9 and 12 give 12, and an empty table gives 0.
        String countQuery = "SELECT  ID FROM " + TABLE_MESSAGE  ;
        countQuery += " ORDER BY id DESC";
        countQuery += " LIMIT 1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        if (cursor != null && cursor.moveToFirst()) {
            lastid = (cursor.getString(0));

        } else {
            lastid = "0";
        }
        cursor.close();
        db.close();
        return lastid;
    }

    /**
     * Same lookup as getLastId over the moshavegh table, returning 0 when it is empty.
     */
    public String getLastMoshavegh() {
        String lastid;
        String countQuery = "SELECT  ID FROM " + TABLE_MOSHAVEGH  ;
        countQuery += " ORDER BY id DESC";
        countQuery += " LIMIT 1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        if (cursor != null && cursor.moveToFirst()) {
            lastid = (cursor.getString(0));

        } else {
            lastid = "0";
        }
        cursor.close();
        db.close();
        return lastid;
    }

    public ArrayList<Notify> getMessages(){
        HashMap<String, String> user = new HashMap<String, String>();
        String selectQuery = "SELECT  * FROM " + TABLE_MESSAGE  ;
        selectQuery += " ORDER BY id DESC";
        // LIMIT 0,20 skips no rows and takes twenty, so only the twenty highest ids come back,
        // newest first.
        selectQuery += " LIMIT 0,20";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        ArrayList<HashMap<String, String>> arList = new ArrayList<HashMap<String, String>>();
        notifyItems = new ArrayList<Notify>();
        // Move to first row
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // getString on the BOOLEAN columns 4 and 5 yields 0 or 1 as text.
                user.put("id", cursor.getString(0));
                user.put("title", cursor.getString(1));
                user.put("content", cursor.getString(2));
                user.put("image", cursor.getString(3));
                user.put("singleseen", cursor.getString(4));
                user.put("seen", cursor.getString(5));
                user.put("category", cursor.getString(6));
                user.put("created_at", cursor.getString(7));
                user.put("time", cursor.getString(8));
                arList.add(user);
                // user is the only map, so arList.get(0) holds this row's data; the Notify
                // arguments put created_at before category, which differs from the column order.
                notifyItems.add(new Notify(arList.get(0).get("id"),arList.get(0).get("title"),arList.get(0).get("content"),arList.get(0).get("image"),arList.get(0).get("singleseen"),arList.get(0).get("seen"),arList.get(0).get("created_at"),arList.get(0).get("category"),arList.get(0).get("time")));
                Log.d("FAVSSS",cursor.getString(0) +  cursor.getString(5) +cursor.getString(6));
                cursor.moveToNext();
            }

        }
        cursor.close();
        db.close();
        return notifyItems;
    }

    /**
     * Same reading as getMessages, over moshavegh. It replaces notifyItems just as getMessages
     * does.
     */
    public ArrayList<Notify> getMoshaveghs(){
        HashMap<String, String> user = new HashMap<String, String>();
        String selectQuery = "SELECT  * FROM " + TABLE_MOSHAVEGH  ;
        selectQuery += " ORDER BY id DESC";
        selectQuery += " LIMIT 0,20";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        ArrayList<HashMap<String, String>> arList = new ArrayList<HashMap<String, String>>();
        notifyItems = new ArrayList<Notify>();
        // Move to first row
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                user.put("id", cursor.getString(0));
                user.put("title", cursor.getString(1));
                user.put("content", cursor.getString(2));
                user.put("image", cursor.getString(3));
                user.put("singleseen", cursor.getString(4));
                user.put("seen", cursor.getString(5));
                user.put("category", cursor.getString(6));
                user.put("created_at", cursor.getString(7));
                user.put("time", cursor.getString(8));
                arList.add(user);
                notifyItems.add(new Notify(arList.get(0).get("id"),arList.get(0).get("title"),arList.get(0).get("content"),arList.get(0).get("image"),arList.get(0).get("singleseen"),arList.get(0).get("seen"),arList.get(0).get("created_at"),arList.get(0).get("category"),arList.get(0).get("time")));
                Log.d("FAVSSS",cursor.getString(0) +  cursor.getString(5) +cursor.getString(6));
                cursor.moveToNext();
            }

        }
        cursor.close();
        db.close();
        return notifyItems;
    }


    /**
     * Marks all unseen messages as seen
     * */
    public void updateMessage() {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_SEEN, true);
        // Sets seen to 1 on every row where it is 0 and leaves singleseen alone; the logged value
        // is the number of rows changed.
        long id = db.update(
                TABLE_MESSAGE,
                values,
                "seen = 0",
                null);
        db.close(); // Closing database connection

        Log.d(TAG, "Old user inserted into sqlite: " + id);
    }
    /**
     * Same bulk change as updateMessage for the moshavegh table.
     */
    public void updateMoshavegh() {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_SEEN, true);
        long id = db.update(
                TABLE_MOSHAVEGH,
                values,
                "seen = 0",
                null);
        db.close(); // Closing database connection

        Log.d(TAG, "Old user inserted into sqlite: " + id);
    }

    /**
     * Marks one message read by setting singleseen; the id is parsed as an int first, so a
     * non-numeric id throws NumberFormatException and no row is updated.
     */
    public void updateSingleMessage(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_SINGLESEEN, true);
        long ids = db.update(
                TABLE_MESSAGE,
                values,
                "id = " + Integer.parseInt(id),
                null);
        db.close(); // Closing database connection

        Log.d(TAG, "Old user inserted into sqlite: " + ids);
    }

    /**
     * Same single-row update as updateSingleMessage on the moshavegh table.
     */
    public void updateSingleMoshaveh(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_SINGLESEEN, true);
        long ids = db.update(
                TABLE_MOSHAVEGH,
                values,
                "id = " + Integer.parseInt(id),
                null);
        db.close(); // Closing database connection

        Log.d(TAG, "Old user inserted into sqlite: " + ids);
    }

    /**
     * Counts messages that updateMessage has not yet marked, that is rows with seen still 0, by
     * loading them all and taking the cursor's row count.
     */
    public int getRowCount() {
        String countQuery = "SELECT  * FROM " + TABLE_MESSAGE +" WHERE seen = 0";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int rowCount = cursor.getCount();
        db.close();
        cursor.close();
        return rowCount;
    }
    /**
     * Counts messages not yet opened one by one, using singleseen rather than seen, so a row
     * cleared by updateMessage still counts here until updateSingleMessage marks it.
     */
    public int getUnreaded() {
        String countQuery = "SELECT  * FROM " + TABLE_MESSAGE +" WHERE singleseen = 0";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int rowCount = cursor.getCount();
        db.close();
        cursor.close();
        return rowCount;
    }
    /**
     * Same singleseen count as getUnreaded over the moshavegh table.
     */
    public int getUnreadedMoshavegh() {
        String countQuery = "SELECT  * FROM " + TABLE_MOSHAVEGH +" WHERE singleseen = 0";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int rowCount = cursor.getCount();
        db.close();
        cursor.close();
        return rowCount;
    }

}
