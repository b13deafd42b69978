/*
 * Declares a class whose only member is a private Context field.
 */
package com.bribelor.alsadqaapplication.util;

import android.content.Context;

public class MyPermissionsUtils {

    private Context context;
}
