package com.tuya.smart.camera.utils.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tuya.smart.api.MicroContext;

/** The camera panels' permissions: whether one is held, and asking for it with the reason shown. */
public class PermissionChecker {
    /** Whether the app may write the shared storage (where recordings and snapshots are saved). */
    public static boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(MicroContext.getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when the permission is held; else shows why it is needed (the tip's string resource) and asks for
     * it, the answer coming to the activity's onRequestPermissionsResult with the request code.
     */
    public static boolean requestPermission(Activity activity, String permission, int requestCode, int tipResId) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        Toast.makeText(activity, tipResId, Toast.LENGTH_SHORT).show();
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }
}
