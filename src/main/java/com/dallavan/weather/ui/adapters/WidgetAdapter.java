/*
 * Shows eight fixed widget preview images in list order and reports which one was tapped. Each row
 * only sets its image and a click listener, and no selection state is kept here.
 */
package com.dallavan.weather.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weatherteam.dailyweather.forecast.R;

import java.util.ArrayList;
import java.util.List;

public class WidgetAdapter extends RecyclerView.Adapter<WidgetAdapter.WidgetViewHolder> {
    /**
     * Drawable ids. The index in this list is the position passed to onWidgetSelected, so
     * reordering these entries changes what each position means to the listener.
     */
    private List<Integer> widgetIcons;
    private WidgetListener listener;
    private Context context;

    public WidgetAdapter(Context context, WidgetListener listener) {
        this.context = context;
        this.listener = listener;
        widgetIcons = new ArrayList<>();
        widgetIcons.add(R.drawable.widget_1);
        widgetIcons.add(R.drawable.widget_2);
        widgetIcons.add(R.drawable.widget_3);
        widgetIcons.add(R.drawable.widget_4);
        widgetIcons.add(R.drawable.widget_5);
        widgetIcons.add(R.drawable.widget_6);
        widgetIcons.add(R.drawable.widget_7);
        widgetIcons.add(R.drawable.ic_afc);
    }


    public interface WidgetListener {
        void onWidgetSelected(int position);
    }

    public class WidgetViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public WidgetViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull WidgetViewHolder holder, int position) {
        // Sets the drawable directly, unlike the notification list, which loads its images through
        // Glide.
        holder.imageView.setImageResource(widgetIcons.get(position));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than taken from bind, so it stays
                // current if rows move. It can be NO_POSITION (-1) after the row is removed.
                listener.onWidgetSelected(holder.getAdapterPosition());
            }
        });
    }

    @NonNull
    @Override
    public WidgetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_widget, parent, false);
        return new WidgetViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return widgetIcons.size();
    }
}
