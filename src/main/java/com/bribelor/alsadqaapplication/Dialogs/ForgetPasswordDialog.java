/*
 * Collects an email address, checks it locally, and POSTs it as a form field to a password-reset
 * endpoint through Volley. The submit button calls postEmail, which validates the input and fills
 * the shared params map; makeStringReq then shows a progress dialog and queues the request. The
 * reply is read as JSON with a status and a message, and the message is shown in an alert; status
 * "1" also closes this dialog. A network error that arrives while the fragment is detached is kept
 * in mPendingToastText and shown later by onAttach.
 */
package com.bribelor.alsadqaapplication.Dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bribelor.alsadqaapplication.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordDialog extends DialogFragment {

    private final String TAG = "ForgetPasswordTAG";

    private EditText  txtemail;
    private Button btnSubmit;
    private ProgressDialog mProgressDialog;
    /**
     * Form fields for the POST body. getParams returns this same map, so it must be filled before
     * the request is queued.
     */
    private HashMap<String, String> params;
    private boolean isFavoriteDriver = false;
    /**
     * Error text waiting for an activity to show it in; empty means nothing is pending.
     */
    private String mPendingToastText = "";
    private RequestQueue mRequestQueue;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.forget_password, container, false);

        params = new HashMap<String, String>();
        btnSubmit = (Button) view.findViewById(R.id.fp_btnok);
        txtemail = (EditText) view.findViewById(R.id.fp_email);
        // Created once per view and reused by every submit.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setTitle("Processing");

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postEmail();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Request a window without the title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    private void postEmail() {
        String email = null;
        try {
            email = txtemail.getText().toString();

            // Empty input and malformed addresses only show an alert; no request is sent.
            if (email.equalsIgnoreCase("")) {
                showMessage("Forget Password", "Please Enter the Email Address!");
            } else if (!isValidEmail(email)) {
                showMessage("Forget Password", "Invalid Email Address!");
            } else {
                // Each valid submit overwrites the single "email" key, so only the latest address
                // is sent.
                params.put("email", email);
                makeStringReq();
            }
        } catch (Exception e) {
            Log.d(TAG, " onPostEmail Exception " + e.getMessage().toString());
        }
    }


    private boolean isValidEmail(String email) {
        Log.d("OnEmial::", "" + email.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]+"));

        return email.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]+") && email.length() > 0;
    }

    public void makeStringReq() {
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
        String url = "https://api.service.example";

        Log.e(TAG, " on success response " + url + "/api/" + "/forgetPassword");

        // The request goes to the base URL plus "/api/forgetpassword".
        url = url + "/api/" + "forgetpassword";

        StringRequest mStringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, " on success response " + response);
                // The progress dialog is closed on both success and error, so it never stays up
                // after a reply.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.cancel();
                }
                // A dialog dismissed before the reply has no activity left to show it in.
                if (getActivity() != null) {
                    parseResponse(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.cancel();
                }
                if (getActivity() != null) {
                    showMessage("Network Error!", "Unable to process the request");
                } else {
                    // onAttach shows this text once the fragment is attached again.
                    mPendingToastText = "Unable to process the request";
                }
                VolleyLog.d("Error", "Error: " + error.getMessage());
                Log.e(TAG, "on Error: " + error);

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };

        // One request queue serves every submit of this dialog.
        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(getActivity());
        // Initial timeout of 0 ms, one retry, and the default backoff multiplier.
        DefaultRetryPolicy mPolicy = new DefaultRetryPolicy(0, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        mStringRequest.setRetryPolicy(mPolicy);
        mRequestQueue.add(mStringRequest);
    }

    public void parseResponse(String response) {
        try {
            JSONObject mJsonObject = new JSONObject(response);
            // Status is read as a string, so it is compared with "1" and "0" as text.
            String status = mJsonObject.getString("status");

            if (mJsonObject.has("status")) {
                // "1" shows the server message and closes the dialog. "0" shows it and leaves the
                // dialog open for another try. Any other value shows nothing.
                if (status.equals("1")) {
                    showMessage("Forget Password", mJsonObject.getString("message"));
                    dismiss();
                } else if (status.equals("0")) {
                    showMessage("Forget Password", mJsonObject.getString("message"));
                }
            } else {
                showMessage("Forget Password", "Something went wrong try again!");
            }
        } catch (JSONException mE) {
            showMessage("Forget Password", "Something went wrong try again!");
        }
    }


    private void showMessage(String title, String Message) {
        // The alert is built on the hosting activity, so it needs the fragment to be attached.
        new AlertDialog.Builder(getActivity()).setMessage(Message).setTitle(title).setNegativeButton("Ok", null).show();
    }

    /**
     * Shows the queued error once reattached, then clears it so it is shown only once.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!mPendingToastText.isEmpty()) {
            showMessage("Network Error!", mPendingToastText);
            mPendingToastText = "";
        }
    }



}
