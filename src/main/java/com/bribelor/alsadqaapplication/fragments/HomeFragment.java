/*
 * Shows a list of charity organizations near the device or near a chosen city, merging mosques
 * from the Google Places nearby-search API with organizations returned by the app's backend.
 * Loading runs as a chain: searchNearbyPlaces or the place-details callback builds requesturl,
 * makePlacesStringReq fetches Places results, parseNearByLocations turns them into Places-only
 * rows with id "-1", makeStringReq posts to the backend, parseResponse replaces rows that share a
 * place id, and sortLocations orders by distance, saves to the local database and shows the list.
 * The isCitySearch flag decides whether each step works on mOrgList or mOrgListCity, and the
 * shared params map carries the backend request body. Offline, the list is read from the local
 * database instead. Row taps open detail, claim, donate and favourite flows.
 */
package com.bribelor.alsadqaapplication.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.bribelor.alsadqaapplication.R;
import com.bribelor.alsadqaapplication.activities.InAppPurchaseActivity;
import com.bribelor.alsadqaapplication.activities.LoginActivity;
import com.bribelor.alsadqaapplication.activities.MainActivity;
import com.bribelor.alsadqaapplication.adapter.PlacesAutoCompleteAdapter;
import com.bribelor.alsadqaapplication.app.Constants;
import com.bribelor.alsadqaapplication.model.Organization;
import com.bribelor.alsadqaapplication.model.OrganizationArray;
import com.bribelor.alsadqaapplication.model.OrganizationList;
import com.bribelor.alsadqaapplication.model.User;
import com.bribelor.alsadqaapplication.util.DatabaseHandler;
import com.bribelor.alsadqaapplication.util.GPSTracker;
import com.bribelor.alsadqaapplication.util.NetworkCheck;
import com.bribelor.alsadqaapplication.util.PermissionUtils;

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

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link HomeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "HomeFragmentTag";
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    public static int selectedSearch = 0;
    /**
     * Row most recently tapped, set by the row and heart click handlers; processFavourite,
     * makeStringFavouriteReq and parseFavouriteResponse all act on it, and onCreate resets it to
     * null.
     */
    private OrganizationList mSelectedOrg;
    /**
     * Full list for the device-location mode; filled in place by parseNearByLocations and
     * parseResponse, and replaced wholesale by fillDataFromLocalDataBase when offline.
     */
    private ArrayList<OrganizationList> mOrgList;
    /**
     * List for the city mode, cleared and refilled by the same chain when isCitySearch is true.
     */
    private ArrayList<OrganizationList> mOrgListCity;
    /**
     * Reused for every name filter; doSearch clears it, so an adapter built from an earlier search
     * sees the new contents.
     */
    private ArrayList<OrganizationList> mSearchList;
    private boolean isFirstCall = true;
    private LinearLayout lnSearchName;
    private LinearLayout lnSearchCity;
    private EditText mtxtSearch;
    private TextView mtxtEnter;
    private RecyclerView mRecyclerView;
    /**
     * Body of the backend POSTs. init fills userid, lat and lng; processFavourite clears it and
     * puts userid and orgid, and makeStringReq sends whatever the map holds at that moment, so a
     * listing request made after a favourite toggle posts those two keys.
     */
    private HashMap<String, String> params;
    ProgressDialog mProgressDialog;
    private User mUser;
    private ImageView mbtnClear;
    private ImageView mbtnSearch;
    private ImageView mbtnClearCity;
    private ImageView mbtnSearchCity;
    private ImageView imgRefresh;
    /**
     * -1 means no row recorded; the heart click stores the tapped row's layout position here.
     */
    private int clickedOrgIndex;
    /**
     * Error text kept when a request fails while the fragment has no activity; onAttach shows it
     * and empties it.
     */
    private String mPendingToastText = "";
    private LinearLayout errorLayout;
    private ImageView errorBtn;
    private TextView txtSearchCity;
    private TextView txtSearchName;
    private LinearLayout lnFilter;
    /**
     * Picks which list every step of the load chain reads and writes: true for mOrgListCity, false
     * for mOrgList. searchFlag also styles the tabs from it.
     */
    private boolean isCitySearch = false;
    private boolean isCitySearchEnabled = false;
    private static final String ARG_IS_COMPLETE = "orglist";
    /**
     * Constants.YES selects the orglisting endpoint in makeStringReq; any other value selects
     * getfav.
     */
    private String isComplete;
    /**
     * Set by any failed backend or Places request and read by sortLocations, which clears it, to
     * show the error layout instead of the no-results alert.
     */
    private boolean isNetworkError;
    private NetworkCheck networkCheck;
    private RequestQueue mRequestQueue;
    DatabaseHandler db;
    private PlacesAutoCompleteAdapter mPlacesAdapter;
    private PlacePicker.IntentBuilder builder;
    /**
     * Text of the chosen autocomplete suggestion; parseResponse keeps only backend rows whose city
     * equals it, ignoring case.
     */
    private String mCity = "";
    private AutoCompleteTextView mtxtSearchCity;
    private TextView mtxtEnterCity;
    private ProgressBar pb;
    /**
     * Set only when the Places request fails; makeStringReq's error path then also shows the error
     * layout, so the layout appears when both requests fail.
     */
    private boolean isError = false;
    /**
     * Places nearby-search URL built by searchNearbyPlaces or the place-details callback and read
     * by makePlacesStringReq; it must be set before that call.
     */
    String requesturl;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param isComplete Parameter 1.
     * @return A new instance of fragment HomeFragment.
     */
    public static HomeFragment newInstance(String isComplete) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_IS_COMPLETE, isComplete);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Defaults isComplete to Constants.YES so the full listing is fetched when no argument bundle
     * is given.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSelectedOrg = null;
        isComplete = Constants.YES;
        requesturl = "";
        if (getArguments() != null) {
            isComplete = getArguments().getString(ARG_IS_COMPLETE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.fragment_home, container, false);
        return myView;
    }

    /**
     * Starts a load for the device location. Without fine-location permission it only asks for it
     * through PermissionUtils and fetches nothing. With a fix it builds a Places query for mosques
     * within 5000 metres of the device and hands off to makePlacesStringReq; when GPS is available
     * but gives no fix, it skips Places and goes straight to the backend through makeStringReq,
     * which shows the dialog again.
     */
    public void searchNearbyPlaces() {
        if (ContextCompat.checkSelfPermission(this.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            PermissionUtils.requestPermission((AppCompatActivity) getActivity(), MainActivity.LOCATION_PERMISSION_REQUEST_CODE, Manifest.permission.ACCESS_FINE_LOCATION, true, "");

        } else {
            GPSTracker gpsTracker = new GPSTracker(getContext());
            if (gpsTracker.canGetLocation()) {
                Location location = gpsTracker.getLocation();
                if(location == null){
                    if(mProgressDialog.isShowing()){
                        mProgressDialog.dismiss();
                    }
                    makeStringReq();
                }else {
                    LatLng latl = new LatLng(location.getLatitude(), location.getLongitude());
                    // Example: a fix at 51.5, -0.12 puts location=51.5,-0.12 into the query.
                    requesturl = "https://maps.googleapis.com/maps/api/place/nearbysearch/json?location=" + latl.latitude + "," + latl.longitude + "&radius=5000&type=mosque&key=YOUR_PLACES_API_KEY";
                    makePlacesStringReq();
                }
            } else {
                // When GPS is off, the progress dialog shown by loadList is closed before the alert.
                if(mProgressDialog.isShowing()){
                    mProgressDialog.dismiss();
                }
                showMessage("GPS","Turn on your location to get nearby orgnizations");


            }
        }
    }


    /**
     * The dialog, network check and database handler are created before init and loadList because
     * loadList shows the dialog at once and reads the database when offline.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage("Loading ...");
        mProgressDialog.setCancelable(false);
        pb=(ProgressBar)view.findViewById(R.id.pb);
        networkCheck = new NetworkCheck();
        db = new DatabaseHandler(getActivity());
        init(view);
        loadList();
        isCitySearch = false;
        isCitySearchEnabled = false;

    }

    /**
     * Resets to the device-location mode with empty search boxes, then picks a source: the local
     * database offline, or the Places-then-backend chain online with the blocking dialog shown
     * until a reply arrives.
     */
    private void loadList() {
        isCitySearch = false;
        isCitySearchEnabled = false;
        mtxtSearch.setText("");
        mtxtSearchCity.setText("");
        if (!NetworkCheck.isNetworkAvailable(getActivity())) {
            fillDataFromLocalDataBase();
        } else {
            mProgressDialog.show();
            searchNearbyPlaces();
        }
    }

    /**
     * Replaces mOrgList with the rows sortLocations saved on the last online load. A null or empty
     * result shows the error layout and keeps the current adapter.
     */
    private void fillDataFromLocalDataBase() {
        mOrgList = db.getAllOrganizations();
        if (mOrgList == null || mOrgList.size() == 0) {
            errorLayout.setVisibility(View.VISIBLE);
        } else {
            mAdapter = new OrganizationAdapter(mOrgList, getActivity());
            mRecyclerView.swapAdapter(mAdapter, true);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds the views, wires every listener, seeds params and sets up the city autocomplete. It
     * must run before loadList, which writes to the search boxes and the error layout.
     */
    public void init(View view) {
        params = new HashMap<String, String>();
        mUser = new User(getActivity());
        clickedOrgIndex = -1;

        mOrgList = new ArrayList<OrganizationList>();
        mOrgListCity = new ArrayList<OrganizationList>();
        mSearchList = new ArrayList<OrganizationList>();

        errorLayout = (LinearLayout) view.findViewById(R.id.error_layout);
        lnFilter = (LinearLayout) view.findViewById(R.id.lnFilter);
        errorBtn = (ImageView) view.findViewById(R.id.retry_btn);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.org_list_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);


        mbtnClear = (ImageView) view.findViewById(R.id.org_btn_clear);
        mbtnSearch = (ImageView) view.findViewById(R.id.org_btn_search);
        mtxtSearch = (EditText) view.findViewById(R.id.org_txtsearch);
        mtxtEnter = (TextView) view.findViewById(R.id.org_enterbtn);

        txtSearchCity = (TextView) view.findViewById(R.id.txtSearchCity);
        txtSearchName = (TextView) view.findViewById(R.id.txtSearchName);


        lnSearchName = (LinearLayout) view.findViewById(R.id.lnSearchName);
        lnSearchCity = (LinearLayout) view.findViewById(R.id.lnSearchCity);

        mbtnClearCity = (ImageView) view.findViewById(R.id.org_btn_clear_city);
        mbtnSearchCity = (ImageView) view.findViewById(R.id.org_btn_search_city);
        mtxtSearchCity = (AutoCompleteTextView) view.findViewById(R.id.org_txtsearch_city);
        mtxtEnterCity = (TextView) view.findViewById(R.id.org_enterbtn_city);


        mbtnClear.setOnClickListener(this);
        mbtnSearch.setOnClickListener(this);
        mtxtSearch.setOnClickListener(this);
        mtxtEnter.setOnClickListener(this);
        errorLayout.setOnClickListener(this);
        errorBtn.setOnClickListener(this);

        mbtnClearCity.setOnClickListener(this);
        mbtnSearchCity.setOnClickListener(this);

        txtSearchName.setOnClickListener(this);
        txtSearchCity.setOnClickListener(this);
        mtxtEnterCity.setOnClickListener(this);
        // The error layout starts hidden and is shown only by the empty-result and failure paths.
        errorLayout.setVisibility(View.GONE);
        MainActivity.sInstance.enableMyLocation();
        ((TextView) getActivity().findViewById(R.id.toolbarText)).setText("Organizations");

        // Run the name search when Enter is pressed
        mtxtSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The search runs on key down only; returning false leaves the event unconsumed,
                // so the field's own key handling still runs afterwards.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    doSearch();
                }
                return false;
            }
        });

        // The filter row is shown only while a search box has focus; losing focus also hides the
        // keyboard.
        mtxtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    lnFilter.setVisibility(View.VISIBLE);
                } else {
                    hideSoftKeyboard();
                    lnFilter.setVisibility(View.GONE);
                }
            }
        });

        mtxtSearchCity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    lnFilter.setVisibility(View.VISIBLE);
                } else {
                    hideSoftKeyboard();
                    lnFilter.setVisibility(View.GONE);
                }
            }
        });

        // A user id of "0" is left out of the body. If MainActivity has no location yet, reading
        // latln throws, the exception is logged and the body goes out without lat and lng.
        try {
            if (!mUser.getUserID().equalsIgnoreCase("0")) {
                params.put("userid", mUser.getUserID());
            }
            LatLng latln = ((MainActivity) getActivity()).latlng;
            params.put("lat", "" + latln.latitude);
            params.put("lng", "" + latln.longitude);
        } catch (Exception ex) {
            Log.d(HomeFragment.TAG, " Exception on latLng " + ex.getMessage());
        }

        builder = new PlacePicker.IntentBuilder();
        mPlacesAdapter = new PlacesAutoCompleteAdapter(getActivity(), android.R.layout.simple_list_item_1,
                MainActivity.sInstance.mGoogleApiClient, null);

        mPlacesAdapter.setBounds(getLatLngCircle());
        mtxtSearchCity.setAdapter(mPlacesAdapter);

        // A picked suggestion starts the place lookup and switches to city mode; isCitySearch must
        // be true when parseNearByLocations and parseResponse run later, since they choose
        // mOrgListCity by it.
        mtxtSearchCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {

                getPlaces(position);
                isCitySearch = true;
            }
        });


        // The refresh icon lives in the activity toolbar, not in this fragment's view, and reloads
        // the device-location list.
        imgRefresh = (ImageView) getActivity().findViewById(R.id.imgRefresh);
        imgRefresh.setVisibility(View.VISIBLE);
        imgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadList();
            }
        });

        mRecyclerView.requestFocus();

        // searchFlag runs last so the tabs match isCitySearch, which is false at this point.
        searchFlag();
    }

    /**
     * Does nothing when no view in the activity has focus, since the window token is taken from
     * the focused view.
     */
    public void hideSoftKeyboard() {
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Builds the autocomplete bias box. The centre is fixed at latitude 0, longitude 0, so the box
     * spans -1 to 1 degree on both axes rather than surrounding the device.
     */
    private LatLngBounds getLatLngCircle() {
        LatLng center = new LatLng(0, 0);
        LatLng northSide = new LatLng(center.latitude + 1, center.longitude + 1);
        LatLng southSide = new LatLng(center.latitude - 1, center.longitude - 1);
        LatLngBounds bounds = LatLngBounds.builder()
                .include(northSide)
                .include(southSide)
                .build();

        return bounds;
    }

    /**
     * Clears the name filter text each time the fragment resumes; the null check covers a resume
     * before init has bound the field.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (mtxtSearch == null)
                return;
            mtxtSearch.setText("");
        } catch (Exception ex) {
            Log.e(HomeFragment.TAG, "onResume Exception " + ex.getMessage());
        }

    }

    /**
     * Dispatches the fragment's own buttons by view id. Clearing either search box reloads from
     * scratch through loadList rather than only resetting the filter, while the two tab labels
     * switch modes without loading anything.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.org_btn_clear:
                mtxtSearch.setText("");
                loadList();
                break;

            case R.id.org_btn_search:
                doSearch();
                break;

            case R.id.org_enterbtn:
                doSearch();
                break;

            // Retry reruns only the device-location chain and does not show the progress dialog
            // first.
            case R.id.retry_btn:
                if (NetworkCheck.isNetworkAvailable(getContext())) {
                    searchNearbyPlaces();
                    errorLayout.setVisibility(View.GONE);
                } else
                    showMessage("Error!", "No Internet Connection");
                break;

            case R.id.org_btn_clear_city:
                mtxtSearchCity.setText("");
                isCitySearch = false;
                isCitySearchEnabled = false;
                searchFlag();
                loadList();
                break;

            case R.id.txtSearchName:
                isCitySearch = false;
                isCitySearchEnabled = false;
                searchFlag();
                break;

            case R.id.txtSearchCity:
                isCitySearch = true;
                isCitySearchEnabled = true;
                searchFlag();
                break;
        }
    }

    /**
     * Resolves an autocomplete suggestion to coordinates. The progress bar shown here is hidden by
     * parseResponse or by the callback's failure paths; mCity is set from the suggestion text
     * before the lookup so the city filter in parseResponse can use it.
     */
    public void getPlaces(int position) {
        pb.setVisibility(View.VISIBLE);
        final PlacesAutoCompleteAdapter.PlaceAutocomplete item = mPlacesAdapter.getItem(position);
        final String placeId = String.valueOf(item.placeId);
        mCity = item.toString();
        PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi
                .getPlaceById(MainActivity.sInstance.mGoogleApiClient, placeId);
        placeResult.setResultCallback(mUpdatePlaceDetailsCallback);

    }

    /**
     * Turns place details for the picked suggestion into a Places nearby search around that point.
     */
    private ResultCallback<PlaceBuffer> mUpdatePlaceDetailsCallback
            = new ResultCallback<PlaceBuffer>() {

        @Override
        public void onResult(PlaceBuffer places) {

            try {
                // On failure the progress bar set visible in getPlaces is hidden here, as
                // parseResponse would.
                if (!places.getStatus().isSuccess()) {
                    // Request did not complete successfully
                    Log.e("place", "Place query did not complete. Error: " + places.getStatus().toString());
                    pb.setVisibility(View.GONE);
                    showMessage("Alert!","Please check your internet connection.");
                    return;
                }
                isCitySearchEnabled = true;

                // An empty buffer makes get(0) throw, and the catch below ends the city search with
                // a message.
                Place place = places.get(0);
                LatLng latlng = place.getLatLng();
                requesturl = "https://maps.googleapis.com/maps/api/place/nearbysearch/json?location=" + latlng.latitude + "," + latlng.longitude + "&radius=5000&type=mosque&key=YOUR_PLACES_API_KEY";
                // makePlacesStringReq only queues the request, so the adapter below is bound to
                // mOrgListCity before any results arrive; that list is then cleared and refilled
                // in place by parseNearByLocations and parseResponse, and sortLocations binds a
                // fresh adapter.
                makePlacesStringReq();
                isCitySearchEnabled = false;
                mAdapter = new OrganizationAdapter(mOrgListCity, getActivity());
                mRecyclerView.swapAdapter(mAdapter, true);
            } catch (Exception ex) {
                pb.setVisibility(View.GONE);
                showMessage("Alert!", "Unable to find this city.");
            } finally {
                // The buffer is released on every path, including the early return, since finally
                // runs after a return too.
                places.release();
            }

        }
    };

    /**
     * Shows mOrgList again and leaves city mode, without reloading or restyling the tabs.
     */
    private void doCancel() {
        try {
            mAdapter = new OrganizationAdapter(mOrgList, getActivity());
            mRecyclerView.setAdapter(mAdapter);
            isCitySearch = false;
        } catch (Exception ex) {
            Log.d(HomeFragment.TAG, " onCancel Exception = " + ex.getMessage().toString());
        }
    }

    /**
     * Filters the current mode's list by a case-insensitive substring of the title; an empty box
     * matches every row, so the whole list shows again. Example: "noor" matches the title "An-Noor
     * Center" because both sides are lowercased. Any exception, such as a null title, is logged
     * and the old adapter stays.
     */
    private void doSearch() {
        try {
            String search = mtxtSearch.getText().toString().trim().toLowerCase();
            ArrayList<OrganizationList> list;
            if(isCitySearch){
                list = mOrgListCity;
            }
            else {
                list = mOrgList;
            }
            // Cleared before the null check, so a null source leaves an empty filter list while
            // the old adapter stays on screen.
            mSearchList.clear();
            if (list == null)
                return;
            for (OrganizationList org : list) {
                if (org.getOrgetitle().toLowerCase().contains(search)) {
                    mSearchList.add(list.get(list.indexOf(org)));
                }

            }
            mAdapter = new OrganizationAdapter(mSearchList, getActivity());
            mRecyclerView.setAdapter(mAdapter);
        } catch (Exception ex) {
            Log.d(HomeFragment.TAG, " Exception on Search " + ex.getMessage().toString());
        }
    }

    /**
     * The tapped row's org id is saved before login is opened, so the flow can return to it
     * afterwards. The id must parse as an int.
     */
    private void callLoginScreen(String organizationID) {
        // A null id opens login without saving anything; an id that does not parse as an int
        // throws NumberFormatException here, before login opens.
        SharedPreferences.Editor edtr = getActivity().getSharedPreferences("AlsadqaPrefsFile", Context.MODE_PRIVATE).edit();
        if (organizationID != null) {
            edtr.putInt("storedid", Integer.parseInt(organizationID));
            edtr.commit();
        }
        Intent itnt = new Intent(getActivity(), LoginActivity.class);
        startActivity(itnt);
    }

    /**
     * Logged-in users donate to the organization as stored in the local database, looked up by the
     * row's id, not as held by the row. Its fields are copied into the Organization singleton
     * before InAppPurchaseActivity starts; a stored record with a null id opens nothing. Other
     * users go to login with the id saved.
     */
    private void doDonate(String orgName, String organizationID, String email) {

        if (mUser.isUserLoggedIn()) {
            OrganizationList org = new DatabaseHandler(getActivity()).getOrganizations(String.valueOf(organizationID));

            if (org.getOrgid() != null) {
                // Call Donate Screen
                Organization.getInstance().setOrganization(org.getOrgid(), org.getOrgname(), org.getOrgetitle(),
                        org.getEmail(), org.getOrgaddress(), org.getOrgphone(), org.getLogo(), org.getLogo(), org.getTaxid(), "", org.getEinid(), org.getDescription());

                Intent mainIntent = new Intent(getActivity(), InAppPurchaseActivity.class);
                startActivity(mainIntent);
            }
        } else {
            callLoginScreen(organizationID);
        }
    }

    /**
     * Favouriting needs a connection and a logged-in user with an id; otherwise it shows an alert
     * or opens login, and the row stays unchanged.
     */
    private void doFavorite() {
        if (!NetworkCheck.isNetworkAvailable(getActivity())) {
            showMessage("Connection!", "No Internet Connection!");
            return;
        }
        boolean isLoggedIn = mUser.isUserLoggedIn();
        String id = mUser.getUserID();
        if (id != null && isLoggedIn) {
            processFavourite();
        } else {
            Intent mainIntent = new Intent(getActivity(), LoginActivity.class);
            startActivity(mainIntent);
        }
    }

    /**
     * Asks for confirmation, wording the dialog from the tapped row's current favourite state.
     * Only the Yes button fills params and sends the request; No falls through the switch and does
     * nothing.
     */
    public void processFavourite() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        try {
                            if (mSelectedOrg == null)
                                return;
                            // Clearing the shared map drops the lat and lng that init put in it.
                            params.clear();
                            params.put("userid", mUser.getUserID());
                            params.put("orgid", mSelectedOrg.getOrgid());
                            Log.d(HomeFragment.TAG, " params " + params.toString());
                        } catch (Exception ex) {
                            Log.e(HomeFragment.TAG, "OnProcess Favourite Button " + ex.getMessage().toString());
                            return;
                        }
                        makeStringFavouriteReq();
                        break;
                }
            }
        };

        if (mSelectedOrg == null)
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(mSelectedOrg.getIsFavOrganization() ?
                "Are you sure you want to Remove from Favorites ?" : "Are you sure you want to Add to Favorites ?").
                setTitle(mSelectedOrg.getIsFavOrganization() ? "REMOVE" : "ADD").
                setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();
    }

    /**
     * Posts to removefav when the row is already a favourite and to makefav otherwise; the choice
     * is read from mSelectedOrg when the request is built, and the row is toggled only after a
     * success reply.
     */
    public void makeStringFavouriteReq() {
        Log.e("RESPONSE", " DataSet");
        // The blocking dialog stays up until the reply or error listener dismisses it.
        mProgressDialog.show();

        boolean isfav = mSelectedOrg.getIsFavOrganization();
        String url = "https://charity-api.example/api/" + (isfav ? "removefav" : "makefav");
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                mProgressDialog.dismiss();
                Log.e(HomeFragment.TAG, "" + response);
                parseFavouriteResponse(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressDialog.dismiss();
                if (getActivity() != null) {
                    showMessage("Network Error!", "Unable to process the request");
                } else {
                    mPendingToastText = "Unable to process the request";
                }
                VolleyLog.d("Error", "Error: " + error.getMessage());
                Log.e(HomeFragment.TAG, "Error: " + error);
            }

        }) {

            @Override
            protected Map<String, String> getParams() {

                return params;
            }
        };

        // The queue is created on first use and shared by the listing, Places and favourite
        // requests.
        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(getActivity());
        // The policy allows one retry, with DEFAULT_BACKOFF_MULT as the backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(0,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(strReq);
    }

    /**
     * Status "1" shows the server message and flips the row's flag; "0" shows the message only;
     * any other status or malformed JSON changes nothing on screen.
     */
    public void parseFavouriteResponse(String response) {

        try {
            JSONObject jsonObj = new JSONObject(response);
            String status = jsonObj.getString("status");
            if (status.equalsIgnoreCase("1")) {
                String msg = jsonObj.getString("message");
                showMessage("Favorite", msg);

                // The organization that was tapped is toggled; the filtered and the full lists
                // share it.
                mSelectedOrg.toggleFavOrganization();
                // Redrawing re-runs onBindViewHolder, which picks the red or white heart from the
                // flipped flag.
                mAdapter.notifyDataSetChanged();

            } else if (status.equalsIgnoreCase("0")) {
                String msg = jsonObj.getString("message");
                showMessage("Favorite", msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Marks isFirstCall only when a row index was recorded, then resets the index to -1.
     */
    private void processFavResponse() {
        if (clickedOrgIndex >= 0) {
            isFirstCall = true;
        }
        clickedOrgIndex = -1;
    }

    /**
     * Builds the alert on getActivity(); the network error paths check for an activity first and
     * otherwise keep the text for onAttach. The Ok button has no listener and only closes the
     * dialog.
     */
    private void showMessage(String strtitle, String strmsg) {
        AlertDialog.Builder popDialog = new AlertDialog.Builder(getActivity());
        popDialog.setTitle(strtitle);
        popDialog.setMessage(strmsg)
                .setNegativeButton("Ok", null)
                .show();
    }

    /**
     * Posts params to the backend: orglisting when isComplete is Constants.YES, getfav otherwise.
     * The dialog is shown only if not already up, so the chain can call this right after the
     * Places step without stacking dialogs. The reply goes to parseResponse, which merges into the
     * list chosen by isCitySearch.
     */
    public void makeStringReq() {
        Log.d(HomeFragment.TAG, "params =  " + params.toString());
        Log.d(HomeFragment.TAG, "URL =  " + "https://charity-api.example/api/" + (isComplete.equalsIgnoreCase(Constants.YES) ? "orglisting" : "getfav"));
        if (getActivity() != null && mProgressDialog != null) {
            if(!mProgressDialog.isShowing())
            mProgressDialog.show();
        }

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://charity-api.example/api/" + (isComplete.equalsIgnoreCase(Constants.YES) ? "orglisting" : "getfav"), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(HomeFragment.TAG, " Sucess:" + response);
                if (getActivity() != null)
                    mProgressDialog.hide();
                parseResponse(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure isNetworkError is set, and the error layout is shown right away only
                // if the Places request failed as well.
                mProgressDialog.hide();
                if (getActivity() != null) {
                    showMessage("Network Error!", "Unable to process the request");
                    if (isError) {
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    mPendingToastText = "Unable to process the request";
                }
                isNetworkError = true;
                VolleyLog.d("Error", "Error: " + error.getMessage());
                Log.e(HomeFragment.TAG, "Error: " + error);
            }

        }) {

            @Override
            protected Map<String, String> getParams() {

                return params;
            }
        };

        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(getActivity());
        strReq.setRetryPolicy(new DefaultRetryPolicy(0,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(strReq);
    }

    /**
     * Merges backend organizations into the list the Places step filled. For each entry, any row
     * with the same place id is removed and the entry is added only when its status is "1".
     * Example: a Places row for place P and a backend entry for P with status "1" end as one
     * backend row; with status "0" the Places row is dropped and nothing replaces it. An entry
     * missing any field is logged and skipped. Only a top-level status "1" reaches sortLocations,
     * so other replies leave the screen as it was.
     */
    public void parseResponse(final String response) {
        pb.setVisibility(View.GONE);
        ArrayList<OrganizationList> list ;

        if(isCitySearch){
             list = new ArrayList<OrganizationList>();
            for(int i = 0; i < mOrgListCity.size(); i++){
                list.add(mOrgListCity.get(i).clone());
            }

        }
        else{
             list  = mOrgList;
        }

        try {
            JSONObject jsonObj = new JSONObject(response);

            String status = jsonObj.getString("status");
            if (status.equalsIgnoreCase("1")) {
                JSONArray jArray = jsonObj.getJSONArray("data");
                if (jArray == null)
                    return;

                if (jArray.length() > 0) {
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject c = jArray.getJSONObject(i);
                        try {
                            String id = c.getString("id");
                            String name = c.getString("name");
                            String title = c.getString("title");
                            String favorite = c.getString("favorgstatus");
                            String address = c.getString("address");
                            String phone = c.getString("phone");
                            String logo = c.getString("logo");
                            String lat = c.getString("lat");
                            String lng = c.getString("lng");
                            String city = c.getString("city");
                            String paypalemail = c.getString("paypalemail");
                            String placeId = c.getString("placeid");
                            String status1 = c.getString("status");
                            String desc = c.getString("description");
                            OrganizationList org = new OrganizationList(id, name, title, favorite, address, phone, logo, lat, lng, city, paypalemail, placeId, status1, desc);

                            String taxId = c.getString("taxid");
                            String einId = c.getString("enid");
                            org.setTaxid(taxId);
                            org.setEinid(einId);
                            if(isCitySearch){
                                Log.e("CITY", "SEARCH: " + org.getOrgetitle() + " City" + org.getCity());
                                // The comparison is exact after lowercasing, so the backend city
                                // must equal the whole suggestion text, not just part of it.
                                if(c.getString("city").toLowerCase().trim().equals(mCity.toLowerCase())) {
                                    for(int i1 = 0; i1 < mOrgListCity.size(); i1++){
                                        OrganizationList orgCheck = mOrgListCity.get(i1);
                                        if (orgCheck.getPlaceId().equals(org.getPlaceId())) {
                                            mOrgListCity.remove(orgCheck);
                                            Log.e("removed place ", "yes");
                                        }
                                    }
                                    if (org.getStatus().equals("1")) {
                                        mOrgListCity.add(org);
                                        Log.e("city server", ""+ c.getString("city"));
                                    }
                                }
                            }
                            else {
                                for(int i1 = 0; i1 < list.size(); i1++){
                                    OrganizationList orgCheck = list.get(i1);
                                    if (orgCheck.getPlaceId().equals(org.getPlaceId())) {
                                        list.remove(orgCheck);
                                    }
                                }
                                if (org.getStatus().equals("1"))
                                    list.add(org);
                            }

                        } catch (Exception ex) {
                            Log.e("Exception", "" + ex);

                            ex.printStackTrace();
                        }

                    }
                }

                sortLocations();
            } else if (status.equalsIgnoreCase("0")) {
                Log.e("FavDriver", "On Error Response" + response.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    private double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    private double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }

    /**
     * Great-circle distance by the spherical law of cosines, returned in statute miles: the arc in
     * degrees times 60 gives nautical miles, and times 1.1515 gives miles. Example: two points one
     * degree of latitude apart on the same meridian give acos(cos 1°) = 1°, so 1 × 60 × 1.1515 =
     * 69.09.
     */
    private double distance(double lat1, double lon1, double lat2, double lon2) {

        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        dist = Math.acos(dist);
        dist = rad2deg(dist);
        dist = dist * 60 * 1.1515;
        return (dist);
    }

    /**
     * Shows, once, an error kept from a request that failed while the fragment was detached, then
     * clears it.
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
     * Final step of a load. With a device fix it stores on each row the straight-line metres from
     * Location.distanceTo, used for sorting, and the miles from distance(), used for display; a
     * row whose lat or lng does not parse is logged and keeps its old values. Rows are then sorted
     * nearest first, empty results show the error layout after a network error or an alert
     * otherwise, and the list is saved locally and bound to a new adapter.
     */
    public void sortLocations() {

        ArrayList<OrganizationList> list;
        if(isCitySearch){
            list = mOrgListCity;
        }else{
            list = mOrgList;
        }


        GPSTracker gpsTracker = new GPSTracker(this.getContext());

        if (gpsTracker.canGetLocation()) {
            Location location = gpsTracker.getLocation();
            if (location != null) {
                // Each row is written back at the same index, so the list length and the loop
                // bound stay the same.
                for (int i = 0, len = list.size(); i < len; i++) {
                    try {
                        OrganizationList org = list.get(i);
                        LatLng latLng1 = new LatLng(location.getLatitude(), location.getLongitude());
                        Location currentLocation = new Location("gps");
                        currentLocation.setLatitude(latLng1.latitude);
                        currentLocation.setLongitude(latLng1.longitude);

                        Location clickedLocation = new Location("gps");
                        clickedLocation.setLatitude(Double.parseDouble(org.getLat()));
                        clickedLocation.setLongitude(Double.parseDouble(org.getLng()));

                        float dist = clickedLocation.distanceTo(currentLocation);
                        double km = distance(latLng1.latitude, latLng1.longitude, clickedLocation.getLatitude(), clickedLocation.getLongitude());
                        org.setDistance(dist);
                        org.setKilometers(km);
                        list.remove(i);
                        list.add(i, org);
                    } catch (Exception ex) {
                        Log.e("Exception", ex.toString());
                    }
                }
            }
        }

        // A comparison that throws, for example on a row with no distance, counts the pair as
        // equal.
        Collections.sort(list, new Comparator<OrganizationList>() {
            public int compare(final OrganizationList object1, final OrganizationList object2) {
                try {
                    return object1.getDistance().compareTo(object2.getDistance());
                } catch (Exception ex) {
                    return 0;
                }
            }
        });

        if (isNetworkError && list.size() < 1) {
            errorLayout.setVisibility(View.VISIBLE);
        } else if (list.size() < 1) {
            showMessage("Alert!", "Sorry, no results found. Try reloading the organizations page and searching again. Also note there may not be organizations available in the area you are searching in.");
        }

        mAdapter = new OrganizationAdapter(list, getActivity());

        // The guard checks mOrgList even in city mode, where the rows saved are the city list;
        // fillDataFromLocalDataBase later reads whatever was saved last.
        if(mOrgList.size() > 0){
            db.deleteOrgList();
            db.addOrganizations(list);
        }

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mtxtSearchCity.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(mtxtSearch.getWindowToken(), 0);

        mRecyclerView.swapAdapter(mAdapter, true);
        mAdapter.notifyDataSetChanged();
        // Cleared here so the next load starts without the error state.
        isNetworkError = false;
    }

    /**
     * Binds organization rows. It keeps the list it is given rather than a copy, so in-place edits
     * by parseResponse or parseFavouriteResponse appear on the next notify.
     */
    public class OrganizationAdapter extends RecyclerView.Adapter<OrganizationAdapter.ViewHolder> {

        private ArrayList<OrganizationList> mDataSet;
        private Context mContext;

        public OrganizationAdapter(ArrayList<OrganizationList> mDataSet, Context mContext) {
            this.mDataSet = mDataSet;
            this.mContext = mContext;
        }

        /**
         * Row views with two click paths: the whole row opens a detail or claim screen, and the
         * heart starts the favourite flow.
         */
        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public TextView mTextTitle;
            public TextView mTextAddress;
            public TextView mTextDistance;
            public LinearLayout mfavbtn;
            public CircleImageView mImage;
            public LinearLayout mDonate;
            public ImageView mFaveIcon;
            public View mViewm;
            public TextView mClaim;

            public ViewHolder(View v) {
                super(v);
                mTextTitle = (TextView) v.findViewById(R.id.org_title);
                mTextAddress = (TextView) v.findViewById(R.id.org_location);
                mTextDistance = (TextView) v.findViewById(R.id.distance);
                mfavbtn = (LinearLayout) v.findViewById(R.id.heart);
                mImage = (CircleImageView) v.findViewById(R.id.org_img);
                mDonate = (LinearLayout) v.findViewById(R.id.org_donate);
                mClaim = (TextView) v.findViewById(R.id.claim);
                mFaveIcon = (ImageView) v.findViewById(R.id.heart_icon);
                v.setOnClickListener(this);


                mfavbtn.setOnClickListener(new View.OnClickListener() {
                    @Override

                    public void onClick(View v) {

                        if (v == null)
                            return;

                        if (v.getId() == R.id.heart) {
                            try {
                                // The tapped row is taken from the adapter shown now, which may
                                // have taken this holder over through swapAdapter, and
                                // parseFavouriteResponse toggles it after the server confirms.
                                clickedOrgIndex = getLayoutPosition();
                                mSelectedOrg = ((OrganizationAdapter) mRecyclerView.getAdapter()).mDataSet.get(getLayoutPosition());
                                doFavorite();
                            } catch (Exception ex) {

                            }
                        }

                    }
                });
                mViewm = v;
            }

            @Override
            public void onClick(View v) {
                // The position comes from the RecyclerView and is resolved against the rows of the
                // adapter it shows now, which may not be the one that created this holder.
                int itemposition = mRecyclerView.getChildLayoutPosition(v);
                try {

                    // Taps are ignored while mOrgList is null.
                    if (mOrgList == null || v == null)
                        return;
                    mSelectedOrg = ((OrganizationAdapter) mRecyclerView.getAdapter()).mDataSet.get(itemposition);

                    if (mSelectedOrg == null) {
                        showMessage("Favorite", "Action not possible!");
                        return;
                    }
                    if (v != null) {
                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }

                    // An id of "-1" marks a Places-only row with no backend record, so the claim
                    // screen opens with its place id; otherwise the detail screen gets the
                    // favourite state and the numeric id.
                    if (mSelectedOrg.getOrgid().equals("-1")) {
                        MainActivity.sInstance.replaceFragment(addOrganizationFragment.newInstance(mSelectedOrg.getPlaceId()), "OrganziationTAG");
                    } else
                    MainActivity.sInstance.replaceFragment(OrganizationFragment.newInstance(mSelectedOrg.getIsFavOrganization()?Constants.YES:Constants.NO, Integer.parseInt(mSelectedOrg.getOrgid())), "OrganziationTAG");
                } catch (NullPointerException ex) {
                    Log.e(HomeFragment.TAG, " OnClick Exception" + ex.getMessage().toString());
                }
            }
        }

        @Override
        public OrganizationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.rowlayout_organization, parent, false);

            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        /**
         * Any exception while binding is logged and leaves the rest of the row as it was.
         */
        @Override
        public void onBindViewHolder(OrganizationAdapter.ViewHolder holder, final int position) {
            final OrganizationList listData = mDataSet.get(position);
            try {

                try {
                    listData.getOrgphone();
                } catch (Exception ex) {
                    Log.e(HomeFragment.TAG, "onBindViewHolder" + ex.getMessage().toString());
                }

                // Distance stays 0 when getKilometers throws, and a zero shows as an empty label.
                double distance = 0;
                try {
                    distance = listData.getKilometers();
                } catch (Exception ex1) {
                }

                // Places-only rows show the claim label and hide donate and favourite, since there
                // is no backend id to act on.
                if (listData.getOrgid().equals("-1")) {
                    holder.mClaim.setVisibility(View.VISIBLE);
                    holder.mDonate.setVisibility(View.GONE);
                    holder.mfavbtn.setVisibility(View.GONE);
                } else {
                    holder.mClaim.setVisibility(View.GONE);
                    holder.mDonate.setVisibility(View.VISIBLE);
                    holder.mfavbtn.setVisibility(View.VISIBLE);
                }
                Log.e(HomeFragment.TAG, "getOrgid" + listData.getOrgid());
                holder.mTextAddress.setText(listData.getOrgaddress());
                holder.mTextTitle.setText(listData.getOrgetitle());
                // Up to two decimals: 12.3456 becomes "12.35 M." and a whole 3 becomes "3 M.".
                String newDistance  = new DecimalFormat("##.##").format(distance).trim();
                if(newDistance.equals("0.0") || newDistance.equals("0") || newDistance.equals("")){
                    holder.mTextDistance.setText("");
                }
                else{
                    holder.mTextDistance.setText(newDistance + " M.");
                }

                holder.mFaveIcon.setImageResource(listData.getIsFavOrganization() ? R.drawable.red_heart : R.drawable.white_heart);
                if (listData.getLogo().toLowerCase().contains(".gif")) {
                    Glide.with(HomeFragment.this.getActivity()).load(listData.getLogo()).into(holder.mImage);
                } else {
                    Glide.with(HomeFragment.this.getActivity()).load(listData.getLogo()).into(holder.mImage);
                }

                // The listener is set on each bind so it follows the row now held by this reused
                // holder.
                holder.mDonate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final HashMap<String, String> params = new HashMap<String, String>();
                        params.put("orgid", "" + listData.getOrgid());
                        params.put("id", "" + mUser.getUserID());

                        doDonate(listData.getOrgetitle(), listData.getOrgid(),listData.getEmail());
                    }
                });


            } catch (Exception ex) {
                Log.e(HomeFragment.TAG, "onBindViewHolder" + ex.getMessage().toString());
            }
        }

        @Override
        public int getItemCount() {
            return mDataSet.size();
        }
    }

    /**
     * GETs requesturl from the Places API. On success it closes the dialog, turns the results into
     * Places-only rows and then calls makeStringReq; parseNearByLocations must finish first
     * because parseResponse merges into the list it fills. On failure it sets isError and still
     * calls makeStringReq when attached, so backend organizations load without Places rows.
     */
    public void makePlacesStringReq() {

        if (mProgressDialog != null) {
            if(!mProgressDialog.isShowing())
            mProgressDialog.show();
        }

        Log.e("URL", requesturl);
        StringRequest strReq = new StringRequest(Request.Method.GET,
                requesturl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e(HomeFragment.TAG, " Sucess:" + response);
                mProgressDialog.cancel();

                parseNearByLocations(response);


                makeStringReq();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressDialog.dismiss();
                isError = true;
                if (getActivity() != null) {
                    makeStringReq();
                } else {
                    mPendingToastText = "Unable to process the request";
                }
                isNetworkError = true;
                VolleyLog.d("Error", "Error: " + error.getMessage());
                Log.e(HomeFragment.TAG, "Error: " + error);
            }

        }) {

            @Override
            protected Map<String, String> getParams() {

                return getParams();
            }
        };

        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(getActivity());
        strReq.setRetryPolicy(new DefaultRetryPolicy(0,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(strReq);
    }

    /**
     * Clears the target list, plus the OrganizationArray singleton in device mode, and adds one
     * row per Places result with id "-1", the name as title, vicinity as address, icon as logo,
     * its coordinates and place id. Only status "OK" adds rows, so any other status leaves the
     * list empty. A result missing a field stops the loop, keeping the rows added before it.
     */
    public void parseNearByLocations(String response) {

        ArrayList<OrganizationList> list;
        if(isCitySearch){
            list = mOrgListCity;
            list.clear();
        }else{
            list = mOrgList;
            list.clear();
            OrganizationArray.getInstance().clearOrganizationList();
        }

        try {
            JSONObject jsonObj = new JSONObject(response);

            String status = jsonObj.getString("status");
            String lat;
            String lng;
            String icon;
            String name;
            String placeId;
            String vicinity;

            if (status.equals("OK")) {
                JSONArray jArray = jsonObj.getJSONArray("results");

                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject c = jArray.getJSONObject(i);
                    JSONObject geometry = c.getJSONObject("geometry");
                    JSONObject location = geometry.getJSONObject("location");
                    lat = location.getString("lat");
                    lng = location.getString("lng");
                    icon = c.getString("icon");
                    name = c.getString("name");
                    placeId = c.getString("place_id");
                    vicinity = c.getString("vicinity");

                    list.add(new OrganizationList("-1", "", name, "", vicinity, "", icon, lat, lng, "", placeId, ""));
                }
            }
        } catch (Exception e) {
            Log.e("Exception", "" + e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Styles the active tab green with white text and the other with a green border, and shows
     * only the matching search box. Both branches move focus to the city box.
     */
    public void searchFlag() {
        if (isCitySearch) {
            txtSearchCity.setBackgroundColor(getResources().getColor(R.color.colorGreen));
            txtSearchCity.setTextColor(getResources().getColor(R.color.colorWhite));

            txtSearchName.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.green_border_transparent));
            txtSearchName.setTextColor(getResources().getColor(R.color.colorGreen));

            lnSearchCity.setVisibility(View.VISIBLE);
            lnSearchName.setVisibility(View.GONE);
            mtxtSearchCity.requestFocus();


        } else {
            txtSearchName.setBackgroundColor(getResources().getColor(R.color.colorGreen));
            txtSearchName.setTextColor(getResources().getColor(R.color.colorWhite));

            txtSearchCity.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.green_border_transparent));
            txtSearchCity.setTextColor(getResources().getColor(R.color.colorGreen));

            lnSearchCity.setVisibility(View.GONE);
            lnSearchName.setVisibility(View.VISIBLE);
            mtxtSearchCity.requestFocus();
        }
    }
}
