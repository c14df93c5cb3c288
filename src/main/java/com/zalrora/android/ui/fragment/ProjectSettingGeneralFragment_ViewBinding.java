/*
 * Connects the settings fragment's fields and click handlers to the views of its inflated layout,
 * and undoes this on unbind. The constructor looks up each required view by id, assigns the
 * target's seven view fields and attaches click listeners that call the fragment's handler
 * methods. It keeps every clickable view so unbind can remove the listeners. unbind nulls the
 * target fields, detaches the listeners and drops the target, so a second call throws.
 */
package com.zalrora.android.ui.fragment;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrora.android.R;

public class ProjectSettingGeneralFragment_ViewBinding<T extends ProjectSettingGeneralFragment> implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the bindings as already released.
     */
    protected T target;

    /**
     * Views with a click listener are kept here only so unbind can remove that listener.
     */
    private View projectNameLayoutView;
    private View showHintLayoutView;
    private View highlightActiveTapLayoutView;
    private View projectIconLayoutView;
    private View duplicateProjectTextView;
    private View splashLayoutView;
    private View deleteProjectTextView;

    /**
     * source is the inflated root; each lookup throws if the id is missing or the view has the
     * wrong type, and the quoted text names the field or method in that error.
     */
    public ProjectSettingGeneralFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mProjectNameTextView = Utils.findRequiredViewAsType(source, R.id.project_name_text, "field 'mProjectNameTextView'", TextView.class);
        target.mIconImageView = Utils.findRequiredViewAsType(source, R.id.project_icon_image_view, "field 'mIconImageView'", ImageView.class);
        target.mSplashImageView = Utils.findRequiredViewAsType(source, R.id.splash_image_view, "field 'mSplashImageView'", ImageView.class);
        // The field and the click handler share one lookup, so the description names both.
        view = Utils.findRequiredView(source, R.id.show_hint_layout, "field 'mShowHingLayout' and method 'onShowHingLayoutClick'");
        target.mShowHingLayout = view;
        showHintLayoutView = view;
        // DebouncingOnClickListener ignores further clicks until the current one has been handled,
        // so a quick double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onShowHingLayoutClick();
            }
        });
        target.mShowHintSwitch = Utils.findRequiredViewAsType(source, R.id.show_hint_switch, "field 'mShowHintSwitch'", SwitchCompat.class);
        view = Utils.findRequiredView(source, R.id.highlight_active_tap_layout, "field 'mHighlightActiveTapLayout' and method 'onHighlightActiveTapLayoutClick'");
        target.mHighlightActiveTapLayout = view;
        highlightActiveTapLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onHighlightActiveTapLayoutClick();
            }
        });
        target.mHighlightActiveTapSwitch = Utils.findRequiredViewAsType(source, R.id.highlight_active_tap_switch, "field 'mHighlightActiveTapSwitch'", SwitchCompat.class);
        // This view only triggers a method, so it is kept here but not assigned to any field of
        // the target.
        view = Utils.findRequiredView(source, R.id.project_name_layout, "method 'changeProjectName'");
        projectNameLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.changeProjectName();
            }
        });
        view = Utils.findRequiredView(source, R.id.project_icon_layout, "method 'showGalleryForProjectIcon'");
        projectIconLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showGalleryForProjectIcon();
            }
        });
        view = Utils.findRequiredView(source, R.id.splash_layout, "method 'showGalleryForSplash'");
        splashLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showGalleryForSplash();
            }
        });
        view = Utils.findRequiredView(source, R.id.duplicate_project_text, "method 'duplicateProject'");
        duplicateProjectTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.duplicateProject();
            }
        });
        view = Utils.findRequiredView(source, R.id.delete_project_text, "method 'deleteProject'");
        deleteProjectTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.deleteProject();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second call finds target null and throws instead of clearing twice.
        if (target != null) {
            target.mProjectNameTextView = null;
            target.mIconImageView = null;
            target.mSplashImageView = null;
            target.mShowHingLayout = null;
            target.mShowHintSwitch = null;
            target.mHighlightActiveTapLayout = null;
            target.mHighlightActiveTapSwitch = null;

            // Removing the listeners stops the views, which may outlive this object, from calling
            // the fragment after unbind.
            this.showHintLayoutView.setOnClickListener(null);
            this.showHintLayoutView = null;
            this.highlightActiveTapLayoutView.setOnClickListener(null);
            this.highlightActiveTapLayoutView = null;
            this.projectNameLayoutView.setOnClickListener(null);
            this.projectNameLayoutView = null;
            this.projectIconLayoutView.setOnClickListener(null);
            this.projectIconLayoutView = null;
            this.splashLayoutView.setOnClickListener(null);
            this.splashLayoutView = null;
            this.duplicateProjectTextView.setOnClickListener(null);
            this.duplicateProjectTextView = null;
            this.deleteProjectTextView.setOnClickListener(null);
            this.deleteProjectTextView = null;
            this.target = null;
        } else {
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
