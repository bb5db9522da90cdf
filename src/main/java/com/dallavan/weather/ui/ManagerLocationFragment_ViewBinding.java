/*
 * Finds the location-manager screen's views inside a given root view, stores them in the
 * fragment's fields and attaches click handlers that call back into the fragment. The constructor
 * fills four view fields and wires two click targets, and it keeps those two views so that unbind
 * can detach their listeners. Unbind reverses everything and may run only once per instance.
 */
package com.dallavan.weather.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weatherteam.dailyweather.forecast.R;

public class ManagerLocationFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null value is how a second unbind call is
     * detected.
     */
    private ManagerLocationFragment target;

    /**
     * Holds the layout_home view so its listener can be removed in unbind.
     */
    private View viewCurLocation;

    private View viewAddLocation;

    @UiThread
    public ManagerLocationFragment_ViewBinding(final ManagerLocationFragment target, View source) {
        this.target = target;

        View view;
        // If an id is missing from the layout or has another class, the lookup throws an exception
        // naming the quoted field, so a mismatched layout fails here at bind time.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.rvLocation = Utils.findRequiredViewAsType(source, R.id.rv_location, "field 'rvLocation'", RecyclerView.class);
        target.textCurLocation = Utils.findRequiredViewAsType(source, R.id.text_cur_location, "field 'textCurLocation'", TextView.class);
        view = Utils.findRequiredView(source, R.id.layout_home, "method 'onHomeClick'");
        viewCurLocation = view;
        // The debouncing listener ignores a second click that arrives before the first has been
        // handled, so a double tap triggers onHomeClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onHomeClick();
            }
        });
        target.ivWallpaper = Utils.findRequiredViewAsType(source, R.id.iv_wallpaper, "field 'ivWallpaper'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.btn_add, "method 'onAddLocation'");
        viewAddLocation = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddLocation();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        ManagerLocationFragment target = this.target;
        // The target is nulled before the fields are cleared, so a repeated unbind throws at this
        // point.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.rvLocation = null;
        target.textCurLocation = null;
        target.ivWallpaper = null;

        // Each anonymous listener captures the fragment, so removing it stops these views from
        // keeping the fragment reachable.
        viewCurLocation.setOnClickListener(null);
        viewCurLocation = null;
        viewAddLocation.setOnClickListener(null);
        viewAddLocation = null;
    }
}
