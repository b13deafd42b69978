/*
 * Creates an account from a name, email, phone and password form. onCreate keeps the launching
 * intent's extras in mBundle, and init prefills name and email from them. doSignup checks the
 * form, copies it plus any fb_id and image extras into the shared params map, and calls
 * makeStringReq with "signup" as the last path segment. parseSignup reads the reply: on status "1"
 * it saves the returned user through User and restarts the app at MainActivity; otherwise it shows
 * the server's message. Local and network failures show a dialog and leave the form open.
 */
package com.bribelor.alsadqaapplication.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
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
import com.bribelor.alsadqaapplication.model.User;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers a new user with the backend. Opened from login, from the drawer, or after a Facebook
 * login whose email the backend doesn't know, with the extras fb_id, name, email and image.
 */
public class SignUpActivity extends AppCompatActivity implements View.OnClickListener {

    final String TAG = "SignUpActivityTAG";
    ProgressDialog mProgressDialog;
    EditText etName, etEmail, etPhone, etPassword;
    TextView btnSignup;
    private HashMap<String, String> params;
    private User mUser;
    /**
     * Null when the screen starts without extras, as it does from the login button; every read
     * checks for that.
     */
    private Bundle mBundle;
    private RequestQueue mRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        params = new HashMap<>();
        mUser = new User(this);
        mBundle = getIntent().getExtras();
        init();
    }

    public void init() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Loading ...");
        etName = (EditText) findViewById(R.id.etName);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etPhone = (EditText) findViewById(R.id.etPhone);
        etPassword = (EditText) findViewById(R.id.etPassword);
        btnSignup = (TextView) findViewById(R.id.btnSignup);
        btnSignup.setOnClickListener(this);

        // filled from the Facebook profile when LoginActivity passed one
        if (mBundle != null) {
            // The "" default keeps a missing key from setting null text.
            etName.setText(mBundle.getString("name", ""));
            etEmail.setText(mBundle.getString("email", ""));
        }
    }

    @Override
    public void onClick(View v) {
        // Identity check against the one view this activity registered itself on.
        if (v == btnSignup)
            doSignup();
    }

    public void doSignup() {
        // Name, email and phone are trimmed; the password is kept exactly as typed.
        String name = etName.getText().toString().trim();
        String email = etEmail.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String password = etPassword.getText().toString();
        // Checks run in order and only the first failure shows. Blanks come first, then the email
        // format, so a filled form with "new example.com" gets "Invalid Email Address".
        if (name.equalsIgnoreCase("")) {
            showMessage("Sign Up Error", "Enter Name");
        } else if (email.equalsIgnoreCase("")) {
            showMessage("Sign Up Error", "Enter Email Address");
        } else if (phone.equalsIgnoreCase("")) {
            showMessage("Sign Up Error", "Enter Phone Number");
        } else if (password.equalsIgnoreCase("")) {
            showMessage("Sign Up Error", "Enter Password");
        } else if (!isValidEmail(email)) {
            showMessage("Sign Up Error", "Invalid Email Address");
        } else {
            params.clear();
            params.put("name", name);
            params.put("email", email);
            params.put("phone", phone);
            params.put("password", password);
            // Facebook extras are sent only when the launching intent carried them, so an ordinary
            // sign-up posts four fields.
            if (mBundle != null && mBundle.containsKey("fb_id"))
                params.put("fb_id", mBundle.getString("fb_id"));
            if (mBundle != null && mBundle.containsKey("image"))
                params.put("image", mBundle.getString("image"));
            makeStringReq("signup");
        }
    }

    public void makeStringReq(String method) {
        if (mProgressDialog != null)
            mProgressDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://backend.example/api/" + method,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("RESPONSE", "" + response);
                        if (mProgressDialog != null && mProgressDialog.isShowing())
                            mProgressDialog.cancel();
                        parseSignup(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.cancel();
                showMessage("Sign Up Error!", "Please try later!");
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // Adding request to the screen's one request queue
        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(this);
        // Zero initial timeout and at most one retry; a retry posts the same params again.
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(strReq);
    }

    public void parseSignup(String response) {
        try {
            JSONObject jObj = new JSONObject(response);
            // Any other status, such as an already registered email, shows the server's "message"
            // and keeps the form.
            if (jObj.getString("status").equalsIgnoreCase("1")) {
                JSONObject data = jObj.getJSONObject("data");
                // Every getString runs before setUser, so a reply missing id, name, phone or image
                // throws and stores nothing. The saved email is the typed one from params, not one
                // from the reply.
                mUser.setUser(data.getString("id"), data.getString("name"), params.get("email"),
                        data.getString("phone"), data.getString("image"));
                Intent intent = new Intent(this, MainActivity.class);
                // NEW_TASK with CLEAR_TASK empties the task, so back from MainActivity doesn't
                // return to sign-up or login.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            } else {
                showMessage("Sign Up Error!", jObj.getString("message"));
            }
        } catch (JSONException e) {
            Log.e(TAG, " onParseSignup = " + e.getMessage());
            showMessage("Sign Up Error!", "Something went wrong try again");
        }
    }

    private void showMessage(String title, String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setTitle(title)
                .setNegativeButton("Ok", null)
                .show();
    }

    private boolean isValidEmail(String email) {
        // Loose format check: it needs an "@" and no space. "a@b" passes and "new example.com"
        // fails; doSignup has already ruled out empty.
        return !email.isEmpty() && email.contains("@") && !email.contains(" ");
    }
}
