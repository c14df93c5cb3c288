/*
 * Lets the user crop a screen image. The image at the path from the intent is decoded and shown in
 * a CropImageView fixed to 3:4 on tablets or 9:16 otherwise. On Done, the cropped bitmap is
 * written to the second intent path. The activity returns RESULT_OK only when the write succeeds;
 * a failed write or Cancel returns RESULT_CANCELED. While the activity is resumed, an
 * OrientationListener fed by the accelerometer and magnetic sensors turns the done and cancel
 * icons to match how the device is held.
 */
package com.zalrora.android.presentation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import app.listener.BaseLogoutActivity;
import app.listener.OrientationListener;
import app.support.DialogUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.edmodo.cropper.CropImageView;
import com.zalrora.android.R;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import timber.log.Timber;

public class CropActivity extends BaseLogoutActivity {

    /**
     * These view fields are filled by ButterKnife.bind in onCreate.
     */
    @BindView(R.id.crop_image_view)
    public CropImageView mCropImageView;

    @BindView(R.id.done_image_view)
    public ImageView mDoneImageView;

    @BindView(R.id.done_button)
    public View mDoneButton;

    @BindView(R.id.cancel_image_view)
    public ImageView mCancelImageView;

    @BindView(R.id.cancel_button)
    public View mCancelButton;

    public Context mAppContext;

    public SensorManager mSensorManager;

    public OrientationListener mOrientationListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_crop);
        // Binding must follow setContentView so that the ids exist in the decor view.
        ButterKnife.bind(this, getWindow().getDecorView());

        mAppContext = getApplicationContext();

        // Add sensor manager and orientation listener for rotating buttons
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mOrientationListener = new OrientationListener();
        // mOrientationCallback is a field initializer, so it is already assigned when onCreate
        // runs.
        mOrientationListener.listener = mOrientationCallback;

        Intent intent = getIntent();
        final String screenFilePath =
                intent.getStringExtra("INTENT_KEY_SCREEN_FILE_PATH");
        final String croppedFilePath =
                intent.getStringExtra("INTENT_KEY_CROPPED_SCREEN_FILE_PATH");

        Bitmap bitmap = BitmapFactory.decodeFile(screenFilePath);
        
        // A tablet gets a 3:4 crop frame and a phone a 9:16 frame, matching the aspect of a
        // portrait screen.
        if (DialogUtils.isTablet(mAppContext)) {
            mCropImageView.setAspectRatio(3, 4);
        } else {
            mCropImageView.setAspectRatio(9, 16);
        }
        mCropImageView.setImageBitmap(bitmap);

        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Bitmap croppedImage = mCropImageView.getCroppedImage();
                    // Passing false overwrites any existing file at the cropped path instead of
                    // appending to it.
                    FileOutputStream fos = new FileOutputStream(croppedFilePath, false);
                    // The format is chosen by extension, ignoring case. For example, "shot.PNG"
                    // gives PNG, while ".jpg" or no extension gives JPEG. Quality 100 matters only
                    // for JPEG, since PNG is lossless.
                    Bitmap.CompressFormat format = croppedFilePath.toLowerCase(Locale.US).endsWith(".png")
                            ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
                    boolean saved = croppedImage.compress(format, 100, fos);
                    // A failure to close is only logged; the result depends on whether compress
                    // reported success.
                    try {
                        fos.close();
                    } catch (IOException e) {
                        Timber.e(e);
                    }

                    if (saved) {
                        setResult(Activity.RESULT_OK);
                    } else {
                        Toast.makeText(mAppContext, R.string.error_failed_to_save_screen_image_file,
                                Toast.LENGTH_SHORT).show();
                        setResult(Activity.RESULT_CANCELED);
                    }
                    finish();
                } catch (FileNotFoundException e) {
                    Timber.e(e);
                    Toast.makeText(mAppContext, R.string.error_failed_to_save_screen_image_file,
                            Toast.LENGTH_SHORT).show();
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            }
        });
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop listening to orientation changes while not in the foreground.
        mSensorManager.unregisterListener(mOrientationListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is unregistered again on destroy, covering both sensors registered in
        // onResume.
        mSensorManager.unregisterListener(mOrientationListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Start listen to orientation changes
        mSensorManager.registerListener(mOrientationListener,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI);
        // Magnetic field readings go to the same listener as the accelerometer readings registered
        // just above, at the UI update rate.
        mSensorManager.registerListener(mOrientationListener,
                mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                SensorManager.SENSOR_DELAY_UI);
    }

    public OrientationListener.OrientationCallback mOrientationCallback =
            new OrientationListener.OrientationCallback() {
                @Override
                public void onOrientationChanged(OrientationListener.Orientation orientation) {
                    // Each orientation maps to an absolute icon angle: portrait 0, reversed
                    // portrait 180, landscape -90 and reversed landscape 90. Any other value
                    // leaves the icons unchanged.
                    switch (orientation) {
                        case PORTRAIT:
                            rotateButtons(CropActivity.this, 0);
                            break;
                        case PORTRAIT_REVERSE:
                            rotateButtons(CropActivity.this, 180);
                            break;
                        case LANDSCAPE:
                            rotateButtons(CropActivity.this, -90);
                            break;
                        case LANDSCAPE_REVERSE:
                            rotateButtons(CropActivity.this, 90);
                            break;
                    }
                }
            };

    /**
     * animate().rotation animates to an absolute angle from the current one; for example, going
     * from -90 to portrait turns the icons back to 0. Only the icons rotate, not the button
     * containers.
     */
    public static void rotateButtons(CropActivity activity, float rotation) {
        activity.mDoneImageView.animate().rotation(rotation);
        activity.mCancelImageView.animate().rotation(rotation);
    }

}
