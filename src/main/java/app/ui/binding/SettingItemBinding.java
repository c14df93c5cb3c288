/*
 * Data-binding base for a setting row with two text views and a switch; the subclass finds the
 * views once and passes them into this constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

public abstract class SettingItemBinding extends ViewDataBinding {
    public final TextView titleText;
    public final SwitchCompat settingSwitch;
    public final TextView subtitleText;

    public SettingItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView titleText, SwitchCompat settingSwitch, TextView subtitleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.settingSwitch = settingSwitch;
        this.subtitleText = subtitleText;
    }
}
