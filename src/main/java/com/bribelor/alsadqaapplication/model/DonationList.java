/*
 * Holds one donation record, with the organization's id, name and image plus the amount and date,
 * all kept as strings and read through getters.
 */
package com.bribelor.alsadqaapplication.model;

public class DonationList {

    String mOrgID;
    String mOrgImage;
    String mOrgName;
    String mDonationDate;
    String mAmount;

    /**
     * The argument order (id, name, image, amount, date) differs from the order of the fields, so
     * callers must pass the amount before the date.
     */
    public DonationList(String orgID, String orgName, String orgImage, String amount, String date) {
        this.mOrgID = orgID;
        this.mOrgImage = orgImage;
        this.mOrgName = orgName;
        this.mDonationDate = date;
        this.mAmount = amount;
    }

    public String getOrgID() {
        return mOrgID;
    }

    public String getOrgImage() {
        return mOrgImage;
    }

    public String getOrgName() {
        return mOrgName;
    }

    public String getDonationDate() {
        return mDonationDate;
    }

    public String getAmount() {
        return mAmount;
    }
}
