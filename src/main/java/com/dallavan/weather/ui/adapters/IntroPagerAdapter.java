/*
 * Feeds the intro ViewPager2 with fixed pages: each page index picks the same slot in three
 * parallel resource arrays. The RecyclerView machinery inflates item_intro once per holder and
 * rebinds it as pages scroll. The holder looks up its three views once, so binding only sets
 * content.
 */
package com.dallavan.weather.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weatherteam.dailyweather.forecast.R;

/**
 * The three intro pages (picture, title, description) for the intro screen's ViewPager2.
 */
public class IntroPagerAdapter extends RecyclerView.Adapter<IntroPagerAdapter.PageHolder> {
    /**
     * IMAGES, TITLES and DESCRIPTIONS are read at the same index, so they must keep the same
     * length and order; a shorter array would throw when that page is bound.
     */
    private static final int[] IMAGES = {R.drawable.intro_image_1, R.drawable.intro_image_2, R.drawable.intro_image_3};
    private static final int[] TITLES = {R.string.intro_title_1, R.string.intro_title_2, R.string.intro_title_3};
    private static final int[] DESCRIPTIONS = {R.string.intro_description_1, R.string.intro_description_2, R.string.intro_description_3};

    @NonNull
    @Override
    public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the item view itself.
        return new PageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_intro, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position) {
        holder.image.setImageResource(IMAGES[position]);
        holder.title.setText(TITLES[position]);
        holder.description.setText(DESCRIPTIONS[position]);
    }

    @Override
    public int getItemCount() {
        // The page count comes from TITLES alone, which is why the other two arrays must be at
        // least as long.
        return TITLES.length;
    }

    static class PageHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView description;

        PageHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_intro);
            title = itemView.findViewById(R.id.text_intro_title);
            description = itemView.findViewById(R.id.text_intro_description);
        }
    }
}
