/*
 * Fills the tutorial fragment's four view fields from a root view by id and sets them to null
 * again on unbind. Unbind works once, then throws.
 */
package com.zalrora.android.presentation.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.zalrora.android.R;

import butterknife.internal.Utils;

public class TutorialFragment_ViewBinding implements Unbinder {
  public TutorialFragment target;

  public TutorialFragment_ViewBinding(TutorialFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or the view has a different class. The
    // quoted field name appears in that error.
    target.mTutorialImageView = Utils.castView(Utils.findRequiredView(source, R.id.tutorial_image_view, "field 'mTutorialImageView'"), R.id.tutorial_image_view, "field 'mTutorialImageView'", ImageView.class);
    target.mTitleTextView = Utils.castView(Utils.findRequiredView(source, R.id.title_text_view, "field 'mTitleTextView'"), R.id.title_text_view, "field 'mTitleTextView'", TextView.class);
    target.mSubtitleTextView = Utils.castView(Utils.findRequiredView(source, R.id.subtitle_text_view, "field 'mSubtitleTextView'"), R.id.subtitle_text_view, "field 'mSubtitleTextView'", TextView.class);
    target.mStartButton = Utils.castView(Utils.findRequiredView(source, R.id.start_button, "field 'mStartButton'"), R.id.start_button, "field 'mStartButton'", Button.class);
  }

  @Override
  public void unbind() {
    TutorialFragment target = this.target;
    // target is cleared just below, so a second unbind fails here instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTutorialImageView = null;
    target.mTitleTextView = null;
    target.mSubtitleTextView = null;
    target.mStartButton = null;
  }
}
