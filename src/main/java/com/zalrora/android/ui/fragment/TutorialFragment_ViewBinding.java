/*
 * Binds the tutorial fragment's image, title, subtitle and start button fields to views found by
 * id under a source view, and nulls them again on unbind. Construction does the binding; unbind
 * may run only once, because it clears the stored target and a second call then throws.
 */
package com.zalrora.android.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrora.android.R;

public class TutorialFragment_ViewBinding<T extends TutorialFragment> implements Unbinder {
  protected T target;

  public TutorialFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent or the view has another
    // type, so a layout without these ids cannot be bound.
    target.mTutorialImageView = Utils.findRequiredViewAsType(source, R.id.tutorial_image_view, "field 'mTutorialImageView'", ImageView.class);
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'mTitleTextView'", TextView.class);
    target.mSubtitleTextView = Utils.findRequiredViewAsType(source, R.id.subtitle_text_view, "field 'mSubtitleTextView'", TextView.class);
    target.mStartButton = Utils.findRequiredViewAsType(source, R.id.start_button, "field 'mStartButton'", Button.class);
  }

  @Override
  public final void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTutorialImageView = null;
    target.mTitleTextView = null;
    target.mSubtitleTextView = null;
    target.mStartButton = null;

    this.target = null;
  }
}
