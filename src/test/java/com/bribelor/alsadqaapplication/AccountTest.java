/*
 * Robolectric tests for login, Facebook hand-off, forgotten password, sign-up and password change.
 * Each test drives a real activity through its views and clicks, then checks the dialogs, the
 * started intents and the user that User reads back from the application. Helpers inherited from
 * AppTest, such as waitFor, waitForDialog and nextStarted, do the waiting on asynchronous replies.
 * The tests rely on the backend knowing two accounts, user 1 and user 2, with fixed passwords.
 */
package com.bribelor.alsadqaapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.bribelor.alsadqaapplication.activities.LoginActivity;
import com.bribelor.alsadqaapplication.activities.MainActivity;
import com.bribelor.alsadqaapplication.activities.PasswordChangeActivity;
import com.bribelor.alsadqaapplication.activities.SignUpActivity;
import com.bribelor.alsadqaapplication.model.User;
import com.facebook.FacebookActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Method;
import java.time.Duration;

public class AccountTest extends AppTest {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Each call builds a new LoginActivity and returns right after the click, before any reply
     * arrives.
     */
    private LoginActivity login(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etEmail, email);
        type(login, R.id.etPassword, password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    private static Intent waitForStart(Activity activity) {
        // The started intent appears only after the reply is handled, so a check made right after
        // the click would find nothing.
        waitFor("an activity to start", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return nextStarted(activity);
    }

    @Test
    public void loginStoresTheUserAndOpensMainSignedIn() {
        LoginActivity login = login("amina@example.com", "sabr2024");
        Intent main = waitForStart(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(login.isFinishing());
        // A new User on the application context reads back what the login saved.
        User user = new User(app);
        assertTrue(user.isUserLoggedIn());
        assertEquals("Amina Yusuf", user.getName());
        assertEquals("amina@example.com", user.getEmail());
        assertEquals("1", user.getUserID());
    }

    @Test
    public void loginRefusalsShowTheirMessages() {
        // A server-side refusal comes first, then three the form rejects itself;
        // "amina.example.com" has no @ and fails the format check.
        login("amina@example.com", "wrong");
        waitForDialog("Invalid email or password");
        login("", "sabr2024");
        waitForDialog("Enter Email Address");
        login("amina@example.com", "");
        waitForDialog("Enter Password");
        login("amina.example.com", "sabr2024");
        waitForDialog("Invalid Email Address");
        assertFalse(new User(app).isUserLoggedIn());
    }

    @Test
    public void loginOfflineShowsATimedNetworkMessage() {
        setOnline(false);
        // No click is needed, because being offline is enough for setup to raise the message.
        Robolectric.buildActivity(LoginActivity.class).setup();
        android.app.Dialog message = waitForDialog("Please turn on the Internet.");
        assertTrue(texts(message).contains("Network Error"));
        // Five idle seconds on the main looper run the message's delayed close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(message.isShowing());
    }

    @Test
    public void facebookButtonHandsOverToFacebookLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.signup_facebookbtn).performClick();
        assertEquals(FacebookActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    /** Hands a Facebook profile to the login screen as the SDK's Graph callback does. */
    private static void facebookProfile(LoginActivity login, String email) throws Exception {
        login.findViewById(R.id.signup_facebookbtn).performClick();
        // Takes the FacebookActivity start, so a later waitForStart sees only the intent that
        // follows the profile.
        nextStarted(login);
        // setFacebookData is private, so it is reached by reflection with a Graph-shaped profile:
        // id, first and last name, email and picture.data.url.
        Method profile = LoginActivity.class.getDeclaredMethod("setFacebookData", JSONObject.class);
        profile.setAccessible(true);
        profile.invoke(login, new JSONObject("{\"id\":\"fb-77\",\"first_name\":\"Hafsa\",\"last_name\":\"Noor\",\"email\":\"" + email
                + "\",\"picture\":{\"data\":{\"url\":\"https://graph.example/hafsa.png\"}}}"));
    }

    @Test
    public void facebookProfileWithAnUnknownEmailOpensAFilledSignUp() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        facebookProfile(login, "hafsa@example.com");
        Intent signUp = waitForStart(login);
        assertEquals(SignUpActivity.class.getName(), signUp.getComponent().getClassName());
        // The Facebook id travels as the fb_id extra that SignUpActivity later posts.
        assertEquals("fb-77", signUp.getStringExtra("fb_id"));

        SignUpActivity form = Robolectric.buildActivity(SignUpActivity.class, signUp).setup().get();
        // first_name and last_name arrive joined by one space.
        assertEquals("Hafsa Noor", ((TextView) form.findViewById(R.id.etName)).getText().toString());
        assertEquals("hafsa@example.com", ((TextView) form.findViewById(R.id.etEmail)).getText().toString());
    }

    @Test
    public void facebookProfileWithAKnownEmailSignsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        facebookProfile(login, "omar@example.com");
        assertEquals(MainActivity.class.getName(), waitForStart(login).getComponent().getClassName());
        // The stored name comes from the backend account, not from the profile passed in.
        assertEquals("Omar Farouk", new User(app).getName());
    }

    private DialogFragment forgotPassword(String email) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txtForgetPass).performClick();
        // Runs the pending show of the dialog fragment, so the tag lookup below can find it.
        login.getFragmentManager().executePendingTransactions();
        idle();
        DialogFragment dialog = (DialogFragment) login.getFragmentManager().findFragmentByTag("ForgetPasswordTAG");
        ((EditText) dialog.getDialog().findViewById(R.id.fp_email)).setText(email);
        dialog.getDialog().findViewById(R.id.fp_btnok).performClick();
        return dialog;
    }

    @Test
    public void forgotPasswordSendsKnownEmailsAndReportsTheRest() {
        DialogFragment known = forgotPassword("amina@example.com");
        waitForDialog("A link to reset your password has been sent to amina@example.com");
        // A sent link closes the dialog; the check accepts it either gone or hidden.
        waitFor("the dialog to close", () -> known.getDialog() == null || !known.getDialog().isShowing());

        DialogFragment unknown = forgotPassword("nobody@mail-2.Example.org");
        waitForDialog("No account uses this email");
        // An unknown email keeps the dialog open for another try.
        assertTrue(unknown.getDialog().isShowing());

        forgotPassword("");
        waitForDialog("Please Enter the Email Address!");
        forgotPassword("nobody@example");
        waitForDialog("Invalid Email Address!");
    }

    @Test
    public void forgotPasswordClosedBeforeTheReplyLeavesLoginStanding() {
        DialogFragment dialog = forgotPassword("amina@example.com");
        android.app.FragmentManager fragments = dialog.getFragmentManager();
        // Dismissed while the request is in flight. The later reply must raise no success dialog.
        dialog.dismiss();
        fragments.executePendingTransactions();
        // The progress dialog going away marks the reply as handled.
        waitFor("the reply", () -> !progressShowing());
        assertEquals(null, dialogWith("A link to reset your password has been sent to amina@example.com"));
    }

    private SignUpActivity signUp(String name, String email, String phone, String password) {
        SignUpActivity form = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(form, R.id.etName, name);
        type(form, R.id.etEmail, email);
        type(form, R.id.etPhone, phone);
        type(form, R.id.etPassword, password);
        form.findViewById(R.id.btnSignup).performClick();
        return form;
    }

    @Test
    public void signUpRegistersSignsInAndTheDrawerShowsTheName() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login button only proves the form opens; the form under test is then built on its
        // own.
        login.findViewById(R.id.btnsignupLogin).performClick();
        assertEquals(SignUpActivity.class.getName(), nextStarted(login).getComponent().getClassName());

        SignUpActivity form = signUp("Bilal Ahmed", "bilal@example.com", "5551112222", "tawakkul");
        Intent main = waitForStart(form);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("bilal@example.com", new User(app).getEmail());

        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertTrue(column(home.findViewById(R.id.recycler_view), R.id.dih_username).contains("Bilal Ahmed"));
        // the backend knows the new account
        new User(app).clearUserData();
        // Signing out first makes this a real login rather than a stored session.
        waitForStart(login("bilal@example.com", "tawakkul"));
        assertEquals("Bilal Ahmed", new User(app).getName());
    }

    @Test
    public void signUpRefusalsShowTheirMessages() {
        // The taken email is refused by the server. A one-character password passes, because the
        // form sets no length rule.
        signUp("Amina", "amina@example.com", "5550000000", "x");
        waitForDialog("Email already registered");
        signUp("", "new@example.com", "5550000000", "x");
        waitForDialog("Enter Name");
        signUp("New", "new example.com", "5550000000", "x");
        waitForDialog("Invalid Email Address");
        assertFalse(new User(app).isUserLoggedIn());
    }

    private PasswordChangeActivity changePassword(String old, String fresh, String again) {
        PasswordChangeActivity screen = Robolectric.buildActivity(PasswordChangeActivity.class).setup().get();
        type(screen, R.id.etOldPassword, old);
        type(screen, R.id.etNewPassword, fresh);
        type(screen, R.id.etConfirmPassword, again);
        screen.findViewById(R.id.btnChangePassword).performClick();
        return screen;
    }

    @Test
    public void changePasswordReplacesTheOldOne() {
        // signIn stores user 2, so the request's userid is "2".
        signIn("2", "Omar Farouk", "omar@example.com", "5559876543");
        PasswordChangeActivity screen = changePassword("shukr99", "ihsan2025", "ihsan2025");
        // Pressing Ok dismisses the success dialog, and that dismissal finishes the screen.
        press(waitForDialog("Your password has been changed"), android.content.DialogInterface.BUTTON_NEGATIVE);
        assertTrue(screen.isFinishing());

        // The old password now fails, and the new one opens MainActivity.
        login("omar@example.com", "shukr99");
        waitForDialog("Invalid email or password");
        assertEquals(MainActivity.class.getName(), waitForStart(login("omar@example.com", "ihsan2025")).getComponent().getClassName());
    }

    @Test
    public void changePasswordRefusalsShowTheirMessages() {
        signIn("2", "Omar Farouk", "omar@example.com", "5559876543");
        changePassword("wrong", "ihsan2025", "ihsan2025");
        // Only this refusal comes from the server; the next two are stopped by the form.
        waitForDialog("Current password is incorrect");
        changePassword("shukr99", "ihsan2025", "ihsan2026");
        waitForDialog("New passwords do not match");
        changePassword("", "ihsan2025", "ihsan2025");
        waitForDialog("Please fill all fields");
    }
}
