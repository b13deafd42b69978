/*
 * Callback that hands a driver ID string to its implementer.
 */
package com.bribelor.alsadqaapplication.Interface;

public interface ResponseCallBack  {
    void getDriverID(String mDriverID);
}
