/*
 * Shows and edits one project's general settings: its name, icon, splash image, two on/off
 * options, and duplicate and delete actions. The project id arrives in the fragment arguments. The
 * Project itself is reloaded from ProjectManager on view creation, on every resume and after each
 * successful switch update, and the shared project field is what click handlers and callbacks
 * read. Image changes go through an image picker, a temporary file and an asynchronous
 * ProjectManager upload whose Observer updates the image view. Switch changes are sent through
 * ProjectManager with the switch locked until the result arrives, and the callbacks check for
 * views that were unbound meanwhile.
 */
package com.zalrora.android.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalrora.android.R;
import com.zalrora.android.manager.ProjectManager;
import com.zalrora.android.model.ormlite.Project;
import com.zalrora.android.ui.BaseActivity;
import com.zalrora.android.ui.ChangeProjectNameActivity;
import com.zalrora.android.util.AppConfig;
import com.zalrora.android.util.BitmapLoader;
import com.zalrora.android.util.ErrorMessages;
import com.zalrora.android.util.ProgressDialogs;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

import rx.Observer;

public class ProjectSettingGeneralFragment extends Fragment {

    private static final String TAG = ProjectSettingGeneralFragment.class.getSimpleName();

    /**
     * The project id is stored in the arguments Bundle, which the framework keeps when it
     * recreates the fragment; onCreateView reads it back under the same key.
     */
    public static ProjectSettingGeneralFragment newInstance(String projectId) {
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_KEY_PROJECT_ID", projectId);

        ProjectSettingGeneralFragment fragment = new ProjectSettingGeneralFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @BindView(R.id.project_name_text)
    TextView mProjectNameTextView;

    @BindView(R.id.project_icon_image_view)
    ImageView mIconImageView;

    @BindView(R.id.splash_image_view)
    ImageView mSplashImageView;

    /**
     * Row around the show-hint switch; a tap on it flips the switch through onShowHingLayoutClick.
     */
    @BindView(R.id.show_hint_layout)
    View mShowHingLayout;

    @BindView(R.id.show_hint_switch)
    SwitchCompat mShowHintSwitch;

    @BindView(R.id.highlight_active_tap_layout)
    View mHighlightActiveTapLayout;

    @BindView(R.id.highlight_active_tap_switch)
    SwitchCompat mHighlightActiveTapSwitch;

    private Unbinder unbinder;
    /**
     * Latest loaded copy of the project, replaced by refreshProject and by the switch callbacks;
     * row taps toggle against its values, not the switch state.
     */
    Project project;
    String projectId;
    /**
     * Application context, used by the async callbacks for toasts, image loading and
     * ProjectManager calls.
     */
    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The application context outlives the activity, so callbacks that run after the user has
        // left still have a usable context.
        context = getActivity().getApplicationContext();

        View view = inflater.inflate(R.layout.fragment_project_setting_general, container, false);
        unbinder = ButterKnife.bind(this, view);
        projectId = getArguments().getString("BUNDLE_KEY_PROJECT_ID");

        // Order matters here: views must be bound and projectId read first, because refreshProject
        // loads by that id and writes the name text.
        refreshProject();

        // The placeholder background is cleared only if the load callback fires while the fragment
        // is still added, since the view may be gone by then.
        Picasso.with(context).load(project.getFullIconUrl(context)).into(mIconImageView, new Callback() {
            @Override
            public void a() {
                if (isAdded() && !isDetached()) {
                    mIconImageView.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });

        Picasso.with(context).load(project.getFullSplashUrl(context)).into(mSplashImageView, new Callback() {
            @Override
            public void a() {
                if (isAdded() && !isDetached()) {
                    mSplashImageView.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });

        // Each switch gets its stored value before its listener is attached, so setting this
        // initial state does not send an update.
        mShowHintSwitch.setChecked(project.isShowHint());
        mShowHintSwitch.setOnCheckedChangeListener(showHintListener);

        mHighlightActiveTapSwitch.setChecked(project.isHighlightTap());
        mHighlightActiveTapSwitch.setOnCheckedChangeListener(highlightTapListener);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the bound view fields to null, which is what the async callbacks below
        // test before touching a view.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the project and its name on every resume, so the text matches what
        // ProjectManager holds at that moment; on first start this repeats the load done in
        // onCreateView.
        refreshProject();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks are ignored here; every result, handled or not, is still passed to super
        // at the end.
        if (resultCode == Activity.RESULT_OK) {
            ProgressDialogs.show(R.string.message_updating, getActivity());

            // Request codes come in pairs from showImagePicker: 4 and 5 for the icon, 6 and 7 for
            // the splash image, and both codes of a pair take the same path.
            switch (requestCode) {
                // project icon picked
                case 4:
                case 5:
                    try {
                        // The picked image is saved to a temporary file with this prefix; the file
                        // is deleted in both onCompleted and onError once the upload ends.
                        final File file = BitmapLoader.saveToFile(data, "project_icon_", context);
                        ProjectManager.updateIcon(project, file, new Observer<Project>() {
                            @Override
                            public void onCompleted() {
                                file.delete();
                                // The BitmapLoader cache is cleared after the icon upload whether
                                // it succeeded or not.
                                BitmapLoader.clearCache(context);
                                ProgressDialogs.dismiss();
                            }

                            @Override
                            public void onError(Throwable e) {
                                file.delete();
                                BitmapLoader.clearCache(context);
                                Toast.makeText(context, R.string.error_failed_to_update_project_icon, Toast.LENGTH_SHORT).show();
                                ProgressDialogs.dismiss();
                            }

                            @Override
                            public void onNext(Project updatedProject) {
                                // The fragment's view may have been destroyed during the upload;
                                // unbind has then set this field to null.
                                if (mIconImageView == null) {
                                    return;
                                }
                                // The new URL comes from the returned project; the project field
                                // itself is not replaced here and is reloaded on the next
                                // refreshProject.
                                Picasso.with(context).load(updatedProject.getFullIconUrl(context)).a(R.drawable.background_transparent).into(mIconImageView, new Callback() {
                                    @Override
                                    public void a() {
                                        if (isAdded() && !isDetached()) {
                                            mIconImageView.setBackgroundColor(Color.TRANSPARENT);
                                        }
                                    }
                                });
                            }
                        }, context);
                    } catch (IllegalArgumentException e) {
                        // An IllegalArgumentException from saving the file is reported as an
                        // unsupported extension and an IOException as an upload failure; in both
                        // cases no upload started, so the dialog is dismissed here.
                        Toast.makeText(getContext(), R.string.toast_error_unsupported_extension, Toast.LENGTH_SHORT).show();
                        ProgressDialogs.dismiss();
                    } catch (IOException e) {
                        Toast.makeText(getContext(), R.string.content_text_error_failed_to_upload_screens, Toast.LENGTH_SHORT).show();
                        ProgressDialogs.dismiss();
                    }
                    break;

                // splash image picked
                case 6:
                case 7:
                    try {
                        // Same flow as the icon branch with its own file prefix and error text;
                        // this branch does not touch the BitmapLoader cache.
                        final File file = BitmapLoader.saveToFile(data, "project_splash_", context);
                        ProjectManager.updateSplash(project, file, new Observer<Project>() {
                            @Override
                            public void onCompleted() {
                                file.delete();
                                ProgressDialogs.dismiss();
                            }

                            @Override
                            public void onError(Throwable e) {
                                file.delete();
                                Toast.makeText(context, R.string.error_failed_to_update_project_splash, Toast.LENGTH_SHORT).show();
                                ProgressDialogs.dismiss();
                            }

                            @Override
                            public void onNext(Project updatedProject) {
                                if (mSplashImageView == null) {
                                    return;
                                }
                                Picasso.with(context).load(updatedProject.getFullSplashUrl(context)).a(R.drawable.background_transparent).into(mSplashImageView, new Callback() {
                                    @Override
                                    public void a() {
                                        if (isAdded() && !isDetached()) {
                                            mSplashImageView.setBackgroundColor(Color.TRANSPARENT);
                                        }
                                    }
                                });
                            }
                        }, context);
                    } catch (IllegalArgumentException e) {
                        Toast.makeText(getContext(), R.string.toast_error_unsupported_extension, Toast.LENGTH_SHORT).show();
                        ProgressDialogs.dismiss();
                    } catch (IOException e) {
                        Toast.makeText(getContext(), R.string.content_text_error_failed_to_upload_screens, Toast.LENGTH_SHORT).show();
                        ProgressDialogs.dismiss();
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick
    public void changeProjectName() {
        // The host activity is cast to BaseActivity to launch the rename screen; the rename screen
        // gets only the project id.
        BaseActivity activity = (BaseActivity) getActivity();
        Intent intent = new Intent(activity, ChangeProjectNameActivity.class);
        intent.putExtra("INTENT_KEY_PROJECT_ID", projectId);
        activity.launchActivity(intent);
    }

    @OnClick
    public void showGalleryForProjectIcon() {
        // Request codes 4 and 5 bring the picker's result back to the icon branch of
        // onActivityResult.
        AppConfig.showImagePicker(this, 4, 5);
    }

    @OnClick
    public void showGalleryForSplash() {
        // Request codes 6 and 7 bring the picker's result back to the splash branch of
        // onActivityResult.
        AppConfig.showImagePicker(this, 6, 7);
    }

    /**
     * One instance serves every duplicate request; only completion or error matter, and items
     * passed to onNext are ignored.
     */
    Observer duplicateObserver = new Observer() {
        @Override
        public void onCompleted() {
            ProgressDialogs.dismiss();
        }

        @Override
        public void onError(Throwable e) {
            // TextUtils.isEmpty is true for both null and an empty string, so any error without a
            // usable message falls back to the generic text.
            String msg = ErrorMessages.getMessage(e);
            if (TextUtils.isEmpty(msg)) {
                msg = getString(R.string.error_failed_to_duplicate_project);
            }
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            ProgressDialogs.dismiss();
        }

        @Override
        public void onNext(Object o) {
        }
    };

    @OnClick
    public void duplicateProject() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_title_duplicate_project)
                .setMessage(R.string.message_duplicate_project)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ProgressDialogs.show(R.string.message_duplicating, getActivity());
                        // The progress dialog shown just above is dismissed by duplicateObserver
                        // on either outcome.
                        ProjectManager.duplicateProject(project.getId(), duplicateObserver, context);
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

    Observer deleteObserver = new Observer() {
        @Override
        public void onCompleted() {
            ProgressDialogs.dismiss();
            // After deletion the host activity finishes with RESULT_FIRST_USER, a result code
            // distinct from OK and CANCELED; getActivity is null if the fragment was detached
            // during the request.
            Activity activity = getActivity();
            if (activity != null) {
                activity.setResult(Activity.RESULT_FIRST_USER);
                activity.finish();
            }
        }

        @Override
        public void onError(Throwable e) {
            String msg = ErrorMessages.getMessage(e);
            if (TextUtils.isEmpty(msg)) {
                msg = getString(R.string.error_failed_to_delete_project);
            }
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            ProgressDialogs.dismiss();
        }

        @Override
        public void onNext(Object o) {
        }
    };

    @OnClick
    public void deleteProject() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_title_delete_project)
                .setMessage(R.string.message_delete_project)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ProgressDialogs.show(R.string.message_deleting, getActivity());
                        ProjectManager.deleteProject(project.getId(), deleteObserver, context);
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

    /**
     * Requires projectId set and views bound; replaces the shared project field with a fresh load
     * and shows its name.
     */
    private void refreshProject() {
        project = ProjectManager.getProject(projectId, context);
        mProjectNameTextView.setText(project.getName());
    }

    @OnClick
    public void onShowHingLayoutClick() {
        // Flips relative to the stored project value; setChecked then fires showHintListener, if
        // attached, which sends the update.
        mShowHintSwitch.setChecked(!project.isShowHint());
    }

    @OnClick
    public void onHighlightActiveTapLayoutClick() {
        mHighlightActiveTapSwitch.setChecked(!project.isHighlightTap());
    }

    /**
     * Locks the switch and detaches itself before updating, so no second update can start and the
     * rollback setChecked in onError does not fire this listener again; both are restored when the
     * call ends. Example: turning it on sends true, and on failure the switch is set back to off
     * without a new request and re-enabled.
     */
    CompoundButton.OnCheckedChangeListener showHintListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
            mShowHintSwitch.setEnabled(false);
            mShowHintSwitch.setOnCheckedChangeListener(null);

            ProjectManager.updateShowHint(projectId, isChecked, new Observer() {
                @Override
                public void onCompleted() {
                    // Reloads the project so later row taps toggle from the newly stored value.
                    project = ProjectManager.getProject(projectId, context);
                    if (mShowHintSwitch != null) {
                        mShowHintSwitch.setOnCheckedChangeListener(showHintListener);
                        mShowHintSwitch.setEnabled(true);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    Toast.makeText(context, R.string.error_failed_to_update_show_hint, Toast.LENGTH_SHORT).show();
                    // On failure the project field is not reloaded, so it keeps the old value,
                    // which matches the rolled-back switch; the rollback is skipped if the views
                    // were unbound meanwhile.
                    if (mShowHintSwitch == null) {
                        return;
                    }
                    mShowHintSwitch.setChecked(!isChecked);
                    mShowHintSwitch.setOnCheckedChangeListener(showHintListener);
                    mShowHintSwitch.setEnabled(true);
                }

                @Override
                public void onNext(Object o) {
                }
            }, context);
        }
    };

    /**
     * Same lock, update and rollback flow as showHintListener, applied to the highlight-tap
     * option.
     */
    CompoundButton.OnCheckedChangeListener highlightTapListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
            mHighlightActiveTapSwitch.setEnabled(false);
            mHighlightActiveTapSwitch.setOnCheckedChangeListener(null);

            ProjectManager.updateHighlightTap(projectId, isChecked, new Observer() {
                @Override
                public void onCompleted() {
                    // Reloads the project so the row tap handler toggles from the newly stored
                    // value.
                    project = ProjectManager.getProject(projectId, context);
                    if (mHighlightActiveTapSwitch != null) {
                        mHighlightActiveTapSwitch.setOnCheckedChangeListener(highlightTapListener);
                        mHighlightActiveTapSwitch.setEnabled(true);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    Toast.makeText(context, R.string.error_failed_to_update_highlight_tap, Toast.LENGTH_SHORT).show();
                    if (mHighlightActiveTapSwitch == null) {
                        return;
                    }
                    mHighlightActiveTapSwitch.setChecked(!isChecked);
                    mHighlightActiveTapSwitch.setOnCheckedChangeListener(highlightTapListener);
                    mHighlightActiveTapSwitch.setEnabled(true);
                }

                @Override
                public void onNext(Object o) {
                }
            }, context);
        }
    };
}
