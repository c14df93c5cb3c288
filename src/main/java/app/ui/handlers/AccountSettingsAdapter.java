/*
 * Shows an account's settings as rows, each pairing a label from resources with a value from the
 * Account item at the same position. Row 0 is the email, row 1 the full name and row 2 a
 * change-password entry with no value. Labels are resolved once in the constructor, and getView
 * reuses a recycled row when it is given one.
 */
package app.ui.handlers;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Account;

public class AccountSettingsAdapter extends ArrayAdapter<Account>
{
    public LayoutInflater inflater;
    public String[] labels;

    public AccountSettingsAdapter(Context context, int rowLayout) {
        super(context, rowLayout);
        inflater = LayoutInflater.from(context);
        Resources res = context.getResources();
        // Three labels indexed by row position, so getView expects positions 0 to 2 only.
        labels = new String[3];
        labels[0] = res.getString(R.string.label_email);
        labels[1] = res.getString(R.string.label_full_name);
        labels[2] = res.getString(R.string.label_change_password);
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.list_item_account_settings_upper, parent, false);
        }
        // Each row reads the item at its own position, so rows 0 and 1 show the email and name of
        // the items at those positions.
        Account account = getItem(position);
        TextView label = (TextView) rowView.findViewById(R.id.setting_text);
        label.setText(labels[position]);
        TextView value = (TextView) rowView.findViewById(R.id.setting_value);
        switch (position) {
            case 0:
                value.setText(account.getEmail());
                break;
            case 1:
                value.setText(account.getName());
                break;
            case 2:
                // The change-password row has only a label, so its value view is hidden.
                value.setVisibility(View.GONE);
                break;
        }
        return rowView;
    }
}
