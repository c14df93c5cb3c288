/*
 * Runs a camera screen that takes screen photos for a project, keeps the saved files as a row of
 * thumbnails, and on "done" hands the file paths to ScreenUploadService. onCreate works out the
 * real screen size and the usable view size, and the on-screen crop rectangle, before the views
 * and OverlayView are created. surfaceCallback opens the camera when the preview surface exists,
 * picks a preview size and rotation, and releases the camera when the surface goes away.
 * captureClickListener, pictureCallback and addThumbnail share the capturing flag, the camera and
 * screenFilePaths: a picture is rotated by the static jpegRotation and cut to a centred region.
 * The file is then either added as a thumbnail (DEFAULT) or passed to CropActivity, whose result
 * returns the cropped path to the caller (REPLACE_SCREEN).
 */
package com.zalrora.android.presentation;

import app.logging.AppLogger;
import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.listener.BaseLogoutActivity;
import app.listener.OrientationListener;
import app.support.AppHelper;
import app.support.DialogUtils;

import com.zalrora.android.ProttRuntimeException;
import com.zalrora.android.R;
import com.zalrora.android.services.ScreenUploadService;

import permissions.dispatcher.PermissionUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CameraActivity extends BaseLogoutActivity {
    /**
     * The same format, at quality 100, is used both for the in-memory rotated copy and for the
     * file finally written in pictureCallback.
     */
    public static final Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

    /**
     * Compared by exact string against Build.MODEL in surfaceChanged; a match adds 180 degrees to
     * both the preview rotation and jpegRotation.
     */
    public static final String[] flippedModels = {"Nexus 5X"};

    /**
     * Usable display size from AppHelper, which centres cropRect, sizes the overlay's dim fill,
     * and is compared with screenHeight when a picture is cropped.
     */
    public int viewWidth;

    public int viewHeight;

    /**
     * Real full display size from getRealSize; the on-screen crop width is 65% of screenWidth.
     */
    public int screenWidth;

    public int screenHeight;

    /**
     * Computed once in onCreate and only drawn by OverlayView; pictureCallback recomputes its own
     * crop from the picture's pixel size instead of scaling this rectangle.
     */
    public Rect cropRect;

    public String projectId;

    /**
     * Set when takePicture is called; cleared after a DEFAULT capture is stored and in onResume,
     * so shutter taps and tap-to-focus are ignored while a picture is being processed.
     */
    public boolean capturing = false;

    /**
     * Replaced in onCreate by the caller's INTENT_KEY_CAMERA_ACTIVITY_MODE extra; pictureCallback
     * switches on it to decide where a picture goes.
     */
    public CaptureMode mode = CaptureMode.DEFAULT;

    /**
     * Static, so it carries the value of the last surfaceChanged call; pictureCallback rotates
     * every decoded picture by it so the saved image matches the preview's rotation.
     */
    public static int jpegRotation = 90;

    /**
     * Stays null if onCreate returned early, which is why onDestroy checks it before
     * unregistering.
     */
    public BroadcastReceiver editFinishedReceiver;

    public Context appContext;

    public SensorManager sensorManager;

    /**
     * Registered with both accelerometer and magnetic sensors in onResume and removed in onPause
     * and onDestroy; its listener field is set to orientationCallback in onCreate.
     */
    public OrientationListener orientationListener;

    /**
     * Maps each reported orientation to an absolute angle for the three on-screen controls; any
     * other value leaves them where they are.
     */
    public OrientationListener.OrientationCallback orientationCallback =
            new OrientationListener.OrientationCallback() {
                @Override
                public void onOrientationChanged(final OrientationListener.Orientation orientation) {
                    switch (orientation) {
                        case PORTRAIT:
                            rotateViews(CameraActivity.this, 0.0F);
                            break;
                        case PORTRAIT_REVERSE:
                            rotateViews(CameraActivity.this, 180.0F);
                            break;
                        case LANDSCAPE:
                            rotateViews(CameraActivity.this, -90.0F);
                            break;
                        case LANDSCAPE_REVERSE:
                            rotateViews(CameraActivity.this, 90.0F);
                            break;
                        default:
                            // Do nothing.
                    }
                }
            };

    /**
     * Each captured or passed-in file adds one child here, and captureClickListener reads the
     * child count to stop at 10.
     */
    public LinearLayout thumbnailLayout;

    public LinearLayout thumbnailBaseLayout;

    public HorizontalScrollView thumbnailScrollView;

    public SurfaceView surfaceView;

    public Camera camera;

    public ImageView shutterButton;

    public TextView doneText;

    public ImageView editButton;

    public String croppedFilePath;

    // Paths of the captured screen files.
    public ArrayList<String> screenFilePaths;

    public ImageView tutorialImage;

    /**
     * Animates to an absolute rotation, so repeated callbacks with the same orientation don't add
     * up.
     */
    public static void rotateViews(CameraActivity activity, float angle) {
        activity.shutterButton.animate().rotation(angle);
        activity.doneText.animate().rotation(angle);
        activity.editButton.animate().rotation(angle);
    }

    /**
     * Sends the whole path list plus the index of the chosen thumbnail, so the editor can page
     * through every capture; the edit button passes 0.
     */
    public static void openPhotoEditor(CameraActivity activity, int thumbnailIndex) {
        final Intent intent = new Intent(activity, PhotoEditorActivity.class);
        intent.putExtra("INTENT_KEY_PROJECT_ID", activity.projectId);
        intent.putStringArrayListExtra("INTENT_KEY_SCREEN_FILE_PATH_LIST", activity.screenFilePaths);
        intent.putExtra("INTENT_KEY_PHOTO_THUMBNAIL_POSITION", thumbnailIndex);
        activity.startActivity(intent);
    }

    /**
     * Camera permission and a non-empty project ID are checked first; on failure the activity
     * finishes before sensors, the receiver or views are set up, so later lifecycle methods see
     * those fields as null.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        final boolean granted =
                PermissionUtils.hasSelfPermissions(this, Manifest.permission.CAMERA);
        if (!granted) {
            Toast.makeText(this, R.string.message_permission_denied, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Get and validate project ID.
        final Intent intent = getIntent();
        projectId = intent.getStringExtra("INTENT_KEY_PROJECT_ID");
        if (TextUtils.isEmpty(projectId)) {
            Toast.makeText(this, "No project ID found.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        appContext = getApplicationContext();

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        orientationListener = new OrientationListener();
        orientationListener.listener = orientationCallback;

        ContextCompat.getColor(
                appContext,
                R.color.fallback_accent);

        // Full screen makes the real display size and the usable view size line up more closely,
        // and the crop math depends on both.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        editFinishedReceiver =
                AppHelper.registerFinishReceiver("com.zalrora.android.EDIT_SCREEN_FINISHED", this);

        // Get desired screen/view sizes.
        final Display defaultDisplay = ((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Real size includes system decorations; viewWidth and viewHeight below are the usable
        // area, and the two heights are compared again when a picture is cropped.
        final Point point = new Point();
        defaultDisplay.getRealSize(point);
        screenWidth = point.x;
        final Display heightDisplay = ((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        final Point heightSize = new Point();
        heightDisplay.getRealSize(heightSize);
        screenHeight = heightSize.y;
        viewWidth = AppHelper.getDisplayWidth(appContext);
        viewHeight = AppHelper.getDisplayHeight(appContext);
        // Example on a phone with 1080 real width and 2214 usable height: width 702, height 702 /
        // 9 * 16 = 1248, left 540 - 351 = 189, top 1107 - 624 = 483, giving the rectangle (189,
        // 483, 891, 1731).
        final double width = (double) screenWidth * 0.65;
        final double height;
        // Tablets take 65% of the real height instead of a fixed aspect ratio.
        if (DialogUtils.isTablet(appContext)) {
            height = screenHeight * 0.65;
        } else {
            // Keep a 9:16 ratio on phones.
            height = width / 9 * 16;
        }
        // Centred on the usable view area rather than the real screen, because the overlay is
        // drawn inside the view.
        final double left = (viewWidth / 2.0) - (width / 2.0);
        final double top = (viewHeight / 2.0) - (height / 2.0);
        cropRect = new Rect((int) Math.ceil(left), (int) Math.ceil(top), (int) Math.ceil(width + left), (int) Math.ceil(height + top));

        // Get Intent values.
        mode = (CaptureMode) intent.getSerializableExtra("INTENT_KEY_CAMERA_ACTIVITY_MODE");

        // Hidden until the first thumbnail is added, at which point addThumbnail shows it.
        editButton = findViewById(R.id.edit_screen_button);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards against opening the editor with an empty list.
                if (screenFilePaths.size() == 0) {
                    return;
                }

                openPhotoEditor(CameraActivity.this, 0);
            }
        });
        editButton.setVisibility(View.GONE);

        thumbnailScrollView = findViewById(R.id.thumbnail_scroll_view);
        thumbnailBaseLayout = findViewById(R.id.thumbnail_base_layout);
        thumbnailBaseLayout.setVisibility(View.GONE);
        thumbnailLayout = findViewById(R.id.thumbnail_layout);

        surfaceView = findViewById(R.id.surface_view);
        // Tapping the preview starts autofocus unless a capture is running; the shutter stays
        // disabled until focusing ends, whether or not it succeeded.
        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (camera == null) {
                    return;
                }

                if (!capturing) {
                    shutterButton.setEnabled(false);
                    camera.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(final boolean success, final Camera camera) {
                            shutterButton.setEnabled(true);
                        }
                    });
                }
            }
        });
        final SurfaceHolder surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(surfaceCallback);

        // Taking a picture is handled by captureClickListener, declared further down.
        shutterButton = findViewById(R.id.camera_button);
        shutterButton.setOnClickListener(captureClickListener);
        doneText = findViewById(R.id.done_text);
        doneText.setVisibility(View.INVISIBLE);
        doneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing captured the caller gets RESULT_CANCELED; otherwise the upload is
                // started and the activity finishes without setting a result.
                if (screenFilePaths.size() == 0) {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                    return;
                }

                // Upload the captured files.
                try {
                    // If the service rejects its arguments, the error is only logged and the
                    // activity still finishes.
                    ScreenUploadService.startUploadFiles(
                            projectId, screenFilePaths, appContext);
                } catch (IllegalArgumentException e) {
                    AppLogger.DEFAULT.logThrowable(e);
                }

                finish();
            }
        });

        // Add camera overlay view.
        final RelativeLayout baseLayout = findViewById(R.id.base_surface_layout);
        // Added after the SurfaceView in the same layout, so it is drawn above the camera preview.
        baseLayout.addView(new OverlayView(this));

        // Initialize screen files.
        screenFilePaths = intent.getStringArrayListExtra("INTENT_KEY_SCREEN_FILE_PATH_LIST");
        // Paths passed in by the caller are shown again as thumbnails with their list indices;
        // when there are none, an empty list is created, so screenFilePaths is set whenever
        // onCreate runs to the end.
        if (screenFilePaths != null && screenFilePaths.size() > 0) {
            AppLogger.DEFAULT.log(screenFilePaths.toString());
            for (int i = 0; i < screenFilePaths.size(); i++) {
                addThumbnail(screenFilePaths.get(i), i);
            }
        } else {
            screenFilePaths = new ArrayList<>();
        }

        tutorialImage = findViewById(R.id.tutorial_camera);
        tutorialImage.setVisibility(View.GONE);
        // The tutorial picture is chosen by locale, and tapping it hides it.
        tutorialImage.setBackgroundResource(AppHelper.isJapaneseLocale() ?
                R.drawable.screen_info_edit_ja :
                R.drawable.screen_info_edit_en);
        tutorialImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                tutorialImage.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Decodes the file, inflates one thumbnail and appends it; position must equal the path's
     * index in screenFilePaths, because the editor receives the whole list and opens that index.
     */
    public final void addThumbnail(final String filePath, final int position) {
        if (doneText.getVisibility() != View.VISIBLE) {
            doneText.setVisibility(View.VISIBLE);
        }

        // The whole file is decoded for the thumbnail, so its memory cost grows with the picture
        // size.
        final Bitmap bitmap = AppHelper.decodeBitmap(filePath);
        final RelativeLayout thumbScreen =
                (RelativeLayout) LayoutInflater.from(appContext)
                        .inflate(R.layout.view_thumbnail_camera, thumbnailLayout, false);
        final ImageView thumbImage = thumbScreen.findViewById(R.id.thumbnail_image_view);
        thumbImage.setImageBitmap(bitmap);
        thumbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPhotoEditor(CameraActivity.this, position);
            }
        });
        // Appended at the end, so thumbnails keep capture order.
        thumbnailLayout.addView(thumbScreen);

        // Force to scroll to the left side of the newly captured thumbnail.
        thumbScreen.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed at once so the scroll runs only on the first layout; getX is
                        // only meaningful after layout, which is why the scroll waits for this
                        // callback.
                        thumbScreen.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        final int scrollX = (int) thumbScreen.getX();
                        thumbnailScrollView.smoothScrollTo(scrollX, 0);
                    }
                });

        // Show view group if necessary.
        if (thumbnailBaseLayout.getVisibility() != View.VISIBLE) {
            // Only the first thumbnail reaches this block, because the strip stays visible
            // afterwards.
            editButton.setVisibility(View.VISIBLE);

            thumbnailBaseLayout.setVisibility(View.VISIBLE);

            // Show the tutorial image only once.
            final SharedPreferences sharedPreferences =
                    PreferenceManager.getDefaultSharedPreferences(appContext);
            // The preference defaults to true, and the flag is written as false before the image
            // is shown, so the tutorial appears on the first thumbnail only.
            final boolean flg = sharedPreferences.getBoolean(
                    "PROTT_CAMERA_TUTORIAL", true);
            if (flg) {
                AppHelper.putBoolean("PROTT_CAMERA_TUTORIAL", false, appContext);
                tutorialImage.setVisibility(View.VISIBLE);
            }
        }

        // Clears the stored path because the last picture went to the thumbnail list, not to a
        // replacement.
        croppedFilePath = null;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 17 is the CropActivity started in REPLACE_SCREEN mode; on success the path
        // stored before the launch is returned under BUNDLE_KEY_CROPPED_SCREEN_IMAGE_FILE_PATH and
        // the camera closes.
        if (requestCode == 17 &&
                resultCode == Activity.RESULT_OK) {
            // Return cropped file path to the caller.
            final Intent resultIntent = new Intent();
            final Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_KEY_CROPPED_SCREEN_IMAGE_FILE_PATH", croppedFilePath);
            resultIntent.putExtras(bundle);
            setResult(Activity.RESULT_OK, resultIntent);

            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both checks cover an onCreate that finished early.
        if (editFinishedReceiver != null) {
            unregisterReceiver(editFinishedReceiver);
        }

        // Clean up the camera sensor.
        if (orientationListener != null) {
            sensorManager.unregisterListener(orientationListener);
        }
    }

    @Override
    public void onBackPressed() {
        // Discard captured images, if any.
        if (screenFilePaths.size() == 0) {
            // Finish immediately when no image is attached.
            getOnBackPressedDispatcher().onBackPressed();
        } else {
            // Confirm if discard attached images or not.
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Not cancelable, so only OK, which finishes without uploading or setting a result, or
            // Cancel, which keeps the captures, closes it.
            builder.setCancelable(false);
            builder.setMessage(R.string.message_unuploaded_screens);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    finish();
                }
            });
            builder.setNegativeButton(android.R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            dialog.dismiss();
                        }
                    });
            builder.show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (orientationListener != null) {
            sensorManager.unregisterListener(orientationListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting here lets the shutter work again after returning from CropActivity or the
        // editor, since REPLACE_SCREEN captures don't clear the flag themselves.
        capturing = false;

        // Both sensors feed the orientation listener. They are unregistered in onPause.
        sensorManager.registerListener(orientationListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(orientationListener, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
    }

    public enum CaptureMode {
        // Default capture mode. Keep capturing and add thumbnails.
        DEFAULT,
        // Replace a screen. Show cropping view before return.
        REPLACE_SCREEN
    }

    public SurfaceHolder.Callback surfaceCallback
            = new SurfaceHolder.Callback() {

        // Safe to call repeatedly: nulling the field after release makes later calls skip the
        // camera.
        private void releaseCamera() {
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }

        @Override
        public void surfaceChanged(final SurfaceHolder holder,
                                   final int format,
                                   final int width,
                                   final int height) {
            // There is nothing to configure when surfaceCreated failed to open a camera.
            if (camera == null) {
                return;
            }

            // Preview is stopped before parameters change and restarted at the end.
            camera.stopPreview();

            // Available sizes doesn't change according to device orientation.
            final Camera.Parameters parameters = camera.getParameters();

            // Find the largest preview size.
            final List<Camera.Size> sizes = new ArrayList<>(parameters.getSupportedPreviewSizes());
            // Largest sizes come first, so the loop settles on the biggest size the camera
            // accepts.
            Collections.sort(sizes, new PreviewSizeComparator());
            Camera.Size previewSize = null;
            // Each size is tried as both preview and picture size; the first one that
            // setParameters accepts ends the loop, and a rejected size is logged before the next
            // one is tried.
            for (final Camera.Size size : sizes) {
                previewSize = size;
                final int w = size.width;
                final int h = size.height;

                try {
                    parameters.setPreviewSize(w, h);
                    parameters.setPictureSize(w, h);
                    camera.setParameters(parameters);

                    AppLogger.DEFAULT.log("### [ Chosen Preview Size ] W: "
                            + size.width
                            + " H: "
                            + size.height + " com.zalrora");

                    break;
                } catch (final Exception e) {
                    AppLogger.DEFAULT.log("### [ Failed Preview Size ] W: "
                            + size.width
                            + " H: "
                            + size.height + " com.zalrora");
                }
            }

            // previewSize is assigned before each attempt, so it stays null only when the
            // supported list is empty.
            if (previewSize == null) {
                throw new ProttRuntimeException("No supported preview size found.");
            }

            // Rotate camera orientation.
            int degrees;
            // Natural rotation (ROTATION_0) turns the preview by 90 degrees, and every other
            // rotation uses 0.
            final int rotation =
                    ((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE))
                            .getDefaultDisplay()
                            .getRotation();
            switch (rotation) {
                case Surface.ROTATION_0:
                    degrees = 90;
                    AppLogger.DEFAULT.log("ROTATION 0");
                    break;
                case Surface.ROTATION_90:
                    degrees = 0;
                    AppLogger.DEFAULT.log("ROTATION 90");
                    break;
                case Surface.ROTATION_180:
                    degrees = 0;
                    AppLogger.DEFAULT.log("ROTATION 180");
                    break;
                case Surface.ROTATION_270:
                    degrees = 0;
                    AppLogger.DEFAULT.log("ROTATION 270");
                    break;
                default:
                    degrees = 0;
            }

            // Example: a portrait Nexus 5X gets 90 + 180 = 270 degrees.
            for (final String model : flippedModels) {
                if (Build.MODEL.equals(model)) {
                    degrees += 180;
                }
            }
            // Stored before startPreview so pictureCallback rotates pictures the same way as the
            // preview.
            jpegRotation = degrees;
            camera.setDisplayOrientation(degrees);

            camera.startPreview();
        }

        @Override
        public void surfaceCreated(final SurfaceHolder holder) {
            // The Surface has been created, acquire the camera and tell it where
            // to draw.
            // Stop previous camera application.
            releaseCamera();

            try {
                // Camera.open() with no argument opens the first back-facing camera; after a
                // RuntimeException any held camera is released and opening is tried once more, and
                // a second failure is not caught.
                camera = Camera.open();
            } catch (final RuntimeException e) {
                // Release camera instance one more time and retry.
                releaseCamera();
                camera = Camera.open();
            }

            // If the preview can't be attached, the activity finishes.
            if (camera != null) {
                try {
                    camera.setPreviewDisplay(holder);
                } catch (final IOException e) {
                    AppLogger.DEFAULT.logThrowable(e);
                    finish();
                }
            }
        }

        @Override
        public void surfaceDestroyed(final SurfaceHolder holder) {
            // Surface will be destroyed when we return, so stop the preview and
            // release the camera object and null the object.
            releaseCamera();
        }
    };

    public Camera.ShutterCallback shutterCallback
            = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
            // Only the button is re-enabled here; capturing still blocks new shots until the
            // picture has been handled.
            shutterButton.setEnabled(true);
        }
    };

    public Camera.PictureCallback pictureCallback
            = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(final byte[] data, final Camera camera) {
            if (data == null) {
                return;
            }

            // Pictures go to a "camera" folder in app-specific external storage, or in the cache
            // folder when external storage isn't available.
            final File baseDirectory = getExternalFilesDir(null);
            File cameraDir = null;
            if (baseDirectory != null) {
                cameraDir = new File(baseDirectory, "camera");
            }
            if (cameraDir == null) {
                cameraDir = new File(getCacheDir(), "camera");
            }
            if (!cameraDir.exists()) {
                cameraDir.mkdirs();
            }
            final String basePathName = cameraDir.getAbsolutePath() + "/";

            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            // Both names share one timestamp to the millisecond, so the full and the cropped file
            // form a pair with the same stem.
            final Date date = new Date();
            final String imageFileName =
                    new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US)
                            .format(date) + ".jpeg";
            final String croppedImageFileName =
                    new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US)
                            .format(date) + "_cropped"
                            + "."
                            + "jpeg";
            final String imageFilePath = basePathName + imageFileName;
            final String croppedImageFilePath = basePathName + croppedImageFileName;
            try {
                // Write captured image.
                inputStream = new ByteArrayInputStream(data);
                // The JPEG is decoded, rotated by jpegRotation with filtering, and encoded again,
                // because BitmapRegionDecoder needs an encoded stream of the already rotated
                // image; the sensor orientation is only logged.
                Bitmap bitmap =
                        BitmapFactory.decodeStream(inputStream);
                final Matrix matrix = new Matrix();
                matrix.setRotate(jpegRotation);
                final OrientationListener.Orientation orientation = orientationListener.orientation;
                if (orientation != null) {
                    AppLogger.DEFAULT.log("##### set rotate. %s",
                            orientation.label);
                }
                bitmap = Bitmap.createBitmap(
                        bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                final ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bitmap.compress(compressFormat, 100, bos);
                final byte[] rotatedData = bos.toByteArray();

                inputStream = new ByteArrayInputStream(rotatedData);

                // Crop image of safe area only.
                final BitmapRegionDecoder bitmapRegionDecoder = BitmapRegionDecoder.newInstance(
                        inputStream, true);
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                // When the real screen is taller than the view area, 20 dp in pixels is added
                // before the 65% width is taken.
                double addedHeight = 0;
                if (screenHeight - viewHeight > 0) {
                    addedHeight = DialogUtils.dpToPx(
                            20.0F,
                            appContext);
                }
                // Example for a rotated 1080x1920 picture with nothing added: width ceil(702) =
                // 702, height ceil(702 / 9 * 16) = 1248.
                double width = Math.ceil((bitmap.getWidth() + addedHeight) *
                        0.65);
                double height;
                if (DialogUtils.isTablet(appContext)) {
                    height = Math.ceil(bitmap.getHeight() * 0.65);
                } else {
                    // Keep a 9:16 ratio on phones.
                    height = Math.ceil(width / 9 * 16);
                }
                // Continuing that example: left 540 - 351 = 189, top ceil(960 - 624) = 336, right
                // 891 and bottom 1584.
                final Rect rect = new Rect();
                rect.left = (int) (Math.ceil(bitmap.getWidth() / 2d) - (width / 2d));
                rect.top = (int) Math.ceil(bitmap.getHeight() / 2d - (height / 2d));
                rect.right = (int) Math.ceil(rect.left + width);
                rect.bottom = (int) Math.ceil(rect.top + height);
                final Bitmap croppedBitmap =
                        bitmapRegionDecoder.decodeRegion(rect, options);

                // The cropped region is written to imageFilePath; nothing is written to
                // croppedImageFilePath here, it is only handed to CropActivity.
                outputStream = new FileOutputStream(imageFilePath);
                // compress reports a failed write by returning false, not by throwing.
                if (!croppedBitmap.compress(compressFormat, 100, outputStream)) {
                    throw new IOException("Failed to write " + imageFilePath);
                }
                AppLogger.DEFAULT.log(imageFilePath);
            } catch (final FileNotFoundException e) {
                AppLogger.DEFAULT.logThrowable(e);
                finish();
                return;
            } catch (final IOException e) {
                AppLogger.DEFAULT.logThrowable(e);
                finish();
                return;
            } finally {
                // Both streams are closed on every path, and close errors are only logged.
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (final IOException e) {
                        AppLogger.DEFAULT.logThrowable(e);
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (final IOException e) {
                        AppLogger.DEFAULT.logThrowable(e);
                    }
                }
            }

            // Show cropping view if necessary.
            switch (mode) {
                // The cropped path is kept for onActivityResult; the preview isn't restarted and
                // capturing stays true until onResume.
                case REPLACE_SCREEN:
                    // Show crop activity.
                    croppedFilePath = croppedImageFilePath;

                    final Intent intent = new Intent(CameraActivity.this,
                            CropActivity.class);
                    intent.putExtra("INTENT_KEY_SCREEN_FILE_PATH",
                            imageFilePath);
                    intent.putExtra("INTENT_KEY_CROPPED_SCREEN_FILE_PATH", croppedImageFilePath);
                    startActivityForResult(intent, 17);
                    break;
                // takePicture stops the preview, so it is restarted here before capturing is
                // cleared, letting the next shot begin.
                default:
                    screenFilePaths.add(imageFilePath);
                    addThumbnail(imageFilePath, screenFilePaths.size() - 1);
                    CameraActivity.this.camera.startPreview();
                    capturing = false;
            }
        }
    };

    public View.OnClickListener captureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Ignores taps while a picture is being processed.
            if (capturing) {
                return;
            }

            // Ten thumbnails is the limit, and thumbnails passed in by the caller count toward it.
            if (thumbnailLayout.getVisibility() == View.VISIBLE &&
                    thumbnailLayout.getChildCount() == 10) {
                Toast.makeText(CameraActivity.this, R.string.message_limit_screen_image_file_number,
                        Toast.LENGTH_SHORT).show();
                return;
            }

            if (camera != null) {
                // Disabled until shutterCallback fires; capturing is set before takePicture so a
                // quick second tap is ignored.
                shutterButton.setEnabled(false);
                capturing = true;
                camera.takePicture(shutterCallback, null, pictureCallback);
            }
        }
    };

    /**
     * Draws the capture guide: a dim layer over the preview with a clear window at cropRect and a
     * white border around it.
     */
    public class OverlayView extends View {
        public final Paint overlayPaint = new Paint();

        public PorterDuffXfermode clearXfermode =
                new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

        public OverlayView(Context context) {
            super(context);
        }

        @Override
        public void onDraw(Canvas canvas) {
            // Draw semi transparent background.
            overlayPaint.setColor(Color.argb(128, 0, 0, 0));
            // Alpha 128 of 255 darkens the preview to about half.
            canvas.drawRect(0, 0, viewWidth, viewHeight, overlayPaint);

            // Remove an inner rectangle part.
            overlayPaint.setColor(Color.TRANSPARENT);
            // CLEAR removes the dim layer inside cropRect so the preview shows through; the mode
            // is reset before the border so the border paints normally.
            overlayPaint.setXfermode(clearXfermode);
            canvas.drawRect(cropRect, overlayPaint);
            overlayPaint.setXfermode(null);

            // Draw inner rectangle.
            overlayPaint.setColor(Color.WHITE);
            // A 5-pixel white outline marks the window's edge.
            overlayPaint.setStyle(Paint.Style.STROKE);
            overlayPaint.setStrokeWidth(5);
            canvas.drawRect(cropRect, overlayPaint);
        }
    }

    public class PreviewSizeComparator implements Comparator<Camera.Size> {
        @Override
        public int compare(final Camera.Size first, final Camera.Size second) {
            // Only the first size's shape picks the key: a landscape first size orders by width,
            // otherwise by height, largest first. Example: 1920x1080 against 1280x720 gives 1280 -
            // 1920 = -640, so 1920x1080 sorts ahead.
            if (first.width > first.height) {
                return second.width - first.width;
            }

            return second.height - first.height;
        }
    }
}
