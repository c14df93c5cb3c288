/*
 * Binds UserSettingsActivity's avatar, user name, settings list and progress spinner fields to
 * views found by id in the source view, and nulls them on unbind. Each lookup fails if its view is
 * absent or not of the stated type, so the layout must contain all four ids. unbind also clears
 * the target, so a second call throws IllegalStateException.
 */
package com.zalrora.android.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrora.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class UserSettingsActivity_ViewBinding<T extends UserSettingsActivity> implements Unbinder {

    protected T target;

    public UserSettingsActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mAvatarIconImageView = Utils.findRequiredViewAsType(source, R.id.avatar_icon, "field 'mAvatarIconImageView'", CircleImageView.class);
        target.mUserNameTextView = Utils.findRequiredViewAsType(source, R.id.user_name_text, "field 'mUserNameTextView'", TextView.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.account_settings_list, "field 'mListView'", ListView.class);
        target.mProgressSpin = Utils.findRequiredViewAsType(source, R.id.progress_spin, "field 'mProgressSpin'", CircularProgressBar.class);
    }

    @Override
    public final void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mAvatarIconImageView = null;
        target.mUserNameTextView = null;
        target.mListView = null;
        target.mProgressSpin = null;

        this.target = null;
    }
}
