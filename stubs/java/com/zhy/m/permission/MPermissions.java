// Stand-in for MPermissions (com.zhy.m.permission), which no registry serves: asks Android; the activity's onRequestPermissionsResult gets the answer.
package com.zhy.m.permission;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

public class MPermissions {

    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
