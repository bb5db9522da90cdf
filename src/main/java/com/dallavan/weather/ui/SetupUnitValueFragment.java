/*
 * First-run setup step where the user picks units for six measurements. onCreateView binds the
 * toggle switches, reads the current choices from SettingsStore into their positions, then
 * attaches listeners that write each new position back at once. The Next button stores
 * "setup_unit_value" as false and tells the listener to move on, so saving needs no separate step.
 * The keys and position mappings match those used by UnitSettingFragment.
 */
package com.dallavan.weather.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dallavan.weather.notification.SettingsStore;
import com.dallavan.weather.ui.views.toggleswitch.BaseToggleSwitch;
import com.dallavan.weather.ui.views.toggleswitch.ToggleSwitch;
import com.weatherteam.dailyweather.forecast.R;

import java.util.ArrayList;

public class SetupUnitValueFragment extends Fragment {
  @BindView(R.id.switch_temperature)
  ToggleSwitch switchTemperature;
  @BindView(R.id.switch_time_format)
  ToggleSwitch switchTimeFormat;
  @BindView(R.id.switch_distance)
  ToggleSwitch switchDistance;
  @BindView(R.id.switch_speed)
  ToggleSwitch switchSpeed;
  @BindView(R.id.switch_pressure)
  ToggleSwitch switchPressure;
  @BindView(R.id.switch_precipitation)
  ToggleSwitch switchPrecipitation;

  /**
   * Set in onCreateView before setupSwitches runs, because setupSwitches reads it.
   */
  private SettingsStore prefs;
  private OnNextListener listener;

  public interface OnNextListener {
    void onNextStep();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.fragment_setup_unit_value, container, false);
    ButterKnife.bind(this, view);
    prefs = SettingsStore.getInstance();
    setupSwitches(view);
    return view;
  }

  /**
   * Wired to the button by the binding class, not by a listener set here.
   */
  @OnClick(R.id.btn_next) public void onNext() {
    // Writes false under "setup_unit_value" before advancing.
    prefs.putBoolean("setup_unit_value", false);
    if (listener != null) {
      listener.onNextStep();
    }
  }

  public static SetupUnitValueFragment newInstance(OnNextListener listener) {
    SetupUnitValueFragment fragment = new SetupUnitValueFragment();
    fragment.listener = listener;
    return fragment;
  }

  private void setupSwitches(View view) {
    // Label order defines the integer stored as "speed_unit". The default 2 selects "km/h";
    // position 4 would store 4 for "knots".
    ArrayList<String> strings = new ArrayList<>();
    strings.add("kph");
    strings.add("mph");
    strings.add("km/h");
    strings.add("m/s");
    strings.add("knots");
    strings.add("ft/s");
    switchSpeed.setLabels(strings);
    // Pressure
    strings = new ArrayList<>();
    strings.add("mBar");
    strings.add("inHg");
    strings.add("psi");
    strings.add("bar");
    strings.add("mmHg");
    switchPressure.setLabels(strings);

    // Celsius maps to position 0, anything else to 1. With nothing stored the default false gives
    // position 1, and the listener writes back position == 0, so values round-trip.
    switchTemperature.setCheckedTogglePosition(!prefs.getBoolean("is_celsius_unit", false) ? 1 : 0);
    // The mapping here is the reverse: true, meaning 24-hour, is position 1.
    switchTimeFormat.setCheckedTogglePosition(prefs.getBoolean("is_24h_format", false) ? 1 : 0);
    // Km maps to position 0, like Celsius.
    switchDistance.setCheckedTogglePosition(!prefs.getBoolean("is_km_unit", false) ? 1 : 0);
    switchSpeed.setCheckedTogglePosition(prefs.getInt("speed_unit", 2));
    switchPressure.setCheckedTogglePosition(prefs.getInt("pressure_unit", 0));
    // Millimetres map to position 0.
    switchPrecipitation.setCheckedTogglePosition(!prefs.getBoolean("is_mm_unit", false) ? 1 : 0);

    // Listeners are attached only after the initial positions are set.
    switchTemperature.setOnToggleSwitchChangeListener(new BaseToggleSwitch.OnToggleSwitchChangeListener() {
      @Override
      public void onToggleSwitchChanged(int position, boolean isChecked) {
        // Change is Celsius
        prefs.putBoolean("is_celsius_unit", position == 0);
      }
    });
    switchTimeFormat.setOnToggleSwitchChangeListener(new BaseToggleSwitch.OnToggleSwitchChangeListener() {
      @Override
      public void onToggleSwitchChanged(int position, boolean isChecked) {
        // Change is 24h format
        prefs.putBoolean("is_24h_format", position == 1);
      }
    });
    switchDistance.setOnToggleSwitchChangeListener(new BaseToggleSwitch.OnToggleSwitchChangeListener() {
      @Override
      public void onToggleSwitchChanged(int position, boolean isChecked) {
        // Change is Km unit
        prefs.putBoolean("is_km_unit", position == 0);
      }
    });
    switchSpeed.setOnToggleSwitchChangeListener(new BaseToggleSwitch.OnToggleSwitchChangeListener() {
      @Override
      public void onToggleSwitchChanged(int position, boolean isChecked) {
        // Speed unit
        prefs.putInt("speed_unit", position);
      }
    });
    switchPressure.setOnToggleSwitchChangeListener(new BaseToggleSwitch.OnToggleSwitchChangeListener() {
      @Override
      public void onToggleSwitchChanged(int position, boolean isChecked) {
        // Pressure unit
        prefs.putInt("pressure_unit", position);
      }
    });
    switchPrecipitation.setOnToggleSwitchChangeListener(new BaseToggleSwitch.OnToggleSwitchChangeListener() {
      @Override
      public void onToggleSwitchChanged(int position, boolean isChecked) {
        // Change mm unit
        prefs.putBoolean("is_mm_unit", position == 0);
      }
    });
  }
}
