package app.ui.handlers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import androidx.databinding.ViewDataBinding;

import app.ui.binding.SettingItemBinding;
import app.support.AppHelper;

import com.zalrora.android.R;

/**
 * Fixed settings rows. Each position's row layout is chosen in getView.
 */
public class SettingsArrayAdapter extends ArrayAdapter<String> {
    public final LayoutInflater inflater;

    public SettingsArrayAdapter(Context context) {
        super(context, 0);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        SettingItemBinding binding;
        if (convertView != null) {
            view = convertView;
            // Walk up the view tree until a view carrying a binding or a layout root tag is found
            ViewDataBinding found = null;
            View current = convertView;
            while (current != null) {
                ViewDataBinding candidate = ViewDataBinding.d(current);
                if (candidate != null) {
                    found = candidate;
                    break;
                }
                Object tag = current.getTag();
                if (tag instanceof String) {
                    String tagText = (String) tag;
                    // Accepts tags like "layout/name_0" or "layout-land/name_0", but not
                    // "layout-land/a/b_0". Any tag passing both checks is at least 8 characters
                    // long, so charAt(6) is in range.
                    if (tagText.startsWith("layout") && tagText.endsWith("_0")) {
                        char separator = tagText.charAt(6);
                        int slashIndex = tagText.indexOf('/', 7);
                        boolean isLayoutRoot;
                        if (separator == '/') {
                            isLayoutRoot = slashIndex == -1;
                        } else if (separator != '-' || slashIndex == -1) {
                            isLayoutRoot = false;
                        } else {
                            isLayoutRoot = tagText.indexOf('/', slashIndex + 1) == -1;
                        }
                        // The walk stops at a layout root tag even when no binding was found,
                        // leaving found null.
                        if (isLayoutRoot) {
                            break;
                        }
                    }
                }
                ViewParent viewParent = current.getParent();
                if (viewParent instanceof View) {
                    current = (View) viewParent;
                    continue;
                }
                current = null;
            }
            binding = (SettingItemBinding) found;
        } else {
            binding = (SettingItemBinding) ViewDataBinding.f(inflater, R.layout.list_item_application_settings, parent, false, null);
            view = binding.c;
        }

        // The item text always goes to the subtitle. The title and switch depend on position.
        String item = getItem(position);
        binding.subtitleText.setText(item);

        // Positions 0 to 6 have their own setup. Any other position gets only the subtitle.
        switch (position) {
            case 0:
                binding.titleText.setVisibility(View.GONE);
                binding.settingSwitch.setVisibility(View.GONE);
                break;
            case 1:
                binding.titleText.setText(R.string.summary_notification);
                binding.settingSwitch.setVisibility(View.GONE);
                break;
            case 2:
                binding.titleText.setVisibility(View.GONE);
                binding.settingSwitch.setVisibility(View.GONE);
                break;
            case 3:
                binding.titleText.setVisibility(View.GONE);
                binding.settingSwitch.setVisibility(View.VISIBLE);
                // The checked state is set before the listener is attached, so binding does not
                // trigger this listener's preference write.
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
                binding.settingSwitch.setVisibility(View.GONE);
                break;
            case 6:
                binding.titleText.setText(AppHelper.getWebsiteUrl(getContext()));
                binding.settingSwitch.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        return view;
    }
}
