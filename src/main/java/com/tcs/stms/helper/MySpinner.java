/*
 * Lets one listener hear every setSelection call. The listener is kept in a field as well as
 * registered the normal way, and setSelection calls it by hand when the position stays the same, a
 * case in which the framework sends no selection event.
 */
package com.tcs.stms.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * A Spinner whose listener also hears a selection of the item already selected.
 */
public class MySpinner extends AppCompatSpinner {

    private AdapterView.OnItemSelectedListener listener;

    public MySpinner(Context context) {
        super(context);
    }

    public MySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemSelectedEvenIfUnchangedListener(AdapterView.OnItemSelectedListener listener) {
        this.listener = listener;
        setOnItemSelectedListener(listener);
    }

    @Override
    public void setSelection(int position) {
        // Compared before super.setSelection, because afterwards the two positions would always
        // match.
        boolean unchanged = position == getSelectedItemPosition();
        super.setSelection(position);
        if (unchanged && listener != null) {
            listener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}
