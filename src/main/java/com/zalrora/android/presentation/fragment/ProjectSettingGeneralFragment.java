/*
 * Shows and edits a project's general settings: three switches (show hint, highlight tap,
 * private), the icon, the splash image and the name. onAttach builds mPresenter from the
 * application context, onActivityCreated reads projectId from the arguments, and onResume fetches
 * the project and passes it to ProjectLoadObserver. Each switch listener disables its switch and
 * detaches itself, then PUTs one field nested under "project" and passes the response through
 * ProjectLocalWriter and then ProjectIndexWriter. Icon and splash picks and the name change return
 * through onActivityResult, and icon and splash run a similar upload, local-write and index chain.
 * Every Rx chain here is bound to DESTROY_VIEW, so it is unsubscribed when the view is torn down.
 */
package com.zalrora.android.presentation.fragment;

import app.util.ErrorUtils;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import app.domain.usecase.IconFileCallable;
import app.domain.usecase.IconUploadFunc;
import app.domain.usecase.ProjectIndexWriter;
import app.domain.usecase.ProjectLocalWriter;
import app.domain.usecase.ProjectRepository;
import app.domain.usecase.ProjectSource;
import app.domain.usecase.ProjectSplashIntentCallable;
import app.domain.usecase.ProjectSplashUploadFunc;
import app.presentation.listener.HighlightActiveTapSwitchObserver;
import app.presentation.listener.ProjectGeneralLoadObserver;
import app.presentation.listener.ProjectIconObserver;
import app.presentation.listener.ProjectLoadObserver;
import app.presentation.listener.SetAsPrivateSwitchObserver;
import app.presentation.listener.ShowHintSwitchObserver;
import app.presentation.listener.SplashUpdateObserver;
import app.support.ErrorMessages;
import app.support.DialogUtils;
import app.support.RequestBodies;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalrora.android.data.repository.api.retrofit.ProjectApi;
import com.zalrora.android.domain.model.Project;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.mime.TypedInput;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;
import com.trello.rxlifecycle.components.support.RxFragment;

public class ProjectSettingGeneralFragment extends RxFragment {
    /**
     * Assigned 0 in the static block below.
     */
    public static final int FLAGS;
    /**
     * Application context from onAttach. showError uses it for its toast.
     */
    public Context mContext;
    /**
     * Null until onActivityCreated reads it from the arguments. The switch requests, onResume and
     * loadProject all send this id.
     */
    public String projectId;
    /**
     * Read but never assigned in this class. onActivityResult passes it to the icon and splash
     * upload steps, and the binding's row clicks read its flags.
     */
    public Project mProject;
    /**
     * Built in onAttach. Every use in this file casts it to ProjectRepository.
     */
    public ProjectSource mPresenter;
    /**
     * Set by onCreateView and released in onDestroyView.
     */
    public Unbinder unbinder;
    @BindView(com.zalrora.android.R.id.highlight_active_tap_switch)
    public SwitchCompat mHighlightActiveTapSwitch;
    @BindView(com.zalrora.android.R.id.project_icon_image_view)
    public ImageView mIconImageView;
    @BindView(com.zalrora.android.R.id.project_name_text)
    public TextView mProjectNameTextView;
    @BindView(com.zalrora.android.R.id.set_as_private_layout)
    public View mSetAsPrivateLayout;
    @BindView(com.zalrora.android.R.id.set_as_private_switch)
    public SwitchCompat mSetAsPrivateSwitch;
    @BindView(com.zalrora.android.R.id.show_hint_switch)
    public SwitchCompat mShowHintSwitch;
    @BindView(com.zalrora.android.R.id.splash_image_view)
    public ImageView mSplashImageView;
    @BindView(com.zalrora.android.R.id.duplicate_project_text)
    public View mTextProjectDuplicate;
    public CompoundButton.OnCheckedChangeListener mShowHintListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            ProjectSettingGeneralFragment fragment = ProjectSettingGeneralFragment.this;
            // Disabling the switch and removing this listener before the request starts blocks a
            // second toggle while the PUT is in flight. Nothing in this class disables the switch
            // or detaches the listener at any other point, and ShowHintSwitchObserver receives the
            // fragment.
            fragment.mShowHintSwitch.setEnabled(false);
            fragment.mShowHintSwitch.setOnCheckedChangeListener(null);
            ProjectSource useCase = fragment.mPresenter;
            String projectId = fragment.projectId;
            // Assumes mPresenter is the ProjectRepository built from the application context and
            // that its projectRemote is the remote ProjectRepository. Any other type throws
            // ClassCastException here.
            ProjectRepository useCaseImpl = (ProjectRepository) useCase;
            app.data.remote.screen.ProjectRepository dataStore = (app.data.remote.screen.ProjectRepository) useCaseImpl.projectRemote;
            // The request body comes from the remote store, and only the changed flag is nested
            // under "project". For example, turning the switch on adds "project": {"show_hint":
            // true} to whatever newJsonObject produced.
            JSONObject body = ErrorUtils.newJsonObject(dataStore);
            JSONObject projectJson = new JSONObject();
            try {
                projectJson.put("show_hint", isChecked);
                body.put("project", projectJson);
            } catch (JSONException e) {
                // A JSONException is rethrown right here on the calling thread. It never reaches
                // ShowHintSwitchObserver, because the request hasn't been built yet.
                throw ErrorUtils.logAndWrap(Timber.asTree(), e, e);
            }
            // The body is wrapped as a Retrofit TypedInput for the PUT below.
            TypedInput input = RequestBodies.toTypedInput(body);
            // A new rest adapter is created from the store's context on each toggle. The server
            // response then goes to ProjectLocalWriter and afterwards to ProjectIndexWriter.
            // subscribeOn(io) keeps the network call and both writes off the main thread.
            // bindUntilEvent drops the subscription once the view is destroyed, so the observer
            // receives nothing after that. observeOn delivers the result on the main thread.
            app.data.remote.screen.ProjectRepository.createRestAdapter(dataStore.context).create(ProjectApi.class).put(projectId, input)
                    .flatMap(new ProjectLocalWriter(useCaseImpl)).flatMap(new ProjectIndexWriter(useCaseImpl))
                    .subscribeOn(Schedulers.io()).compose(fragment.bindUntilEvent(com.trello.rxlifecycle.android.FragmentEvent.DESTROY_VIEW))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ShowHintSwitchObserver(fragment, isChecked));
        }
    };
    /**
     * Works like mShowHintListener, except that the field sent is the highlight-tap flag and the
     * result goes to HighlightActiveTapSwitchObserver.
     */
    public CompoundButton.OnCheckedChangeListener mHighlightTapListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            ProjectSettingGeneralFragment fragment = ProjectSettingGeneralFragment.this;
            fragment.mHighlightActiveTapSwitch.setEnabled(false);
            fragment.mHighlightActiveTapSwitch.setOnCheckedChangeListener(null);
            ProjectSource useCase = fragment.mPresenter;
            String projectId = fragment.projectId;
            ProjectRepository useCaseImpl = (ProjectRepository) useCase;
            app.data.remote.screen.ProjectRepository dataStore = (app.data.remote.screen.ProjectRepository) useCaseImpl.projectRemote;
            JSONObject body = ErrorUtils.newJsonObject(dataStore);
            JSONObject projectJson = new JSONObject();
            try {
                // This key is the only thing the server receives about the highlight change.
                projectJson.put("hightlight_tap", isChecked);
                body.put("project", projectJson);
            } catch (JSONException e) {
                throw ErrorUtils.logAndWrap(Timber.asTree(), e, e);
            }
            TypedInput input = RequestBodies.toTypedInput(body);
            app.data.remote.screen.ProjectRepository.createRestAdapter(dataStore.context).create(ProjectApi.class).put(projectId, input)
                    .flatMap(new ProjectLocalWriter(useCaseImpl))
                    .flatMap(new ProjectIndexWriter(useCaseImpl))
                    .subscribeOn(Schedulers.io()).compose(fragment.bindUntilEvent(com.trello.rxlifecycle.android.FragmentEvent.DESTROY_VIEW))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new HighlightActiveTapSwitchObserver(fragment, isChecked));
        }
    };
    /**
     * Works like mShowHintListener, except that it sends the "private" flag and reports to
     * SetAsPrivateSwitchObserver.
     */
    public CompoundButton.OnCheckedChangeListener mSetAsPrivateListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            ProjectSettingGeneralFragment fragment = ProjectSettingGeneralFragment.this;
            fragment.mSetAsPrivateSwitch.setEnabled(false);
            fragment.mSetAsPrivateSwitch.setOnCheckedChangeListener(null);
            ProjectSource useCase = fragment.mPresenter;
            String projectId = fragment.projectId;
            ProjectRepository useCaseImpl = (ProjectRepository) useCase;
            app.data.remote.screen.ProjectRepository dataStore = (app.data.remote.screen.ProjectRepository) useCaseImpl.projectRemote;
            JSONObject body = ErrorUtils.newJsonObject(dataStore);
            JSONObject projectJson = new JSONObject();
            try {
                projectJson.put("private", isChecked);
                body.put("project", projectJson);
            } catch (JSONException e) {
                throw ErrorUtils.logAndWrap(Timber.asTree(), e, e);
            }
            TypedInput input = RequestBodies.toTypedInput(body);
            app.data.remote.screen.ProjectRepository.createRestAdapter(dataStore.context).create(ProjectApi.class).put(projectId, input)
                    .flatMap(new ProjectLocalWriter(useCaseImpl)).flatMap(new ProjectIndexWriter(useCaseImpl))
                    .subscribeOn(Schedulers.io()).compose(fragment.bindUntilEvent(com.trello.rxlifecycle.android.FragmentEvent.DESTROY_VIEW))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SetAsPrivateSwitchObserver(fragment, isChecked));
        }
    };

    static {
        FLAGS = 0;
    }

    /**
     * Unlike the switch updates, this chain has no subscribeOn. The fetch runs on whatever
     * scheduler loadProject's observable already uses.
     */
    public static void loadProject(ProjectSettingGeneralFragment fragment) {
        // Works like the fetch in onResume, but the fragment is passed in explicitly and the
        // result goes to ProjectGeneralLoadObserver.
        ProjectSource useCase = fragment.mPresenter;
        String projectId = fragment.projectId;
        ((ProjectRepository) useCase).loadProject(projectId).compose(fragment.bindUntilEvent(com.trello.rxlifecycle.android.FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProjectGeneralLoadObserver(fragment));
    }

    public static void showError(ProjectSettingGeneralFragment fragment, int messageResId, Throwable e) {
        Objects.requireNonNull(fragment);
        // A message taken from the throwable is preferred. TextUtils.isEmpty treats null and ""
        // alike, so either one falls back to the messageResId string. For example, an error that
        // yields no message shows the resource text instead.
        String errorMessage = ErrorMessages.getErrorMessage(e);
        String message = TextUtils.isEmpty(errorMessage) ? fragment.getResources().getString(messageResId) : errorMessage;
        // The toast uses the application context kept in mContext, not the activity.
        Toast.makeText(fragment.mContext, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // onActivityCreated runs after onCreateView and before onResume. The id is therefore set
        // before the onResume fetch, but it is still null while onCreateView runs.
        projectId = getArguments().getString("BUNDLE_KEY_PROJECT_ID");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        com.trello.rxlifecycle.android.FragmentEvent destroyView = com.trello.rxlifecycle.android.FragmentEvent.DESTROY_VIEW;
        // Cancelled picks and edits fall through and do nothing. The codes pair up with
        // AppHelper.pickImageFromFragment(target, 4, 5) and (6, 7) and with the name-change
        // request 20.
        if (resultCode == Activity.RESULT_OK) {
            // 4 and 5: project icon, 6 and 7: splash image, 20: project name
            if (requestCode != 4 && requestCode != 5) {
                if (requestCode != 6 && requestCode != 7) {
                    if (requestCode == 20) {
                        // Only the host activity's result is set here. When the name screen
                        // closes, this fragment resumes, and onResume fetches the project again.
                        getActivity().setResult(Activity.RESULT_OK);
                    }
                } else {
                    // Splash branch. Unlike the icon branch, it does not set the host activity's
                    // result, and nothing in this method dismisses the progress dialog.
                    DialogUtils.showProgress(com.zalrora.android.R.string.message_updating, getActivity());
                    ProjectSource useCase = this.mPresenter;
                    Project project = this.mProject;
                    ProjectRepository useCaseImpl = (ProjectRepository) useCase;
                    // If mPresenter is null, this throws immediately on the main thread instead of
                    // inside the chain.
                    Objects.requireNonNull(useCaseImpl);
                    // Reading the picked image runs inside fromCallable, so it runs on io with the
                    // upload. Anything it throws goes to SplashUpdateObserver's error path
                    // instead of crashing here.
                    Observable.fromCallable(new ProjectSplashIntentCallable(useCaseImpl, intent))
                            .flatMap(new ProjectSplashUploadFunc(useCaseImpl, project))
                            .flatMap(new ProjectLocalWriter(useCaseImpl))
                            .flatMap(new ProjectIndexWriter(useCaseImpl)).subscribeOn(Schedulers.io())
                            .compose(bindUntilEvent(destroyView))
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new SplashUpdateObserver(this));
                }
            } else {
                // The host's result is set to OK before the upload starts, whatever the upload
                // later reports.
                getActivity().setResult(Activity.RESULT_OK);
                DialogUtils.showProgress(com.zalrora.android.R.string.message_updating, getActivity());
                ProjectSource useCase = this.mPresenter;
                Project project = this.mProject;
                ProjectRepository useCaseImpl = (ProjectRepository) useCase;
                Objects.requireNonNull(useCaseImpl);
                // The picked image is read by IconFileCallable and uploaded for mProject by
                // IconUploadFunc. It then goes through the same local-write and index steps as the
                // switch updates, on the io scheduler.
                Observable.fromCallable(new IconFileCallable(useCaseImpl, intent))
                        .flatMap(new IconUploadFunc(useCaseImpl, project))
                        .flatMap(new ProjectLocalWriter(useCaseImpl))
                        .flatMap(new ProjectIndexWriter(useCaseImpl)).subscribeOn(Schedulers.io())
                        .compose(bindUntilEvent(destroyView))
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new ProjectIconObserver(this));
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Context appContext = this.mContext = context.getApplicationContext();
        // Building the repository from the application context means it doesn't hold the hosting
        // activity.
        mPresenter = new ProjectRepository(appContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        View view = inflater.inflate(com.zalrora.android.R.layout.fragment_project_setting_general, group, false);
        // ButterKnife.bind locates ProjectSettingGeneralFragment_ViewBinding for this class, which
        // fills the @BindView fields and the row click handlers. The Unbinder it returns is kept
        // so onDestroyView can clear them.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Unbinder unbinder = this.unbinder;
        // The null check covers a view teardown when onCreateView never bound anything.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * The project is fetched again each time this runs, and ProjectLoadObserver receives the
     * fragment.
     */
    @Override
    public void onResume() {
        super.onResume();
        ProjectSource useCase = this.mPresenter;
        String projectId = this.projectId;
        ((ProjectRepository) useCase).loadProject(projectId).compose(bindUntilEvent(com.trello.rxlifecycle.android.FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProjectLoadObserver(this));
    }
}
