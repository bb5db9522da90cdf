/*
 * Shows the notification styles in a two-column grid and applies the one the user confirms.
 * Tapping a cell calls onNotificationSelected, which previews that style's icon in a bottom sheet.
 * The apply button saves the choice to SettingsStore, starts WeatherService with the
 * start-notification action, and highlights the chosen cell in the adapter.
 */
package com.dallavan.weather.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.weather.notification.SettingsStore;
import com.dallavan.weather.services.WeatherService;
import com.dallavan.weather.ui.adapters.NotificationAdapter;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.weatherteam.dailyweather.forecast.R;

public class WidgetNotificationFragment extends Fragment implements NotificationAdapter.NotificationListener {

    /**
     * Created in onViewCreated; taps reach onNotificationSelected only through this adapter, so it
     * always exists when that method runs.
     */
    private NotificationAdapter notificationAdapter;
    /**
     * Position of the last tapped cell; the apply button reads it when pressed.
     */
    private int selectedPosition;

    @Override
    public void onNotificationSelected(int position) {
        selectedPosition = position;
        final BottomSheetDialog dialog = new BottomSheetDialog(requireActivity());
        View dialogView = requireActivity().getLayoutInflater().inflate(R.layout.dialog_apply_notification, null);
        ImageView imageView = dialogView.findViewById(R.id.image_view);

        Glide.with(requireActivity())
                .load(notificationAdapter.getIcons().get(position))
                .into(imageView);

        dialogView.findViewById(R.id.btn_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both settings are written before the service is started, so they are already
                // stored when the start request is sent.
                SettingsStore.getInstance().putBoolean("enable_notification", true);
                SettingsStore.getInstance().putInt("notification_position", selectedPosition);
                Intent startIntent = new Intent(requireContext(), WeatherService.class);
                startIntent.setAction("action_start_notification");
                requireContext().startService(startIntent);

                notificationAdapter.setSelectedPosition(selectedPosition);

                // Show an ad on roughly every second apply.
                if (System.currentTimeMillis() % 2 == 0) {
                    // The cast assumes this fragment is hosted by MainActivity; any other host
                    // throws ClassCastException.
                    MainActivity activity = (MainActivity) requireActivity();
                    activity.showAd();
                }

                dialog.dismiss();
            }
        });

        dialog.setContentView(dialogView);
        dialog.show();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_widgets, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        notificationAdapter = new NotificationAdapter(requireActivity(), this);
        RecyclerView rcWidgets = view.findViewById(R.id.rv_widgets);
        // Two columns; the adapter gets this fragment as its listener, so cell taps land in
        // onNotificationSelected.
        rcWidgets.setLayoutManager(new GridLayoutManager(requireActivity(), 2));
        rcWidgets.setAdapter(notificationAdapter);
    }
}
