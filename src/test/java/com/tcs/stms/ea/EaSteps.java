package com.tcs.stms.ea;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tcs.stms.AppDriver;

import org.robolectric.shadows.ShadowDialog;

/** The EA's screens as the EA works them: tiles, list rows, waiting for the stand-in. */
final class EaSteps {

    static final String EA = "ea_guntur";
    static final String PASSWORD = "Stms@123";

    private EaSteps() {
    }

    /** Taps a tile (or row) and returns the screen it opens, once its load is answered. */
    static <T extends Activity> T open(Activity from, View tap) {
        tap.performClick();
        return settle(AppDriver.next(from));
    }

    /** Waits until no wait dialog is up (the stand-in has answered). */
    static <T extends Activity> T settle(T screen) {
        AppDriver.waitUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                    return false;
                }
            }
            return true;
        });
        return screen;
    }

    /** The rows of a RecyclerView, laid out tall enough to hold them all. */
    static View[] rows(Activity screen, int listId) {
        RecyclerView list = screen.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        View[] rows = new View[list.getAdapter() == null ? 0 : list.getAdapter().getItemCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = list.findViewHolderForAdapterPosition(i).itemView;
        }
        return rows;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
