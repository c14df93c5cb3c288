/*
 * Holds the single camera permission in an array for permission checks.
 */
package app.listener;

import android.Manifest;

public final class CameraPermissionList {
    public static final String[] permissions = new String[]{Manifest.permission.CAMERA};

}
