package com.tcs.stms.roles;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tcs.stms.AppDriver;

import java.io.IOException;

/** The role screens as their users work them: signing in, list rows, photos. */
final class RoleSteps {

    static final String PASSWORD = "Stms@123";

    private RoleSteps() {
    }

    /** Signs in (no phase) and returns the home screen with its first load answered. */
    static Activity home(String user) {
        return AppDriver.settle(AppDriver.signIn(user, PASSWORD, ""));
    }

    static int rows(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Taps a camera view and answers the camera; with a GPS fix and "Capture" first where the screen asks for them. */
    static void photo(Activity screen, View camera) throws IOException {
        AppDriver.photo(screen, camera, 16.2379, 80.6400, 8f);
    }
}
