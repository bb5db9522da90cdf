/*
 * Manages the saved locations, not including the home entry. It lists them, adds new ones through
 * the search screen and deletes them after a confirm dialog. Every change is written to
 * location_list.json in the app's files directory and reported to a LocationManagerListener. List
 * index i is reported as pager page i+1, because the pager keeps the home page at 0. The listener
 * is set only through newInstance, so a fragment built with the empty constructor has none, and
 * every listener call is null-guarded.
 */
package com.dallavan.weather.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dallavan.core.AdBannerBuilder;
import com.dallavan.weather.MyApplication;
import com.dallavan.weather.notification.SettingsStore;
import com.dallavan.weather.notification.WeatherHelper;
import com.dallavan.weather.ui.adapters.LocationAdapter;
import com.bstech.weatherlib.models.LocationModel;
import com.weatherteam.dailyweather.forecast.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weatherlib.core.data.utils.WeatherDataUtils;

public class ManagerLocationFragment extends NavigableFragment implements LocationAdapter.LocationListener,
        SearchLocationFragment.OnLocationSelectedListener {

    /**
     * Callbacks use pager indices: 0 is the home page, and saved location i is page i+1.
     */
    interface LocationManagerListener {
        void selectPage(int page);

        void onLocationAdded(LocationModel newLocation);

        void onLocationRemoved(LocationModel removedLocation, int position);
    }

    /**
     * Loaded from storage in setupViews. This list is separate from MainFragment's list, which
     * also holds the home entry.
     */
    private List<LocationModel> locations;
    private LocationAdapter adapter;
    /**
     * Wallpaper resource passed in from newInstance and shown by setupWallpaper.
     */
    private int backgroundResId;
    private LocationManagerListener listener;
    private AlertDialog deleteDialog;
    /**
     * Set once a list item is tapped, so a delete request that comes while the screen is closing
     * shows no dialog.
     */
    private boolean suppressDialog = false;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_wallpaper)
    ImageView ivWallpaper;
    @BindView(R.id.rv_location)
    RecyclerView rvLocation;
    @BindView(R.id.text_cur_location)
    TextView textCurLocation;

    public ManagerLocationFragment() {
    }

    /**
     * Fields are set directly instead of through arguments, so they are present only on instances
     * created here.
     */
    public static ManagerLocationFragment newInstance(int backgroundResId, LocationManagerListener managerListener) {
        ManagerLocationFragment fragment = new ManagerLocationFragment();
        fragment.backgroundResId = backgroundResId;
        fragment.listener = managerListener;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_manager_location, container, false);
        ButterKnife.bind(this, rootView);
        setupViews(rootView);
        setupWallpaper();
        return rootView;
    }

    private void setupViews(View rootView) {
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(view -> navigateBack());

        if (!MyApplication.isPremium) {
            FrameLayout flAdBanner = rootView.findViewById(R.id.fl_ad_banner);
            AdBannerBuilder.create(requireActivity(), flAdBanner)
                    .setAdUnitId(getString(R.string.admob_banner_id))
                    .load();
        }

        locations = WeatherHelper.loadLocationList(getContext());
        adapter = new LocationAdapter(locations, this, false);
        rvLocation.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvLocation.setAdapter(adapter);

        // The home entry is shown as a separate row taken from the stored name, not from the list.
        String homeName = SettingsStore.getInstance()
                .getString("cur_location_name", "");
        textCurLocation.setText(homeName);
    }

    private void setupWallpaper() {
        ivWallpaper.setVisibility(View.VISIBLE);
        ivWallpaper.setImageResource(backgroundResId);
    }

    /**
     * Rewrites the whole file from the current list, with one object per location holding its key,
     * address and id. An entry that fails to serialize is skipped, and a write failure is only
     * printed.
     */
    private void saveLocations() {
        JSONArray list = new JSONArray();
        for (int i = 0; i < locations.size(); i++) {
            try {
                JSONObject object = new JSONObject();
                object.put("location_key", locations.get(i).getLocationKey());
                object.put("location_address", locations.get(i).address);
                object.put("location_listener_key", locations.get(i).getId());
                list.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        File jsonFile = new File(requireContext().getFilesDir(), "location_list.json");
        try (Writer output = new BufferedWriter(new FileWriter(jsonFile))) {
            output.write(list.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationSelected(LocationModel locationModel) {
        // With no listener the list stays unchanged, but the current list is still written out.
        if (listener != null) {
            for (LocationModel model : locations) {
                // A location whose key is already saved is ignored, and the method returns before
                // saving.
                if (locationModel.getLocationKey().equals(model.getLocationKey())) return;
            }

            locations.add(locationModel);
            adapter.notifyItemInserted(locations.size() - 1);
            // The tab index is the size after adding, which is the new pager page. For example,
            // with 2 saved locations the new one is at list index 2 and pager page 3.
            locationModel.setTabIndex(locations.size());
            listener.onLocationAdded(locationModel);
        }
        saveLocations();
    }

    @Override
    public void onItemClick(int position) {
        // Adds one to turn the list position into a pager page, skipping the home page at 0.
        if (listener != null) listener.selectPage(position + 1);
        if (deleteDialog != null && deleteDialog.isShowing()) deleteDialog.dismiss();
        // Blocks any delete dialog that could open while this screen closes.
        suppressDialog = true;
        navigateBack();
    }

    @Override
    public void onDeleteClick(int position) {
        deleteDialog = new AlertDialog.Builder(requireActivity(), R.style.AppCompatAlertDialog)
                .setTitle(R.string.delete_location)
                .setMessage(R.string.msg_delete_location)
                .setPositiveButton(R.string.delete, (dialogInterface, i) -> {
                    // Re-checks the index at confirm time, because the list can change while the
                    // dialog is open.
                    if (position >= 0 && position < locations.size()) {
                        LocationModel removedLocation = locations.get(position);
                        locations.remove(position);
                        adapter.notifyItemRemoved(position);

                        // Removes this location's three cached weather files. The files are named
                        // by its key.
                        deleteCacheFile(removedLocation.getLocationKey() + "_current.json");
                        deleteCacheFile(removedLocation.getLocationKey() + "_hourly.json");
                        deleteCacheFile(removedLocation.getLocationKey() + "_daily.json");

                        // Reports the pager index, which is one past the list position. Saving
                        // happens afterwards, so the file matches the shortened list.
                        if (listener != null) listener.onLocationRemoved(removedLocation, position + 1);
                        saveLocations();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // The dialog is created every time but shown only while suppressDialog is still false.
        if (!suppressDialog) deleteDialog.show();
    }

    @OnClick(R.id.btn_add)
    void onAddLocation() {
        // Opens the search screen with this fragment as its listener, so a pick returns through
        // onLocationSelected.
        requireActivity().getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.layout_main, SearchLocationFragment.newInstance(this))
                .addToBackStack(null)
                .commit();
    }

    @OnClick(R.id.layout_home)
    void onHomeClick() {
        // Page 0 is always the home page.
        if (listener != null) listener.selectPage(0);
        navigateBack();
    }

    private void deleteCacheFile(String fileName) {
        File file = new File(WeatherDataUtils.getCacheDirectory(requireContext()), fileName);
        // A missing file is skipped, and the result of the delete is not checked.
        if (file.exists()) {
            file.delete();
        }
    }
}
