/*
 * Lists saved locations by address. Row taps and delete-button taps are forwarded to a
 * LocationListener with the row's current adapter position. Whether the delete button shows is
 * fixed for each adapter by the constructor flag.
 */
package com.dallavan.weather.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bstech.weatherlib.models.LocationModel;
import com.weatherteam.dailyweather.forecast.R;

import java.util.List;

public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.ViewHolder> {
    public interface LocationListener {
        void onItemClick(int position);
        void onDeleteClick(int position);
    }

    private List<LocationModel> locations;
    private LocationListener listener;
    private boolean hideDeleteButton;

    public LocationAdapter(List<LocationModel> locations, LocationListener listener, boolean hideDeleteButton) {
        this.locations = locations;
        this.listener = listener;
        this.hideDeleteButton = hideDeleteButton;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text_location) TextView textLocation;
        @BindView(R.id.btn_delete) View btnDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String locationName = locations.get(position).address;
        // The text is set only when the address is non-null.
        if (locationName != null) {
            holder.textLocation.setText(locationName);
        }
        // This only ever hides the button. When the flag is false, the button keeps the visibility
        // set by its layout.
        if (hideDeleteButton) {
            holder.btnDelete.setVisibility(View.GONE);
        }
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time, so it reflects moves or removals since
                // the row was bound. RecyclerView returns NO_POSITION (-1) once the holder is no
                // longer part of the data.
                listener.onDeleteClick(holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same click-time position as the delete button, so both callbacks refer
                // to the same row.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_location, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return locations.size();
    }
}
