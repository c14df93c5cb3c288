package app.presentation.listener;

import app.util.ErrorUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;

import app.support.AppHelper;
import app.data.repository.transition.TransitionRemoteSource;
import app.domain.usecase.ScreenUseCase;
import app.domain.usecase.TransitionObservableFunc;
import app.domain.usecase.TransitionSaver;
import app.support.RequestBodies;
import app.tracking.ActivityListener;
import app.client.core.data.repository.api.converter.TransitionConverter;

import com.zalrora.android.data.repository.api.retrofit.RestAdapterProvider;
import com.zalrora.android.data.repository.api.retrofit.TransitionApi;
import com.zalrora.android.domain.model.Screen;
import com.zalrora.android.domain.model.Transition;
import com.zalrora.android.presentation.fragment.ScreenFragment;
import com.zalrora.android.presentation.fragment.ScreenFragment.TransitionViews;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.mime.TypedInput;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Creates a tap transition where the user taps the screen image, shows it at once and saves it on
 * the server.
 */
public class ScreenTapListener implements GestureDetector.OnDoubleTapListener {

  private final ScreenFragment fragment;

  public ScreenTapListener(ScreenFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Always returns false. Taps outside the image's horizontal bounds create nothing.
   */
  @Override public boolean onSingleTapConfirmed(MotionEvent e) {
    fragment.hideTooltip();
    int rawX = (int) e.getRawX();
    if (rawX < fragment.imageLeft || rawX > fragment.imageRight)
      return false;

    // center
    int left = (int) e.getX() - 100;
    int top = (int) e.getY() - 100;

    // The 200-pixel square is centred on the tap and then clamped inside the image. For example, a
    // tap at y=60 with imageTop 0 gives top -40, which is clamped to 0.
    if (top < fragment.imageTop) {
      top = fragment.imageTop;
    } else if (top + 200 > fragment.imageBottom) {
      top = fragment.imageBottom - 200;
    }

    if (left < fragment.imageLeft) {
      left = fragment.imageLeft;
    } else if (left + 200 > fragment.imageRight) {
      left = fragment.imageRight - 200;
    }

    String projectId = fragment.screenModel.screen.getProjectId();

    Screen screenModel = fragment.screenModel.screen;

    // create new Transition
    Transition transition = new Transition();
    transition.setProjectId(projectId);
    transition.setScreenId(screenModel.getId());
    transition.setNavigateFromId(screenModel.getId());
    transition.setNavigateToId(screenModel.getId());
    transition.setEffect("none");
    transition.setAction("tap");
    transition.setType("navigate");
    // Style values are stored in image coordinates by dividing view offsets by the scale. At scale
    // 2, the 200-pixel square is stored with width 100.
    transition.setStyleLeft((left - fragment.imageLeft) / fragment.mScreenImageView.getScale());
    transition.setStyleTop((top - fragment.imageTop) / fragment.mScreenImageView.getScale());
    transition.setStyleWidth((int) (200 / fragment.mScreenImageView.getScale()));
    transition.setStyleHeight((int) (200 / fragment.mScreenImageView.getScale()));

    // Tracking runs for every tap inside the image, before the checks below may stop creation.
    ActivityListener[] listeners = AppHelper.getAnalytics(fragment).services;
    for (ActivityListener listener : listeners) {
      listener.onCreateLink();
    }

    if (!fragment.N() || fragment.B)
      return false;

    // The views are added and selected before the server answers. TransitionCreateObserver removes
    // them again if creation fails.
    final TransitionViews pending =
        fragment.createTransitionViews(transition, left, top, 200, 200);

    fragment.addTransitionViews(pending);

    // Only the selected transition keeps its handles visible.
    if (fragment.selectedTransition != null) {
      fragment.selectedTransition.hideHandles();
    }

    fragment.selectedTransition = pending;
    pending.touchHandler.attach();
    pending.touchHandler.bind();

    ScreenUseCase presenter = (ScreenUseCase) fragment.presenter;
    TransitionRemoteSource transitionSource = presenter.transitionSource;

    // Request body of the new tap transition
    JSONObject body = new JSONObject();
    JSONObject style = new JSONObject();
    try {
      style.put("left", transition.getStyleLeft());
      style.put("top", transition.getStyleTop());
      style.put("width", transition.getStyleWidth());
      style.put("height", transition.getStyleHeight());
      JSONObject transitionJson = new JSONObject();
      transitionJson.put("style", style);
      transitionJson.put("new", true);
      transitionJson.put("navigate_from_id", transition.getScreenId());
      // The request sends the literal "screen_id_null" as the target, while tap_navigate_to_id and
      // the local Transition point back at the current screen.
      transitionJson.put("navigate_to_id", "screen_id_null");
      transitionJson.put("action", "tap");
      transitionJson.put("effect", "none");
      transitionJson.put("type", "navigate");
      transitionJson.put("tap_enable", true);
      transitionJson.put("tap_navigate_to_id", transition.getScreenId());
      body.put("transition", transitionJson);
    } catch (JSONException jsonException) {
      throw ErrorUtils.logAndWrap(Timber.asTree(), jsonException, jsonException);
    }
    TypedInput input = RequestBodies.toTypedInput(body);

    // The create call and both flatMap steps run on the io scheduler. Their results reach
    // TransitionCreateObserver on the main thread.
    RestAdapterProvider.get(new TransitionConverter(), transitionSource.context)
        .create(TransitionApi.class)
        .create(transition.getProjectId(), transition.getScreenId(), input)
        .flatMap(new TransitionObservableFunc(presenter))
        .flatMap(new TransitionSaver(presenter))
        .subscribeOn(Schedulers.io())
        .compose(fragment.bindUntilEvent(com.trello.rxlifecycle.android.FragmentEvent.DESTROY_VIEW))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new TransitionCreateObserver(fragment, pending, transition));

    return false;
  }

  /**
   * Double taps are not handled here.
   */
  @Override public boolean onDoubleTap(MotionEvent e) {
    return false;
  }

  @Override public boolean onDoubleTapEvent(MotionEvent e) {
    return false;
  }

}
