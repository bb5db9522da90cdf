/*
 * Connects MainFragment to its inflated layout. The constructor finds each required view by id,
 * stores the typed views in the fragment's fields and attaches click listeners that call the
 * matching handler methods. unbind reverses this: it clears the fragment's view fields and
 * detaches every listener, so the fragment stops holding the views. It can run only once per
 * binding.
 */
package com.dallavan.weather.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallavan.weather.ui.views.toggleswitch.ToggleSwitch;
import com.weatherteam.dailyweather.forecast.R;

import me.relex.circleindicator.CircleIndicator;

public class MainFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind. This is how a second unbind call is detected.
   */
  private MainFragment target;

  /**
   * Each clickable view is kept so that unbind can remove the listener that was set on it.
   */
  private View viewBtnLocation;

  private View viewBtnNav;

  private View viewNavManagerLocation;

  private View viewNavFeedback;

  private View viewNavNotification;

  private View viewNavPrepare;

  private View viewNavMoreApp;

  private View viewNavShareApp;

  private View viewNavWidgets;

  private View viewNavUnitSetting;

  @UiThread
  public MainFragment_ViewBinding(final MainFragment target, View source) {
    this.target = target;

    View view;
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.textLocation = Utils.findRequiredViewAsType(source, R.id.text_location, "field 'textLocation'", TextView.class);
    target.circleIndicator = Utils.findRequiredViewAsType(source, R.id.circle_page_indicator, "field 'circleIndicator'", CircleIndicator.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.switchTemperature = Utils.findRequiredViewAsType(source, R.id.switch_temperature, "field 'switchTemperature'", ToggleSwitch.class);
    target.flAdBanner = Utils.findRequiredViewAsType(source, R.id.fl_ad_banner, "field 'flAdBanner'", FrameLayout.class);
    target.navBackground = Utils.findRequiredViewAsType(source, R.id.nav_background, "field 'navBackground'", ImageView.class);
    // The same local variable is reused for each clickable view in turn. Each one is also saved in
    // its own field before the listener is attached.
    view = Utils.findRequiredView(source, R.id.btn_nav, "method 'onNavClick'");
    viewBtnNav = view;
    // The debouncing listener drops a click that arrives while an earlier click is still being
    // handled, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNavClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_location, "method 'onLocationClick'");
    viewBtnLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLocationClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_manager_location, "method 'onNavManagerLocation'");
    viewNavManagerLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNavManagerLocation();
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_notification, "method 'onNavNotification'");
    viewNavNotification = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNavNotification();
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_unit_setting, "method 'onNavUnitSettingClick'");
    viewNavUnitSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNavUnitSettingClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_prepare, "method 'onNavPrepareClick'");
    viewNavPrepare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNavPrepareClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_widgets, "method 'onNavWidgetsClick'");
    viewNavWidgets = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNavWidgetsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_more_app, "method 'onNavMoreAppClick'");
    viewNavMoreApp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNavMoreAppClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_share_app, "method 'onNavShareAppClick'");
    viewNavShareApp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNavShareAppClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_feedback, "method 'onNavFeedback'");
    viewNavFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNavFeedback();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    // Copied to a local so the field can be cleared first, and the fragment's views can still be
    // nulled through the copy.
    MainFragment target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields lets the fragment outlive its views without holding on to them.
    target.drawerLayout = null;
    target.textLocation = null;
    target.circleIndicator = null;
    target.viewPager = null;
    target.switchTemperature = null;
    target.flAdBanner = null;
    target.navBackground = null;

    // Each listener is removed before its reference is dropped, so no view keeps calling back into
    // the fragment.
    viewBtnNav.setOnClickListener(null);
    viewBtnNav = null;
    viewBtnLocation.setOnClickListener(null);
    viewBtnLocation = null;
    viewNavManagerLocation.setOnClickListener(null);
    viewNavManagerLocation = null;
    viewNavNotification.setOnClickListener(null);
    viewNavNotification = null;
    viewNavUnitSetting.setOnClickListener(null);
    viewNavUnitSetting = null;
    viewNavPrepare.setOnClickListener(null);
    viewNavPrepare = null;
    viewNavWidgets.setOnClickListener(null);
    viewNavWidgets = null;
    viewNavMoreApp.setOnClickListener(null);
    viewNavMoreApp = null;
    viewNavShareApp.setOnClickListener(null);
    viewNavShareApp = null;
    viewNavFeedback.setOnClickListener(null);
    viewNavFeedback = null;
  }
}
