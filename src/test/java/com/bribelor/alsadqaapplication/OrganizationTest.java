/*
 * Covers the organization detail screen, the claim form for an unregistered place, and donating
 * through InAppPurchaseActivity and PaypalWebView. Screens are reached from Home's list as a user
 * would reach them: row 0 opens a registered organization and row 1 opens the claim form.
 * Robolectric only records the intents an activity starts, so tests read the next started intent
 * and build its target to go on. parseResponse and onBraintreeSubmit are called directly to drive
 * reply handling.
 */
package com.bribelor.alsadqaapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bribelor.alsadqaapplication.activities.InAppPurchaseActivity;
import com.bribelor.alsadqaapplication.activities.LoginActivity;
import com.bribelor.alsadqaapplication.activities.MainActivity;
import com.bribelor.alsadqaapplication.activities.PaypalWebView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OrganizationTest extends AppTest {

    /**
     * Row 0 is the nearest organization, and it is a registered one, so a tap opens its detail
     * screen.
     */
    private MainActivity openNoor() {
        MainActivity main = startHome();
        row(main.findViewById(R.id.org_list_view), 0).itemView.performClick();
        waitFor("the organization screen", () -> toolbar(main).equals("Masjid Al-Noor"));
        return main;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void organizationScreenShowsDetailsMarksFavouriteAndDonates() {
        signIn("2", "Omar Farouk", "omar@example.com", "5559876543");
        MainActivity main = openNoor();
        assertEquals("120 Oak Street, Springfield", text(main, R.id.org_frag_org_address));
        assertEquals("pay@alnoor.example", text(main, R.id.org_frag_org_email));
        assertEquals("(555) 123-4567", text(main, R.id.org_frag_org_contact));
        assertEquals("Exempt 501(c)(3)", text(main, R.id.txtTaxExemptStatus));
        assertEquals("12-3456789", text(main, R.id.txtEINID));
        assertEquals("Daily prayers, Quran classes and a food pantry.", text(main, R.id.txtOrgDetail));

        main.findViewById(R.id.org_frag_btn_favorite).performClick();
        press(waitForDialog("Are you sure you want to Mark as Favorite?"), DialogInterface.BUTTON_POSITIVE);
        waitForDialog("Added to your favorites");
        // Once the add succeeds, the favourite button is hidden, so it cannot be pressed a second
        // time.
        assertEquals(View.GONE, main.findViewById(R.id.org_frag_btn_favorite).getVisibility());

        main.findViewById(R.id.org_frag_btn_donate).performClick();
        assertEquals(InAppPurchaseActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void favouriteReplyAfterLeavingTheScreenIsDropped() {
        signIn("2", "Omar Farouk", "omar@example.com", "5559876543");
        MainActivity main = openNoor();
        // confirmAndLeave presses confirm and runs one main-looper task so the request is sent,
        // then goes back. Since dialogWith finds nothing, the reply that arrived after leaving was
        // ignored.
        main.findViewById(R.id.org_frag_btn_favorite).performClick();
        confirmAndLeave(main, "Are you sure you want to Mark as Favorite?");
        assertNull(dialogWith("Added to your favorites"));
    }

    @Test
    public void signedOutFavouriteRemembersTheOrganizationAndReturnsToItAfterLogin() {
        MainActivity main = openNoor();
        // Signed out, the favourite button starts LoginActivity and finishes MainActivity.
        main.findViewById(R.id.org_frag_btn_favorite).performClick();
        Intent login = nextStarted(main);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(main.isFinishing());

        // Login is built from the recorded intent, so any extras that intent carries reach it.
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) loginActivity.findViewById(R.id.etEmail)).setText("amina@example.com");
        ((EditText) loginActivity.findViewById(R.id.etPassword)).setText("sabr2024");
        loginActivity.findViewById(R.id.btnLogin).performClick();
        // peekNextStartedActivity does not consume the intent, so nextStarted below still returns
        // it.
        waitFor("the main screen", () -> shadowOf(loginActivity).peekNextStartedActivity() != null);

        // The new MainActivity is built from login's outgoing intent, and it must reopen the
        // organization remembered before login.
        MainActivity back = Robolectric.buildActivity(MainActivity.class, nextStarted(loginActivity)).setup().get();
        waitFor("the remembered organization", () -> toolbar(back).equals("Masjid Al-Noor"));
        assertEquals("(555) 123-4567", text(back, R.id.org_frag_org_contact));
    }

    @Test
    public void claimingAPlaceSendsTheFormAndTheListStopsOfferingIt() {
        MainActivity main = startHome();
        RecyclerView list = main.findViewById(R.id.org_list_view);
        row(list, 1).itemView.performClick();
        waitFor("the claim form", () -> toolbar(main).equals("Register Organization") && !progressShowing());

        // Submitting an empty form gives the fill-all-fields dialog.
        main.findViewById(R.id.submit_btn).performClick();
        waitForDialog("Please fill all fields");

        ((EditText) main.findViewById(R.id.person_name)).setText("Yusuf Ali");
        ((EditText) main.findViewById(R.id.org_phone)).setText("5553334455");
        ((EditText) main.findViewById(R.id.org_email)).setText("info@arrahma.example");
        ((EditText) main.findViewById(R.id.paypal_email)).setText("pay@arrahma.example");
        ((EditText) main.findViewById(R.id.tax_id)).setText("77-1234567");
        main.findViewById(R.id.submit_btn).performClick();
        // With every field filled but terms unchecked, the same message appears, so the checkbox
        // is validated together with the fields.
        waitForDialog("Please fill all fields");

        ((CheckBox) main.findViewById(R.id.terms_check)).setChecked(true);
        main.findViewById(R.id.submit_btn).performClick();
        waitForDialog("Registration Complete");
        // back on Home, whose view is made anew and loads the list again
        waitFor("the list without the claimed place", () -> toolbar(main).equals("Organizations") && !progressShowing()
                && column(main.findViewById(R.id.org_list_view), R.id.org_title).size() == 3);
        // Three rows remain, and the claimed place is not one of them.
        assertFalse(column(main.findViewById(R.id.org_list_view), R.id.org_title).contains("Masjid Ar-Rahma"));
    }

    @Test
    public void termsLinkOpensTermsAndConditions() {
        MainActivity main = startHome();
        row(main.findViewById(R.id.org_list_view), 1).itemView.performClick();
        waitFor("the claim form", () -> toolbar(main).equals("Register Organization") && !progressShowing());
        // Terms opens with an idle only, with no wait for the server.
        main.findViewById(R.id.terms_page).performClick();
        idle();
        assertEquals("Terms & Conditions", toolbar(main));
    }

    @Test
    public void donateFetchesTheLinksAndOpensTheChosenAmount() {
        signIn("2", "Omar Farouk", "omar@example.com", "5559876543");
        MainActivity main = startHome();
        // Signed in, donate starts InAppPurchaseActivity straight away, with no login.
        row(main.findViewById(R.id.org_list_view), 0).itemView.findViewById(R.id.org_donate).performClick();
        Intent donate = nextStarted(main);
        InAppPurchaseActivity purchase = Robolectric.buildActivity(InAppPurchaseActivity.class, donate).setup().get();
        // The purchase screen heads with the organization's registered name, not the list title.
        assertEquals("Give To Al-Noor Islamic Foundation", ((TextView) purchase.findViewById(R.id.txtOrgName)).getText().toString());
        waitFor("the donation links", () -> !progressShowing());

        purchase.findViewById(R.id.btnDonate).performClick();
        // With no amount selected, Donate starts nothing.
        assertNull(nextStarted(purchase));

        purchase.findViewById(R.id.txtThree).performClick();
        // Choosing the third amount gives it the selected background and leaves the first one
        // unselected.
        assertEquals(R.drawable.btnselected, shadowOf(purchase.findViewById(R.id.txtThree).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.btnamount, shadowOf(purchase.findViewById(R.id.txtOne).getBackground()).getCreatedFromResId());
        purchase.findViewById(R.id.btnDonate).performClick();
        Intent paypal = nextStarted(purchase);
        assertEquals(PaypalWebView.class.getName(), paypal.getComponent().getClassName());
        // This is the link fetched for that amount. PaypalWebView loads it unchanged, with
        // JavaScript enabled.
        assertEquals("https://donations-backend.example/donate/1/30", paypal.getStringExtra("orgdonationurl"));

        PaypalWebView page = Robolectric.buildActivity(PaypalWebView.class, paypal).setup().get();
        WebView web = page.findViewById(R.id.paypalwebview);
        assertEquals("https://donations-backend.example/donate/1/30", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        // a refused subscription is no success and keeps the screen; a drop-in error without an
        // intent is only logged
        purchase.parseResponse("{\"status\":\"0\",\"message\":\"Card declined\"}");
        // A status of "0" shows the server's message in a dialog that does not include "Success".
        android.app.AlertDialog refused = (android.app.AlertDialog) waitForDialog("Card declined");
        assertFalse(texts(refused).contains("Success"));
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // onBraintreeSubmit starts an activity for result. Sending back RESULT_FIRST_USER with no
        // data must leave the screen open.
        purchase.onBraintreeSubmit("client-token");
        shadowOf(purchase).receiveResult(shadowOf(purchase).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_FIRST_USER, null);
        assertFalse(purchase.isFinishing());

        // Back closes the purchase screen.
        purchase.findViewById(R.id.txtBack).performClick();
        assertTrue(purchase.isFinishing());
    }
}
