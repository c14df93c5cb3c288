/*
 * Keeps transitions, and the gestures derived from them, in three places: the local ORMLite
 * database, the in-memory TransitionCache and GestureCache, and the server through a Retrofit API
 * observed with Rx. Every database step builds a new DAO, logs any SQLException and rethrows it as
 * ProttRuntimeException. updateTransitionFromGesture builds a JSON body from a gesture and passes
 * it to putTransition. putTransition sends the request on a new thread and delivers the result on
 * the main thread. On success the old local transition and its gestures are deleted, the server's
 * transition is saved, and then it is published to the caches, in that order.
 */
package com.zalrora.android.manager;

import android.content.Context;

import app.cache.GestureCache;
import app.cache.TransitionCache;
import app.support.RequestBodies;
import app.client.core.data.repository.api.converter.TransitionConverter;

import com.zalrora.android.ProttRuntimeException;
import com.zalrora.android.data.repository.api.retrofit.RestAdapterProvider;
import com.zalrora.android.data.repository.api.retrofit.TransitionApi;
import com.zalrora.android.data.repository.db.ormlite.GestureDao;
import com.zalrora.android.data.repository.db.ormlite.TransitionDao;
import com.zalrora.android.domain.model.Gesture;
import com.zalrora.android.domain.model.Transition;

import java.sql.SQLException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.mime.TypedInput;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;


public class TransitionManager {
  /**
   * Acts as an upsert keyed by project id, screen id and transition id. Guessed gestures are
   * inserted in both branches, and existing gestures are not removed here.
   * updateTransitionFromGesture therefore deletes first, so the saved result takes the insert path
   * and its gestures do not sit beside the old ones.
   */
  public static void saveTransition(Transition transition, Context context) {
    try {
      TransitionDao transitionDao = new TransitionDao(context);
      Transition foundTransition = findTransition(transition.getProjectId(), transition.getScreenId(), transition.getId(), context);
      if (foundTransition == null) {
        transitionDao.insert(transition);
        transitionDao.find(transition);
      } else {
        // Only these fields are copied onto the stored row. Project, screen and id already match
        // because the lookup used them.
        foundTransition.setProjectId(transition.getProjectId());
        foundTransition.setNavigateFromId(transition.getNavigateFromId());
        foundTransition.setNavigateToId(transition.getNavigateToId());
        foundTransition.setAction(transition.getAction());
        foundTransition.setEffect(transition.getEffect());
        foundTransition.setType(transition.getType());
        foundTransition.setStyleLeft(transition.getStyleLeft());
        foundTransition.setStyleTop(transition.getStyleTop());
        foundTransition.setStyleWidth(transition.getStyleWidth());
        foundTransition.setStyleHeight(transition.getStyleHeight());
        // The stored object is updated with the copied values. The transition passed in is not
        // written in this branch.
        transitionDao.update(foundTransition);
      }
    } catch (SQLException e) {
      Timber.e(e);
      throw new ProttRuntimeException(e);
    }

    // guess gestures from transition
    try {
      // The gestures come from the transition's own guessGestures. A failure here happens after
      // the transition is already saved, so the transition stays stored without its gestures.
      List<Gesture> gestures = transition.guessGestures();
      GestureDao gestureDao = new GestureDao(context);
      gestureDao.insert(gestures);
    } catch (SQLException e) {
      Timber.e(e);
      throw new ProttRuntimeException(e);
    }
  }

  /**
   * Touches only the in-memory caches, not the database. The transition is removed before it is
   * added, so any cached entry for it is replaced rather than added next to.
   */
  public static void publishTransition(final Transition transition) {
    TransitionCache transitionCache = TransitionCache.getInstance();
    transitionCache.remove(transition);
    transitionCache.add(transition);

    // guess gestures from transition
    List<Gesture> gestures = transition.guessGestures();
    GestureCache gestureCache = GestureCache.getInstance();
    gestureCache.put(gestures);
  }

  /**
   * Deletes the transition of a gesture, and its gestures.
   *
   * @param gesture The gesture triggering deletion.
   * @param context Application context.
   */
  public static void deleteTransitionForGesture(Gesture gesture, Context context) {
    deleteTransition(gesture.getProjectId(), gesture.getScreenId(), gesture.getTransitionId(), context);
  }

  /**
   * Gestures are deleted twice: first by the stored transition's keys, then by the ids passed in.
   * The two sets of keys are the same, because the lookup used those ids. Each step is in its own
   * try block, so an SQLException from the first one stops the second.
   */
  public static void deleteTransition(String projectId, String screenId, String transitionId, Context context) {
    try {
      Transition transition = findTransition(projectId, screenId, transitionId, context);
      new TransitionDao(context).delete(transition);
      new GestureDao(context).delete(transition.getProjectId(), transition.getScreenId(), transition.getId());
    } catch (SQLException e) {
      Timber.e(e);
      throw new ProttRuntimeException(e);
    }

    try {
      new GestureDao(context).delete(projectId, screenId, transitionId);
    } catch (SQLException e) {
      Timber.e(e);
      throw new ProttRuntimeException(e);
    }
  }

  /**
   * Uses the gesture's project, screen and transition ids as the lookup key.
   */
  public static Transition findTransitionForGesture(Gesture gesture, Context context) {
    return findTransition(gesture.getProjectId(), gesture.getScreenId(), gesture.getTransitionId(), context);
  }

  /**
   * A null result means the transition is not stored. saveTransition and
   * updateTransitionFromGesture both rely on that null check.
   */
  public static Transition findTransition(String projectId, String screenId, String transitionId, Context context) {
    try {
      return new TransitionDao(context).find(projectId, screenId, transitionId);
    } catch (SQLException e) {
      Timber.e(e);
      throw new ProttRuntimeException(e);
    }
  }

  /**
   * Returns every stored transition of one screen. An SQLException is logged and rethrown as
   * ProttRuntimeException.
   */
  public static List<Transition> findTransitions(String projectId, String screenId, Context context) {
    try {
      return new TransitionDao(context).findAll(projectId, screenId);
    } catch (SQLException e) {
      Timber.e(e);
      throw new ProttRuntimeException(e);
    }
  }

  /**
   * Returns the stored gestures of one transition, keyed by project, screen and transition id.
   */
  public static List<Gesture> findGestures(String projectId, String screenId, String transitionId, Context context) {
    try {
      return new GestureDao(context).find(projectId, screenId, transitionId);
    } catch (SQLException e) {
      Timber.e(e);
      throw new ProttRuntimeException(e);
    }
  }

  /**
   * If there is no local transition for the gesture, the method returns without ever calling the
   * observer. On success the observer gets onCompleted but never onNext, because onNext is handled
   * here.
   */
  public static void updateTransitionFromGesture(final Gesture gesture, final Observer<Transition> observer, final Context context) {
    final Transition transition = findTransitionForGesture(gesture, context);
    if (transition == null) {
      return;
    }

    // This stays null if a JSONException occurs while building the body. The exception is only
    // logged, and the null is still passed to toTypedInput.
    JSONObject transitionJSONObject = null;

    String enableGestureName;
    String effectGestureName;
    String typeGestureName;
    String navigateToGestureName;

    // fields for back gesture
    if (gesture.isLinkBack()) {
      enableGestureName = gesture.getName() + "_" + "enable";
      effectGestureName = gesture.getName() + "_" + "effect";
      typeGestureName = gesture.getName() + "_" + "type";
      navigateToGestureName = gesture.getName() + "_" + "navigate_to_id";

      JSONObject transitionsJSONObject = new JSONObject();
      JSONObject backJSONObject = new JSONObject();
      try {
        backJSONObject.put(enableGestureName, true);
        backJSONObject.put(effectGestureName, gesture.getEffect());
        // With org.json, putting a null value removes the key, so a link-back body leaves out
        // navigate_to_id instead of sending it as JSON null.
        backJSONObject.put(navigateToGestureName, null);
        backJSONObject.put(typeGestureName, "linkback");
        transitionsJSONObject.put("transition", backJSONObject);
        transitionJSONObject = transitionsJSONObject;
      } catch (JSONException e) {
        Timber.e(e);
      }

    } else {

      enableGestureName = gesture.getName() + "_" + "enable";
      effectGestureName = gesture.getName() + "_" + "effect";
      typeGestureName = gesture.getName() + "_" + "type";
      navigateToGestureName = gesture.getName() + "_" + "navigate_to_id";

      JSONObject transitionsJSONObject = new JSONObject();
      JSONObject backJSONObject = new JSONObject();
      try {
        backJSONObject.put(enableGestureName, true);
        backJSONObject.put(effectGestureName, gesture.getEffect());
        // If the gesture's target id is null, the key is likewise left out of the body.
        backJSONObject.put(navigateToGestureName, gesture.getNavigateToId());
        backJSONObject.put(typeGestureName, "navigate");
        transitionsJSONObject.put("transition", backJSONObject);
        transitionJSONObject = transitionsJSONObject;
      } catch (JSONException e) {
        Timber.e(e);
      }
    }

    TypedInput jsonTypedInput = RequestBodies.toTypedInput(transitionJSONObject);

    // The inner observer wraps the caller's observer. It forwards completion and errors, and it
    // handles the returned transition itself.
    TransitionManager.putTransition(transition, jsonTypedInput, new Observer<Transition>() {
      @Override
      public void onCompleted() {
        observer.onCompleted();
      }

      @Override
      public void onError(Throwable e) {
        Timber.e(e);
        // Errors are logged before they are forwarded. No local data has changed at this point.
        observer.onError(e);
      }

      @Override
      public void onNext(Transition result) {
        deleteTransitionForGesture(gesture, context);
        saveTransition(result, context);
        publishTransition(result);
      }
    }, context);
  }

  /**
   * A new API client is built on each call. The PUT is addressed by the project, screen and id of
   * tempTransition, and its body is the given input. The request runs on a new thread, and the
   * observer is called on the Android main thread.
   */
  public static void putTransition(Transition tempTransition, final TypedInput jsonTypedInput, Observer<Transition> observer, Context context) {
    TransitionApi transitionApi = RestAdapterProvider.get(new TransitionConverter(), context).create(TransitionApi.class);
    transitionApi.put(tempTransition.getProjectId(), tempTransition.getScreenId(), tempTransition.getId(), jsonTypedInput)
      .subscribeOn(Schedulers.newThread())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(observer);
  }

}
