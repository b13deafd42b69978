/*
 * Builds a navigation drawer with a single row that holds the profile header and every menu entry.
 * Binding sizes the header to 70% of the display width and switches the sign-in and sign-up labels
 * on login state. It then shows the user's name when the prefs file holds an "email" key, and
 * loads the profile thumbnail with Picasso. Each tap closes the drawer through the context cast to
 * MainActivity. It then starts an activity, opens an email chooser, or swaps a fragment through
 * the static MainActivity.sInstance. Logging out clears the user data, restarts MainActivity, and
 * resets the static DonationArray and OrganizationArray state.
 */
package com.bribelor.alsadqaapplication.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribelor.alsadqaapplication.R;
import com.bribelor.alsadqaapplication.activities.LoginActivity;
import com.bribelor.alsadqaapplication.activities.MainActivity;
import com.bribelor.alsadqaapplication.activities.SignUpActivity;
import com.bribelor.alsadqaapplication.app.Constants;
import com.bribelor.alsadqaapplication.fragments.AboutUsFragment;
import com.bribelor.alsadqaapplication.fragments.FavouriteFragment;
import com.bribelor.alsadqaapplication.fragments.HelpFragment;
import com.bribelor.alsadqaapplication.fragments.HomeFragment;
import com.bribelor.alsadqaapplication.fragments.SettingFragment;
import com.bribelor.alsadqaapplication.fragments.ShareFragment;
import com.bribelor.alsadqaapplication.model.DonationArray;
import com.bribelor.alsadqaapplication.model.OrganizationArray;
import com.bribelor.alsadqaapplication.model.User;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.ViewHolder> {
    /**
     * Created once from the context. Login state is asked of it again on every bind and every tap.
     */
    private User mUser;
    private Context context;

    public DrawerAdapter(Context context) {
        this.context = context;
        mUser = new User(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.drawer_item_header, parent, false);
        // Only one layout exists, and viewType is always 0.
        return new ViewHolder(v, viewType);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // DRAWER WIDTH
        int ScreenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        // Worked example: widthPixels of 1080 gives 1080 * 0.70 = 756.0, which the cast truncates
        // to 756 px for the header width.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displaymetrics);
        int profileSectionWidth = (int) (displaymetrics.widthPixels * 0.70);
        // The header takes the computed width and fills its parent's height.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(profileSectionWidth, LinearLayout.LayoutParams.MATCH_PARENT);

        Log.e("ScreenHeight", ScreenWidth + " user name  " + mUser.getName());
        // The size is applied on every bind, so a new display width takes effect whenever the
        // header is rebound.
        holder.headerLayout.setLayoutParams(lp);

        if (mUser == null)
            return;

        // When logged in, the sign-in label becomes LOG OUT and the sign-up label becomes HISTORY.
        // The two layouts bound as signup and logout are hidden.
        if (mUser.isUserLoggedIn()) {
            holder.mtxtSignin.setText("LOG OUT");
            holder.mLinearLayoutLogout.setVisibility(View.GONE);
            holder.mLinearLayoutSignup.setVisibility(View.GONE);
            // The drawer_signup click case acts only when the user is logged out. When logged in,
            // a tap on HISTORY just closes the drawer.
            holder.mtxtSignup.setText("HISTORY");
        } else {
            holder.mtxtSignin.setText("SIGN IN");
            holder.mtxtSignup.setText("SIGN UP");
        }

        // Setting user name
        SharedPreferences favoritePrefs = context.getSharedPreferences("AlsadqaPrefsFile", Context.MODE_PRIVATE);
        if (favoritePrefs.contains("email")) {
            holder.mtxtUserName.setText(mUser.getName());
        } else {
            holder.mtxtUserName.setText("You are not signed in");
        }


        try {
            // A null or empty thumbnail shows the bundled icon. Otherwise Picasso loads the
            // thumbnail asynchronously and shows the icon as a placeholder until it arrives.
            if (mUser.getThumbnail() != null && !mUser.getThumbnail().equalsIgnoreCase("")) {
                Picasso.with(context).load(mUser.getThumbnail()).placeholder(R.drawable.profile_icon).into(holder.imgProfile);
            } else
                holder.imgProfile.setImageResource(R.drawable.profile_icon);
        } catch (Exception e) {
            // Any exception while setting up the image falls back to the default icon, so the
            // header is never left without a picture.
            holder.imgProfile.setImageResource(R.drawable.profile_icon);
            Log.d("UserImageProfile", " On Exception " + e.getMessage().toString());
        }


    }

    @Override
    public int getItemCount() {
        // The whole drawer is a single header row, so the position passed to onBindViewHolder is
        // always 0.
        return 1;
    }

    /**
     * An inner class, so it reaches the adapter's context and mUser directly.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        int viewType;
        View v, line;

        LinearLayout headerLayout, mLinearLayoutSignup, mLinearLayoutLogout;
        TextView mtxtUserName, mtxtSignin, mtxtSignup, mtxtLogout,
                mtxtHome, mtxtFavorite, mtxtSetting, mtxtHelp, mtxtAdvertise, mtxtShare, mtxtAboutus;
        CircleImageView imgProfile;


        public ViewHolder(final View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;

            headerLayout = (LinearLayout) itemView.findViewById(R.id.headerLayout);
            mtxtUserName = (TextView) itemView.findViewById(R.id.dih_username);
            mtxtSignin = (TextView) itemView.findViewById(R.id.drawer_signin);
            mtxtSignup = (TextView) itemView.findViewById(R.id.drawer_signup);
            mtxtHome = (TextView) itemView.findViewById(R.id.drawer_home);
            mtxtFavorite = (TextView) itemView.findViewById(R.id.drawer_favourite);
            mtxtSetting = (TextView) itemView.findViewById(R.id.drawer_setting);
            imgProfile = (CircleImageView) itemView.findViewById(R.id.imgProfile);

            mLinearLayoutSignup = (LinearLayout) itemView.findViewById(R.id.drawer_linearlayout_signup);
            // The field named mLinearLayoutLogout is bound to the drawer_layout_signin view.
            // Hiding it in onBindViewHolder therefore hides that sign-in layout.
            mLinearLayoutLogout = (LinearLayout) itemView.findViewById(R.id.drawer_layout_signin);

            mtxtHelp = (TextView) itemView.findViewById(R.id.drawer_help_text);
            mtxtAdvertise = (TextView) itemView.findViewById(R.id.drawer_adverties_text);
            mtxtShare = (TextView) itemView.findViewById(R.id.drawer_invite_text);
            mtxtAboutus = (TextView) itemView.findViewById(R.id.drawer_aboutus);

            // Only these nine views react to taps. The header, name and profile image have no
            // listener.
            mtxtSignin.setOnClickListener(this);
            mtxtSignup.setOnClickListener(this);
            mtxtHome.setOnClickListener(this);
            mtxtFavorite.setOnClickListener(this);
            mtxtSetting.setOnClickListener(this);
            mtxtHelp.setOnClickListener(this);
            mtxtAdvertise.setOnClickListener(this);
            mtxtShare.setOnClickListener(this);
            mtxtAboutus.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {

            // Every branch casts the context to MainActivity. The catch turns a failed cast, or
            // any other failure, into a log entry instead of a crash.
            try {
                switch (v.getId()) {

                    case R.id.drawer_signup:
                        ((MainActivity) context).drawerLayout.closeDrawers();

                        if (!mUser.isUserLoggedIn()) {
                            // for to call signup/register page
                            Intent intent = new Intent(context, SignUpActivity.class);
                            context.startActivity(intent);
                        }
                        break;
                    // A logged-in user is asked to confirm logout, and a logged-out user is sent
                    // to the login screen.
                    case R.id.drawer_signin:
                        ((MainActivity) context).drawerLayout.closeDrawers();

                        if (mUser.isUserLoggedIn()) {
                            DialogLogoutConfirmation();
                        } else {
                            callLogin();
                        }

                        break;
                    case R.id.drawer_home:
                        ((MainActivity) context).drawerLayout.closeDrawers();
                        // Fragments are swapped through the static MainActivity.sInstance, not
                        // through the context field.
                        MainActivity.sInstance.replaceFragment(HomeFragment.newInstance(Constants.YES), "HomeFragmentTag");
                        break;
                    case R.id.drawer_setting:
                        ((MainActivity) context).drawerLayout.closeDrawers();
                        // Settings require a login. A logged-out user gets the login screen
                        // instead, and the settings fragment is passed the same tag string as
                        // home.
                        if (!mUser.isUserLoggedIn()) {
                            callLogin();
                        } else {
                            MainActivity.sInstance.replaceFragment(new SettingFragment(), "HomeFragmentTag");
                        }
                        break;
                    case R.id.drawer_favourite:
                        ((MainActivity) context).drawerLayout.closeDrawers();
                        // Favourites also require a login, with the same fallback to the login
                        // screen.
                        if (mUser.isUserLoggedIn()) {
                            MainActivity.sInstance.replaceFragment(new FavouriteFragment(), "FavFragmentTAG");
                        } else {
                            callLogin();
                        }
                        break;

                    // info sub categories
                    case R.id.drawer_help_text:
                        ((MainActivity) context).drawerLayout.closeDrawers();
                        MainActivity.sInstance.replaceFragment(new HelpFragment(), "HelpFragment");

                        break;
                    case R.id.drawer_adverties_text:
                        ((MainActivity) context).drawerLayout.closeDrawers();
                        // ACTION_SENDTO with a mailto URI limits the targets to email apps. The
                        // subject is fixed and the body is empty.
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri
                                .parse("mailto:" + "support@charity.example"));

                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Request for advertisement");
                        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                        // Wrapping the intent in a chooser lets the user pick the mail app every
                        // time, instead of relying on a default.
                        context.startActivity(Intent.createChooser(emailIntent, "Send Email To Admin Al-Sadaqah app"));

                        break;
                    case R.id.drawer_invite_text:
                        ((MainActivity) context).drawerLayout.closeDrawers();
                        MainActivity.sInstance.replaceFragment(new ShareFragment(), "ShareFragment");
                        break;
                    case R.id.drawer_aboutus:
                        ((MainActivity) context).drawerLayout.closeDrawers();
                        MainActivity.sInstance.replaceFragment(new AboutUsFragment(), "AboutUsFragment");
                        break;
                }
            } catch (Exception e) {
                // Reports the failure under the "Drawer" tag. The drawer may already be closed by
                // then.
                Log.e("Drawer", " onClick Exception" + e.getMessage().toString());
            }


        }

    }

    /**
     * No flags are set, so LoginActivity opens on top of the current activity, which stays on the
     * back stack.
     */
    private void callLogin() {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * Shows a Yes/No dialog. Both buttons share one listener that switches on the button id, and
     * only Yes does anything.
     */
    public void DialogLogoutConfirmation() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Yes button clicked
                        try {

                            // Stored user data is cleared first, so the restarted MainActivity
                            // sees a logged-out user.
                            if (mUser != null) {
                                mUser.clearUserData();
                            }
                            Intent mainIntent = new Intent(context, MainActivity.class);
                            // NEW_TASK together with CLEAR_TOP starts MainActivity afresh. The
                            // current instance is then finished so it does not remain behind the
                            // new one.
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(mainIntent);
                            ((MainActivity) context).finish();
                            // After the restart, the running donation total is set to zero and
                            // both static lists are emptied, so no data from the previous user
                            // stays in memory.
                            DonationArray.totalDonationAmount = 0.0;
                            OrganizationArray.getInstance().clearOrganizationList();
                            DonationArray.getInstance().clearOrganizationList();

                        } catch (Exception e) {
                            // A failure at any step skips the steps after it. The exception is
                            // only printed.
                            e.printStackTrace();
                        }

                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        // No button clicked
                        break;
                }
            }


        };

        // Uses the support-library AlertDialog builder, chained straight into show().
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Are you sure you want to Logout?").setTitle("Logout ?").setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();

    }


}
