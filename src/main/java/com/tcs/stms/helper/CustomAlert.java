/*
 * Builds three kinds of title-less, non-cancelable dialogs from layouts and shows each before
 * returning it. Each public method inflates its layout through newDialog, fills its text views
 * with the given typeface and text, and calls show. Everything after that, dismissal included, is
 * up to the caller.
 */
package com.tcs.stms.helper;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.tcs.stms.R;

/**
 * Shows the app's own dialogs. The caller looks up the views of the returned, already shown dialog
 * (R.id.yes / R.id.no, the *_sf views, the check-list fields) and sets their listeners.
 */
public class CustomAlert {

    /**
     * Only the message view is filled; the yes and no images of custom_alert keep their layout
     * state until the caller hides or wires one.
     */
    public Dialog showAlertDialog(Context context, Typeface typeface, String message) {
        Dialog dialog = newDialog(context, R.layout.custom_alert);
        TextView content = dialog.findViewById(R.id.content_alert);
        content.setTypeface(typeface);
        content.setText(message);
        dialog.show();
        return dialog;
    }

    /**
     * The typeface is applied to the title, the message and the button alike; no click listener is
     * set on button_sf here.
     */
    public Dialog showSuccessFailureAlert(Context context, Typeface typeface, String title, String message, String buttonText) {
        Dialog dialog = newDialog(context, R.layout.custom_alert_sf);
        TextView titleView = dialog.findViewById(R.id.title_sf);
        TextView content = dialog.findViewById(R.id.content_sf);
        Button button = dialog.findViewById(R.id.button_sf);
        titleView.setTypeface(typeface);
        titleView.setText(title);
        content.setTypeface(typeface);
        content.setText(message);
        button.setTypeface(typeface);
        button.setText(buttonText);
        dialog.show();
        return dialog;
    }

    /**
     * Only the title is set; the check-list fields are filled by the caller.
     */
    public Dialog showAlertForCheckList(Context context, Typeface typeface, String title) {
        Dialog dialog = newDialog(context, R.layout.custom_alert_checklist);
        TextView titleView = dialog.findViewById(R.id.title_checklist);
        titleView.setTypeface(typeface);
        titleView.setText(title);
        dialog.show();
        return dialog;
    }

    private Dialog newDialog(Context context, int layout) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // With this set, the back key does not close the dialog, so it closes when code calls
        // dismiss.
        dialog.setCancelable(false);
        return dialog;
    }
}
