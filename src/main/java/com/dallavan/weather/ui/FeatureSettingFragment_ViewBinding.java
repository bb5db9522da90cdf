/*
 * Connects the views of FeatureSettingFragment to its fields and routes clicks on the four enable
 * buttons to its toggle methods. The constructor finds each view in the root view and assigns it.
 * For each button it also keeps the view in its own field and sets a click listener. unbind clears
 * the fragment fields and removes those listeners.
 */
package com.dallavan.weather.ui;

import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weatherteam.dailyweather.forecast.R;

public class FeatureSettingFragment_ViewBinding implements Unbinder {

    /**
     * Non-null from construction until unbind, which uses null to detect a repeat call.
     */
    private FeatureSettingFragment target;

    @UiThread
    public FeatureSettingFragment_ViewBinding(FeatureSettingFragment target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        View view;
        // findRequiredView followed by castView separates the lookup from the type check. That way
        // the untyped view can be kept for removing its listener later.
        view = Utils.findRequiredView(source, R.id.enable_umbrella, "field 'radioUmbrella' and method 'enableUmbrella'");
        target.radioUmbrella = Utils.castView(view, R.id.enable_umbrella, "field 'radioUmbrella'", RadioButton.class);
        // Kept so unbind can detach the click listener after the fragment field is cleared.
        umbrellaView = view;
        // DebouncingOnClickListener filters clicks that arrive together, so they flip the stored
        // flag only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // This calls the captured constructor parameter, not this.target, so it would
                // still reach the fragment after unbind. Removing the listener in unbind is what
                // stops it.
                target.enableUmbrella();
            }
        });

        view = Utils.findRequiredView(source, R.id.enable_coat, "field 'radioCoat' and method 'enableCoat'");
        target.radioCoat = Utils.castView(view, R.id.enable_coat, "field 'radioCoat'", RadioButton.class);
        coatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.enableCoat();
            }
        });

        view = Utils.findRequiredView(source, R.id.enable_high_temp, "field 'radioHighTemp' and method 'enableHighTemp'");
        target.radioHighTemp = Utils.castView(view, R.id.enable_high_temp, "field 'radioHighTemp'", RadioButton.class);
        highTempView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.enableHighTemp();
            }
        });

        view = Utils.findRequiredView(source, R.id.enable_low_temp, "field 'radioLowTemp' and method 'enableLowTemp'");
        target.radioLowTemp = Utils.castView(view, R.id.enable_low_temp, "field 'radioLowTemp'", RadioButton.class);
        lowTempView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.enableLowTemp();
            }
        });

        target.sbCoat = Utils.findRequiredViewAsType(source, R.id.sb_coat, "field 'sbCoat'", SeekBar.class);
        target.sbUmbrella = Utils.findRequiredViewAsType(source, R.id.sb_umbrella, "field 'sbUmbrella'", SeekBar.class);
        target.sbHighTemp = Utils.findRequiredViewAsType(source, R.id.sb_high_temp, "field 'sbHighTemp'", SeekBar.class);
        target.sbLowTemp = Utils.findRequiredViewAsType(source, R.id.sb_low_temp, "field 'sbLowTemp'", SeekBar.class);
        target.valueUmbrella = Utils.findRequiredViewAsType(source, R.id.value_umbrella, "field 'valueUmbrella'", TextView.class);
        target.valueCoatTemp = Utils.findRequiredViewAsType(source, R.id.value_coat_temp, "field 'valueCoatTemp'", TextView.class);
        target.valueHighTemp = Utils.findRequiredViewAsType(source, R.id.value_high_temp, "field 'valueHighTemp'", TextView.class);
        target.valueLowTemp = Utils.findRequiredViewAsType(source, R.id.value_low_temp, "field 'valueLowTemp'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FeatureSettingFragment target = this.target;
        // Calling unbind twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.radioUmbrella = null;
        target.radioCoat = null;
        target.radioHighTemp = null;
        target.radioLowTemp = null;
        target.sbCoat = null;
        target.sbUmbrella = null;
        target.sbHighTemp = null;
        target.sbLowTemp = null;
        target.valueUmbrella = null;
        target.valueCoatTemp = null;
        target.valueHighTemp = null;
        target.valueLowTemp = null;

        // The listeners are removed from the kept views because they hold the fragment and would
        // otherwise keep calling its toggles.
        umbrellaView.setOnClickListener(null);
        umbrellaView = null;

        coatView.setOnClickListener(null);
        coatView = null;

        highTempView.setOnClickListener(null);
        highTempView = null;

        lowTempView.setOnClickListener(null);
        lowTempView = null;
    }

    /**
     * Set in the constructor and read only by unbind.
     */
    private View umbrellaView;
    private View coatView;
    private View highTempView;
    private View lowTempView;
}
