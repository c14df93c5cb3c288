/*
 * Binds the share-settings fragment's views to its fields, attaches their click handlers, and
 * removes them again on unbind. The constructor looks up each required view in the inflated
 * layout, assigns it to the fragment, and keeps its own reference to the three clickable views so
 * unbind can clear their listeners. The handlers read the fragment's mProject, mProjectId and
 * mContext when tapped, so these must be set before any tap. Taps on the URL list or the password
 * row while the project has sharing off show an "enable sharing required" dialog and do nothing
 * else.
 */
package com.zalrora.android.presentation.fragment;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ShareCompat;
import androidx.fragment.app.FragmentActivity;

import app.support.AppHelper;
import app.listener.BaseLogoutActivity;
import app.presentation.listener.PasswordRemoveClickListener;
import app.presentation.listener.ShareDismissListener;
import app.presentation.listener.ShareProjectClickListener;
import app.tracking.CompositeAnalyticsService;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrora.android.R;
import com.zalrora.android.presentation.ProjectPasswordProtectActivity;
import com.zalrora.android.presentation.ShareProjectByEmailActivity;

import java.util.Objects;

/**
 * Holds the fragment until unbind sets it to null, which is also how a second unbind is detected.
 */
public class ProjectSettingShareFragment_ViewBinding implements Unbinder {
    public ProjectSettingShareFragment target;
    /**
     * These references exist so unbind can remove listeners from the exact views they were
     * attached to, after the fragment's own fields are already nulled.
     */
    public View enableSharingLayout;
    public View urlListView;
    public View passwordProtectTextView;

    public ProjectSettingShareFragment_ViewBinding(ProjectSettingShareFragment target, View source) {
        this.target = target;

        View view;
        // ButterKnife's findRequiredView fails with a message naming this field and method if the
        // layout has no view with this id.
        view = Utils.findRequiredView(source, R.id.enable_sharing_layout, "field 'mEnableSharingLayout' and method 'onEnableSharingLayoutClick'");
        target.mEnableSharingLayout = view;
        enableSharingLayout = view;
        // The debouncing listener drops a click that arrives while another debounced click is
        // still being handled, so a quick double tap on the row does not fire twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Sets the switch to the opposite of the project's stored sharing flag, not the
                // opposite of the switch's own checked state. mProject must already be loaded when
                // the row is tapped. A tap while an update is in flight (switch disabled) is
                // ignored.
                if (!target.mEnableSharingSwitch.isEnabled()) {
                    return;
                }
                target.mEnableSharingSwitch.setChecked(!target.mProject.isEnableSharing());
            }
        });
        // castView also checks the found view's type, so a layout that uses a different widget for
        // this id fails here rather than later.
        target.mEnableSharingSwitch = Utils.castView(Utils.findRequiredView(source, R.id.enable_sharing_switch, "field 'mEnableSharingSwitch'"), R.id.enable_sharing_switch, "field 'mEnableSharingSwitch'", SwitchCompat.class);
        target.mUrlTitleTextView = Utils.castView(Utils.findRequiredView(source, R.id.url_title_text, "field 'mUrlTitleTextView'"), R.id.url_title_text, "field 'mUrlTitleTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.url_list_view, "field 'mUrlListView' and method 'onUrlItemClicked'");
        target.mUrlListView = Utils.castView(view, R.id.url_list_view, "field 'mUrlListView'", ListView.class);
        urlListView = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Every list row needs sharing enabled, so this check runs before any analytics
                // event is sent.
                if (!target.mProject.isEnableSharing()) {
                    new AlertDialog.Builder(target.getActivity()).setTitle(R.string.dialog_title_enable_sharing_required).setMessage(R.string.message_enable_sharing_required).setPositiveButton(android.R.string.ok, null).create().show();
                    return;
                }
                CompositeAnalyticsService analytics = AppHelper.getAnalytics(target);
                // The position is the row index. 0 opens the system share sheet, 1 copies the URL,
                // 2 opens the email screen and 3 asks to regenerate the URL. Any other position
                // does nothing.
                switch (position) {
                    case 0:
                        analytics.onShare("intent");
                        FragmentActivity activity = target.getActivity();
                        Objects.requireNonNull(activity);
                        ComponentName callingActivity = activity.getComponentName();
                        // The send intent carries the calling package and activity under both the
                        // standard and the interop ShareCompat keys, so receivers that read either
                        // key can identify the caller.
                        Intent shareIntent = new Intent().setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(ShareCompat.EXTRA_CALLING_PACKAGE, activity.getPackageName());
                        shareIntent.putExtra(ShareCompat.EXTRA_CALLING_PACKAGE_INTEROP, activity.getPackageName());
                        shareIntent.putExtra(ShareCompat.EXTRA_CALLING_ACTIVITY, callingActivity);
                        shareIntent.putExtra(ShareCompat.EXTRA_CALLING_ACTIVITY_INTEROP, callingActivity);
                        // FLAG_ACTIVITY_NEW_DOCUMENT lets the chosen share target open as its own
                        // entry in recents instead of inside this task.
                        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, (CharSequence) target.mProject.getProttypeUrl());
                        shareIntent.setType("text/plain");
                        if (Intent.ACTION_SEND_MULTIPLE.equals(shareIntent.getAction())) {
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.removeExtra(Intent.EXTRA_STREAM);
                        }
                        // A null chooser title leaves the platform's default title in place.
                        activity.startActivity(Intent.createChooser(shareIntent, null));
                        return;
                    case 1:
                        analytics.onShare("copy");
                        String url = target.mProject.getProttypeUrl();
                        Context context = target.mContext;
                        // The clip is labelled "text_data" and marked plain text, so paste targets
                        // get the bare URL string.
                        ClipDescription desc = new ClipDescription("text_data", new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN});
                        ClipData clipData = new ClipData(desc, new ClipData.Item(url));
                        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(clipData);
                        Toast.makeText(target.mContext, R.string.message_url_copied, Toast.LENGTH_SHORT).show();
                        return;
                    case 2:
                        analytics.onShare("email");
                        // The host activity must be a BaseLogoutActivity, or this cast throws. The
                        // same holds for the password row below.
                        BaseLogoutActivity eActivity = (BaseLogoutActivity) target.getActivity();
                        Intent emailIntent = new Intent(target.getActivity(), ShareProjectByEmailActivity.class);
                        emailIntent.putExtra("INTENT_KEY_PROJECT_ID", target.mProject.getId());
                        eActivity.startActivitySlidingLeft(emailIntent);
                        return;
                    case 3:
                        analytics.onShare("refresh");
                        // The URL is regenerated only when the user confirms, through
                        // ShareProjectClickListener. Cancel just closes the dialog.
                        new AlertDialog.Builder(target.getActivity()).setTitle(R.string.dialog_title_update_share_url).setMessage(R.string.dialog_message_update_share_url).setPositiveButton(android.R.string.ok, new ShareProjectClickListener(target)).setNegativeButton(android.R.string.cancel, null).create().show();
                        return;
                    default:
                        return;
                }
            }
        });
        view = Utils.findRequiredView(source, R.id.password_protect_text_view, "field 'mPasswordProtectTextView' and method 'onPasswordProtectTextViewClick'");
        target.mPasswordProtectTextView = Utils.castView(view, R.id.password_protect_text_view, "field 'mPasswordProtectTextView'", TextView.class);
        passwordProtectTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Three cases are checked in order: sharing off shows the same notice as the list,
                // an existing password offers removal, and otherwise the password-protect screen
                // opens.
                if (!target.mProject.isEnableSharing()) {
                    new AlertDialog.Builder(target.getActivity()).setTitle(R.string.dialog_title_enable_sharing_required).setMessage(R.string.message_enable_sharing_required).setPositiveButton(android.R.string.ok, null).create().show();
                } else if (target.mProject.isPasswordProtect()) {
                    // OK goes to PasswordRemoveClickListener, and cancel goes to
                    // ShareDismissListener rather than a plain dismiss.
                    new AlertDialog.Builder(target.getActivity()).setMessage(R.string.message_remove_password).setPositiveButton(android.R.string.ok, new PasswordRemoveClickListener(target)).setNegativeButton(android.R.string.cancel, new ShareDismissListener(target)).show();
                } else {
                    BaseLogoutActivity activity = (BaseLogoutActivity) target.getActivity();
                    Intent intent = new Intent(activity, ProjectPasswordProtectActivity.class);
                    // This row passes mProjectId, while the email row passes mProject.getId().
                    // Both fields must identify the same project.
                    intent.putExtra("INTENT_KEY_PROJECT_ID", target.mProjectId);
                    activity.startActivitySlidingLeft(intent);
                }
            }
        });
    }

    @Override  // butterknife.Unbinder
    public void unbind() {
        // The fragment's fields are nulled first, then each listener is cleared so the views no
        // longer hold handlers that reference the fragment.
        ProjectSettingShareFragment target = this.target;
        if (target != null) {
            this.target = null;
            target.mEnableSharingLayout = null;
            target.mEnableSharingSwitch = null;
            target.mUrlTitleTextView = null;
            target.mUrlListView = null;
            target.mPasswordProtectTextView = null;
            enableSharingLayout.setOnClickListener(null);
            enableSharingLayout = null;
            ((AdapterView<?>) urlListView).setOnItemClickListener(null);
            urlListView = null;
            passwordProtectTextView.setOnClickListener(null);
            passwordProtectTextView = null;
            return;
        }
        // Reached only when target is already null, so calling unbind twice throws.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
