/*
 * Shows a four-page swipeable guide in which each page is an image with a caption, plus a dot
 * indicator and a button that advances the pages. The pager, the indicator and the button all
 * share the ViewPager's current item. The page-change listener relabels the button on the last
 * page, and the button reads the current item to decide whether to advance or leave. Leaving,
 * either by the toolbar or by the button on the last page, pops the activity's fragment back
 * stack.
 */
package com.dallavan.weather.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.weatherteam.dailyweather.forecast.R;

import me.relex.circleindicator.CircleIndicator;

public class WidgetGuideFragment extends NavigableFragment {

    /**
     * Drives the adapter's count and the last-page checks, so it must equal the length of both
     * resource arrays in GuidePagerAdapter.
     */
    private static final int PAGE_COUNT = 4;
    private ViewPager viewPager;
    private TextView nextButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_widget_guide, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateBack();
            }
        });

        viewPager = view.findViewById(R.id.view_pager);
        GuidePagerAdapter pagerAdapter = new GuidePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With four pages the last index is 3, so only position 3 shows "got it"; swiping
                // back from it restores "next".
                if (position == PAGE_COUNT - 1) {
                    nextButton.setText(R.string.got_it);
                } else {
                    nextButton.setText(R.string.next);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        CircleIndicator indicator = view.findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);

        nextButton = view.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = viewPager.getCurrentItem();
                // On page 3 the tap closes the guide; on any other page it moves one page forward,
                // which also fires onPageSelected above.
                if (current == PAGE_COUNT - 1) {
                    navigateBack();
                } else {
                    viewPager.setCurrentItem(current + 1);
                }
            }
        });
    }

    /**
     * Unlike the base version, this throws when the fragment is no longer attached to an activity,
     * instead of doing nothing.
     */
    @Override
    public void navigateBack() {
        FragmentManager manager = requireActivity().getSupportFragmentManager();
        manager.popBackStack();
    }

    /**
     * Non-static so that instantiateItem can reach the fragment's activity.
     */
    public class GuidePagerAdapter extends PagerAdapter {

        private int[] stepTitles = {
                R.string.widget_step_1,
                R.string.widget_step_2,
                R.string.widget_step_3,
                R.string.widget_step_4
        };

        private int[] stepIcons = {
                R.drawable.step_1,
                R.drawable.step_2,
                R.drawable.step_3,
                R.drawable.step_4
        };

        private LayoutInflater inflater;

        GuidePagerAdapter() {

        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Looked up on every call, so requireActivity throws if a page is built while the
            // fragment is detached.
            this.inflater = (LayoutInflater) requireActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.layout_widget_step, container, false);
            TextView textView = itemView.findViewById(R.id.text_view);
            // Position indexes both arrays, so it must stay below PAGE_COUNT.
            textView.setText(stepTitles[position]);
            ImageView imageView = itemView.findViewById(R.id.image_view);
            imageView.setImageResource(stepIcons[position]);
            // The page is added to the container here, as PagerAdapter expects, and destroyItem
            // removes it again.
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
