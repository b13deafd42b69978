package com.bribelor.alsadqaapplication.model;

import java.util.ArrayList;

/**
 * Singleton class to store donation list
 */

public class DonationArray {

    private static final DonationArray INSTANCE = new DonationArray();
    /**
     * A static running total that sits outside the list. clearOrganizationList does not reset it.
     */
    public static double totalDonationAmount;

    private ArrayList<DonationList> mOrganizationLists;

    // Private constructor prevents instantiation from other classes
    private DonationArray() { }

    /**
     * Singleton
     * @return the single instance of DonationArray
     */
    public static DonationArray getInstance() {
        return INSTANCE;
    }


    /**
     * The list is created lazily. getOrganizationLists returns null until the first add or after a
     * clear.
     */
    public void addOrganization(DonationList orgData) {
        if(mOrganizationLists == null)
            mOrganizationLists = new ArrayList<>();

        mOrganizationLists.add(orgData);
    }

    public ArrayList<DonationList> getOrganizationLists() {
        return mOrganizationLists;
    }

    public void clearOrganizationList() {
        mOrganizationLists = null;
    }
}
