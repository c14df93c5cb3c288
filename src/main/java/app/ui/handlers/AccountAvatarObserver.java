/*
 * Receives the result of an account lookup for one menu row. On success it passes the account's
 * avatar URL and display name to the owning MenuAdapter, which fills in the row's icon and name.
 * On failure it shows a non-cancelable dialog that asks the user to log in again. The dialog
 * builder sits in the static MenuAdapter.errorDialog field, which every observer shares, so a
 * second failure while that field is non-null shows nothing new.
 */
package app.ui.handlers;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.support.AppHelper;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Account;

import rx.Observer;

public class AccountAvatarObserver implements Observer {
    public final MenuAdapter adapter;

    public final View view;

    public AccountAvatarObserver(MenuAdapter adapter, View view) {
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // Skips when a dialog is already pending, so several failing account rows lead to one
        // dialog.
        if (MenuAdapter.errorDialog == null) {
            MenuAdapter.errorDialog = new AlertDialog.Builder(adapter.activity);
            MenuAdapter.errorDialog.setMessage(R.string.error_log_in_again);
            MenuAdapter.errorDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Clears the shared field first, so that a later error can show a fresh
                    // dialog.
                    MenuAdapter.errorDialog = null;

                    // Stored account preferences are wiped before login opens; apply() writes the
                    // cleared state asynchronously.
                    AppHelper.getAccountPreferences(adapter.activity).edit().clear().apply();
                    AppHelper.startLogin(adapter.context);
                }
            });
            AlertDialog.Builder errorDialog = MenuAdapter.errorDialog;
            // Not cancelable
            errorDialog.setCancelable(false);
            errorDialog.show();
        }
    }

    @Override
    public void onNext(Object o) {
        // The cast is unchecked, so an emitted item of another type throws ClassCastException.
        Account account = (Account) o;

        String avatarUrl = account.getFullAvatarUrl(adapter.context);
        String accountName = account.getDisplayName();

        // ic_user_1 is shown as the placeholder until the avatar image arrives.
        adapter.bindIconAndName(view, avatarUrl, accountName, R.drawable.ic_user_1);
    }
}
