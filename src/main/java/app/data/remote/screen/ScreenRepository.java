/*
 * Handles screen images and screen records for a project through the REST API and local image
 * files. Each network method gets a RestAdapter with ScreenConverter on the stored context and
 * returns the ScreenApi Observable. downloadMissingImage skips screens whose image is already on
 * disk and otherwise runs downloadThumbnail. That method writes the screen image and then a
 * thumbnail if no thumbnail file exists yet. sortScreens sends the new id order and then reloads
 * the list with forceRefresh set.
 */
package app.data.remote.screen;

import app.util.ErrorUtils;
import android.content.Context;
import android.graphics.Bitmap;

import app.domain.store.ProjectSource;
import app.support.AppHelper;
import app.support.RequestBodies;
import app.support.UploadFilesKt;
import app.client.core.data.repository.api.converter.ScreenConverter;

import com.zalrora.android.data.repository.api.retrofit.RestAdapterProvider;
import com.zalrora.android.data.repository.api.retrofit.ScreenApi;
import com.zalrora.android.domain.model.Screen;
import com.zalrora.android.domain.model.ScreenThumbnailFile;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RestAdapter;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedInput;

import rx.Observable;
import rx.exceptions.Exceptions;
import rx.functions.Func1;
import timber.log.Timber;

public class ScreenRepository implements ProjectSource {
  public Context context;

  public ScreenRepository(Context context) {
    this.context = context;
  }

  /**
   * Runs on the calling thread. The full image is fetched and written first; a thumbnail is then
   * created only when its cache file is missing, and a null bitmap writes nothing.
   */
  public static void downloadThumbnail(Screen screen, Context context)
      throws InterruptedException, ExecutionException, IOException {
    AppHelper.writeScreenImage(AppHelper.fetchScreenImage(screen, context), screen, context);
    ScreenThumbnailFile thumbnailCacheFile = new ScreenThumbnailFile(context, screen);
    if (!thumbnailCacheFile.exists()) {
      Bitmap bitmap = AppHelper.createThumbnail(screen, context);
      if (bitmap != null) AppHelper.writeThumbnail(bitmap, screen, context);
    }
  }

  @Override
  public Observable<Screen> downloadMissingImage(Screen screen) {
    // If the screen already has an image, filter drops it and the result completes without
    // emitting anything.
    return Observable.just(screen).filter(new Func1() {
      @Override
      public Boolean call(Object obj) {
        Screen s = (Screen) obj;
        return !AppHelper.hasScreenImage(s, context);
      }
    }).flatMap(new Func1() {
      @Override
      public Observable call(Object o) {
        Screen screen = (Screen) o;
        try {
          downloadThumbnail(screen, context);
        } catch (InterruptedException e) {
          // Exceptions.propagate wraps checked exceptions in a RuntimeException; thrown inside
          // flatMap, it reaches subscribers as onError.
          throw Exceptions.propagate(e);
        } catch (ExecutionException e) {
          throw Exceptions.propagate(e);
        } catch (IOException e) {
          throw Exceptions.propagate(e);
        }
        // On success, the same Screen instance is emitted after its files are written.
        return Observable.just(screen);
      }
    });
  }

  @Override
  public Observable<Screen> uploadScreenImage(String projectId, File file) {
    TypedFile typedFile = UploadFilesKt.toTypedFile(file);
    RestAdapter restAdapter =
        RestAdapterProvider.get(new ScreenConverter(context), context);
    ScreenApi api = restAdapter.create(ScreenApi.class);
    return api.createObservable(projectId, typedFile);
  }

  @Override
  public Observable<List<Screen>> getScreenList(String projectId, boolean forceRefresh) {
    RestAdapter restAdapter = RestAdapterProvider.get(new ScreenConverter(context), context);
    ScreenApi api = restAdapter.create(ScreenApi.class);
    return api.getList(projectId, forceRefresh);
  }

  @Override
  public Observable<List<Screen>> sortScreens(String projectId, List<Screen> screens) {
    // Screens are reduced to their ids in list order, and toList collects them into one list, so a
    // single sort request carries the whole order.
    return Observable.from(screens).map(new Func1<Screen, String>() {
      @Override
      public String call(Screen screen) {
        return screen.getId();
      }
    }).toList().flatMap(new Func1() {
      @Override
      public Object call(Object o) {
        // Example: screens with ids "a", "b" and "c" produce {"screen_ids":["a","b","c"]}; an
        // empty screens list sends an empty array.
        List<String> ids = (List<String>) o;
        JSONObject p;
        try {
          p = new JSONObject();
          JSONArray idArray = new JSONArray();
          for (String id : ids) {
            idArray.put(id);
          }
          p.put("screen_ids", idArray);
        } catch (JSONException e) {
          throw ErrorUtils.logAndWrap(Timber.asTree(), e, e);
        }
        TypedInput body = RequestBodies.toTypedInput(p);
        RestAdapter restAdapter =
            RestAdapterProvider.get(new ScreenConverter(context), context);
        ScreenApi api = restAdapter.create(ScreenApi.class);
        return api.sort(projectId, body);
      }
    }).flatMap(new Func1() {
      @Override
      public Object call(Object o) {
        // The sort response is ignored, and the list is fetched again with forceRefresh true, so
        // the emitted list comes from a fetch made after sorting.
        return getScreenList(projectId, true);
      }
    });
  }

  @Override
  public Observable<Screen> updateScreen(Screen screen) {
    // The body comes entirely from RequestBodies.screenBody, while the screen's project id and id
    // select the record to update.
    TypedInput body = RequestBodies.screenBody(screen);
    RestAdapter restAdapter = RestAdapterProvider.get(new ScreenConverter(context), context);
    ScreenApi api = restAdapter.create(ScreenApi.class);
    return api.put(screen.getProjectId(), screen.getId(), body);
  }
}
