/*
 * Binds the map screen's layout to its fragment: it assigns the location label, WebView, progress
 * bar, banner container and layer panel to fields, and routes ten clickable views to the matching
 * fragment handlers. The layer panel ll_layers is both a field and a click target, and a tap on it
 * closes the panel. The constructor keeps every clickable view so that unbind can remove each
 * listener after clearing the fragment's fields, and unbind may be called only once.
 */
package com.dallavan.weather.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weatherteam.dailyweather.forecast.R;

public class RadarFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null target marks the bindings as released.
     */
    private RadarFragment target;

    /**
     * Kept for unbind, like the nine click-target fields below, each of which holds one view whose
     * listener must later be removed.
     */
    private View viewLayers;

    private View viewBack;

    private View viewLayer;

    private View viewLayerWind;

    private View viewLayerRain;

    private View viewLayerTemperature;

    private View viewLayerCloud;

    private View viewLayerWaves;

    private View viewLayerCurrents;

    private View viewLayerPressure;

    @UiThread
    public RadarFragment_ViewBinding(final RadarFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup throws, naming the quoted field, if the id is missing or the view has the
        // wrong class.
        target.textLocation = Utils.findRequiredViewAsType(source, R.id.text_location, "field 'textLocation'", TextView.class);
        target.wbRadar = Utils.findRequiredViewAsType(source, R.id.wb_radar, "field 'wbRadar'", WebView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar_radar, "field 'progressBar'", ProgressBar.class);
        target.flAdBanner = Utils.findRequiredViewAsType(source, R.id.fl_ad_banner, "field 'flAdBanner'", FrameLayout.class);
        // A single lookup serves both the layoutLayers field and the onLayersClick handler, so the
        // description names both.
        view = Utils.findRequiredView(source, R.id.ll_layers, "field 'layoutLayers' and method 'onLayersClick'");
        target.layoutLayers = view;
        viewLayers = view;
        // The debounced listener ignores a second click that arrives before the first has been
        // handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLayersClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBackClick'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackClick();
            }
        });
        // btn_layer opens or closes the layer panel through onLayerClick.
        view = Utils.findRequiredView(source, R.id.btn_layer, "method 'onLayerClick'");
        viewLayer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLayerClick();
            }
        });
        // Each of the seven layer rows from here on calls its own handler, and each handler passes
        // one fixed layer name to loadLayer.
        view = Utils.findRequiredView(source, R.id.ll_layer_wind, "method 'onLayerWindClick'");
        viewLayerWind = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLayerWindClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_layer_rain, "method 'onLayerRainClick'");
        viewLayerRain = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLayerRainClick();
            }
        });
        // The temperature row calls onLayerTempClick; the row id and the handler name differ.
        view = Utils.findRequiredView(source, R.id.ll_layer_temperature, "method 'onLayerTempClick'");
        viewLayerTemperature = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLayerTempClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_layer_cloud, "method 'onLayerCloudClick'");
        viewLayerCloud = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLayerCloudClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_layer_waves, "method 'onLayerWavesClick'");
        viewLayerWaves = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLayerWavesClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_layer_currents, "method 'onLayerCurrentsClick'");
        viewLayerCurrents = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLayerCurrentsClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_layer_pressure, "method 'onLayerPressureClick'");
        viewLayerPressure = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLayerPressureClick();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        RadarFragment target = this.target;
        // A repeated unbind throws here because the first call nulls the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // layoutLayers is nulled along with the typed views, since it was assigned as a field too.
        target.textLocation = null;
        target.wbRadar = null;
        target.progressBar = null;
        target.flAdBanner = null;
        target.layoutLayers = null;

        // Every listener captures the fragment, so all ten are detached before their view
        // references are dropped.
        viewLayers.setOnClickListener(null);
        viewLayers = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewLayer.setOnClickListener(null);
        viewLayer = null;
        viewLayerWind.setOnClickListener(null);
        viewLayerWind = null;
        viewLayerRain.setOnClickListener(null);
        viewLayerRain = null;
        viewLayerTemperature.setOnClickListener(null);
        viewLayerTemperature = null;
        viewLayerCloud.setOnClickListener(null);
        viewLayerCloud = null;
        viewLayerWaves.setOnClickListener(null);
        viewLayerWaves = null;
        viewLayerCurrents.setOnClickListener(null);
        viewLayerCurrents = null;
        viewLayerPressure.setOnClickListener(null);
        viewLayerPressure = null;
    }
}
