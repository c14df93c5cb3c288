/*
 * List adapter for the settings screen that shows each string item as the subtitle of a data-bound
 * row and changes the rest of the row by fixed position. Position 1 adds a notification summary
 * title, and position 3 shows a switch tied to the GIF playback setting. Positions 5 and 6 show
 * the app version name and website URL, while 0, 2 and 4 hide both title and switch. Recycled rows
 * are reused through the binding attached to their view.
 */
package app.ui.handlers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import androidx.databinding.DataBindingUtil;

import app.ui.binding.SettingItemBinding;
import app.support.AppHelper;

import com.zalrora.android.R;

public class SettingsArrayAdapter extends ArrayAdapter<String> {
    public final LayoutInflater inflater;

    public SettingsArrayAdapter(Context context) {
        // Resource id 0 is passed because getView inflates its own layout and never uses
        // ArrayAdapter's default row creation.
        super(context, 0);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        SettingItemBinding binding;
        if (convertView != null) {
            view = convertView;
            // The row's binding, found from the view or its parents up to the layout root.
            binding = DataBindingUtil.findBinding(convertView);
        } else {
            binding = DataBindingUtil.inflate(inflater, R.layout.list_item_application_settings, parent, false);
            view = binding.getRoot();
        }

        String item = getItem(position);
        binding.subtitleText.setText(item);

        // Cases 0 to 6 each set the visibility of both title and switch, because a recycled row
        // may come from a position that showed them; positions above 6 change neither.
        switch (position) {
            case 0:
                binding.titleText.setVisibility(View.GONE);
                binding.settingSwitch.setVisibility(View.GONE);
                break;
            case 1:
                binding.titleText.setText(R.string.summary_notification);
                binding.titleText.setVisibility(View.VISIBLE);
                binding.settingSwitch.setVisibility(View.GONE);
                break;
            case 2:
                binding.titleText.setVisibility(View.GONE);
                binding.settingSwitch.setVisibility(View.GONE);
                break;
            case 3:
                binding.titleText.setVisibility(View.GONE);
                binding.settingSwitch.setVisibility(View.VISIBLE);
                // The checked state is read from AppHelper on every bind, and each toggle stores
                // the new value through putBoolean under the key given there.
                binding.settingSwitch.setChecked(AppHelper.isPlayGifAnimationEnabled(getContext()));
                binding.settingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        AppHelper.putBoolean("PROTT_PLAY_GIF_ANIMATION", b, getContext());
                    }
                });
                break;
            case 4:
                binding.titleText.setVisibility(View.GONE);
                binding.settingSwitch.setVisibility(View.GONE);
                break;
            case 5:
                binding.titleText.setText(AppHelper.getAppVersionName(getContext()));
                binding.titleText.setVisibility(View.VISIBLE);
                binding.settingSwitch.setVisibility(View.GONE);
                break;
            case 6:
                binding.titleText.setText(AppHelper.getWebsiteUrl(getContext()));
                binding.titleText.setVisibility(View.VISIBLE);
                binding.settingSwitch.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        return view;
    }
}
