/*
 * Shows either a login form or a sales report, depending on the login flag stored in the app's
 * preference manager. When logged in, it asks the web service for the report of the type held in
 * page and expects three JSON objects, each filling one Speedometer gauge and its labels. The
 * login button checks that both fields are filled and then calls checkLogin, which stores the
 * returned profile and opens the next screen chosen by the permission value. Custom2 is a small
 * dialog that shows one help text and closes on its button.
 */
package hsp.acersale.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.github.anastr.speedviewlib.Speedometer;

import hsp.acersale.R;
import hsp.acersale.adapter.ModirAdapter;
import hsp.acersale.app.AppController;
import hsp.acersale.helper.ConnectionDetector;
import hsp.acersale.helper.SQLiteHandler;
import hsp.acersale.model.ModirM;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModirKolliFragment extends Fragment {
    CardView cardLogin;
    Button btnLogin, btnDetails;
    EditText username;
    EditText password;
    EditText name;
    private ProgressDialog pDialog;
    ConnectionDetector cd;
    private boolean isLogin;
    TextView nothing, lahzetxt, ontimetxt, targettxt, laghv, sabtmojadad;
    TextView kollitarget, lahzetarget, nazmtarget, lahzeforosh, nazmforosh, kolliforosh;
    TextView title;
    private ProgressBar progressBar;
    private ModirAdapter modirAdapter;
    private List<ModirM> colorList = new ArrayList<>();
    RecyclerView recyclerView;
    private ListView listview;
    /**
     * Report type, sent to the server as the "type" parameter and passed to GozareshDetailActivity
     * under the same key.
     */
    int page;
    LinearLayout cardGozaresh, target;
    TextView sabt;
    Speedometer targetmeter, ontimemeter, lahzemeter;
    private ImageView helplahze, helpkolli, helpmonazam;

    /**
     * The system uses this constructor when it recreates the fragment, so page is then taken only
     * from the arguments, and it stays 0 if no arguments were ever set.
     */
    public ModirKolliFragment() {
    }

    /**
     * The lint warning about fragment constructors that take parameters is suppressed here because
     * the value is also written to the arguments below.
     */
    @SuppressLint("ValidFragment")
    public ModirKolliFragment(int page) {
        this.page = page;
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
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.single_modirkolli, container, false);
        // The arguments take precedence over the field, so a recreated instance shows the same
        // report type as before.
        if (getArguments() != null)
            page = getArguments().getInt("page");

        cd = new ConnectionDetector(getActivity().getApplicationContext());

        // The flag is read once each time the view is built, so a login made on this screen does
        // not switch this view to the report.
        isLogin = AppController.getInstance().getPrefManger().getLogin();

        //=== init ===//
        cardGozaresh = (LinearLayout) view.findViewById(R.id.card_gozaresh);
        cardLogin = (CardView) view.findViewById(R.id.card_Login);
        btnLogin = (Button) view.findViewById(R.id.btnLogin);
        btnDetails = (Button) view.findViewById(R.id.btnDetails);
        username = (EditText) view.findViewById(R.id.username);
        password = (EditText) view.findViewById(R.id.password);
        sabt = (TextView) view.findViewById(R.id.sabt);
        sabtmojadad = (TextView) view.findViewById(R.id.sabtmojadad);
        laghv = (TextView) view.findViewById(R.id.laghv);
        ontimetxt = (TextView) view.findViewById(R.id.nazmtxt);
        targettxt = (TextView) view.findViewById(R.id.targettxt);
        lahzetxt = (TextView) view.findViewById(R.id.lahzetxt);

        lahzetarget = (TextView) view.findViewById(R.id.lahzetarget);
        nazmtarget = (TextView) view.findViewById(R.id.nazmtarget);
        kollitarget = (TextView) view.findViewById(R.id.kolitarget);

        lahzeforosh = (TextView) view.findViewById(R.id.lahzeforosh);
        nazmforosh = (TextView) view.findViewById(R.id.nazmforosh);
        kolliforosh = (TextView) view.findViewById(R.id.koliforosh);

        target = (LinearLayout) view.findViewById(R.id.target);
        targetmeter = (Speedometer) view.findViewById(R.id.speedView);
        ontimemeter = (Speedometer) view.findViewById(R.id.speedView2);
        lahzemeter = (Speedometer) view.findViewById(R.id.speedLahze);
        // Tremble is turned off so that each needle rests on the value it is given.
        targetmeter.setWithTremble(false);
        ontimemeter.setWithTremble(false);
        lahzemeter.setWithTremble(false);

        helpkolli = (ImageView) view.findViewById(R.id.helpkolli);
        helplahze = (ImageView) view.findViewById(R.id.helplahze);
        helpmonazam = (ImageView) view.findViewById(R.id.helpmonazam);
        // Each click builds a new Custom2 dialog holding the matching help string, so every help
        // icon works the same way and differs only in its text.
        helpkolli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Custom2 cdd = new Custom2(getActivity(), getResources().getString(R.string.helpkoli));
                cdd.show();
            }
        });
        helplahze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Custom2 cdd = new Custom2(getActivity(), getResources().getString(R.string.helplahze));
                cdd.show();
            }
        });
        helpmonazam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Custom2 cdd = new Custom2(getActivity(), getResources().getString(R.string.helpmonazam));
                cdd.show();

            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);


        // A single progress dialog per view, shown by checkLogin, which also replaces this first
        // message.
        pDialog = new ProgressDialog(getActivity());

        pDialog.setMessage("در حال دریافت اطلاعات ...");

        btnDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), GozareshDetailActivity.class);
                // The detail screen receives the same report type that this fragment requested.
                intent.putExtra("type", page);
                startActivity(intent);
            }
        });

        if (isLogin) {
            cardLogin.setVisibility(View.GONE);
            cardGozaresh.setVisibility(View.VISIBLE);
            // compareTo(...) == 0 is exact string equality, so only a permission of exactly "3"
            // shows the target section.
            if (AppController.getInstance().getPrefManger().getPermision().compareTo("3") == 0)
                target.setVisibility(View.VISIBLE);
            else
                target.setVisibility(View.GONE);
            // Without a connection no request is sent, and the gauges and labels keep their layout
            // defaults.
            if (cd.isConnectingToInternet()) {
                // The stored user id, the report type, the stored password and the version code
                // form the query. Uri.encode escapes characters such as & so that the password
                // cannot split into extra parameters.
                String graphurl = "http://sales-report.example/service/acerWebService.php?tag=commission&id=" + AppController.getInstance().getPrefManger().getUserId() + "&type=" + page + "&password=" + Uri.encode(AppController.getInstance().getPrefManger().getPassword()) + "&versionCode=" + MainActivity.versioncode;
                JsonArrayRequest graphReq = new JsonArrayRequest(graphurl,
                        new Response.Listener<JSONArray>() {
                            @Override
                            public void onResponse(JSONArray response) {
                                Log.d("main", response.toString());
                                // the screen may have been left before the answer came
                                if (!isAdded())
                                    return;
                                // The whole array text must match exactly for the dialog to show.
                                // Execution then continues to the parsing below, where the missing
                                // "text" key raises a JSONException that the catch logs.
                                if (response.toString().compareTo("[{\"result\":403}]") == 0) {
                                    NotFoundDialog notFoundDialog = new NotFoundDialog(getActivity());
                                    notFoundDialog.setCancelable(false);
                                    notFoundDialog.setCanceledOnTouchOutside(false);
                                    notFoundDialog.show();
                                }

                                // "[{}]" means there is no data and nothing is drawn. Any other
                                // reply is read by position: index 0 fills the target gauge, 1 the
                                // on-time gauge and 2 the lahze gauge. A missing key stops the
                                // work at that point, and gauges already filled keep their values.
                                if (response.toString().compareTo("[{}]") != 0) {
                                    try {
                                        JSONObject obj0 = response.getJSONObject(0);
                                        targettxt.setText(obj0.getString("text"));
                                        // "all" must be an integer string, because a value such as
                                        // "12.5" makes Integer.parseInt throw a
                                        // NumberFormatException, which this JSONException catch
                                        // does not handle.
                                        targetmeter.setMaxSpeed(Integer.parseInt(obj0.getString("all")));
                                        // The sale value is truncated toward zero for the label,
                                        // so "37.8" shows as 37, while the needle goes to sale +
                                        // 0.4, which is 38.2.
                                        int targetspeed = (int) Float.parseFloat(obj0.getString("sale"));
                                        targetmeter.speedTo((float) (Float.parseFloat(obj0.getString("sale")) + .4));
                                        // Each label is a string resource prefix followed by the
                                        // raw "all" text, or by the truncated sale for the sales
                                        // label.
                                        kollitarget.setText(getString(R.string.targetkolli) + obj0.getString("all"));
                                        kolliforosh.setText(getString(R.string.kharidtainlahze) + targetspeed);


                                        // The second object follows the same pattern. The maximum
                                        // is set before speedTo, so the needle moves within the
                                        // new range.
                                        JSONObject obj1 = response.getJSONObject(1);
                                        ontimetxt.setText(obj1.getString("text"));
                                        int nazmspeed = (int) Float.parseFloat(obj1.getString("sale"));
                                        ontimemeter.setMaxSpeed(Integer.parseInt(obj1.getString("all")));
                                        ontimemeter.speedTo((float) (Float.parseFloat(obj1.getString("sale")) + .4));
                                        nazmtarget.setText(getString(R.string.targetmonazam) + obj1.getString("all"));
                                        nazmforosh.setText(getString(R.string.kharidtainlahze) + nazmspeed);

                                        // The third object fills the lahze gauge in the same way
                                        // as the two above.
                                        JSONObject obj2 = response.getJSONObject(2);
                                        lahzetxt.setText(obj2.getString("text"));
                                        int lahzespeed = (int) Float.parseFloat(obj2.getString("sale"));
                                        lahzemeter.setMaxSpeed(Integer.parseInt(obj2.getString("all")));
                                        lahzemeter.speedTo((float) (Float.parseFloat(obj2.getString("sale")) + .4));
                                        lahzetarget.setText(getString(R.string.targetlahze) + obj2.getString("all"));
                                        lahzeforosh.setText(getString(R.string.kharidtainlahze) + lahzespeed);


                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The message is only logged when the fragment is no longer attached,
                        // because getResources would need the host.
                        VolleyLog.d("Main", "Error: " + error.getMessage());
                        if (!isAdded())
                            return;
                        Toast.makeText(getContext(), getResources().getString(R.string.noconnect), Toast.LENGTH_SHORT).show();

                    }
                });
                // Adding request to request queue
                AppController.getInstance().addToRequestQueue(graphReq);
            } else {
                Toast.makeText(getContext(), getResources().getString(R.string.nonet), Toast.LENGTH_SHORT).show();
            }
        } else {
            // A user who is not logged in sees only the login card, and no report request is made.
            cardLogin.setVisibility(View.VISIBLE);
            cardGozaresh.setVisibility(View.GONE);
        }


        btnLogin.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {

                String usertxt = username.getText().toString();
                String passwordtxt = password.getText().toString();


                // Trimming is used only to reject blank input. The untrimmed text is what gets
                // sent, so "  ali " goes out with its spaces.
                if (usertxt.trim().length() > 0 && passwordtxt.trim().length() > 0) {
                    if (cd.isConnectingToInternet()) {
                        // Both values are URL-encoded, and the finished URL is passed on to
                        // checkLogin.
                        String url = "http://sales-report.example/service/acerWebService.php?tag=login&username=" + Uri.encode(usertxt) + "&password=" + Uri.encode(passwordtxt);
                        checkLogin(url);
                    } else {
                        Toast.makeText(view.getContext(), getResources().getString(R.string.nonet), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(view.getContext(), getResources().getString(R.string.filluser), Toast.LENGTH_LONG).show();
                }


            }
        });

        return view;
    }

    /**
     * Shows the progress dialog, sends a login request to the URL it is given, stores the profile
     * on success and routes by permission.
     */
    public void checkLogin(String url) {
        pDialog.show();
        // This message replaces the one set in onCreateView, so the dialog tells the user that
        // data is being sent.
        pDialog.setMessage(getResources().getString(R.string.sendingdata));

        final JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                Log.d("see 2", "response length: " + response.length());
                // The server answers "[{}]" for unknown credentials, and nothing is stored in that
                // case.
                if (response.toString().compareTo("[{}]") == 0) {

                    pDialog.hide();
                    Toast.makeText(getContext(), getString(R.string.wrongpass), Toast.LENGTH_LONG).show();


                } else {
                    try {
                        JSONObject obj = response.getJSONObject(0);
                        // The fields are stored one by one. If a later key such as "shop" is
                        // missing, the earlier values such as the user id stay stored, and only
                        // the login flag is reset in the catch.
                        AppController.getInstance().getPrefManger().setLogin("pre");
                        AppController.getInstance().getPrefManger().setUserId(obj.getString("ID"));
                        AppController.getInstance().getPrefManger().setStore(obj.getString("shop"));
                        AppController.getInstance().getPrefManger().setName(obj.getString("name"));
                        AppController.getInstance().getPrefManger().setEmail(obj.getString("username"));
                        AppController.getInstance().getPrefManger().setNumber(obj.getString("mobile"));
                        AppController.getInstance().getPrefManger().setPermision(obj.getString("permision"));
                        AppController.getInstance().getPrefManger().setPassword(obj.getString("password"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // a reply without all of the profile is no login
                        AppController.getInstance().getPrefManger().setLogin("");
                        pDialog.hide();
                        Toast.makeText(getContext(), getString(R.string.geterror), Toast.LENGTH_LONG).show();
                        return;
                    }

                    // The dialog is dismissed only after every profile field has been saved.
                    pDialog.dismiss();
                    // A permission of "3" opens Gozaresh and "4" opens ModirGozaresh. Both finish
                    // the host activity so that the new screen replaces it. For any other value
                    // the stored login is kept, but this screen still shows the login card.
                    if (AppController.getInstance().getPrefManger().getPermision().compareTo("3") == 0) {
                        Intent intent = new Intent(getActivity(), Gozaresh.class);
                        startActivity(intent);
                        getActivity().finish();
                        Toast.makeText(getContext(), getString(R.string.successlogin), Toast.LENGTH_LONG).show();
                    } else if (AppController.getInstance().getPrefManger().getPermision().compareTo("4") == 0) {
                        Intent intent = new Intent(getActivity(), ModirGozaresh.class);
                        startActivity(intent);
                        getActivity().finish();
                        Toast.makeText(getContext(), getString(R.string.successlogin), Toast.LENGTH_LONG).show();
                    }


                }
            }
        }, new Response.ErrorListener() {


            @Override
            public void onErrorResponse(VolleyError error) {
                // Covers both network failures and replies that could not be parsed as a JSON
                // array.
                VolleyLog.d("see lesson", "Error: " + error.getMessage());
                // hide the progress dialog
                pDialog.hide();
                Toast.makeText(getContext(), getString(R.string.geterror), Toast.LENGTH_LONG).show();
            }
        });

        // Add the request to the queue
        AppController.getInstance().addToRequestQueue(request);
    }
    /**
     * An inner dialog that shows one help text. Because it is an inner class, every instance holds
     * a reference to the fragment that created it.
     */
    public class Custom2 extends Dialog implements
            View.OnClickListener {

        public Activity c;
        public Dialog d;
        public Button yes;
        public Button no;
        public EditText inputUser,inputPassword;
        String helptxt;
        TextView diag;
        private ProgressDialog pDialog;
        private SQLiteHandler db;

        /**
         * Only the activity and the text are kept here. The layout is built in onCreate, which
         * runs when the dialog is first shown.
         */
        public Custom2(Activity a,String helptxt) {
            super(a);
            c = a;
            this.helptxt=helptxt;

        }
        protected void onStart() {
            super.onStart();

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The title bar must be removed before setContentView, or the window feature request
            // fails.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_help);
            diag=(TextView)findViewById(R.id.txt_diag);
            // The text given to the constructor is placed into the layout's text view, which is
            // found only after setContentView.
            diag.setText(helptxt);
            yes = (Button) findViewById(R.id.send);
            yes.setOnClickListener(this);
            pDialog=new ProgressDialog(getContext());
            pDialog.setCancelable(false);
        }

        @Override
        public void onClick(View v) {
            // Only the send button is registered with this listener, and it simply closes the
            // dialog.
            switch (v.getId()) {

                case R.id.send:
                    Custom2.this.dismiss();
                    break;

                default:
                    break;
            }

        }
    }
}
