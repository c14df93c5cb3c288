/*
 * Loads screen thumbnails in the background for the gesture screen. doInBackground walks the
 * screens in order, ensures or generates each thumbnail through ScreenManager according to mode,
 * and publishes the index of each finished screen. onProgressUpdate then shows that thumbnail, on
 * the UI thread, in the GestureFragment reached through the listener. The index is used on both
 * this task's screens and the fragment's screens, so both lists must hold the same screens in the
 * same order.
 */
package app.thumbnail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.support.AppHelper;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Screen;
import com.zalrora.android.domain.model.ScreenThumbnailFile;
import com.zalrora.android.manager.ScreenManager;
import com.zalrora.android.presentation.fragment.GestureFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutionException;
import timber.log.Timber;

/**
 * 表示用のスクリーンサムネイル画像の読み込みタスク.
 */
public class ThumbnailLoadTask extends AsyncTask<Void, Integer, Boolean> {

  public List<Screen> screens;

  /**
   * MODE_ENSURE or MODE_FETCH; any other value publishes progress for each screen without loading
   * anything.
   */
  public int mode = MODE_ENSURE;

  public ThumbnailListener listener;

  @SuppressLint("StaticFieldLeak")
  public final Context context;


  public ThumbnailLoadTask(List<Screen> screens, int mode, Context context) {

    this.screens = screens;
    this.mode = mode;
    this.context = context;
  }


  @Override
  protected void onCancelled() {

    // The listener must be a GestureFragment.ThumbnailCallback, or this cast throws. Once
    // cancelled, the fragment no longer holds this task; a task started after it stays held.
    if (listener != null) {

      GestureFragment fragment = ((GestureFragment.ThumbnailCallback) listener).fragment;
      if (fragment.thumbnailTask == this) {
        fragment.thumbnailTask = null;
      }
    }
  }


  @Override
  protected void onPostExecute(Boolean result) {

    // The gesture screen has nothing to do once loading ends.
  }


  @Override
  protected void onPreExecute() {

    super.onPreExecute();
  }


  @Override
  protected void onProgressUpdate(Integer... values) {

    // Updates queued before a cancel are dropped here.
    if (isCancelled()) {

      return;
    }

    if (listener != null) {

      GestureFragment fragment = ((GestureFragment.ThumbnailCallback) listener).fragment;

      // A detached fragment's views are left untouched.
      if (!fragment.isDetached()) {

        int position = values[0];

        if (fragment.mScreenThumbnailLayout != null) {

          Screen screen = fragment.screens.get(position);
          LinearLayout thumbnailLayout = fragment.mScreenThumbnailLayout;

          // Thumbnails start at the second child of the layout.
          ImageView imageView = (ImageView) thumbnailLayout.getChildAt(position + 1)
              .findViewById(R.id.screen_image_view);

          File file = new ScreenThumbnailFile(fragment.appContext, screen);

          if (file.exists()) {

            try {

              imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

              BitmapFactory.Options options = new BitmapFactory.Options();
              // RGB_565 takes two bytes per pixel instead of four and drops any alpha channel.
              options.inPreferredConfig = Bitmap.Config.RGB_565;

              // decodeBitmap resolves the bare file name inside the app's files directory.
              imageView.setImageBitmap(
                  AppHelper.decodeBitmap(file.getName(), options, fragment.appContext));

            } catch (FileNotFoundException e) {

              Timber.e(e);

              imageView.setScaleType(ImageView.ScaleType.CENTER);
              imageView.setImageResource(R.drawable.no_screen_dark);
            }

          } else {

            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setImageResource(R.drawable.no_screen_dark);
          }
        }
      }
    }
  }


  @Override
  protected Boolean doInBackground(Void... args) {

    try {

      for (int i = 0; i < screens.size(); i++) {

        // Cancellation is checked before each screen, so the screen in progress still completes.
        if (isCancelled()) {

          break;
        }

        Screen screen = screens.get(i);

        if (this.mode == MODE_ENSURE) {

          ScreenManager.ensureScreenThumbnail(screen, context);

        } else if (this.mode == MODE_FETCH) {

          ScreenManager.generateThumbnailIfMissing(screen, context);
        }

        // Progress goes out only after the ScreenManager call for that screen returns, so the UI
        // reads the file afterwards.
        publishProgress(i);
      }

    } catch (IOException | InterruptedException | ExecutionException e) {

      // The first failure stops the whole loop; later screens get no progress and the result is
      // false.
      Timber.e(e);

      return false;
    }

    return true;
  }


  public final static int MODE_ENSURE = 0;

  public final static int MODE_FETCH = 1;
}
