/*
 * Runs a full-screen camera that captures photos, saves a centred crop of each, and then either
 * collects the shots as thumbnails for upload or passes one shot to a crop screen. The
 * SurfaceHolder callback opens the camera, picks the largest size the camera accepts and sets the
 * display rotation. That rotation is kept in a static field and reused to rotate each captured
 * JPEG. The capturing flag stops the capture button from starting another takePicture until the
 * picture callback clears it. The picture callback decodes, rotates, crops the centre region and
 * writes the file, then branches on the capture mode. The crop rectangle computed in onCreate is
 * drawn by an inner overlay view over the preview, and orientation sensor events turn the control
 * icons.
 */
package com.zalrora.android.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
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

import com.zalrora.android.ProttRuntimeException;
import com.zalrora.android.R;
import com.zalrora.android.a.OrientationListener;
import com.zalrora.android.c.AppConfig;
import com.zalrora.android.c.BitmapLoader;
import com.zalrora.android.c.ProgressDialogs;
import com.zalrora.android.c.ScreenUploader;
import permission.util.PermissionChecker;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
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

public class CameraActivity extends BaseActivity {

    /**
     * Keys for extras read here and passed to PhotoEditorActivity and CropActivity; the receiving
     * side must read the same strings.
     */
    private static final String INTENT_KEY_CAMERA_ACTIVITY_MODE = "INTENT_KEY_CAMERA_ACTIVITY_MODE";
    private static final String INTENT_KEY_PROJECT_ID = "INTENT_KEY_PROJECT_ID";
    private static final String INTENT_KEY_SCREEN_FILE_PATH_LIST = "INTENT_KEY_SCREEN_FILE_PATH_LIST";
    private static final String INTENT_KEY_SCREEN_FILE_PATH = "INTENT_KEY_SCREEN_FILE_PATH";
    private static final String INTENT_KEY_CROPPED_SCREEN_FILE_PATH = "INTENT_KEY_CROPPED_SCREEN_FILE_PATH";
    private static final String BUNDLE_KEY_CROPPED_SCREEN_IMAGE_FILE_PATH = "BUNDLE_KEY_CROPPED_SCREEN_IMAGE_FILE_PATH";
    private static final String INTENT_KEY_PHOTO_THUMBNAIL_POSITION = "INTENT_KEY_PHOTO_THUMBNAIL_POSITION";
    /**
     * Matched in onActivityResult to recognise the result coming back from CropActivity.
     */
    private static final int REQUEST_CROP_IMAGE = 17;

    // Share of the screen that the crop frame covers
    private static final double CROP_RATIO = 0.65;

    private static final String TAG = CameraActivity.class.getSimpleName();
    /**
     * Used both for the intermediate rotated image and for the saved file, whose name ends in
     * ".jpeg".
     */
    private static final Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    private static final String NAME_PREFIX = "screen_";

    /**
     * A device whose Build.MODEL equals an entry here gets an extra 180 degrees in surfaceChanged;
     * the match is exact and case-sensitive.
     */
    private static final String[] rotatedModels = new String[]{
            "Nexus 5X",
    };
    /**
     * Static, so onPictureTaken rotates the captured bitmap by the same angle the preview uses; it
     * holds the last value set in surfaceChanged and starts at 90.
     */
    private static int rotation = 90;

    /**
     * DEFAULT collects shots as thumbnails for upload, while REPLACE_SCREEN sends the shot to
     * CropActivity and returns its result to the caller.
     */
    public enum CaptureMode {

        DEFAULT, REPLACE_SCREEN,
    }

    private String projectId;
    private CaptureMode captureMode = CaptureMode.DEFAULT;
    private ArrayList<String> screenFilePaths;
    private BroadcastReceiver receiver;
    private SurfaceView surfaceView;
    private Context context;
    private Camera camera;
    private ImageView editButton;
    private ImageView cameraButton;
    private TextView doneText;
    private int screenWidth;
    private int screenHeight;
    private int displayWidth;
    private int displayHeight;
    private SensorManager sensorManager;
    private LinearLayout thumbnailBaseLayout;
    private LinearLayout thumbnailLayout;
    private HorizontalScrollView thumbnailScrollView;
    private ImageView tutorialView;
    private String croppedScreenFilePath;
    private int displayRotation;
    /**
     * Set when a capture starts; cleared when the picture callback finishes in DEFAULT mode, and
     * also in onResume.
     */
    private boolean capturing = false;
    private OrientationListener orientationListener;
    /**
     * Crop frame in display pixels, computed once in onCreate and drawn by OverlayView.
     */
    private Rect cropRect;

    /**
     * Turns the camera button, done text and edit button to the same angle for each reported
     * orientation; LANDSCAPE, for example, turns each of them to -90 degrees.
     */
    private OrientationListener.OrientationCallback orientationCallback = new OrientationListener.OrientationCallback() {

        @Override
        public final void onOrientationChanged(final OrientationListener.Orientation orientation) {

            switch (orientation) {

                case PORTRAIT:
                    cameraButton.animate().rotation(0);
                    doneText.animate().rotation(0);
                    editButton.animate().rotation(0);
                    break;

                case PORTRAIT_REVERSE:
                    cameraButton.animate().rotation(180);
                    doneText.animate().rotation(180);
                    editButton.animate().rotation(180);
                    break;

                case LANDSCAPE:
                    cameraButton.animate().rotation(-90);
                    doneText.animate().rotation(-90);
                    editButton.animate().rotation(-90);
                    break;

                case LANDSCAPE_REVERSE:
                    cameraButton.animate().rotation(90);
                    doneText.animate().rotation(90);
                    editButton.animate().rotation(90);
                    break;
            }
        }
    };

    /**
     * Holds the camera lifecycle: the camera is opened in surfaceCreated, configured and previewed
     * in surfaceChanged, and released in surfaceDestroyed.
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public final void surfaceCreated(final SurfaceHolder holder) {

            // Releases any camera this activity still holds, so that Camera.open does not fail on
            // its own earlier instance.
            releaseCamera();

            try {
                // Camera.open throws RuntimeException when the camera cannot be opened; the catch
                // releases and tries once more, and a second failure propagates.
                camera = Camera.open();
            } catch (RuntimeException e) {

                releaseCamera();
                camera = Camera.open();
            }

            if (camera != null) {
                try {
                    // If the preview surface cannot be attached, the screen finishes.
                    camera.setPreviewDisplay(holder);
                } catch (IOException e) {
                    finish();
                }
            }
        }

        @Override
        public final void surfaceChanged(final SurfaceHolder holder,
                final int format, final int width, final int height) {

            if (camera != null) {

                // Preview is stopped before its size and orientation are changed, and it is
                // restarted at the end.
                camera.stopPreview();

                Camera.Parameters params = camera.getParameters();

                List<Camera.Size> sizes = params.getSupportedPreviewSizes();
                // Copied into a new list, which is then sorted, rather than sorting the list
                // returned by the parameters.
                sizes = new ArrayList<Camera.Size>(sizes);
                Collections.sort(sizes, new PreviewSizeComparator());

                Camera.Size size = null;
                // Tries sizes from largest to smallest and stops at the first one setParameters
                // accepts; using the same size for preview and picture gives the captured picture
                // the preview's dimensions.
                for (Camera.Size s: sizes) {

                    size = s;

                    final int w = size.width;
                    final int h = size.height;

                    try {
                        params.setPreviewSize(w, h);
                        params.setPictureSize(w, h);
                        camera.setParameters(params);

                        break;
                    } catch (Exception e) {
                        // Size rejected by the camera, try the next one
                    }
                }

                // size stays null only when the camera reports no preview sizes at all.
                if (size == null) {
                    throw new ProttRuntimeException("No supported preview size found.");
                }

                final int deg;
                // Only orientation value 0 rotates the preview, by 90 degrees; every other value,
                // unknown ones included, gives 0.
                switch (AppConfig.getScreenOrientation(context)) {

                    case 0:
                        deg = 90;
                        break;

                    case 1:
                        deg = 0;
                        break;

                    case 2:
                        deg = 0;
                        break;

                    case 3:
                    default:
                        deg = 0;
                        break;
                }

                int modelRotation = deg;
                // A matching model adds 180, so 90 becomes 270 on such a device.
                for (String str: rotatedModels) {
                    if (Build.MODEL.equals(str)) {
                        modelRotation += 180;
                    }
                }

                // Stored in the static field so that onPictureTaken rotates the saved image to
                // match the preview.
                rotation = modelRotation;
                camera.setDisplayOrientation(rotation);

                camera.startPreview();
            }
        }

        @Override
        public final void surfaceDestroyed(final SurfaceHolder holder) {
            releaseCamera();
        }

        // Nulling the field lets surfaceCreated and the null checks elsewhere see that no camera
        // is held.
        private void releaseCamera() {

            if (camera != null) {

                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }
    };

    // [ INTERNAL CLASS ] Height and widthの大きい順にPreview sizeをソートする.
    private final class PreviewSizeComparator implements Comparator {

        /**
         * For a first size wider than tall, sorts by descending width, otherwise by descending
         * height; for one 1920x1080 and two 1280x720 it returns 1280 - 1920 = -640, so 1920x1080
         * comes first.
         */
        @Override
        public final int compare(final Object objOne, final Object objTwo) {

            final Camera.Size one = (Camera.Size) objOne;
            final Camera.Size two = (Camera.Size) objTwo;

            final int value = one.width > one.height ? two.width - one.width
                    : two.height - one.height;
            return value;
        }
    }

    private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {

        @Override
        public final void onShutter() {
            // Re-enables the button once the shutter fires, but capturing still blocks a new shot
            // until the picture has been processed.
            cameraButton.setEnabled(true);
        }
    };

    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {

        @Override
        public final void onPictureTaken(final byte[] data, final Camera camera) {

            // With no JPEG data, nothing is saved.
            if (data == null) {
                return;
            }

            final String path = BitmapLoader.getImageDirectoryPath(CameraActivity.this);
            final Date date = new Date();
            // Both names are built from one Date, so the full and cropped names share the same
            // millisecond stamp: screen_<stamp>.jpeg and screen_<stamp>_cropped.jpeg.
            final String name = NAME_PREFIX
                    + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(date) + ".jpeg";
            final String nameCropped = NAME_PREFIX
                    + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(date) + "_cropped.jpeg";
            final String filePath = path + name;
            // Only filePath is written here; filePathCropped is handed on to CropActivity.
            final String filePathCropped = path + nameCropped;

            FileOutputStream fos = null;
            InputStream is = null;
            try {

                is = new ByteArrayInputStream(data);
                Bitmap bitmap = BitmapFactory.decodeStream(is);

                final Matrix matrix = new Matrix();
                matrix.setRotate(rotation);
                // Builds a filtered rotated copy; at 90 or 270 degrees the width and height swap.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                        matrix, true);

                final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Re-encodes at quality 100 because BitmapRegionDecoder reads encoded image data,
                // not a Bitmap.
                bitmap.compress(compressFormat, 100, baos);

                final byte[] bytes = baos.toByteArray();

                is = new ByteArrayInputStream(bytes);
                final BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(is, true);

                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;

                // When the screen height exceeds the usable display height, 20 dp converted to
                // pixels is added to the width before scaling; otherwise nothing is added.
                final double softKeySize = screenHeight - displayHeight > 0 ? ProgressDialogs
                        .dpToPx(20.0f, context) : 0.0;

                // Crop width is 65% of the rotated width; a width of 1080 with nothing added gives
                // ceil(702.0) = 702.
                final double widthCropSize = Math.ceil((bitmap.getWidth() + softKeySize)
                        * CROP_RATIO);

                final double heightCropSize;
                // On tablets the crop height is 65% of the image height; otherwise it is derived
                // from the crop width by heightForWidth.
                if (ProgressDialogs.isTablet(context)) {
                    heightCropSize = Math.ceil(bitmap.getHeight() * CROP_RATIO);
                } else {
                    heightCropSize = Math.ceil(ProgressDialogs.heightForWidth(widthCropSize));
                }

                // Centres the frame horizontally: a width of 1080 and a crop of 702 give left =
                // 540 - 351 = 189 and right = 189 + 702 = 891.
                final double leftMargin = Math.ceil(bitmap.getWidth() / 2.0) - widthCropSize / 2.0;
                // Centres the frame vertically: a tablet image 1920 high gives a crop of 1248, top
                // = ceil(960 - 624) = 336 and bottom = 1584.
                final double topMargin = Math.ceil(bitmap.getHeight() / 2.0 - heightCropSize / 2.0);

                final Rect rect = new Rect();
                rect.left = (int) leftMargin;
                rect.top = (int) topMargin;
                rect.right = (int) Math.ceil(widthCropSize + rect.left);
                rect.bottom = (int) Math.ceil(heightCropSize + rect.top);

                // Decodes only the crop region of the rotated JPEG, and this cropped bitmap is the
                // one written to filePath.
                bitmap = decoder.decodeRegion(rect, options);

                fos = new FileOutputStream(filePath);
                // compress reports a failed write by returning false, not by throwing.
                if (!bitmap.compress(compressFormat, 100, fos)) {
                    throw new IOException("Failed to write " + filePath);
                }

            } catch (final FileNotFoundException e) {
                // On a failed open or write, the screen finishes and the path is not recorded.
                finish();
                return;
            } catch (final IOException e) {
                finish();
                return;
            } finally {

                // Both streams are closed whatever the outcome, and close errors are ignored.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (final IOException ioe) {
                        // ignored
                    }
                }

                if (is != null) {
                    try {
                        is.close();
                    } catch (final IOException ioe) {
                        // ignored
                    }
                }
            }

            // captureMode was read from the launching intent in onCreate.
            switch (captureMode) {

                case REPLACE_SCREEN:
                    // Remembered so that onActivityResult can return it once the crop succeeds.
                    croppedScreenFilePath = filePathCropped;
                    final Intent intent = new Intent(CameraActivity.this, CropActivity.class);
                    intent.putExtra(INTENT_KEY_SCREEN_FILE_PATH, filePath);
                    intent.putExtra(INTENT_KEY_CROPPED_SCREEN_FILE_PATH, filePathCropped);
                    startActivityForResult(intent, REQUEST_CROP_IMAGE);
                    break;

                default:
                    // The new path's index, size() - 1, becomes the position this thumbnail opens
                    // in the editor.
                    screenFilePaths.add(filePath);
                    addThumbnail(filePath, screenFilePaths.size() - 1);
                    // Preview stops after takePicture, so it is restarted here before the next
                    // shot.
                    CameraActivity.this.camera.startPreview();
                    capturing = false;
                    break;
            }
        }
    };

    private View.OnClickListener captureClickListener = new View.OnClickListener() {

        @Override
        public final void onClick(final View view) {

            if (!capturing) {

                // Refuses a new shot once thumbnailLayout holds 10 children while it is VISIBLE.
                if (thumbnailLayout.getVisibility() == View.VISIBLE
                        && thumbnailLayout.getChildCount() == 10) {

                    Toast.makeText(CameraActivity.this,
                            R.string.message_limit_screen_image_file_number, Toast.LENGTH_SHORT)
                            .show();

                } else if (camera != null) {
                    // The button is disabled and the flag set before takePicture, so a second tap
                    // cannot start another capture; shutterCallback re-enables the button.
                    cameraButton.setEnabled(false);
                    capturing = true;
                    camera.takePicture(shutterCallback, null, pictureCallback);
                }
            }
        }
    };

    private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {

        @Override
        public final void onAutoFocus(final boolean success, final Camera focusedCamera) {
            camera.takePicture(shutterCallback, null, pictureCallback);
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        final String[] permissions = {
                Manifest.permission.CAMERA,
        };

        // Without camera permission the screen closes before any field is set up, because the
        // early return skips everything below.
        if (!PermissionChecker.hasPermissions(CameraActivity.this, permissions)) {

            Toast.makeText(this, R.string.message_permission_denied, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        final Intent intent = getIntent();

        projectId = intent.getStringExtra(INTENT_KEY_PROJECT_ID);
        if (TextUtils.isEmpty(projectId)) {
            // A missing or empty project ID is thrown as a caller error.
            throw new IllegalArgumentException("No project ID found.");
        }

        context = getApplicationContext();

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        orientationListener = new OrientationListener();
        // The callback is attached here, before onResume registers the listener for sensor events.
        orientationListener.callback = orientationCallback;

        displayRotation = ProgressDialogs.getDisplayRotation(context);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Kept so onDestroy can unregister it.
        receiver = AppConfig.registerBroadcastReceiver(this);

        screenWidth = AppConfig.getScreenWidth(context);
        screenHeight = AppConfig.getScreenHeight(context);

        displayWidth = AppConfig.getDisplayWidth(context);
        displayHeight = AppConfig.getDisplayHeight(context);

        // Same 65% rule as onPictureTaken, applied to screen pixels: a screen width of 1080 gives
        // a frame 702.0 wide.
        final double screenWidthCropSize = screenWidth * CROP_RATIO;
        final double screenHeightCropSize;
        if (ProgressDialogs.isTablet(context)) {
            screenHeightCropSize = screenHeight * CROP_RATIO;
        } else {
            screenHeightCropSize = ProgressDialogs.heightForWidth(screenWidthCropSize);
        }

        // Centred in the display size: a display width of 1080 gives left = 540 - 351 = 189.
        final double left = displayWidth / 2.0 - screenWidthCropSize / 2.0;
        final double top = displayHeight / 2.0 - screenHeightCropSize / 2.0;

        // Each edge is rounded up, so for example 189.0 and 891.0 stay 189 and 891.
        cropRect = new Rect((int) Math.ceil(left),
                (int) Math.ceil(top),
                (int) Math.ceil(screenWidthCropSize + left),
                (int) Math.ceil(screenHeightCropSize + top));

        captureMode = (CaptureMode) intent.getSerializableExtra(INTENT_KEY_CAMERA_ACTIVITY_MODE);

        editButton = (ImageView) findViewById(R.id.edit_screen_button);
        editButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(final View view) {

                // Does nothing until at least one shot exists; otherwise opens the editor at the
                // first image.
                if (screenFilePaths.size() == 0) {
                    return;
                }

                final Intent intent = new Intent(CameraActivity.this, PhotoEditorActivity.class);
                intent.putExtra(INTENT_KEY_PROJECT_ID, projectId);
                intent.putStringArrayListExtra(
                        INTENT_KEY_SCREEN_FILE_PATH_LIST,
                        screenFilePaths);
                intent.putExtra(INTENT_KEY_PHOTO_THUMBNAIL_POSITION, 0);
                startActivity(intent);
            }
        });
        // Stays hidden until addThumbnail shows the first thumbnail.
        editButton.setVisibility(View.GONE);

        thumbnailScrollView = (HorizontalScrollView) findViewById(R.id.thumbnail_scroll_view);
        thumbnailBaseLayout = (LinearLayout) findViewById(R.id.thumbnail_base_layout);
        thumbnailBaseLayout.setVisibility(View.GONE);

        thumbnailLayout = (LinearLayout) findViewById(R.id.thumbnail_layout);

        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        surfaceView.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(final View view) {

                // Tapping the preview only runs autofocus and never captures; the camera button
                // stays disabled until focus completes.
                if (camera == null || capturing) {
                    return;
                }

                cameraButton.setEnabled(false);
                camera.autoFocus(new Camera.AutoFocusCallback() {

                    @Override
                    public final void onAutoFocus(final boolean success, final Camera camera) {
                        cameraButton.setEnabled(true);
                    }
                });
            }
        });
        // Camera setup begins from this callback once the surface exists.
        surfaceView.getHolder().addCallback(surfaceCallback);

        cameraButton = (ImageView) findViewById(R.id.camera_button);
        cameraButton.setOnClickListener(captureClickListener);

        doneText = (TextView) findViewById(R.id.done_text);
        doneText.setVisibility(View.INVISIBLE);
        doneText.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(final View view) {

                // With no shots, returns RESULT_CANCELED; otherwise starts the upload and finishes
                // without setting a result.
                if (screenFilePaths.size() == 0) {
                    setResult(RESULT_CANCELED);
                    finish();
                } else {

                    ScreenUploader.upload(projectId, screenFilePaths, context);
                    Toast.makeText(context, R.string.message_swipe_to_refresh_after_uploading_screens,
                            Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });

        final RelativeLayout surfaceLayout = (RelativeLayout) findViewById(R.id.base_surface_layout);
        // The overlay is added over the preview in the same base layout, so the crop frame lines
        // up with the display.
        surfaceLayout.addView(new OverlayView(this));

        // Paths passed in by the caller rebuild the strip in order, each thumbnail taking its list
        // index; an absent or empty list starts a new one.
        screenFilePaths = intent.getStringArrayListExtra(INTENT_KEY_SCREEN_FILE_PATH_LIST);

        if (screenFilePaths != null && screenFilePaths.size() > 0) {

            for (int i = 0; i < screenFilePaths.size(); i++) {
                addThumbnail(screenFilePaths.get(i), i);
            }
        } else {
            screenFilePaths = new ArrayList<String>();
        }

        tutorialView = (ImageView) findViewById(R.id.tutorial_camera);
        tutorialView.setVisibility(View.GONE);
        // Picks the tutorial image by language; addThumbnail shows it at most once.
        tutorialView.setBackgroundResource(AppConfig.isJapanese() ? R.drawable.screen_info_edit_ja
                : R.drawable.screen_info_edit_en);
        tutorialView.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(final View view) {
                tutorialView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears a capture left pending while the activity was away, for example after returning
        // from the crop screen.
        capturing = false;
        // Both sensors feed the same listener at UI rate.
        sensorManager.registerListener(orientationListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(orientationListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (orientationListener != null) {
            // Sensors stop while paused, and onResume registers them again.
            sensorManager.unregisterListener(orientationListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null checks cover the early return in onCreate, where neither object was created.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }

        if (orientationListener != null) {
            sensorManager.unregisterListener(orientationListener);
        }
    }

    @Override
    public void onBackPressed() {

        // Asks for confirmation before leaving when shots exist: OK finishes without uploading,
        // and Cancel keeps the screen open.
        if (screenFilePaths.size() == 0) {
            super.onBackPressed();
        } else {

            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage(R.string.message_unuploaded_screens)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    /**
     * サムネイル追加
     *
     * @param path サムネイルのパス
     * @param position サムネイルの位置
     */
    private void addThumbnail(final String path, final int position) {

        // The done text becomes visible as soon as there is at least one thumbnail.
        if (doneText.getVisibility() != View.VISIBLE) {
            doneText.setVisibility(View.VISIBLE);
        }

        final Bitmap bitmap = BitmapLoader.loadBitmap(path);

        final RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.view_thumbnail_camera, null);

        ImageView imageView = (ImageView) layout.findViewById(R.id.thumbnail_image_view);
        imageView.setImageBitmap(bitmap);
        // position is captured here, so tapping this thumbnail opens the editor at this shot
        // within the current path list.
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(final View view) {

                final Intent intent = new Intent(CameraActivity.this, PhotoEditorActivity.class);
                intent.putExtra(INTENT_KEY_PROJECT_ID, projectId);
                intent.putStringArrayListExtra(
                        INTENT_KEY_SCREEN_FILE_PATH_LIST,
                        screenFilePaths);
                intent.putExtra(INTENT_KEY_PHOTO_THUMBNAIL_POSITION, position);
                startActivity(intent);
            }
        });

        thumbnailLayout.addView(layout);

        // Waits for layout so that getX is known, then removes itself so the strip scrolls to the
        // new thumbnail only once.
        layout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public final void onGlobalLayout() {

                        layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        thumbnailScrollView.smoothScrollTo((int) layout.getX(), 0);
                    }
                });

        // The first thumbnail reveals the strip and the edit button; the tutorial is marked shown
        // before it is displayed, so it appears only once.
        if (thumbnailBaseLayout.getVisibility() != View.VISIBLE) {

            editButton.setVisibility(View.VISIBLE);
            thumbnailBaseLayout.setVisibility(View.VISIBLE);

            if (AppConfig.shouldShowCameraTutorial(context)) {

                AppConfig.markCameraTutorialShown(context);
                tutorialView.setVisibility(View.VISIBLE);
            }
        }

        // Cleared whenever a thumbnail is added, so the cropped path survives only in
        // REPLACE_SCREEN mode, where no thumbnail is added.
        croppedScreenFilePath = null;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {

        switch (requestCode) {

            case REQUEST_CROP_IMAGE:

                // Only a successful crop ends this screen, returning the remembered cropped path;
                // any other result leaves the camera open.
                if (resultCode == RESULT_OK) {

                    final Intent intent = new Intent();
                    final Bundle bundle = new Bundle();
                    bundle.putString(BUNDLE_KEY_CROPPED_SCREEN_IMAGE_FILE_PATH,
                            croppedScreenFilePath);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);

                    finish();
                }
                break;
        }
    }

    private final class OverlayView extends View {

        private final Paint paint = new Paint();
        private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

        public OverlayView(final Context context) {
            super(context);
        }

        @Override
        protected final void onDraw(final Canvas canvas) {

            // Dims the whole display with black at alpha 128 of 255.
            paint.setColor(Color.argb(128, 0, 0, 0));
            canvas.drawRect(0, 0, displayWidth, displayHeight, paint);

            paint.setColor(Color.TRANSPARENT);
            // CLEAR erases the pixels inside cropRect, so the preview shows through the frame
            // undimmed.
            paint.setXfermode(xfermode);
            canvas.drawRect(cropRect, paint);
            // The xfermode is removed before the border is drawn, so the stroke paints normally.
            paint.setXfermode(null);

            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(5.0f);

            // Draws a 5-pixel white outline along the edge of the crop frame.
            canvas.drawRect(cropRect, paint);
        }
    }
}
