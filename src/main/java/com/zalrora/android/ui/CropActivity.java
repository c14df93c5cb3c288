/*
 * Lets the user crop a screen image to a fixed aspect ratio and writes the crop to a second file,
 * both paths coming from the launching intent. Done saves the crop and finishes with RESULT_OK
 * only when the bitmap was written, otherwise with RESULT_CANCELED; Cancel finishes with
 * RESULT_CANCELED. While the activity is resumed, accelerometer and magnetic field readings go to
 * OrientationListener, whose callback turns the done and cancel icons to match how the device is
 * held.
 */
package com.zalrora.android.ui;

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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.edmodo.cropper.CropImageView;
import com.zalrora.android.R;
import com.zalrora.android.sensor.OrientationListener;
import com.zalrora.android.util.EmailValidator;
import com.zalrora.android.util.ProgressDialogs;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropActivity extends BaseActivity {

  private static final String TAG = CropActivity.class.getSimpleName();

  @BindView(R.id.crop_image_view) CropImageView mCropImageView;
  @BindView(R.id.done_image_view) ImageView mDoneImageView;
  @BindView(R.id.done_button) View mDoneButton;
  @BindView(R.id.cancel_image_view) ImageView mCancelImageView;
  @BindView(R.id.cancel_button) View mCancelButton;

  private Context context;
  private SensorManager sensorManager;
  private OrientationListener orientationListener;

  /**
   * Angles in degrees per orientation: portrait 0, landscape -90, reversed landscape 90, reversed
   * portrait 180. Only the two icons turn, not the layout around them.
   */
  private OrientationListener.OrientationCallback orientationCallback = new OrientationListener.OrientationCallback() {
    @Override
    public void onOrientationChanged(OrientationListener.Orientation orientation) {
      switch (orientation) {
        case LANDSCAPE:
          mDoneImageView.animate().rotation(-90);
          mCancelImageView.animate().rotation(-90);
          break;
        case PORTRAIT:
          mDoneImageView.animate().rotation(0);
          mCancelImageView.animate().rotation(0);
          break;
        case LANDSCAPE_REVERSE:
          mDoneImageView.animate().rotation(90);
          mCancelImageView.animate().rotation(90);
          break;
        case PORTRAIT_REVERSE:
          mDoneImageView.animate().rotation(180);
          mCancelImageView.animate().rotation(180);
          break;
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_crop);
    ButterKnife.bind(this);
    context = getApplicationContext();
    sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    orientationListener = new OrientationListener();
    orientationListener.callback = orientationCallback;

    Intent intent = getIntent();
    final String screenFilePath = intent.getStringExtra("INTENT_KEY_SCREEN_FILE_PATH");
    final String croppedFilePath = intent.getStringExtra("INTENT_KEY_CROPPED_SCREEN_FILE_PATH");
    Bitmap bitmap = BitmapFactory.decodeFile(screenFilePath);

    // The crop frame is fixed at width 3 by height 4 on tablets and 9 by 16 elsewhere, both taller
    // than wide.
    if (ProgressDialogs.isTablet(context)) {
      mCropImageView.setAspectRatio(3, 4);
    } else {
      mCropImageView.setAspectRatio(9, 16);
    }

    mCropImageView.setImageBitmap(bitmap);
    mDoneButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try {
          Bitmap cropped = mCropImageView.getCroppedImage();
          // Opening with append false truncates any file already at the cropped path, so each Done
          // overwrites the previous crop.
          FileOutputStream outputStream = new FileOutputStream(croppedFilePath, false);
          Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
          // The format follows the target path: PNG when isPngFile accepts it, JPEG for anything
          // else.
          if (EmailValidator.isPngFile(croppedFilePath)) {
            format = Bitmap.CompressFormat.PNG;
          }
          // Quality 100 gives the least lossy JPEG, while PNG output is lossless and ignores it.
          // The return value is checked below, because false means the image was not written.
          boolean saved = cropped.compress(format, 100, outputStream);
          try {
            outputStream.close();
          } catch (IOException e) {
            // Ignored; the image has already been written.
          }
          if (saved) {
            setResult(RESULT_OK);
          } else {
            Toast.makeText(context, R.string.error_failed_to_save_screen_image_file, Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
          }
          finish();
        } catch (FileNotFoundException e) {
          Toast.makeText(context, R.string.error_failed_to_save_screen_image_file, Toast.LENGTH_SHORT).show();
          setResult(RESULT_CANCELED);
          finish();
        }
      }
    });

    mCancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        setResult(RESULT_CANCELED);
        finish();
      }
    });
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Both sensors report to the same listener at UI rate; they are registered on every resume and
    // released in onPause.
    sensorManager.registerListener(orientationListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
    sensorManager.registerListener(orientationListener, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
  }

  @Override
  protected void onPause() {
    super.onPause();
    sensorManager.unregisterListener(orientationListener);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Unregistering again here is harmless when onPause already did it.
    sensorManager.unregisterListener(orientationListener);
  }
}
