/*
 * Unit settings screen reached from the app's navigation, with a back toolbar and, for non-premium
 * users, a banner ad. setupViews sets the same six toggle switches, keys and position mappings as
 * SetupUnitValueFragment. Every change is written to SettingsStore immediately and also sets the
 * changed flag. navigateBack calls the listener's onSettingsChanged only when at least one switch
 * moved, then defers to the superclass.
 */
package com.dallavan.weather.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dallavan.core.AdBannerBuilder;
import com.dallavan.weather.MyApplication;
import com.dallavan.weather.notification.SettingsStore;
import com.dallavan.weather.ui.views.toggleswitch.BaseToggleSwitch;
import com.dallavan.weather.ui.views.toggleswitch.ToggleSwitch;
import com.weatherteam.dailyweather.forecast.R;

import java.util.ArrayList;

public class UnitSettingFragment extends NavigableFragment {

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
  @BindView(R.id.toolbar)
  Toolbar toolbar;
  /**
   * Becomes true on the first switch change and is never reset, so leaving after any change
   * notifies the listener.
   */
  private boolean changed = false;
  private SettingsStore prefs;
  private OnSettingsChangedListener listener;
  /**
   * Package-private, so only classes in this package can implement it.
   */
  interface OnSettingsChangedListener {
    void onSettingsChanged();
  }

  private void setupViews(View view) {
    toolbar.setNavigationIcon(R.drawable.ic_back);
    toolbar.setNavigationOnClickListener(v -> navigateBack());
    // MyApplication.isPremium is set by SplashActivity; premium users get no banner.
    if (!MyApplication.isPremium) {
      FrameLayout frBanner = view.findViewById(R.id.fl_ad_banner);
      AdBannerBuilder.with(requireActivity(), frBanner)
          .setAdUnitId(getString(R.string.admob_banner_id))
          .load();
    }
    // Label order defines the stored "speed_unit" index; the default 2 selects "km/h".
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

    // Celsius is position 0 and the unset default shows position 1. The listener writes position
    // == 0, so the value survives a round trip.
    switchTemperature.setCheckedTogglePosition(!prefs.getBoolean("is_celsius_unit", false) ? 1 : 0);
    // Reverse mapping: 24-hour format, stored as true, is position 1.
    switchTimeFormat.setCheckedTogglePosition(prefs.getBoolean("is_24h_format", false) ? 1 : 0);
    switchDistance.setCheckedTogglePosition(!prefs.getBoolean("is_km_unit", false) ? 1 : 0);
    switchSpeed.setCheckedTogglePosition(prefs.getInt("speed_unit", 2));
    switchPressure.setCheckedTogglePosition(prefs.getInt("pressure_unit", 0));
    switchPrecipitation.setCheckedTogglePosition(!prefs.getBoolean("is_mm_unit", false) ? 1 : 0);

    switchTemperature.setOnToggleSwitchChangeListener(new BaseToggleSwitch.OnToggleSwitchChangeListener() {
      @Override
      public void onToggleSwitchChanged(int position, boolean isChecked) {
        // Change is Celsius
        prefs.putBoolean("is_celsius_unit", position == 0);
        // Any change to any switch marks the screen so navigateBack notifies the listener.
        changed = true;
      }
    });
    switchTimeFormat.setOnToggleSwitchChangeListener(new BaseToggleSwitch.OnToggleSwitchChangeListener() {
      @Override
      public void onToggleSwitchChanged(int position, boolean isChecked) {
        // Change is 24h format
        prefs.putBoolean("is_24h_format", position == 1);
        changed = true;
      }
    });
    switchDistance.setOnToggleSwitchChangeListener(new BaseToggleSwitch.OnToggleSwitchChangeListener() {
      @Override
      public void onToggleSwitchChanged(int position, boolean isChecked) {
        // Change is Km unit
        prefs.putBoolean("is_km_unit", position == 0);
        changed = true;
      }
    });
    switchSpeed.setOnToggleSwitchChangeListener(new BaseToggleSwitch.OnToggleSwitchChangeListener() {
      @Override
      public void onToggleSwitchChanged(int position, boolean isChecked) {
        // Speed unit
        prefs.putInt("speed_unit", position);
        changed = true;
      }
    });
    switchPressure.setOnToggleSwitchChangeListener(new BaseToggleSwitch.OnToggleSwitchChangeListener() {
      @Override
      public void onToggleSwitchChanged(int position, boolean isChecked) {
        // Pressure unit
        prefs.putInt("pressure_unit", position);
        changed = true;
      }
    });
    switchPrecipitation.setOnToggleSwitchChangeListener(new BaseToggleSwitch.OnToggleSwitchChangeListener() {
      @Override
      public void onToggleSwitchChanged(int position, boolean isChecked) {
        // Change mm unit
        prefs.putBoolean("is_mm_unit", position == 0);
        changed = true;
      }
    });
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.fragment_unit_setting, container, false);
    ButterKnife.bind(this, view);
    // Must run before setupViews, which reads prefs while setting the initial positions.
    prefs = SettingsStore.getInstance();
    setupViews(view);
    return view;
  }

  public static UnitSettingFragment newInstance(OnSettingsChangedListener listener) {
    UnitSettingFragment fragment = new UnitSettingFragment();
    fragment.listener = listener;
    return fragment;
  }

  @Override
  public void navigateBack() {
    // Listeners are told only when something changed and one was supplied through newInstance.
    if (changed && listener != null) {
      listener.onSettingsChanged();
    }
    super.navigateBack();
  }
}
