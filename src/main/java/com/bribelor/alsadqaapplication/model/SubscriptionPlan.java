/*
 * Holds one subscription offer as four mutable strings, a price and three period values (monthly,
 * quaterly, yearly), each stored exactly as passed in with no parsing or validation.
 */
package com.bribelor.alsadqaapplication.model;

public class SubscriptionPlan {
    private String price;
    private String monthly;
    private String quaterly;
    private String yearly;

    /**
     * Any argument may be null or empty; nothing here checks, and the getters hand back whatever
     * was stored.
     */
    public SubscriptionPlan(String price, String monthly, String quaterly, String yearly) {
        this.price = price;
        this.monthly = monthly;
        this.quaterly = quaterly;
        this.yearly = yearly;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMonthly() {
        return monthly;
    }

    public void setMonthly(String monthly) {
        this.monthly = monthly;
    }

    public String getQuaterly() {
        return quaterly;
    }

    public void setQuaterly(String quaterly) {
        this.quaterly = quaterly;
    }

    public String getYearly() {
        return yearly;
    }

    public void setYearly(String yearly) {
        this.yearly = yearly;
    }
}
