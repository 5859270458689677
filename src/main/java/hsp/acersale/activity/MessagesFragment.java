/*
 * Shows a signed-in user's message list, or a login form when no login is stored. On view creation
 * it reads the page argument and the login flag from the app preferences. When signed in, it sends
 * one Volley request whose tag depends on the page, turns each returned object into a Notify for
 * the list adapter and a local database row, and opens SingleNoti when a row is tapped. When
 * signed out, the login button checks the two fields and calls checkLogin, which stores the
 * returned profile in the preferences and switches to NewMessages. Both requests report through
 * the same progress bar, empty-text view, dialog and toasts.
 */
package hsp.acersale.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;

import hsp.acersale.R;
import hsp.acersale.adapter.NotiAdapter;
import hsp.acersale.app.AppController;
import hsp.acersale.helper.ConnectionDetector;
import hsp.acersale.helper.SQLiteHandler;
import hsp.acersale.model.Notify;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessagesFragment extends Fragment {
    RelativeLayout messagelayout;
    private ProgressBar progressBar;
    ListView recyclerView;
    EditText username, password;
    /**
     * Backs both the adapter and the click listener, so a tapped position maps straight to the
     * Notify at that index; it is cleared and refilled on each message reply.
     */
    private List<Notify> notiList = new ArrayList<>();
    private NotiAdapter notiAdapter;
    ListView notView;
    private ArrayList<Notify> notiDrawerItems;
    /**
     * Static, so they hold the display size written by the most recent view creation of any
     * instance.
     */
    public static int screenHeight,screenWidth;
    TextView nothing;
    String[] filee;
    public String filename;
    public static int box;
    private ProgressDialog pDialog;
    private String response;
    private boolean isLogin;
    ConnectionDetector cd ;
    private SQLiteHandler db;
    Button btnLogin;
    CardView cardLogin;
    private TextView other;
   TextView text,title;
    public File file;
    private Toolbar toolbar;

    /**
     * Android recreates fragments through this no-argument constructor, so page then comes only
     * from the arguments bundle.
     */
    public MessagesFragment(){
    }
    /**
     * A value of 1 selects the personal message feed and any other value selects the system feed;
     * it stays 0 if neither the constructor nor the bundle set it.
     */
    int page;
    @SuppressLint("ValidFragment")
    public MessagesFragment(int page) {
        this.page=page;
        // kept in the arguments, which a recreated fragment gets back
        Bundle args = new Bundle();
        args.putInt("page", page);
        setArguments(args);

    }
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.messages_fragment, container, false);
        // Restores page on a recreated instance, where the field starts at 0.
        if (getArguments() != null)
            page = getArguments().getInt("page");

        cd = new ConnectionDetector(getContext());
        // Read once per view creation; it decides which of the two layouts is shown and which
        // listeners are set.
        isLogin = AppController.getInstance().getPrefManger().getLogin();
        pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("در حال دریافت اطلاعات ...");
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
         screenHeight = displaymetrics.heightPixels;
         screenWidth = displaymetrics.widthPixels;
        db = new SQLiteHandler(getContext());
        cd = new ConnectionDetector(getContext());
        progressBar=rootView.findViewById(R.id.progressBar);
        recyclerView=rootView.findViewById(R.id.cardlist);
        nothing=rootView.findViewById(R.id.text);
        notiDrawerItems=new ArrayList<>();
        messagelayout=rootView.findViewById(R.id.messagelayout);
        cardLogin=rootView.findViewById(R.id.card_Login);
        btnLogin=rootView.findViewById(R.id.btnLogin);
        username=rootView.findViewById(R.id.username);
        password=rootView.findViewById(R.id.password);


        if (isLogin) {
            messagelayout.setVisibility(View.VISIBLE);
            cardLogin.setVisibility(View.GONE);


            String url;
            // The two URLs differ only in tag, and both carry lastId=0 and the same stored user id
            // as userId and id. Example: page 2 takes the else branch and gives
            // tag=messagesSystem.
            if (page==1) {
                url = "http://sales-api.example/service/webService.php?tag=messages&lastId=0&userId=" + AppController.getInstance().getPrefManger().getUserId() + "&id=" + AppController.getInstance().getPrefManger().getUserId() + "&password=" + Uri.encode(AppController.getInstance().getPrefManger().getPassword()) + "&versionCode=" + MainActivity.versioncode;
            } else {
                url = "http://sales-api.example/service/webService.php?tag=messagesSystem&lastId=0&userId=" + AppController.getInstance().getPrefManger().getUserId() + "&id=" + AppController.getInstance().getPrefManger().getUserId() + "&password=" + Uri.encode(AppController.getInstance().getPrefManger().getPassword()) + "&versionCode=" + MainActivity.versioncode;
            }
            // log the request without the password part
            Log.d(" message url", url.substring(0, url.indexOf("&password=")) + " - ");
            // The connection is checked before queuing; when offline, no request is made and the
            // empty text shows at once.
            if (cd.isConnectingToInternet()) {
                JsonArrayRequest request = new JsonArrayRequest(url,
                        new Response.Listener<JSONArray>() {

                            @Override
                            public void onResponse(JSONArray response) {
                                Log.d("see 2", response.toString());
                                // the screen may have been left before the answer came
                                if (!isAdded())
                                    return;
                                progressBar.setVisibility(View.GONE);
                                // a new view fetches the list anew
                                notiList.clear();

                                                                // A reply that prints exactly as [{}] stands for no
                                                                // messages: the loop is skipped, notiList stays
                                                                // empty and the empty text shows below.
                                                                if (response.toString().compareTo("[{}]") != 0) {
                                    for (int i = 0; i < response.length(); i++) {
                                        // Every key is read before notiList.add, so an item
                                        // missing any key throws before it reaches either the list
                                        // or the database, and the loop goes on with the next
                                        // item.
                                        try {

                                            JSONObject obj = response.getJSONObject(i);

                                            Notify word = new Notify();
                                            word.setId(obj.getString("ID"));
                                            word.setTitle(obj.getString("title"));
                                            word.setContent(obj.getString("body"));
                                            word.setImage(obj.getString("img_url"));
                                            word.setCategory(obj.getString("category"));
                                            word.setSeen(obj.getString("date"));
                                            notiList.add(word);

                                            // Reads the same keys whose getString calls already
                                            // succeeded above, so each message put in the list is
                                            // also written locally.
                                            db.addMessage(obj.getString("ID"), obj.getString("title"), obj.getString("body"), obj.getString("img_url"), "  ", obj.getString("date"));

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }
                                // A fresh adapter is built over notiList on each reply; with zero
                                // items, only the empty text is shown.
                                if (notiList.size() > 0) {
                                    nothing.setVisibility(View.GONE);
                                    notiAdapter = new NotiAdapter(getContext(), notiList, getActivity());
                                    recyclerView.setAdapter(notiAdapter);

                                } else {
                                    nothing.setVisibility(View.VISIBLE);
                                }
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("see lesson", "Error: " + error.getMessage());
                        progressBar.setVisibility(View.GONE);
                        nothing.setVisibility(View.VISIBLE);
                    }
                });
                AppController.getInstance().addToRequestQueue(request);
            }else {
                progressBar.setVisibility(View.GONE);
                nothing.setVisibility(View.VISIBLE);
                Toast.makeText(getContext(),getString(R.string.nonet),Toast.LENGTH_SHORT).show();

            }

            // Set even when offline, when the list has no rows to tap. Only id, title, content and
            // image are passed on, not category or date.
            recyclerView.setOnItemClickListener(new ListView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent singleNoti = new Intent(getActivity(), SingleNoti.class);
                    singleNoti.putExtra("id", notiList.get(i).getId());
                    singleNoti.putExtra("title", notiList.get(i).getTitle());
                    singleNoti.putExtra("content", notiList.get(i).getContent());
                    singleNoti.putExtra("image", notiList.get(i).getImage());
                    startActivity(singleNoti);

                }
            });
        }else {
            // Signed out: the message list is hidden and only the login card is usable.
            messagelayout.setVisibility(View.GONE);
            cardLogin.setVisibility(View.VISIBLE);

            btnLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String usertxt=username.getText().toString();
                    String passwordtxt=password.getText().toString();
                    // Trimmed only for the check: whitespace-only input is rejected, but the
                    // untrimmed text is what gets sent.
                    if (usertxt.trim().length()>0 && passwordtxt.trim().length()>0){

                        if (cd.isConnectingToInternet()){
                            // Username and password go through Uri.encode; the two device ids from
                            // MainActivity are appended without encoding.
                            String url="http://sales-api.example/service/webService.php?tag=login&username="+Uri.encode(usertxt)+"&password="+Uri.encode(passwordtxt)+"&gcm="+ MainActivity._devideId+"&onesignalId="+MainActivity.onesignalId;
                            checkLogin(url);

                        }else {
                            Toast.makeText(getContext(),getString(R.string.nonet),Toast.LENGTH_SHORT).show();
                        }

                    }else {

                        Toast.makeText(getContext(),getResources().getString(R.string.filluser),Toast.LENGTH_LONG).show();
                    }

                }
            });


        }



        return rootView;
    }
    /**
     * Shows the dialog, queues one login request and acts on its reply: [{}] means rejected, an
     * object with the profile keys means signed in, and a network error or missing key shows an
     * error toast. pDialog must already exist, which onCreateView ensures.
     */
    public void checkLogin(String url) {

        pDialog.show();
        pDialog.setMessage(getString(R.string.sendingdata));

        JsonArrayRequest request = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("see 2", response.toString());

                        // hide keeps the dialog for another attempt, unlike dismiss on success.
                        if (response.toString().compareTo("[{}]") == 0) {
                            pDialog.hide();
                            Toast.makeText(getActivity(), getString(R.string.wrongpass), Toast.LENGTH_LONG).show();
                        } else {
                            try {

                                JSONObject obj = response.getJSONObject(0);

                                // The flag is written before any key is read, so a missing key can
                                // leave earlier profile fields written; the catch then clears only
                                // the flag.
                                AppController.getInstance().getPrefManger().setLogin("pre");
                                AppController.getInstance().getPrefManger().setUserId(obj.getString("ID"));
                                AppController.getInstance().getPrefManger().setStore(obj.getString("shop"));
                                AppController.getInstance().getPrefManger().setName(obj.getString("name"));
                                AppController.getInstance().getPrefManger().setEmail(obj.getString("username"));
                                AppController.getInstance().getPrefManger().setNumber(obj.getString("mobile"));
                                AppController.getInstance().getPrefManger().setPermision(obj.getString("permision"));
                                // This stored password is the one the message URLs send on the
                                // next signed-in view.
                                AppController.getInstance().getPrefManger().setPassword(obj.getString("password"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // a reply without all of the profile is no login
                                AppController.getInstance().getPrefManger().setLogin("");
                                pDialog.hide();
                                Toast.makeText(getContext(), getString(R.string.geterror), Toast.LENGTH_LONG).show();
                                return;
                            }

                            // Going to NewMessages and finishing the host activity means Back does
                            // not return to the login card.
                            pDialog.dismiss();
                            Intent intent =new Intent(getActivity(),NewMessages.class);
                            startActivity(intent);
                            getActivity().finish();
                            Toast.makeText(getContext(), getString(R.string.successlogin), Toast.LENGTH_LONG).show();

                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("see lesson", "Error: " + error.getMessage());
                pDialog.hide();
                Toast.makeText(getContext(), getString(R.string.geterror), Toast.LENGTH_LONG).show();
            }
        });

        AppController.getInstance().addToRequestQueue(request);

    }

}
