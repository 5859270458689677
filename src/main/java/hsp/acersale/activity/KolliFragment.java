/*
 * Shows either a login card or a sales-count report card, chosen by the stored login flag that
 * onCreateView reads once. When logged in, one Volley request fetches counts and fills four text
 * views from the first object of the JSON array, and permission "3" also reveals the target
 * layout. When logged out, the login button checks the input and the network, then checkLogin
 * sends the credentials, stores the returned profile in AppController's preference manager and
 * opens a screen chosen by permission. checkLogin uses pDialog, which onCreateView creates, so it
 * must run only after the view exists.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import hsp.acersale.app.AppController;
import hsp.acersale.helper.ConnectionDetector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KolliFragment extends Fragment {
    /**
     * Set only by the one-argument constructor; the empty constructor leaves it at 0.
     */
    int page;
    Button btnLogin;
    CardView cardGozaresh, cardLogin;
    EditText username, password;
    /**
     * Read once in onCreateView; a login made through checkLogin does not update it or swap the
     * cards.
     */
    private boolean isLogin;
    ConnectionDetector cd;
    private ProgressDialog pDialog;
    private ListView listview;
    private ProgressBar progressBar;
    EditText name;
    TextView title;

    Speedometer speedometer;
    LinearLayout target;
    TextView sabt, sabtmojadad, laghv, baresi;

    /**
     * The lint check is suppressed to allow an argument constructor; if the system recreates the
     * fragment it calls the empty constructor, so page is 0 again.
     */
    @SuppressLint("ValidFragment")
    public KolliFragment(int page) {
        this.page = page;
    }

    /**
     * The framework needs this public no-argument constructor to recreate the fragment.
     */
    public KolliFragment() {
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

        // Inflated without attaching to container, since the fragment manager attaches the
        // returned view.
        View view = inflater.inflate(R.layout.single_kolli, container, false);

        cd = new ConnectionDetector(getActivity().getApplicationContext());
        isLogin = AppController.getInstance().getPrefManger().getLogin();

        cardGozaresh = (CardView) view.findViewById(R.id.card_gozaresh);
        cardLogin = (CardView) view.findViewById(R.id.card_Login);

        btnLogin = (Button) view.findViewById(R.id.btnLogin);
        username = (EditText) view.findViewById(R.id.username);
        password = (EditText) view.findViewById(R.id.password);


        sabt = (TextView) view.findViewById(R.id.sabt);
        sabtmojadad = (TextView) view.findViewById(R.id.sabtmojadad);
        laghv = (TextView) view.findViewById(R.id.laghv);
        baresi = (TextView) view.findViewById(R.id.baresi);

        target = (LinearLayout) view.findViewById(R.id.target);

        // Created here but shown only by checkLogin, so checkLogin depends on onCreateView having
        // run.
        pDialog = new ProgressDialog(getActivity());

        pDialog.setMessage("در حال دریافت اطلاعات ...");



        if (isLogin) {
            cardLogin.setVisibility(View.GONE);
            cardGozaresh.setVisibility(View.VISIBLE);
            // compareTo(...) == 0 acts as string equality: only permission "3" shows target, and
            // any other value, "4" included, hides it.
            if (AppController.getInstance().getPrefManger().getPermision().compareTo("3") == 0) {
                target.setVisibility(View.VISIBLE);
            } else
                target.setVisibility(View.GONE);


            // The query carries the stored user id, permission, stored password and the app
            // version code; only the password passes through Uri.encode.
            String url = "http://sales-portal.example/api/webService.php?" + "tag=reportSaleNum&id=" + AppController.getInstance().getPrefManger().getUserId() + "&permision=" + AppController.getInstance().getPrefManger().getPermision() + "&password=" + Uri.encode(AppController.getInstance().getPrefManger().getPassword()) + "&versionCode=" + MainActivity.versioncode;

            // A JsonArrayRequest built with only a URL is a GET, and Volley delivers both
            // listeners on the main thread.
            JsonArrayRequest request = new JsonArrayRequest(url,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {


                            Log.d("see 2", response.toString());


                            // the screen may have been left before the answer came
                            if (!isAdded())
                                return;
                            try {
                                // Only the first element is read; an empty array throws
                                // JSONException, which is caught below and leaves the four texts
                                // unchanged.
                                JSONObject obj = response.getJSONObject(0);

                                // With result "1" each counter becomes its label plus " :" plus
                                // the server value, so accept "12" shows the label followed by "
                                // :12".
                                if (obj.getString("result").compareTo("1") == 0) {
                                    sabt.setText("تعداد ثبت" + " :" + obj.getString("accept"));
                                    sabtmojadad.setText("تعداد ثبت مجدد" + " :" + obj.getString("resubmit"));
                                    laghv.setText("تعداد لغو" + " :" + obj.getString("ignore"));
                                    baresi.setText("تعداد در دست بررسی" + " :" + obj.getString("inprogress"));

                                } else if (obj.getString("result").compareTo("403") == 0) {
                                    // A "403" result opens a dialog that neither back nor an
                                    // outside touch can close; any other result changes nothing on
                                    // screen.
                                    NotFoundDialog notFoundDialog = new NotFoundDialog(getActivity());
                                    notFoundDialog.setCancelable(false);
                                    notFoundDialog.setCanceledOnTouchOutside(false);
                                    notFoundDialog.show();

                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("see lesson", "Error: " + error.getMessage());
                    // This request never shows pDialog, so hiding it here has no visible effect.
                    pDialog.hide();
                    // the screen may have been left before the answer came
                    if (!isAdded())
                        return;
                    Toast.makeText(getContext(), getString(R.string.geterror), Toast.LENGTH_LONG).show();
                }
            });

            // Adding request to volley request queue
            AppController.getInstance().addToRequestQueue(request);


        } else {
            cardLogin.setVisibility(View.VISIBLE);
            cardGozaresh.setVisibility(View.GONE);
        }


        // Wired in both branches, although the button's card is visible only when logged out.
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String usertxt = username.getText().toString();
                String passwordtxt = password.getText().toString();

                // trim is used only for the emptiness test; the untrimmed text is sent, so " bob "
                // goes out with its spaces encoded.
                if (usertxt.trim().length() > 0 && passwordtxt.trim().length() > 0) {
                    if (cd.isConnectingToInternet()) {
                        // This login query has no device or push id fields, unlike the one in
                        // Laghv.
                        String url = "http://sales-portal.example/api/webService.php?" + "tag=login&username=" + Uri.encode(usertxt) + "&password=" + Uri.encode(passwordtxt);
                        checkLogin(url);
                    } else
                        Toast.makeText(view.getContext(), getString(R.string.nonet), Toast.LENGTH_SHORT).show();

                } else {

                    Toast.makeText(view.getContext(), getResources().getString(R.string.filluser), Toast.LENGTH_LONG).show();
                }
            }
        });

        return view;
    }

    /**
     * Shows the progress dialog, sends the login GET and handles three outcomes: "[{}]" means
     * wrong credentials, a full profile is stored and leads to another screen, and a profile
     * missing a field is rolled back to logged out.
     */
    public void checkLogin(String url) {

        pDialog.show();
        pDialog.setMessage(getString(R.string.sendingdata));


        JsonArrayRequest request = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {


                        // A reply holding one empty object serializes to exactly "[{}]", which is
                        // taken as wrong credentials.
                        if (response.toString().compareTo("[{}]") == 0) {

                            pDialog.hide();
                            Toast.makeText(getContext(), getString(R.string.wrongpass), Toast.LENGTH_LONG).show();

                        } else {
                            try {

                                JSONObject obj = response.getJSONObject(0);

                                // The flag is set before the fields; if a later getString throws,
                                // the catch clears the flag, but fields stored before the failing
                                // key stay saved.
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

                            // dismiss rather than hide, because the host activity may finish right
                            // after.
                            pDialog.dismiss();


                            // Permission "3" opens Gozaresh and "4" opens ModirGozaresh, each
                            // finishing the host activity; any other value stays here with the
                            // dialog closed, no message and the login card still showing.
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
                VolleyLog.d("see lesson", "Error: " + error.getMessage());
                pDialog.hide();
                Toast.makeText(getContext(), getString(R.string.geterror), Toast.LENGTH_LONG).show();
            }
        });


        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(request);
    }


}
