/*
 * Binds GestureFragment's views from its inflated layout and wires the delete button. A delete tap
 * does two independent things. While the fragment holds more than one enabled gesture, it asks the
 * server to disable this gesture's transition. Then, through the hosting MultiGesturesActivity, it
 * either drops the current page from the gesture pager or, when only one gesture is left, deletes
 * that gesture's transition on the server. The constructor needs a source view holding every
 * required id, since Utils.findRequiredView throws otherwise, and unbind may run only once per
 * binding.
 */
package com.zalrora.android.presentation.fragment;

import app.util.ErrorUtils;
import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.support.AppHelper;
import app.listener.MultiGesturesFinishObserver;
import app.rx.observer.TransitionApplyObserver;
import app.rx.observer.TransitionSaveObserver;
import app.ui.handlers.GestureFragmentPagerAdapter;
import app.support.RequestBodies;
import app.tracking.ActivityListener;
import app.client.core.data.repository.api.converter.TransitionConverter;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrora.android.R;
import com.zalrora.android.data.repository.api.retrofit.RestAdapterProvider;
import com.zalrora.android.data.repository.api.retrofit.TransitionApi;
import com.zalrora.android.domain.model.Gesture;
import com.zalrora.android.domain.model.Transition;
import com.zalrora.android.manager.TransitionManager;
import com.zalrora.android.presentation.MultiGesturesActivity;


import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

public class GestureFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value marks the binding as released,
   * which makes a second unbind throw.
   */
  public GestureFragment target;

  /**
   * Kept so unbind can remove the click listener installed on this view.
   */
  public View deleteButtonView;

  public GestureFragment_ViewBinding(final GestureFragment target, View source) {
    this.target = target;

    View view;
    target.mScreenNameTextView = Utils.castView(
        Utils.findRequiredView(source, R.id.screen_name_text_view, "field 'mScreenNameTextView'"), R.id.screen_name_text_view, "field 'mScreenNameTextView'", TextView.class);
    target.mScreenThumbnailScrollView = Utils.castView(
        Utils.findRequiredView(source, R.id.screen_thumbnail_scroll_view, "field 'mScreenThumbnailScrollView'"), R.id.screen_thumbnail_scroll_view, "field 'mScreenThumbnailScrollView'", HorizontalScrollView.class);
    target.mScreenThumbnailLayout = Utils.castView(
        Utils.findRequiredView(source, R.id.screen_layout, "field 'mScreenThumbnailLayout'"), R.id.screen_layout, "field 'mScreenThumbnailLayout'", LinearLayout.class);
    target.mGestureIconScrollView = Utils.castView(
        Utils.findRequiredView(source, R.id.gesture_icon_scroll_view, "field 'mGestureIconScrollView'"), R.id.gesture_icon_scroll_view, "field 'mGestureIconScrollView'", HorizontalScrollView.class);
    target.mGestureIconLayout = Utils.castView(
        Utils.findRequiredView(source, R.id.gesture_icon_layout, "field 'mGestureIconLayout'"), R.id.gesture_icon_layout, "field 'mGestureIconLayout'", LinearLayout.class);
    target.mEffectIconScrollView = Utils.castView(
        Utils.findRequiredView(source, R.id.effect_icon_scroll_view, "field 'mEffectIconScrollView'"), R.id.effect_icon_scroll_view, "field 'mEffectIconScrollView'", HorizontalScrollView.class);
    target.mEffectIconLayout = Utils.castView(
        Utils.findRequiredView(source, R.id.effect_icon_layout, "field 'mEffectIconLayout'"), R.id.effect_icon_layout, "field 'mEffectIconLayout'", LinearLayout.class);
    target.mOverlayMask = Utils.findRequiredView(source, R.id.overlay_mask, "field 'mOverlayMask'");
    target.mTestMaskMessage = Utils.castView(
        Utils.findRequiredView(source, R.id.text_mask_message, "field 'mTestMaskMessage'"), R.id.text_mask_message, "field 'mTestMaskMessage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.delete_image_button, "method 'onClickDeleteButton'");
    deleteButtonView = view;
    // Butter Knife's debouncing listener drops repeat clicks that arrive in quick succession, so
    // one burst of taps reaches doClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        GestureFragment fragment = target;
        // Disabled at once so a second tap cannot start another delete; nothing in this listener
        // enables it again.
        clickedView.setEnabled(false);
        // Disable the gesture's transition on the server while other gestures remain
        if (fragment.enabledGestures.size() > 1 && fragment.isAdded() && !fragment.isDetached()) {
          Gesture gesture = fragment.gesture;
          Observer<Transition> callback = fragment.transitionObserver;
          Context context = fragment.appContext;
          // When no transition is found for the gesture, no request is sent, but the pager update
          // below still runs.
          Transition transition = TransitionManager.findTransitionForGesture(gesture, context);
          if (transition != null) {
            JSONObject body = new JSONObject();
            JSONObject transitionJson = new JSONObject();
            try {
              // The body takes the form {"transition": {"<name>_enable": false}}; for a gesture
              // named "swipe" the key is "swipe_enable".
              transitionJson.put(gesture.getName() + "_enable", false);
              body.put("transition", transitionJson);
            } catch (JSONException e) {
              // The checked JSONException is passed to ErrorUtils.logAndWrap and whatever it
              // returns is thrown, so the click ends here without reaching the pager code.
              throw ErrorUtils.logAndWrap(Timber.asTree(), e, e);
            }
            // TransitionManager sends the body; the TransitionApplyObserver carries the fragment's
            // transitionObserver, the gesture and the context to handle the reply.
            TransitionManager.putTransition(transition, RequestBodies.toTypedInput(body), new TransitionApplyObserver(callback, gesture, context), context);
          }
        }
        GestureFragment.FragmentEventObserver listener = fragment.eventObserver;
        if (listener != null) {
          // The observer is the hosting MultiGesturesActivity; any other host throws
          // ClassCastException here.
          MultiGesturesActivity activity = (MultiGesturesActivity) listener;
          GestureFragmentPagerAdapter adapter = activity.gesturePagerAdapter;
          // Copied so the removal edits a fresh list that refreshAdapter then installs, leaving
          // the adapter's own list untouched until then.
          ArrayList list = new ArrayList<>(adapter.gestures);
          // Count taken before the removal; the page arithmetic below uses this older count.
          int size = list.size();
          if (list.size() > 1) {
            ActivityListener[] items = AppHelper.getAnalytics(activity).services;
            for (ActivityListener item : items) {
              item.onDeleteMultiGesture();
            }
            // The raw list makes this remove(int), so the element at index currentPage goes.
            list.remove(activity.currentPage);
            MultiGesturesActivity.refreshAdapter(activity, list);
            // With one page left the tab strip is hidden and the pager position is reset to 0.
            if (list.size() == 1) {
              activity.mSlidingTabLayout.setVisibility(View.GONE);
              activity.currentPage = 0;
            } else {
              activity.mSlidingTabLayout.setVisibility(View.VISIBLE);
              int position = activity.currentPage;
              // Page 3 steps back to 2, and any other page above 1 becomes the old count minus the
              // page. With 4 gestures on page 2 it stays at 2; with 3 gestures on page 2 it moves
              // to 1. Pages 0 and 1 are kept.
              if (position == 3) {
                position--;
                activity.currentPage = position;
              } else if (position > 1) {
                activity.currentPage = size - position;
              }
              // Passing false jumps to the page without the scroll animation.
              activity.mViewPager.setCurrentItem(activity.currentPage, false);
            }
            // Makes the activity rebuild its options menu after the page set changed.
            activity.invalidateOptionsMenu();
          } else {
            // Last gesture: delete its transition on the server
            AppHelper.getAnalytics(activity).onDeleteLink();
            // Only one element is expected here; an empty list would make get(0) throw
            // IndexOutOfBoundsException.
            Gesture gesture = (Gesture) list.get(0);
            MultiGesturesFinishObserver callback = new MultiGesturesFinishObserver(activity);
            Context activityContext = activity.appContext;
            Transition transition = TransitionManager.findTransitionForGesture(gesture, activityContext);
            if (transition != null) {
              // The delete call, keyed by project, screen and transition id, runs on a new thread
              // and reports on the main thread to a TransitionSaveObserver wrapping a
              // MultiGesturesFinishObserver for the activity.
              RestAdapterProvider.get(new TransitionConverter(), activityContext).create(TransitionApi.class)
                  .delete(transition.getProjectId(), transition.getScreenId(), transition.getId())
                  .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new TransitionSaveObserver(callback, transition, activityContext));
            }
          }
        }
      }
    });
  }

  @Override
  public void unbind() {
    GestureFragment target = this.target;
    // A second unbind finds target null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScreenNameTextView = null;
    target.mScreenThumbnailScrollView = null;
    target.mScreenThumbnailLayout = null;
    target.mGestureIconScrollView = null;
    target.mGestureIconLayout = null;
    target.mEffectIconScrollView = null;
    target.mEffectIconLayout = null;
    target.mOverlayMask = null;
    target.mTestMaskMessage = null;

    // Removing the listener drops the view's hold on the fragment through target.
    deleteButtonView.setOnClickListener(null);
    deleteButtonView = null;
  }
}
