/*
 * Signs a user in, either with an email and password typed on screen or through Facebook, then
 * stores the returned user and opens MainActivity with a cleared task. Both paths end in
 * makeStringReq, which POSTs the shared params map to a backend method and hands the reply to
 * parseLogin. The Facebook path runs from the button click through LoginManager, onActivityResult,
 * the registered callback and a Graph "me" request to setFacebookData. That method either posts
 * the Facebook email to "fblogin" or goes straight to SignUpActivity. The fields params, email,
 * mBundle and isFacebooklogin carry state between these steps, so the order in which they are set
 * matters.
 */
package com.bribelor.alsadqaapplication.activities;

import android.Manifest;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.bribelor.alsadqaapplication.Dialogs.ForgetPasswordDialog;
import com.bribelor.alsadqaapplication.R;
import com.bribelor.alsadqaapplication.model.User;
import com.bribelor.alsadqaapplication.util.NetworkCheck;
import com.bribelor.alsadqaapplication.util.PermissionUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    TextView btnSignin;
    TextView btnSignup;
    ProgressDialog mProgressDialog;
    EditText etEmail, etPassword;
    /**
     * Request body for makeStringReq. getParams returns this same map, so whatever it holds when
     * Volley builds the body is what gets sent. The typed-login path adds its keys without
     * clearing the map, while the Facebook path clears it first.
     */
    private HashMap<String, String> params;
    /**
     * Email taken from Facebook, or empty when the typed address should be used. parseLogin stores
     * this value when it is not empty, and otherwise stores the text of etEmail.
     */
    String email;
    private PermissionUtil permissionUtil;

    private ImageView mfacebookbtn;
    private CallbackManager callbackManager;
    /**
     * Facebook profile fields (fb_id, name, email, image) that are passed as extras to
     * SignUpActivity. It stays null until a Facebook profile has been read.
     */
    private Bundle mBundle;
    /**
     * Created on the first request and reused for every later one.
     */
    private RequestQueue mRequestQueue;
    /**
     * Receives the id, name, email, phone and image from a successful login reply through setUser.
     */
    private User mUser;



    final String TAG="LoginActivityTAG";

    /**
     * isFacebooklogin decides what a status "0" reply means in parseLogin: a Facebook user is sent
     * to sign-up, while a typed login gets the server's message.
     */
    Boolean isEmailRegistered=false,isFacebooklogin=false;
    private TextView mtxtForgetPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Before Jelly Bean the window is made full screen through flags; later versions keep the
        // default window.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // The Facebook SDK is initialised and app activation is logged before the layout is set
        // and before facebook() registers its callback with LoginManager.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        setContentView(R.layout.activity_login);
        params = new HashMap<>();
        email="";
         mUser=new User(this);
        // init finds the views and makes this activity their click listener, and it also warns
        // straight away when there is no network.
        init();
        facebook();

    }

    public void init() {

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Loading ...");
        btnSignin = (TextView) findViewById(R.id.btnLogin);
        btnSignup = (TextView) findViewById(R.id.btnsignupLogin);
        mfacebookbtn=(ImageView)findViewById(R.id.signup_facebookbtn);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etPassword = (EditText) findViewById(R.id.etPassword);
        mfacebookbtn.setOnClickListener(this);
        mtxtForgetPassword=(TextView)findViewById(R.id.txtForgetPass);
        btnSignin.setOnClickListener(this);
        btnSignup.setOnClickListener(this);
        mtxtForgetPassword.setOnClickListener(this);
        // The network check runs once, when the screen is built; it does not stop later clicks.
        showInternetError();
    }

    private void showInternetError() {

        if (!NetworkCheck.isNetworkAvailable(this)) {
            NetworkCheck.showTimerMessage(this, "Network Error", "Please turn on the Internet.");
        }
    }

    private void facebook() {

        // callbackManager must exist before onActivityResult runs, because that method forwards
        // every result to it.
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                try {
                    // After a successful login, the access token is used for a Graph "me" request.
                    // Its callback runs later and hands the profile JSON to setFacebookData, or
                    // shows an error when the object is null.
                    GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                            new GraphRequest.GraphJSONObjectCallback() {
                                @Override
                                public void onCompleted(JSONObject object, GraphResponse response) {
                                    if (object == null) {
                                        showMessage("Facebook Login","Fail to connect with Facebook.");
                                    } else {
                                        Log.d("FacebookLogin",object.toString());
                                        setFacebookData(object);
                                    }
                                }
                            });

                    Bundle parameters = new Bundle();
                    // Only these fields are requested. The email can still be absent, which
                    // setFacebookData treats as having no email and sends the user to sign-up.
                    parameters.putString("fields", "id, first_name, last_name, email, picture");
                    request.setParameters(parameters);
                    request.executeAsync();

                }
                catch (Exception e)
                {showMessage("Facebook Login","Unable to connect with facebook.");
                    Log.e(TAG," OnFacebook Login Sucess " + e.getMessage().toString());
                }


            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
                // A Facebook error is shown to the user only as a network warning, and only when
                // no network is present; in every other case it is just logged.
                showInternetError();
                Log.d("FacebookLogin", exception.getMessage().toString());

            }
        });

    }

    /**
     * Builds mBundle from the Graph profile and decides the next step. For example, first_name
     * "Ann", last_name "Lee" and email "a@x" give the name "Ann Lee" and post {email: "a@x"} to
     * "fblogin". With no email, the bundle goes straight to SignUpActivity. The name is only
     * stored when last_name is present.
     */
    private void setFacebookData(JSONObject object) {
        Log.d("FacebookLogin", "data is = " + object.toString());
        try {
            mBundle = new Bundle();
            String first_name = "";
            // email is reset so that a value from an earlier profile cannot carry into this one or
            // into parseLogin.
            email="";
            // 01 check for first name
            if (object.has("first_name")) {
                first_name = object.getString("first_name");
            }
            // 01 get  facebook_id id
            if (object.has("id")) {
                String facebook_id = object.getString("id");
                mBundle.putString("fb_id", facebook_id);
            }

            // 02 check for last name
            if (object.has("last_name")) {
                String last_name = object.getString("last_name");
                mBundle.putString("name", first_name + " " + last_name);
            }

            // 03 check for email
            if (object.has("email")) {
                email = object.getString("email");
                mBundle.putString("email", email);

            }

            // 04 check for image
            if (object.has("picture")) {
                // A malformed picture object only drops the image; the other fields already in
                // mBundle are still used.
                try {
                    JSONObject picture_object = object.getJSONObject("picture");
                    JSONObject data_object = picture_object.getJSONObject("data");
                    mBundle.putString("image", data_object.getString("url"));
                } catch (Exception ex) {
                    showMessage("Facebook Login","Unable to connect with facebook.");
                    Log.d("FacebookLogin", " Exception = "+ex.getMessage().toString());
                }
            }

            // An empty bundle means the profile had none of the expected fields, and nothing
            // further happens.
            if (!mBundle.isEmpty()) {
                if(!email.equalsIgnoreCase(""))
                {
                    try
                    {
                        //check for login with facebook email
                        params.clear();
                        // params is cleared first so that a password left from an earlier typed
                        // attempt is not sent along with the Facebook email.
                        params.put("email",email);
                        makeStringReq("fblogin");
                    }
                    catch (Exception e){
                        Log.e(TAG," onFacebook Exception  "+e.getMessage().toString());
                        showMessage("Facebook Login","Unable to connect with facebook.");
                    }
                }
                else
                {
                    try
                    {
                        //create new account with facebook and move next activity
                        Intent intent = new Intent(this, SignUpActivity.class);
                        intent.putExtras(mBundle);
                        // Without an email from Facebook there is nothing to look up, so sign-up
                        // opens at once, prefilled from mBundle.
                        processRequest(intent);
                    }catch (Exception e)
                    {
                        Log.e(TAG," onFacebook Exception  "+e.getMessage().toString());
                        showMessage("Facebook Login","Unable to connect with facebook.");
                    }
                }
            }

        } catch (Exception e) {
            showMessage("Facebook Login","Unable to connect with facebook.");
            Log.e(TAG," onFacebook Exception  "+e.getMessage().toString());
        }
    }

    /**
     * Shared exit to the next screen. It logs out of Facebook so the next Facebook attempt starts
     * fresh, clears the task so Back cannot return here, and finishes this activity.
     */
    private void processRequest(Intent intent) {
        LoginManager.getInstance().logOut();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        try{
            // Views are compared by reference against the fields that init filled.
            if (v == btnSignin) {
                // The flag is cleared so that a status "0" reply shows the server's message
                // instead of opening sign-up.
                isFacebooklogin=false;
                // A Facebook email left from an earlier attempt must not replace the typed one.
                email="";
                View view = this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                doLogin();
            } else if (v == btnSignup) {
                startActivity(new Intent(this, SignUpActivity.class));
                // Sign-up replaces this screen, and finish removes login from the back stack.
                finish();
            }  else if(v==mfacebookbtn ){
                // The flag is set before the Facebook flow starts, so the later "fblogin" reply is
                // read as a Facebook one.
                isFacebooklogin=true;
                // check for facebook login
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email"));

            }
            else if(v==mtxtForgetPassword){
                //open form forget password form
                DialogFragment dialogForget=new ForgetPasswordDialog();
                dialogForget.show(getFragmentManager(),"ForgetPasswordTAG");
            }

        }
        catch (Exception e)
        {
            // Any exception thrown while handling a click is only logged.
            Log.d(TAG, "Exception onClick"+e.getMessage().toString());
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This forwarding is what delivers the Facebook login result to the callback registered in
        // facebook(); without it, onSuccess, onCancel and onError never run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void callHomeScreen() {
        Intent i = new Intent(this, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    /**
     * Validates in order: empty email, then empty password, then format. Only the first failing
     * check is shown, and only input that passes all three is posted to "login". For example, " "
     * as an email is not empty but fails isValidEmail because it contains a space.
     */
    public void doLogin(){
        String txtemail=etEmail.getText().toString();
        String txtpassword=etPassword.getText().toString();
        if(txtemail.equalsIgnoreCase("")){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Login Error");
            builder.setMessage("Enter Email Address").show();
        }else if(txtpassword.equalsIgnoreCase("")){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Login Error");
            builder.setMessage("Enter Password").show();
        }else{
            if(isValidEmail(txtemail)) {
                CallLoginVerification(txtemail, txtpassword);
            }else{
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Login Error");
                builder.setMessage("Invalid Email Address").show();
            }
        }
    }

    private void CallLoginVerification(String txtemail, String txtpassword)
    {
        try {

            // Reuses the shared params map, overwriting the same two keys on each attempt.
            params.put("email", txtemail);
            params.put("password", txtpassword);
            makeStringReq("login");
        }
        catch (Exception e)
            {
                Log.e(TAG,"onCallVerification"+e.getMessage().toString());
            }
    }

    /**
     * method is appended to the backend base address, for example "login" or "fblogin". The
     * progress dialog is shown before the request is queued and cancelled in both listeners, so it
     * stays up until a reply or an error arrives.
     */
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
                        // The dialog is cancelled before parsing, so any message that parseLogin
                        // shows is not hidden behind it.
                        parseLogin(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.cancel();
                showMessage("Login Error!","Please try later!");
                VolleyLog.d("Error", "Error: " + error.getMessage());
                Log.e("RESPONSE", "Error: " + error);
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
        // The policy's second argument allows at most one retry; the backoff multiplier is the
        // library default.
        strReq.setRetryPolicy(new DefaultRetryPolicy(0,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(strReq);

    }

    /**
     * Expects JSON with a string "status". Status "1" with a non-empty data object stores the user
     * and opens MainActivity. Status "0" opens sign-up for a Facebook attempt, or shows "message"
     * for a typed one. Any other status, or "1" with empty data, leaves the screen unchanged. A
     * missing "status" or a non-JSON body ends in the generic error dialog.
     */
    public void parseLogin(String response){
        try {
            JSONObject jObj = new JSONObject(response);
            String status=jObj.getString("status");
            if(status.equalsIgnoreCase("1")){
                try{
                    JSONObject data=jObj.getJSONObject("data");
                    if(data.length()>0) {
                        // Each of id, name, phone and image must be present; a missing one throws
                        // and shows the error dialog instead of opening MainActivity.
                        mUser.setUser(data.getString("id"),
                                data.getString("name"),
                                (email.equalsIgnoreCase("")?etEmail.getText().toString():email),
                                        data.getString("phone"),
                                        data.getString("image"));

                        processRequest(new Intent(this, MainActivity.class));
                    }
                }catch (Exception e){
                    Log.e(TAG, " onParseLogin = " + e.getMessage().toString());
                    showMessage("Login Error!", "Something went wrong try again");
                }
            }else{
                if(status.equalsIgnoreCase("0"))
                {

                    //check wether request is for facebook response or login response
                    if(isFacebooklogin) {
                        // move to signup form with user details
                        Intent intent = new Intent(this, SignUpActivity.class);
                        // if login with facebook, this bundle will not be null
                        if(mBundle!=null)
                        {
                            intent.putExtras(mBundle);
                        }
                        processRequest(intent);
                    }
                    else{
                        // show error message to user for normal login.
                        showMessage("Login Error!", jObj.getString("message"));
                    }
                    // The flag is reset so that a later typed login is not read as a Facebook one.
                    isFacebooklogin = false;
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            showMessage("Login Error!", "Something went wrong try again");
        }

    }

    /**
     * Shows a dialog whose single "Ok" button only dismisses it.
     */
    private void showMessage(String title,String message)
    {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setTitle(title)
                .setNegativeButton("Ok", null)
                .show();
    }

    /**
     * Opens sign-up without finishing, so Back returns to this screen; the int argument is not
     * read.
     */
    public void doSignup(int i) {
        startActivity(new Intent(this, SignUpActivity.class));
    }

    /**
     * On Android M and later, requests coarse location when it is not yet granted, using the
     * request code from PermissionUtil. On earlier versions permissions are granted at install, so
     * nothing is asked.
     */
    public void checkPermissions() {
        permissionUtil = new PermissionUtil();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!permissionUtil.check(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {

                permissionUtil.sendRequest(this, Manifest.permission.ACCESS_COARSE_LOCATION,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, PermissionUtil.__PERMISSION_REQ_CODE__);
            }
        }
    }

    /**
     * A loose check: the address must be non-empty, contain "@" and contain no space. "a@b"
     * passes, while "a b@c" and "ab" fail. The catch turns a null argument into false.
     */
    private boolean isValidEmail(String email) {
        try {
            return !email.isEmpty()
                    && email.contains("@") && !email.contains(" ");
        } catch (Exception e) {
            return false;
        }
    }
}
