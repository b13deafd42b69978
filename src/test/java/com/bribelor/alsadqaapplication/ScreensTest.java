/*
 * Robolectric tests drive MainActivity the way a user would, by tapping drawer items, buttons and
 * dialog choices, and then check view text, visibility, toolbar titles and the intents the
 * activity starts. For signed-in cases, signIn runs before the activity starts. Saved changes are
 * read back through a fresh User built on the app context. After each tap that leaves the screen,
 * the test takes the next started intent at once, so each assertion checks the intent of the tap
 * just before it.
 */
package com.bribelor.alsadqaapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribelor.alsadqaapplication.activities.LoginActivity;
import com.bribelor.alsadqaapplication.activities.MainActivity;
import com.bribelor.alsadqaapplication.activities.PasswordChangeActivity;
import com.bribelor.alsadqaapplication.activities.SignUpActivity;
import com.bribelor.alsadqaapplication.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

public class ScreensTest extends AppTest {

    /**
     * Reads a view's text as a plain string. The id must name a TextView inside view, or the
     * lookup gives null or the cast throws.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Gives the class name of the next started intent's component. It suits explicit starts only:
     * the chooser intents checked below use nextStarted directly, since an implicit intent has no
     * component and would throw here.
     */
    private static String started(MainActivity main) {
        return nextStarted(main).getComponent().getClassName();
    }

    @Test
    public void drawerSignedOutOffersSignInAndAsksForLogin() {
        MainActivity main = startMain();
        View header = drawer(main);
        assertEquals("You are not signed in", text(header, R.id.dih_username));
        assertEquals("SIGN IN", text(header, R.id.drawer_signin));
        // Signed out, the sign-in and sign-up items open their own screens. Favourites and
        // settings send the user to LoginActivity instead.
        tapDrawer(main, R.id.drawer_signin);
        assertEquals(LoginActivity.class.getName(), started(main));
        tapDrawer(main, R.id.drawer_signup);
        assertEquals(SignUpActivity.class.getName(), started(main));
        tapDrawer(main, R.id.drawer_favourite);
        assertEquals(LoginActivity.class.getName(), started(main));
        tapDrawer(main, R.id.drawer_setting);
        assertEquals(LoginActivity.class.getName(), started(main));

        // The advertising item wraps an email intent in a chooser, so its data and subject are
        // read from the chooser's EXTRA_INTENT.
        tapDrawer(main, R.id.drawer_adverties_text);
        Intent chooser = nextStarted(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:support@charity.example", email.getDataString());
        assertEquals("Request for advertisement", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void drawerSignedInShowsTheUserAndOpensTheirScreens() {
        signIn("1", "Amina Yusuf", "amina@example.com", "5557654321");
        MainActivity main = startMain();
        View header = drawer(main);
        assertEquals("Amina Yusuf", text(header, R.id.dih_username));
        assertEquals("LOG OUT", text(header, R.id.drawer_signin));
        assertEquals(View.GONE, header.findViewById(R.id.drawer_layout_signin).getVisibility());
        // Once signed in, favourites, settings and home swap fragments inside MainActivity, so the
        // toolbar title, not a started intent, shows which screen is up.
        tapDrawer(main, R.id.drawer_favourite);
        assertEquals("Favorites", toolbar(main));
        tapDrawer(main, R.id.drawer_setting);
        assertEquals("Setting", toolbar(main));
        tapDrawer(main, R.id.drawer_home);
        assertEquals("Organizations", toolbar(main));
    }

    @Test
    public void logoutFromTheDrawerClearsTheUserAndRestartsMain() {
        signIn("1", "Amina Yusuf", "amina@example.com", "5557654321");
        MainActivity main = startMain();
        // With a user present, the sign-in item logs out, but only after the confirmation dialog's
        // positive button.
        tapDrawer(main, R.id.drawer_signin);
        press(waitForDialog("Are you sure you want to Logout?"), DialogInterface.BUTTON_POSITIVE);
        assertFalse(new User(app).isUserLoggedIn());
        // Logging out relaunches MainActivity and finishes the current instance, so the new one is
        // built signed out.
        assertEquals(MainActivity.class.getName(), started(main));
        assertTrue(main.isFinishing());
    }

    @Test
    public void logoutFromSettingsClearsTheUserAndRestartsMain() {
        signIn("1", "Amina Yusuf", "amina@example.com", "5557654321");
        MainActivity main = startMain();
        tapDrawer(main, R.id.drawer_setting);
        // The settings screen has its own log-out button, which leads to the same confirmation and
        // restart.
        main.findViewById(R.id.log_out_btn).performClick();
        press(waitForDialog("Are you sure you want to Logout?"), DialogInterface.BUTTON_POSITIVE);
        assertFalse(new User(app).isUserLoggedIn());
        assertEquals(MainActivity.class.getName(), started(main));
    }

    @Test
    public void settingsShowTheUserAndSaveTheEditedNameAndMobile() {
        signIn("2", "Omar Farouk", "omar@example.com", "5559876543");
        MainActivity main = startMain();
        tapDrawer(main, R.id.drawer_setting);
        EditText name = main.findViewById(R.id.profile_name);
        EditText mobile = main.findViewById(R.id.profile_mobile);
        assertEquals("Omar Farouk", name.getText().toString());
        // The stored mobile 5559876543 is shown grouped as (555) 987-6543, while an edit is saved
        // as the raw digits typed.
        assertEquals("(555) 987-6543", mobile.getText().toString());
        assertEquals("omar@example.com", text(main.getWindow().getDecorView(), R.id.profile_email));
        // Each field and the save button stay disabled until the matching edit icon is tapped.
        assertFalse(name.isEnabled());
        assertFalse(main.findViewById(R.id.profile_data_save).isEnabled());

        main.findViewById(R.id.profile_edit_name).performClick();
        main.findViewById(R.id.profile_edit_mobile).performClick();
        assertTrue(name.isEnabled());
        name.setText("Omar Al-Farouk");
        mobile.setText("5550102030");
        main.findViewById(R.id.profile_data_save).performClick();
        // Saving shows a confirmation dialog, and the test waits for it before reading the stored
        // user back.
        waitForDialog("Your profile has been saved.");

        User user = new User(app);
        assertEquals("Omar Al-Farouk", user.getName());
        assertEquals("5550102030", user.getMobile());
        // Only the edited fields change; the email and user id keep their signed-in values.
        assertEquals("omar@example.com", user.getEmail());
        assertEquals("2", user.getUserID());
        // After saving, the form locks again and the drawer header picks up the new name.
        assertFalse(name.isEnabled());
        assertFalse(main.findViewById(R.id.profile_data_save).isEnabled());
        assertEquals("Omar Al-Farouk", text(drawer(main), R.id.dih_username));
    }

    @Test
    public void settingsPictureOffersGalleryOrCameraAndGalleryAsksForAnImage() {
        signIn("2", "Omar Farouk", "omar@example.com", "5559876543");
        // The permission is granted before the activity starts, so the gallery choice runs with
        // storage access already in place.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = startMain();
        tapDrawer(main, R.id.drawer_setting);
        main.findViewById(R.id.profile_image).performClick();
        Dialog choice = waitForDialog("Profile picture");
        ListView items = ((AlertDialog) choice).getListView();
        // Order matters here: row 0 is Gallery and row 1 is Camera, which the camera test relies
        // on.
        assertEquals("Gallery", items.getAdapter().getItem(0));
        assertEquals("Camera", items.getAdapter().getItem(1));
        // Tapping the Gallery row starts a document picker for a result, limited to image MIME
        // types.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        assertEquals("image/*", pick.getType());
    }

    @Test
    public void cameraPhotoReturningToARebuiltSettingsScreenIsShown() throws Exception {
        signIn("2", "Omar Farouk", "omar@example.com", "5559876543");
        // Camera and both storage permissions are granted. A camera activity is also registered
        // for ACTION_IMAGE_CAPTURE, so the capture intent resolves on Robolectric's package
        // manager.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.example";
        camera.activityInfo.name = "camera.example.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // The test keeps the controller instead of calling startMain, because it later needs
        // controller.recreate().
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        MainActivity main = controller.get();
        tapDrawer(main, R.id.drawer_setting);
        main.findViewById(R.id.profile_image).performClick();
        ListView items = ((AlertDialog) waitForDialog("Profile picture")).getListView();
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
        Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
        // Choosing Camera leaves a photo file in the app's external Pictures folder before the
        // capture starts. The test takes the first entry and writes a 400x400 JPEG into it, as no
        // camera app runs.
        File[] photos = main.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        try (FileOutputStream out = new FileOutputStream(photos[0])) {
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // the phone rebuilds the screen while the camera app is in front
        MainActivity rebuilt = controller.recreate().get();
        // The result reaches the recreated instance, so the assertion holds only if the photo's
        // path outlives the first activity.
        shadowOf(rebuilt).receiveResult(capture, Activity.RESULT_OK, null);
        Bitmap shown = ((BitmapDrawable) ((ImageView) rebuilt.findViewById(R.id.profile_image)).getDrawable()).getBitmap();
        // Robolectric's bitmap shadow records the file a bitmap was decoded from, which must be
        // the photo written above.
        assertEquals(photos[0].getAbsolutePath(), shadowOf(shown).getCreatedFromPath());
    }

    @Test
    public void settingsChangePasswordOpensItsScreen() {
        signIn("2", "Omar Farouk", "omar@example.com", "5559876543");
        MainActivity main = startMain();
        tapDrawer(main, R.id.drawer_setting);
        // Change password is a separate activity, not a fragment of MainActivity.
        main.findViewById(R.id.profil_changepassword).performClick();
        assertEquals(PasswordChangeActivity.class.getName(), started(main));
    }

    @Test
    public void backWithTheDrawerOpenKeepsHome() {
        MainActivity main = startMain();
        // With the drawer open first, back is expected to close it and neither leave home nor
        // finish the activity.
        drawer(main);
        main.onBackPressed();
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("HomeFragmentTag").isAdded());
        assertFalse(main.isFinishing());
    }

    @Test
    public void locationRationaleAsksWithMainsOwnRequestCode() {
        // Fine location is denied with the rationale flag set, so starting MainActivity shows a
        // rationale dialog fragment tagged dialog.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        MainActivity main = startMain();
        // Fully qualified names avoid a clash with the imported v7 AlertDialog: the rationale is a
        // support DialogFragment holding a framework AlertDialog.
        android.support.v4.app.DialogFragment rationale = (android.support.v4.app.DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
        ((android.app.AlertDialog) rationale.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the rationale requests the permission through the activity, with request code
        // 10.
        assertEquals(10, shadowOf(main).getLastRequestedPermission().requestCode);
    }

    @Test
    public void helpShowsTenQuestionsAndATapShowsTheAnswer() {
        MainActivity main = startMain();
        tapDrawer(main, R.id.drawer_help_text);
        assertEquals("Help", toolbar(main));
        ExpandableListView questions = main.findViewById(R.id.group_list_view);
        // There are ten question groups. Clicking group 0 by position, with no view, expands it,
        // and its answer is checked both in the adapter data and in the rendered row.
        assertEquals(10, questions.getExpandableListAdapter().getGroupCount());
        questions.performItemClick(null, 0, questions.getItemIdAtPosition(0));
        assertTrue(questions.isGroupExpanded(0));
        assertEquals("A: Nothing it is free", questions.getExpandableListAdapter().getChild(0, 0));
        assertEquals("A: Nothing it is free", texts(questions.getExpandableListAdapter().getChildView(0, 0, true, null, questions)).get(0));
        // an answer row of the linked group 9, used again for another answer, no longer takes taps
        View answer = questions.getExpandableListAdapter().getChildView(9, 0, true, null, questions);
        // The group 9 row is handed back as convertView, the way a list reuses a row for group 0.
        answer = questions.getExpandableListAdapter().getChildView(0, 0, true, answer, questions);
        assertNull(((TextView) answer.findViewById(R.id.lblListItem)).getMovementMethod());
    }

    @Test
    public void inviteSharesTheInvitationThroughAChooser() {
        MainActivity main = startMain();
        tapDrawer(main, R.id.drawer_invite_text);
        assertEquals("Invite Friends", toolbar(main));
        // The share button wraps an ACTION_SEND in a chooser, and only part of the invitation text
        // is checked.
        main.findViewById(R.id.share).performClick();
        Intent chooser = nextStarted(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Have you seen the Al-Sadaqah app?"));
    }

    @Test
    public void aboutUsShowsItsScreen() {
        MainActivity main = startMain();
        tapDrawer(main, R.id.drawer_aboutus);
        assertEquals("About Us", toolbar(main));
        // About Us hides the toolbar's refresh icon, and its first text opens with the app
        // description.
        assertEquals(View.GONE, main.findViewById(R.id.imgRefresh).getVisibility());
        assertTrue(texts(main.findViewById(R.id.main_fragment_layout)).get(0).startsWith("Al-Sadaqah finds mosques"));
    }
}
