/*
 * Shared constants and one helper: six permission-type strings and a check for a current network
 * connection.
 */
package com.dravenia.translatesms.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppUtils {
    // Values of the "permissionType" extra that PermissionHelperActivity reads.
    public static final String TAG_PERMISSION_CAMERA = "camera";
    public static final String TAG_PERMISSION_STORAGE = "storage";
    public static final String TAG_PERMISSION_LOCATION = "location";
    public static final String TAG_PERMISSION_CONTACTS = "contacts";
    public static final String TAG_PERMISSION_CALL = "call";
    public static final String TAG_PERMISSION_SEND_SMS = "send_sms";

    /**
     * Returns true only when the system reports an active network and that network is connected; a
     * null active network gives false. Reachability of any particular host is not checked.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
