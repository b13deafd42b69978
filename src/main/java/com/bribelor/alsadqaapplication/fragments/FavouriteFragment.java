/*
 * Shows the signed-in user's favourite organizations in a RecyclerView through the inner
 * OrganizationAdapter. The list is first filled from the FavOrgArray singleton cache. It is then
 * refreshed by a POST to the getfav endpoint when a network is available, or read from the local
 * DatabaseHandler when none is. Server rows are parsed into OrganizationList objects, given
 * distances from the device's GPS location, sorted, and copied back into the cache. A heart tap
 * asks for confirmation and posts to removefav, which on success reloads the list; a row tap opens
 * the organization screen, and a donate tap opens the purchase screen or login. The shared params
 * map is the body of both POSTs, so the user id and org id set for a removal are also sent by
 * later list requests.
 */
package com.bribelor.alsadqaapplication.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.gms.maps.model.LatLng;
import com.bribelor.alsadqaapplication.R;
import com.bribelor.alsadqaapplication.activities.InAppPurchaseActivity;
import com.bribelor.alsadqaapplication.activities.LoginActivity;
import com.bribelor.alsadqaapplication.activities.MainActivity;
import com.bribelor.alsadqaapplication.app.Constants;
import com.bribelor.alsadqaapplication.model.FavOrgArray;
import com.bribelor.alsadqaapplication.model.Organization;
import com.bribelor.alsadqaapplication.model.OrganizationList;
import com.bribelor.alsadqaapplication.model.User;
import com.bribelor.alsadqaapplication.util.DatabaseHandler;
import com.bribelor.alsadqaapplication.util.GPSTracker;
import com.bribelor.alsadqaapplication.util.NetworkCheck;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "FavFragmentTAG";
    private static final String ARG_IS_COMPLETE = "orglist";
    /**
     * Holds a failure message from a request that failed while the fragment had no activity;
     * onAttach shows it and resets it to empty, and a non-empty value means a message is waiting.
     */
    private String mPendingToastText = "";
    /**
     * Full favourites list behind the default adapter. parseResponse clears and refills this same
     * object, so an adapter built over it sees the new rows once notified;
     * fillDataFromLocalDataBase instead replaces the object and therefore builds a new adapter.
     */
    private ArrayList<OrganizationList> mOrgList;
    /**
     * Replaced by every search, filter, cancel and reload, so processFavResponse and parseResponse
     * notify whichever adapter is current at that moment.
     */
    private RecyclerView.Adapter mAdapter;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private TextView mtxtSearch;
    private ImageView mbtnSearch;
    private ImageView mbtnClear;
    private ImageView mbtnClearCity;
    private ImageView mbtnSearchCity;
    private ImageView errorBtn;
    private ImageView imgRefresh;
    private TextView mtxtEnter;
    private TextView mtxtSearchCity;
    private TextView mtxtEnterCity;
    private LinearLayout errorLayout;
    private LinearLayout lnFilter;
    private ProgressDialog mProgressDialog;
    /**
     * Both requests return this same map from getParams, so what it holds when Volley builds the
     * body is what gets sent.
     */
    private HashMap<String, String> params;
    private NetworkCheck networkCheck;
    /**
     * Created on the first request and reused by every later one.
     */
    private RequestQueue mRequestQueue;
    /**
     * -1 means no heart was tapped. The heart handler stores the row position here,
     * processFavResponse reloads only when it is 0 or more, and then puts it back to -1.
     */
    private int clickedOrgIndex;
    private User mUser;
    /**
     * Row picked by the last heart or row tap; the removal path returns early while it is null.
     */
    private OrganizationList mSelectedOrg;

    public FavouriteFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with no selection, so a removal can't act on a row picked before the fragment was
        // recreated.
        mSelectedOrg = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Reuses the fragment_home layout; init hides its filter bar and the toolbar refresh icon,
     * which this screen does not use.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init looks views up in the inflated layout, so it can only run after onCreateView has
        // returned the view.
        init(view);
    }

    /**
     * Binds views and click handlers and seeds mOrgList from the cache so rows show at once, then
     * calls loadList to refresh them. The adapter is set before loadList runs because
     * parseResponse and loadData replace or swap an adapter that is already in place.
     */
    public void init(View view) {
        params = new HashMap<>();
        mUser = new User(getActivity());
        clickedOrgIndex = -1;
        mOrgList = new ArrayList<>();
        networkCheck = new NetworkCheck();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.org_list_view);

        // use a linear layout manager
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mbtnClear       = (ImageView)view.findViewById(R.id.org_btn_clear);
        mbtnSearch      = (ImageView) view.findViewById(R.id.org_btn_search);
        mtxtSearch      = (TextView)view.findViewById(R.id.org_txtsearch);
        mtxtEnter      = (TextView)view.findViewById(R.id.org_enterbtn);
        lnFilter = (LinearLayout) view.findViewById(R.id.lnFilter);


        // Requires MainActivity.sInstance to be set; a null static instance throws here, before
        // any view below is bound.
        MainActivity.sInstance.enableMyLocation();
        errorLayout = (LinearLayout)view.findViewById(R.id.error_layout);

        errorBtn = (ImageView)view.findViewById(R.id.retry_btn);

        mbtnClearCity       = (ImageView)view.findViewById(R.id.org_btn_clear_city);
        mbtnSearchCity      = (ImageView) view.findViewById(R.id.org_btn_search_city);
        mtxtSearchCity      = (TextView)view.findViewById(R.id.org_txtsearch_city);
        mtxtEnterCity      = (TextView)view.findViewById(R.id.org_enterbtn_city);

        mbtnClear.setOnClickListener(this);
        mbtnSearch.setOnClickListener(this);
        mtxtSearch.setOnClickListener(this);
        mtxtEnter.setOnClickListener(this);

        mbtnClearCity.setOnClickListener(this);
        mbtnSearchCity.setOnClickListener(this);
        mtxtSearchCity.setOnClickListener(this);
        mtxtEnterCity.setOnClickListener(this);

        // One dialog is shared: each request shows it and each callback hides it.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage("Loading ...");

        ((TextView)getActivity().findViewById(R.id.toolbarText)).setText("Favorites");

        // The filter bar stays hidden on this screen; the search fields remain bound, but clicks
        // on them do nothing until their enter button is tapped.
        lnFilter.setVisibility(View.GONE);

        try {
            // The user id is added only when present; without it the getfav request posts an empty
            // body.
            if(mUser.getUserID() != null){
                params.put("userid", "" + mUser.getUserID());
            }


        } catch (Exception e) {
            Log.d("FavFragmentTAG", " Exception on Setting " + e.getMessage().toString());
        }

        try {

            // Copies the cached rows into mOrgList rather than sharing the cache's list, so
            // parseResponse can clear the cache and mOrgList separately. A null cache throws
            // inside the loop before the adapter is set.
            ArrayList<OrganizationList> mOrganization = FavOrgArray.getInstance().getOrganizationLists();
            for (OrganizationList org : mOrganization) {
                mOrgList.add(org);
            }


            // specify an adapter
            mAdapter = new OrganizationAdapter(mOrgList, getActivity());
            mRecyclerView.setAdapter(mAdapter);

        } catch (Exception e) {
            Log.e("FavFragmentTAG", " Exception on init method " + e.getMessage().toString());
        }
        // Hidden before loading; both load paths may show it again when they find no rows.
        errorLayout.setVisibility(View.GONE);
        loadList();
        mRecyclerView.requestFocus();

        imgRefresh = (ImageView)getActivity().findViewById(R.id.imgRefresh);
        imgRefresh.setVisibility(View.GONE);
        // Retry always goes to the network and skips the connectivity check made by loadList.
        errorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProgressDialog.show();
                makeStringReq();
                mRecyclerView.requestFocus();
                errorLayout.setVisibility(View.GONE);

            }
        });

        // Filters on every keystroke through filterList, which reads mOrgList rather than the
        // cache that doSearch reads.
        mtxtSearch.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Appending "" turns the CharSequence into a String for filterList.
                filterList(s+"");
            }
        });
    }

    /**
     * Clears both search boxes, then loads from the network when one is available and from the
     * local database otherwise; neither path shows the error layout before its result is known.
     */
    private void loadList() {

        mtxtSearch.setText("");
        mtxtSearchCity.setText("");

        if (NetworkCheck.isNetworkAvailable(getActivity())) {
            mProgressDialog.show();
            makeStringReq();
        } else {
            fillDataFromLocalDataBase();
        }
    }

    /**
     * Replaces mOrgList with the favourites stored in the local database. When the first read
     * gives null or no rows, the database is read once more; if that read also has no rows, the
     * error layout is shown and the current adapter is left as it was. Otherwise loadData builds
     * an adapter over the new list.
     */
    private void fillDataFromLocalDataBase() {
        DatabaseHandler db = new DatabaseHandler(getActivity());
        mOrgList = db.getFavOrganizations();
        if (mOrgList == null || mOrgList.size() == 0) {
            mOrgList = db.getFavOrganizations();
            if (mOrgList.size() == 0) {
                errorLayout.setVisibility(View.VISIBLE);
                return;
            }
        }

        loadData();

    }

    private void loadData() {
        mAdapter = new OrganizationAdapter(mOrgList, getActivity());
        // Passing true to swapAdapter removes and recycles the views of the old adapter, so no row
        // bound to the previous list stays on screen.
        mRecyclerView.swapAdapter(mAdapter, true);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Only the two clear buttons and the two enter buttons act; taps on the search icons and
        // on the text fields themselves fall through with no effect.
        switch (v.getId()) {
            case R.id.org_btn_clear:
                mtxtSearch.setText("");
                // Either clear button shows the full list again; clearing one field does not
                // re-run the other field's search.
                doCancel();
                break;
            case R.id.org_txtsearch:
                break;

            case R.id.org_btn_search:
                break;

            case R.id.org_enterbtn:
                doSearch();
                break;

            case R.id.org_btn_clear_city:
                mtxtSearchCity.setText("");
                doCancel();
                break;

            case R.id.org_btn_search_city:
                break;

            case R.id.org_enterbtn_city:
                doSearchCity();
                break;
        }
    }

    /**
     * Restores the full mOrgList in a new adapter. It does not reload; the searches keep their
     * rows in lists of their own, so mOrgList still holds every favourite.
     */
    private void doCancel() {
        try {
            mAdapter = new OrganizationAdapter(mOrgList, getActivity());
            mRecyclerView.setAdapter(mAdapter);
        } catch (Exception e) {
            Log.d("FavFragmentTAG", " onCancel Exception = " + e.getMessage().toString());
        }
    }

    /**
     * Filters by name against the FavOrgArray cache instead of mOrgList, so each search starts
     * from the full favourites. An empty query matches every row. If the cache is null, the
     * adapter is not replaced.
     */
    private void doSearch(){
        try{
            // Trimmed and lower-cased before matching, so "  Food Bank " looks for "food bank"
            // anywhere in the lower-cased name.
            String enteredText = mtxtSearch.getText().toString().trim().toLowerCase();

            ArrayList<OrganizationList> mOrgBkp    = FavOrgArray.getInstance().getOrganizationLists();
            ArrayList<OrganizationList> mFoundList = new ArrayList<>();

            if(mOrgBkp == null){
                return;
            }

            for(OrganizationList org : mOrgBkp){
                if((org.getOrgname()).toLowerCase().contains(enteredText)){
                    // indexOf finds the first element equal to org and get returns it, so the row
                    // added is that element.
                    mFoundList.add(mOrgBkp.get(mOrgBkp.indexOf(org)));
                }
            }

            mAdapter = new OrganizationAdapter(mFoundList, getActivity());
            mRecyclerView.setAdapter(mAdapter);
        }catch(Exception e){
            Log.d(TAG, " Exception on Search " + e.getMessage().toString());
        }
    }

    /**
     * Same as doSearch but matches on city. A null city throws, and the catch logs it and leaves
     * the list shown as it was.
     */
    private void doSearchCity(){
        try{
            String enteredText = mtxtSearchCity.getText().toString().trim().toLowerCase();

            ArrayList<OrganizationList> mOrgBkp    = FavOrgArray.getInstance().getOrganizationLists();
            ArrayList<OrganizationList> mFoundList = new ArrayList<>();

            if(mOrgBkp == null){
                return;
            }

            for(OrganizationList org : mOrgBkp){
                if((org.getCity()).toLowerCase().contains(enteredText)){
                    mFoundList.add(mOrgBkp.get(mOrgBkp.indexOf(org)));
                }
            }

            mAdapter = new OrganizationAdapter(mFoundList, getActivity());
            mRecyclerView.setAdapter(mAdapter);
        }catch(Exception e){
            Log.d(TAG, " Exception on Search " + e.getMessage().toString());
        }
    }

    /**
     * For a logged-in user, reads the organization from the database by id and copies its fields
     * into the Organization singleton before InAppPurchaseActivity starts. If the database row has
     * no org id, nothing happens. A logged-out user is sent to login instead.
     */
    private void doDonate(String orgname,String orgid, String email){

        if(mUser.isUserLoggedIn()){

            DatabaseHandler db = new DatabaseHandler(this.getActivity());
            OrganizationList tempList = db.getOrganizations(String.valueOf(orgid));

            if (tempList.getOrgid() != null) {
                Organization org = Organization.getInstance();
                // The purchase screen is started right after this call, so it finds the
                // organization set here in the singleton.
                org.setOrganization(tempList.getOrgid(), tempList.getOrgname(), tempList.getOrgetitle(), tempList.getEmail(), tempList.getOrgaddress(), tempList.getOrgphone(), tempList.getLogo(), tempList.getLogo(), tempList.getTaxid(), "", tempList.getEinid(), tempList.getDescription());
                Intent intent = new Intent(getActivity(), InAppPurchaseActivity.class);
                startActivity(intent);

            }

        }else{
            callLoginScreen();
        }
    }


    /**
     * Stores the singleton's org id as the int "storedid" in the private "AlsadqaPrefsFile"
     * preferences when one is set, then opens login and finishes the host activity. The id stored
     * is whatever the singleton already holds, because doDonate fills it only on the logged-in
     * path. The id must be numeric for Integer.parseInt.
     */
    private void callLoginScreen() {

        SharedPreferences prefs = getActivity().getSharedPreferences("AlsadqaPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        if (Organization.getInstance().getOrgid() != null) {
            editor.putInt("storedid", Integer.parseInt(Organization.getInstance().getOrgid()));
            // commit writes synchronously, so the value is saved before the activity is finished
            // below.
            editor.commit();
        }

        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Removal needs both a user id and a logged-in state. Otherwise login opens without finishing
     * the host activity, unlike callLoginScreen.
     */
    private void doFavorite(){

        if(mUser.getUserID() == null || !mUser.isUserLoggedIn()) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }else{
            processFavourite();
        }
    }

    /**
     * Asks for confirmation before removing mSelectedOrg. Only the Yes button acts: it rebuilds
     * params with userid and orgid and then sends the removal request. The null check runs both
     * before the dialog opens and again when Yes is pressed.
     */
    public void processFavourite() {

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    //Yes button clicked
                    try {
                        if(mSelectedOrg == null){
                            return;
                        }

                        // Clearing drops earlier keys, so the body holds exactly these two keys;
                        // later getfav requests reuse this map and so post the org id as well.
                        params.clear();
                        params.put("userid", mUser.getUserID());
                        params.put("orgid", mSelectedOrg.getOrgid());

                        Log.d(TAG, " params " + params.toString());

                    } catch (Exception e) {
                        Log.e(TAG, "OnProcess Favorite Button " + e.getMessage().toString());
                        // If building params throws, the request is not sent.
                        return;
                    }
                    makeStringFavouriteReq();
                }

            }
        };

        if(mSelectedOrg == null){
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Are you sure you want to Remove from Favorites ?").setTitle("REMOVE").setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();
    }

    /**
     * Posts params to removefav; on success the reply is parsed only while the fragment has an
     * activity.
     */
    public void makeStringFavouriteReq() {

        mProgressDialog.show();

        Log.e("RESPONSE", " DataSet");
        if(mSelectedOrg == null){
            return;
        }

        StringRequest favReq = new StringRequest(Request.Method.POST,
                "https://api.charity-app.example/api/removefav",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        mProgressDialog.hide();
                        Log.e(TAG, "" + response);

                        // A screen left before the reply has no activity to show it in.
                        if (getActivity() != null)
                            parseFavouriteResponse(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressDialog.hide();
                if (getActivity() != null) {
                    showMessage("Network Error!", "Unable to process the request");
                } else {
                    mPendingToastText = "Unable to process the request";
                }

                // Any removal failure shows the error layout, but its retry button reloads the
                // list and does not repeat the removal.
                errorLayout.setVisibility(View.VISIBLE);
                VolleyLog.d("Error", "Error: " + error.getMessage());
                Log.e(TAG, "Error: " + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                return params;
            }
        };

        // One RequestQueue is shared by every request of this screen.
        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(getActivity());
        // Initial timeout 0 ms, one retry and the default backoff multiplier; the list request
        // uses the same timeout with the default retry count.
        favReq.setRetryPolicy(new DefaultRetryPolicy(
                0,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // add it to the RequestQueue
        mRequestQueue.add(favReq);
    }

    /**
     * Status "1" shows the server message and refreshes the list; "0" shows the message only; any
     * other status does nothing. getString turns a numeric 1 into "1", so both forms match. A
     * missing key throws a JSONException, which is printed.
     */
    public void parseFavouriteResponse(String response) {

        try {

            JSONObject jObject = new JSONObject(response);

            String val = jObject.getString("status");
            if (val.equalsIgnoreCase("1")) {

                showMessage("Favorite", jObject.getString("message"));

                processFavResponse();

            } else if (val.equalsIgnoreCase("0")) {

                showMessage("Favorite", jObject.getString("message"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads only when a heart tap stored a position, then resets that position. The notify
     * redraws the current adapter at once; the rows themselves change only when the reload reply
     * arrives.
     */
    private void processFavResponse(){


        if(clickedOrgIndex >= 0) {
            makeStringReq();
        }

        clickedOrgIndex = -1;
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Needs an attached activity for the dialog builder; the request callbacks check getActivity
     * before calling it.
     */
    private void showMessage(String title, String msg) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder
                .setMessage(msg)
                .setNegativeButton("Ok", null)
                .show();

    }

    /**
     * Posts params to getfav. A reply goes to parseResponse only while the fragment has an
     * activity; a failure shows a dialog, or leaves the message in mPendingToastText when there is
     * no activity.
     */
    public void makeStringReq() {

        mProgressDialog.show();
        Log.d(TAG, "params =  " + params.toString());
        StringRequest favReq = new StringRequest(Request.Method.POST,
                "https://api.charity-app.example/api/getfav",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        mProgressDialog.hide();
                        Log.d(TAG, " Sucess:" + response);

                        if (getActivity() != null)
                            parseResponse(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressDialog.hide();
                if (getActivity() != null) {
                    showMessage("Network Error!", "Unable to process the request");
                } else {
                    mPendingToastText = "Unable to process the request";
                }
                VolleyLog.d("Error", "Error: " + error.getMessage());
                Log.e(TAG, "Error: " + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                return params;
            }
        };

        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(getActivity());
        // Same timeout as the removal request, but with Volley's default retry count.
        favReq.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // add it to the RequestQueue
        mRequestQueue.add(favReq);
    }

    /**
     * The cache and mOrgList are cleared before parsing, and mOrgList is shown in place of any
     * filter or search adapter. A malformed reply therefore leaves both empty, and the catch only
     * hides the progress dialog.
     */
    public void parseResponse(String response) {

        try {

            FavOrgArray.getInstance().clearOrganizationList();
            mOrgList.clear();
            mAdapter = new OrganizationAdapter(mOrgList, getActivity());
            mRecyclerView.setAdapter(mAdapter);
            JSONObject jObject = new JSONObject(response);
            String val = jObject.getString("status");

            if (val.equalsIgnoreCase("1")) {

                JSONArray jArray = jObject.getJSONArray("data");
                // getJSONArray throws when "data" is missing, so the catch handles that case; an
                // empty array skips the loop and is caught by the size check below.
                if (jArray != null && jArray.length() > 0) {
                    for (int i = 0; i < jArray.length(); i++) {

                        JSONObject list = jArray.getJSONObject(i);
                        // Both distances stay 0 for a row when there is no location or the lookup
                        // throws.
                        Double dist = 0.0;
                        Float meters = 0.0F;
                        // A failure here, such as a lat or lng that is not a number, is caught for
                        // this row only; the row is still added with distances of 0.
                        try {
                            GPSTracker gpsTracker = new GPSTracker(getContext());
                            if (gpsTracker.canGetLocation()) {
                                Location loc = gpsTracker.getLocation();
                                if (loc != null) {

                                    double latitude = loc.getLatitude();
                                    double longitude = loc.getLongitude();
                                    LatLng currentLatLng = new LatLng(latitude, longitude);

                                    Location loc1 = new Location("gps");
                                    loc1.setLatitude(currentLatLng.latitude);
                                    loc1.setLongitude(currentLatLng.longitude);

                                    Location loc2 = new Location("gps");
                                    loc2.setLatitude(Double.parseDouble(list.getString("lat")));
                                    loc2.setLongitude(Double.parseDouble(list.getString("lng")));

                                    // distanceTo gives meters along the ellipsoid, while
                                    // distance() gives statute miles on a sphere; both values are
                                    // stored on the row.
                                    meters = loc2.distanceTo(loc1);
                                    dist = distance(currentLatLng.latitude, currentLatLng.longitude, loc2.getLatitude(), loc2.getLongitude());

                                }
                            }
                        } catch (Exception e) {
                            Log.e("Exception", e.toString());
                        }

                        String desc = "";

                        // description is optional; every other key is read with getString and must
                        // be present.
                        if (list.has("description")) {
                            desc =  list.getString("description");
                        }

                        // A missing required key throws to the outer catch, which stops the loop.
                        // Rows added before it stay in mOrgList, but they are not sorted or copied
                        // into the cache.
                        OrganizationList org = new OrganizationList(list.getString("orgid"), list.getString("title"), list.getString("logo"), "", list.getString("address"), list.getString("phone"), list.getString("logo"), meters, dist, list.getString("city"),list.getString("paypalemail"),desc);
                        mOrgList.add(org);

                    }
                    // Sorts ascending by getDistance, so the nearest favourite is listed first.
                    Collections.sort(mOrgList, new Comparator<OrganizationList>() {
                        @Override
                        public int compare(OrganizationList orgList, OrganizationList t1) {
                            return orgList.getDistance().compareTo(t1.getDistance());
                        }
                    });


                    // mAdapter was set over mOrgList before parsing began; swapping it in again
                    // rebinds every row to the sorted data.
                    mRecyclerView.swapAdapter(mAdapter, true);

                    // The cache is refilled in sorted order, so later name and city searches keep
                    // the same order.
                    for (OrganizationList org : mOrgList) {
                        FavOrgArray.getInstance().addOrganization(org);
                    }
                    mAdapter.notifyDataSetChanged();

                }
                // An empty "data" array leaves no rows, so the error layout shows instead.
                if (mOrgList.size() < 1) {
                    errorLayout.setVisibility(View.VISIBLE);
                }


            } else if (val.equalsIgnoreCase("0")) {
                // A "0" status empties the list and redraws it; the cache was already cleared at
                // the start.
                mOrgList.clear();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                Log.e("FavDriver", "On Error Response" + response.toString());
                showMessage("Favorites Listing", "No record found");
            }

        } catch (Exception e) {
            mProgressDialog.hide();
            Log.e("Exception", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Uses the spherical law of cosines to get the central angle, then converts degrees to statute
     * miles at 60 nautical miles per degree times 1.1515. For two equator points 1 degree of
     * longitude apart, theta is 1, the sum is cos(1°), acos gives 1°, and 1 × 60 × 1.1515 = 69.09
     * miles.
     */
    private double distance(double lat1, double lon1, double lat2, double lon2) {
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1))
                * Math.sin(deg2rad(lat2))
                + Math.cos(deg2rad(lat1))
                * Math.cos(deg2rad(lat2))
                * Math.cos(deg2rad(theta));

        dist = Math.acos(dist);
        dist = rad2deg(dist);
        dist = dist * 60 * 1.1515;

        return (dist);
    }

    /**
     * Shows and clears any failure message left by a request that finished while the fragment had
     * no activity.
     */
    @Override
    public void onAttach(Context context) {
        if (!TextUtils.isEmpty(mPendingToastText)) {
            showMessage("Network Error!", mPendingToastText);
            mPendingToastText = "";
        }
        super.onAttach(context);
    }

    /**
     * Keeps the rows of mOrgList whose name contains the text, ignoring case; an empty string
     * matches every row, so clearing the field shows the whole list. The new adapter holds its own
     * list, which leaves mOrgList intact.
     */
    private void filterList(String filterString) {
        ArrayList<OrganizationList> filteredList = new ArrayList<OrganizationList>();
        for(int i=0; i<mOrgList.size();i++){
            if(mOrgList.get(i).getOrgname().toLowerCase().contains(filterString.toLowerCase())){

                filteredList.add(mOrgList.get(i));
            }
        }
        mAdapter = new OrganizationAdapter(filteredList, getActivity());
        mRecyclerView.setAdapter(mAdapter);
    }


    /**
     * The adapter renders whatever list it was given. Taps are resolved by position against that
     * list, mDataSet.
     */
    public class OrganizationAdapter extends RecyclerView.Adapter<OrganizationAdapter.ViewHolder> {

        /**
         * Holds the list reference it was given, so rows added to or removed from that list appear
         * once the adapter is notified.
         */
        private ArrayList<OrganizationList> mDataSet;
        /**
         * Used to get the input method service when a row is tapped.
         */
        private Context mContext;

        public OrganizationAdapter(ArrayList<OrganizationList> dataSet, Context appContext) {

            mDataSet = dataSet;
            mContext = appContext;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rowlayout_organization, parent, false);
            ViewHolder myViewHolder = new ViewHolder(v);
            return myViewHolder;
        }

        /**
         * Binds one row. Every row here is a favourite, so the heart is drawn red from the start.
         */
        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public TextView mtxtOrgName;
            public TextView mtxtOrgAddress;
            public TextView mtxtOrgDistance;
            public LinearLayout mfavbtn;
            public CircleImageView mOrgImage;
            public LinearLayout mDonate;
            public ImageView mFaveIcon;
            public View mViewm;

            public ViewHolder(View v) {
                super(v);
                mtxtOrgName     = (TextView) v.findViewById(R.id.org_title);
                mtxtOrgAddress  = (TextView) v.findViewById(R.id.org_location);
                mtxtOrgDistance     = (TextView) v.findViewById(R.id.distance);
                mfavbtn    = (LinearLayout) v.findViewById(R.id.heart);
                mOrgImage         = (CircleImageView) v.findViewById(R.id.org_img);
                mDonate        = (LinearLayout) v.findViewById(R.id.org_donate);
                mFaveIcon       = (ImageView)v.findViewById(R.id.heart_icon);
                mFaveIcon.setBackgroundResource(R.drawable.red_heart);

                v.setOnClickListener(this);
                mfavbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View vv) {

                        switch (vv.getId()) {
                            case R.id.heart:
                                try {
                                    // The position and the row come from this adapter's mDataSet,
                                    // so in a filtered view the filtered row is the one removed.
                                    // An out-of-range position is swallowed by the empty catch,
                                    // and nothing happens.
                                    clickedOrgIndex = ViewHolder.this.getLayoutPosition();
                                    mSelectedOrg = mDataSet.get(ViewHolder.this.getLayoutPosition());
                                    doFavorite();

                                } catch (Exception e) {
                                }
                                break;

                        }
                    }
                });
                mViewm = v;
            }


            @Override
            public void onClick(View v) {

                // The position is looked up through the RecyclerView and then used to index this
                // adapter's mDataSet.
                int itemPosition = mRecyclerView.getChildLayoutPosition(v);

                try {
                    if(mOrgList == null){
                        return;
                    }

                    mSelectedOrg = mDataSet.get(itemPosition);

                    if(mSelectedOrg == null){
                        showMessage("Favorite", "Action not possible!");
                        return;
                    }

                    // Hides the keyboard left open by a search field before the fragment is
                    // replaced.
                    if (v != null) {
                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }

                    // Opens OrganizationFragment for the row's org id, which must be numeric.
                    MainActivity.sInstance.replaceFragment(OrganizationFragment.newInstance(Constants.YES, Integer.parseInt(mSelectedOrg.getOrgid())), "OrganziationTAG");

                } catch (NullPointerException e) {
                    Log.e(TAG, " OnClick Exception" + e.getMessage().toString());

                }

            }

        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Reads the row by position from the list this adapter was built with.
            final OrganizationList listData = mDataSet.get(position);

            Double d = 0.0;

            try{
                // Any failure reading the distance falls back to 0, which leaves the label blank.
                d = listData.getKilometers();
            }catch(Exception e){
                d = 0.0;
            }

            try {

                holder.mtxtOrgName.setText(listData.getOrgname());
                holder.mtxtOrgAddress.setText(listData.getOrgaddress());

                // Formats with at most two decimals: 1234.567 shows as "1234.57 M.", while 0.004
                // formats to "0", which the check below turns into an empty label.
                DecimalFormat df = new DecimalFormat("###.##");
                String distanceText =  df.format(d).trim();

                if(distanceText.equals("0.0") || distanceText.equals("0") || distanceText.equals("")){
                    holder.mtxtOrgDistance.setText("");
                }else{

                    holder.mtxtOrgDistance.setText(distanceText
                        + " M.");
            }

                Log.e("title",""+ listData.getOrgetitle());

                if(listData.getLogo().toLowerCase().contains(".gif")){

                    // Glide loads the logo URL into the circular image view.
                    Glide.with(getActivity()).load(listData.getLogo()).into(holder.mOrgImage);
                }else {
                    Glide.with(getActivity()).load(listData.getLogo()).into(holder.mOrgImage);
                }

                // The listener captures this position's listData, so a donate tap always acts on
                // the row bound here.
                holder.mDonate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        HashMap<String, String> params = new HashMap<>();
                        params.put("orgid", "" + listData.getOrgid());
                        Log.e("FavouriteOrg", " Org  = " + listData.getOrgid());
                        doDonate(listData.getOrgname(), listData.getOrgid(),listData.getEmail());
                    }
                });


                // Set on every bind, so a recycled view always shows the red heart.
                holder.mFaveIcon.setImageResource(R.drawable.red_heart);

            } catch (Exception e) {
                Log.e(TAG, "onBindViewHolder" + e.getMessage().toString());

            }
        }

        @Override
        public int getItemCount() {
            // Counts the list given to this adapter, not mOrgList.
            return mDataSet.size();
        }

    }
    private double deg2rad(double deg) {
        // Converts degrees to radians; for example, 180 becomes π.
        return (deg * Math.PI / 180.0);
    }

    /*:::  This function converts radians to decimal degrees             :*/

    private double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }

}
