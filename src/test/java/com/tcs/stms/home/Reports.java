package com.tcs.stms.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.tcs.stms.AppDriver;
import com.tcs.stms.R;
import com.tcs.stms.ixtevo.IxtevoListActivity;

import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** What the drawer report tests do: sign in, open a drawer item, read the cards, search them. */
final class Reports {

    static final String PASSWORD = "Stms@123";
    static final String HM_PHASE_1 = "28110100101";
    static final String HM_PHASE_2 = "28110100202";
    static final String FE = "28119900001";

    private Reports() {
    }

    static IxtevoListActivity signIn(String user, String phase) {
        return (IxtevoListActivity) AppDriver.signIn(user, PASSWORD, phase);
    }

    /** Opens the drawer from its menu button and picks the item, as the user does. */
    static void pick(IxtevoListActivity home, int item) {
        home.findViewById(R.id.nav_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NavigationView drawer = home.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen in the drawer activity's content area. */
    static Fragment shown(IxtevoListActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    /** Picks the report's item and waits for its list of cards (or an alert instead). */
    static ListView open(IxtevoListActivity home, int item, int list) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        pick(home, item);
        ListView cards = shown(home).requireView().findViewById(list);
        AppDriver.waitUntil(() -> cards.getAdapter() != null || ShadowAlertDialog.getLatestAlertDialog() != before && alert() != null);
        return cards;
    }

    /** The text of one field (the value view's id) on each card, top to bottom. */
    static List<String> cards(ListView list, int value) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View card = list.getAdapter().getView(i, null, list);
            texts.add(((TextView) card.findViewById(value)).getText().toString());
        }
        return texts;
    }

    /** Types into the report's search bar and waits until the list shows the given number of cards. */
    static void search(IxtevoListActivity home, int bar, String text, ListView list, int expected) {
        ((SearchView) shown(home).requireView().findViewById(bar)).setQuery(text, false);
        AppDriver.waitUntil(() -> list.getAdapter().getCount() == expected);
    }

    /** The message of the plain alert dialog shown last and still showing; null if none. */
    static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() || dialog instanceof ProgressDialog ? null : shadowOf(dialog).getMessage().toString();
    }
}
