/*
 * Lets the user select and modify a project's screens. It shows the screens passed in the intent,
 * keeps checked screens in selectedScreens, and enables replace for exactly one selected screen
 * and duplicate and delete for one or more. A replacement image comes from CameraActivity (request
 * 10) or a picked file (requests 8 and 9). It is uploaded with a PUT, written to the database and
 * cache, and then the screen's local files are cleared and its image downloaded again. Each stage
 * runs under a progress dialog. Closing returns result 2 if loadScreens has run, otherwise
 * RESULT_CANCELED.
 */
package com.zalrora.android.presentation;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.support.AppHelper;
import app.data.remote.screen.ScreenRepository;
import app.domain.usecase.ListenerMarker;
import app.domain.usecase.ScreenCachePutAction;
import app.domain.usecase.ScreenEditorServices;
import app.domain.usecase.ScreenFilesClearFunc;
import app.domain.usecase.ScreenImageDownloadFunc;
import app.domain.usecase.ScreenDbUpdateFunc;
import app.support.DialogUtils;
import app.support.UploadFilesKt;
import app.tracking.ActivityListener;
import app.listener.BaseLogoutActivity;
import app.listener.CameraPermissions;
import app.listener.ScreenEditorConfirmListener;
import app.listener.ScreenImageSubscriber;
import app.listener.ScreenListClearAction;
import app.listener.ScreenLoadAction;
import app.listener.ScreenUncheckAction;
import app.ui.handlers.ScreenDividerDecoration;
import app.ui.handlers.ScreenListAdapter;
import app.client.core.data.repository.api.converter.ScreenConverter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrora.android.R;
import com.zalrora.android.data.repository.api.retrofit.RestAdapterProvider;
import com.zalrora.android.data.repository.api.retrofit.ScreenApi;
import com.zalrora.android.domain.model.Screen;
import com.zalrora.android.domain.model.ScreenList;
import com.zalrora.android.presentation.widget.ScreensRecyclerView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;

import permissions.dispatcher.PermissionUtils;

import retrofit.mime.TypedFile;

import rx.Observable;
import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

public class ScreenEditorActivity extends BaseLogoutActivity {
    /**
     * Adapter position compared in the click handler; only a tap on this row redraws the whole
     * list.
     */
    public static final int defaultValue = 0;
    public Context context;
    public ListenerMarker presenter;
    public ScreenListAdapter screenAdapter;
    public String projectId;

    /**
     * resultChanged is set only by loadScreens. launchedSettings is read in onResume and kept
     * across recreation through the instance state.
     */
    public boolean resultChanged = false;
    public boolean launchedSettings = false;

    /**
     * The checked screens. Their count drives updateButtons, and replaceScreen requires exactly
     * one.
     */
    public HashSet<Screen> selectedScreens;
    public AlertDialog dialog;
    public int enabledTextColor;
    public int disabledTextColor;
    public int redTextColor;

    @BindView(R.id.button_replace) public Button mReplaceButton;
    @BindView(R.id.button_duplicate) public Button mDuplicateButton;
    @BindView(R.id.button_delete) public Button mDeleteButton;
    @BindView(R.id.screen_list) public ScreensRecyclerView mScreensRecyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_editor);
        ButterKnife.bind(this, getWindow().getDecorView());

        context = getApplicationContext();

        this.presenter = new ScreenEditorServices(context);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.title_screen_editor);
        }

        mScreensRecyclerView.setHasFixedSize(true);
        mScreensRecyclerView.addItemDecoration(new ScreenDividerDecoration(context), -1);

        enabledTextColor = ContextCompat.getColor(this, R.color.button_text_enable);
        disabledTextColor = ContextCompat.getColor(this, R.color.button_text_disable);
        redTextColor = ContextCompat.getColor(this, R.color.text_red);
        selectedScreens = new HashSet<>();

        projectId = getIntent().getStringExtra("INTENT_KEY_PROJECT_ID");
        ScreenList screenList = new ScreenList();

        // When the extra is missing the list stays empty, and showScreens then finishes the
        // activity.
        ArrayList<Screen> screenArray = getIntent().getParcelableArrayListExtra("INTENT_KEY_SCREEN_LIST");
        if (screenArray != null) {
            screenList.addAll(screenArray);
        }
        showScreens(screenList);
    }

    public final void showScreens(ScreenList screenList) {
        if (screenList == null || screenList.size() == 0) {
            // finish() does not return, so the adapter and list are still set up below.
            finishWithResult();
        }

        // The adapter is created once; later calls only refresh the layout manager and the data.
        if (screenAdapter == null) {
            screenAdapter = new ScreenListAdapter(mScreensRecyclerView) {
                @Override
                public void onScreenClick(ScreenListAdapter.ScreenViewHolder holder) {
                    Screen firstScreen = holder.screen;
                    // Toggles the screen's checked flag, shows or hides that row's check image,
                    // and mirrors the change in selectedScreens.
                    firstScreen.setChecked(!firstScreen.isChecked());
                    int selectorVisibility = firstScreen.isChecked() ? View.VISIBLE : View.GONE;
                    holder.binding.checkImage.setVisibility(selectorVisibility);

                    if (firstScreen.isChecked()) {
                        selectedScreens.add(firstScreen);
                    } else {
                        selectedScreens.remove(firstScreen);
                    }

                    // A tap on row 0 calls notifyDataSetChanged for the whole list; a tap on other
                    // rows changes only their own check image.
                    if (holder.getAdapterPosition() == defaultValue) {
                        screenAdapter.notifyDataSetChanged();
                    }
                    updateButtons(ScreenEditorActivity.this);
                }
            };
            screenAdapter.editMode = ScreenListAdapter.ScreenEditMode.EDIT;
            mScreensRecyclerView.setAdapter(screenAdapter);
        }

        // Also called from onConfigurationChanged, so the list layout is recomputed after
        // rotation.
        mScreensRecyclerView.updateLayoutManager();
        mScreensRecyclerView.setScreens(screenList);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mScreensRecyclerView.updateLayoutManager();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 matches the permission request made in onResume.
        if (requestCode == 1) {
            // If every permission is granted, the camera opens. If one is denied and the system
            // will not show a rationale, a dialog offers to open settings through
            // ScreenEditorConfirmListener. Any other denial shows a toast.
            if (PermissionUtils.verifyPermissions(grantResults)) {
                openCamera();
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(this, CameraPermissions.permissions)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.message_permission_never_ask_again);
                builder.setPositiveButton(R.string.button_settings_open, new ScreenEditorConfirmListener(this));
                builder.setNegativeButton(R.string.button_cancel, null);
                builder.show();
            } else {
                Toast.makeText(this, R.string.message_permission_denied, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Does nothing unless launchedSettings is set; it is kept across recreation through the
        // saved instance state.
        if (!launchedSettings) {
            return;
        }

        // Checks CAMERA alone first. If it is still missing nothing opens, and the flag is cleared
        // anyway.
        if (PermissionUtils.hasSelfPermissions(this, Manifest.permission.CAMERA)) {
            String[] permissions = CameraPermissions.permissions;
            if (PermissionUtils.hasSelfPermissions(this, permissions)) {
                openCamera();
            } else {
                ActivityCompat.requestPermissions(
                        this,
                        permissions,
                        1);
            }
        }
        // Cleared so that later resumes skip the permission check.
        launchedSettings = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved so that the flag survives recreation while the user is in the system settings.
        outState.putBoolean("isLaunchedApplicationSettings", launchedSettings);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle inState) {
        if (inState != null) {
            launchedSettings = inState.getBoolean("isLaunchedApplicationSettings", false);
        }
        super.onRestoreInstanceState(inState);
    }

    public void openCamera() {
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("INTENT_KEY_PROJECT_ID", projectId);
        // REPLACE_SCREEN mode; the cropped image comes back in onActivityResult under request code
        // 10.
        intent.putExtra("INTENT_KEY_CAMERA_ACTIVITY_MODE", CameraActivity.CaptureMode.REPLACE_SCREEN);
        startActivityForResult(intent, 10);
    }

    public final void finishWithResult() {
        // 2 is this screen's own result code for changed screens.
        setResult(resultChanged ? 2 : RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                // There is no break or return here, so after finishing the case falls through and
                // returns super's result.
                finishWithResult();
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            case 10:
                if (resultCode == RESULT_OK) {
                    // On RESULT_OK the intent is taken as non-null and must carry the cropped
                    // image path in its extras.
                    Bundle extras = intent.getExtras();
                    String imagePath = extras.getString("BUNDLE_KEY_CROPPED_SCREEN_IMAGE_FILE_PATH");
                    File file = new File(imagePath);
                    replaceScreen(file);
                }
                break;
            case 8:
            case 9:
                // The chosen URI is converted into a file. IllegalArgumentException shows the
                // unsupported-extension toast, and IOException shows the upload-failure toast.
                if (resultCode == RESULT_OK) {
                    try {
                        Uri chosen = intent.getData();
                        Context context = this.context;
                        int flags = intent.getFlags();
                        File file = AppHelper.uriToFile(chosen, flags, null, context);
                        replaceScreen(file);
                    } catch (IllegalArgumentException ex) {
                        Toast.makeText(getApplicationContext(),
                                R.string.toast_error_unsupported_extension, Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        Toast.makeText(getApplicationContext(),
                                R.string.content_title_error_failed_to_upload_screens, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    public final void replaceScreen(File file) {
        // Exactly one screen must be selected, the same rule that enables the replace button;
        // otherwise this throws.
        if (selectedScreens.size() != 1) {
            throw new IllegalArgumentException("Screen list size must be 1. actual: " + selectedScreens.size());
        }
        for (ActivityListener hook : AppHelper.getAnalytics(this).services) {
            hook.onReplaceScreen();
        }

        Screen screen = selectedScreens.iterator().next();
        ScreenEditorServices presenter = (ScreenEditorServices) this.presenter;
        ScreenRepository store = (ScreenRepository) presenter.screenRemote;
        Objects.requireNonNull(store);
        TypedFile uploadable = UploadFilesKt.toTypedFile(file);
        // Builds a REST adapter with ScreenConverter and uploads the file with a PUT for the
        // screen's project and ID. Then ScreenDbUpdateFunc updates the database and
        // ScreenCachePutAction stores the result in the cache.
        Single<Screen> single = RestAdapterProvider.get(new ScreenConverter(store.context), store.context)
                .create(ScreenApi.class)
                .put(screen.getProjectId(), screen.getId(), uploadable)
                .flatMap(new ScreenDbUpdateFunc(presenter))
                .doOnNext(new ScreenCachePutAction(presenter))
                .toSingle();

        // The progress dialog opens on subscribe and closes on unsubscribe.
        Single<Screen> replaceSingle = withProgress(
                single.subscribeOn(Schedulers.io()), R.string.message_replacing);
        replaceSingle.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<Screen>() {
                    @Override
                    public void onSuccess(Screen screen) {
                        // Unsubscribing runs withProgress's unsubscribe hook, which closes the
                        // first dialog and refreshes the buttons before the second stage opens its
                        // own dialog.
                        unsubscribe();
                        ScreenEditorActivity activity = ScreenEditorActivity.this;
                        ScreenEditorServices pres = (ScreenEditorServices) activity.presenter;
                        Objects.requireNonNull(pres);

                        // Second stage: ScreenFilesClearFunc clears the screen's local files and
                        // ScreenImageDownloadFunc fetches the new image, then
                        // ScreenImageSubscriber receives the result on the main thread.
                        Single<Screen> observable = Single.just(screen)
                                .map(new ScreenFilesClearFunc(pres))
                                .flatMap(new ScreenImageDownloadFunc(pres));

                        Single<Screen> deleteObservable = observable
                                .subscribeOn(Schedulers.io());
                        Single<Screen> deleteSingle =
                                activity.withProgress(deleteObservable, R.string.message_replacing);
                        deleteSingle.observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new ScreenImageSubscriber(activity));
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.w(e);
                        Toast.makeText(
                                context, R.string.error_failed_to_replace_screens, Toast.LENGTH_SHORT).show();
                        // Unsubscribing after the toast closes the progress dialog for the failed
                        // replace.
                        unsubscribe();
                    }
                });
    }

    /**
     * The dialog closes only when the subscription is unsubscribed, so the subscribers in
     * replaceScreen call unsubscribe themselves.
     */
    public final <T> Single<T> withProgress(Single<T> single, int message) {
        return single.doOnSubscribe(new rx.functions.Action0() {
            @Override
            public void call() {
                DialogUtils.showProgress(message, ScreenEditorActivity.this);
            }
        }).doOnUnsubscribe(new rx.functions.Action0() {
            @Override
            public void call() {
                DialogUtils.dismissProgress();
                // Skips the button refresh when the activity is already closing.
                if (!ScreenEditorActivity.this.isFinishing()) {
                    updateButtons(ScreenEditorActivity.this);
                }
            }
        });
    }

    // Marks the editor result as changed and processes the adapter's screens in the background.
    public static void loadScreens(ScreenEditorActivity activity) {
        // Makes finishWithResult return 2. The adapter's selected screens each pass through
        // ScreenUncheckAction, are collected into one list for ScreenListClearAction, and reach
        // ScreenLoadAction. There is no observeOn, so ScreenLoadAction runs on the io thread.
        activity.resultChanged = true;
        ScreenLoadAction subscriber = new ScreenLoadAction(activity);
        Observable.from(activity.screenAdapter.getSelectedScreens())
                .doOnNext(new ScreenUncheckAction(activity))
                .toList()
                .doOnNext(new ScreenListClearAction(activity))
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    public static void updateButtons(ScreenEditorActivity activity) {
        boolean onlyProcessingScreens;
        // For example, two selected screens disable replace and enable duplicate and delete, with
        // delete shown in red. No selection disables all three.
        onlyProcessingScreens = activity.selectedScreens.size() == 1;

        boolean enableDuplicate;
        enableDuplicate = activity.selectedScreens.size() > 0;

        boolean enableDelete;
        enableDelete = activity.selectedScreens.size() > 0;

        activity.mReplaceButton.setEnabled(onlyProcessingScreens);
        activity.mReplaceButton.setTextColor(onlyProcessingScreens
                ? activity.enabledTextColor : activity.disabledTextColor);

        activity.mDuplicateButton.setEnabled(enableDuplicate);
        activity.mDuplicateButton.setTextColor(enableDuplicate
                ? activity.enabledTextColor : activity.disabledTextColor);

        activity.mDeleteButton.setEnabled(enableDelete);
        activity.mDeleteButton.setTextColor(enableDelete
                ? activity.redTextColor : activity.disabledTextColor);
    }

}
