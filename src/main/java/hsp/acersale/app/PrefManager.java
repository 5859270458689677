/*
 * Keeps the app's settings and user details as strings in one private SharedPreferences file. The
 * constructor opens that file once, and every getter and setter shares it through the pref field.
 * Each setter takes a fresh editor into the editor field, puts one key and saves it, some with
 * apply and the rest with commit. A getter either returns the stored string or a fixed default, or
 * turns it into a boolean by comparing it with one literal. Such a flag reads true only after its
 * setter has stored exactly that literal.
 */
package hsp.acersale.app;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {
    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Sharedpref file name
    private static final String PREF_NAME = "Interchange";
    private static final String PREFS_NAME = "fav";


    // LogCat tag
    private static final String TAG = PrefManager.class.getSimpleName();

    /**
     * Every instance opened on the same file name reads and writes the same stored keys, so a
     * value set through one PrefManager is seen through another.
     */
    public PrefManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
    }

    public void storeFirstTime()
    {
        editor = pref.edit();
        // getFirst is true only for this exact value; apply updates the in-memory values at once
        // and writes to disk in the background.
        editor.putString("first", "yes");
        editor.apply();

    }

    public void setTime(String time)
    {
        editor = pref.edit();
        editor.putString("time", time);
        editor.apply();

    }

    public  String getTime(){

        // Falls back to 9:00 when no time has been stored.
        String retrieved = pref.getString("time","9:00");
        return retrieved;
    }
    public boolean getFirst(){

        String retrieved = pref.getString("first","pep");
        // The default pep never equals yes, so this is false until storeFirstTime has run.
        if (retrieved.equals("yes"))
            return true;
        else
            return false;
    }

    public void setCheckbox(String check)
    {
        editor = pref.edit();
        editor.putString("check", check);
        editor.apply();

    }

    public boolean getCheckbox(){

        String retrieved = pref.getString("check","pep");
        // Only the exact string yes counts; setCheckbox("no") or any other value reads as false.
        if (retrieved.equals("yes"))
            return true;
        else
            return false;
    }

    public void setLogin(String premium)
    {
        editor = pref.edit();
        editor.putString("premium", premium);
        editor.apply();

    }
    public boolean getLogin(){

        String retrieved = pref.getString("premium","pep");
        // Unlike the other flags, this one needs pre: setLogin("yes") still reads false.
        if (retrieved.equals("pre"))
            return true;
        else
            return false;
    }

    public void setFirstSabt(String done)
    {
        editor = pref.edit();
        editor.putString("sabt", done);
        editor.apply();

    }
    public boolean getFirstSabt(){

        String retrieved = pref.getString("sabt","pep");
        // True only after setFirstSabt("done"); the default pep reads false.
        if (retrieved.equals("done"))
            return true;
        else
            return false;
    }

    public void setFirstSeen(String done)
    {
        editor = pref.edit();
        editor.putString("seen", done);
        editor.apply();

    }
    public boolean getFirstSeen(){

        String retrieved = pref.getString("seen","pep");
        if (retrieved.equals("done"))
            return true;
        else
            return false;
    }

    public String getUserId(){

        // The default is the key name itself, so a caller cannot tell an unset id from one stored
        // as the text userid.
        String retrieved = pref.getString("userid","userid");
        return retrieved;
    }

    public void setUserId(String userid)
    {
        editor = pref.edit();
        editor.putString("userid", userid);
        // commit writes to disk on the calling thread before returning, unlike the apply used by
        // the flag setters above.
        editor.commit();
    }

    public String getStore(){

        String retrieved = pref.getString("store","store");
        return retrieved;
    }

    public void setLang(String lang)
    {
        editor = pref.edit();
        editor.putString("lang", lang);
        editor.commit();
    }

    public String getLang(){

        // Defaults to fa when no language has been chosen.
        String retrieved = pref.getString("lang","fa");
        return retrieved;
    }

    public void setStore(String store)
    {
        editor = pref.edit();
        editor.putString("store", store);
        editor.commit();
    }

    public String getName(){

        String retrieved = pref.getString("name","name");
        return retrieved;
    }

    public void setName(String name)
    {
        editor = pref.edit();
        editor.putString("name", name);
        editor.commit();
    }

    public String getEmail(){

        String retrieved = pref.getString("email","email");
        return retrieved;
    }

    public void setEmail(String email)
    {
        editor = pref.edit();
        editor.putString("email", email);
        editor.commit();
    }

    public String getNumber(){

        String retrieved = pref.getString("number","number");
        return retrieved;
    }

    public void setNumber(String number)
    {
        editor = pref.edit();
        editor.putString("number", number);
        editor.commit();
    }

    public String getPermision(){

        String retrieved = pref.getString("permision","permision");
        return retrieved;
    }

    public void setPermision(String permision)
    {
        editor = pref.edit();
        editor.putString("permision", permision);
        editor.commit();
    }

    public String getPassword(){

        String retrieved = pref.getString("password","password");
        return retrieved;
    }

    public void setPassword(String password)
    {
        editor = pref.edit();
        editor.putString("password", password);
        editor.commit();
    }

    public String getVersion(){

        // The default here is fname, not the key name as in the neighbouring getters.
        String retrieved = pref.getString("version","fname");
        return retrieved;
    }

    public void setVersion(String fname)
    {
        editor = pref.edit();
        editor.putString("version", fname);
        editor.commit();
    }

    public String getUnreadedMessage(){

        // Counts are kept as text; callers get 0 as a string when nothing is stored and must parse
        // it themselves.
        String retrieved = pref.getString("unreadmessage","0");
        return retrieved;
    }

    public void setUnreadedMessage(String unreadmessage)
    {
        editor = pref.edit();
        editor.putString("unreadmessage", unreadmessage);
        editor.commit();
    }

    public String getUnreadedMoshavegh(){

        String retrieved = pref.getString("unreadmoshavegh","0");
        return retrieved;
    }

    public void setUnreadedMoshavegh(String unreadmoshavegh)
    {
        editor = pref.edit();
        editor.putString("unreadmoshavegh", unreadmoshavegh);
        editor.commit();
    }
}
