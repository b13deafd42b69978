/*
 * Shows a form for registering an organization linked to a Google place. On creation it fetches
 * that place's details with a GET request, using the place id passed through newInstance, and
 * parses the name, address, city, state, country, phones and coordinates into fields. Submitting
 * checks the required entries and the terms checkbox, fills any place fields still null through
 * checkForNull, and merges them with the typed entries into payloads. The combined form is then
 * POSTed to the backend. Both requests share one lazily created RequestQueue and one progress
 * dialog. A failed place lookup shows an error and closes the form.
 */
package com.bribelor.alsadqaapplication.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bribelor.alsadqaapplication.R;
import com.bribelor.alsadqaapplication.activities.MainActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class addOrganizationFragment extends Fragment {
    /**
     * Created once per view and refilled on each valid submit, so a second submit overwrites the
     * same keys; the POST request's getParams returns this map itself.
     */
    private HashMap<String,String> payloads;

    private String name;
    private String localPhone = "", internationalPhone = "";
    private String latitude;
    private String longitude;
    private String address;
    private String city;
    private String country;
    private String state;
    private String icon;
    private String placeId;
    private ProgressDialog mProgressDialog;
    private String mPendingToastText = "";
    private RequestQueue mRequestQueue;
    private String requesturl;
    private String userId;

    /**
     * Stores the id under "placeid", the key onCreateView reads back, with "" as the fallback when
     * it is absent.
     */
    public static addOrganizationFragment newInstance(String placeId) {
        addOrganizationFragment f = new addOrganizationFragment();
        Bundle args = new Bundle();
        args.putString("placeid", placeId);
        f.setArguments(args);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.add_new_orgnization_fragment, container, false);
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage("Loading ...");
        mProgressDialog.setCancelable(false);
        // These fields are reset before the arguments are read, so a missing argument leaves
        // placeId as "" rather than null.
        placeId = "";
        state = "";
        country = "";

        // These views are looked up in the host activity's layout, not in rootView, so the
        // activity must contain toolbarText and imgRefresh or these calls throw a
        // NullPointerException.
        TextView title = (TextView) getActivity().findViewById(R.id.toolbarText);
        title.setText("Register Organization");
        getActivity().findViewById(R.id.imgRefresh).setVisibility(View.GONE);
        if (getArguments() != null) {
            placeId = getArguments().getString("placeid", "");
        }

        payloads = new HashMap<>();

        final EditText personName = (EditText)rootView.findViewById(R.id.person_name);
        final EditText orgPhone = (EditText)rootView.findViewById(R.id.org_phone);
        final EditText orgEmail = (EditText)rootView.findViewById(R.id.org_email);
        final EditText payPalEmail = (EditText)rootView.findViewById(R.id.paypal_email);
        final EditText orgTaxId = (EditText)rootView.findViewById(R.id.tax_id);
        final EditText orgDesc = (EditText)rootView.findViewById(R.id.org_desc);
        TextView submitButton = (TextView)rootView.findViewById(R.id.submit_btn);
        final CheckBox termsCheck = (CheckBox)rootView.findViewById(R.id.terms_check);
        TextView termsPage = (TextView)rootView.findViewById(R.id.terms_page);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String orgPerson = personName.getText().toString();
               
                String orgEmailText = orgEmail.getText().toString();
                String orgPhoneText = orgPhone.getText().toString();
                String orgPaypalEmailText = payPalEmail.getText().toString();
                String orgTaxNumber = orgTaxId.getText().toString();
                String orgDescText = orgDesc.getText().toString();
                // Description is the only text field allowed to be empty; the terms checkbox must
                // also be ticked before anything is sent.
                if (orgPerson.isEmpty() || orgEmailText.isEmpty() || orgPaypalEmailText.isEmpty()
                        || orgTaxNumber.isEmpty() || orgPhoneText.isEmpty() || termsCheck.isChecked()==false) {
                    showMessage("Attention!", "Please fill all fields");
                }else{
                    // Must run before the puts below: if the place lookup failed or has not yet
                    // answered, name, address, city and the coordinates would still be null.
                    checkForNull();
                    
                    payloads.put("orgname", name);
                    payloads.put("personname", orgPerson);
                    payloads.put("orgemail", orgEmailText);
                    // The password is always the fixed value "temp"; the form has no password
                    // field.
                    payloads.put("orgpassword", "temp");
                    payloads.put("orgphone", orgPhoneText);
                    payloads.put("orgaddress", address);
                    payloads.put("paypalemail", orgPaypalEmailText);
                    payloads.put("taxid", orgTaxNumber);
                    payloads.put("lat", latitude);
                    payloads.put("lng", longitude);
                    payloads.put("city", city);
                    payloads.put("country", country);
                    payloads.put("state", state);
                    payloads.put("placeid", placeId);
                    payloads.put("description", orgDescText);
                    makeStringReq();
                }

            }
        });
        // Built only after placeId is read from the arguments, because makePlacesStringReq reads
        // this field rather than taking a parameter.
        requesturl = "https://maps.googleapis.com/maps/api/place/details/json?placeid=" +
                placeId +
                "&key=YOUR_API_KEY";
        makePlacesStringReq();

        termsPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigation goes through MainActivity's static sInstance, so it relies on that
                // field being set.
                MainActivity.sInstance.replaceFragment(new TermsConditionFragment(), "TermsConditionFragment");
            }
        });
        return rootView;
    }

    public void checkForNull(){
        // Replaces only null values, so data parsed from the place lookup is kept. For example, if
        // the details request failed, latitude and longitude are sent as "0.0" and the text fields
        // as "".
        if(name==null) name = "";
        if(internationalPhone==null) internationalPhone = "";
        if(localPhone==null) localPhone = "";
        if(latitude==null) latitude= "0.0";
        if(longitude==null)longitude = "0.0";
        if(address==null)address = "";
        if(city==null) city="";
        if(country==null) country = "";
        if(state==null) state="";
    }

    /**
     * Shows the blocking dialog, which cannot be cancelled, until either listener dismisses it. A
     * successful reply is handed to parsePlaceDetail, which fills the fields that the submit
     * handler later sends.
     */
    public void makePlacesStringReq() {
        mProgressDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.GET,
                requesturl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("sucess", " Sucess:" + response);
                mProgressDialog.dismiss();
                parsePlaceDetail(response);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressDialog.dismiss();
                // If the fragment is detached when the error arrives, the message is kept in
                // mPendingToastText and shown by onAttach once the fragment is attached again.
                if (getActivity() != null) {
                    showMessage("Network Error!", "Unable to process the request");
                    getActivity().onBackPressed();
                } else {
                    mPendingToastText = "Unable to process the request";
                }
                VolleyLog.d("Error", "Error: " + error.getMessage());
                Log.e("error", "Error: " + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return getParams();

            }
        };
        // The queue is created on first use and shared with makeStringReq; creating it needs
        // getActivity(), so the fragment must be attached at this point.
        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(getActivity());
        // Initial timeout 0 ms, with Volley's default retry count and backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(strReq);
    }

    /**
     * Fills the fields only when the reply's status is "OK". Any parse exception is logged and
     * stops the method, so fields set before the failure keep their values and the rest stay as
     * they were.
     */
    private void parsePlaceDetail(String response) {
        try {
            JSONObject responseObject = new JSONObject(response);
            String status = responseObject.getString("status");
            if (status.equals("OK")) {
                JSONObject resultObject = responseObject.getJSONObject("result");
                JSONObject jsonObject = null;

                //Address Componenets
                if (resultObject.has("address_components")) {
                    JSONArray addressArray = resultObject.getJSONArray("address_components");

                    // Only the first entry of each component's types array decides its use. For
                    // example, types ["locality", "political"] sets city,
                    // ["administrative_area_level_1", ...] sets state, and ["country", ...] sets
                    // country; other components are ignored. An empty types array throws here and
                    // ends parsing through the catch.
                    for (int z = 0; z < addressArray.length(); z++) {
                        jsonObject = addressArray.optJSONObject(z);
                        JSONArray typesArray = jsonObject.getJSONArray("types");
                        String[] types;
                        types = new String[typesArray.length()];
                        for (int b = 0; b < typesArray.length(); b++) {
                            types[b] = (String) typesArray.get(b);
                        }
                        if (types[0].equals("locality")) {
                            if (jsonObject.has("long_name"))
                                city = jsonObject.getString("long_name");
                        } else if (types[0].equals("administrative_area_level_1")) {
                            state = jsonObject.getString("long_name");
                        } else if (types[0].equals("country")) {
                            country = jsonObject.getString("long_name");
                        }
                    }

                }

                // Each optional key is read only if present, so a missing key leaves that field at
                // its earlier value.
                if (resultObject.has("formatted_address")) {
                    address = resultObject.getString("formatted_address");

                }

                if (resultObject.has("formatted_phone_number")) {
                    localPhone = resultObject.getString("formatted_phone_number");

                }
                if (resultObject.has("icon")) {
                    icon = resultObject.getString("icon");

                }

                if (resultObject.has("international_phone_number")) {
                    internationalPhone = resultObject.getString("international_phone_number");

                }
                if (resultObject.has("name")) {
                    name = resultObject.getString("name");
                }
                // Unlike the keys above, geometry.location is read without a check; if it is
                // missing, the exception leaves latitude and longitude null until checkForNull
                // turns them into "0.0".
                JSONObject jsonObject1 = resultObject.getJSONObject("geometry").getJSONObject("location");
                latitude = jsonObject1.getString("lat");
                longitude = jsonObject1.getString("lng");
            }
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
    }

    /**
     * Builds the dialog from getActivity(), so callers must make sure the fragment is attached.
     */
    private void showMessage(String title, String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message).setTitle(title).setNegativeButton("Ok", null).show();
    }

    @Override
    public void onAttach(Context context) {
        // Shows a network error that was deferred while the fragment had no activity, then clears
        // the text so it appears only once.
        if (!TextUtils.isEmpty(mPendingToastText)) {
            showMessage("Network Error!", mPendingToastText);
            mPendingToastText = "";
        }
        super.onAttach(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers, so requests still waiting are not processed
        // after the fragment is destroyed.
        if (mRequestQueue != null)
            mRequestQueue.stop();
    }

    /**
     * POSTs the payloads map as form parameters. Only a reply whose status is "1" shows the
     * confirmation and closes the form. Any other status just hides the dialog, and a reply that
     * is not JSON or has no status shows the "Something went wrong" alert.
     */
    public void makeStringReq() {
        mProgressDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://backend.example" + "/api/claimOrganization", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("RESPONSE", ""+response);
                mProgressDialog.hide();
                // A form left before the reply has no activity to show it in.
                if (getActivity() == null)
                    return;
                try {
                    JSONObject json = new JSONObject(response);
                    // getString turns a numeric status into text, so both "1" and 1 in the JSON
                    // reply match.
                    if(json.getString("status").equals("1")){
                        showMessage("Registration Complete", "Your organization information has been sent to Al-Sadaqah app." +
                                " Al-Sadaqah app will send you a confirmation email when your organization has been approved");
                        getActivity().onBackPressed();
                }
                }catch (JSONException ex){
                    showMessage("Alert", "Something went wrong try again.");
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressDialog.hide();
                showMessage("Network Error!", "Unable to process the request");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Returns the map filled by the submit handler, so it must be filled before
                // makeStringReq queues this request.
                return payloads;

            }
        };
        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(getActivity());
        strReq.setRetryPolicy(new DefaultRetryPolicy(0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(strReq);
    }
}
