package com.tcs.stms.stock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tcs.stms.R;

import org.robolectric.shadows.ShadowDialog;

/** What the user does on the stock screens: reads, types into and taps list rows; fills in a vehicle. */
final class StockRows {

    private StockRows() {
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String text(ListView list, int position, int view) {
        return ((TextView) row(list, position).findViewById(view)).getText().toString();
    }

    static void type(ListView list, int position, int field, String text) {
        ((EditText) row(list, position).findViewById(field)).setText(text);
    }

    static void tap(ListView list, int position) {
        row(list, position).performClick();
    }

    /** Enters the vehicle, its driver and phone, presses the button and, when the time dialog opens, gives the time. */
    static void dispatch(Activity screen, int button, String vehicle) {
        ((EditText) screen.findViewById(R.id.vehNo_et)).setText(vehicle);
        ((EditText) screen.findViewById(R.id.driverName_et)).setText("Ramesh");
        ((EditText) screen.findViewById(R.id.driverPhNo_et)).setText("9876543211");
        screen.findViewById(button).performClick();
        Dialog time = ShadowDialog.getLatestDialog();
        if (time != null && time.isShowing() && time.findViewById(R.id.et_time) != null) {
            ((EditText) time.findViewById(R.id.et_time)).setText("2 hours");
            time.findViewById(R.id.proceed_btn).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
