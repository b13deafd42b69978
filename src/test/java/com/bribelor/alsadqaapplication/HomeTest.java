/*
 * Exercises Home, the nearby organizations list in MainActivity, against the server that
 * StandInServer runs and the fixed device position set in AppTest. The tests cover loading and
 * caching, the offline, server-down, location-off and no-permission paths, name and city search,
 * clear and refresh, and hearts or donations from rows, both signed in and signed out. Replies
 * finish on background threads, so each check that depends on a reply goes through waitFor or
 * waitForDialog, which idle the main looper until the view settles. column lays the list out at a
 * fixed size first, so that its rows exist as children.
 */
package com.bribelor.alsadqaapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;

import com.bribelor.alsadqaapplication.activities.LoginActivity;
import com.bribelor.alsadqaapplication.activities.MainActivity;

import org.junit.Test;

import java.util.Arrays;

import standin.StandInServer;

public class HomeTest extends AppTest {

    /**
     * Rows are sorted by distance, ascending: 0.23, 1.27, 1.48, 61.92. Row 1 shows the claim view
     * and hides donate, the reverse of row 0. A second activity is then started offline, and it
     * must show the same titles in the same order, which only the local cache can supply.
     */
    @Test
    public void nearbyListMergesSortsCachesAndShowsTheCacheOffline() {
        MainActivity main = startHome();
        RecyclerView list = main.findViewById(R.id.org_list_view);
        assertEquals("Organizations", toolbar(main));
        // Dar As-Salam is a pending claim, Al-Falah lies past 5 km, the library is no mosque
        assertEquals(Arrays.asList("Masjid Al-Noor", "Masjid Ar-Rahma", "Islamic Center of Springfield", "Masjid Al-Iman"),
                column(list, R.id.org_title));
        assertEquals(Arrays.asList("0.23 M.", "1.27 M.", "1.48 M.", "61.92 M."), column(list, R.id.distance));
        assertEquals("120 Oak Street, Springfield", column(list, R.id.org_location).get(0));
        assertEquals(View.VISIBLE, row(list, 1).itemView.findViewById(R.id.claim).getVisibility());
        assertEquals(View.GONE, row(list, 1).itemView.findViewById(R.id.org_donate).getVisibility());
        assertEquals(View.GONE, row(list, 0).itemView.findViewById(R.id.claim).getVisibility());

        // The first activity stays alive, so its list can be compared with the offline one after
        // column lays out both.
        setOnline(false);
        MainActivity offline = startMain();
        RecyclerView cached = offline.findViewById(R.id.org_list_view);
        assertEquals(column(list, R.id.org_title), column(cached, R.id.org_title));
    }

    /**
     * Each Robolectric test starts with a fresh application, so nothing is cached here. With no
     * network as well, Home has nothing to show and falls back to the error layout.
     */
    @Test
    public void offlineWithAnEmptyCacheShowsTheErrorLayout() {
        setOnline(false);
        MainActivity main = startMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.error_layout).getVisibility());
    }

    /**
     * The server is stopped before the activity starts, so the first request fails. Both the
     * "Unable to process the request" text and the "Network Error!" text must be in the newest
     * dialog. After a restart, retry must load the four nearby rows and hide the error layout. The
     * finally block restarts the server even if an assertion fails partway.
     */
    @Test
    public void backendDownShowsNetworkErrorAndRetryReloads() throws Exception {
        StandInServer.stop();
        try {
            MainActivity main = startMain();
            waitForDialog("Unable to process the request");
            assertTrue(texts(org.robolectric.shadows.ShadowDialog.getLatestDialog()).contains("Network Error!"));
            waitFor("the error layout", () -> main.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE);
            StandInServer.start();
            main.findViewById(R.id.retry_btn).performClick();
            RecyclerView list = main.findViewById(R.id.org_list_view);
            // Four is the number of nearby rows that the first test lists.
            waitFor("the reloaded list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
            assertEquals(View.GONE, main.findViewById(R.id.error_layout).getVisibility());
        } finally {
            StandInServer.start();
        }
    }

    /**
     * The last known location is still set, but the providers are off. progressShowing scans every
     * shown dialog, so a progress dialog left open behind the location alert would fail this.
     */
    @Test
    public void gpsOffShowsTheGpsAlertAndNoStuckProgressDialog() {
        setLocation(false, DEVICE_LAT, DEVICE_LNG);
        startMain();
        waitForDialog("Turn on your location to get nearby orgnizations");
        assertFalse(progressShowing());
    }

    @Test
    public void withoutLocationPermissionHomeAsksForItAndLoadsNothing() {
        // Only fine location is denied. Coarse stays granted from setUpPhone, yet Home still asks
        // for fine location and sets no adapter.
        shadowOf(app).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = startMain();
        assertEquals(android.Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(null, ((RecyclerView) main.findViewById(R.id.org_list_view)).getAdapter());
    }

    @Test
    public void nameSearchKeepsMatchingRowsAndATapOpensThatResult() {
        MainActivity main = startHome();
        RecyclerView list = main.findViewById(R.id.org_list_view);
        EditText search = main.findViewById(R.id.org_txtsearch);
        // Uppercase "AL-" keeps only the two titles that contain "Al-", still in distance order.
        search.setText("AL-");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
        assertEquals(Arrays.asList("Masjid Al-Noor", "Masjid Al-Iman"), column(list, R.id.org_title));

        // Row 1 of the filtered list is the farthest organization. The toolbar and detail text
        // prove the tap used the filtered position, not row 1 of the full list.
        row(list, 1).itemView.performClick();
        idle();
        waitFor("the organization screen", () -> toolbar(main).equals("Masjid Al-Iman"));
        assertEquals("Serving Peoria since 1990.", ((android.widget.TextView) main.findViewById(R.id.txtOrgDetail)).getText().toString());
    }

    @Test
    public void clearAndRefreshReloadTheFullList() {
        MainActivity main = startHome();
        RecyclerView list = main.findViewById(R.id.org_list_view);
        // The same steps run twice, once ending with clear and once with refresh. Both must reload
        // all four rows and empty the search box.
        for (int button : new int[]{R.id.org_btn_clear, R.id.imgRefresh}) {
            ((EditText) main.findViewById(R.id.org_txtsearch)).setText("iman");
            main.findViewById(R.id.org_enterbtn).performClick();
            assertEquals(Arrays.asList("Masjid Al-Iman"), column(list, R.id.org_title));
            main.findViewById(button).performClick();
            // Unlike the filter step, the reload goes back to the server, so it has to be polled.
            waitFor("the full list", () -> column(list, R.id.org_title).size() == 4 && !progressShowing());
            assertEquals("", ((EditText) main.findViewById(R.id.org_txtsearch)).getText().toString());
        }
    }

    /** Picks Peoria in the city box and waits for its list. */
    private static RecyclerView showPeoria(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.org_list_view);
        // The city box starts hidden, and a tap on txtSearchCity reveals it.
        assertEquals(View.GONE, main.findViewById(R.id.lnSearchCity).getVisibility());
        main.findViewById(R.id.txtSearchCity).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.lnSearchCity).getVisibility());
        AutoCompleteTextView city = main.findViewById(R.id.org_txtsearch_city);
        city.setText("peo");
        // The suggestions for "peo" are fetched asynchronously. Exactly two must arrive, with
        // Peoria first.
        waitFor("the suggestions", () -> city.getAdapter().getCount() == 2);
        assertEquals("Peoria", city.getAdapter().getItem(0).toString());

        // The item-click listener is called directly with position 0, the Peoria suggestion.
        // Parent and view are passed as null, so this works only while the listener does not read
        // them.
        city.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // The city list holds these two rows in exactly this order. The next test relies on it:
        // row 0 has no claim view and row 1 offers a claim.
        waitFor("the city's list", () -> column(list, R.id.org_title).equals(Arrays.asList("Masjid Al-Iman", "Peoria Islamic Society")));
        return list;
    }

    @Test
    public void citySearchListsThePlacesAndOrganizationsOfThePickedCity() {
        MainActivity main = startHome();
        RecyclerView list = showPeoria(main);
        assertEquals(View.GONE, row(list, 0).itemView.findViewById(R.id.claim).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).itemView.findViewById(R.id.claim).getVisibility());

        main.findViewById(R.id.org_btn_clear_city).performClick();
        // Clearing the city brings back the four nearby rows, nearest first.
        waitFor("the nearby list", () -> column(list, R.id.org_title).size() == 4 && !progressShowing());
        assertEquals("Masjid Al-Noor", column(list, R.id.org_title).get(0));
    }

    @Test
    public void cityResultsFavourAndOpenTheRowTapped() {
        // Signing in first makes a heart tap ask for confirmation instead of opening login.
        signIn("2", "Omar Farouk", "omar@example.com", "5559876543");
        MainActivity main = startHome();
        RecyclerView list = showPeoria(main);
        row(list, 0).itemView.findViewById(R.id.heart).performClick();
        // dialogWith checks with List.contains, so a single text view in the dialog must read
        // exactly "ADD".
        press(waitForDialog("ADD"), DialogInterface.BUTTON_POSITIVE);
        waitForDialog("Added to your favorites");
        assertEquals(R.drawable.red_heart, heart(list, 0));

        // Row 1 is a place to claim, so a tap opens the Register Organization form instead of a
        // detail screen. The fragment's placeid argument must be that row's place id.
        row(list, 1).itemView.performClick();
        waitFor("the claim form", () -> toolbar(main).equals("Register Organization"));
        // The fragment is looked up by this exact tag string.
        assertEquals("pl-peoria-nur", main.getSupportFragmentManager().findFragmentByTag("OrganziationTAG").getArguments().getString("placeid"));
    }

    /**
     * Row 0's screen is visited first. Donating from row 3 while signed out then opens login.
     * After sign-in, a new MainActivity must open row 3's organization, not the one visited
     * earlier, so the most recent tap is the one remembered.
     */
    @Test
    public void donateSignedOutRemembersTheRowTappedForAfterLogin() {
        MainActivity main = startHome();
        row(main.findViewById(R.id.org_list_view), 0).itemView.performClick();
        waitFor("the organization screen", () -> toolbar(main).equals("Masjid Al-Noor"));
        main.onBackPressed();
        waitFor("Home again", () -> toolbar(main).equals("Organizations") && !progressShowing()
                && column(main.findViewById(R.id.org_list_view), R.id.org_title).size() == 4);

        row(main.findViewById(R.id.org_list_view), 3).itemView.findViewById(R.id.org_donate).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // signIn writes the stored user directly, without going through the login screen. The new
        // activity then picks up the remembered row by itself.
        signIn("2", "Omar Farouk", "omar@example.com", "5559876543");
        MainActivity back = startMain();
        waitFor("the remembered organization", () -> toolbar(back).equals("Masjid Al-Iman"));
    }

    @Test
    public void heartSignedOutOpensLogin() {
        MainActivity main = startHome();
        RecyclerView list = main.findViewById(R.id.org_list_view);
        row(list, 0).itemView.findViewById(R.id.heart).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void heartSignedInAddsThenRemovesAndFlipsTheHeart() {
        signIn("2", "Omar Farouk", "omar@example.com", "5559876543");
        MainActivity main = startHome();
        RecyclerView list = main.findViewById(R.id.org_list_view);
        // Each step's confirmation reads ADD or REMOVE depending on the heart's current state. The
        // heart goes from white to red and back to white.
        assertEquals(R.drawable.white_heart, heart(list, 0));

        row(list, 0).itemView.findViewById(R.id.heart).performClick();
        press(waitForDialog("ADD"), DialogInterface.BUTTON_POSITIVE);
        waitForDialog("Added to your favorites");
        assertEquals(R.drawable.red_heart, heart(list, 0));

        row(list, 0).itemView.findViewById(R.id.heart).performClick();
        press(waitForDialog("REMOVE"), DialogInterface.BUTTON_POSITIVE);
        waitForDialog("Removed from your favorites");
        assertEquals(R.drawable.white_heart, heart(list, 0));
    }

    @Test
    public void heartOfASearchResultFavoursThatOrganization() {
        // The search button is a third way to run the name search.
        signIn("2", "Omar Farouk", "omar@example.com", "5559876543");
        MainActivity main = startHome();
        RecyclerView list = main.findViewById(R.id.org_list_view);
        ((EditText) main.findViewById(R.id.org_txtsearch)).setText("iman");
        main.findViewById(R.id.org_btn_search).performClick();
        // The heart of filtered row 0 favours the farthest organization. After clear refetches the
        // list, that organization, now row 3, is red and row 0 is still white, so the favourite
        // was stored against the filtered row.
        row(list, 0).itemView.findViewById(R.id.heart).performClick();
        press(waitForDialog("ADD"), DialogInterface.BUTTON_POSITIVE);
        waitForDialog("Added to your favorites");
        assertEquals(R.drawable.red_heart, heart(list, 0));
        main.findViewById(R.id.org_btn_clear).performClick();
        waitFor("the full list", () -> column(list, R.id.org_title).size() == 4 && !progressShowing());
        assertEquals(R.drawable.red_heart, heart(list, 3));
        assertEquals(R.drawable.white_heart, heart(list, 0));
    }

    @Test
    public void heartOfflineSaysNoInternet() {
        signIn("2", "Omar Farouk", "omar@example.com", "5559876543");
        MainActivity main = startHome();
        // The list loads while online, so the row exists. Going offline afterwards makes the heart
        // tap show the no-internet dialog.
        setOnline(false);
        row(main.findViewById(R.id.org_list_view), 0).itemView.findViewById(R.id.heart).performClick();
        waitForDialog("No Internet Connection!");
    }

    /**
     * Returns the resource the heart icon's drawable was created from. row() lays the list out
     * first so that the view holder exists.
     */
    private static int heart(RecyclerView list, int position) {
        return shadowOf(((ImageView) row(list, position).itemView.findViewById(R.id.heart_icon)).getDrawable()).getCreatedFromResId();
    }
}
