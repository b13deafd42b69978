/*
 * Round-trips data through DatabaseHandler's local tables with no server. Organizations are
 * written, read back whole, filtered to favourites by their flag, looked up by id and deleted.
 * Donation rows are added in two calls and read back in insertion order.
 */
package com.bribelor.alsadqaapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bribelor.alsadqaapplication.model.DonationList;
import com.bribelor.alsadqaapplication.model.OrganizationList;
import com.bribelor.alsadqaapplication.util.DatabaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LocalCacheTest {

    /**
     * Every field is derived from the id or the title, so each read-back value points to one
     * column. For id "2", the place id becomes "pl-2" and the tax id "tax-2", and the name gets "
     * Inc." appended. Distance and kilometres are set after construction, which checks the columns
     * those setters feed.
     */
    private static OrganizationList org(String id, String title, String fav) {
        OrganizationList org = new OrganizationList(id, title + " Inc.", title, fav, "1 Main St", "5551234567", "",
                "39.8", "-89.6", "Springfield", "pay@" + id + ".example", "pl-" + id, "1", "About " + title);
        org.setTaxid("tax-" + id);
        org.setEinid("ein-" + id);
        org.setDistance(250.5f);
        org.setKilometers(0.25);
        return org;
    }

    @Test
    public void organizationsRoundTripAndFavouritesAreTheFlaggedOnes() {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // Only the first organization has the favourite flag "1". The second has "0".
        db.addOrganizations(new ArrayList<>(Arrays.asList(org("1", "Masjid Al-Noor", "1"), org("2", "Masjid Ar-Rahma", "0"))));

        assertEquals(2, db.getAllOrganizations().size());
        assertEquals(1, db.getFavOrganizations().size());
        assertEquals("1", db.getFavOrganizations().get(0).getOrgid());

        OrganizationList back = db.getOrganizations("2");
        assertEquals("Masjid Ar-Rahma Inc.", back.getOrgname());
        assertEquals("Masjid Ar-Rahma", back.getOrgetitle());
        assertEquals("pay@2.example", back.getEmail());
        assertEquals("pl-2", back.getPlaceId());
        assertEquals("tax-2", back.getTaxid());
        assertEquals("ein-2", back.getEinid());
        assertEquals("About Masjid Ar-Rahma", back.getDescription());
        assertEquals(250.5f, back.getDistance(), 0.001);
        assertEquals(0.25, back.getKilometers(), 0.001);
        // The "0" flag reads back as false.
        assertEquals(false, back.getIsFavOrganization());

        // An unknown id returns an object whose orgid is null, not a null object.
        assertNull(db.getOrganizations("9").getOrgid());
        db.deleteOrgList();
        assertEquals(0, db.getAllOrganizations().size());
    }

    @Test
    public void donationHistoryIsAppended() {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        db.addDonationHistory(new ArrayList<>(Arrays.asList(new DonationList("1", "Masjid Al-Noor", "logo.png", "30", "12/12/2026"))));
        // This second separate call must add a row, not replace the first. The rows come back in
        // the order they were inserted.
        db.addDonationHistory(new ArrayList<>(Arrays.asList(new DonationList("4", "Masjid Al-Iman", "", "10", "13/12/2026"))));
        ArrayList<DonationList> history = db.getDonationHistory();
        assertEquals(2, history.size());
        assertEquals("Masjid Al-Noor", history.get(0).getOrgName());
        assertEquals("logo.png", history.get(0).getOrgImage());
        assertEquals("30", history.get(0).getAmount());
        assertEquals("12/12/2026", history.get(0).getDonationDate());
        assertEquals("4", history.get(1).getOrgID());
    }
}
