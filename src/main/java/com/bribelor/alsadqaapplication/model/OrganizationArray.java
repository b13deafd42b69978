/*
 * Keeps one shared list of all organizations plus a separate favorites list. The favorites list is
 * filled only by addOrganization, using each entry's flag at the time it is added, so toggling a
 * flag later does not change it. loadOrganizationList instead rereads the current flags of the
 * main list. Both lists are created lazily, and clearOrganizationList drops both.
 */
package com.bribelor.alsadqaapplication.model;

import java.util.ArrayList;

/**
 * Singleton class to store organization list
 */

public class OrganizationArray {

    private static final OrganizationArray INSTANCE = new OrganizationArray();

    private ArrayList<OrganizationList> mOrganizationLists;
    private ArrayList<OrganizationList> mFavOrgList;

    // Private constructor prevents instantiation from other classes
    private OrganizationArray() { }

    /**
     * Singleton
     * @return the single instance of OrganizationArray
     */
    public static OrganizationArray getInstance() {
        return INSTANCE;
    }


    public void addOrganization(OrganizationList orgData) {

        if(orgData == null) {
            return;
        }

        if(mOrganizationLists == null)
            mOrganizationLists = new ArrayList<>();

        if(mFavOrgList == null)
            mFavOrgList = new ArrayList<>();

        // An entry whose flag is "1" goes into both lists; any other flag adds it to the main list
        // only.
        if(orgData.getIsFavOrganization())
            mFavOrgList.add(orgData);

        mOrganizationLists.add(orgData);
    }

    public void setList(ArrayList<OrganizationList> orgArrayList){
        // Replaces only the main list; the favorites list keeps its earlier contents.
        mOrganizationLists = orgArrayList;
    }

    public ArrayList<OrganizationList> getOrganizationLists() {
        if(mOrganizationLists == null)
            mOrganizationLists = new ArrayList<>();
        return mOrganizationLists;
    }

    public ArrayList<OrganizationList> getFavOrganizationLists() {
        if(mFavOrgList == null)
            mFavOrgList = new ArrayList<>();
        return mFavOrgList;
    }

    public void clearOrganizationList() {
        mFavOrgList = null;
        mOrganizationLists = null;
    }

    /**
     * The index is one-based: index 1 returns the first element. An index outside 1..size throws
     * IndexOutOfBoundsException.
     */
    public OrganizationList getOrganization(int index) {
        if(mOrganizationLists != null && mOrganizationLists.size() >= 0)
            return mOrganizationLists.get(index - 1);
        return null;
    }

    public OrganizationList getFavOrganization(int index) {
        if(mFavOrgList != null && mFavOrgList.size() >= 0)
            return mFavOrgList.get(index - 1);
        return null;
    }


    /**
     * Copies the stored organizations into the given list.
     * @param organizeArray the list that receives the organizations.
     * @param isFavOrganizationSet True to copy only favorited organizations. False to copy all.
     */
    public void loadOrganizationList(ArrayList<OrganizationList> organizeArray, boolean isFavOrganizationSet) {

        // With no list stored, the target list is left unchanged; otherwise entries are appended
        // after anything it already holds.
        if(mOrganizationLists == null)
            return;

        if(isFavOrganizationSet) {
            for(OrganizationList list: mOrganizationLists) {
                if(list.getIsFavOrganization()) {
                    organizeArray.add(list);
                }
            }
        }
        else {
            for(OrganizationList list: mOrganizationLists) {
                organizeArray.add(list);
            }
        }
    }
}
