package com.bribelor.alsadqaapplication.model;

/**
 * OrganizationList contains all the details regarding a particular organization.
 */

public class OrganizationList {

    /**
     * One organization as listed in search and favourite views. Which fields are set depends on
     * the constructor used; the rest stay null, except for the three string defaults.
     */
    private String orgid;
    private String orgname;
    private String orgetitle;

    private String orgfav;
    private String orgaddress;
    private String orgphone;
    private String taxid = "";
    private String einid = "";
    private String logo;
    /**
     * Both distance forms are stored as given. The first constructor sets them; the others leave
     * distance null and kilometers 0.
     */
    private Float distance;
    private double kilometers;
    private String city;
    private String paypalEmail;
    private String lat, lng, placeId;
    private String status;
    private String description = "";

    public OrganizationList() {
    }

    /**
     * Initializes the organization with its distance.
     * @param organizationid represents the organization id.
     * @param organizationname represents the organization name.
     * @param organizationetitle represents the organization title.
     * @param organizationfav represents the status of the organization.(if favorited).
     * @param organizationaddress represents the organization address.
     * @param organizationphone represents the organization phone number.
     * @param organizationlogo represents the organization logo.
     * @param distanceInFloat represents the distance in float.
     * @param distanceInDouble represents the distance in double.
     * @param city represents the city in which the organization is in.
     * @param payPalEmail represents the organization email.
     * @param description to describe about the organization
     */
    public OrganizationList(String organizationid, String organizationname,
                            String organizationetitle, String organizationfav,
                            String organizationaddress, String organizationphone,
                            String organizationlogo, Float distanceInFloat,
                            double distanceInDouble, String city,
                            String payPalEmail, String description) {

        orgid = organizationid;
        orgname = organizationname;
        orgetitle = organizationetitle;
        orgfav = organizationfav;
        orgaddress = organizationaddress;
        orgphone = organizationphone;
        logo = organizationlogo;
        distance = distanceInFloat;
        kilometers = distanceInDouble;
        this.city = city;
        this.paypalEmail = payPalEmail;
        this.description = description;
    }

    /**
     * Initializes the organization with its location and place id.
     * @param organizationid represents the organization id.
     * @param organizationname represents the organization name.
     * @param organizationetitle represents the organization title.
     * @param organizationfav represents the status of the organization.(if favorited).
     * @param organizationaddress represents the organization address.
     * @param organizationphone represents the organization phone number.
     * @param organizationlogo represents the organization logo.
     * @param organizeLat represents the latitude of the organization.
     * @param organizeLng represents the longitude of the organization.
     * @param city represents the city in which the organization is in.
     * @param placeId represents the placeID of the organization to fetch its basic details.
     * @param description to describe about the organization
     */

    public OrganizationList(String organizationid, String organizationname,
                            String organizationetitle, String organizationfav,
                            String organizationaddress, String organizationphone,
                            String organizationlogo,
                            String organizeLat, String organizeLng, String city,
                            String placeId, String description) {
        orgid = organizationid;
        orgname = organizationname;
        orgetitle = organizationetitle;
        orgfav = organizationfav;
        orgaddress = organizationaddress;
        orgphone = organizationphone;
        logo = organizationlogo;
        lat = organizeLat;
        lng = organizeLng;
        this.city = city;
        this.placeId = placeId;
        this.description = description;
    }

    /**
     * Initializes the organization with its location, place id and status.
     * @param organizationid represents the organization id.
     * @param organizationname represents the organization name.
     * @param organizationetitle represents the organization title.
     * @param organizationfav represents the status of the organization.(if favorited).
     * @param organizationaddress represents the organization address.
     * @param organizationphone represents the organization phone number.
     * @param organizationlogo represents the organization logo.
     * @param organizeLat represents the latitude of the organization.
     * @param organizeLng represents the longitude of the organization.
     * @param city represents the city in which the organization is in.
     * @param payPalEmail represents the organization email.
     * @param placeId represents the placeID of the organization to fetch its basic details.
     * @param status represents the status of the organization.
     * @param description to describe about the organization
     */
    public OrganizationList(String organizationid, String organizationname,
                            String organizationetitle, String organizationfav,
                            String organizationaddress, String organizationphone,
                            String organizationlogo,
                            String organizeLat, String organizeLng, String city,
                            String payPalEmail, String placeId, String status, String description) {
        orgid = organizationid;
        orgname = organizationname;
        orgetitle = organizationetitle;
        orgfav = organizationfav;
        orgaddress = organizationaddress;
        orgphone = organizationphone;
        logo = organizationlogo;
        lat = organizeLat;
        lng = organizeLng;
        this.city = city;
        this.paypalEmail = payPalEmail;
        this.placeId = placeId;
        this.status = status;
        this.description = description;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    /**
     * The "email" accessors read and write the PayPal email field.
     */
    public String getEmail() {
        return paypalEmail;
    }

    public void setEmail(String email) {
        this.paypalEmail = email;
    }

    public Float getDistance() {
        return distance;
    }

    public void setDistance(Float distance) {
        this.distance = distance;
    }

    public double getKilometers() {
        return kilometers;
    }

    public void setKilometers(double kilometers) {
        this.kilometers = kilometers;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getOrgid() {
        return orgid;
    }

    public String getOrgname() {
        return orgname;
    }

    public String getOrgetitle() {
        return orgetitle;
    }

    /**
     * to get the organization favorite status
     * @return true if favorited ("1") and false otherwise.
     */
    public boolean getIsFavOrganization() {
        // orgfav must be non-null here. Only "1" counts as favourite, and any other text is false.
        return orgfav.equalsIgnoreCase("1");
    }

    public void setIsFavOrganization(String fav) {
        orgfav = fav;
    }

    public void toggleFavOrganization() {
        // Only "1" and "0" are swapped. Any other value is left unchanged.
        if(orgfav.equals("1")) {
            orgfav = "0";
        }
        else if(orgfav.equals("0")) {
            orgfav = "1";
        }
    }

    public String getOrgaddress() {
        return orgaddress;
    }

    public String getOrgphone() {
        return orgphone;
    }

    public String getTaxid() {
        return taxid;
    }

    public void setTaxid(String taxid) {
        this.taxid = taxid;
    }

    public String getEinid() {
        return einid;
    }

    public void setEinid(String einid) {
        this.einid = einid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The copy takes id, name, title, favourite flag, address, phone, logo, distances, city,
     * PayPal email, description and place id. Its lat, lng and status are null, and taxid and
     * einid are empty strings.
     */
    @Override
    public OrganizationList clone() {
        OrganizationList list = new OrganizationList();
        list.orgid = this.orgid;
        list.orgname = this.orgname;
        list.orgetitle = this.orgetitle;
        list.orgfav = this.orgfav;
        list.orgaddress = this.orgaddress;
        list.orgphone = this.orgphone;
        list.logo = this.logo;
        list.distance = this.distance;
        list.kilometers = this.kilometers;
        list.city = this.city;
        list.paypalEmail = this.paypalEmail;
        list.description = this.description;
        list.placeId = this.placeId;
        return list;
    }
}
