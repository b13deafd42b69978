/*
 * Keeps one process-wide list of favorite organizations that is created lazily. The getter never
 * returns null, and clearOrganizationList resets the list to null so the next add or get starts a
 * new empty list.
 */
package com.bribelor.alsadqaapplication.model;

import java.util.ArrayList;

public class FavOrgArray {
    private static final FavOrgArray INSTANCE = new FavOrgArray();

    private ArrayList<OrganizationList> mFavOrgList;

    // Private constructor prevents instantiation from other classes
    private FavOrgArray() { }

    /**
     * Singleton
     * @return the single instance of FavOrgArray
     */
    public static FavOrgArray getInstance() {
        return INSTANCE;
    }


    public void addOrganization(OrganizationList orgData) {

        // Null entries are skipped, so the list never holds null items added through this method.
        if(orgData == null) {
            return;
        }

        if(mFavOrgList == null)
            mFavOrgList = new ArrayList<>();

        mFavOrgList.add(orgData);
    }

    public void setList(ArrayList<OrganizationList> orgArrayList){
        // Stores the caller's list object itself, so later changes to either reference are seen
        // through both; a null argument is replaced by a new list on the next get.
        mFavOrgList = orgArrayList;
    }

    public ArrayList<OrganizationList> getOrganizationLists() {
        if(mFavOrgList == null)
            mFavOrgList = new ArrayList<>();
        return mFavOrgList;
    }

    public void clearOrganizationList() {
        mFavOrgList = null;
    }
}
