/*
 * Lets a signed-in user replace their password. A click runs changePassword, which checks the
 * three fields locally and, when they pass, fills the shared params map with the user's id and
 * both passwords and calls makeStringReq. That method posts the map with Volley while a progress
 * dialog shows. The reply goes to parseResponse, which shows the server's message through
 * showMessage; only status "1" makes that dialog's dismissal close the screen. Local refusals,
 * network errors and unreadable replies each end in a showMessage dialog too.
 */
package com.bribelor.alsadqaapplication.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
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
import com.bribelor.alsadqaapplication.model.User;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes the signed-in user's password: current password, new password and the new one again.
 */
public class PasswordChangeActivity extends AppCompatActivity {

    final String TAG = "PasswordChangeTAG";
    ProgressDialog mProgressDialog;
    EditText etOldPassword, etNewPassword, etConfirmPassword;
    /**
     * Request body for the next POST. changePassword clears and refills it, and the request's
     * getParams hands back this same map when Volley builds the body.
     */
    private HashMap<String, String> params;
    private User mUser;
    private RequestQueue mRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_change);
        params = new HashMap<>();
        mUser = new User(this);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Loading ...");
        etOldPassword = (EditText) findViewById(R.id.etOldPassword);
        etNewPassword = (EditText) findViewById(R.id.etNewPassword);
        etConfirmPassword = (EditText) findViewById(R.id.etConfirmPassword);
        findViewById(R.id.btnChangePassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword();
            }
        });
    }

    public void changePassword() {
        String oldPassword = etOldPassword.getText().toString();
        String newPassword = etNewPassword.getText().toString();
        // Only exact empty strings count as blank. Passwords aren't trimmed, so a field holding
        // just a space passes and is sent as typed.
        if (oldPassword.equals("") || newPassword.equals("") || etConfirmPassword.getText().toString().equals("")) {
            showMessage("Change Password", "Please fill all fields", false);
        } else if (!newPassword.equals(etConfirmPassword.getText().toString())) {
            showMessage("Change Password", "New passwords do not match", false);
        } else {
            params.clear();
            params.put("userid", mUser.getUserID());
            params.put("oldpassword", oldPassword);
            params.put("newpassword", newPassword);
            makeStringReq();
        }
    }

    public void makeStringReq() {
        if (mProgressDialog != null)
            mProgressDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://backend.example/api/changepassword",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("RESPONSE", "" + response);
                        // Both listeners close the progress dialog before anything else, so it
                        // never outlives a reply or an error.
                        if (mProgressDialog != null && mProgressDialog.isShowing())
                            mProgressDialog.cancel();
                        parseResponse(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.cancel();
                // Any Volley failure, whether a timeout or a non-2xx status, ends in this one
                // generic message, and the screen stays open.
                showMessage("Network Error!", "Unable to process the request", false);
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Returns the field itself, so the body is whatever params holds when Volley reads
                // it.
                return params;
            }
        };
        // Adding request to the screen's one request queue
        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(this);
        // Zero initial timeout, at most one retry and the default backoff multiplier. A retry
        // posts the same params again.
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(strReq);
    }

    public void parseResponse(String response) {
        try {
            // A reply that isn't a JSON object, or that lacks "status" or "message", throws here
            // and falls to the generic message below.
            JSONObject jObj = new JSONObject(response);
            // "1": the password changed and the screen closes once the reply is read
            showMessage("Change Password", jObj.getString("message"), jObj.getString("status").equals("1"));
        } catch (JSONException e) {
            showMessage("Change Password", "Something went wrong try again", false);
        }
    }

    /**
     * close decides whether the dialog going away finishes the activity. The dismiss listener runs
     * for Ok and for any other dismissal, such as back, so a success always closes the screen.
     */
    private void showMessage(String title, String message, final boolean close) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setTitle(title)
                .setNegativeButton("Ok", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (close)
                            finish();
                    }
                })
                .show();
    }
}
