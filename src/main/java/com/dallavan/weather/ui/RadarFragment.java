/*
 * Shows a weather map for one location inside a WebView, with a panel for switching between map
 * layers. The coordinates and place name arrive as fragment arguments and are read once in
 * initViews, which runs from onCreateView after the views are bound. Each layer choice goes
 * through loadLayer. That method builds an HTML page for the layer and coordinates, writes it to
 * radar.html in the cache directory, and loads it, while a progress bar stays visible from page
 * start until the page finishes.
 */
package com.dallavan.weather.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dallavan.core.AdBannerBuilder;
import com.dallavan.weather.MyApplication;
import com.dallavan.weather.notification.HtmlFileWriter;
import com.dallavan.weather.notification.RadarHtmlBuilder;
import com.weatherteam.dailyweather.forecast.R;

import java.io.File;

public class RadarFragment extends NavigableFragment {
    /**
     * Argument keys shared by newInstance, which writes them, and initViews, which reads them.
     */
    private static final String LAT_KEY = "radar_lat";
    private static final String LNG_KEY = "radar_lng";
    private static final String LOCATION_NAME_KEY = "location_name";
    @BindView(R.id.text_location)
    TextView textLocation;
    @BindView(R.id.wb_radar)
    WebView wbRadar;
    @BindView(R.id.progress_bar_radar)
    ProgressBar progressBar;
    @BindView(R.id.fl_ad_banner)
    FrameLayout flAdBanner;
    @BindView(R.id.ll_layers)
    View layoutLayers;

    /**
     * Filled from the arguments in initViews; they stay 0.0 if the arguments are missing, because
     * initViews then returns early.
     */
    private double lat, lng;

    /**
     * Packs the coordinates and display name into arguments, so they are restored along with the
     * fragment.
     */
    public static RadarFragment newInstance(double lat, double lng, String name) {
        Bundle args = new Bundle();
        args.putDouble(LAT_KEY, lat);
        args.putDouble(LNG_KEY, lng);
        args.putString(LOCATION_NAME_KEY, name);
        RadarFragment fragment = new RadarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews() {
        if (getArguments() == null) {
            // Without arguments, nothing further is set up: no banner, no WebView settings and no
            // page is loaded.
            return;
        }

        lat = getArguments().getDouble(LAT_KEY);
        lng = getArguments().getDouble(LNG_KEY);
        String locationName = getArguments().getString(LOCATION_NAME_KEY);

        if (!MyApplication.isPremium) {
            AdBannerBuilder.with(requireActivity(), flAdBanner)
                    .setAdUnitId(getString(R.string.admob_banner_id))
                    .load();
        }

        // A TextView scrolls as a marquee only while it is selected, so the name is set selected
        // before its text is assigned.
        textLocation.setSelected(true);
        textLocation.setText(locationName);
        // All WebView settings are applied before the first loadLayer call, so the initial page
        // already loads with them.
        wbRadar.getSettings().setJavaScriptEnabled(true);
        wbRadar.getSettings().setAllowFileAccess(true);
        wbRadar.getSettings().setAllowContentAccess(true);
        // The radar page is loaded from a file URL; scripts in it may not read other files.
        wbRadar.getSettings().setAllowFileAccessFromFileURLs(false);
        wbRadar.getSettings().setDomStorageEnabled(true);
        wbRadar.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Wind is the layer shown when the screen opens.
        loadLayer("wind");
    }

    @OnClick(R.id.btn_back)
    public void onBackClick() {
        navigateBack();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_radar, container, false);
        ButterKnife.bind(this, rootView);
        initViews();
        return rootView;
    }

    @OnClick(R.id.btn_layer)
    public void onLayerClick() {
        // Toggles the layer panel; any state other than VISIBLE, including INVISIBLE, opens it.
        if (layoutLayers.getVisibility() != View.VISIBLE) {
            layoutLayers.setVisibility(View.VISIBLE);
        } else {
            layoutLayers.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.ll_layer_cloud)
    public void onLayerCloudClick() {
        loadLayer("clouds");
    }

    @OnClick(R.id.ll_layer_currents)
    public void onLayerCurrentsClick() {
        loadLayer("currents");
    }

    @OnClick(R.id.ll_layer_pressure)
    public void onLayerPressureClick() {
        loadLayer("pressure");
    }

    @OnClick(R.id.ll_layer_rain)
    public void onLayerRainClick() {
        loadLayer("rain");
    }

    @OnClick(R.id.ll_layer_temperature)
    public void onLayerTempClick() {
        loadLayer("temp");
    }

    @OnClick(R.id.ll_layer_waves)
    public void onLayerWavesClick() {
        loadLayer("waves");
    }

    @OnClick(R.id.ll_layer_wind)
    public void onLayerWindClick() {
        loadLayer("wind");
    }

    @OnClick(R.id.ll_layers)
    public void onLayersClick() {
        // Tapping the panel's own container closes it without changing the layer.
        layoutLayers.setVisibility(View.GONE);
    }

    private void loadLayer(String layerId) {
        // The panel is closed whichever layer is chosen, including when loadLayer runs from
        // initViews.
        layoutLayers.setVisibility(View.GONE);

        // write the radar page for this layer to the cache and show it
        File htmlFile = new File(getContext().getCacheDir(), "radar.html");
        String html = RadarHtmlBuilder.build(layerId, lat, lng);
        HtmlFileWriter.write(getContext(), htmlFile.getAbsolutePath(), html);

        // The URL is the file scheme followed by the absolute path of the cache file that was just
        // written.
        wbRadar.loadUrl("file:///" + htmlFile.getAbsolutePath());

        // A new client is set on every call; it shows the progress bar when a page starts and
        // hides it when the page finishes.
        wbRadar.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

}
