/*
 * Binds the location row holder's text field and delete button to views in its row, and clears
 * them on unbind. The delete button is looked up as a plain View, so any view class is accepted
 * under that id. A second unbind throws IllegalStateException.
 */
package com.dallavan.weather.ui.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weatherteam.dailyweather.forecast.R;

public class LocationAdapter$ViewHolder_ViewBinding implements Unbinder {
    private LocationAdapter.ViewHolder target;

    @UiThread
    public LocationAdapter$ViewHolder_ViewBinding(LocationAdapter.ViewHolder target, View source) {
        this.target = target;
        target.textLocation = Utils.findRequiredViewAsType(source, R.id.text_location, "field 'textLocation'", TextView.class);
        target.btnDelete = Utils.findRequiredView(source, R.id.btn_delete, "field 'btnDelete'");
    }

    @Override
    @CallSuper
    public void unbind() {
        LocationAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.textLocation = null;
        target.btnDelete = null;
    }
}
