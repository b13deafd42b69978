/*
 * Hosts the app's main screen: a navigation drawer listing DrawerAdapter rows beside a frame where
 * fragments are swapped. On first creation it opens OrganizationFragment when a positive
 * "storedid" is saved in preferences, and HomeFragment otherwise. It requests fine location and
 * keeps the last fix in latlng. It also runs a Places GoogleApiClient that onResume reconnects and
 * that is disconnected on pause, stop and destroy. Two wake locks are created in onPostCreate and
 * released by onResume when held. Other classes reach this activity through the static sInstance
 * and the public replace methods.
 */
package com.bribelor.alsadqaapplication.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.bribelor.alsadqaapplication.R;
import com.bribelor.alsadqaapplication.adapter.DrawerAdapter;
import com.bribelor.alsadqaapplication.app.Constants;
import com.bribelor.alsadqaapplication.fragments.HomeFragment;
import com.bribelor.alsadqaapplication.fragments.OrganizationFragment;
import com.bribelor.alsadqaapplication.util.GPSTracker;
import com.bribelor.alsadqaapplication.util.PermissionUtils;

public class MainActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener{

    public DrawerLayout drawerLayout;
    protected FrameLayout frame;
    RecyclerView recyclerView;
    protected FrameLayout mainFrame;
    /**
     * Static reference to the latest instance, set at the end of onCreate and not cleared in this
     * class.
     */
    public static MainActivity sInstance;

    protected RelativeLayout layout;
    /**
     * Last known location; it stays null until permission is granted and GPSTracker returns a fix.
     */
    public LatLng latlng;
    public GoogleApiClient mGoogleApiClient;

    private RecyclerView.Adapter recyclerAdapter;
    private RecyclerView.LayoutManager recyclerLayoutManager;
    private ActionBarDrawerToggle drawerToggle;
    private ImageView mImgViewDrawer;

    /**
     * True while the drawer list is open, kept in step by the drawer toggle's callbacks.
     */
    private boolean isOpened;
    private Context context;
    private GPSTracker gpsTracker;

    /**
     * Created in onPostCreate. onResume reads them without a null check, so onPostCreate must run
     * first, which the activity lifecycle ensures.
     */
    private WakeLock fullLock;
    private WakeLock partialLock;
    private ImageView imgRefresh;

    // Request code for location permission request.
    public static final int LOCATION_PERMISSION_REQUEST_CODE = 10;
    /**
     * Flag indicating whether a requested permission has been denied after returning in
     * {@link #onRequestPermissionsResult(int, String[], int[])}.
     */
    private boolean mPermissionDenied = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        latlng = null;

        // enableAutoManage ties the client to this activity's lifecycle and routes connection
        // failures to onConnectionFailed.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(Places.GEO_DATA_API)
                    .enableAutoManage(this,this)
                    .build();
        }

        mGoogleApiClient.connect();

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mainFrame = (FrameLayout) findViewById(R.id.main_frame_layout);
        frame = (FrameLayout) findViewById(R.id.main_fragment_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        layout = (RelativeLayout) findViewById(R.id.RelativeLayout);
        imgRefresh = (ImageView) findViewById(R.id.imgRefresh);
        // The refresh icon starts hidden on this screen.
        imgRefresh.setVisibility(View.GONE);
        gpsTracker = new GPSTracker(this);

        context = this;
        ((TextView)findViewById(R.id.toolbarText)).setText("Organizations");
        Init();

        // On recreation the fragment manager restores the previous fragments, so the start
        // fragment is only added on a fresh start.
        if (savedInstanceState == null) {
            // For example, a stored id of 7 opens OrganizationFragment with 7, while a missing or
            // zero id opens HomeFragment.
            int org_id = isOrganizationSelected();

            if (org_id == 0) {
                replaceFragment(HomeFragment.newInstance(Constants.YES), "HomeFragmentTag");
            } else {
                replaceFragment(OrganizationFragment.newInstance(Constants.NO, org_id), "OrganziationTAG");
            }
        }
        sInstance = this;

        enableMyLocation();

    }

    /**
     * Returns the saved organisation id, or 0 when none is stored, when it is not positive, or
     * when reading fails. For example, a non-int value under "storedid" makes getInt throw, which
     * yields 0.
     */
    private int isOrganizationSelected() {
        try {
            SharedPreferences sp = this.getSharedPreferences("AlsadqaPrefsFile", MODE_PRIVATE);

            if (sp.contains("storedid") && sp.getInt("storedid", 0) > 0){
                return sp.getInt("storedid", 0);
            }

        } catch (Exception e){
            return 0;
        }

        return 0;
    }

    private void Init() {
        mImgViewDrawer = (ImageView) findViewById(R.id.imgDrawer);
        mImgViewDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drawer icon opens the drawer whose content is the recycler list.
                drawerLayout.openDrawer(recyclerView);
            }
        });

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            bundle.containsKey("type");
        }
    }

    /**
     * FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired, whereas the
     * partial lock keeps only the CPU running.
     */
    private void createWakeLocks() {
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        fullLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "SampleTag - FULL WAKE LOCK");
        partialLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SampleTag - PARTIAL WAKE LOCK");
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The drawer is set up after onCreate so that syncState sees the restored open or closed
        // state.
        setDrawer();
        createWakeLocks();
    }

    private void setDrawer() {
        recyclerView.setHasFixedSize(true);
        recyclerAdapter = new DrawerAdapter(this);
        recyclerView.setAdapter(recyclerAdapter);
        recyclerLayoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(recyclerLayoutManager);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.openDrawer, R.string.closeDrawer) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (drawerView == recyclerView) {
                    isOpened = true;
                }
                // Refreshing on each open lets the rows show data that changed while the drawer
                // was closed.
                recyclerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (drawerView == recyclerView) {
                    isOpened = false;
                }
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                if (drawerView == recyclerView) {
                    // The main frame slides with the drawer: a width of 300 px at offset 0.5
                    // shifts it 150 px, and at 1.0 shifts it 300 px. setTranslationX needs
                    // Honeycomb or later.
                    float moveFactor = (recyclerView.getWidth() * slideOffset);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        mainFrame.setTranslationX(moveFactor);
                    }
                }
            }
        };
        // Registering the toggle is what makes these overrides run.
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }


    @Override
    public void onBackPressed() {
        // An open drawer only closes; the screens behind it stay as they are.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(recyclerView)) {
            drawerLayout.closeDrawers();
            return;
        }
        // After the default back handling, an empty fragment back stack finishes the activity.
        super.onBackPressed();

        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
        } else {
            finish();
        }

    }

    /**
     * Pops entries until at most two remain on the back stack; with five entries, three are
     * popped, and with two or fewer nothing changes.
     */
    public void setFragmentUptoHome() {
        FragmentManager fm = getSupportFragmentManager();
        while (fm.getBackStackEntryCount() > 2) {
            fm.popBackStackImmediate();
        }

    }

    /**
     * Replaces the fragment in the main frame and closes the drawer. An empty tag keeps the change
     * off the back stack, so Back cannot undo it. commitAllowingStateLoss lets the commit go
     * through even after state is saved, and an IllegalStateException is only logged.
     */
    public void replaceFragment(Fragment fragment, String backstackTag) {
        try {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_in_to_bottom);
            fragmentTransaction.replace(R.id.main_fragment_layout, fragment, backstackTag);
            drawerLayout.closeDrawer(recyclerView);
            if (!backstackTag.equals("")) {
                fragmentTransaction.addToBackStack(backstackTag);
            }
            fragmentTransaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            Log.e("Illegal State ", "" + e);
        }
    }

    /**
     * Performs the same swap with animations chosen by the caller, but always adds the change to
     * the back stack: under its tag, or with a null name when the tag is empty. Unlike
     * replaceFragment, it leaves the drawer as it is and does not catch exceptions.
     */
    public void replaceFragmentWithCustomAnim(Fragment fragment, int enterAnim, int exitAnim, String backstackTag) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(enterAnim, exitAnim);
        fragmentTransaction.replace(R.id.main_fragment_layout, fragment, backstackTag);
        if (!backstackTag.equals("")) {
            fragmentTransaction.addToBackStack(backstackTag);
            Log.e("STACK", "" + getSupportFragmentManager().getBackStackEntryCount());
        } else {
            Log.e("STACK", "Else: " + getSupportFragmentManager().getBackStackEntryCount());
            Toast.makeText(this, "" + backstackTag, Toast.LENGTH_SHORT).show();
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commitAllowingStateLoss();

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Results for any other request code are ignored here.
        if (requestCode != LOCATION_PERMISSION_REQUEST_CODE) {
            return;
        }

        if (PermissionUtils.isPermissionGranted(permissions, grantResults,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Calling enableMyLocation again now takes the granted branch and reads the location.
            enableMyLocation();
        } else {
            mPermissionDenied = true;
        }
    }

    /**
     * Requests the fine location permission, or reads the current location once it is granted.
     */
    public void enableMyLocation() {
        // Without permission, the first call asks for it. After the grant,
        // onRequestPermissionsResult calls back here and latlng is set from GPSTracker, or stays
        // as it was when no fix is returned.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission to access the location is missing. Show rationale and request permission
            PermissionUtils.requestPermission(this, LOCATION_PERMISSION_REQUEST_CODE,
                    Manifest.permission.ACCESS_FINE_LOCATION, true,"");
        } else {
            // Access to the location has been granted to the app.
            Location loc = gpsTracker.getLocation();
            if (loc == null) {
            } else
                latlng = new LatLng(loc.getLatitude(), loc.getLongitude());

        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // The denied flag is only reset here; nothing else is done with it in this class.
        if (mPermissionDenied) {
            mPermissionDenied = false;
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Connection failures are only logged; the client connects again on the next onResume.
        Log.e("error",connectionResult.getErrorMessage());

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each wake lock is released only if it is held, since releasing an unheld lock throws.
        if (fullLock.isHeld())
            fullLock.release();
        if (partialLock.isHeld())
            partialLock.release();
        // Reconnects each time the screen resumes, because pause and stop disconnect the client.
        mGoogleApiClient.connect();
    }



    @Override
    protected void onPause() {
        super.onPause();
        // Only a connected client is stopped and disconnected here, whereas onDestroy does this
        // unconditionally.
        if(mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.stopAutoManage(this);
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mGoogleApiClient.stopAutoManage(this);
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onStop() {
        super.onStop();
        if(mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.stopAutoManage(this);
            mGoogleApiClient.disconnect();
        }
    }

}
