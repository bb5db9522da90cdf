/*
 * Connects the notification-settings screen to its layout: it looks up the toolbar, four switches
 * and two time labels and assigns them to the fragment's fields. It also makes the time row and
 * the repeat row open their pickers when clicked. The two clickable rows are kept so that unbind
 * can remove their listeners after clearing the fragment's fields, and unbind may run only once.
 */
package com.dallavan.weather.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weatherteam.dailyweather.forecast.R;

public class NotificationSettingFragment_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind; a null target means the bindings have already been cleared.
     */
    private NotificationSettingFragment target;

    /**
     * Kept only so that unbind can detach the listener from the time row.
     */
    private View viewSelectTimeNotification;

    private View viewSelectTimeRepeat;

    @UiThread
    public NotificationSettingFragment_ViewBinding(final NotificationSettingFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup throws, naming the quoted field, when the id is absent or the view has
        // another class, so a layout mismatch fails during onCreateView.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.switchNotification = Utils.findRequiredViewAsType(source, R.id.switch_notification, "field 'switchNotification'", SwitchCompat.class);
        target.switchWarning = Utils.findRequiredViewAsType(source, R.id.switch_warning, "field 'switchWarning'", SwitchCompat.class);
        target.switchVibrate = Utils.findRequiredViewAsType(source, R.id.switch_vibrate, "field 'switchVibrate'", SwitchCompat.class);
        target.switchSound = Utils.findRequiredViewAsType(source, R.id.switch_sound, "field 'switchSound'", SwitchCompat.class);
        target.timeNotification = Utils.findRequiredViewAsType(source, R.id.time_notification, "field 'timeNotification'", TextView.class);
        // The id time_repeat is bound to the field textTimeRepeat; the id and the field name
        // differ.
        target.textTimeRepeat = Utils.findRequiredViewAsType(source, R.id.time_repeat, "field 'textTimeRepeat'", TextView.class);
        view = Utils.findRequiredView(source, R.id.select_time_notification, "method 'onSelectTimeNotification'");
        viewSelectTimeNotification = view;
        // The debounced listener ignores a second click that arrives before the first has been
        // handled, so one tap opens only one time dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSelectTimeNotification();
            }
        });
        view = Utils.findRequiredView(source, R.id.select_time_repeat, "method 'onSelectTimeRepeat'");
        viewSelectTimeRepeat = view;
        // The same debouncing applies here, so a double tap does not stack two repeat dialogs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSelectTimeRepeat();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        NotificationSettingFragment target = this.target;
        // A second unbind fails here because the first call nulls the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fragment's fields lets the destroyed views be collected; code that touches
        // them afterwards gets null.
        target.toolbar = null;
        target.switchNotification = null;
        target.switchWarning = null;
        target.switchVibrate = null;
        target.switchSound = null;
        target.timeNotification = null;
        target.textTimeRepeat = null;

        // The listeners capture the fragment, so they are removed as well as the stored view
        // references.
        viewSelectTimeNotification.setOnClickListener(null);
        viewSelectTimeNotification = null;
        viewSelectTimeRepeat.setOnClickListener(null);
        viewSelectTimeRepeat = null;
    }
}
