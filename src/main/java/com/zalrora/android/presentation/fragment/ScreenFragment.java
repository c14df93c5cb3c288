/*
 * Shows one project screen image and lets the user move, resize and delete rectangular transitions
 * drawn over it. loadScreenImage fetches and binds the image through an Rx chain on the io
 * scheduler. loadTransitions maps each stored transition's style rectangle through the image scale
 * and the image rectangle fields into a TransitionViews, which holds a main view and four corner
 * handles. Each TransitionViews has a TransitionTouchHandler that drags or resizes it; on release
 * the handler clamps the views to the image, converts back to image scale and passes the result to
 * updateTransitionBounds. All handlers share the selection, tooltip and image-rectangle fields.
 */
package com.zalrora.android.presentation.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import app.client.core.data.repository.api.converter.TransitionConverter;
import app.data.repository.screen.ScreenImageExistsCallable;
import app.data.repository2.FindAllTransitionsCallable;
import app.data.repository2.FindScreenWithDeviceCallable;
import app.data.repository2.FindTransitionCallable;
import app.data.repository2.ScreenRepository;
import app.data.repository2.TransitionRepository;
import app.domain.usecase.TransitionListFlattenFunc;
import app.domain.usecase.ProjectCatalog;
import app.domain.usecase.ScreenLoadFunc;
import app.domain.usecase.ServiceLocator;
import app.domain.usecase.TransitionCreator;
import app.domain.usecase.TransitionDeleter;
import app.domain.usecase.TransitionSaver;
import app.domain.usecase.TransitionStyleSetter;
import app.domain.usecase.TransitionUpdater;
import app.presentation.listener.MultiWindowFragment;
import app.presentation.listener.ScreenImageErrorListener;
import app.presentation.listener.ScreenImageRunnable;
import app.presentation.listener.ScreenLayoutListener;
import app.presentation.listener.ScreenTapListener;
import app.presentation.listener.TransitionDeleteObserver;
import app.presentation.listener.TransitionUpdateObserver;
import app.preview.render.ImageRenderer;
import app.screens.model.ScreenHolder;
import app.support.AppHelper;
import app.support.HttpClientFactory;
import com.trello.rxlifecycle.android.FragmentEvent;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalrora.android.R;
import com.zalrora.android.data.repository.api.retrofit.RestAdapterProvider;
import com.zalrora.android.data.repository.api.retrofit.TransitionApi;
import com.zalrora.android.domain.model.Screen;
import com.zalrora.android.domain.model.Transition;
import com.zalrora.android.presentation.MultiGesturesActivity;
import com.zalrora.android.presentation.widget.HeaderFooterHandleRootLayout;
import com.zalrora.android.presentation.widget.ScreenImageView;
import com.zalrora.android.presentation.widget.TransitionLayout;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Handle project screen control.
 */
public class ScreenFragment extends MultiWindowFragment {

    /**
     * Top and bottom margin given to the image view once it is bound. computeImageBounds also uses
     * it as imageTop, and computeTooltipRect subtracts it from imageBottom when testing for room
     * below a transition.
     */
    @BindDimen(R.dimen.default_screen_image_margin_top_bottom)
    public int mDefaultImageMarginTopBottom;

    /**
     * Serves both as the empty-list threshold in size checks and as the index of the first
     * transition.
     */
    public static final int zeroIndex = 0;

    /**
     * Set in onAttach to a ServiceLocator, and cast back to ServiceLocator wherever repositories
     * are needed. It must be set before onActivityCreated, loadScreenImage or loadTransitions run.
     */
    public ProjectCatalog presenter;
    /**
     * The application context taken in onAttach, used for toasts, the HTTP client and the
     * ServiceLocator.
     */
    public Context context;

    @BindView(R.id.header_footer_root)
    public HeaderFooterHandleRootLayout mHeaderFooterRoot;

    @BindView(R.id.screen_image_view)
    public ScreenImageView mScreenImageView;

    @BindView(R.id.transition_layout)
    public TransitionLayout mTransitionLayout;

    @BindView(R.id.base_layout)
    public RelativeLayout mBaseLayout;

    @BindView(R.id.screen_image_scroll)
    public ScrollView mScreenImageScroll;

    @BindView(R.id.reload_button)
    public Button mReloadButton;

    @BindView(R.id.progress_spin)
    public CircularProgressBar mProgressSpin;

    /**
     * The screen being shown. It is either assigned before onActivityCreated or rebuilt there from
     * saved ids. loadScreenImage, loadTransitions and the add-link button read screenModel.screen
     * without a null check, so it must be set by then.
     */
    public ScreenHolder screenModel;
    /**
     * Kept from onCreateView so showTooltip can inflate the tooltip later, outside any view
     * creation callback.
     */
    public LayoutInflater layoutInflater;
    /**
     * The running image load. cancelLoad unsubscribes it and sets it to null, so at most one load
     * is active at a time.
     */
    public Subscription loadSubscription;

    /**
     * The transition whose handles are shown. Each new selection first calls hideHandles on the
     * previous one, so handles stay visible on one transition at a time.
     */
    public TransitionViews selectedTransition;
    /**
     * The main view grabbed on ACTION_DOWN. It is cleared on ACTION_UP and by a confirmed single
     * tap, and onTouch uses it to ignore touches on other transitions while a drag is under way.
     */
    public View selectedView;
    /**
     * The corner handle grabbed on ACTION_DOWN. It is cleared on ACTION_UP; while set, onTouch
     * ignores touches on any other handle and on the main view it belongs to.
     */
    public ImageView selectedImageView;
    /**
     * imageLeft, imageTop, imageRight and imageBottom give the image rectangle in
     * transition-layout pixels, filled in by computeImageBounds. They offset stored styles in
     * loadTransitions and bound every move, resize and release clamp.
     */
    public int imageLeft;
    public int imageTop;
    public int imageRight;
    public int imageBottom;
    /**
     * Set to true while a load runs and kept true after a successful bind. onResume reloads only
     * while it is false, so returning to the fragment does not refetch a shown image.
     */
    public boolean loading;

    public Unbinder unbinder;

    /**
     * Inflated once by the first showTooltip call and reused afterwards. It is hidden with GONE
     * rather than detached, and showTooltip removes it and adds it again before each use.
     */
    public View tooltipView;

    /**
     * Bundle keys under which onSaveInstanceState stores the screen's project id and screen id,
     * for onActivityCreated to read back.
     */
    private static final String KEY_PROJECT_ID = "key_projectId";
    private static final String KEY_SCREEN_ID = "key_screenId";

    /**
     * One entry per transition on screen, in load order. createTransitionViews appends to it,
     * deleteTransition and replaceTransitionViews remove from it, and index zeroIndex is the
     * default selection.
     */
    public List<TransitionViews> transitionList = new ArrayList<>();

    // keep deleted transitions which were not saved yet
    public final List<TransitionViews> unsavedTransitions =
            Collections.synchronizedList(new ArrayList<>());

    // keep transitions which must be updated
    public final List<TransitionViews> localTransitions =
            Collections.synchronizedList(new ArrayList<>());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain every @BindView id above; ButterKnife.bind fills those fields,
        // and the returned Unbinder is released in onDestroyView.
        View view = inflater.inflate(R.layout.fragment_screen_pager, container, false);
        unbinder = ButterKnife.bind(this, view);
        layoutInflater = inflater;
        return view;
    }

    /**
     * Animated screen images play only while the page is visible to the user. Calls can arrive
     * before onCreateView or after unbinding, when mScreenImageView is null, and in that case
     * nothing happens.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (mScreenImageView != null) {
            ImageRenderer.AnimationController animationPlayer = mScreenImageView.getAnimationPlayer();
            if (animationPlayer != null && animationPlayer.isAnimated()) {
                if (isVisibleToUser) {
                    animationPlayer.start();
                } else {
                    animationPlayer.stop();
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Starts each view lifecycle as not loading with the reload button hidden; the button
        // appears only after a failed load.
        loading = false;
        mReloadButton.setVisibility(View.GONE);
        mReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A reload swaps the button for the spinner before loading; loadScreenImage sets
                // the same visibilities itself.
                mReloadButton.setVisibility(View.GONE);
                mProgressSpin.setVisibility(View.VISIBLE);
                loadScreenImage();
            }
        });

        // recover from suspend
        if (screenModel == null) {
            // screenModel is null after the fragment is recreated by the system. The ids written
            // by onSaveInstanceState are used to read the screen back from the database.
            if (savedInstanceState != null) {
                String projectId = savedInstanceState.getString(KEY_PROJECT_ID);
                String screenId = savedInstanceState.getString(KEY_SCREEN_ID);

                ScreenRepository screenRepository =
                        (ScreenRepository) ((ServiceLocator) presenter).screenDbRepository;
                // The query runs on the io scheduler but toBlocking().first() makes the main
                // thread wait for its result. BlockingObservable.first throws if the callable
                // emits nothing.
                Screen screen = Observable.fromCallable(new FindScreenWithDeviceCallable(screenRepository, projectId, screenId))
                        .subscribeOn(Schedulers.io())
                        .toBlocking()
                        .first();
                screenModel = new ScreenHolder(screen);
            }
        }

        loadScreenImage();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the two ids are saved; the screen itself is reloaded from them in
        // onActivityCreated. When no screen is set, nothing is written.
        if (screenModel != null) {
            Screen screen = screenModel.screen;
            outState.putString(KEY_PROJECT_ID, screen.getProjectId());
            outState.putString(KEY_SCREEN_ID, screen.getId());
        }
    }

    /**
     * Cancels any earlier load first, so only the newest subscription can update the views.
     */
    public final void loadScreenImage() {
        // stop downloading screen image
        cancelLoad();

        mProgressSpin.setVisibility(View.VISIBLE);
        mReloadButton.setVisibility(View.GONE);
        loading = true;

        // Passed into ScreenLoadFunc along with the ServiceLocator and the screen. Its callbacks
        // can run off the main thread, so each one posts its work to the main looper.
        Observer<Bitmap> observer = new ScreenImageCallback() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(Bitmap bitmap) {
                // this code may be executed in background.
                if (bitmap != null) {
                    // A null bitmap is dropped. Otherwise ScreenImageRunnable runs on the main
                    // thread with this callback, through which it can reach the fragment.
                    new Handler(Looper.getMainLooper()).post(new ScreenImageRunnable(this, bitmap));
                }
            }

            @Override
            public void onError(final Throwable throwable) {
                // This code may be executed in background.
                Timber.w(throwable);

                // Posted to the main looper because the views may only be touched on the UI
                // thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The post may run after isAdded() has turned false. In that case the views are
                        // left untouched.
                        if (!isAdded()) {
                            return;
                        }

                        loading = false;
                        mReloadButton.setVisibility(View.VISIBLE);

                        // An InterruptedException still shows the reload button but no toast; any
                        // other error also shows the failure message.
                        if (!(throwable instanceof InterruptedException)) {
                            Toast.makeText(context,
                                    R.string.error_failed_to_download_screen_image,
                                    Toast.LENGTH_SHORT).show();
                        }

                        mProgressSpin.setVisibility(View.GONE);
                    }
                });
            }
        };

        Screen screen = screenModel.screen;
        ServiceLocator serviceLocator = (ServiceLocator) presenter;
        app.data.repository.screen.ScreenRepository screenImageRepository =
                (app.data.repository.screen.ScreenRepository) serviceLocator.screenFiles;
        // The chain checks for the stored image, then flatMaps into an ImageRenderer, with both
        // steps on io. bindUntilEvent ends the stream at DESTROY_VIEW, so no callback reaches
        // views that have been unbound, and results are then delivered on the main thread.
        loadSubscription =
                Observable.fromCallable(new ScreenImageExistsCallable(screenImageRepository, screen))
                        .flatMap(new ScreenLoadFunc(serviceLocator, screen, observer))
                        .subscribeOn(Schedulers.io())
                        .compose(this.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ScreenFragmentRef() {

                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onNext(ImageRenderer response) {
                                // A null renderer counts as a failed download: the spinner goes,
                                // the reload button appears and a toast is shown.
                                if (response == null) {
                                    loading = false;
                                    mProgressSpin.setVisibility(View.GONE);
                                    mReloadButton.setVisibility(View.VISIBLE);

                                    Toast.makeText(context,
                                            R.string.error_failed_to_download_screen_image,
                                            Toast.LENGTH_SHORT).show();

                                    return;
                                }

                                // Stays true after success so that onResume does not start a
                                // second load.
                                loading = true;

                                // add onLoadListener after downloading image
                                ScreenImageErrorListener screenImageErrorListener =
                                        new ScreenImageErrorListener(this);

                                // loadScreenImage always makes the spinner visible, so a visible
                                // spinner means this load's bind has not yet placed the image. In
                                // that case the layout rules and listeners are set up; otherwise
                                // the renderer is only bound again.
                                if (mProgressSpin.getVisibility() == View.VISIBLE) {
                                    // image view just placed at this moment

                                    mScreenImageView.setScreenImageListener(screenImageErrorListener);
                                    mScreenImageView.bindScreen(screenModel.screen, response);
                                    // remove border line
                                    mScreenImageView.setBackground(null);

                                    // The image is centred horizontally with equal top and bottom
                                    // margins. computeImageBounds assumes exactly this placement
                                    // when it derives imageLeft and imageTop.
                                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mScreenImageView.getLayoutParams();
                                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                    layoutParams.setMargins(0, mDefaultImageMarginTopBottom, 0, mDefaultImageMarginTopBottom);

                                    mScreenImageView.setLayoutParams(layoutParams);

                                    // Also hides the spinner and reload button, so the following
                                    // line repeats one of those effects.
                                    setupImageListeners(ScreenFragment.this);
                                    mProgressSpin.setVisibility(View.GONE);
                                } else {
                                    mScreenImageView.setScreenImageListener(screenImageErrorListener);
                                    mScreenImageView.bindScreen(screenModel.screen, response);
                                }
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                // Failures of the main chain follow the same rules as the bitmap
                                // observer's onError, but run directly because observeOn already
                                // delivers them on the main thread.
                                Timber.w(throwable);

                                loading = false;
                                mProgressSpin.setVisibility(View.GONE);
                                mReloadButton.setVisibility(View.VISIBLE);
                                if (!(throwable instanceof InterruptedException)) {
                                    Toast.makeText(context,
                                            R.string.error_failed_to_download_screen_image,
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
    }

    /**
     * The bitmap observer of a load; ScreenImageRunnable reaches the fragment through it.
     */
    public abstract class ScreenImageCallback implements Observer<Bitmap> {
        public final ScreenFragment fragment = ScreenFragment.this;
    }

    /**
     * The image observer of a load; ScreenImageErrorListener reaches the fragment through it.
     */
    public abstract class ScreenFragmentRef implements Observer<ImageRenderer> {
        public final ScreenFragment fragment = ScreenFragment.this;
    }

    /**
     * Holds the fragment's monitor while it registers the double-tap listener on the transition
     * layout and a global-layout listener on the scroll view. Both listeners receive the fragment
     * itself. Each call adds another global-layout listener.
     */
    public static void setupImageListeners(ScreenFragment fragment) {
        synchronized (fragment) {
            fragment.mTransitionLayout.setOnDoubleTapListener(new ScreenTapListener(fragment));

            fragment.mScreenImageScroll
                    .getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ScreenLayoutListener(fragment));

            fragment.mProgressSpin.setVisibility(View.GONE);
            fragment.mReloadButton.setVisibility(View.GONE);
        }
    }

    /**
     * Release the locked screen orientation.
     */
    public static void unlockOrientation(ScreenFragment fragment) {
        // Undoes the SCREEN_ORIENTATION_LOCKED request that onTouch makes on ACTION_DOWN. It does
        // nothing while the fragment has no activity.
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The application context is kept instead of the activity, and a new ServiceLocator is
        // created on each attach.
        this.context = context.getApplicationContext();
        presenter = new ServiceLocator(this.context);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is null when onCreateView never ran. Unbinding releases the ButterKnife
        // bindings made there.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restarts the image load unless one is running or an image is already bound; a cancelled
        // or failed load leaves loading false.
        if (!loading) {
            loadScreenImage();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stops any running download when the fragment is no longer visible; onResume restarts it
        // if loading was reset.
        cancelLoad();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Runs only while the fragment's view is attached to a window and visible; otherwise the
        // change is ignored here.
        super.onConfigurationChanged(newConfig);

        // only handle the change while the fragment is visible.
        if (!isAdded() || isHidden() || getView() == null || getView().getWindowToken() == null || getView().getVisibility() != View.VISIBLE) {
            return;
        }

        // hide and remove transition views because the image draw rectangle will be changed.
        removeAllTransitionViews();
        // The old transition views and tooltip were placed for the old image rectangle, so they
        // are removed before the rectangle is recomputed. computeImageBounds reads the image
        // view's current width and height.
        hideTooltip();

        // re-compute image rectangle.
        computeImageBounds();

        final int headerY;
        final int footerY;

        // backup header and footer handles and remove them.
        {
            // The handle positions are read before the handle layouts are removed from
            // mHeaderFooterRoot, because afterwards they can no longer be read from it.
            headerY = mHeaderFooterRoot.getHeaderY();
            footerY = mHeaderFooterRoot.getFooterY();
            mHeaderFooterRoot.removeView(mHeaderFooterRoot.getHeaderHandleLayout());
            mHeaderFooterRoot.removeView(mHeaderFooterRoot.getFooterHandleLayout());
        }

        // The restore waits for the next layout pass of the transition layout, so the image view's
        // width, height and scale reflect the new configuration.
        final ViewTreeObserver observer = mTransitionLayout.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener on its first call makes the restore run once per
                // configuration change.
                observer.removeOnGlobalLayoutListener(this);

                // restore header and footer handle position.
                {
                    // Restores the saved positions, then rebuilds the handles for the new image
                    // size. The handles' travel is bounded by imageTop and imageBottom, and the
                    // new scale is passed on to mHeaderFooterRoot.
                    mHeaderFooterRoot.headerSize = headerY;
                    mHeaderFooterRoot.footerSize = footerY;

                    mHeaderFooterRoot.headerHandle.setY(headerY);
                    mHeaderFooterRoot.footerHandle.setY(footerY);

                    mHeaderFooterRoot.setupHandles(
                            mScreenImageView.getWidth(),
                            mScreenImageView.getHeight());
                    mHeaderFooterRoot.originY = imageTop;
                    mHeaderFooterRoot.maxY = imageBottom;
                    mHeaderFooterRoot.setScreenScale(mScreenImageView.getScale());
                }

                // Transitions are created again from the database using the new scale and the new
                // image rectangle.
                loadTransitions();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 12 is the one the add-link button passes to startActivityForResult. Only
        // result code 3 is handled; any other result leaves the transitions as they are.
        if (requestCode == 12) {
            if (resultCode == 3) {
                hideTooltip();
                selectedTransition = null;

                // loadTransitions is asynchronous and its onCompleted picks the first transition
                // when none is selected. selectFirstTransition here works on whatever
                // transitionList holds at the moment it runs.
                removeAllTransitionViews();
                loadTransitions();
                selectFirstTransition();
            }
        }
    }

    /**
     * Remove all views which are already added firstly.
     */
    public final void removeAllTransitionViews() {
        // Each entry's five views are detached from mTransitionLayout, then the list is emptied.
        // An empty list is left untouched.
        if (transitionList.size() > zeroIndex) {
            for (TransitionViews transitionView : transitionList) {
                removeTransitionViews(transitionView);
            }
            transitionList.clear();
        }
    }

    /**
     * Reads all transitions of this screen and flattens them into single Transition emissions,
     * with both steps on io. Each one is placed on the main thread, and the stream ends at
     * DESTROY_VIEW. The method does not clear transitionList, so callers remove the old views
     * first.
     */
    public final void loadTransitions() {
        final String projectId = screenModel.screen.getProjectId();
        final String screenId = screenModel.screen.getId();

        ServiceLocator serviceLocator = (ServiceLocator) presenter;
        TransitionRepository transitionRepository =
                (TransitionRepository) serviceLocator.gestureDbRepository;
        Observable.fromCallable(new FindAllTransitionsCallable(transitionRepository, projectId, screenId))
                .flatMap(new TransitionListFlattenFunc(serviceLocator))
                .subscribeOn(Schedulers.io())
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Transition>() {
                    @Override
                    public void onCompleted() {
                        // Picks the first loaded transition as the selection when none is set; it
                        // does not show its handles or tooltip.
                        if (selectedTransition == null && transitionList.size() > zeroIndex) {
                            selectedTransition = transitionList.get(zeroIndex);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failing to read the transitions ends the hosting activity, after a
                        // toast.
                        Timber.e(e);

                        Toast.makeText(context,
                                R.string.error_failed_to_get_transitions,
                                Toast.LENGTH_SHORT).show();
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onNext(Transition transition) {
                        // Style values are in image pixels. They are multiplied by the image
                        // view's scale and then offset by the image's top-left corner. For
                        // example, styleLeft 100 at scale 0.5 with imageLeft 40 gives left 90, and
                        // the int cast truncates any fraction.
                        int left = (int) ((double) transition.getStyleLeft() * mScreenImageView.getScale() + imageLeft);
                        int top = (int) ((double) transition.getStyleTop() * mScreenImageView.getScale() + imageTop);
                        int width = (int) ((double) transition.getStyleWidth() * mScreenImageView.getScale());
                        int height = (int) ((double) transition.getStyleHeight() * mScreenImageView.getScale());

                        // Discard view if it is not inside the screen image.
                        if (!(left >= imageLeft && imageRight >= left && top >= imageTop && imageBottom >= top)) {
                            Timber.d("ignore add transition because it is out of the screen image.");
                            return;
                        }
                        // time transitions are not displayed.
                        else if (transition.isTimeTransition()) {
                            Timber.d("ignore add transition because it is time-transition.");
                            return;
                        }

                        // createTransitionViews has already appended the new views to
                        // transitionList; this call attaches them to the layout.
                        TransitionViews transitionViews =
                                createTransitionViews(transition, left, top, width, height);
                        addTransitionViews(transitionViews);
                    }
                }
                );
    }

    /**
     * Cancel loading when the fragment is really paused,
     * that is unless the activity stays in multi-window mode.
     */
    @Override
    public void onPause() {
        super.onPause();

        // This flag ends up true only when the activity is in multi-window mode. The load is
        // cancelled only while it stays false, so a pause in multi-window mode keeps the download
        // running.
        boolean isPauseForReal = false;

        // before Nougat system never give an Activity inMultiWindowMode.
        if (inMultiWindow) {
            isPauseForReal = true;

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Activity activity = getActivity();
            if (activity != null && activity.isInMultiWindowMode()) {
                isPauseForReal = true;
            }
        }

        if (!isPauseForReal) {
            cancelLoad();
        }
    }

    /**
     * If the loading is executing, cancel it.
     */
    public final void cancelLoad() {
        // loading is reset only when a live subscription was cancelled; if the subscription had
        // already ended, loading keeps its value. The field is set to null in both cases.
        if (loadSubscription != null && !loadSubscription.isUnsubscribed()) {
            loadSubscription.unsubscribe();
            loading = false;
        }
        loadSubscription = null;
    }

    ////////////////////////////////////////////////////////////////
    /// Scale helper methods
    ///////////////////////////////////////////////////////////////

    /**
     * Compute screen image's rectangle.
     */
    public final void computeImageBounds() {
        // Centres the image horizontally on the display width. For example, a display 1081 wide
        // and an image 720 wide give (int)(361.0) / 2 = 180 by integer division. The top is the
        // fixed margin set in onNext. The values are only meaningful once the image view has been
        // measured.
        imageLeft = (int) ((float) AppHelper.getDisplayWidth(getActivity()) - mScreenImageView.getWidth()) / 2;
        imageTop = mDefaultImageMarginTopBottom;
        imageRight = imageLeft + mScreenImageView.getWidth();
        imageBottom = imageTop + mScreenImageView.getHeight();
    }

    /**
     * Show red frame to indicate the link is selected.
     */
    public final void selectFirstTransition() {
        // Keeps an existing selection and falls back to the first transition only when none is
        // set. Nothing is shown when the list is empty.
        if (selectedTransition == null) {
            if (transitionList.size() > zeroIndex) {
                selectedTransition = transitionList.get(zeroIndex);
            }
        }
        if (selectedTransition != null) {
            selectedTransition.touchHandler.showTooltip();
            selectedTransition.touchHandler.showHandles();
        }
    }

    /**
     * Hides the tooltip without detaching it. The next showTooltip removes it and adds it back to
     * the layout.
     */
    public final void hideTooltip() {
        if (tooltipView != null) {
            if (tooltipView.getVisibility() == View.VISIBLE) {
                tooltipView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Lets the header and footer handles reach this fragment.
     */
    public class HeaderFooterListener implements HeaderFooterHandleRootLayout.EventListener {
        public final ScreenFragment fragment = ScreenFragment.this;
    }

    ////////////////////////////////////////////////////////////////
    /// Transition helper methods
    ///////////////////////////////////////////////////////////////

    /**
     * Create the transition views which consists of main view and 4 corners.
     *
     * @param transition target Transtion object.
     * @param x          x position.
     * @param y          y position.
     * @param width      width.
     * @param height     height.
     *
     * @return TransitionViews
     */
    public final TransitionViews createTransitionViews(Transition transition,
                                                       int x,
                                                       int y,
                                                       int width,
                                                       int height) {
        // Negative coordinates are clamped to 0 before the main view is positioned, so the handles
        // follow the clamped position. Size comes from the layout params and position from setX
        // and setY.
        int posX = x < 0 ? 0 : x;
        int posY = y < 0 ? 0 : y;

        View view = new View(getActivity());
        view.setX(posX);
        view.setY(posY);
        view.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        view.setBackgroundResource(R.drawable.transition);

        // The corner bitmap is decoded on every call. Each handle's area is the bitmap size plus
        // 20, centred on its corner. For example, a 24-pixel bitmap gives a 44-pixel handle,
        // offset by 22 from each corner.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.transition_corner_oval);
        final int cornerWidth = 20 + bitmap.getWidth();
        final int cornerHeight = 20 + bitmap.getHeight();
        final int cornerHalfWidth = cornerWidth / 2;
        final int cornerHalfHeight = cornerHeight / 2;

        ImageView topLeftHandle = createHandleView(
                view.getX() - cornerHalfWidth,
                view.getY() - cornerHalfHeight,
                cornerWidth, cornerHeight,
                bitmap);
        // All four handles start hidden; showHandles reveals them when the transition is selected.
        topLeftHandle.setVisibility(View.INVISIBLE);

        ImageView topRightHandle = createHandleView(
                view.getX() + width - cornerHalfWidth,
                view.getY() - cornerHalfHeight,
                cornerWidth, cornerHeight,
                bitmap);
        topRightHandle.setVisibility(View.INVISIBLE);

        ImageView bottomLeftHandle = createHandleView(
                view.getX() - cornerHalfWidth,
                view.getY() - cornerHalfHeight + height,
                cornerWidth, cornerHeight,
                bitmap);
        bottomLeftHandle.setVisibility(View.INVISIBLE);

        ImageView bottomRightHandle = createHandleView(
                view.getX() + width - cornerHalfWidth,
                view.getY() - cornerHalfHeight + height,
                cornerWidth, cornerHeight,
                bitmap);
        bottomRightHandle.setVisibility(View.INVISIBLE);

        // The constructor takes bottomLeft before topRight, and the arguments here follow that
        // order.
        TransitionViews transitionViews = new TransitionViews(
                view,
                topLeftHandle,
                bottomLeftHandle,
                topRightHandle,
                bottomRightHandle,
                transition);
        // Every TransitionViews built here joins transitionList, including the temporary one in
        // replaceTransitionViews, which removes it again.
        transitionList.add(transitionViews);

        return transitionViews;
    }

    public final ImageView createHandleView(float x, float y, int width, int height, Bitmap bitmap) {
        // CENTER leaves the bitmap unscaled in the middle of the handle's minimum size, so the
        // extra 20 pixels add touchable margin around the drawn corner.
        ImageView imageView = new ImageView(getActivity());
        imageView.setImageBitmap(bitmap);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setX(x);
        imageView.setY(y);
        imageView.setMinimumWidth(width);
        imageView.setMinimumHeight(height);

        return imageView;
    }

    /**
     * Add all views of the transition into the transition layout.
     *
     * @param transitionViews transitionViews which will be added into the parent view.
     */
    public final void addTransitionViews(TransitionViews transitionViews) {
        // After unbinding, mTransitionLayout is null and nothing is added. The main view goes in
        // first, so the handles are drawn over it.
        if (mTransitionLayout == null) return;
        mTransitionLayout.addView(transitionViews.mainView);
        mTransitionLayout.addView(transitionViews.topLeftHandle);
        mTransitionLayout.addView(transitionViews.topRightHandle);
        mTransitionLayout.addView(transitionViews.bottomLeftHandle);
        mTransitionLayout.addView(transitionViews.bottomRightHandle);
    }

    /**
     * Remove transition views which is already added into the parent view.
     *
     * @param transitionViews transitionViews which will be removed from the parent view.
     */
    public final void removeTransitionViews(TransitionViews transitionViews) {
        if (mTransitionLayout == null) return;

        // Removing a view that is not a child of the layout does nothing, so this is harmless for
        // views that were never added.
        mTransitionLayout.removeView(transitionViews.mainView);
        mTransitionLayout.removeView(transitionViews.topLeftHandle);
        mTransitionLayout.removeView(transitionViews.bottomLeftHandle);
        mTransitionLayout.removeView(transitionViews.topRightHandle);
        mTransitionLayout.removeView(transitionViews.bottomRightHandle);
    }

    /**
     * Removes a transition from the screen and from storage. Unsaved transitions are only recorded
     * locally, while saved ones go through a REST delete and then a local delete.
     */
    public static void deleteTransition(ScreenFragment fragment, final TransitionViews transition) {
        // Requests still in flight (a move or resize of this transition) are cancelled first.
        HttpClientFactory.getClient(fragment.context).dispatcher().cancelAll();

        // The views go first and the entry is removed from transitionList. The first remaining
        // transition then becomes selected, with its tooltip and handles shown.
        fragment.removeTransitionViews(transition);
        fragment.transitionList.remove(transition);

        if (fragment.transitionList != null && fragment.transitionList.size() > zeroIndex) {
            fragment.selectedTransition = fragment.transitionList.get(zeroIndex);
            fragment.selectedTransition.touchHandler.showTooltip();
            fragment.selectedTransition.touchHandler.showHandles();
        }

        // An empty id means the server never stored this transition, so there is nothing to delete
        // remotely; it is only queued in unsavedTransitions.
        if (TextUtils.isEmpty(transition.transition.getId())) {
            fragment.unsavedTransitions.add(transition);
        } else {
            ServiceLocator serviceLocator = (ServiceLocator) fragment.presenter;
            Transition target = transition.transition;
            // TransitionDeleter runs on each emitted response before TransitionDeleteObserver
            // receives it on the main thread. The request runs on io and is dropped at
            // DESTROY_VIEW.
            RestAdapterProvider.get(new TransitionConverter(), serviceLocator.contextHolder.context)
                    .create(TransitionApi.class)
                    .delete(target.getProjectId(), target.getScreenId(), target.getId())
                    .doOnNext(new TransitionDeleter(serviceLocator, target))
                    .subscribeOn(Schedulers.io())
                    .compose(fragment.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new TransitionDeleteObserver(fragment, transition));
        }
    }

    /**
     * Update the style of the transition with bounds in the actual screen image's scale.
     */
    public static void updateTransitionBounds(
            ScreenFragment fragment,
            final TransitionViews transition,
            float x,
            float y,
            int width,
            int height) {
        // The fragment is not available anymore. ignore.
        if (!fragment.isAdded()) {
            return;
        } else if (fragment.isDetached()) {
            return;
        }

        // Width and height must be positive, even after the caller's int truncation to image
        // scale, or IllegalArgumentException is thrown. Negative positions are clamped to 0
        // instead.
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Illegal size has been set. " +
                    "x:" + x + " y:" + y + " width:" + width + " height:" + height);
        }
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }
        final Transition model = transition.transition;

        // Unsaved models are changed in place and queued in localTransitions. The list is not
        // checked for duplicates, so each such update adds the same TransitionViews again.
        if (TextUtils.isEmpty(model.getId())) {
            // The transition is not saved yet.
            // So that only update the local object and the local transitions list.

            model.setStyleLeft(x);
            model.setStyleTop(y);
            model.setStyleWidth(width);
            model.setStyleHeight(height);

            fragment.localTransitions.add(transition);
        } else {
            ServiceLocator serviceLocator = (ServiceLocator) fragment.presenter;
            String projectId = model.getProjectId();
            String screenId = model.getScreenId();
            String id = model.getId();
            TransitionRepository transitionRepository =
                    (TransitionRepository) serviceLocator.gestureDbRepository;
            // Looks up the stored transition, applies the new style, then runs TransitionSaver,
            // TransitionUpdater and TransitionCreator in that order, all on io.
            // TransitionUpdateObserver gets the fragment and the views on the main thread.
            Observable.fromCallable(new FindTransitionCallable(transitionRepository, projectId, screenId, id))
                    .doOnNext(new TransitionStyleSetter(serviceLocator, x, y, width, height))
                    .flatMap(new TransitionSaver(serviceLocator))
                    .flatMap(new TransitionUpdater(serviceLocator))
                    .flatMap(new TransitionCreator(serviceLocator))
                    .subscribeOn(Schedulers.io())
                    .compose(fragment.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new TransitionUpdateObserver(fragment, transition));
        }
    }

    /**
     * Bind TransitionViews instances with each other and keep.
     * In addition, handle touch events for transition views.
     */
    public class TransitionViews {
        // the main view of the transition.
        public View mainView;

        // refer the corresponding transition model object.
        public Transition transition;

        // Add 4 ImageView in order to completely control the transition.
        public ImageView topLeftHandle;
        public ImageView bottomLeftHandle;
        public ImageView topRightHandle;
        public ImageView bottomRightHandle;

        // handle the touch event.
        public TransitionTouchHandler touchHandler;

        /**
         * A null transition is rejected; the five views are used without a null check.
         */
        public TransitionViews(View mainView,
                               ImageView topLeftHandle,
                               ImageView bottomLeftHandle,
                               ImageView topRightHandle,
                               ImageView bottomRightHandle,
                               Transition transition) {
            if (transition == null) {
                throw new IllegalArgumentException("Transition object is NULL.");
            }

            this.mainView = mainView;
            this.topLeftHandle = topLeftHandle;
            this.bottomLeftHandle = bottomLeftHandle;
            this.topRightHandle = topRightHandle;
            this.bottomRightHandle = bottomRightHandle;
            this.transition = transition;

            // One handler serves all five views, so touches on any of them share the same gesture
            // state and the same lock.
            touchHandler = new TransitionTouchHandler(this);
            mainView.setOnTouchListener(touchHandler);
            topLeftHandle.setOnTouchListener(touchHandler);
            bottomLeftHandle.setOnTouchListener(touchHandler);
            topRightHandle.setOnTouchListener(touchHandler);
            bottomRightHandle.setOnTouchListener(touchHandler);
        }

        /**
         * Goes through the handler's references rather than this object's fields. After
         * bindTransition these refer to the same views.
         */
        public void hideHandles() {
            touchHandler.topLeftHandle.setVisibility(View.INVISIBLE);
            touchHandler.topRightHandle.setVisibility(View.INVISIBLE);
            touchHandler.bottomLeftHandle.setVisibility(View.INVISIBLE);
            touchHandler.bottomRightHandle.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Shared gesture state for one transition. lastX and lastY hold raw screen positions. offsetX
     * and offsetY change only by accumulation, starting from zero in a new handler, while width
     * and height capture the main view's size on ACTION_DOWN.
     */
    public class TransitionTouchHandler implements View.OnTouchListener {
        // Keep 4 handles (top_left/top_right/bottom_left/bottom_right)
        public ImageView topLeftHandle;
        public ImageView topRightHandle;
        public ImageView bottomLeftHandle;
        public ImageView bottomRightHandle;

        // target transition views instance.
        public TransitionViews transition;

        // the main image view for moving and resizing.
        public View transitionView;

        // Last touched point.
        public int lastX;
        public int lastY;

        // touched point of the previous event.
        public int downX;
        public int downY;

        // accumulated distance moved since the touch has begun.
        public int offsetX;
        public int offsetY;

        // view width / height
        public int width;
        public int height;

        // previous and last touch actions
        public int previousAction;
        public int lastAction;
        /**
         * onTouch runs each event while holding this per-handler lock.
         */
        public final Object lock = new Object();

        /**
         * The result of the previous move or resize call within the current drag, used to tell
         * which way it is heading. ACTION_UP sets all four back to 0, and the resize methods treat
         * a zero rightLimit or bottomLimit as not yet set.
         */
        public int leftLimit;
        public int topLimit;
        public int rightLimit;
        public int bottomLimit;

        public GestureDetector gestureDetector;

        public TransitionTouchHandler(TransitionViews views) {
            bindTransition(views);

            // A single tap selects this transition: its tooltip and handles are shown and the
            // previous selection's handles are hidden. Returning false lets onTouch continue into
            // its action switch.
            gestureDetector =
                    new GestureDetector(getActivity(), new GestureDetector.OnGestureListener() {
                        @Override
                        public boolean onDown(MotionEvent e) {
                            return false;
                        }

                        @Override
                        public void onShowPress(MotionEvent e) {
                        }

                        @Override
                        public boolean onSingleTapUp(MotionEvent e) {
                            showTooltip();

                            if (selectedTransition != null) {
                                selectedTransition.hideHandles();
                            }
                            selectedTransition = views;

                            showHandles();

                            return false;
                        }

                        @Override
                        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                            return false;
                        }

                        @Override
                        public void onLongPress(MotionEvent e) {
                        }

                        @Override
                        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                            return false;
                        }
                    });

            // A double tap's second ACTION_DOWN is consumed because onDoubleTap returns true, so
            // onTouch returns before its switch for that event. A confirmed single tap clears
            // selectedView unless the last action seen was a move.
            gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    if (lastAction == MotionEvent.ACTION_MOVE) {
                        return false;
                    }

                    selectedView = null;
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onDoubleTapEvent(MotionEvent e) {
                    return false;
                }
            });
        }

        public void showHandles() {
            topLeftHandle.setVisibility(View.VISIBLE);
            topRightHandle.setVisibility(View.VISIBLE);
            bottomLeftHandle.setVisibility(View.VISIBLE);
            bottomRightHandle.setVisibility(View.VISIBLE);
        }

        public void showTooltip() {
            // No tooltip is shown while the image view is not visible.
            if (mScreenImageView.getVisibility() != View.VISIBLE) {
                return;
            }
            // The first call inflates with mTransitionLayout only to get its layout params,
            // without attaching. Placement waits for the global layout because computeTooltipRect
            // needs the tooltip's measured width and height.
            if (tooltipView == null) {
                // Inflate the tooltip which contains the delete and link buttons.
                tooltipView = layoutInflater.inflate(R.layout.tooltip_transition, mTransitionLayout, false);

                tooltipView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        tooltipView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        RectF rect = computeTooltipRect(TransitionTouchHandler.this);

                        tooltipView.setX(rect.left);
                        tooltipView.setY(rect.top);

                        // The background is chosen by whether the tooltip ended above the
                        // transition or below it.
                        if (tooltipView.getY() < transitionView.getY()) {
                            tooltipView.setBackgroundResource(R.drawable.tooltip_transition);
                        } else {
                            tooltipView.setBackgroundResource(R.drawable.tooltip_transition_reverse);
                        }
                    }
                });
            } else {
                // Later calls detach the tooltip so it can be added again below. These calls
                // position it through translation and make it visible again after hideTooltip.
                mTransitionLayout.removeView(tooltipView);
                tooltipView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        tooltipView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        RectF rect = computeTooltipRect(TransitionTouchHandler.this);

                        tooltipView.setTranslationX(rect.left);
                        tooltipView.setTranslationY(rect.top);
                        tooltipView.setVisibility(View.VISIBLE);

                        if (tooltipView.getY() < transitionView.getY()) {
                            tooltipView.setBackgroundResource(R.drawable.tooltip_transition);
                        } else {
                            tooltipView.setBackgroundResource(R.drawable.tooltip_transition_reverse);
                        }
                    }
                });
            }

            // The click listeners are set again on every call, so they act on the transition this
            // handler is bound to now.
            ImageView mDeleteButton = ((ImageView) tooltipView.findViewById(R.id.delete_button));
            mDeleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    hideTooltip();
                    deleteTransition(ScreenFragment.this, TransitionTouchHandler.this.transition);
                }
            });

            ImageView mAddLinkButton = ((ImageView) tooltipView.findViewById(R.id.add_link_button));
            mAddLinkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a null id is refused here, whereas deleteTransition treats an empty id
                    // as unsaved.
                    if (transition.transition.getId() == null) {
                        return;
                    }

                    String projectId = screenModel.screen.getProjectId();
                    String screenId = screenModel.screen.getId();
                    String transitionId = transition.transition.getId();
                    // Request code 12 here is matched in onActivityResult, which reloads the
                    // transitions when the result code is 3.
                    Intent intent = new Intent(getActivity(), MultiGesturesActivity.class);
                    intent.putExtra("INTENT_KEY_PROJECT_ID", projectId);
                    intent.putExtra("INTENT_KEY_SCREEN_ID", screenId);
                    intent.putExtra("INTENT_KEY_TRANSITION_ID", transitionId);
                    ScreenFragment.this.startActivityForResult(
                            intent,
                            12,
                            null);
                }
            });

            // Inserts the tooltip before the last child, then bringToFront moves it above every
            // sibling. With an empty layout the index is -1, which addView treats as appending.
            mTransitionLayout.addView(tooltipView, mTransitionLayout.getChildCount() - 1);
            tooltipView.bringToFront();
        }

        /**
         * Centres the tooltip horizontally on the transition. For example, x 100, width 200 and
         * tooltip width 160 give left 120. The tooltip goes 45 above the transition when there is
         * room. Otherwise it goes 45 below, and if that would pass imageBottom minus the margin,
         * it goes 25 above the transition's top edge.
         */
        public RectF computeTooltipRect(TransitionTouchHandler handler) {
            float transitionX;
            float transitionY;
            float offset = 45.0F;

            transitionX = handler.transitionView.getX();
            transitionY = handler.transitionView.getY();

            RectF rect = new RectF();

            rect.left =
                    handler.transitionView.getWidth() / 2.0F
                            + transitionX
                            - tooltipView.getWidth() / 2.0F;

            float tooltipSpace = tooltipView.getHeight() + offset;

            // Example with tooltip height 80, so tooltipSpace is 125. A transition at y 300 gets
            // top 300 - 80 - 45 = 175. At y 100 with height 150 it gets 295, kept only if 295 +
            // 125 fits above imageBottom minus the margin.
            if (transitionY < tooltipSpace) {
                // display tooltip view below transition view.
                rect.top = transitionY + handler.transitionView.getHeight() + offset;

                // if there is no space below either, place it close above the transition view.
                if (rect.top + tooltipSpace
                        > imageBottom - mDefaultImageMarginTopBottom) {
                    rect.top = transitionY - 25.0F;
                }
            } else {
                // display tooltip view above transition view.
                rect.top = transitionY - tooltipView.getHeight() - offset;
            }

            return rect;
        }


        /**
         * Bind TransitionViews instance with this handler.
         * TransitionViews is created for each screen image transition on the fly.
         */
        public final void bindTransition(TransitionViews transition) {
            // Called from the constructor and again after replaceTransitionViews, so the moves,
            // resizes and tooltip placement act on the latest views.
            this.transition = transition;
            this.transitionView = transition.mainView;

            topLeftHandle = transition.topLeftHandle;
            topRightHandle = transition.topRightHandle;
            bottomLeftHandle = transition.bottomLeftHandle;
            bottomRightHandle = transition.bottomRightHandle;
        }

        /**
         * Handle the touch event.
         *
         * @param view  View
         * @param event motion event
         * @return false if a pressed view is neither the main view nor a handle, otherwise true
         */
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Touches pass through a set of filters first, so only the grabbed main view or
            // grabbed handle reacts during a drag. The gesture detector sees the event next, and
            // only then does the action switch move or resize the views.
            synchronized (lock) {
                // Now the header and/or footer handles are dragged, ignore this event.
                if (mHeaderFooterRoot.headerHandle.dragging || mHeaderFooterRoot.footerHandle.dragging) {
                    return true;
                }
                // if a non-image view is touched while another view is selected, ignore this event.
                if (!(view instanceof ImageView) && selectedView != null && selectedView != transitionView) {
                    return true;
                }
                // if another handle is selected already and the view is different from it, ignore it.
                else if (view instanceof ImageView && selectedImageView != null && view != selectedImageView) {
                    return true;
                }

                // if the main view of this transition is selected already, ignore touches on handles.
                else if (view instanceof ImageView && selectedView == transitionView) {
                    return true;
                } else if (view == transitionView) {
                    // if a handle of this transition is selected, ignore touches on the main view.
                    if (topLeftHandle == selectedImageView
                            || topRightHandle == selectedImageView
                            || bottomLeftHandle == selectedImageView
                            || bottomRightHandle == selectedImageView) {
                        return true;
                    }
                }

                // Events the detector consumes, such as a double tap's second down, skip the
                // switch and its bookkeeping.
                if (gestureDetector.onTouchEvent(event)) {
                    return true;
                }

                // Raw screen coordinates are used so the deltas do not depend on the position of
                // the view being dragged.
                final int x = (int) event.getRawX();
                final int y = (int) event.getRawY();

                lastAction = event.getAction();
                switch (lastAction) {
                    case MotionEvent.ACTION_DOWN:
                        // The orientation is locked for the whole drag; unlockOrientation is the
                        // matching release.
                        Activity activity = getActivity();
                        // lock the current screen orientation while touching.
                        if (activity != null) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                        }

                        // Grabbing the main view selects this transition and hides the previous
                        // one's handles, but does not show its own. A single tap or the release
                        // does that.
                        if (view == transitionView) {
                            // main transition container is now selected.
                            selectedView = view;

                            if (selectedTransition != null) {
                                selectedTransition.hideHandles();
                            }
                            selectedTransition = transition;
                        } else if (view instanceof ImageView) {
                            // corner ImageView is selected.
                            selectedImageView = (ImageView) view;
                        } else {
                            // do nothing. returns here.
                            return false;
                        }

                        // keep this view's information
                        lastX = x;
                        lastY = y;
                        width = transitionView.getWidth();
                        height = transitionView.getHeight();

                        // Asks ancestors, such as the scroll view, not to intercept the rest of
                        // this gesture, so vertical drags move the transition instead of
                        // scrolling.
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        hideTooltip();

                        // distance difference on x/y axis from last distance on x/y axis.
                        int dx = lastX - x;
                        int dy = lastY - y;

                        // update summary distance on x/y axis
                        offsetX -= dx;
                        offsetY -= dy;

                        // Handles are routed as written: topLeftHandle to resizeTopLeft,
                        // bottomLeftHandle to resizeTopRight, topRightHandle to resizeBottomLeft
                        // and bottomRightHandle to resizeBottomRight.
                        if (view == transitionView) {
                            moveTransition(x, y);
                        } else if (view == topLeftHandle) {
                            resizeTopLeft();
                        } else if (view == bottomLeftHandle) {
                            resizeTopRight();
                        } else if (view == topRightHandle) {
                            resizeBottomLeft();
                        } else if (view == bottomRightHandle) {
                            resizeBottomRight();

                        }

                        lastX = x;
                        lastY = y;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // A release straight after ACTION_DOWN changes nothing. That early return
                        // skips the bookkeeping at the end, so previousAction keeps its value.
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        if (previousAction == MotionEvent.ACTION_DOWN) {
                            return true;
                        }

                        // ensure this view is inside the image view
                        int finalX = (int) transitionView.getX();
                        int finalY = (int) transitionView.getY();

                        int finalWidth = transitionView.getWidth();
                        int finalHeight = transitionView.getHeight();

                        // The position is clamped into the image and the view is pushed back from
                        // the right and bottom edges. The size is cut only when the view is wider
                        // or taller than the image. For example, with imageLeft 40, imageRight
                        // 760, x 700 and width 120, x becomes 640.
                        if (finalX < imageLeft) {
                            finalX = imageLeft;
                        }
                        if (finalY < imageTop) {
                            finalY = imageTop;
                        }

                        // this view gets out of right corner
                        if (transitionView.getWidth() + finalX > imageRight) {
                            finalX -= (transitionView.getWidth() + finalX - imageRight);
                            if (finalX < imageLeft) {
                                finalX = imageLeft;
                            }
                        }

                        // this view gets out of bottom side.
                        if (transitionView.getHeight() + finalY > imageBottom) {
                            finalY -= (transitionView.getHeight() + finalY - imageBottom);
                            if (finalY < imageTop) {
                                finalY = imageTop;
                            }
                        }

                        // Example: width 800 at x 40 first moves x to -40, which is clamped back
                        // to 40. Then 40 + 800 > 760 trims the width to 720.
                        if (finalX + finalWidth > imageRight) {
                            finalWidth -= (finalX + finalWidth - imageRight);
                        }

                        if (finalY + finalHeight > imageBottom) {
                            finalHeight -= (finalY + finalHeight - imageBottom);
                        }

                        // update transition style information.
                        // transition styles are computed in actual screen image's scale.
                        float relativeX = (finalX - imageLeft) / mScreenImageView.getScale();
                        float relativeY = (finalY - imageTop) / mScreenImageView.getScale();

                        int relativeWidth = (int) (finalWidth / mScreenImageView.getScale());
                        int relativeHeight = (int) (finalHeight / mScreenImageView.getScale());

                        updateTransitionBounds(
                                ScreenFragment.this,
                                this.transition,
                                relativeX,
                                relativeY,
                                relativeWidth,
                                relativeHeight);

                        // The views are rebuilt at the clamped rectangle rather than adjusted,
                        // because the move and resize methods only called layout() on the old
                        // ones.
                        final TransitionViews newTransitionViews = replaceTransitionViews(
                                finalX,
                                finalY,
                                finalWidth,
                                finalHeight,
                                this.transition);

                        // This handler's view and handle fields still reference the views that
                        // were just removed. Later touches reach the new views' own handler;
                        // rebinding this one lets the tooltip and handles below use the new views.
                        bindTransition(newTransitionViews);

                        // show tooltip view again after Position/Size update.
                        newTransitionViews.mainView.getViewTreeObserver().addOnGlobalLayoutListener(
                                new ViewTreeObserver.OnGlobalLayoutListener() {
                                    // After the new views are laid out, they become the selection
                                    // and their tooltip and handles are shown. This runs once,
                                    // because the listener removes itself.
                                    @Override
                                    public void onGlobalLayout() {
                                        newTransitionViews.mainView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                        if (selectedTransition != null) {
                                            selectedTransition.hideHandles();
                                        }
                                        selectedTransition = newTransitionViews;

                                        showTooltip();
                                        showHandles();
                                    }
                                });

                        // Ends the drag: selection state is cleared and all four limits return to
                        // 0, so the next gesture's checks start from an unset state.
                        selectedView = null;
                        selectedImageView = null;

                        leftLimit = 0;
                        topLimit = 0;
                        rightLimit = 0;
                        bottomLimit = 0;
                        break;
                    default:
                        break;
                }

                // downX and downY record this event's raw position, so the next moveTransition
                // call measures movement since the previous event.
                previousAction = lastAction;
                downX = x;
                downY = y;
                return true;
            }
        }

        /**
         * Update transition view's layout params. This method called from {@link TransitionTouchHandler}
         * after moving or resizing transition.
         *
         * @param targetViews transitionViews instance which will be updated.
         * @param left        x position of this views.
         * @param top         y position of this views.
         * @param width       width of this views.
         * @param height      height of this view.
         * @return TransitionViews the updated targetViews
         */
        public final TransitionViews replaceTransitionViews(int left,
                                                            int top,
                                                            int width,
                                                            int height,
                                                            TransitionViews targetViews) {
            // duplicate using targetViews's transition for new TransitionViews.
            TransitionViews newViews = createTransitionViews(
                    targetViews.transition,
                    left,
                    top,
                    width,
                    height);

            // The new added TransitionViews instance will be targetViews itself.
            // so remove it from transitionList.
            transitionList.remove(newViews);

            // The temporary entry that createTransitionViews appended has been removed, so
            // targetViews keeps its original place in transitionList. Its old views are then
            // detached from the layout.
            removeTransitionViews(targetViews);

            // Overwrite the resources of targetViews.
            targetViews.mainView = newViews.mainView;
            targetViews.topLeftHandle = newViews.topLeftHandle;
            targetViews.bottomLeftHandle = newViews.bottomLeftHandle;
            targetViews.topRightHandle = newViews.topRightHandle;
            targetViews.bottomRightHandle = newViews.bottomRightHandle;
            // The new handler is rebound to targetViews and adopted by it, so later touches on the
            // new views update targetViews. The temporary newViews object is dropped.
            newViews.touchHandler.bindTransition(targetViews);
            targetViews.touchHandler = newViews.touchHandler;

            addTransitionViews(targetViews);

            return targetViews;
        }

        /**
         * Layout handle view at left/top coordinates.
         */
        public final void layoutHandle(int left, int top, ImageView handleView) {
            // Keeps the handle's current size and sets only its layout origin. The translation
            // from createHandleView still applies on top, since a view's x is its left plus its
            // translation.
            handleView.layout(
                    left, top,
                    left + handleView.getWidth(),
                    top + handleView.getHeight());
        }

        /**
         * Move the transition view.
         *
         * @param x x position.
         * @param y y position.
         */
        public final void moveTransition(int x, int y) {
            // move transition to (x, y) point.
            int newX = transitionView.getLeft() + (x - downX);
            int newY = transitionView.getTop() + (y - downY);

            // newX is the current layout left plus the finger's movement since the previous event.
            // Near an edge the position is held: at or left of imageLeft while moving left, it is
            // pinned using the last result in leftLimit. The right side likewise checks the view's
            // right against imageRight.
            if (transitionView.getX() <= imageLeft && newX < leftLimit) {
                newX = leftLimit + (int) (imageLeft - transitionView.getX());
            } else if (transitionView.getX() + transitionView.getWidth() >= imageRight && newX > leftLimit) {
                newX = leftLimit - (int) ((transitionView.getX() + transitionView.getWidth()) - imageRight);
            }

            // The vertical rule mirrors the horizontal one, using imageTop and imageBottom with
            // topLimit.
            if (transitionView.getY() <= imageTop && newY < topLimit) {
                newY = (int) (topLimit + imageTop - transitionView.getY());
            } else if (transitionView.getY() + transitionView.getHeight() >= imageBottom && newY > topLimit) {
                newY = (int) (topLimit - (transitionView.getY() + transitionView.getHeight() - imageBottom));
            }
            transitionView.layout(
                    newX,
                    newY,
                    newX + transitionView.getWidth(),
                    newY + transitionView.getHeight());

            // All four handles get the same layout origin as the main view. Their own translations
            // from createHandleView keep them on their corners, so they move with the main view.
            layoutHandle(newX, newY, topLeftHandle);
            layoutHandle(newX, newY, topRightHandle);
            layoutHandle(newX, newY, bottomLeftHandle);
            layoutHandle(newX, newY, bottomRightHandle);

            // Stored for the next call, which compares against them to tell the direction of
            // travel.
            leftLimit = newX;
            topLimit = newY;
        }

        public final void resizeTopLeft() {
            // Uses the offsets accumulated since ACTION_DOWN against the size captured then. A
            // minimum of 100 pixels is kept. For example, width 300 with offsetX 250 gives 50, so
            // newX becomes 200.
            int newX = offsetX;
            int newY = offsetY;

            // compute new height.
            int newHeight = height - newY;

            // prevent from being resized too small.
            if (width - newX < 100) {
                newX = width - 100;
            }

            // prevent from being resized too small.
            if (newHeight < 100) {
                newY = height - 100;
            }

            // Further movement up or left is held once the view reaches the image's left or top
            // edge.
            if (transitionView.getX() <= imageLeft && newX < leftLimit) {
                newX = leftLimit + (int) (imageLeft - transitionView.getX());
            }

            if (transitionView.getY() <= imageTop && newY < topLimit) {
                newY = (int) (topLimit + imageTop - transitionView.getY());
            }

            // resize
            transitionView.layout(
                    newX,
                    newY,
                    width,
                    height);

            // The top-left handle follows both axes, the bottom-left only x, the top-right only y;
            // the bottom-right stays where it is.
            layoutHandle(newX, newY, topLeftHandle);
            layoutHandle(newX, 0, bottomLeftHandle);
            layoutHandle(0, newY, topRightHandle);

            leftLimit = newX;
            topLimit = newY;
        }

        public final void resizeTopRight() {
            // Height grows with offsetY. The call returns without change when both sides would be
            // 100 or less, or when the height alone would be. A width of 100 or less is only
            // capped.
            int newX = offsetX;
            int newY = offsetY;

            int newHeight = height + newY;

            // prevent from being resized too small.
            if (width - newX <= 100 && newHeight <= 100) {
                return;
            } else if (width - newX <= 100) {
                newX = width - 100;
            }

            newHeight += 0;

            if (newHeight <= 100) {
                return;
            }

            if (transitionView.getX() <= imageLeft && newX < leftLimit) {
                newX = leftLimit + (int) (imageLeft - transitionView.getX());
            }
            // The bottom clamp applies only after a first call has set bottomLimit in this drag,
            // and only while the height keeps growing past that value.
            if (transitionView.getY() + newHeight >= imageBottom &&
                    !(bottomLimit == 0) && newHeight > bottomLimit) {
                int offset = (int) (transitionView.getY() + newHeight - imageBottom);
                newHeight -= offset;
                newY -= offset;
            }

            // Lays out with top 0 and the captured width as the right edge, then moves the
            // top-left, bottom-left and bottom-right handles.
            transitionView.layout(newX, 0, width, newHeight);

            layoutHandle(newX, 0, topLeftHandle);
            layoutHandle(newX, newY, bottomLeftHandle);
            layoutHandle(0, newY, bottomRightHandle);

            leftLimit = newX;
            bottomLimit = newHeight;
        }

        public final void resizeBottomLeft() {
            // Height shrinks as offsetY grows and width grows with offsetX. Too small a width is
            // raised to 100, while too small a height stops the call without change.
            int newY = offsetY;
            int newHeight = height - newY;

            int newX = offsetX;
            int newWidth = width + newX;
            newWidth += 0;

            if (newWidth < 100) {
                newWidth = 100;
            }
            if (newHeight < 100) {
                return;
            }
            if (transitionView.getY() <= imageTop && newY < topLimit) {
                newY = (int) (topLimit + imageTop - transitionView.getY());
            }
            // The right clamp applies only after a first call has set rightLimit in this drag, and
            // only while the width keeps growing past it.
            if (transitionView.getX() + newWidth >= imageRight &&
                    !(rightLimit == 0) && newWidth > rightLimit) {
                int offset = (int) (transitionView.getX() + newWidth - imageRight);
                newWidth -= offset;
                newX -= offset;
            }

            // Lays out with left 0 and the captured height as the bottom edge. The top-left,
            // top-right and bottom-right handles move, while the bottom-left stays.
            transitionView.layout(0, newY, newWidth, height);

            layoutHandle(0, newY, topLeftHandle);
            layoutHandle(newX, newY, topRightHandle);
            layoutHandle(newX, 0, bottomRightHandle);

            topLimit = newY;
            rightLimit = newWidth;
        }

        public final void resizeBottomRight() {
            // Both sides grow with the accumulated offsets. The call returns without change if
            // either would be under 100, and otherwise the size is clamped at the image's right
            // and bottom edges once the limits are set.
            int newX = offsetX;
            int newY = offsetY;
            int newWidth = width + newX;
            int newHeight = height + newY;

            // prevent from being resized too small.
            if (newWidth + 0 < 100) {
                return;
            }
            if (newHeight < 100) {
                return;
            }

            if (transitionView.getX() + newWidth >= imageRight &&
                    !(rightLimit == 0) && newWidth > rightLimit) {
                int offset = (int) (transitionView.getX() + newWidth - imageRight);
                newWidth -= offset;
                newX -= offset;
            }
            if (transitionView.getY() + newHeight >= imageBottom &&
                    !(bottomLimit == 0) && newHeight > bottomLimit) {
                int offset = (int) (transitionView.getY() + newHeight - imageBottom);
                newHeight -= offset;
                newY -= offset;
            }

            // The top-left corner stays at the layout origin and the other three handles follow
            // the new size. Both limits are stored for the next call in this drag.
            transitionView.layout(0, 0, newWidth, newHeight);

            layoutHandle(newX, 0, topRightHandle);
            layoutHandle(0, newY, bottomLeftHandle);
            layoutHandle(newX, newY, bottomRightHandle);

            rightLimit = newWidth;
            bottomLimit = newHeight;
        }
    }

}
