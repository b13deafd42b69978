/*
 * Runs a donation screen: the user highlights one of nine amount buttons, and the donate button
 * opens the web link stored for that button in the Organization singleton, inside a PaypalWebView
 * activity. The nine links come from one POST to a backend, sent only while the singleton holds
 * none. They are appended in order, so list index i belongs to button i+1. A second path launches
 * the Braintree drop-in with a client token, posts the returned nonce with plan fields to a
 * subscription endpoint, and shows the reply as a success or failure dialog. Both requests share
 * one lazily created Volley queue, one progress dialog and the params map.
 */
package com.bribelor.alsadqaapplication.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.braintreepayments.api.dropin.DropInActivity;
import com.braintreepayments.api.dropin.DropInRequest;
import com.braintreepayments.api.dropin.DropInResult;
import com.bribelor.alsadqaapplication.R;
import com.bribelor.alsadqaapplication.adapter.DonationTypeAdapter;
import com.bribelor.alsadqaapplication.model.Organization;
import com.bribelor.alsadqaapplication.model.SubscriptionPlan;
import com.bribelor.alsadqaapplication.model.User;
import com.bribelor.alsadqaapplication.util.AIP.IabBroadcastReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseActivity extends AppCompatActivity {
    public static final String TAG = "InAppPurchaseTAG";
    static final int RC_REQUEST = 10001;

    private static final String SKU_100 = "100";
    /**
     * Zero-based index of the last donated button, set in clickOperation; being static, it is
     * shared by every instance of this screen.
     */
    public static int position;
    IabBroadcastReceiver mBroadcastReceiver;
    /**
     * One-based number of the highlighted button, 1 to 9; it stays 0 until a button is tapped.
     */
    private int mIndex;
    private TextView txtOrgName;
    /**
     * The highlighted amount button, or null before the first tap; clickOperation returns early
     * while it is null.
     */
    private TextView selectedAmount;
    private TextView btnDonate;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private DonationTypeAdapter mAdapter;
    private ProgressDialog mProgressDialog;
    /**
     * Body fields of the most recent request; each getParams replaces this map with a fresh one
     * rather than clearing it.
     */
    private HashMap<String, String> params = new HashMap<String, String>();
    private String recurringType = "";
    private EditText etCustom;
    /**
     * Request code that pairs the drop-in launch in onBraintreeSubmit with its result in
     * onActivityResult.
     */
    private final int REQUEST_CODE = 1010;
    private WebView webView;
    private LinearLayout lnCustomAmount;
    private LinearLayout txtBack;
    public TextView txtOne,txtTwo,txtThree,txtFour,txtFive,txtSix,txtSeven,txtEight,txtNine;
    private TextView txtMonthly,txtAnnually,txtQuaterly;
    private ArrayList<SubscriptionPlan> subscriptionPlans;
    User mUser;
    /**
     * Values sent by makeStringReqSubs; they are read when Volley builds that request's body, not
     * when the method is called.
     */
    String paymentType,clientToken,amount,planId;
    /**
     * Created on the first request, reused by both request methods, and stopped in onDestroy.
     */
    private RequestQueue mRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_purchase);

        init();

    }

    private void init() {
        mUser = new User(InAppPurchaseActivity.this);
        subscriptionPlans = new ArrayList<>();
        // Not cancelable, so the user cannot dismiss it while a request runs; every response and
        // error listener cancels it instead.
        mProgressDialog = new ProgressDialog(InAppPurchaseActivity.this);
        mProgressDialog.setMessage("Loading");
        mProgressDialog.setCancelable(false);
        lnCustomAmount=(LinearLayout)findViewById(R.id.lnCustomAmount);
        webView=(WebView)findViewById(R.id.givewebview);
        txtOne=(TextView)findViewById(R.id.txtOne);
        // Each amount button records itself and its 1-based number, clears all nine highlights,
        // then highlights itself; the other eight buttons repeat this with numbers 2 to 9.
        txtOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedAmount=txtOne;
                mIndex = 1;
                clearBackGrounds();
                selectedAmount.setBackgroundResource(R.drawable.btnselected);
            }
        });
        txtTwo=(TextView)findViewById(R.id.txtTwo);
        txtTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedAmount=txtTwo;
                mIndex = 2;
                clearBackGrounds();
                selectedAmount.setBackgroundResource(R.drawable.btnselected);
            }
        });
        txtThree=(TextView)findViewById(R.id.txtThree);
        txtThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedAmount=txtThree;
                mIndex = 3;
                clearBackGrounds();
                selectedAmount.setBackgroundResource(R.drawable.btnselected);
            }
        });
        txtFour=(TextView)findViewById(R.id.txtFour);
        txtFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedAmount=txtFour;
                mIndex = 4;
                clearBackGrounds();
                selectedAmount.setBackgroundResource(R.drawable.btnselected);
            }
        });
        txtFive=(TextView)findViewById(R.id.txtFive);
        txtFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedAmount=txtFive;
                mIndex = 5;
                clearBackGrounds();
                selectedAmount.setBackgroundResource(R.drawable.btnselected);
            }
        });
        txtSix=(TextView)findViewById(R.id.txtSix);
        txtSix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedAmount=txtSix;
                mIndex = 6;
                clearBackGrounds();
                selectedAmount.setBackgroundResource(R.drawable.btnselected);
            }
        });
        txtSeven=(TextView)findViewById(R.id.txtSeven);
        txtSeven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedAmount=txtSeven;
                mIndex = 7;
                clearBackGrounds();
                selectedAmount.setBackgroundResource(R.drawable.btnselected);
            }
        });
        txtEight=(TextView)findViewById(R.id.txtEight);
        txtEight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedAmount=txtEight;
                mIndex = 8;
                clearBackGrounds();
                selectedAmount.setBackgroundResource(R.drawable.btnselected);
            }
        });
        txtNine=(TextView)findViewById(R.id.txtNine);
        txtNine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedAmount=txtNine;
                mIndex = 9;
                clearBackGrounds();
                selectedAmount.setBackgroundResource(R.drawable.btnselected);
            }
        });

        txtOrgName = (TextView) findViewById(R.id.txtOrgName);
        // The title reads the organization name from the singleton once, at creation time.
        txtOrgName.setText("Give To " + Organization.getInstance().getOrgname());
        btnDonate = (TextView) findViewById(R.id.btnDonate);
        btnDonate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands over the current selection; with nothing tapped, selectedAmount is null
                // and clickOperation does nothing.
                clickOperation(selectedAmount,mIndex);
            }
        });

        txtBack = (LinearLayout) findViewById(R.id.txtBack);
        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InAppPurchaseActivity.this.finish();
            }
        });
        txtBack = (LinearLayout) findViewById(R.id.txtBack);
        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InAppPurchaseActivity.this.finish();
            }
        });
        // Links are fetched only while the singleton list is empty; because parsePaypal appends,
        // this check keeps a reopened screen from adding a second set, e.g. once nine links are
        // stored the size is 9 and no request is sent.
        if (Organization.getInstance().getURLSize()==0)
            makeStringReq();
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers so queued requests are not processed after the
        // screen is gone; the queue is still null if no request was ever made.
        if (mRequestQueue != null)
            mRequestQueue.stop();
    }

    /**
     * Shows a success message from the server under a "Success" title; pressing ok closes the
     * activity.
     */
    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setTitle("Success");
        bld.setMessage(message);
        bld.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                InAppPurchaseActivity.this.finish();
            }
        });
        bld.show();
    }

    public void makeStringReq() {
        if (mProgressDialog != null)
            mProgressDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://donations-backend.example/api/getorgdonationlinks", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("RESPONSE", "" + response);
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.cancel();
                // Parsing runs only on a successful HTTP reply; on an error the list stays empty,
                // so donate opens nothing until a later visit fetches again.
                parsePaypal(response);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors only dismiss the dialog and log; nothing is shown to the user.
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.cancel();
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }

        }) {
            @Override
            protected Map<String, String> getParams() {

                // Volley calls getParams when it builds the form body, so the org id is read from
                // the singleton at that moment.
                params = new HashMap<String, String>();

                params.put("orgid", Organization.getInstance().getOrgid());
                Log.e("TESST", params.toString());
                return params;
            }
        };

        // Adding request to the screen's one request queue
        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(this);
        // Each attempt waits up to 10000 ms; the retry count and backoff multiplier are Volley's
        // defaults.
        int socketTimeout = 10000;// 10 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        mRequestQueue.add(strReq);
    }


    public void parsePaypal(String response) {

        try {
            JSONObject jsonObject = new JSONObject(response);
            String status = jsonObject.getString("status");

            // Only status 1 stores links; status 0 and any other value leave the list untouched.
            if (status.equalsIgnoreCase("1")) {
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                      // Only the first element of data is read; an empty array stores nothing.
                      if (jsonArray.length()>0){
                          JSONObject object=jsonArray.getJSONObject(0);
                          // Keys donation0 to donation8 are appended in order, so list index 3
                          // holds donation3 and is opened by the fourth button (mIndex 4, position
                          // 3). If a key is missing, getString throws, and the links already
                          // appended stay, leaving a shorter list.
                          Organization.getInstance().addURL(object.getString("donation0"));
                          Organization.getInstance().addURL(object.getString("donation1"));
                          Organization.getInstance().addURL(object.getString("donation2"));
                          Organization.getInstance().addURL(object.getString("donation3"));
                          Organization.getInstance().addURL(object.getString("donation4"));
                          Organization.getInstance().addURL(object.getString("donation5"));
                          Organization.getInstance().addURL(object.getString("donation6"));
                          Organization.getInstance().addURL(object.getString("donation7"));
                          Organization.getInstance().addURL(object.getString("donation8"));

                      }

                } catch (Exception e) {
                    Log.e(TAG, " onParseLogin = " + e.getMessage().toString());
                }
            } else if (status.equalsIgnoreCase("0")) {

            }
        } catch (JSONException e) {
            // Malformed JSON or a missing status key ends up here, and nothing is stored.
            e.printStackTrace();
        }
    }

 public void parseResponse(String response) {

        try {
            JSONObject jsonObject = new JSONObject(response);
            // A missing "status" key throws and skips the alert. Only "1" shows the message under
            // the "Success" title and closes; any other status shows it as a failure and stays.
            String status = jsonObject.getString("status");

            try {
                String msg = jsonObject.getString("message");

                if (status.equals("1"))
                    alert(msg);
                else
                    new AlertDialog.Builder(this).setTitle("Failed").setMessage(msg).setPositiveButton("ok", null).show();

            } catch (Exception e) {
                // A missing message key lands here: the error is logged and no dialog appears.
                Log.e(TAG, " onParseLogin = " + e.getMessage().toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks mSelectedAmount with a green background and white text, and returns oldSelected to the
     * rounded green-text style unless it is null or the same view, so reselecting one button never
     * unstyles it.
     */
    private void focusSelected(TextView oldSelected, TextView mSelectedAmount) {
        mSelectedAmount.setBackgroundColor(getResources().getColor(R.color.colorGreen));
        mSelectedAmount.setTextColor(getResources().getColor(R.color.colorWhite));
        if (oldSelected != null && oldSelected != mSelectedAmount) {
            oldSelected.setTextColor(getResources().getColor(R.color.colorGreen));
            oldSelected.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btnamountround));
        }
    }

    /**
     * Returns the current selection to the rounded style, then clears it so a later donate tap
     * returns early.
     */
    private void unfocusSelected() {
        if (selectedAmount != null) {
            selectedAmount.setTextColor(getResources().getColor(R.color.colorGreen));
            selectedAmount.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btnamountround));
        }
        selectedAmount = null;
    }

    /**
     * The given string is the client token the drop-in needs; its result comes back to
     * onActivityResult under REQUEST_CODE.
     */
    public void onBraintreeSubmit(String s) {
        DropInRequest dropInRequest = new DropInRequest()
                .clientToken(s);
        startActivityForResult(dropInRequest.getIntent(this), REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // On RESULT_OK the intent carries the drop-in result, whose nonce is forwarded
                // together with the clientToken field to the subscription request.
                DropInResult result = data.getParcelableExtra(DropInResult.EXTRA_DROP_IN_RESULT);
                // send the payment method nonce to the server
                String nonce = result.getPaymentMethodNonce().getNonce();
                makeStringReqSubs(clientToken,nonce);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // the user canceled
            } else {
                // the drop-in returned an error, which may come without an intent or a message
                Exception error = data == null ? null : (Exception) data.getSerializableExtra(DropInActivity.EXTRA_ERROR);
                // error may be null here, in which case the log shows the text null.
                Log.e("ERROR", "" + error);
            }
        }
    }

    /**
     * Posts the nonce and plan fields; the reply goes to parseResponse, while a network or HTTP
     * error only cancels the dialog and logs.
     */
    public void makeStringReqSubs(final String clientToken,final String nonce) {
        if (mProgressDialog != null)
            mProgressDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://donations-backend.example/api/usersubscription", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("RESPONSE", "" + response);
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.cancel();

                parseResponse(response);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.cancel();

                VolleyLog.d("Error", "Error: " + error.getMessage());
                Log.e("RESPONSE", "Error: " + error);
            }

        }) {
            @Override
            protected Map<String, String> getParams() {

                // Values are read when Volley builds the body, so whatever amount, planId and
                // paymentType hold at that moment is what gets sent.
                params = new HashMap<String, String>();

                params.put("amount", amount);
                params.put("orgid", Organization.getInstance().getOrgid());
                params.put("planid", planId);
                params.put("token", clientToken);
                params.put("type", paymentType);
                params.put("userid", mUser.getUserID());
                params.put("usernonce", nonce);

                // only the keys are logged; token and nonce stay out of the log
                Log.e("TESST", params.keySet().toString());
                return params;
            }
        };

        // Adding request to the screen's one request queue
        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(this);
        // Same timeout and retry settings as the link request.
        int socketTimeout = 10000;// 10 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        mRequestQueue.add(strReq);
    }
    public void giveDonation() {
    }


    /**
     * Re-highlights the chosen button and opens its link only when one exists at that index.
     */
    private void clickOperation(TextView singleSelected,int mIndex) {
        // nothing selected yet
        if (singleSelected == null)
            return;

           // Buttons are numbered from 1 and links from 0: txtNine gives mIndex 9 and position 8,
           // which reads donation8.
           position = mIndex-1;

            clearBackGrounds();
            singleSelected.setBackgroundResource(R.drawable.btnselected);

        // Guards against links not loaded yet or a short list: with 5 links stored, buttons 6 to 9
        // only highlight and open nothing.
        if (position<Organization.getInstance().getURLSize()){
            Intent intent = new Intent(InAppPurchaseActivity.this, PaypalWebView.class);
            // The link is passed under the extra key orgdonationurl for PaypalWebView to read.
            intent.putExtra("orgdonationurl",Organization.getInstance().getURL(position));
            startActivity(intent);
        }

    }
    /**
     * Returns all nine buttons to the unselected drawable; callers set the selected drawable
     * afterwards, so at most one button is highlighted.
     */
    private void clearBackGrounds(){
        txtOne.setBackgroundResource(R.drawable.btnamount);
        txtTwo.setBackgroundResource(R.drawable.btnamount);
        txtThree.setBackgroundResource(R.drawable.btnamount);
        txtFour.setBackgroundResource(R.drawable.btnamount);
        txtFive.setBackgroundResource(R.drawable.btnamount);
        txtSix.setBackgroundResource(R.drawable.btnamount);
        txtSeven.setBackgroundResource(R.drawable.btnamount);
        txtEight.setBackgroundResource(R.drawable.btnamount);
        txtNine.setBackgroundResource(R.drawable.btnamount);
    }


}
