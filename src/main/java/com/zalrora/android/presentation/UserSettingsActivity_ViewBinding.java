/*
 * Links UserSettingsActivity's avatar, name, list and spinner fields to their views under a given
 * root, and sets all four back to null on unbind.
 */
package com.zalrora.android.presentation;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.zalrora.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

import butterknife.internal.Utils;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class UserSettingsActivity_ViewBinding implements Unbinder {
    public UserSettingsActivity target;

    public UserSettingsActivity_ViewBinding(UserSettingsActivity target, View source) {
        this.target = target;

        // Each of these four lookups throws if its id is missing or if the view is not of the
        // named class. So the layout must contain all four views, each with the right type.
        target.mAvatarIconImageView = Utils.castView(Utils.findRequiredView(source, R.id.avatar_icon, "field 'mAvatarIconImageView'"), R.id.avatar_icon, "field 'mAvatarIconImageView'", CircleImageView.class);
        target.mUserNameTextView = Utils.castView(Utils.findRequiredView(source, R.id.user_name_text, "field 'mUserNameTextView'"), R.id.user_name_text, "field 'mUserNameTextView'", TextView.class);
        target.mListView = Utils.castView(Utils.findRequiredView(source, R.id.account_settings_list, "field 'mListView'"), R.id.account_settings_list, "field 'mListView'", ListView.class);
        target.mProgressSpin = Utils.castView(Utils.findRequiredView(source, R.id.progress_spin, "field 'mProgressSpin'"), R.id.progress_spin, "field 'mProgressSpin'", CircularProgressBar.class);
    }

    @Override
    public void unbind() {
        UserSettingsActivity target = this.target;
        // unbind works only once; calling it again throws because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing every bound field leaves the activity holding no views from the layout it was
        // bound to.
        target.mAvatarIconImageView = null;
        target.mUserNameTextView = null;
        target.mListView = null;
        target.mProgressSpin = null;
    }
}
