package com.bribelor.alsadqaapplication.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Singleton class to store only one type of organization
 */

public class Organization implements Serializable{

    /**
     * The one shared instance holds whichever organization was set last. Every screen reading it
     * sees the same values.
     */
    private static final Organization INSTANCE = new Organization();

    private String orgid;
    private String orgname;
    private String orgdes;
    private String orgEmail;
    private String orgaddress;
    private String orgphone;
    private String orgPic;
    private String orgLogo;
    private String taxId;
    private String paypalEmail;
    private String einid;
    private String desc;
    private ArrayList<String> donationURL;

    // Private constructor prevents instantiation from other classes
    private Organization() { donationURL = new ArrayList<>();}

    /**
     * Singleton
     * @return an Instance of the Organization
     */
    public static Organization getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the values of a particular organization in the class and clears the donation URLs.
     * @param organizationid represents the organization id.
     * @param organizationname represents the organization name.
     * @param organizationdes represents the organization description.
     * @param organizationEmail represents the organization email.
     * @param organizationaddress represents the organization address.
     * @param organizationphone represents the organization phone number.
     * @param organizationPic represents the organization picture.
     * @param organizationLogo represents the organization logo.
     * @param taxid represents the organization tax id.
     * @param paypalid represents the organization PayPal email.
     * @param einid represents the organization EIN.
     * @param desc represents the organization description.
     */
    public void setOrganization(String organizationid,
                                     String organizationname,
                                     String organizationdes,
                                     String organizationEmail,
                                     String organizationaddress,
                                     String organizationphone,
                                     String organizationPic,
                                     String organizationLogo,
                                     String taxid,
                                     String paypalid,
                                     String einid,
                                     String desc){
        // Every field is blanked before assignment. After this call, only values passed in here
        // remain, and no earlier organization's data survives.
        orgid = "";
        orgname = "";
        orgdes = "";
        orgEmail = "";
        orgaddress = "";
        orgphone = "";
        orgPic = "";
        orgLogo = "";
        this.taxId = "";
        this.paypalEmail = "";
        this.einid = "";
        this.desc = "";

        // The donation URLs belong to the previous organization and are emptied. They must be
        // re-added with addURL after each set.
        donationURL.clear();

        orgid = organizationid;
        orgname = organizationname;
        orgdes = organizationdes;
        orgEmail = organizationEmail;
        orgaddress = organizationaddress;
        orgphone = organizationphone;
        orgPic = organizationPic;
        orgLogo = organizationLogo;
        this.taxId = taxid;
        this.paypalEmail = paypalid;
        this.einid = einid;
        this.desc = desc;
    }

    /**
     * Null URLs are ignored, so getURL never returns null.
     */
    public void addURL(String url) {
        if(url != null)
            donationURL.add(url);
    }

    /**
     * The index must be between 0 and getURLSize() - 1. Other values make ArrayList throw.
     */
    public String getURL(int index) {
        return donationURL.get(index);
    }
    public int getURLSize() {
        return donationURL.size();
    }

    public String getPaypalEmail(){
        return paypalEmail;
    }

    public void setPaypalEmail(String paypalEmail) {
        this.paypalEmail = paypalEmail;
    }

    public String getTaxId() {
        // Returns an empty string instead of null.
        return taxId == null ? "" : taxId;
    }

    public void setTaxId(String taxId) {
        this.taxId = taxId;
    }

    public String getOrgid() {
        return orgid;
    }

    public String getOrgname() {
        return orgname;
    }

    public String getOrgdes() {
        return orgdes;
    }

    public String getOrgEmail() {
        return orgEmail;
    }

    public String getOrgaddress() {
        return orgaddress;
    }

    public String getOrgphone() {
        return orgphone;
    }

    public String getOrgPic() {
        return orgPic;
    }

    public String getOrgLogo() {
        return orgLogo;
    }

    public String getEinid() {
        // Returns an empty string instead of null.
        return einid == null ? "" : einid;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Null is ignored, so the previous value stays.
     */
    public void setEinid(String einid) {
        if(einid != null)
            this.einid = einid;
    }
}
