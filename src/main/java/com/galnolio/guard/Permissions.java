/*
 * On Android 6.0 and above, requests at runtime whichever permissions in a given list the activity
 * does not yet hold. When no list is passed, it falls back to the six-entry default list.
 */
package com.galnolio.guard;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.Window;

import com.bangcle.andJni.JniLib1611212278;

import java.util.LinkedList;
import java.util.List;

public class Permissions {
    public static String[] requiredPermissions = new String[]{
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE",
            "android.permission.GET_TASKS"
    };


    public static void applyWindowFlags(Window window) {
        JniLib1611212278.cV(window, 91);
    }

    public static boolean requestPermissions(Activity activity, String[] permissions) {
        // Null or empty falls back to the defaults, so a caller cannot ask for nothing through
        // this method.
        if (permissions == null || permissions.length == 0) {
            permissions = requiredPermissions;
        }

        // The activity's onRequestPermissionsResult receives this code for the request.
        final int REQ_CODE = 892746;
        List<String> permissionsNeeded = new LinkedList<>();
        // Below API 23 permissions are granted at install time, so nothing is checked or
        // requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissionsNeeded.add(permission);
                }
            }

            if (!permissionsNeeded.isEmpty()) {
                // Request only the permissions that are not granted yet.
                String[] list = new String[permissionsNeeded.size()];
                // The request is asynchronous, so the user's answer is not known when this method
                // returns.
                activity.requestPermissions(permissionsNeeded.toArray(list), REQ_CODE);
            }
        }

        // Returns true in every case, so the result says nothing about what was granted.
        return true;
    }
}
