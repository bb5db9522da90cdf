/*
 * Notification settings screen that shows and edits values held in SettingsStore: the daily
 * notification switch, the warning switch, vibrate, sound, the hour of day for the warning alarm
 * and its repeat interval. onCreateView must create the store, calendar, formatter and repeat
 * labels before setUpViews runs, because setUpViews reads all of them. When the warning hour or
 * the interval changes while warnings are enabled, the alarm at the stored hour is cancelled
 * through AlarmReceiver using the stored interval. The new value is then written, and the alarm is
 * scheduled again at the stored hour.
 */
package com.dallavan.weather.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dallavan.core.AdBannerBuilder;
import com.dallavan.weather.MyApplication;
import com.dallavan.weather.notification.SettingsStore;
import com.dallavan.weather.receiver.AlarmReceiver;
import com.weatherteam.dailyweather.forecast.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class NotificationSettingFragment extends NavigableFragment {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.switch_notification)
    SwitchCompat switchNotification;
    @BindView(R.id.switch_warning)
    SwitchCompat switchWarning;
    @BindView(R.id.switch_vibrate)
    SwitchCompat switchVibrate;
    @BindView(R.id.switch_sound)
    SwitchCompat switchSound;
    @BindView(R.id.time_notification)
    TextView timeNotification;
    @BindView(R.id.time_repeat)
    TextView textTimeRepeat;

    /**
     * Shared key/value store; every switch and picker reads its starting value from it and writes
     * changes back immediately.
     */
    private SettingsStore prefs;
    /**
     * Labels from R.array.time_repeats, indexed in the same order that hoursForRepeat maps to 4,
     * 8, 12 and 24 hours.
     */
    private String[] repeatLabels;
    /**
     * Only HOUR_OF_DAY is ever set on this calendar; the minutes are never shown because the
     * format prints a literal ":00".
     */
    private Calendar calendar;
    /**
     * Prints the hour with a fixed ":00" and the locale's AM/PM marker; for example, hour 19 gives
     * " 7:00 PM" in an English locale.
     */
    private SimpleDateFormat timeFormat;
    /**
     * Selected position in repeatLabels; it starts at 3, which is 24 hours, until setUpViews maps
     * the stored interval onto it.
     */
    private int repeatIndex = 3;
    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_notification_setting, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        prefs = SettingsStore.getInstance();
        calendar = Calendar.getInstance();
        timeFormat = new SimpleDateFormat(" h':00' a", Locale.getDefault());
        repeatLabels = getResources().getStringArray(R.array.time_repeats);
        setUpViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Clears the bound view fields and removes the click listeners before the view hierarchy
        // goes away.
        unbinder.unbind();
        super.onDestroyView();
    }

    @OnClick(R.id.select_time_notification)
    public void onSelectTimeNotification() {
        SelectTimeDialog.newInstance(new SelectTimeDialog.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(int hour) {
                // The old alarm is cancelled at the hour it was scheduled with, stored under
                // "warning_time_of_day", before the new hour replaces it.
                int oldHour = prefs.getInt("warning_time_of_day", 7);
                // Picking the hour that is already stored does nothing: no cancel, no write and no
                // reschedule.
                if (hour != oldHour) {
                    int hours = prefs.getInt("warning_time_repeat", 24);
                    if (prefs.getBoolean("enable_warning_notification", true)) {
                        // The cancel runs only while warnings are enabled. It passes the stored
                        // interval together with the old hour, because the alarm was scheduled
                        // with that pair.
                        AlarmReceiver.cancelAlarm(getContext(), oldHour, hours);
                    }
                    // The new hour is written before scheduling, so the store already holds it
                    // when scheduleAlarm runs.
                    prefs.putInt("warning_time_of_day", hour);
                    // The same calendar and formatter as setUpViews are reused, so the label
                    // format matches the one shown on open.
                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                    timeNotification.setText(timeFormat.format(calendar.getTime()));
                    if (prefs.getBoolean("enable_warning_notification", true)) {
                        AlarmReceiver.scheduleAlarm(getContext(), hour);
                    }
                }
            }
        }).show(getActivity().getSupportFragmentManager(), "DialogSelectTime");
    }

    @OnClick(R.id.select_time_repeat)
    public void onSelectTimeRepeat() {
        AlertDialog.Builder builder
                = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialog2);
        builder.setTitle(R.string.time_to_notify_again)
                .setSingleChoiceItems(repeatLabels, repeatIndex, (dialog, which) -> {
                    // Tapping the item that is already selected skips all the alarm work and only
                    // dismisses the dialog.
                    if (repeatIndex != which) {
                        // The interval is computed from the old index before repeatIndex is
                        // overwritten. For example, moving from index 3 to index 1 cancels with
                        // 24, then stores 8.
                        int hours = hoursForRepeat(repeatIndex);
                        if (prefs.getBoolean("enable_warning_notification", true)) {
                            int oldHour = prefs.getInt("warning_time_of_day", 7);
                            AlarmReceiver.cancelAlarm(getContext(), oldHour, hours);
                        }

                        repeatIndex = which;
                        textTimeRepeat.setText(repeatLabels[which]);
                        hours = hoursForRepeat(repeatIndex);

                        // The new interval is stored before scheduleAlarm is called, and the hour
                        // of day is read back from the store rather than from the UI.
                        prefs.putInt("warning_time_repeat", hours);
                        if (prefs.getBoolean("enable_warning_notification", true)) {
                            int hourOfDay = prefs.getInt("warning_time_of_day", 7);
                            AlarmReceiver.scheduleAlarm(getContext(), hourOfDay);
                        }
                    }
                    // Dismissed in every case, so a single tap closes the list.
                    dialog.dismiss();
                });
        // Cancel closes the dialog without touching repeatIndex or the stored values.
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.create().show();
    }

    private void setUpViews(View view) {
        // The banner is loaded only for non-premium users; otherwise fl_ad_banner is left as it is
        // in the layout.
        if (!MyApplication.isPremium) {
            FrameLayout flAdBanner = view.findViewById(R.id.fl_ad_banner);
            AdBannerBuilder.with(requireActivity(), flAdBanner)
                    .setAdUnitId(getString(R.string.admob_banner_id))
                    .load();
        }
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> navigateBack());

        // Each switch is set from the store before its listener is attached, so restoring the
        // saved state fires no writes and no alarm calls. The defaults are false for notifications
        // and true for warnings, vibrate and sound.
        switchNotification.setChecked(prefs.getBoolean("enable_notification", false));
        switchNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ((MainActivity) getActivity()).pauseWeatherService();
                } else {
                    ((MainActivity) getActivity()).refreshWeatherService();
                }
                prefs.putBoolean("enable_notification", isChecked);
            }
        });

        switchWarning.setChecked(prefs.getBoolean("enable_warning_notification", true));
        switchWarning.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The stored interval is needed only by the cancel branch, to match the alarm that
                // was scheduled.
                int hours = prefs.getInt("warning_time_repeat", 24);
                if (isChecked) {
                    //schedule alarm
                    int hourOfDay = prefs.getInt("warning_time_of_day", 7);
                    AlarmReceiver.scheduleAlarm(getContext(), hourOfDay);
                } else {
                    int hourOfDay = prefs.getInt("warning_time_of_day", 7);
                    AlarmReceiver.cancelAlarm(getContext(), hourOfDay, hours);
                }
                // The enabled flag is written after the alarm has been scheduled or cancelled.
                prefs.putBoolean("enable_warning_notification", isChecked);
            }
        });

        switchVibrate.setChecked(prefs.getBoolean("enable_notification_vibrate", true));
        switchVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.putBoolean("enable_notification_vibrate", isChecked);
            }
        });

        switchSound.setChecked(prefs.getBoolean("enable_notification_ringtone", true));
        switchSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.putBoolean("enable_notification_ringtone", isChecked);
            }
        });

        // The label shows the stored warning hour, or 7 when none is stored, as " 7:00 AM" style
        // text.
        calendar.set(Calendar.HOUR_OF_DAY, prefs.getInt("warning_time_of_day", 7));
        timeNotification.setText(timeFormat.format(calendar.getTime()));

        int hours = prefs.getInt("warning_time_repeat", 24);
        // Maps the stored interval back to a list position; a value other than 4, 8, 12 or 24
        // leaves repeatIndex unchanged, which is 3 on a fresh fragment.
        switch (hours) {
            case 4:
                repeatIndex = 0;
                break;
            case 8:
                repeatIndex = 1;
                break;
            case 12:
                repeatIndex = 2;
                break;
            case 24:
                repeatIndex = 3;
                break;
        }
        // The label is read from the same array that the picker dialog shows, so both stay in
        // step.
        textTimeRepeat.setText(repeatLabels[repeatIndex]);
    }

    public static NotificationSettingFragment newInstance() {
        // Takes no arguments; all state comes from SettingsStore when the view is created.
        return new NotificationSettingFragment();
    }

    @Override
    public void navigateBack() {
        // Does nothing while the fragment is detached from an activity.
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Inverse of the switch in setUpViews: indexes 0, 1 and 2 give 4, 8 and 12 hours, and any
     * other index, including 3, gives 24.
     */
    private int hoursForRepeat(int repeatIndex) {
        int hours = 24;
        switch (repeatIndex) {
            case 0:
                hours = 4;
                break;
            case 1:
                hours = 8;
                break;
            case 2:
                hours = 12;
                break;
        }
        return hours;
    }
}
