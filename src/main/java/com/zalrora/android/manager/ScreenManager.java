/*
 * Static helpers that load a screen from the local database and make sure its image and thumbnail
 * files exist on disk. findScreen reads the project and the screen through two separate DAOs and
 * copies the project's device onto the screen. The two thumbnail methods write files through
 * AppHelper. ensureScreenThumbnail does nothing at all when the screen image is already stored.
 * generateThumbnailIfMissing checks only the thumbnail.
 */
package com.zalrora.android.manager;

import android.content.Context;
import android.graphics.Bitmap;

import app.support.AppHelper;

import com.zalrora.android.ProttRuntimeException;
import com.zalrora.android.data.repository.db.ormlite.ProjectDao;
import com.zalrora.android.data.repository.db.ormlite.ScreenDao;
import com.zalrora.android.domain.model.Project;
import com.zalrora.android.domain.model.Screen;
import com.zalrora.android.domain.model.ScreenThumbnailFile;

import java.io.IOException;
import java.sql.SQLException;
import java.util.concurrent.ExecutionException;
import timber.log.Timber;


@Deprecated
public class ScreenManager {

  /**
   * Returns null when the screen is not stored. When the screen exists but its project does not,
   * the screen is returned without the device being set. An SQLException from either lookup is
   * logged and rethrown unchecked.
   */
  public static Screen findScreen(String projectId, String screenId, Context context) {
    try {
      ProjectDao projectDao = new ProjectDao(context);
      ScreenDao screenDao = new ScreenDao(context);
      Project project = projectDao.find(projectId);
      Screen screen = screenDao.findScreen(projectId, screenId);
      if (project != null && screen != null) {
        // The device comes from the project row. The screen row does not supply it here.
        screen.setDevice(project.getDevice());
      }
      return screen;
    } catch (SQLException e) {
      Timber.e(e);
      throw new ProttRuntimeException(e);
    }
  }

  /**
   * The fetch, the write and the thumbnail step all sit under the image-exists check. If the image
   * file is already there, this method returns without looking at the thumbnail.
   */
  public static void ensureScreenThumbnail(Screen screen, Context context)
    throws ExecutionException, InterruptedException, IOException {
    if (!AppHelper.hasScreenImage(screen, context)) {
      // The image is fetched and then written. An exception from either step propagates before the
      // thumbnail step, so no thumbnail is made for an image that failed to save.
      AppHelper.writeScreenImage(AppHelper.fetchScreenImage(screen, context), screen, context);

      // generate screen thumbnail
      ScreenThumbnailFile screenThumbnail = new ScreenThumbnailFile(context, screen);
      if (!screenThumbnail.exists()) {
        Bitmap bitmap = AppHelper.createThumbnail(screen, context);
        // createThumbnail may return null. In that case nothing is written and no error is raised.
        if (bitmap != null) {
          AppHelper.writeThumbnail(bitmap, screen, context);
        }
      }
    }
  }

  /**
   * Generate screen thumbnail if it doesn't exist, by rendering the screen.
   *
   * @param screen The screen to which to place thumbnail.
   * @param context Application context.
   * @throws ExecutionException
   * @throws InterruptedException
   * @throws IOException
   */
  public static void generateThumbnailIfMissing(Screen screen, Context context)
    throws ExecutionException, InterruptedException, IOException {
    // generate screen thumbnail
    ScreenThumbnailFile screenThumbnail = new ScreenThumbnailFile(context, screen);
    // Existence is checked through ScreenThumbnailFile, so repeated calls render only once, as
    // long as the first write succeeded.
    if (!screenThumbnail.exists()) {
      Bitmap bitmap = AppHelper.createThumbnail(screen, context);
      if (bitmap != null) {
        AppHelper.writeThumbnail(bitmap, screen, context);
      }
    }
  }

}
