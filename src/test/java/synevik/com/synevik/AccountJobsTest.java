/*
 * Drives the account screens through the real launcher start and checks what a user sees. A
 * successful login stores the server configuration and page definitions in shared preferences and
 * opens home. Field checks block requests, and a server refusal shows in an alert dialog whose
 * heading and message are read back. The sign-up and forgot-password links open and close the
 * expected screens. Each test starts from launch(), and next() moves to whatever screen the
 * current one started.
 */
package synevik.com.synevik;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import synevik.com.synevik.Activities.ForgotPassword;
import synevik.com.synevik.Activities.MainActivity;
import synevik.com.synevik.Activities.Signup;
import synevik.com.synevik.Activities.Splash;
import synevik.com.synevik.Globals.GlobalFields;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs from the start: login, session, sign-up and forgot password. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppDriver {

    /**
     * The nine sign-up inputs in the order fillSignup types its values, so the values passed to
     * fillSignup must follow this order. The empty-form check also loops over this array.
     */
    private static final int[] SIGNUP_FIELDS = {R.id.usernameET, R.id.selectStoreET, R.id.firstnameET,
            R.id.lastnameET, R.id.address1ET, R.id.address2ET, R.id.cityET, R.id.stateET, R.id.passwordET};

    @Test
    public void loginWithKnownUserSavesConfigAndFilesAndOpensHome() throws Exception {
        MainActivity home = login("jdoe", "secret1");

        SharedPreferences prefs = home.getSharedPreferences(GlobalFields.pref_name, Context.MODE_PRIVATE);
        // The config is stored as a JSON string. The empty default makes the JSONObject
        // constructor throw, which fails the test if login saved nothing.
        JSONObject config = new JSONObject(prefs.getString(GlobalFields.config_key, ""));
        assertEquals(server.baseUrl(), config.getString("base_url"));
        assertFalse(config.getString("tokken").isEmpty());
        assertEquals("api/CATEGORIES", new JSONObject(prefs.getString(GlobalFields.page_categories, "")).getString("link"));
    }

    @Test
    public void loginFieldChecksSendNothing() {
        Activity loginScreen = next(launch());

        // Clicking with both fields empty flags both of them, so the check covers every field
        // instead of stopping at the first.
        click(loginScreen, R.id.loginBtn);
        assertEquals("Must be filled.", error(loginScreen, R.id.usernameET));
        assertEquals("Must be filled.", error(loginScreen, R.id.passwordET));

        // A space inside the username is refused locally, before any request.
        signIn(loginScreen, "j doe", "secret1");
        assertEquals("Spaces are not allowed.", error(loginScreen, R.id.usernameET));

        signIn(loginScreen, "jdoe", "");
        assertEquals("Must be filled.", error(loginScreen, R.id.passwordET));

        // No dialog was ever created, not even a progress one, so none of the three attempts sent
        // a request.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(loginScreen).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsServerFailureAndLoginStaysUsable() {
        Activity loginScreen = next(launch());
        signIn(loginScreen, "jdoe", "wrong");

        // The dialog shows the server's refusal text. The login screen neither finishes nor starts
        // another screen, so the same activity accepts a corrected password.
        assertEquals("Incorrect password", dialogMessage("Failure"));
        assertNull(shadowOf(loginScreen).getNextStartedActivity());
        assertFalse(loginScreen.isFinishing());

        type(loginScreen, R.id.passwordET, "secret1");
        click(loginScreen, R.id.loginBtn);
        assertTrue(next(loginScreen) instanceof MainActivity);
    }

    @Test
    public void afterLoginTheNextStartGoesFromSplashStraightHome() {
        login("jdoe", "secret1");

        // A fresh launch after login still begins at Splash, which now goes straight to home
        // because the earlier session was saved.
        Activity splash = launch();
        assertTrue(splash instanceof Splash);
        assertTrue(next(splash) instanceof MainActivity);
    }

    @Test
    public void signupCreatesAnAccountThatLogsInFromTheLoginScreen() {
        Activity loginScreen = next(launch());
        click(loginScreen, R.id.signupTV);
        Activity signup = next(loginScreen);
        assertTrue(signup instanceof Signup);

        fillSignup(signup, "klee", "Synevik Tacoma", "Kim", "Lee", "5 Bay Road", "Unit 2", "Tacoma", "WA", "tide42");
        click(signup, R.id.signupBtn);
        // The sign-up progress dialog has to close before the login link is tapped. That link
        // finishes the sign-up screen and goes back to the login screen opened earlier.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(signup, R.id.loginBtn_InSignup);
        assertTrue(signup.isFinishing());

        // The new credentials work on the original login screen, so sign-up really created the
        // account.
        signIn(loginScreen, "klee", "tide42");
        assertTrue(next(loginScreen) instanceof MainActivity);
    }

    @Test
    public void signupChecksAllNineFieldsAndSendsOnlyWhenAllPass() {
        Activity signup = signupForm();

        click(signup, R.id.signupBtn);
        for (int id : SIGNUP_FIELDS)
            assertEquals("Must be filled.", error(signup, id));

        // Spaces are refused only in the username, first-name and last-name fields; store and
        // address values with spaces pass. Because three checks fail, no dialog opens and nothing
        // is sent.
        fillSignup(signup, "k lee", "Synevik Tacoma", "Kim Y", "Lee Park", "5 Bay Road", "Unit 2", "Tacoma", "WA", "tide42");
        click(signup, R.id.signupBtn);
        assertEquals("Spaces are not allowed.", error(signup, R.id.usernameET));
        assertEquals("Spaces are not allowed.", error(signup, R.id.firstnameET));
        assertEquals("Spaces are not allowed.", error(signup, R.id.lastnameET));
        assertNull(error(signup, R.id.selectStoreET));
        assertNull(error(signup, R.id.address1ET));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void signupWithATakenUsernameShowsTheServerFailure() {
        Activity signup = signupForm();
        fillSignup(signup, "jdoe", "Synevik Tacoma", "Kim", "Lee", "5 Bay Road", "Unit 2", "Tacoma", "WA", "tide42");
        click(signup, R.id.signupBtn);

        assertEquals("The username jdoe is already taken", dialogMessage("Failure"));
    }

    @Test
    public void forgotPasswordWithAKnownEmailShowsTheServerSuccess() {
        Activity forgot = forgotForm();
        type(forgot, R.id.emailETFP, "user@example.com");
        click(forgot, R.id.sendBtnFP);

        assertEquals("Password reset instructions have been sent to user@example.com", dialogMessage("Success"));
    }

    @Test
    public void forgotPasswordRefusals() {
        Activity forgot = forgotForm();

        click(forgot, R.id.sendBtnFP);
        // On this screen the empty-field message has no trailing period, unlike the login and
        // sign-up screens.
        assertEquals("Must be filled", error(forgot, R.id.emailETFP));
        type(forgot, R.id.emailETFP, "user.example.com");
        click(forgot, R.id.sendBtnFP);
        // A value without @ fails the local e-mail format check, so no dialog appears.
        assertEquals("Enter valid email.", error(forgot, R.id.emailETFP));
        assertNull(ShadowDialog.getLatestDialog());

        // A well-formed e-mail passes the local checks, and the server's refusal then arrives as a
        // Failure dialog.
        type(forgot, R.id.emailETFP, "nobody@example.com");
        click(forgot, R.id.sendBtnFP);
        assertEquals("No account found for nobody@example.com", dialogMessage("Failure"));
    }

    @Test
    public void forgotPasswordLinksOpenSignupAndGoBackToLogin() {
        Activity loginScreen = next(launch());
        click(loginScreen, R.id.forgotPwd);
        Activity forgot = next(loginScreen);
        click(forgot, R.id.signupTVFP);
        assertTrue(next(forgot) instanceof Signup);

        // The login screen is still alive and can start a second forgot-password screen, whose
        // login link finishes only that screen.
        click(loginScreen, R.id.forgotPwd);
        forgot = next(loginScreen);
        click(forgot, R.id.loginTVFP);
        assertTrue(forgot.isFinishing());
        assertFalse(loginScreen.isFinishing());
    }

    /**
     * Each form helper launches fresh through Splash and the login screen, then asserts the screen
     * type before returning it.
     */
    private Activity signupForm() {
        Activity loginScreen = next(launch());
        click(loginScreen, R.id.signupTV);
        Activity signup = next(loginScreen);
        assertTrue(signup instanceof Signup);
        return signup;
    }

    private Activity forgotForm() {
        Activity loginScreen = next(launch());
        click(loginScreen, R.id.forgotPwd);
        Activity forgot = next(loginScreen);
        assertTrue(forgot instanceof ForgotPassword);
        return forgot;
    }

    private void fillSignup(Activity signup, String... values) {
        // Types values[i] into SIGNUP_FIELDS[i]; passing fewer than nine values throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < SIGNUP_FIELDS.length; i++)
            type(signup, SIGNUP_FIELDS[i], values[i]);
    }

    /** Waits for the alert dialog, checks its heading and returns its message. */
    private String dialogMessage(String heading) {
        // Waits for an alert dialog specifically: a progress dialog has no headingTV, so a showing
        // progress dialog does not end the wait.
        waitUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.headingTV) != null;
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(heading, ((TextView) dialog.findViewById(R.id.headingTV)).getText().toString());
        return ((TextView) dialog.findViewById(R.id.messageTV)).getText().toString();
    }
}
