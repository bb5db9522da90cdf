/*
 * Lets the user type a place name, runs a location search and lists the results; tapping a result
 * pops this fragment off the back stack and hands that location to the listener given to
 * newInstance. onCreateView binds the views, makes this fragment the LocationSearchRegistry
 * callback and sends submitted queries to search(), which starts LocationSearch only when the
 * network is available. Results come back through onLocationsLoaded. There they are dropped if the
 * search box no longer holds their query, or retried through searchFallback when empty and not
 * already a fallback. Otherwise they replace the shared locations list through the handler.
 * onDestroy clears the registry callback and nulls the handler, so results that arrive later no
 * longer touch the list.
 */
package com.dallavan.weather.ui;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import weatherdata.location.search.events.LocationSearchRegistry;
import weatherdata.location.search.tasks.LocationSearch;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dallavan.weather.notification.WeatherHelper;
import com.dallavan.weather.ui.adapters.LocationAdapter;
import com.dallavan.weather.ui.views.AVLoadingIndicatorView;
import com.bstech.weatherlib.models.LocationModel;
import com.weatherteam.dailyweather.forecast.R;

import java.util.ArrayList;
import java.util.List;

public class SearchLocationFragment extends NavigableFragment implements LocationSearch.Callback, LocationAdapter.LocationListener {

  /**
   * Message code the handler checks before hiding the indicator and refreshing the list.
   */
  private static final int MSG_REFRESH_LIST = 21;
  @BindView(R.id.search_view)
  SearchView searchView;
  @BindView(R.id.loading_indicator_view)
  AVLoadingIndicatorView loadingIndicatorView;
  @BindView(R.id.toolbar)
  Toolbar toolbar;
  @BindView(R.id.rv_location)
  RecyclerView rvLocation;
  /**
   * The same list object is passed to the adapter, so it is only cleared and refilled, never
   * reassigned; a new list would leave the adapter showing stale data.
   */
  private List<LocationModel> locations = new ArrayList<>();
  private LocationAdapter adapter;

  @SuppressLint("HandlerLeak")
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if (msg.what == MSG_REFRESH_LIST) {
        loadingIndicatorView.hide();
        // Jumps back to the top so a new result set starts at its first entry.
        rvLocation.scrollToPosition(0);
        adapter.notifyDataSetChanged();
      }
      super.handleMessage(msg);
    }
  };

  public interface OnLocationSelectedListener {
    void onLocationSelected(LocationModel location);
  }

  private OnLocationSelectedListener listener;

  @Override
  public void navigateBack() {
    searchView.onActionViewCollapsed();
    requireActivity().getSupportFragmentManager().popBackStack();
  }

  @Override
  public void onItemClick(int position) {
    // The location is read before navigateBack pops the fragment.
    LocationModel data = locations.get(position);
    navigateBack();
    if (listener != null) {
      // Each selection gets a fresh id, the current time in milliseconds as a decimal string, so
      // picking the same place twice yields two different ids.
      data.setId("" + System.currentTimeMillis());
      listener.onLocationSelected(data);
    }
  }

  /**
   * Search results cannot be deleted, so this adapter event does nothing here.
   */
  @Override
  public void onDeleteClick(int position) {
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.fragment_search_location, container, false);
    ButterKnife.bind(this, view);
    // Only the registered callback receives results, so onDestroy must clear it again.
    LocationSearchRegistry.getInstance().setCallback(this);
    toolbar.setNavigationIcon(R.drawable.ic_back);
    toolbar.setNavigationOnClickListener(v -> navigateBack());
    loadingIndicatorView.hide();
    // Opens the search field at once so the user can type without tapping it first.
    searchView.onActionViewExpanded();
    SearchManager searchManager = (SearchManager) requireActivity().getSystemService(Context.SEARCH_SERVICE);
    searchView.setSearchableInfo(searchManager.getSearchableInfo(requireActivity().getComponentName()));
    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextSubmit(String query) {
        // Trimming means a whitespace-only query becomes empty and just clears the list.
        search(query.trim());
        return true;
      }

      @Override
      public boolean onQueryTextChange(String newText) {
        // No search runs while typing; only a submitted query is searched.
        searchView.clearFocus();
        return true;
      }
    });
    adapter = new LocationAdapter(locations, this, true);
    rvLocation.setLayoutManager(new LinearLayoutManager(getActivity()));
    rvLocation.setAdapter(adapter);
    return view;
  }

  @Override
  public void onDestroy() {
    LocationSearchRegistry.getInstance().clearCallback();
    // onLocationsLoaded checks for null, so results after destruction are skipped.
    handler = null;
    super.onDestroy();
  }

  public static SearchLocationFragment newInstance(OnLocationSelectedListener listener) {
    SearchLocationFragment fragment = new SearchLocationFragment();
    fragment.listener = listener;
    return fragment;
  }

  /**
   * An empty query hides the indicator and empties the list; otherwise the indicator stays up
   * until the handler's refresh or the offline branch hides it.
   */
  private void search(String query) {
    if (query.isEmpty()) {
      loadingIndicatorView.hide();
      locations.clear();
      adapter.notifyDataSetChanged();
    } else {
      loadingIndicatorView.show();
      // Check connectivity
      if (WeatherHelper.isNetworkAvailable(requireContext())) {
        LocationSearch.search(getContext(), query);
      } else {
        // No search runs, so the loading indicator shown just above is hidden again.
        loadingIndicatorView.hide();
        Toast.makeText(getContext(), R.string.network_not_found, Toast.LENGTH_SHORT).show();
      }
    }
  }

  @Override
  public void onLocationsLoaded(List<LocationModel> locations, String query, boolean fallback) {
    // Ignore results for a query that is no longer the current one
    if (query.equals(searchView.getQuery().toString().trim())) {
      // An empty result that is not already a fallback is retried once through searchFallback
      // instead of showing an empty list.
      if (fallback || !locations.isEmpty()) {
        if (handler != null) {
          // The list the adapter shows is changed on the handler's thread, before the refresh.
          handler.post(() -> {
            this.locations.clear();
            this.locations.addAll(locations);
          });
          // Queued after the runnable above, so the adapter is notified only once the list holds
          // the new results.
          handler.sendEmptyMessage(MSG_REFRESH_LIST);
        }
      } else {
        LocationSearch.searchFallback(getContext(), query);
      }
    }
  }
}
