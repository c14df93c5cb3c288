/*
 * Connects ScreenEditorActivity's layout to its fields and click methods. The constructor looks up
 * the three buttons and the screen list by id, stores them in the target and attaches debounced
 * click listeners that call replaceScreens, duplicateScreens and deleteScreens. unbind clears
 * those fields and listeners and may be called only once.
 */
package com.zalrora.android.ui;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrora.android.R;
import com.zalrora.android.ui.widget.ScreensRecyclerView;

public class ScreenEditorActivity_ViewBinding<T extends ScreenEditorActivity> implements Unbinder {
  protected T target;

  /**
   * The button views are kept so unbind can detach their listeners after the target's fields are
   * cleared.
   */
  private View replaceButtonView;

  private View duplicateButtonView;

  private View deleteButtonView;

  public ScreenEditorActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // When the id is missing, ButterKnife's lookup fails with an error that names this field and
    // method.
    view = Utils.findRequiredView(source, R.id.replace_button, "field 'mReplaceButton' and method 'replaceScreens'");
    target.mReplaceButton = Utils.castView(view, R.id.replace_button, "field 'mReplaceButton'", Button.class);
    replaceButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickedView) {
        target.replaceScreens();
      }
    });
    view = Utils.findRequiredView(source, R.id.duplicate_button, "field 'mDuplicateButton' and method 'duplicateScreens'");
    target.mDuplicateButton = Utils.castView(view, R.id.duplicate_button, "field 'mDuplicateButton'", Button.class);
    duplicateButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickedView) {
        target.duplicateScreens();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_button, "field 'mDeleteButton' and method 'deleteScreens'");
    target.mDeleteButton = Utils.castView(view, R.id.delete_button, "field 'mDeleteButton'", Button.class);
    deleteButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickedView) {
        target.deleteScreens();
      }
    });
    // The list needs no click listener, so it is only looked up and cast to ScreensRecyclerView.
    target.mScreensRecyclerView = Utils.findRequiredViewAsType(source, R.id.screen_recycler, "field 'mScreensRecyclerView'", ScreensRecyclerView.class);
  }

  @Override
  public final void unbind() {
    T target = this.target;
    // A second call finds target already null and throws instead of clearing anything twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mReplaceButton = null;
    target.mDuplicateButton = null;
    target.mDeleteButton = null;
    target.mScreensRecyclerView = null;

    replaceButtonView.setOnClickListener(null);
    replaceButtonView = null;
    duplicateButtonView.setOnClickListener(null);
    duplicateButtonView = null;
    deleteButtonView.setOnClickListener(null);
    deleteButtonView = null;

    this.target = null;
  }
}
