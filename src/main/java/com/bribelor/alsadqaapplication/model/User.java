/*
 * Stores the signed-in user's profile in the private SharedPreferences file AlsadqaPrefsFile and
 * reads it back. setUser writes all five keys and mirrors them into fields, and clearUserData
 * removes them. Each getter reopens the preferences and returns the stored value, or a fixed
 * fallback when its key is absent. Login state comes only from the email key, so the getters
 * reflect the preferences rather than the fields.
 */
package com.bribelor.alsadqaapplication.model;

import android.content.Context;
import android.content.SharedPreferences;

public class User {

    String mUserID;
    String mName;
    String mEmail;
    String mMobile;
    String mThumbnail;
    SharedPreferences sp;
    private Context mContext;

    public User(Context mContext) {
        this.mContext = mContext;
    }

    /*
     * check user is loggedIn or not
     * */
    public boolean isUserLoggedIn() {
        // Without a context the user counts as logged out, instead of failing on
        // getSharedPreferences.
        if (mContext == null)
            return false;
        sp = mContext.getSharedPreferences("AlsadqaPrefsFile", Context.MODE_PRIVATE);
        // Logged in means the email key exists and holds a non-empty string, so an email saved as
        // "" still reads as logged out.
        return sp.contains("email") && !sp.getString("email", "").equalsIgnoreCase("");
    }

    /*
     * set user data
     * */
    public void setUser(String userID, String mName, String mEmail, String mMobile, String mThumbnail) {

        SharedPreferences.Editor spe = mContext.getSharedPreferences("AlsadqaPrefsFile", Context.MODE_PRIVATE).edit();
        spe.putString("id", userID);
        spe.putString("name", mName);
        spe.putString("email", mEmail);
        spe.putString("phone", mMobile);
        spe.putString("image", mThumbnail);
        // commit writes synchronously, so a following isUserLoggedIn or getter call already sees
        // the new values.
        spe.commit();

        this.mUserID = userID;
        this.mName = mName;
        this.mEmail = mEmail;
        this.mMobile = mMobile;
        this.mThumbnail = mThumbnail;
    }

    /*
     * clear user data from shared preference
     * */
    public void clearUserData() {

        SharedPreferences.Editor spe = mContext.getSharedPreferences("AlsadqaPrefsFile", Context.MODE_PRIVATE).edit();
        spe.remove("id");
        spe.remove("name");
        spe.remove("email");
        spe.remove("phone");
        spe.remove("image");
        spe.commit();

        // The fields are blanked, but the getters read preferences, so after this they return
        // their fallbacks such as "0" and "N/A".
        this.mUserID = "";
        this.mName = "";
        this.mEmail = "";
        this.mMobile = "";
        this.mThumbnail = "";
    }

    /*
     *get User id
     *  */
    public String getUserID() {
        sp = mContext.getSharedPreferences("AlsadqaPrefsFile", Context.MODE_PRIVATE);
        if (sp.contains("id")) {
            // The field is only the default for getString here; since the key was just found, the
            // stored value is what comes back.
            return sp.getString("id", this.mUserID);
        } else {
            return "0";
        }
    }

    /*
     * get user name
     * */
    public String getName() {
        sp = mContext.getSharedPreferences("AlsadqaPrefsFile", Context.MODE_PRIVATE);
        if (sp.contains("name")) {
            return sp.getString("name", this.mName);
        } else {
            return "N/A";
        }
    }

    /*
     * get user email
     * */
    public String getEmail() {
        sp = mContext.getSharedPreferences("AlsadqaPrefsFile", Context.MODE_PRIVATE);
        if (sp.contains("email")) {
            return sp.getString("email", this.mEmail);
        } else {
            return "abc@gmail.com";
        }
    }

    /*
     * get user mobile
     * */
    public String getMobile() {
        sp = mContext.getSharedPreferences("AlsadqaPrefsFile", Context.MODE_PRIVATE);
        if (sp.contains("phone")) {
            return sp.getString("phone", this.mMobile);
        } else {
            return "N/A";
        }
    }

    /*
     * get user thumbnail
     * */
    public String getThumbnail() {
        sp = mContext.getSharedPreferences("AlsadqaPrefsFile", Context.MODE_PRIVATE);
        if (sp.contains("image")) {
            return sp.getString("image", this.mThumbnail);
        } else {
            return "";
        }
    }
}
