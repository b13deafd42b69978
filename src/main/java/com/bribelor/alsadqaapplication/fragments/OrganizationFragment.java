/*
 * Shows one organization's details and lets a signed-in user donate or mark it as a favourite. The
 * organization id and favourite flag arrive as fragment arguments. onViewCreated looks the record
 * up in the local database, copies it into the shared Organization singleton, and fillData renders
 * from that singleton. The favourite button asks for confirmation, then posts userid and orgid
 * through makeStringReq, whose reply is routed by the stored apiName to a parser that may hide the
 * button. Acting while signed out saves the organization id in preferences, opens the login screen
 * and finishes the host activity.
 */
package com.bribelor.alsadqaapplication.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.bribelor.alsadqaapplication.R;
import com.bribelor.alsadqaapplication.activities.InAppPurchaseActivity;
import com.bribelor.alsadqaapplication.activities.LoginActivity;
import com.bribelor.alsadqaapplication.app.Constants;
import com.bribelor.alsadqaapplication.model.Organization;
import com.bribelor.alsadqaapplication.model.OrganizationList;
import com.bribelor.alsadqaapplication.model.User;
import com.bribelor.alsadqaapplication.util.DatabaseHandler;
import com.bribelor.alsadqaapplication.util.NetworkCheck;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrganizationFragment extends Fragment implements View.OnClickListener {

    /**
     * Bundle keys written by newInstance and read back in onCreate; changing one side alone loses
     * the value.
     */
    private static final String ARG_ORG_ID = "orgid";
    private static final String ARG_IS_FAVOURITE = "isFav";
    public static final String TAG = "OrganziationTAG";
    ProgressDialog mProgressDialog;
    private TextView mOrgDesc, mOrgAddress, mOrgTax, mOrgEmail, mOrgContact, mDonateBtn, mMarkFav, txtOrgDetail;
    private ImageView mCoverImage, mImageView;
    private EditText txtTaxExemptStatus;
    private EditText txtEINID;
    private LinearLayout lnTop;
    /**
     * Stays 0, the getInt default, when the argument is absent.
     */
    private int mOrgID;
    /**
     * apiName holds the name of the most recent request and decides which parser handles each
     * reply.
     */
    private String requesturl, apiName, title;
    private User mUser;
    /**
     * Form body of every POST; getParams returns this same map, and processFavourite clears and
     * refills it before its request.
     */
    private HashMap<String, String> params;
    private NetworkCheck networkCheck;
    private RequestQueue mRequestQueue;
    private String isFavourite = Constants.NO;

    /**
     * Error text kept when a request fails while the fragment has no activity; onAttach shows it
     * and clears it.
     */
    private String mPendingToastText = "";

    /**
     * Read from a "placeid" argument that newInstance does not write, so it stays empty for
     * fragments built through newInstance.
     */
    private String placeId = "";


    /**
     * Packs the favourite flag (later compared with Constants.YES) and the organization id into
     * the arguments, which Android restores when it recreates the fragment.
     */
    public static OrganizationFragment newInstance(String fav, int id) {
        OrganizationFragment fragment = new OrganizationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_IS_FAVOURITE, fav);
        args.putInt(ARG_ORG_ID, id);
        fragment.setArguments(args);
        return fragment;
    }

    public OrganizationFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            if (getArguments() != null) {
                // getString returns null for a missing key; a null flag makes the equalsIgnoreCase
                // call in onViewCreated throw, and that catch then skips the data load.
                isFavourite = getArguments().getString(ARG_IS_FAVOURITE);
                mOrgID = getArguments().getInt(ARG_ORG_ID);
                placeId = getArguments().getString("placeid", "");
            }
        } catch (Exception e) {
            Log.e(TAG, " onCreate" + e.getMessage().toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_organization, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created before any request because makeStringReq and its callbacks show and cancel this
        // dialog.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage("Loading ...");

        params = new HashMap<String, String>();
        mUser = new User(getActivity());
        networkCheck = new NetworkCheck();
        (getActivity().findViewById(R.id.imgRefresh)).setVisibility(View.GONE);
        mOrgAddress = (TextView) view.findViewById(R.id.org_frag_org_address);
        mOrgContact = (TextView) view.findViewById(R.id.org_frag_org_contact);
        txtOrgDetail = (TextView) view.findViewById(R.id.txtOrgDetail);
        mOrgEmail = (TextView) view.findViewById(R.id.org_frag_org_email);

        mDonateBtn = (TextView) view.findViewById(R.id.org_frag_btn_donate);
        mMarkFav = (TextView) view.findViewById(R.id.org_frag_btn_favorite);
        mOrgTax = (TextView) view.findViewById(R.id.org_frag_org_tex);
        txtTaxExemptStatus = (EditText) view.findViewById(R.id.txtTaxExemptStatus);
        txtEINID = (EditText) view.findViewById(R.id.txtEINID);
        mImageView = (ImageView) view.findViewById(R.id.org_frag_logo);

        lnTop = (LinearLayout) view.findViewById(R.id.top);

        mDonateBtn.setOnClickListener(this);
        mMarkFav.setOnClickListener(this);
        try {
            // An organization opened as a favourite starts with its favourite button already
            // hidden and the donate button widened.
            if (isFavourite.equalsIgnoreCase(Constants.YES))
                changeButtonLayout();

            SharedPreferences preferences = getActivity().getSharedPreferences(
                    "AlsadqaPrefsFile", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();

            // Removes any organization id that callLoginScreen left in preferences, so an id from
            // an earlier login detour is cleared once this screen appears.
            editor.remove("storedid");
            editor.commit();

            // The id is stored as text, e.g. 42 becomes "42"; processFavourite clears this entry
            // before its own request.
            params.put("orgid", "" + mOrgID);

            Log.d(TAG, " params = " + params.toString());

            loadOrganizationData();
        } catch (Exception e) {
            Log.e(TAG, " onInit" + e.getMessage().toString());
        }
    }

    private void loadOrganizationData() {
        // Reads only the local database; if no record matches, getOrgid is null and the views keep
        // their layout defaults.
        DatabaseHandler dbHandler = new DatabaseHandler(getActivity());
        OrganizationList organizationList = dbHandler.getOrganizations(String.valueOf(mOrgID));
        if (organizationList.getOrgid() != null) {
            // Argument order matches the setOrganization call in parseResponse. Here the logo
            // fills both the cover image and logo slots, and the payment email slot receives an
            // empty string.
            Organization.getInstance().setOrganization(organizationList.getOrgid(), organizationList.getOrgname(), organizationList.getOrgetitle(), organizationList.getEmail(), organizationList.getOrgaddress(), organizationList.getOrgphone(), organizationList.getLogo(), organizationList.getLogo(), organizationList.getTaxid(), "", organizationList.getEinid(), organizationList.getDescription());

            fillData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.org_frag_btn_favorite:
                doFavourite();
                break;
            case R.id.org_frag_btn_donate:
                doDonate();
                break;

            default:
                break;
        }
    }

    private void doFavourite() {
        // Sign-in is checked on every click, so a user who signed out in between is sent to login.
        if (mUser.isUserLoggedIn()) {
            processFavourite();
        } else
            callLoginScreen();
    }

    private void doDonate() {
        if (mUser.isUserLoggedIn()) {
            Intent intent = new Intent(getActivity(), InAppPurchaseActivity.class);
            startActivity(intent);
        } else
            callLoginScreen();
    }

    /**
     * Saves the singleton's id under "storedid" only when one is set; Integer.parseInt throws if
     * that id is not numeric, e.g. "12a". The host activity is finished after login starts, so
     * going back does not return to it.
     */
    private void callLoginScreen() {
        SharedPreferences preferences = getActivity().getSharedPreferences(
                "AlsadqaPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        if (Organization.getInstance().getOrgid() != null) {
            editor.putInt("storedid", Integer.parseInt(Organization.getInstance().getOrgid()));
            editor.commit();
        }
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);

        getActivity().finish();
    }

    /**
     * @Type : method
     * @Use : Mark the organization as favourite
     */
    public void processFavourite() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Drops the earlier orgid entry and rebuilds the body from the singleton,
                        // so the request names whichever organization was last loaded into it.
                        params.clear();
                        params.put("userid", mUser.getUserID());
                        params.put("orgid", Organization.getInstance().getOrgid());
                        Log.d(TAG, " params " + params.toString());
                        makeStringReq("makefav");
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Are you sure you want to Mark as Favorite?").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }

    /**
     * @param apiName
     * @Type : method
     * @Use : Make String request for all type of data
     */
    public void makeStringReq(String apiName) {
        // The dialog is cancelled again in both the success and the error callbacks.
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
        // Kept in a field because the callbacks read it later; a second call before the first
        // reply arrives changes how that first reply is parsed.
        this.apiName = apiName;

        // POST to the backend endpoint named by apiName, with getParams() supplying the form
        // body.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend-api.example/api/"
                + apiName,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("RESPONSE", "" + response);
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.cancel();
                        }

                        // A screen left before the reply has no activity to show it in.
                        if (getActivity() == null)
                            return;
                        // Replies for makefav go to parseFavResponse; every other name goes to
                        // parseResponse.
                        if (OrganizationFragment.this.apiName.equalsIgnoreCase("makefav"))
                            parseFavResponse(response);
                        else
                            parseResponse(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.cancel();
                }
                // Without an activity no alert can be built, so the text waits in
                // mPendingToastText until onAttach.
                if (getActivity() != null)
                    showMessage("Network Error!", "Unable to process the request");
                else
                    mPendingToastText = "Unable to process the request";
                VolleyLog.d("Error", "Error: " + error.getMessage());
                Log.e("RESPONSE", "Error: " + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Parameters for API
                return params;
            }
        };

        // One Volley queue serves every request of this screen.
        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(getActivity());

        // Adding String request to request queue
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        mRequestQueue.add(stringRequest);
    }

    /**
     * @param data
     * @Type : method
     * @Use : Parsing favorite api response
     */
    public void parseFavResponse(String data) {
        try {
            JSONObject mainObject = new JSONObject(data);
            // getString also accepts a numeric status, turning 1 into "1".
            String status = mainObject.getString("status");
            if (status.equalsIgnoreCase("1")) {
                showMessage("Favourite", mainObject.getString("message"));
                changeButtonLayout();
            } else if (status.equalsIgnoreCase("0")) {
                showMessage("Favourite", mainObject.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param data
     * @Type : method
     * @Use : Parsing API response
     */
    public void parseResponse(String data) {
        try {
            JSONObject mainObject = new JSONObject(data);
            String status = mainObject.getString("status");

            if (status.equalsIgnoreCase("1")) {
                JSONObject mainData = mainObject.getJSONObject("data");
                if (mainData.length() > 0) {
                    // == compares references, so this only matches when apiName is the identical
                    // String instance as the literal.
                    if (apiName == "orgdetail") {
                        // Every field is read with getString, so a missing key aborts the update
                        // before fillData, while a JSON null arrives as the text "null".
                        Organization.getInstance().setOrganization(mainData.getString("id"), mainData.getString("name"), mainData.getString("title"),
                                mainData.getString("email"), mainData.getString("address"), mainData.getString("phone"),
                                mainData.getString("coverimage"), mainData.getString("logo"), mainData.getString("taxid"),
                                mainData.getString("paypalemail"), mainData.getString("enid"), mainData.getString("description"));

                        fillData();
                    } else if (apiName == "makefav") {
                        showMessage("Favourite", "You have sucessfully Marked as Favourite");
                        changeButtonLayout();
                    }
                }
            } else if (status.equalsIgnoreCase("0")) {
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @Type : method
     * @Use : Fill organization data
     */
    private void fillData() {

        mOrgAddress.setText(Organization.getInstance().getOrgaddress());
        mOrgEmail.setText(Organization.getInstance().getOrgEmail());
        String phone = Organization.getInstance().getOrgphone();

        try {
            // Any exception from formatting, such as a non-numeric phone or fewer than seven
            // digits, falls back to the trimmed raw text.
            mOrgContact.setText(formatPhoneNumber(phone.trim()));
        } catch (Exception e) {
            mOrgContact.setText(phone.trim());
        }

        txtTaxExemptStatus.setText(Organization.getInstance().getTaxId());
        txtEINID.setText(Organization.getInstance().getEinid());

        // Skips the literal text "null", which is what a JSON null description turns into.
        if (!Organization.getInstance().getDesc().equalsIgnoreCase("null"))
            txtOrgDetail.setText(Organization.getInstance().getDesc());
        // Load Organization Title
        try {
            // The title shows getOrgdes but is guarded by a getOrgname check. Bold is applied
            // either way, and a missing toolbar view is swallowed by the empty catch.
            if (Organization.getInstance().getOrgname() != null)
                ((TextView) getActivity().findViewById(R.id.toolbarText)).setText(Organization.getInstance().getOrgdes());
            ((TextView) getActivity().findViewById(R.id.toolbarText)).setTypeface(null, Typeface.BOLD);
        } catch (Exception e) {
        }

        // Set the Logo for the Organization
        try {
            // Glide loads the logo URL only when it is non-null and non-empty; load failures
            // thrown here are swallowed.
            if (Organization.getInstance().getOrgLogo() != null && !Organization.getInstance().getOrgLogo().equalsIgnoreCase("")) {
                if (Organization.getInstance().getOrgLogo().toLowerCase().contains(".gif")) {
                    Glide.with(getActivity()).load(Organization.getInstance().getOrgLogo()).into(mImageView);
                } else {
                    Glide.with(getActivity()).load(Organization.getInstance().getOrgLogo()).into(mImageView);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * @Type : method
     * @Use : Change layout for favourite marked organizations
     */
    private void changeButtonLayout() {
        // Hides the favourite button and gives the donate button fill-parent size with weight 2 in
        // its LinearLayout parent, so it can take the space the hidden button gave up.
        mMarkFav.setVisibility(View.GONE);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT, 2);
        mDonateBtn.setLayoutParams(param);
    }

    /**
     * @param title
     * @param message
     * @Type : method
     * @Use : Show and alert dialog
     */
    private void showMessage(String title, String message) {
        // Needs an attached activity to build the dialog, which is why the error callback checks
        // getActivity first.
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
        adb.setMessage(message);
        adb.setTitle(title);
        adb.setNegativeButton("Ok", null);
        adb.show();
    }

    /**
     * @param context
     * @Type : method
     * @Use : onAttach
     */
    @Override
    public void onAttach(Context context) {

        // Shows a message queued while the fragment was detached, then clears it so it appears
        // only once.
        if (!TextUtils.isEmpty(mPendingToastText)) {
            showMessage("Network Error!", mPendingToastText);
            mPendingToastText = "";
        }
        super.onAttach(context);
    }

    /**
     * @param phone
     * @throws Exception
     * @Type : method
     * @Use : Format phone number
     */
    public String formatPhoneNumber(Object phone) throws Exception {
        // Pads to at least ten digits with leading zeros, e.g. 1234567 becomes "0001234567".
        DecimalFormat formatter = new DecimalFormat("0000000000");
        MessageFormat pnf = new MessageFormat("({0}) {1}-{2}");
        double value = 0;

        // A String that is not a plain number, such as "555-123-4567", makes Double.valueOf throw
        // NumberFormatException.
        if (phone instanceof String)
            value = Double.valueOf((String) phone).doubleValue();
        if (phone instanceof Integer)
            value = Double.valueOf((Integer) phone).doubleValue();
        if (phone instanceof Float)
            value = Double.valueOf((Float) phone).doubleValue();
        if (phone instanceof Double)
            value = (Double) phone;

        // The length test counts the digits of the whole number.
        if (value == 0 || String.valueOf(value) == "" || String.valueOf((long) value).length() < 7)
            throw new Exception("Paramenter is no valid");

        String newString = formatter.format(value);
        String sDigits = "";
        String sCountryCode = "";

        // Digits beyond ten are split off as the country code: "15551234567" gives code "1" and
        // "5551234567".
        if (newString.length() > 10) {
            sCountryCode = newString.substring(0, (newString.length() - 10));
            newString = newString.substring(newString.length() - 10, newString.length());
        }

        // Leading zeros are dropped from the area code: "0012345678" yields area code "1" and the
        // result "(1) 234-5678".
        String firstString = "";
        if (newString.charAt(0) != '0')
            firstString = newString.substring(0, 3);
        else if (newString.charAt(1) != '0')
            firstString = newString.substring(1, 3);
        else
            firstString = newString.substring(2, 3);

        Object[] sNumbers = {
                firstString,
                newString.substring(3, 6),
                newString.substring(6),
        };
        sDigits = pnf.format(sNumbers);

        // An all-zero area code prints as "(0) ", which is removed: "0001234567" becomes
        // "123-4567".
        if (sDigits.contains("(0)"))
            sDigits = sDigits.replace("(0) ", "");

        // Reference comparison: sCountryCode is still the empty literal unless the split above
        // assigned it a substring, and that only happens when extra digits exist.
        if (sCountryCode != "")
            sDigits = "+" + sCountryCode + " " + sDigits;

        return sDigits;
    }
}
