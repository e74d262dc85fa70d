package com.tcs.stms.ixtevo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.TaskStackBuilder;
import androidx.customview.widget.Openable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.NavController;
import androidx.navigation.NavDeepLinkRequest;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;
import androidx.navigation.ui.AppBarConfiguration;

import b.h.b.d_2;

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

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.Set;

public class IxtevoListActivity extends AppCompatActivity {

    private AppBarConfiguration mAppBarConfiguration;
    private TextView userId, role;
    private ImageView nav_menu;
    private NavigationView navigationView;
    private DrawerLayout drawer;

    @Override
    public void onBackPressed() {
        // Home is detected by the fragment's class, not its tag, so any HomeFragment in the
        // container counts as the root screen and gets the exit prompt.
        if (getSupportFragmentManager().F(R.id.nav_host_fragment) instanceof HomeFragment){
            drawer.c(false);
            Typeface typeface  = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert alert = new CustomAlert();
            Dialog dialog = alert.showAlertDialog(IxtevoListActivity.this, typeface, "Do you want to exit?");
            ImageView positiveBtn = (ImageView) dialog.findViewById(R.id.yes);
            ImageView negativeBtn = (ImageView) dialog.findViewById(R.id.no);
            positiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Exit only returns to LoginActivity and leaves the "security" preferences
                    // intact. Only the logout item clears them. With CLEAR_TOP, activities above
                    // an existing LoginActivity in the task are finished.
                    Intent intent = new Intent(IxtevoListActivity.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
            negativeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }else {
            // Back from any screen other than Home goes to a fresh HomeFragment rather than
            // falling through to the default back behaviour.
            HomeFragment fragment = new HomeFragment();
            FragmentManager manager = getSupportFragmentManager();
            BackStackRecord transaction = new BackStackRecord(manager);
            transaction.f(R.id.nav_host_fragment, fragment, "Home");
            transaction.c(null);
            transaction.d();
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
            // A null role or any role other than HM, FE or EE leaves roleTv with the text from the
            // layout.
            if (Common.getRole()!=null && Common.getRole().equalsIgnoreCase("HM")){
                role.setText("Head Master");
            }else if (Common.getRole()!=null && Common.getRole().equalsIgnoreCase("FE")){
                role.setText("Field Assistant");
            }else if (Common.getRole()!=null && Common.getRole().equalsIgnoreCase("EE")){
                role.setText("EE");
            }
        }catch (Exception e){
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
        builder.b = drawer;
        // onSupportNavigateUp reads configuration.a as the set of top-level destination ids and
        // configuration.b as the layout to open.
        mAppBarConfiguration = new AppBarConfiguration(builder.a, drawer, null, null);

        nav_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerLayout layout = drawer;
                View startDrawer = layout.d(Gravity.LEFT);
                if (startDrawer == null || !layout.m(startDrawer)) {
                    drawer.p(Gravity.LEFT);
                } else {
                    DrawerLayout endLayout = drawer;
                    View endDrawer = endLayout.d(Gravity.RIGHT);
                    // A missing right-gravity drawer view raises an exception rather than being
                    // ignored.
                    if (endDrawer == null) {
                        throw new IllegalArgumentException("No drawer view found with gravity "
                                + DrawerLayout.j(Gravity.RIGHT));
                    }
                    endLayout.b(endDrawer, true);
                }
            }
        });

        // Home is placed into nav_host_fragment on every onCreate, so it is the first screen
        // shown.
        HomeFragment fragment = new HomeFragment();
        FragmentManager manager = getSupportFragmentManager();
        BackStackRecord transaction = new BackStackRecord(manager);
        transaction.e(R.id.nav_host_fragment, fragment, "Home", 1);
        transaction.c(null);
        transaction.d();

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                int id = menuItem.getItemId();
                if (id == R.id.nav_home) {
                    drawer.c(false);
                    HomeFragment fragment = new HomeFragment();
                    FragmentManager manager = getSupportFragmentManager();
                    BackStackRecord transaction = new BackStackRecord(manager);
                    transaction.f(R.id.nav_host_fragment, fragment, "Home");
                    transaction.c(null);
                    transaction.d();
                }else if (id == R.id.nav_bill_vouchers) {
                    drawer.c(false);
                    BillsFragment fragment = new BillsFragment();
                    FragmentManager manager = getSupportFragmentManager();
                    BackStackRecord transaction = new BackStackRecord(manager);
                    // The other screens are tagged "Bills", "Cement", "Sand" and "CPM". The back
                    // handling above does not look at these tags.
                    transaction.f(R.id.nav_host_fragment, fragment, "Bills");
                    transaction.c("HomeFragment");
                    transaction.d();
                }else if (id == R.id.nav_cement) {
                    drawer.c(false);
                    DispatchFragment fragment = new DispatchFragment();
                    FragmentManager manager = getSupportFragmentManager();
                    BackStackRecord transaction = new BackStackRecord(manager);
                    transaction.f(R.id.nav_host_fragment, fragment, "Cement");
                    transaction.c("HomeFragment");
                    transaction.d();
                }
                else if (id == R.id.nav_sand) {
                    drawer.c(false);
                    VeldaNexFragment fragment = new VeldaNexFragment();
                    FragmentManager manager = getSupportFragmentManager();
                    BackStackRecord transaction = new BackStackRecord(manager);
                    transaction.f(R.id.nav_host_fragment, fragment, "Sand");
                    transaction.c("HomeFragment");
                    transaction.d();
                }
                else if (id == R.id.nav_cpm) {
                    drawer.c(false);
                    CpmReportFragment fragment = new CpmReportFragment();
                    FragmentManager manager = getSupportFragmentManager();
                    BackStackRecord transaction = new BackStackRecord(manager);
                    transaction.f(R.id.nav_host_fragment, fragment, "CPM");
                    transaction.c("HomeFragment");
                    transaction.d();
                }
                else if (id == R.id.nav_logout) {
                    drawer.c(false);
                    Typeface typeface  = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    Dialog dialog = alert.showAlertDialog(IxtevoListActivity.this, typeface, "Do you want to Logout?");
                    ImageView positiveBtn = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView negativeBtn = (ImageView) dialog.findViewById(R.id.no);
                    // Clear LoggedIn Preferences
                    positiveBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clears every key in the "security" file. apply() writes in the
                            // background, so LoginActivity may start before the write finishes.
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
                            dialog.dismiss();
                        }
                    });
                }
                // Every item, including an unrecognised id, is reported as handled.
                return true;
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        int compatField = b.h.b.a_2.b;
        View hostView;
        // requireViewById exists only from API 28. Below that, an explicit null check gives the
        // same IllegalArgumentException.
        if (Build.VERSION.SDK_INT >= 28) {
            hostView = requireViewById(R.id.nav_host_fragment);
        } else {
            hostView = findViewById(R.id.nav_host_fragment);
            if (hostView == null) {
                throw new IllegalArgumentException("ID does not reference a View inside this Activity");
            }
        }
        NavController controller = d_2.i(hostView);
        // A missing controller is an error here, not a fall-through to the superclass.
        if (controller == null) {
            throw new IllegalStateException("Activity " + this + " does not have a NavController set on 2131297130");
        }

        AppBarConfiguration configuration = this.mAppBarConfiguration;
        // Drawer handling applies only when the configuration holds a layout and the controller
        // has a current destination.
        Openable openableLayout = configuration.b;
        NavDestination destination = controller.c();
        Set<Integer> topLevelDestinations = configuration.a;
        if (openableLayout != null && destination != null) {
            // At a top-level destination (or inside one) the up button opens the drawer
            boolean isTopLevel = false;
            // Walks from the current destination up through each i_3 until null. A match anywhere
            // in the chain counts as top level.
            while (destination != null) {
                if (topLevelDestinations.contains(destination.j_2)) {
                    isTopLevel = true;
                    break;
                }
                destination = destination.i_3;
            }
            if (isTopLevel) {
                DrawerLayout layout = (DrawerLayout) openableLayout;
                if (layout.g(Gravity.START) != 1) {
                    layout.p(Gravity.START);
                }
                // Returns true even when g(START) is 1 and nothing is opened, so the superclass is
                // never asked at a top-level destination.
                return true;
            }
        }

        boolean navigatedUp;
        if (controller.d() == 1) {
            // Only one destination on the back stack: rebuild the task up to the parent graph
            NavDestination current = controller.c();
            int destId = current.j_2;
            NavGraph parent = current.i_3;
            navigatedUp = false;
            // Climbs the parents until one's s differs from the id just climbed from. That parent
            // becomes the target. If the chain ends first, navigatedUp stays false and the
            // superclass gets the call.
            while (parent != null) {
                if (parent.s != destId) {
                    Bundle args = new Bundle();
                    Activity activity = controller.b_4;
                    // Deep-link extras are added only when the host activity's intent has data.
                    // Otherwise args stays empty but is still attached below.
                    if (activity != null && activity.getIntent() != null && controller.b_4.getIntent().getData() != null) {
                        args.putParcelable("android-support-nav:controller:deepLinkIntent",
                                controller.b_4.getIntent());
                        NavDestination.DeepLinkMatch match = controller.d.j(new NavDeepLinkRequest(controller.b_4.getIntent()));
                        if (match != null) {
                            args.putAll(match.i);
                        }
                    }
                    Context context = controller.a;
                    Intent intent;
                    // An Activity context relaunches its own class. Other contexts use the package
                    // launch intent, or an empty Intent if the package has none.
                    if (context instanceof Activity) {
                        intent = new Intent(context, context.getClass());
                    } else {
                        intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                        if (intent == null) {
                            intent = new Intent();
                        }
                    }
                    // NEW_TASK with CLEAR_TASK makes the rebuilt stack replace the current task
                    // instead of being pushed on top of it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    NavGraph graph = controller.d;
                    if (graph == null) {
                        throw new IllegalStateException("You must call setGraph() before calling getGraph()");
                    }
                    int targetId = parent.j_2;
                    // Breadth-first search from the root graph for the parent's id. The first node
                    // with that id wins, and nested graphs are expanded in iteration order.
                    ArrayDeque<NavDestination> deque = new ArrayDeque<>();
                    deque.add(graph);
                    NavDestination target = null;
                    while (!deque.isEmpty() && target == null) {
                        NavDestination node = deque.poll();
                        if (node.j_2 == targetId) {
                            target = node;
                            continue;
                        }
                        if (node instanceof NavGraph) {
                            Iterator<NavDestination> iterator = ((NavGraph) node).iterator();
                            while (iterator.hasNext()) {
                                deque.add(iterator.next());
                            }
                        }
                    }
                    // An id that cannot be reached from the root graph throws instead of launching
                    // an intent without destination ids.
                    if (target == null) {
                        String displayName = NavDestination.i(context, targetId);
                        throw new IllegalArgumentException("Navigation destination " + displayName
                                + " cannot be found in the navigation graph " + graph);
                    }
                    intent.putExtra("android-support-nav:controller:deepLinkIds", target.h());
                    intent.putExtra("android-support-nav:controller:deepLinkExtras", args);
                    if (intent.getIntArrayExtra("android-support-nav:controller:deepLinkIds") == null) {
                        throw new IllegalStateException("You must call setDestination() before constructing the deep link");
                    }
                    TaskStackBuilder stackBuilder = new TaskStackBuilder(context);
                    stackBuilder.d(new Intent(intent));
                    // Every intent in the builder gets the same source intent under the
                    // deepLinkIntent key.
                    for (int index = 0; index < stackBuilder.c.size(); index++) {
                        stackBuilder.c.get(index).putExtra("android-support-nav:controller:deepLinkIntent", intent);
                    }
                    stackBuilder.i();
                    // The host is finished after the new stack is started, so the old instance
                    // does not stay behind the rebuilt task.
                    Activity hostActivity = controller.b_4;
                    if (hostActivity != null) {
                        hostActivity.finish();
                    }
                    navigatedUp = true;
                    break;
                }
                destId = parent.j_2;
                parent = parent.i_3;
            }
        } else {
            navigatedUp = controller.f();
        }
        // The superclass is consulted only when neither the drawer nor the up navigation handled
        // the event.
        return navigatedUp || super.onSupportNavigateUp();
    }
}
