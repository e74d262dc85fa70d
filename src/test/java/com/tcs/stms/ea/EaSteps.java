package com.tcs.stms.ea;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tcs.stms.AppDriver;

/** The EA's screens as the EA works them: list rows and their texts. */
final class EaSteps {

    static final String EA = "ea_guntur";
    static final String PASSWORD = "Stms@123";

    private EaSteps() {
    }

    /** The rows of a RecyclerView, laid out tall enough to hold them all. */
    static View[] rows(Activity screen, int listId) {
        RecyclerView list = screen.findViewById(listId);
        View[] rows = new View[list.getAdapter() == null ? 0 : list.getAdapter().getItemCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = AppDriver.row(list, i);
        }
        return rows;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
