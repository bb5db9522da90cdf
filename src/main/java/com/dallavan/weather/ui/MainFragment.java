/*
 * Shows the weather as a swipeable pager with one page per location, behind a navigation drawer
 * that opens the settings, location manager and widget screens over the main layout. initViews
 * builds the page list once: the home entry from the stored current-location name goes at index 0,
 * and the saved locations follow it. The pager adapter holds that same list object, so every later
 * add, insert or remove changes the list in place and then calls refreshPages. Pages are reached
 * through the adapter's cache, so any page that has not been instantiated is skipped. The
 * temperature toggle and the unit settings screen write the unit setting, refresh the pages and
 * then push updates to every home-screen widget provider.
 */
package com.dallavan.weather.ui;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dallavan.core.AdBannerBuilder;
import com.dallavan.core.AppInstallHelper;
import com.dallavan.weather.MyApplication;
import com.dallavan.weather.notification.Logger;
import com.dallavan.weather.notification.SettingsStore;
import com.dallavan.weather.notification.WeatherHelper;
import com.dallavan.weather.ui.views.toggleswitch.ToggleSwitch;
import com.dallavan.weather.widget.WeatherWidget4x1;
import com.dallavan.weather.widget.WeatherWidget4x2;
import com.dallavan.weather.widget.WeatherWidget4x4;
import com.dallavan.weather.widget.WeatherWidgetBg1;
import com.dallavan.weather.widget.WeatherWidgetBg2;
import com.dallavan.weather.widget.WeatherWidgetDaily;
import com.dallavan.weather.widget.WeatherWidgetHourly;
import com.bstech.weatherlib.models.LocationModel;
import com.weatherteam.dailyweather.forecast.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.relex.circleindicator.CircleIndicator;

public class MainFragment extends Fragment implements ManagerLocationFragment.LocationManagerListener {
    /**
     * Shared by reference with pagerAdapter, so list index equals pager page index. Index 0 is
     * always the home entry and the saved locations follow it.
     */
    private List<LocationModel> locations;
    /**
     * Set in onCreateView by casting the host, so this fragment only works inside MainActivity.
     */
    private MainActivity activity;
    private SettingsStore settings;
    /**
     * Last drawer background set through setNavBackground. The location manager screen receives it
     * so that its wallpaper matches the drawer.
     */
    private int backgroundResId;
    /**
     * Badge on the drawer's feature entry. onNavPrepareClick hides it the first time that entry is
     * opened.
     */
    private View textNewPrepare;
    /**
     * Created in initViews. Until onCreateView has run, every method that reads pages would fail
     * on this null field.
     */
    private LocationPagerAdapter pagerAdapter;

    // start bind view architect
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.text_location)
    TextView textLocation;
    @BindView(R.id.circle_page_indicator)
    CircleIndicator circleIndicator;
    @BindView(R.id.switch_temperature)
    ToggleSwitch switchTemperature;
    @BindView(R.id.fl_ad_banner)
    FrameLayout flAdBanner;
    @BindView(R.id.nav_background)
    ImageView navBackground;
    // end bind view architect

    public MainFragment() {
    }

    /**
     * Returns true when the back press was used to close an open start drawer. Returns false so
     * the caller can handle back itself.
     */
    boolean handleBackPress() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers();
            return true;
        } else return false;
    }

    /**
     * Returns null when the shown page has no cached fragment yet.
     */
    WeatherFragment getCurrentFragment() {
        return pagerAdapter.getExistingFragment(viewPager.getCurrentItem());
    }

    /**
     * Asks each cached page to refetch its weather. Null list entries and pages not yet
     * instantiated are skipped.
     */
    void refreshFragments() {
        for (int i = 0; i < locations.size(); i++) {
            if (locations.get(i) != null) {
                WeatherFragment fragment = getFragment(i);
                if (fragment != null) {
                    fragment.refreshWeather();
                }
            }
        }
    }

    /**
     * Stores the id as well as showing it, because onNavManagerLocation passes it on to the next
     * screen.
     */
    public void setNavBackground(int resId) {
        this.backgroundResId = resId;
        this.navBackground.setImageResource(resId);
    }

    @OnClick(R.id.btn_location)
    void onLocationClick() {
        // Page 0 is the home entry, so the pager returns to it before the activity asks for the
        // location permission.
        viewPager.setCurrentItem(0);
        activity.requestLocationPermission();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        // Binding must come before initViews, which uses the bound views. The activity and
        // settings fields must also be set first, because initViews reads both.
        ButterKnife.bind(this, rootView);
        this.activity = (MainActivity) getActivity();
        this.settings = SettingsStore.getInstance();
        initViews(rootView);
        return rootView;
    }

    @OnClick(R.id.btn_nav)
    void onNavClick() {
        this.drawerLayout.openDrawer(GravityCompat.START);
    }

    @OnClick(R.id.nav_feedback)
    void onNavFeedback() {
        AppInstallHelper.sendFeedback(activity, getString(R.string.app_name), "feedback@mail.example");
        drawerLayout.closeDrawers();
    }

    @OnClick(R.id.nav_manager_location)
    void onNavManagerLocation() {
        activity.showAd();
        // Passing this fragment as the listener routes that screen's select, add and remove events
        // back into selectPage, onLocationAdded and onLocationRemoved.
        showFragment(ManagerLocationFragment.newInstance(backgroundResId, this));
        drawerLayout.closeDrawers();
    }

    @OnClick(R.id.nav_more_app)
    void onNavMoreAppClick() {
        AppInstallHelper.openMoreApps(requireActivity().getSupportFragmentManager());
        drawerLayout.closeDrawers();
    }

    @OnClick(R.id.nav_notification)
    void onNavNotification() {
        activity.showAd();
        showFragment(NotificationSettingFragment.newInstance());
        drawerLayout.closeDrawers();
    }

    @OnClick(R.id.nav_prepare)
    void onNavPrepareClick() {
        // The flag defaults to true, so the badge is cleared and the flag is stored as false only
        // on the first visit.
        if (settings.getBoolean("new_warning_feature", true)) {
            settings.putBoolean("new_warning_feature", false);
            textNewPrepare.setVisibility(View.GONE);
        }

        activity.showAd();
        showFragment(FeatureSettingFragment.newInstance(() -> {
            // Only the home page at index 0 is told to update its warnings; the other pages are
            // left as they are.
            WeatherFragment fragment = getFragment(0);
            if (fragment != null)
                fragment.updateWarnings();
        }));
        drawerLayout.closeDrawers();
    }

    @OnClick(R.id.nav_share_app)
    void onNavShareAppClick() {
        AppInstallHelper.shareApp(activity, activity.getPackageName());
        drawerLayout.closeDrawers();
    }

    @OnClick(R.id.nav_unit_setting)
    void onNavUnitSettingClick() {
        activity.showAd();
        showFragment(UnitSettingFragment.newInstance(() -> {
            // Keeps the toggle in line with the stored unit: Celsius maps to position 0, and
            // anything else, including an unset value, maps to 1.
            switchTemperature.setCheckedTogglePosition(!settings.getBoolean("is_celsius_unit", false) ? 1 : 0);
            // Each cached page redraws its temperature, wind, pressure and visibility with the new
            // units.
            for (int i = 0; i < locations.size(); i++) {
                if (locations.get(i) != null) {
                    WeatherFragment fragment = getFragment(i);
                    if (fragment != null) {
                        fragment.updateTemperature();
                        fragment.updateWind();
                        fragment.updatePressure();
                        fragment.updateVisibility();
                        fragment.refreshViews();
                    }
                }
            }
            updateWidgets();
        }));
        drawerLayout.closeDrawers();
    }

    @OnClick(R.id.nav_widgets)
    void onNavWidgetsClick() {
        activity.showAd();
        showFragment(new WidgetTabsFragment());
        drawerLayout.closeDrawers();
    }

    /**
     * Refreshes all seven widget provider classes, each paired with its own layout.
     */
    private void updateWidgets() {
        updateWidgetProvider(WeatherWidget4x1.class, R.layout.weather_widget4x1);
        updateWidgetProvider(WeatherWidget4x2.class, R.layout.weather_widget4x2);
        updateWidgetProvider(WeatherWidget4x4.class, R.layout.weather_widget4x4);
        updateWidgetProvider(WeatherWidgetBg1.class, R.layout.weather_widget_bg_1);
        updateWidgetProvider(WeatherWidgetBg2.class, R.layout.weather_widget_bg_2);
        updateWidgetProvider(WeatherWidgetDaily.class, R.layout.weather_widget_daily);
        updateWidgetProvider(WeatherWidgetHourly.class, R.layout.weather_widget_hourly);
    }

    /**
     * Returns null for a page the adapter has not instantiated, or has destroyed, so every caller
     * checks the result.
     */
    private WeatherFragment getFragment(int i) {
        return pagerAdapter.getExistingFragment(i);
    }

    /**
     * Used by the temperature toggle. Only the temperature and the views of each cached page are
     * redrawn, unlike the full unit-settings refresh.
     */
    private void refreshAllFragments() {
        for (int i = 0; i < locations.size(); i++) {
            if (locations.get(i) != null) {
                WeatherFragment fragment = getFragment(i);
                if (fragment != null) {
                    fragment.updateTemperature();
                    fragment.refreshViews();
                }
            }
        }
        // The service is paused only when the notification setting is on.
        if (settings.getBoolean("enable_notification", false))
            activity.pauseWeatherService();
    }

    /**
     * Adapter that builds one WeatherFragment per location. It keeps its own cache of live page
     * fragments so the outer fragment can reach them by index.
     */
    class LocationPagerAdapter extends FragmentStatePagerAdapter {

        private List<LocationModel> locations;
        /**
         * Keyed by the position as a decimal string, for example page 3 under "3". An entry is
         * added on instantiate and removed on destroy.
         */
        private Map<String, Fragment> fragments = new HashMap<>();

        LocationPagerAdapter(FragmentManager fm, List<LocationModel> locations) {
            super(fm);
            this.locations = locations;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Pages restored from saved state are not built by getItem, so they are cached here.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.put(position + "", fragment);
            return fragment;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Builds the page from the shared list entry at this position, so the list must
            // already hold that entry.
            WeatherFragment fragment = WeatherFragment.newInstance(locations.get(position));
            fragments.put(position + "", fragment);
            return fragment;
        }

        /**
         * Returns null when no fragment is cached at that position, or when the cached fragment is
         * not a WeatherFragment.
         */
        WeatherFragment getExistingFragment(int position) {
            Fragment fragment = fragments.get(position + "");
            if (fragment instanceof WeatherFragment) return (WeatherFragment) fragment;
            return null;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.destroyItem(container, position, object);
            // Dropping the entry keeps getExistingFragment from returning a page that the pager
            // has already destroyed.
            fragments.remove(position + "");
        }

        @Override
        public int getCount() {
            // Reads the shared list, so a list change shows up as a new page count after
            // notifyDataSetChanged.
            return locations.size();
        }
    }

    private void initViews(View view) {
        textNewPrepare = view.findViewById(R.id.text_new_prepare);
        // The ad banner is loaded only for non-premium users.
        if (!MyApplication.isPremium) {
            AdBannerBuilder.create(requireActivity(), flAdBanner)
                    .setAdUnitId(getString(R.string.admob_banner_id))
                    .load();
        }
        textLocation.setSelected(true);

        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

        };
        drawerLayout.addDrawerListener(drawerToggle);

        // The stored name is used both for the title and for the home entry's address.
        String homeName = settings.getString("cur_location_name", "");
        setLocationName(homeName);

        locations = WeatherHelper.loadLocationList(getContext());
        // A null key marks the home entry; refreshPages relies on this to call switchLocation
        // instead of reloadLocation.
        LocationModel homeLocation = new LocationModel(null, homeName, "HOME", 0);

        // Putting the home entry in front shifts every saved location up by one, so saved-list
        // index i becomes pager page i+1.
        locations.add(0, homeLocation);
        pagerAdapter = new LocationPagerAdapter(getChildFragmentManager(), locations);
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Does nothing until the selected page is cached. Then it updates the title, the
                // page's time and the activity wallpaper from that page's icon code.
                WeatherFragment fragment = getFragment(position);
                if (fragment != null) {
                    if (locations.get(position) != null)
                        setLocationName(locations.get(position).address);
                    fragment.updateTime();
                    ((MainActivity) requireActivity()).setWallpaper(fragment.getIconCode());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
        // A limit equal to the page count keeps every page alive and cached, which the loops over
        // getFragment depend on to reach all pages.
        viewPager.setOffscreenPageLimit(locations.size());
        circleIndicator.setViewPager(viewPager);

        switchTemperature.setTogglePadding(16, 12, 16, 12);
        switchTemperature.setCheckedTogglePosition(!settings.getBoolean("is_celsius_unit", false) ? 1 : 0);
        switchTemperature.setOnToggleSwitchChangeListener((position, isChecked) -> {
            // Position 0 means Celsius. The new value is saved before the pages and widgets are
            // refreshed, because they read it back.
            boolean isCelsius = (position == 0);
            settings.putBoolean("is_celsius_unit", isCelsius);
            refreshAllFragments();
            updateWidgets();
        });
    }

    /**
     * Ignored until initViews has filled the list. Otherwise it replaces the home entry, shows
     * page 0 and switches the cached home page to the new location.
     */
    void setHomeLocation(LocationModel locationModel) {
        if (locations == null || locations.isEmpty()) return;
        locations.set(0, locationModel);
        viewPager.setCurrentItem(0);
        WeatherFragment fragment = getFragment(0);
        if (fragment != null) fragment.switchLocation(locationModel);
        // Renames the title only if page 0 is actually current after the move.
        if (viewPager.getCurrentItem() == 0) {
            setLocationName(locationModel.address);
        }
    }

    /**
     * Only the time of the shown page is refreshed, and only if that page is cached.
     */
    void refreshCurrentFragment() {
        WeatherFragment fragment = getFragment(viewPager.getCurrentItem());
        if (fragment != null) fragment.updateTime();
    }

    /**
     * Appends after the last saved location, so the new page index equals the old list size.
     */
    private void addLocation(LocationModel locationModel) {
        locations.add(locationModel);
        refreshPages();
    }

    /**
     * Pushes the list entry at each index into the cached page at that index, because an insert or
     * removal can leave a page showing a location that now sits elsewhere. The home entry is
     * switched and the others are reloaded.
     */
    private void refreshPages() {
        for (int i = 0; i < locations.size(); i++) {
            if (locations.get(i) != null) {
                WeatherFragment fragment = getFragment(i);
                if (fragment != null) {
                    Logger.info("xxxxx", "pager at " + i + "=" + locations.get(i));
                    if (locations.get(i).getLocationKey() == null)
                        fragment.switchLocation(locations.get(i));
                    else
                        fragment.reloadLocation(locations.get(i));
                }
            }
        }
        // The adapter does not override getItemPosition, so existing page fragments are kept in
        // place. The reload loop above is what brings their content up to date.
        pagerAdapter.notifyDataSetChanged();
        // The limit is raised again so that pages added by the list change stay cached.
        viewPager.setOffscreenPageLimit(locations.size());
    }

    @Override
    public void selectPage(int page) {
        // Page numbers are pager indices, where 0 is home.
        viewPager.setCurrentItem(page);
    }


    /**
     * Inserts at a pager index and then realigns every page. For example, index 2 moves the old
     * pages 2 and up one place to the right.
     */
    public void insertLocation(int index, LocationModel locationModel) {
        locations.add(index, locationModel);
        refreshPages();
    }

    /**
     * Positions are pager indices. Any index not in positions is kept, in order, and indices
     * outside the list are simply never matched.
     */
    private void removeLocations(int... positions) {
        List<LocationModel> newList = new ArrayList<>();
        for (int i = 0; i < locations.size(); i++) {
            if (WeatherHelper.arrayContains(positions, i)) {
                Logger.debug("xxxxxxxxx", "xoa phan tu: " + i);
            } else {
                newList.add(locations.get(i));
            }
        }
        // Copying back into the same list, rather than assigning newList, keeps the adapter's
        // reference valid.
        locations.clear();
        locations.addAll(newList);
        refreshPages();
    }

    /**
     * A provider with no placed widgets is skipped. Otherwise its widgets get a fresh RemoteViews
     * for the layout, and an APPWIDGET_UPDATE broadcast listing their ids is sent to that provider
     * class.
     */
    private void updateWidgetProvider(Class<?> clazz, int layoutId) {
        Context context = requireContext();
        int[] ids = AppWidgetManager.getInstance(context)
                .getAppWidgetIds(new ComponentName(context, clazz));
        if (ids.length > 0) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutId);
            ComponentName widget = new ComponentName(context, clazz);
            AppWidgetManager.getInstance(context).updateAppWidget(widget, remoteViews);
            Intent updateIntent = new Intent(context, clazz);
            updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            context.sendBroadcast(updateIntent);
        }
    }

    private void setLocationName(String locationName) {
        // A null name falls back to the app name.
        if (locationName == null) {
            textLocation.setText(R.string.app_name);
            return;
        }
        textLocation.setText(locationName);
    }

    /**
     * Adds the screen on top of layout_main and puts it on the back stack, so back removes it.
     * commitAllowingStateLoss avoids the exception a normal commit throws after the activity state
     * has been saved.
     */
    private void showFragment(NavigableFragment fragment) {
        requireActivity().getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.layout_main, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public void onLocationAdded(LocationModel locationModel) {
        addLocation(locationModel);
        // Tells the page indicator that the page count changed, so it redraws its dots.
        circleIndicator.getDataSetObserver().onChanged();
    }

    @Override
    public void onLocationRemoved(LocationModel removedLocation, int position) {
        // Checked before the removal, because removing shifts later pages down. For example,
        // removing shown page 2 moves the pager to page 1.
        boolean isCurrent = viewPager.getCurrentItem() == position;
        removeLocations(position);
        if (isCurrent) viewPager.setCurrentItem(position - 1);
        // A removal before the shown page moves another location onto it.
        setLocationName(locations.get(viewPager.getCurrentItem()).address);
        circleIndicator.getDataSetObserver().onChanged();
    }
}
