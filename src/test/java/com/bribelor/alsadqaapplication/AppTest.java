package com.bribelor.alsadqaapplication;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribelor.alsadqaapplication.activities.MainActivity;
import com.bribelor.alsadqaapplication.model.User;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Plays the phone's part for the tests: location granted and next to the stand-in's seed places,
 * the HTTPS stand-in running with its seed state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * All distances the tests expect, such as 0.23 M., are measured from this point.
     */
    public static final double DEVICE_LAT = 39.8000, DEVICE_LNG = -89.6500;

    protected Application app;

    @Before
    public void setUpPhone() throws Exception {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The fix is set before any activity exists, so the first location the app can read is
        // this one.
        setLocation(true, DEVICE_LAT, DEVICE_LNG);
    }

    protected void setLocation(boolean enabled, double lat, double lng) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The location switch and both providers follow the same flag, so false turns off
        // whichever one the app checks.
        shadowOf(lm).setLocationEnabled(enabled);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, enabled);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    protected void setOnline(boolean online) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline is shown as no active network info at all, not as a disconnected network.
        shadowOf(cm).setActiveNetworkInfo(online ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED) : null);
    }

    /** Presses a button of the newest dialog. */
    protected static void press(Dialog dialog, int which) {
        ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        idle();
    }

    protected static boolean progressShowing() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof android.app.ProgressDialog && d.isShowing())
                return true;
        }
        return false;
    }

    /**
     * Confirms the dialog asking the question, which sends a request, and goes back to Home before
     * the reply is handled; then waits for the reply and Home's list.
     */
    protected static void confirmAndLeave(MainActivity main, String question) {
        ((android.support.v7.app.AlertDialog) waitForDialog(question)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs only the next queued main-thread task, so the request goes out but the back press
        // lands before its reply is handled.
        shadowOf(Looper.getMainLooper()).runOneTask();
        main.onBackPressed();
        waitFor("the reply and the list", () -> !progressShowing() && toolbar(main).equals("Organizations"));
    }

    /** Starts Home and waits until its list shows rows. */
    protected MainActivity startHome() {
        MainActivity main = startMain();
        RecyclerView list = main.findViewById(R.id.org_list_view);
        waitFor("the organizations", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && !progressShowing());
        return main;
    }

    /** Signs a seeded user in the way the app stores one. */
    protected void signIn(String id, String name, String email, String phone) {
        new User(app).setUser(id, name, email, phone, "");
    }

    protected MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, as the phone would while Volley works. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is wall-clock time. Replies come on real background threads and reach the
        // paused main looper only when it is idled.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for a showing dialog with the text, and returns the newest such dialog. */
    protected static Dialog waitForDialog(final String text) {
        waitFor("a dialog saying " + text, () -> dialogWith(text) != null);
        return dialogWith(text);
    }

    protected static Dialog dialogWith(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Newest first, so when several shown dialogs hold the text the latest one is returned.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && texts(shown.get(i)).contains(text))
                return shown.get(i);
        }
        return null;
    }

    /** Every text shown in a dialog. */
    protected static List<String> texts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    /** Every text shown in a view tree. */
    protected static List<String> texts(View view) {
        List<String> list = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE)
            list.add(((TextView) view).getText().toString());
        // A hidden group is skipped with all its children, even children marked visible.
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                list.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return list;
    }

    /** The texts of one view inside each row that a list shows, in order. */
    protected static List<String> column(RecyclerView list, int id) {
        // Without an explicit measure and layout the list has no child views. Only rows that fit
        // in 6000 pixels are laid out, so a longer list comes back cut short.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        List<String> values = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            values.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        return values;
    }

    protected static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Lays the list out first, since otherwise no view holder exists and this returns null.
        column(list, R.id.org_title);
        return list.findViewHolderForLayoutPosition(position);
    }

    /** The drawer's header, laid out, as the user sees it on opening the drawer. */
    protected static View drawer(MainActivity main) {
        RecyclerView drawer = main.findViewById(R.id.recycler_view);
        main.drawerLayout.closeDrawer(drawer, false);
        idle();
        main.drawerLayout.openDrawer(drawer, false);
        idle();
        column(drawer, R.id.dih_username);
        return drawer.getChildAt(0);
    }

    /** Taps a drawer entry and lets the screen it opens come up, with the drawer closed as its slide ends. */
    protected static void tapDrawer(MainActivity main, int id) {
        drawer(main).findViewById(id).performClick();
        idle();
        // Closes without animation, standing in for the end of the slide on a phone.
        main.drawerLayout.closeDrawer(main.findViewById(R.id.recycler_view), false);
        idle();
    }

    protected static String toolbar(Activity activity) {
        return ((TextView) activity.findViewById(R.id.toolbarText)).getText().toString();
    }

    protected static Intent nextStarted(Activity activity) {
        // Each call takes the intent off the queue, so a second call returns the next one or null.
        return shadowOf(activity).getNextStartedActivity();
    }
}
