/*
 * Dialog that lets the user step an hour of day up or down and hands the chosen hour to a
 * listener. onCreateDialog seeds one Calendar from the stored "warning_time_of_day" setting. The
 * up and down buttons change that same Calendar and redraw the label. Confirming passes the
 * Calendar's 0–23 hour to the listener given to newInstance, then closes the dialog.
 */
package com.dallavan.weather.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dallavan.weather.notification.SettingsStore;
import com.weatherteam.dailyweather.forecast.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SelectTimeDialog extends DialogFragment {

    /**
     * Set only by newInstance; when it is null, confirming just closes the dialog.
     */
    private OnTimeSelectedListener listener;

    public static SelectTimeDialog newInstance(OnTimeSelectedListener listener) {
        SelectTimeDialog timeDialog = new SelectTimeDialog();
        timeDialog.listener = listener;
        return timeDialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_select_time, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setView(dialogView);

        final TextView txtTime = dialogView.findViewById(R.id.txt_time);
        final Calendar calendar = Calendar.getInstance();
        // Falls back to 7 when nothing is stored; only the hour is replaced, so the minutes and
        // the date stay at the current time.
        int startHour = SettingsStore.getInstance().getInt("warning_time_of_day", 7);
        calendar.set(Calendar.HOUR_OF_DAY, startHour);
        // The minutes are a literal ':00', so the label always shows a whole hour; for example,
        // hour 7 renders as "7:00 AM" in an English locale.
        SimpleDateFormat sdf = new SimpleDateFormat("h':00' a", Locale.getDefault());

        txtTime.setText(sdf.format(calendar.getTime()));

        dialogView.findViewById(R.id.btn_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding to HOUR rolls past midnight into the next day, so one step up from 23
                // gives HOUR_OF_DAY 0 rather than 24.
                calendar.add(Calendar.HOUR, 1);
                txtTime.setText(sdf.format(calendar.getTime()));
            }
        });

        dialogView.findViewById(R.id.btn_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar.add(Calendar.HOUR, -1);
                txtTime.setText(sdf.format(calendar.getTime()));
            }
        });

        dialogView.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports HOUR_OF_DAY, which is always 0–23 whatever day the stepping has
                    // reached.
                    listener.onTimeSelected(calendar.get(Calendar.HOUR_OF_DAY));
                }
                dismiss();
            }
        });

        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return dialogBuilder.create();
    }

    interface OnTimeSelectedListener {
        void onTimeSelected(int hour);
    }
}
