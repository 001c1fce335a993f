package synevik.com.synevik;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;
import synevik.com.synevik.Activities.MainActivity;
import synevik.com.synevik.Activities.Profile;
import synevik.com.synevik.Globals.GlobalFields;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as Android starts it, from the manifest's launcher activity, against the shop
 * server stand-in (stubs/server) on this machine, and does the host's part that Robolectric
 * leaves out (Picasso's content provider). Tests and the start extend it.
 */
public abstract class AppDriver {
    protected ShopServer server;

    @Before
    public void startServer() throws IOException, IllegalAccessException {
        server = ShopServer.start(Integer.getInteger("shop.port", 0));
        GlobalFields.login_link = server.baseUrl() + "login";
        GlobalFields.signup_link = server.baseUrl() + "signup";
        GlobalFields.forgot_password_link = server.baseUrl() + "forgot";
        // One sandbox serves every test: request flags and shared lists start clean each time.
        for (Field field : GlobalFields.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == boolean.class)
                field.setBoolean(null, false);
            else if (Modifier.isStatic(field.getModifiers()) && List.class.isAssignableFrom(field.getType()))
                ((List<?>) field.get(null)).clear();
        }
        Robolectric.setupContentProvider(PicassoProvider.class, "synevik.com.synevik.com.squareup.picasso");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Launches the activity the manifest names as launcher. */
    protected Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return open(intent);
    }

    protected Activity open(Intent intent) {
        try {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets time pass until the screen starts another one, then opens that one; null if none. */
    protected Activity next(Activity from) {
        for (int i = 0; i < 100; i++) {
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null)
                return open(intent);
            idle();
        }
        return null;
    }

    /** Runs what is due on the main looper after 100 ms, giving the network threads time too. */
    protected void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    protected void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++)
            idle();
        assertTrue(condition.getAsBoolean());
    }

    protected void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        assertTrue(view.performClick());
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String error(Activity screen, int id) {
        CharSequence error = ((EditText) screen.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * The message of the latest dialog (CustomProgress's alert_dialog), shown or since closed;
     * null while the latest is a progress dialog.
     */
    protected static String latestDialogMessage() {
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.messageTV);
        return message == null ? null : message.getText().toString();
    }

    /** The message of the dialog on screen now, or null when none with a message shows. */
    protected static String shownDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing())
            return null;
        TextView message = dialog.findViewById(R.id.messageTV);
        return message == null ? null : message.getText().toString();
    }

    /** From the start: Splash, the login screen, then home after signing in. */
    protected MainActivity login(String username, String password) {
        Activity loginScreen = next(launch());
        signIn(loginScreen, username, password);
        Activity home = next(loginScreen);
        assertNotNull(home);
        return (MainActivity) home;
    }

    protected void signIn(Activity loginScreen, String user, String password) {
        type(loginScreen, R.id.usernameET, user);
        type(loginScreen, R.id.passwordET, password);
        click(loginScreen, R.id.loginBtn);
    }

    /** The logout row and Yes; returns the screen it opens. */
    protected Activity logOut(Profile profile) {
        click(profile, R.id.ll_logout);
        ShadowDialog.getLatestDialog().findViewById(R.id.yesBtn).performClick();
        return next(profile);
    }
}
