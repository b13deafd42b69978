package com.bribelor.alsadqaapplication.app;

/**
 * Flags passed between screens: HomeFragment asks for the full listing with YES, and
 * OrganizationFragment gets YES for an organization that is already a favourite.
 */
public class Constants {
    /**
     * Plain strings, so receivers compare them with equals, not ==.
     */
    public static final String YES = "yes";
    public static final String NO = "no";
}
