/*
 * Lets the user switch four alerts on or off and set a threshold for each, with all values kept in
 * SettingsStore. onCreateView binds the views, fetches the store and calls setupViews, which loads
 * the stored values into the radio buttons and seek bars and wires the listeners. Each toggle
 * click flips the stored flag and its radio button together. Each seek bar updates its label while
 * it moves and saves only when the touch ends. Leaving through navigateBack first tells the
 * listener passed to newInstance that settings may have changed.
 */
package com.dallavan.weather.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dallavan.weather.notification.SettingsStore;
import com.dallavan.weather.notification.UnitConverter;
import com.weatherteam.dailyweather.forecast.R;

public class FeatureSettingFragment extends NavigableFragment {

    @BindView(R.id.sb_coat)
    SeekBar sbCoat;
    @BindView(R.id.sb_umbrella)
    SeekBar sbUmbrella;
    @BindView(R.id.sb_high_temp)
    SeekBar sbHighTemp;
    @BindView(R.id.sb_low_temp)
    SeekBar sbLowTemp;
    @BindView(R.id.value_coat_temp)
    TextView valueCoatTemp;
    @BindView(R.id.value_umbrella)
    TextView valueUmbrella;
    @BindView(R.id.value_high_temp)
    TextView valueHighTemp;
    @BindView(R.id.value_low_temp)
    TextView valueLowTemp;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.enable_umbrella)
    RadioButton radioUmbrella;
    @BindView(R.id.enable_coat)
    RadioButton radioCoat;
    @BindView(R.id.enable_high_temp)
    RadioButton radioHighTemp;
    @BindView(R.id.enable_low_temp)
    RadioButton radioLowTemp;
    /**
     * Assigned in onCreateView; every click handler and seek bar listener reads and writes through
     * it.
     */
    private SettingsStore settings;
    /**
     * Kept only on this instance and not in the arguments, so navigateBack checks it for null.
     */
    private SettingChangeListener listener;

    /**
     * Reads the stored flag, saves its negation and mirrors that on the button. Setting the button
     * explicitly matters because a RadioButton does not uncheck itself when clicked. The default
     * true matches setupViews, so an unset key shows as on and the first click turns it off.
     */
    @OnClick(R.id.enable_umbrella)
    public void enableUmbrella() {
        boolean checked = settings.getBoolean("enable_umbrella", true);
        settings.putBoolean("enable_umbrella", !checked);
        radioUmbrella.setChecked(!checked);
    }

    @OnClick(R.id.enable_coat)
    public void enableCoat() {
        boolean checked = settings.getBoolean("enable_coat", true);
        settings.putBoolean("enable_coat", !checked);
        radioCoat.setChecked(!checked);
    }

    @OnClick(R.id.enable_high_temp)
    public void enableHighTemp() {
        boolean checked = settings.getBoolean("enable_high_temp", true);
        settings.putBoolean("enable_high_temp", !checked);
        radioHighTemp.setChecked(!checked);
    }

    @OnClick(R.id.enable_low_temp)
    public void enableLowTemp() {
        boolean checked = settings.getBoolean("enable_low_temp", true);
        settings.putBoolean("enable_low_temp", !checked);
        radioLowTemp.setChecked(!checked);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_feature_setting, container, false);
        ButterKnife.bind(this, rootView);

        // The store must be fetched before setupViews, which reads it right away.
        settings = SettingsStore.getInstance();
        setupViews(rootView);
        return rootView;
    }

    @Override
    public void navigateBack() {
        // The listener is told before the base navigation runs, whether or not anything actually
        // changed.
        if (listener != null) {
            listener.onSettingChanged();
        }
        super.navigateBack();
    }

    public static FeatureSettingFragment newInstance(SettingChangeListener listener) {
        FeatureSettingFragment fragment = new FeatureSettingFragment();
        fragment.listener = listener;
        return fragment;
    }

    @SuppressLint("SetTextI18n")
    private void setupViews(View rootView) {
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateBack();
            }
        });
        toolbar.inflateMenu(R.menu.menu_feature_setting);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Adds the notification settings on top of this screen in layout_main and puts it
                // on the back stack, so pressing back returns here. commitAllowingStateLoss lets
                // the commit go through even after the activity state has been saved.
                if (item.getItemId() == R.id.action_notification) {
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.setCustomAnimations(R.anim.slide_right_enter, R.anim.slide_right_exit, R.anim.slide_left_enter, R.anim.slide_left_exit);
                    ft.add(R.id.layout_main, NotificationSettingFragment.newInstance()).addToBackStack(null)
                            .commitAllowingStateLoss();
                }
                // Returning false reports the item click as not consumed.
                return false;
            }
        });

        // Unset flags default to on, the same default the click handlers use.
        radioUmbrella.setChecked(settings.getBoolean("enable_umbrella", true));
        radioCoat.setChecked(settings.getBoolean("enable_coat", true));
        radioHighTemp.setChecked(settings.getBoolean("enable_high_temp", true));
        radioLowTemp.setChecked(settings.getBoolean("enable_low_temp", true));

        // Seek bars start at zero, so the stored temperatures are shifted into the bar's range.
        sbUmbrella.setProgress(settings.getInt("value_umbrella", 50));
        // Coat temperature t maps to progress t + 1, so the lowest label value of -1 lands at 0.
        // The default of 16 gives progress 17.
        sbCoat.setProgress(settings.getInt("value_coat_temp", 16) + 1);
        // High temperature t maps to progress t - 30, matching the labels from 30 to 50. The
        // default of 35 gives progress 5.
        sbHighTemp.setProgress(settings.getInt("value_high_temp", 35) - 30);
        // Low temperature t maps to progress t + 20, matching the labels from -20 to 20. The
        // default of 0 gives progress 20.
        sbLowTemp.setProgress(settings.getInt("value_low_temp", 0) + 20);

        valueUmbrella.setText(sbUmbrella.getProgress() + "%");
        // Each label undoes its bar's offset, so it shows the stored temperature passed through
        // UnitConverter. For example, coat progress 17 shows 16 converted.
        valueCoatTemp.setText(UnitConverter.toDisplayTemperature(sbCoat.getProgress() - 1) + "°");
        valueHighTemp.setText(UnitConverter.toDisplayTemperature(sbHighTemp.getProgress() + 30) + "°");
        valueLowTemp.setText(UnitConverter.toDisplayTemperature(sbLowTemp.getProgress() - 20) + "°");

        ((TextView) rootView.findViewById(R.id.min_coat_temp)).setText(UnitConverter.toDisplayTemperature(-1) + "°");
        ((TextView) rootView.findViewById(R.id.max_coat_temp)).setText(UnitConverter.toDisplayTemperature(32) + "°");
        ((TextView) rootView.findViewById(R.id.min_high_temp)).setText(UnitConverter.toDisplayTemperature(30) + "°");
        ((TextView) rootView.findViewById(R.id.max_high_temp)).setText(UnitConverter.toDisplayTemperature(50) + "°");
        ((TextView) rootView.findViewById(R.id.min_low_temp)).setText(UnitConverter.toDisplayTemperature(-20) + "°");
        ((TextView) rootView.findViewById(R.id.max_low_temp)).setText(UnitConverter.toDisplayTemperature(20) + "°");

        // Every bar's listener uses the same offset as above. onProgressChanged relabels on each
        // move, and onStopTrackingTouch saves the unshifted value once the user lets go.
        sbUmbrella.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                valueUmbrella.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The umbrella value is saved as the raw progress, a percentage.
                settings.putInt("value_umbrella", seekBar.getProgress());
            }
        });

        sbCoat.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                valueCoatTemp.setText(UnitConverter.toDisplayTemperature(progress - 1) + "°");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Subtracting 1 undoes the +1 from setupViews; for example, progress 0 saves -1.
                settings.putInt("value_coat_temp", seekBar.getProgress() - 1);
            }
        });

        sbHighTemp.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                valueHighTemp.setText(UnitConverter.toDisplayTemperature(progress + 30) + "°");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Adding 30 undoes the -30 shift; for example, progress 20 saves 50.
                settings.putInt("value_high_temp", seekBar.getProgress() + 30);
            }
        });

        sbLowTemp.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                valueLowTemp.setText(UnitConverter.toDisplayTemperature(progress - 20) + "°");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Subtracting 20 undoes the +20 shift; for example, progress 0 saves -20.
                settings.putInt("value_low_temp", seekBar.getProgress() - 20);
            }
        });
    }

    /**
     * Called from navigateBack before the base navigation runs.
     */
    interface SettingChangeListener {
        void onSettingChanged();
    }
}
