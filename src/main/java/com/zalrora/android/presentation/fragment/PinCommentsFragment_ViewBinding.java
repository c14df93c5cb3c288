/*
 * Binds PinCommentsFragment's views, wires its comment and preview controls, and reads the pin
 * size resource. Focus on the comment field sets commentEditing and animates the toolbar. The send
 * button calls sendComment, the close button unchecks all pins and hides the input, and the play
 * button opens PreviewActivity for the fragment's project and screen. unbind clears every view
 * field and listener and may run only once per binding; the pin size is an int and keeps its
 * value.
 */
package com.zalrora.android.presentation.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.zalrora.android.R;
import com.zalrora.android.presentation.PreviewActivity;
import com.zalrora.android.presentation.widget.CommentEditText;
import com.zalrora.android.presentation.widget.CommentPinsLayout;
import com.zalrora.android.presentation.widget.CommentsBottomSheet;
import com.zalrora.android.presentation.widget.ScreenImageView;
import com.zalrora.android.preview.view.ObservableScrollView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;
import timber.log.Timber;


public class PinCommentsFragment_ViewBinding implements Unbinder {
  public PinCommentsFragment target;

  /**
   * These four views are kept so unbind can detach the listener set on each.
   */
  public View commentEditTextView;

  public View sendButtonView;

  public View closeButtonView;

  public View playFabView;

  public PinCommentsFragment_ViewBinding(final PinCommentsFragment target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.castView(
        Utils.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mScreenScrollView = Utils.castView(
        Utils.findRequiredView(source, R.id.screen_image_scroll, "field 'mScreenScrollView'"), R.id.screen_image_scroll, "field 'mScreenScrollView'", ObservableScrollView.class);
    target.mScreenImageView = Utils.castView(
        Utils.findRequiredView(source, R.id.screen_image_view, "field 'mScreenImageView'"), R.id.screen_image_view, "field 'mScreenImageView'", ScreenImageView.class);
    target.mScreenImageThumb = Utils.castView(
        Utils.findRequiredView(source, R.id.screen_image_thumbnail, "field 'mScreenImageThumb'"), R.id.screen_image_thumbnail, "field 'mScreenImageThumb'", ImageView.class);
    target.mCommentPinsLayout = Utils.castView(
        Utils.findRequiredView(source, R.id.comment_pins_layout, "field 'mCommentPinsLayout'"), R.id.comment_pins_layout, "field 'mCommentPinsLayout'", CommentPinsLayout.class);
    target.mCommentEditLayout = Utils.castView(
        Utils.findRequiredView(source, R.id.comment_edit_layout, "field 'mCommentEditLayout'"), R.id.comment_edit_layout, "field 'mCommentEditLayout'", LinearLayout.class);
    // This view is both stored on the fragment and given a listener, so it is found once and used
    // for both.
    view = Utils.findRequiredView(source, R.id.comment_edit_text, "field 'mCommentEditText' and method 'onCommentEditTextFocusChange'");
    target.mCommentEditText = Utils.castView(view, R.id.comment_edit_text, "field 'mCommentEditText'", CommentEditText.class);
    commentEditTextView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View focusedView, boolean hasFocus) {
        PinCommentsFragment fragment = target;
        Timber.v("onCommentEditTextFocusChange hasFocus: %s", hasFocus);
        // Focus changes are ignored unless the fragment is added and not detached. In that case
        // commentEditing keeps its earlier value even though focus moved.
        if (fragment.isAdded() && !fragment.isDetached()) {
          if (hasFocus) {
            fragment.commentEditing = true;
            // Gaining focus calls animateToolbar(false) and losing it calls animateToolbar(true),
            // so commentEditing records the latest handled focus state.
            fragment.animateToolbar(false);
          } else {
            fragment.commentEditing = false;
            fragment.animateToolbar(true);
          }
        }
      }
    });
    view = Utils.findRequiredView(source, R.id.send_button, "field 'mSendButton' and method 'sendComment'");
    target.mSendButton = Utils.castView(view, R.id.send_button, "field 'mSendButton'", ImageButton.class);
    sendButtonView = view;
    // Butter Knife's debouncing listener drops repeat clicks that arrive in quick succession, so a
    // fast double tap calls sendComment once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.sendComment();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_image_view, "field 'mCloseButton' and method 'onCloseClicked'");
    target.mCloseButton = Utils.castView(view, R.id.close_image_view, "field 'mCloseButton'", ImageButton.class);
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        PinCommentsFragment fragment = target;
        // Unchecking every pin first leaves no pin selected once the input is hidden.
        fragment.mCommentPinsLayout.uncheckAll();
        fragment.hideCommentInput(true, true);
      }
    });
    target.mDoubleTapImageView = Utils.castView(
        Utils.findRequiredView(source, R.id.tap_to_comment_image_view, "field 'mDoubleTapImageView'"), R.id.tap_to_comment_image_view, "field 'mDoubleTapImageView'", ImageView.class);
    target.mCircularProgressBar = Utils.castView(
        Utils.findRequiredView(source, R.id.progress_spin, "field 'mCircularProgressBar'"), R.id.progress_spin, "field 'mCircularProgressBar'", CircularProgressBar.class);
    view = Utils.findRequiredView(source, R.id.play_fab, "field 'mPlayFloatingActionButton' and method 'startPreviewActivity'");
    target.mPlayFloatingActionButton = Utils.castView(view, R.id.play_fab, "field 'mPlayFloatingActionButton'", FloatingActionButton.class);
    playFabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        PinCommentsFragment fragment = target;
        Intent intent = new Intent(fragment.getActivity(), PreviewActivity.class);
        // projectId and screenId are read when the button is tapped, so the values the fragment
        // holds at that moment are the ones sent.
        intent.putExtra("INTENT_KEY_PROJECT_ID", fragment.projectId);
        intent.putExtra("INTENT_KEY_SCREEN_ID", fragment.screenId);
        fragment.startActivity(intent);
      }
    });
    target.mBottomSheet = Utils.castView(
        Utils.findRequiredView(source, R.id.layout_bottom_sheet, "field 'mBottomSheet'"), R.id.layout_bottom_sheet, "field 'mBottomSheet'", CommentsBottomSheet.class);
    target.mViewSpace = Utils.findRequiredView(source, R.id.view_space, "field 'mViewSpace'");

    Context context = source.getContext();
    // getDimensionPixelSize converts the dimension to whole pixels for the current display
    // density, so mPinBitmapSize is in pixels, not dp.
    target.mPinBitmapSize = context.getResources().getDimensionPixelSize(R.dimen.comment_pin_view_size);
  }

  @Override
  public void unbind() {
    PinCommentsFragment target = this.target;
    // A second unbind finds target null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mScreenScrollView = null;
    target.mScreenImageView = null;
    target.mScreenImageThumb = null;
    target.mCommentPinsLayout = null;
    target.mCommentEditLayout = null;
    target.mCommentEditText = null;
    target.mSendButton = null;
    target.mCloseButton = null;
    target.mDoubleTapImageView = null;
    target.mCircularProgressBar = null;
    target.mPlayFloatingActionButton = null;
    target.mBottomSheet = null;
    target.mViewSpace = null;

    // Each listener is removed before its view reference is dropped, so the views no longer hold
    // the fragment through target.
    commentEditTextView.setOnFocusChangeListener(null);
    commentEditTextView = null;
    sendButtonView.setOnClickListener(null);
    sendButtonView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
    playFabView.setOnClickListener(null);
    playFabView = null;
  }
}
