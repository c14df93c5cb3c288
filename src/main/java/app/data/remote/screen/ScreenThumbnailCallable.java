/*
 * Loads a reduced copy of a screen's screenshot as a Bitmap through Picasso when called,
 * requesting a resized URL at one third of the origin width and height.
 */
package app.data.remote.screen;

import com.squareup.picasso.Picasso;

import com.zalrora.android.domain.model.Screen;

import java.util.concurrent.Callable;

public class ScreenThumbnailCallable implements Callable {
  public final ScreenRepository repository;
  public final Screen screen;

  public ScreenThumbnailCallable(ScreenRepository screenRepository, Screen screen) {
    this.repository = screenRepository;
    this.screen = screen;
  }

  @Override
  public Object call() throws Exception {
    // Example: an origin of 1080 by 1920 requests 360 by 640; the int cast truncates, so a width
    // of 1000 gives 333.
    int px = (int) (screen.getScreenshotOriginWidth() / 3.0f);
    int py = (int) (screen.getScreenshotOriginHeight() / 3.0f);
    String screenshotResizeUrl =
        screen.getResizedScreenUrl(0, 0, screen.getScreenshotOriginWidth(),
            screen.getScreenshotOriginHeight(), px, py);
    // Picasso's get() blocks until the image has loaded and fails if it is called on the main
    // thread.
    return Picasso.with(repository.context).load(screenshotResizeUrl).get();
  }
}
