/*
 * Drives the Favourites screen end to end under Robolectric, with seeded user 1 signed in before
 * each test. Each test opens Home first, then taps the drawer entry. Replies arrive off the main
 * thread, so waitForRows idles the main looper until no progress dialog shows and the row titles
 * match. The tests cover ordering and hearts, the live and button filters, removal with its
 * confirmation, a reply that arrives after leaving, the empty reply, and the offline path that
 * reads the local database.
 */
package com.bribelor.alsadqaapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribelor.alsadqaapplication.activities.InAppPurchaseActivity;
import com.bribelor.alsadqaapplication.activities.MainActivity;
import com.bribelor.alsadqaapplication.fragments.FavouriteFragment;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class FavouritesTest extends AppTest {

    /**
     * JUnit runs AppTest's setUpPhone before this method, so the user is stored only after the
     * server is started and the location is set.
     */
    @Before
    public void signInAmina() {
        signIn("1", "Amina Yusuf", "amina@example.com", "5557654321");
    }

    /** Home first, as the app opens it (it fills the local cache), then Favourites from the drawer. */
    private MainActivity openFavourites() {
        MainActivity main = startHome();
        tapDrawer(main, R.id.drawer_favourite);
        return main;
    }

    private static RecyclerView list(MainActivity main) {
        return main.findViewById(R.id.org_list_view);
    }

    /**
     * The titles must equal the whole ordered list, so an extra, missing or reordered row keeps it
     * polling until waitFor gives up after 20 seconds. The progress check stops it from matching a
     * list that is still shown while a reload is running.
     */
    private static void waitForRows(MainActivity main, String... titles) {
        waitFor("the favourites " + Arrays.toString(titles), () -> !progressShowing()
                && column(list(main), R.id.org_title).equals(Arrays.asList(titles)));
    }

    /**
     * Favourites come back nearest first, at distances 0.23 and 61.92. Robolectric's shadow
     * drawable reports the resource an image was created from, which is how the red heart of row 1
     * is identified. The claim view stays hidden on favourite rows.
     */
    @Test
    public void favouritesListNearestFirstWithRedHearts() {
        MainActivity main = openFavourites();
        assertEquals("Favorites", toolbar(main));
        waitForRows(main, "Masjid Al-Noor", "Masjid Al-Iman");
        assertEquals(Arrays.asList("0.23 M.", "61.92 M."), column(list(main), R.id.distance));
        ImageView heart = row(list(main), 1).itemView.findViewById(R.id.heart_icon);
        assertEquals(R.drawable.red_heart, shadowOf(heart.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, row(list(main), 1).itemView.findViewById(R.id.claim).getVisibility());
    }

    @Test
    public void liveFilterAndTheHeartOfAFilteredRowRemovesThatOne() {
        MainActivity main = openFavourites();
        waitForRows(main, "Masjid Al-Noor", "Masjid Al-Iman");
        ((TextView) main.findViewById(R.id.org_txtsearch)).setText("iman");
        assertEquals(Collections.singletonList("Masjid Al-Iman"), column(list(main), R.id.org_title));

        // Once filtered, position 0 holds the second favourite, so this checks that the heart acts
        // on the row the filter shows and not on the first row of the full list.
        row(list(main), 0).itemView.findViewById(R.id.heart).performClick();
        // press clicks the positive button, then idles the looper so the removal request goes out.
        press(waitForDialog("Are you sure you want to Remove from Favorites ?"), DialogInterface.BUTTON_POSITIVE);
        waitForDialog("Removed from your favorites");
        // the list fetched is shown, without the removed row, while the filter text stays
        waitForRows(main, "Masjid Al-Noor");
    }

    @Test
    public void removalReplyAfterLeavingFavouritesIsDropped() {
        MainActivity main = openFavourites();
        waitForRows(main, "Masjid Al-Noor", "Masjid Al-Iman");
        row(list(main), 0).itemView.findViewById(R.id.heart).performClick();
        // confirmAndLeave sends the removal and goes back to Home before the reply is handled.
        // dialogWith only finds showing dialogs, so a null result means the reply was dropped once
        // the fragment was gone.
        confirmAndLeave(main, "Are you sure you want to Remove from Favorites ?");
        assertNull(dialogWith("Removed from your favorites"));
    }

    @Test
    public void nameAndCitySearchFromTheirEnterButtonsAndClearShowsAllAgain() {
        MainActivity main = openFavourites();
        waitForRows(main, "Masjid Al-Noor", "Masjid Al-Iman");
        TextView name = main.findViewById(R.id.org_txtsearch);
        name.setText("noor");
        // The enter button filters at once with no wait, just like the live filter.
        main.findViewById(R.id.org_enterbtn).performClick();
        assertEquals(Collections.singletonList("Masjid Al-Noor"), column(list(main), R.id.org_title));
        // The clear button restores both rows in their original order, not a list that is still
        // filtered.
        main.findViewById(R.id.org_btn_clear).performClick();
        assertEquals(Arrays.asList("Masjid Al-Noor", "Masjid Al-Iman"), column(list(main), R.id.org_title));

        // On Favourites the city row is already visible. On Home, showPeoria first has to tap
        // txtSearchCity to show it.
        assertEquals(View.VISIBLE, main.findViewById(R.id.lnSearchCity).getVisibility());
        ((TextView) main.findViewById(R.id.org_txtsearch_city)).setText("PEORIA");
        main.findViewById(R.id.org_enterbtn_city).performClick();
        assertEquals(Collections.singletonList("Masjid Al-Iman"), column(list(main), R.id.org_title));
        main.findViewById(R.id.org_btn_clear_city).performClick();
        assertEquals(Arrays.asList("Masjid Al-Noor", "Masjid Al-Iman"), column(list(main), R.id.org_title));
    }

    @Test
    public void rowOpensTheOrganizationAndDonateOpensTheDonateScreen() {
        MainActivity main = openFavourites();
        waitForRows(main, "Masjid Al-Noor", "Masjid Al-Iman");
        // Only the class of the recorded intent is checked. No purchase activity is built.
        row(list(main), 0).itemView.findViewById(R.id.org_donate).performClick();
        assertEquals(InAppPurchaseActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // a row shown by the live filter opens its own organization
        ((TextView) main.findViewById(R.id.org_txtsearch)).setText("iman");
        // After the live filter, position 0 is the second favourite. Waiting for its title in the
        // toolbar shows that the tap opened the filtered row.
        row(list(main), 0).itemView.performClick();
        waitFor("the organization screen", () -> toolbar(main).equals("Masjid Al-Iman"));
        // already a favourite: its favourite button starts hidden
        assertEquals(View.GONE, main.findViewById(R.id.org_frag_btn_favorite).getVisibility());
    }

    @Test
    public void noFavouritesSaysNoRecordFound() {
        // This replaces the sign-in from @Before with user 2, whose favourites request ends in the
        // "No record found" dialog.
        signIn("2", "Omar Farouk", "omar@example.com", "5559876543");
        MainActivity main = openFavourites();
        waitForDialog("No record found");
        // a success reply without rows shows the empty layout
        ((FavouriteFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_layout))
                .parseResponse("{\"status\":\"1\",\"data\":[]}");
        assertEquals(View.VISIBLE, main.findViewById(R.id.error_layout).getVisibility());
    }

    @Test
    public void offlineFavouritesComeFromTheLocalDatabase() {
        // Home loads while online so its fetch fills the cache. Going offline only after that
        // makes the drawer tap take the database path.
        MainActivity main = startHome();
        setOnline(false);
        tapDrawer(main, R.id.drawer_favourite);
        // the cached rows carry the organizations' registered names
        waitForRows(main, "Al-Noor Islamic Foundation", "Al-Iman Foundation of Peoria");
    }
}
