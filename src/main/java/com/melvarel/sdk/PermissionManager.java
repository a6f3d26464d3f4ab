package com.melvarel.sdk;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

/**
 * Runtime permissions of the SDK's screens; the answer comes to the activity's onRequestPermissionsResult.
 */
public class PermissionManager {
    private final Activity activity;

    public PermissionManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * True when every permission is granted. Otherwise they are requested, after the explanation is shown on the
     * anchor when the user refused them before, and false is returned.
     */
    public boolean checkAndManagePermissions(View anchor, int explanationStringRes, final String[] permissions, final int requestCode) {
        boolean rationale = false;
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                rationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        if (granted)
            return true;
        if (rationale && anchor != null) {
            Snackbar.make(anchor, explanationStringRes, Snackbar.LENGTH_INDEFINITE)
                    .setAction(android.R.string.ok, v -> ActivityCompat.requestPermissions(activity, permissions, requestCode))
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
        return false;
    }
}
