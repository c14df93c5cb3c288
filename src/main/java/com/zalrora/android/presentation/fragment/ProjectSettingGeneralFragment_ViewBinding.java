/*
 * Binds ProjectSettingGeneralFragment's views and click handlers and later releases them through
 * the Unbinder interface. The constructor looks up each required view by id, stores the typed ones
 * in the fragment's fields, and adds debounced click listeners to the setting rows. Clicking a
 * toggle row sets its switch to the opposite of the stored project value. That reaches the
 * fragment's checked-change listener only if one is attached. The other rows open confirmation
 * dialogs, start the name screen with request code 20, or launch image pickers whose request codes
 * match the fragment's onActivityResult. unbind clears everything once, and a second call throws.
 */
package com.zalrora.android.presentation.fragment;

import android.app.ActivityOptions;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.listener.BaseLogoutActivity;
import app.presentation.listener.DeleteProjectClickListener;
import app.presentation.listener.DismissGeneralSettingDialogListener;
import app.presentation.listener.DismissGeneralSettingsDialogListener;
import app.presentation.listener.DuplicateProjectClickListener;
import app.support.AppHelper;

import butterknife.Unbinder;

import com.zalrora.android.R;
import com.zalrora.android.presentation.ChangeProjectNameActivity;

import androidx.appcompat.app.AlertDialog;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import java.util.Objects;

public class ProjectSettingGeneralFragment_ViewBinding implements Unbinder {
    /**
     * Becomes null in unbind, which is how a repeated unbind is detected.
     */
    public ProjectSettingGeneralFragment target;
    /**
     * These row views are kept only so unbind can remove their click listeners.
     */
    public View showHintLayoutView;
    public View duplicateProjectView;
    public View highlightActiveTapLayoutView;
    public View setAsPrivateLayoutView;
    public View projectNameLayoutView;
    public View projectIconLayoutView;
    public View splashLayoutView;
    public View deleteProjectView;

    public ProjectSettingGeneralFragment_ViewBinding(ProjectSettingGeneralFragment target, View view) {
        this.target = target;
        // findRequiredView throws IllegalStateException, naming the field in the description
        // string, if the id is missing from the layout. castView throws the same kind of exception
        // if the view has the wrong type.
        target.mProjectNameTextView = Utils.castView(Utils.findRequiredView(view, R.id.project_name_text, "field 'mProjectNameTextView'"),
                R.id.project_name_text, "field 'mProjectNameTextView'", TextView.class);
        target.mIconImageView = Utils.castView(Utils.findRequiredView(view, R.id.project_icon_image_view, "field 'mIconImageView'"),
                R.id.project_icon_image_view, "field 'mIconImageView'", ImageView.class);
        target.mSplashImageView = Utils.castView(Utils.findRequiredView(view, R.id.splash_image_view, "field 'mSplashImageView'"),
                R.id.splash_image_view, "field 'mSplashImageView'", ImageView.class);
        (showHintLayoutView = Utils.findRequiredView(view, R.id.show_hint_layout,
                "field 'mShowHingLayout' and method 'onShowHingLayoutClick'"))
                .setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                ProjectSettingGeneralFragment fragment = target;
                // The new state is the opposite of the stored project value, not of the switch
                // itself. setChecked fires mShowHintListener only if the state actually changes and
                // the listener is attached. Requires fragment.mProject to be loaded, otherwise the
                // click throws NullPointerException.
                fragment.mShowHintSwitch.setChecked(!fragment.mProject.isShowHint());
            }
        });
        // The row listener above reads this field at click time, so it doesn't matter that the
        // field is assigned after the listener is set.
        target.mShowHintSwitch = Utils.castView(Utils.findRequiredView(view, R.id.show_hint_switch, "field 'mShowHintSwitch'"),
                R.id.show_hint_switch, "field 'mShowHintSwitch'", SwitchCompat.class);
        View duplicateView = Utils.findRequiredView(view, R.id.duplicate_project_text,
                "field 'mTextProjectDuplicate' and method 'duplicateProject'");
        // The same view is both a fragment field and the clickable row, so it is stored in both
        // places.
        target.mTextProjectDuplicate = duplicateView;
        duplicateProjectView = duplicateView;
        duplicateView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Asks for confirmation first. Duplication is handed to
                // DuplicateProjectClickListener on OK, and Cancel goes to
                // DismissGeneralSettingDialogListener.
                ProjectSettingGeneralFragment fragment = target;
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                builder.setTitle(R.string.dialog_title_duplicate_project);
                builder.setMessage(R.string.message_duplicate_project);
                builder.setPositiveButton(android.R.string.ok, new DuplicateProjectClickListener(fragment));
                builder.setNegativeButton(android.R.string.cancel, new DismissGeneralSettingDialogListener(fragment));
                builder.show();
            }
        });
        (highlightActiveTapLayoutView = Utils.findRequiredView(view, R.id.highlight_active_tap_layout,
                "field 'mHighlightActiveTapLayout' and method 'onHighlightActiveTapLayoutClick'"))
                .setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                ProjectSettingGeneralFragment fragment = target;
                // Same rule as the show-hint row, but it reads isHighlightTap. mProject must
                // already be loaded.
                fragment.mHighlightActiveTapSwitch.setChecked(!fragment.mProject.isHighlightTap());
            }
        });
        target.mHighlightActiveTapSwitch = Utils.castView(Utils.findRequiredView(view, R.id.highlight_active_tap_switch,
                "field 'mHighlightActiveTapSwitch'"), R.id.highlight_active_tap_switch,
                "field 'mHighlightActiveTapSwitch'", SwitchCompat.class);
        View privateLayoutView = Utils.findRequiredView(view, R.id.set_as_private_layout,
                "field 'mSetAsPrivateLayout' and method 'onSetAsPrivateLayoutClick'");
        target.mSetAsPrivateLayout = privateLayoutView;
        setAsPrivateLayoutView = privateLayoutView;
        privateLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                ProjectSettingGeneralFragment fragment = target;
                // Same rule again, but it reads isPrivate. mProject must already be loaded.
                fragment.mSetAsPrivateSwitch.setChecked(!fragment.mProject.isPrivate());
            }
        });
        target.mSetAsPrivateSwitch = Utils.castView(Utils.findRequiredView(view, R.id.set_as_private_switch, "field 'mSetAsPrivateSwitch'"),
                R.id.set_as_private_switch, "field 'mSetAsPrivateSwitch'", SwitchCompat.class);
        (projectNameLayoutView = Utils.findRequiredView(view, R.id.project_name_layout, "method 'changeProjectName'"))
                .setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                ProjectSettingGeneralFragment fragment = target;
                // The host must be a BaseLogoutActivity, otherwise this cast throws ClassCastException.
                BaseLogoutActivity activity = (BaseLogoutActivity) fragment.getActivity();
                Intent intent = new Intent(activity, ChangeProjectNameActivity.class);
                // The name screen gets the project id under "INTENT_KEY_PROJECT_ID". Request code
                // 20 brings the result back to the fragment's name branch.
                intent.putExtra("INTENT_KEY_PROJECT_ID", fragment.projectId);
                Objects.requireNonNull(activity);
                // Starting from the fragment rather than the activity routes the result to the
                // fragment's onActivityResult. The bundle applies the slide-in and slide-out
                // animations.
                fragment.startActivityForResult(intent, 20,
                        ActivityOptions.makeCustomAnimation(activity, R.anim.setting_slide_left_in,
                        R.anim.setting_slide_left_out).toBundle());
            }
        });
        (projectIconLayoutView = Utils.findRequiredView(view, R.id.project_icon_layout, "method 'showGalleryForProjectIcon'"))
                .setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The picker receives codes 4 and 5, and the fragment treats either one as an icon
                // pick.
                AppHelper.pickImageFromFragment(target, 4, 5);
            }
        });
        (splashLayoutView = Utils.findRequiredView(view, R.id.splash_layout, "method 'showGalleryForSplash'"))
                .setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Codes 6 and 7 lead to the fragment's splash branch.
                AppHelper.pickImageFromFragment(target, 6, 7);
            }
        });
        (deleteProjectView = Utils.findRequiredView(view, R.id.delete_project_text, "method 'deleteProject'"))
                .setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                ProjectSettingGeneralFragment fragment = target;
                // Deletion asks for confirmation first. OK hands the action to
                // DeleteProjectClickListener, and Cancel goes to
                // DismissGeneralSettingsDialogListener.
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                builder.setTitle(R.string.dialog_title_delete_project);
                builder.setMessage(R.string.message_delete_project);
                builder.setPositiveButton(android.R.string.ok, new DeleteProjectClickListener(fragment));
                builder.setNegativeButton(android.R.string.cancel, new DismissGeneralSettingsDialogListener(fragment));
                builder.show();
            }
        });
    }

    @Override
    public void unbind() {
        ProjectSettingGeneralFragment target = this.target;
        if (target == null) {
            // A second unbind finds target already null and throws here.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before anything else, so any later call is seen as a repeat.
        this.target = null;
        target.mProjectNameTextView = null;
        target.mIconImageView = null;
        target.mSplashImageView = null;
        target.mShowHintSwitch = null;
        target.mTextProjectDuplicate = null;
        target.mHighlightActiveTapSwitch = null;
        target.mSetAsPrivateLayout = null;
        target.mSetAsPrivateSwitch = null;
        // Each anonymous click listener holds the fragment through the captured target. Removing
        // the listeners keeps the detached views from holding a reference to the fragment.
        showHintLayoutView.setOnClickListener(null);
        showHintLayoutView = null;
        duplicateProjectView.setOnClickListener(null);
        duplicateProjectView = null;
        highlightActiveTapLayoutView.setOnClickListener(null);
        highlightActiveTapLayoutView = null;
        setAsPrivateLayoutView.setOnClickListener(null);
        setAsPrivateLayoutView = null;
        projectNameLayoutView.setOnClickListener(null);
        projectNameLayoutView = null;
        projectIconLayoutView.setOnClickListener(null);
        projectIconLayoutView = null;
        splashLayoutView.setOnClickListener(null);
        splashLayoutView = null;
        deleteProjectView.setOnClickListener(null);
        deleteProjectView = null;
    }
}
