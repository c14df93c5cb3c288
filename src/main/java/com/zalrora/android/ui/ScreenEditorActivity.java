/*
 * Lets the user select screens of one project and replace the image of one selected screen,
 * duplicate the selected screens or delete them. The launching intent supplies the project id and
 * the starting screens. Taps on screen cells toggle each screen's checked flag and keep
 * selectedScreens in step, and updateButtons enables the three buttons from that set's size. Each
 * action runs off the main thread, either in an AsyncTask or through an Observer passed to
 * ScreenManager, then reloadScreens rereads groups and screens for projectId, clears the selection
 * and marks hasChanges, which finishWithResult turns into the result code.
 */
package com.zalrora.android.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrora.android.R;
import com.zalrora.android.api.retrofit.ThrowErrorHandler;
import com.zalrora.android.util.AppConfig;
import com.zalrora.android.util.BitmapLoader;
import com.zalrora.android.util.ProgressDialogs;
import com.zalrora.android.util.ScreenCache;
import com.zalrora.android.manager.ScreenGroupManager;
import com.zalrora.android.manager.ScreenManager;
import com.zalrora.android.model.ormlite.Screen;
import com.zalrora.android.model.ormlite.ScreenGroup;
import com.zalrora.android.model.ormlite.ScreenList;
import com.zalrora.android.ui.widget.ScreenAdapter;
import com.zalrora.android.ui.widget.ScreenItemDecoration;
import com.zalrora.android.ui.widget.ScreensRecyclerView;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutionException;

import retrofit.RetrofitError;
import rx.Observer;

public class ScreenEditorActivity extends BaseActivity {
  static final String TAG = ScreenEditorActivity.class.getSimpleName();

  @BindView
  Button mReplaceButton;
  @BindView
  Button mDuplicateButton;
  @BindView
  Button mDeleteButton;

  @BindView
  ScreensRecyclerView mScreensRecyclerView;

  ScreenAdapter adapter;
  Context context;
  String projectId;
  /**
   * Screens currently checked in the list; replace needs exactly one, while duplicate and delete
   * need at least one.
   */
  HashSet<Screen> selectedScreens;
  /**
   * Set to true by every reloadScreens call and never reset; finishWithResult reads it to choose
   * the result code.
   */
  boolean hasChanges = false;

  /**
   * The replace-source chooser while it is showing, kept so either of its options can dismiss it;
   * set back to null once dismissed.
   */
  private AlertDialog dialog;

  /**
   * Resolved once in onCreate; updateButtons picks between them on every selection change, with
   * red used only for an enabled delete button.
   */
  int enabledTextColor;
  int disabledTextColor;
  int redTextColor;

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Android calls this instead of recreating the activity, so the list's layout manager is
    // rebuilt here for the new configuration.
    mScreensRecyclerView.updateLayoutManager();
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_screen_editor);
    // Must follow setContentView so the views exist; it fills the bound button and list fields and
    // wires the click methods.
    ButterKnife.bind(this);

    context = getApplicationContext();

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setTitle(R.string.title_screen_editor);
    }

    mScreensRecyclerView.setHasFixedSize(true);
    mScreensRecyclerView.addItemDecoration(new ScreenItemDecoration(context));

    enabledTextColor = ContextCompat.getColor(this, R.color.button_text_enable);
    disabledTextColor = ContextCompat.getColor(this, R.color.button_text_disable);
    redTextColor = ContextCompat.getColor(this, R.color.text_red);

    selectedScreens = new HashSet<>();
    // Kept for the camera intent and for every later reloadScreens call.
    projectId = getIntent().getStringExtra("INTENT_KEY_PROJECT_ID");

    ScreenList screenList = new ScreenList();
    // A missing extra leaves the list empty, and displayScreens answers an empty list by finishing
    // with a result.
    ArrayList<Screen> list = getIntent().getParcelableArrayListExtra("INTENT_KEY_SCREEN_LIST");
    if (list != null) screenList.addAll(list);
    displayScreens(screenList);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem menuItem) {
    // Home leaves with the same result code as back, and the item still goes on to the superclass.
    if (menuItem.getItemId() == android.R.id.home) {
      finishWithResult();
    }
    return super.onOptionsItemSelected(menuItem);
  }

  @Override
  public void onBackPressed() {
    finishWithResult();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // 8 and 9: image picked from the gallery, 10: image captured by the camera
    switch (requestCode) {
      case 8:
      case 9: {
        // Anything other than RESULT_OK, such as a cancelled pick, is ignored and the selection
        // stays as it was.
        if (resultCode == RESULT_OK) {
          try {
            // The picked image is copied under the prefix "screen_" before upload; an
            // IllegalArgumentException is reported as an unsupported extension, an IOException as
            // a failed upload.
            replaceScreenImage(BitmapLoader.copyImageFromIntent(data, "screen_", context));
          } catch (IllegalArgumentException e) {
            Toast.makeText(getApplicationContext(), R.string.toast_error_unsupported_extension, Toast.LENGTH_SHORT).show();
          } catch (IOException e) {
            Toast.makeText(getApplicationContext(),
                R.string.content_text_error_failed_to_upload_screens, Toast.LENGTH_SHORT).show();
          }
        }
        break;
      }
      case 10: {
        if (resultCode == RESULT_OK) {
          // The camera activity returns the cropped image's file path under this key in its
          // extras.
          Bundle extras = data.getExtras();
          final String filePath = extras.getString("BUNDLE_KEY_CROPPED_SCREEN_IMAGE_FILE_PATH");
          replaceScreenImage(new File(filePath));
        }
        break;
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    PermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
  }

  @OnClick
  public void replaceScreens() {
    // With zero or several screens selected the click does nothing; the chooser appears only for a
    // single selection.
    if (selectedScreens.size() == 1) {
      View content = LayoutInflater.from(context).inflate(R.layout.dialog_replace_screen, null);
      ((TextView) content.findViewById(R.id.camera_text)).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The camera path goes through the permission check first, while the gallery is opened
          // straight away with request codes 8 and 9.
          PermissionHelper.startCameraActivityWithCheck(ScreenEditorActivity.this);
          if (dialog != null) {
            dialog.dismiss();
            dialog = null;
          }
        }
      });
      ((TextView) content.findViewById(R.id.gallery_text)).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          AppConfig.openGallery(ScreenEditorActivity.this, 8, 9);
          if (dialog != null) {
            dialog.dismiss();
            dialog = null;
          }
        }
      });
      dialog = new AlertDialog.Builder(this)
          .setView(content)
          .show();
    }
  }

  @OnClick
  public void duplicateScreens() {
    if (selectedScreens.size() == 0 || selectedScreens.size() == 0) return;
    // onPreExecute shows the progress dialog, doInBackground duplicates and then fetches images,
    // and onPostExecute reloads or shows an error before closing the dialog.
    new AsyncTask<Void, Void, Boolean>() {
      @Override
      protected void onPreExecute() {
        ProgressDialogs.show(R.string.message_duplicating, ScreenEditorActivity.this);
      }

      @Override
      protected Boolean doInBackground(Void... params) {
        final List<Screen> duplicatedScreens;
        try {
          // The set is copied into a list first, so the background work iterates a snapshot rather
          // than the live set. Any of the caught exceptions, from this call or from fetchImages,
          // turns into a false result.
          duplicatedScreens = ScreenManager.duplicate(new ArrayList<>(selectedScreens), new ThrowErrorHandler(), context);
          ScreenManager.fetchImages(duplicatedScreens, context);
        } catch (RetrofitError e) {
          return false;
        } catch (InterruptedException e) {
          return false;
        } catch (ExecutionException e) {
          return false;
        } catch (IOException e) {
          return false;
        } catch (URISyntaxException e) {
          return false;
        }
        return true;
      }

      @Override
      protected void onPostExecute(Boolean result) {
        // A reload also clears the selection, so the buttons are refreshed afterwards in both
        // branches.
        if (result) {
          reloadScreens();
        } else {
          Toast.makeText(context, R.string.error_failed_to_duplicate_screens, Toast.LENGTH_SHORT).show();
        }
        updateButtons();
        ProgressDialogs.dismiss();
      }
    }.execute((Void) null);
  }

  @OnClick
  public void deleteScreens() {
    if (selectedScreens.size() == 0) return;
    // Nothing is deleted until the user confirms; cancel only dismisses the dialog.
    new AlertDialog.Builder(this)
        .setMessage(R.string.message_confirm_delete_screens)
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // The selection is checked again when OK is pressed, and an empty set starts no task.
            if (selectedScreens.size() == 0) return;
            new AsyncTask<Void, Void, Boolean>() {
              @Override
              protected void onPreExecute() {
                ProgressDialogs.show(R.string.message_deleting, ScreenEditorActivity.this);
              }

              @Override
              protected Boolean doInBackground(Void... params) {
                List<Screen> screens = new ArrayList<>(selectedScreens);
                try {
                  // Local image files are removed only after the delete call returns; a
                  // RetrofitError skips that step, keeps the files and yields false.
                  ScreenManager.delete(screens, new ThrowErrorHandler(), context);
                  for (Screen screen : screens) deleteScreenFiles(screen);
                } catch (RetrofitError e) {
                  return false;
                }
                return true;
              }

              @Override
              protected void onPostExecute(Boolean result) {
                if (result) {
                  reloadScreens();
                } else {
                  Toast.makeText(context, R.string.error_failed_to_duplicate_screens, Toast.LENGTH_SHORT).show();
                }
                updateButtons();
                ProgressDialogs.dismiss();
              }
            }.execute((Void) null);
          }
        })
        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        }).show();
  }

  /**
   * Opens CameraActivity in replace-screen mode for this project, and its result comes back to
   * onActivityResult under request code 10.
   */
  public final void startCameraActivity() {
    Intent intent = new Intent(this, CameraActivity.class);
    intent.putExtra("INTENT_KEY_PROJECT_ID", projectId);
    intent.putExtra("INTENT_KEY_CAMERA_ACTIVITY_MODE", CameraActivity.CaptureMode.REPLACE_SCREEN);
    startActivityForResult(intent, 10);
  }

  final void showPermissionDeniedMessage() {
    Toast.makeText(this, R.string.message_permission_denied, Toast.LENGTH_SHORT).show();
  }

  /**
   * Uploads the file as the new image of the single selected screen, and throws
   * IllegalArgumentException unless exactly one is selected. The progress dialog closes in
   * onError, or once the fetch of the new image has ended. onCompleted does nothing.
   */
  private void replaceScreenImage(File file) {
    if (selectedScreens.size() != 1)
      throw new IllegalArgumentException("Screen list size must be 1. actual: " + selectedScreens.size());
    ProgressDialogs.show(R.string.message_replacing, ScreenEditorActivity.this);
    // The one selected screen is taken from the set, which the size check above guarantees holds
    // exactly one element.
    ScreenManager.replaceImage(selectedScreens.iterator().next(), file, new Observer<Screen>() {
      @Override
      public void onCompleted() {
      }

      @Override
      public void onError(Throwable e) {
        Toast.makeText(context, R.string.error_failed_to_replace_screens, Toast.LENGTH_SHORT).show();
        updateButtons();
        ProgressDialogs.dismiss();
      }

      @Override
      public void onNext(final Screen screen) {
        // The screen returned by the replace call goes into ScreenCache before its image files are
        // renewed.
        ScreenCache.getInstance().put(screen);
        new AsyncTask<Void, Void, Boolean>() {
          @Override
          protected Boolean doInBackground(Void... voids) {
            // Old files go first so the fetched image takes their place. Fetch failures are
            // reported as false, and onPostExecute shows an error and closes the progress dialog.
            deleteScreenFiles(screen);
            try {
              ScreenManager.fetchImage(screen, context);
            } catch (ExecutionException e) {
              return false;
            } catch (InterruptedException e) {
              return false;
            } catch (IOException e) {
              return false;
            }
            return true;
          }

          @Override
          protected void onPostExecute(Boolean result) {
            if (!result) {
              Toast.makeText(context, R.string.error_failed_to_replace_screens, Toast.LENGTH_SHORT).show();
            }
            // The list is reloaded even when the fetch failed, so it shows the screen as returned
            // by the replace call.
            reloadScreens();
            updateButtons();
            ProgressDialogs.dismiss();
          }
        }.execute((Void) null);
      }
    }, context);
  }

  private void finishWithResult() {
    // 0 equals Activity.RESULT_CANCELED; 2 is returned once any reload has happened.
    setResult(hasChanges ? 2 : 0);
    finish();
  }

  private void displayScreens(ScreenList screens) {
    // A list with no entries ends the activity.
    if (screens.size() == 0) finishWithResult();
    // The adapter is created and attached only on the first call; later calls just pass in new
    // screens.
    if (adapter == null) {
      adapter = new ScreenAdapter(context, mScreensRecyclerView) {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
          RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
          // Group rows get no click handler, so only screen rows can be selected.
          if (ScreenList.Type.valueOf(viewType) == ScreenList.Type.GROUP) return holder;
          final ScreenAdapter.ScreenViewHolder screenHolder = (ScreenAdapter.ScreenViewHolder) holder;
          screenHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // The position is read at click time because holders are reused for other rows as
              // the list scrolls.
              int position = screenHolder.getAdapterPosition();
              Screen screen = adapter.getScreen(position);
              // The flag on the screen object and the set change together, keeping the cell, the
              // model and selectedScreens in agreement.
              screen.setChecked(!screen.isChecked());
              screenHolder.setChecked(screen.isChecked());
              if (screen.isChecked()) {
                selectedScreens.add(screen);
              } else {
                selectedScreens.remove(screen);
              }
              // Toggling the row at position 0 refreshes the whole list rather than just this
              // cell.
              if (position == 0) adapter.notifyDataSetChanged();
              updateButtons();
            }
          });
          return screenHolder;
        }
      };
      adapter.mode = ScreenAdapter.ScreenAdapterMode.SELECTABLE;
      mScreensRecyclerView.setAdapter(adapter);
    }
    mScreensRecyclerView.updateLayoutManager();
    mScreensRecyclerView.setScreens(screens);
  }

  private void deleteScreenFiles(Screen screen) {
    BitmapLoader.deleteScreenImage(screen, context);
    BitmapLoader.deleteCachedScreenImage(screen, context);
  }

  private void updateButtons() {
    // For example, two selected screens give replace disabled and duplicate and delete enabled;
    // zero disables all three.
    boolean replaceEnabled = selectedScreens.size() == 1;
    boolean duplicateEnabled = selectedScreens.size() > 0;
    boolean deleteEnabled = selectedScreens.size() > 0;
    mReplaceButton.setEnabled(replaceEnabled);
    mReplaceButton.setTextColor(replaceEnabled ? enabledTextColor : disabledTextColor);
    mDuplicateButton.setEnabled(duplicateEnabled);
    mDuplicateButton.setTextColor(duplicateEnabled ? enabledTextColor : disabledTextColor);
    mDeleteButton.setEnabled(deleteEnabled);
    mDeleteButton.setTextColor(deleteEnabled ? redTextColor : disabledTextColor);
  }

  private void reloadScreens() {
    hasChanges = true;
    // Every screen in the current adapter is unchecked and the set emptied before loading, so no
    // selection carries over into the reloaded list.
    for (Screen screen : adapter.getScreens()) screen.setChecked(false);
    selectedScreens.clear();
    List<ScreenGroup> screenGroups = ScreenGroupManager.findByProjectId(projectId, context);
    List<Screen> screens = ScreenManager.findByProjectId(projectId, context);
    // The groups and screens for projectId are reread after each action and combined into one
    // ScreenList for display.
    displayScreens(new ScreenList(screenGroups, screens));
  }

}
