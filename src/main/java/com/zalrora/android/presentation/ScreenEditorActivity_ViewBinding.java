/*
 * Wires the screen editor's replace, duplicate and delete buttons and its screens recycler view
 * into ScreenEditorActivity, with click handlers that act on target.selectedScreens. The
 * constructor finds each view in source and stores it on the activity. It also keeps each
 * clickable view in a field of its own so that unbind can detach the listener later. Replace opens
 * a camera/gallery dialog only when exactly one screen is selected. Duplicate sends one copy
 * request per selected screen, and delete asks for confirmation first. unbind clears the activity
 * fields and listeners, and it may run only once per binding.
 */
package com.zalrora.android.presentation;

import app.util.ErrorUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.support.AppHelper;
import app.domain.usecase.ListEmitter;
import app.domain.usecase.ListenerMarker;
import app.domain.usecase.ScreenDbInsertFunc;
import app.domain.usecase.ScreenEditorServices;
import app.listener.ScreenEditorGalleryClickListener;
import app.listener.ScreenEditorCameraClickListener;
import app.listener.DeleteScreensListener;
import app.listener.DismissListener;
import app.listener.DuplicateScreensSubscriber;
import app.support.RequestBodies;
import app.tracking.ActivityListener;
import app.client.core.data.repository.api.converter.ScreenConverter;
import app.data.remote.screen.CopyScreenFunction;
import app.data.remote.screen.ScreenRepository;

import butterknife.Unbinder;

import com.zalrora.android.R;
import com.zalrora.android.data.repository.api.retrofit.RestAdapterProvider;
import com.zalrora.android.data.repository.api.retrofit.ScreenApi;
import com.zalrora.android.domain.model.Screen;
import com.zalrora.android.presentation.widget.ScreensRecyclerView;

import androidx.appcompat.app.AlertDialog;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.mime.TypedInput;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

public class ScreenEditorActivity_ViewBinding implements Unbinder {
  /**
   * Acts as the live-binding marker: unbind nulls it, and a second unbind throws.
   */
  public ScreenEditorActivity target;

  /**
   * Held only so unbind can remove this view's click listener.
   */
  public View replaceButtonView;

  public View duplicateButtonView;

  public View deleteButtonView;

  public ScreenEditorActivity_ViewBinding(final ScreenEditorActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the layout lacks the id, and the description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.replace_button, "field 'mReplaceButton' and method 'replaceScreens'");
    target.mReplaceButton = Utils.castView(view, R.id.replace_button, "field 'mReplaceButton'", Button.class);
    replaceButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // Replacing applies to a single screen, so a click with zero or several selected screens
        // does nothing.
        if (target.selectedScreens.size() == 1) {
          // The null parent leaves the view unattached, because the dialog built below supplies
          // its container.
          View dialogView = LayoutInflater.from(target.context).inflate(R.layout.dialog_replace_screen, null);
          ((TextView) dialogView.findViewById(R.id.camera_text)).setOnClickListener(new ScreenEditorCameraClickListener(target));
          ((TextView) dialogView.findViewById(R.id.gallery_text)).setOnClickListener(new ScreenEditorGalleryClickListener(target));
          AlertDialog.Builder builder = new AlertDialog.Builder(target);
          // Uses the inflated layout as the dialog's content view.
          builder.setView(dialogView);
          target.dialog = builder.show();
        }
      }
    });
    view = Utils.findRequiredView(source, R.id.duplicate_button, "field 'mDuplicateButton' and method 'duplicateScreens'");
    target.mDuplicateButton = Utils.castView(view, R.id.duplicate_button, "field 'mDuplicateButton'", Button.class);
    duplicateButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // Runs only when at least one screen is selected.
        if (target.selectedScreens.size() != 0 && target.selectedScreens.size() != 0) {
          // Every registered analytics service is told of the duplication before the request is
          // built.
          ActivityListener[] listeners = AppHelper.getAnalytics(target).services;
          for (ActivityListener listener : listeners) {
            listener.onDuplicateScreen();
          }
          ListenerMarker useCase = target.presenter;
          // The stream works on a snapshot, so later changes to selectedScreens do not alter the
          // screens being copied.
          ArrayList list = new ArrayList<>(target.selectedScreens);
          ScreenEditorServices interactor = (ScreenEditorServices) useCase;
          if (list.size() == 0) {
            throw new IllegalArgumentException("Screen list is empty.");
          }
          ScreenRepository repository = (ScreenRepository) interactor.screenRemote;
          // The project id comes from the first selected screen and is used for every copy, so the
          // selection is treated as belonging to one project.
          String projectId = ((Screen) list.get(0)).getProjectId();
          // One body, an object holding an empty "screen" object, is built once and reused for
          // each copy request.
          JSONObject object = new JSONObject();
          try {
            object.put("screen", new JSONObject());
          } catch (JSONException exception) {
            // The checked JSONException is logged and rethrown unchecked, because doClick cannot
            // declare it.
            throw ErrorUtils.logAndWrap(Timber.asTree(), exception, exception);
          }
          TypedInput input = RequestBodies.toTypedInput(object);
          // A new API client is built on each click from the repository's context with a
          // ScreenConverter.
          ScreenApi api = RestAdapterProvider.get(new ScreenConverter(repository.context), repository.context)
              .create(ScreenApi.class);
          // Copies every selected screen through the API while a progress message is shown.
          target.withProgress(Observable.from(list).map(new CopyScreenFunction(repository, api, projectId, input)).toList()
              .flatMap(new ListEmitter(interactor))
              .flatMap(new ScreenDbInsertFunc(interactor)).toList().toSingle().subscribeOn(Schedulers.io()),
              R.string.message_duplicating).observeOn(AndroidSchedulers.mainThread())
              .subscribe(new DuplicateScreensSubscriber(target));
        }
      }
    });
    // Delete only asks for confirmation here; the actual deletion is left to
    // DeleteScreensListener.
    view = Utils.findRequiredView(source, R.id.delete_button, "field 'mDeleteButton' and method 'deleteScreens'");
    target.mDeleteButton = Utils.castView(view, R.id.delete_button, "field 'mDeleteButton'", Button.class);
    deleteButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // With nothing selected no dialog appears.
        if (target.selectedScreens.size() != 0) {
          AlertDialog.Builder builder = new AlertDialog.Builder(target);
          builder.setMessage(R.string.message_confirm_delete_screens);
          builder.setPositiveButton(android.R.string.ok, new DeleteScreensListener(target));
          builder.setNegativeButton(android.R.string.cancel, new DismissListener(target));
          builder.show();
        }
      }
    });
    // The recycler view gets no listener, so unbind only nulls its field.
    target.mScreensRecyclerView = Utils.castView(
        Utils.findRequiredView(source, R.id.screen_recycler, "field 'mScreensRecyclerView'"),
        R.id.screen_recycler, "field 'mScreensRecyclerView'", ScreensRecyclerView.class
    );
  }

  @Override
  public void unbind() {
    ScreenEditorActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These references are cleared first so the activity no longer holds views after unbind.
    target.mReplaceButton = null;
    target.mDuplicateButton = null;
    target.mDeleteButton = null;
    target.mScreensRecyclerView = null;

    // Removing the listeners drops the anonymous handlers, each of which captures target.
    replaceButtonView.setOnClickListener(null);
    replaceButtonView = null;
    duplicateButtonView.setOnClickListener(null);
    duplicateButtonView = null;
    deleteButtonView.setOnClickListener(null);
    deleteButtonView = null;
  }
}
