/*
 * Shows four fixed notification-style preview images and marks the selected one with a check view.
 * The first selection comes from the "notification_position" setting and defaults to the first
 * item. Taps are only reported to the listener, and the check moves only when setSelectedPosition
 * is called.
 */
package com.dallavan.weather.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.weather.notification.SettingsStore;
import com.bumptech.glide.Glide;
import com.weatherteam.dailyweather.forecast.R;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {
    /**
     * Drawable resource ids in display order. Index n here matches position n passed to
     * onNotificationSelected.
     */
    private List<Integer> icons;
    private NotificationListener listener;
    private Context context;
    private int selectedPosition;

    public NotificationAdapter(Context context, NotificationListener listener) {
        this.context = context;
        this.listener = listener;
        icons = new ArrayList<>();
        icons.add(R.drawable.notification_1);
        icons.add(R.drawable.notification_2);
        icons.add(R.drawable.notification_3);
        icons.add(R.drawable.notification_4);

        // Read once at construction. Later changes to the setting show up only through
        // setSelectedPosition.
        selectedPosition = SettingsStore.getInstance().getInt("notification_position", 0);
    }

    public List<Integer> getIcons() {
        return icons;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // A full refresh redraws every row, hiding the old check and showing the new one. A
        // position outside 0 to 3 leaves no row checked.
        notifyDataSetChanged();
    }

    public interface NotificationListener {
        void onNotificationSelected(int position);
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private View checkView;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
            checkView = itemView.findViewById(R.id.iv_check);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationViewHolder holder, int position) {
        // Glide loads the drawable resource id into the image view.
        Glide.with(context).load(icons.get(position)).into(holder.imageView);

        // Both branches set visibility because a recycled row may still carry the check from
        // another position.
        if (selectedPosition == position) {
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.checkView.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNotificationSelected(holder.getAdapterPosition());
            }
        });
    }

    @NonNull
    @Override
    public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_notification, parent, false);
        return new NotificationViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return icons.size();
    }
}
