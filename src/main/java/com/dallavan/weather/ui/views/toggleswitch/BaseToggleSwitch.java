/*
 * Builds a horizontal row of TextView buttons, one per label, and repaints each button's colours,
 * rounded background and padding from the shared checkedPosition. Subclasses decide what a tap
 * does in onToggleClick, then call updateToggle and notifyChanged. Padding is stored in pixels and
 * must exist before setLabels runs, since every rebuild repaints each button.
 */
package com.dallavan.weather.ui.views.toggleswitch;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weatherteam.dailyweather.forecast.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of labelled toggle buttons. Labels come from setLabels or from the attributes
 * app:textToggleLeft and app:textToggleRight; a tap on a button calls
 * {@link #onToggleClick(int)} and reports the change to the listener.
 */
public abstract class BaseToggleSwitch extends LinearLayout {
    private static final int CHECKED_COLOR = 0xFF1E88E5;
    private static final int UNCHECKED_COLOR = 0xFFE0E0E0;

    public interface OnToggleSwitchChangeListener {
        void onToggleSwitchChanged(int position, boolean isChecked);
    }

    protected final List<TextView> toggles = new ArrayList<>();
    /**
     * -1 means no button is checked. Subclasses write it, and it can point past the buttons after
     * setLabels shrinks the row, leaving none painted as checked.
     */
    protected int checkedPosition = -1;
    private OnToggleSwitchChangeListener listener;
    /**
     * Left, top, right, bottom in pixels, already converted from dp.
     */
    private int[] padding;

    public BaseToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Set before setLabels below, which reads it through updateToggle.
        padding = new int[]{dp(12), dp(8), dp(12), dp(8)};
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ToggleSwitch);
        List<String> labels = new ArrayList<>();
        // Either attribute may be absent and is then skipped, so the row starts with zero, one or
        // two buttons.
        for (int index : new int[]{R.styleable.ToggleSwitch_textToggleLeft, R.styleable.ToggleSwitch_textToggleRight}) {
            String label = a.getString(index);
            if (label != null) labels.add(label);
        }
        a.recycle();
        setLabels(labels);
    }

    /**
     * Replaces the buttons with one per label, keeping the checked position.
     */
    public void setLabels(List<String> labels) {
        removeAllViews();
        toggles.clear();
        for (int i = 0; i < labels.size(); i++) {
            TextView toggle = new TextView(getContext());
            toggle.setText(labels.get(i));
            toggle.setGravity(Gravity.CENTER);
            toggle.setSingleLine(true);
            // Copy of the loop index for the click lambda, which needs an effectively final value.
            final int position = i;
            toggle.setOnClickListener(v -> onToggleClick(position));
            addView(toggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            toggles.add(toggle);
            updateToggle(i, i == checkedPosition);
        }
    }

    /**
     * Sets the inner padding of every button, in dp.
     */
    public void setTogglePadding(int left, int top, int right, int bottom) {
        padding = new int[]{dp(left), dp(top), dp(right), dp(bottom)};
        // Repaints every button because padding is applied only in updateToggle.
        for (int i = 0; i < toggles.size(); i++) updateToggle(i, i == checkedPosition);
    }

    public void setOnToggleSwitchChangeListener(OnToggleSwitchChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Handles a tap on the button at position.
     */
    protected abstract void onToggleClick(int position);

    protected void notifyChanged(int position, boolean isChecked) {
        if (listener != null) listener.onToggleSwitchChanged(position, isChecked);
    }

    /**
     * position must be an index into toggles. A fresh GradientDrawable on each call keeps buttons
     * from sharing one background instance.
     */
    protected void updateToggle(int position, boolean checked) {
        TextView toggle = toggles.get(position);
        toggle.setTextColor(checked ? 0xFFFFFFFF : 0xFF424242);
        GradientDrawable background = new GradientDrawable();
        background.setColor(checked ? CHECKED_COLOR : UNCHECKED_COLOR);
        background.setCornerRadius(dp(4));
        toggle.setBackground(background);
        toggle.setPadding(padding[0], padding[1], padding[2], padding[3]);
    }

    /**
     * Truncates toward zero: 12 dp at density 1.5 gives 18 px, and 5 dp at density 1.33 gives
     * 6.65, so 6 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
