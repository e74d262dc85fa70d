/*
 * Hosts a drawer-driven screen that shows the signed-in user's name and a role label, then swaps
 * fragments into the nav_host_fragment container by hand with FragmentTransactions. HomeFragment
 * is added on first creation. Drawer items replace the container with the Bills, Dispatch,
 * VeldaNex or CPM screens, or open a logout confirmation that clears the "security" preferences
 * and starts LoginActivity. Back presses either ask to exit (when Home is showing) or bring Home
 * back. The AppBarConfiguration built in onCreate is read only by onSupportNavigateUp.
 */
package com.tcs.stms.ixtevo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.navigation.NavigationView;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.ixtevo.ui.bills_vouchers.BillsFragment;
import com.tcs.stms.ixtevo.ui.cpm_report.CpmReportFragment;
import com.tcs.stms.ixtevo.ui.dispatch_invoice.DispatchFragment;
import com.tcs.stms.ixtevo.ui.home.HomeFragment;
import com.tcs.stms.ixtevo.ui.sand_dispatch_invoice.VeldaNexFragment;
import com.tcs.stms.stms.LoginActivity;

public class IxtevoListActivity extends AppCompatActivity {

    /**
     * Built in onCreate from the six drawer menu IDs with the drawer as its openable layout; read
     * only by onSupportNavigateUp.
     */
    private AppBarConfiguration mAppBarConfiguration;
    private TextView userId, role;
    private ImageView nav_menu;
    private NavigationView navigationView;
    private DrawerLayout drawer;

    @Override
    public void onBackPressed() {
        // findFragmentById returns whatever fragment currently sits in the container, so this
        // matches any HomeFragment there, whether it was added at startup or replaced in later.
        if (getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment) instanceof HomeFragment){
            drawer.closeDrawers();
            // The font is loaded from assets on every back press that reaches this branch and is
            // handed to CustomAlert for the dialog text.
            Typeface typeface  = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert alert = new CustomAlert();
            Dialog dialog = alert.showAlertDialog(IxtevoListActivity.this, typeface, "Do you want to exit?");
            // The dialog's layout must contain R.id.yes and R.id.no; otherwise these lookups give
            // null and the setOnClickListener calls below throw.
            ImageView positiveBtn = (ImageView) dialog.findViewById(R.id.yes);
            ImageView negativeBtn = (ImageView) dialog.findViewById(R.id.no);
            positiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(IxtevoListActivity.this, LoginActivity.class);
                    // With FLAG_ACTIVITY_CLEAR_TOP, an existing LoginActivity in the task is
                    // brought forward and the activities above it are removed; if none exists, a
                    // new one starts. Unlike the logout path, no preferences are cleared here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
            negativeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the dialog closes; the activity and the Home screen stay as they were.
                    dialog.dismiss();
                }
            });
        }else {
            // For any other fragment, back does not pop the stack. It replaces the container with
            // a new HomeFragment and pushes another back-stack entry, so each such press adds one
            // entry.
            HomeFragment fragment = new HomeFragment();
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.nav_host_fragment, fragment, "Home");
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_ixtevo);
        Toolbar toolbar = findViewById(R.id.toolbar);
        userId = findViewById(R.id.userIdTv);
        role = findViewById(R.id.roleTv);
        userId.setText(Common.getUserName());
        try {
            // The null check guards equalsIgnoreCase. A role matching none of "HM", "FE" or "EE"
            // (case-insensitive) leaves the role TextView's text unchanged.
            if (Common.getRole()!=null && Common.getRole().equalsIgnoreCase("HM")){
                role.setText("Head Master");
            }else if (Common.getRole()!=null && Common.getRole().equalsIgnoreCase("FE")){
                role.setText("Field Assistant");
            }else if (Common.getRole()!=null && Common.getRole().equalsIgnoreCase("EE")){
                role.setText("EE");
            }
        }catch (Exception e){
            // Any exception from Common.getRole is only printed, and the role label stays unset.
            e.printStackTrace();
        }
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        nav_menu = findViewById(R.id.nav_menu);
        navigationView = findViewById(R.id.nav_view);

        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        AppBarConfiguration.Builder builder = new AppBarConfiguration.Builder(
                R.id.nav_home,
                R.id.nav_bill_vouchers,
                R.id.nav_cement,
                R.id.nav_sand,
                R.id.nav_cpm,
                R.id.nav_logout);
        // With the drawer as openable layout, navigateUp opens the drawer when the current
        // destination is one of the top-level IDs above.
        builder.setOpenableLayout(drawer);
        mAppBarConfiguration = builder.build();

        nav_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both opening and closing target the start-side (LEFT) drawer, so the image works
                // as a toggle.
                if (!drawer.isDrawerOpen(Gravity.LEFT)) {
                    drawer.openDrawer(Gravity.LEFT);
                } else {
                    // Closes the left drawer that is currently open.
                    drawer.closeDrawer(Gravity.LEFT);
                }
            }
        });

        // Home is placed into nav_host_fragment on first creation, so it is the first screen
        // shown.
        if (savedInstanceState == null) {
            // This runs only when savedInstanceState is null. After recreation the FragmentManager
            // restores the fragment itself, and adding again would put a second Home in the
            // container.
            HomeFragment fragment = new HomeFragment();
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.nav_host_fragment, fragment, "Home");
            // The initial Home is pushed with a null back-stack name.
            transaction.addToBackStack(null);
            transaction.commit();
        }

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                int id = menuItem.getItemId();
                // Every branch closes the drawer first, then replaces the container with a new
                // fragment instance under its own tag. Selecting the current screen again still
                // creates a fresh instance and another back-stack entry.
                if (id == R.id.nav_home) {
                    drawer.closeDrawers();
                    HomeFragment fragment = new HomeFragment();
                    FragmentManager manager = getSupportFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.replace(R.id.nav_host_fragment, fragment, "Home");
                    transaction.addToBackStack(null);
                    transaction.commit();
                }else if (id == R.id.nav_bill_vouchers) {
                    drawer.closeDrawers();
                    BillsFragment fragment = new BillsFragment();
                    FragmentManager manager = getSupportFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.replace(R.id.nav_host_fragment, fragment, "Bills");
                    // The name "HomeFragment" only labels the back-stack entry; nothing in this
                    // class pops by that name.
                    transaction.addToBackStack("HomeFragment");
                    transaction.commit();
                }else if (id == R.id.nav_cement) {
                    drawer.closeDrawers();
                    DispatchFragment fragment = new DispatchFragment();
                    FragmentManager manager = getSupportFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.replace(R.id.nav_host_fragment, fragment, "Cement");
                    transaction.addToBackStack("HomeFragment");
                    transaction.commit();
                }
                else if (id == R.id.nav_sand) {
                    drawer.closeDrawers();
                    VeldaNexFragment fragment = new VeldaNexFragment();
                    FragmentManager manager = getSupportFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.replace(R.id.nav_host_fragment, fragment, "Sand");
                    transaction.addToBackStack("HomeFragment");
                    transaction.commit();
                }
                else if (id == R.id.nav_cpm) {
                    drawer.closeDrawers();
                    CpmReportFragment fragment = new CpmReportFragment();
                    FragmentManager manager = getSupportFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.replace(R.id.nav_host_fragment, fragment, "CPM");
                    transaction.addToBackStack("HomeFragment");
                    transaction.commit();
                }
                else if (id == R.id.nav_logout) {
                    drawer.closeDrawers();
                    Typeface typeface  = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    // Same CustomAlert dialog and font as the exit prompt, with a different
                    // message; the dialog must provide the yes and no views.
                    Dialog dialog = alert.showAlertDialog(IxtevoListActivity.this, typeface, "Do you want to Logout?");
                    ImageView positiveBtn = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView negativeBtn = (ImageView) dialog.findViewById(R.id.no);
                    // Clear LoggedIn Preferences
                    positiveBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // clear() removes every key in the "security" preferences file.
                            // apply() writes asynchronously, and LoginActivity is then started
                            // with CLEAR_TOP, as on exit.
                            SharedPreferences preferences = getSharedPreferences("security", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.clear();
                            editor.apply();
                            Intent intent = new Intent(IxtevoListActivity.this, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);

                        }
                    });
                    negativeBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancelling logout only dismisses the dialog; the preferences stay
                            // untouched.
                            dialog.dismiss();
                        }
                    });
                }
                // Returning true for every ID, including ones with no branch above, reports the
                // item as handled and shows it as selected.
                return true;
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The controller is looked up from the same nav_host_fragment container that the
        // transactions above fill by hand.
        NavController controller = Navigation.findNavController(this, R.id.nav_host_fragment);
        // NavigationUI first tries navigateUp with the top-level configuration; if that returns
        // false, the default action-bar up handling runs.
        return NavigationUI.navigateUp(controller, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }
}
