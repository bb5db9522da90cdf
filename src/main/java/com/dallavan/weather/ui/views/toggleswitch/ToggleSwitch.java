package com.dallavan.weather.ui.views.toggleswitch;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A toggle switch where exactly one button is checked; tapping another one moves the check there
 * and tells the listener. Setting the position from code does not call the listener.
 */
public class ToggleSwitch extends BaseToggleSwitch {
    public ToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Nothing checks the range: a position outside 0 to count - 1 leaves every button unchecked.
     * The listener is not called.
     */
    public void setCheckedTogglePosition(int position) {
        checkedPosition = position;
        for (int i = 0; i < toggles.size(); i++) updateToggle(i, i == position);
    }

    @Override
    protected void onToggleClick(int position) {
        // A tap on the checked button does nothing, so the listener hears only real changes.
        if (position == checkedPosition) return;
        setCheckedTogglePosition(position);
        notifyChanged(position, true);
    }
}
