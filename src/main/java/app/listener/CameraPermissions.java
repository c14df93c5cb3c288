/*
 * Lists the one runtime permission, camera, that the camera action checks and requests.
 */
package app.listener;

import android.Manifest;

public final class CameraPermissions {
    public static final String[] permissions = new String[]{Manifest.permission.CAMERA};

}
