/*
 * Lists share-setting rows for a project. Each row is a label resource shown in black, or in a
 * lighter black when the project's sharing is disabled. Items are ShareSettingItem pairs of a row
 * type and a string resource id, added through ArrayAdapter.
 */
package app.ui.handlers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Project;

import androidx.core.content.ContextCompat;

public class ShareSettingsAdapter extends ArrayAdapter<ShareSettingsAdapter.ShareSettingItem> {
    public LayoutInflater inflater;
    public Project project;

    public ShareSettingsAdapter(Project project, Context context) {
        // Resource id 0 is not inflated, because the overridden getView builds its rows itself
        // without calling super.
        super(context, 0);
        this.inflater = LayoutInflater.from(context);
        this.project = project;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShareSettingItem item = getItem(position);
        View res = convertView;

        // Types 0 to 3 all inflate a fresh row and ignore convertView; any other type returns
        // convertView as passed.
        switch (item.type) {
            case 0:
            case 1:
            case 2:
            case 3:
                res = this.inflater.inflate(R.layout.list_item_project_share_settings, parent, false);
                TextView shareSettingsLabelTextView = (TextView) res.findViewById(R.id.project_share_settings_text_view);
                shareSettingsLabelTextView.setText(item.textResId);

                // The colour is read from the project at bind time, so a row changes colour only
                // when the list redraws it.
                if (!project.isEnableSharing()) {
                    shareSettingsLabelTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_black_light));
                } else {
                    shareSettingsLabelTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_black));
                }
                break;
        }

        return res;
    }

    public static class ShareSettingItem {
        public int type;
        public int textResId;

        public ShareSettingItem(int type, int textResId) {
            this.type = type;
            this.textResId = textResId;
        }
    }
}
