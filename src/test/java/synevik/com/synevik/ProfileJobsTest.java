/*
 * Tests the profile screen and the screens it leads to, each after a fresh login. It covers the
 * email, points and cart count shown, the search and filter bars, the logout dialog, and the
 * edit-profile form with its field checks and the server's replies. Changes made on the server are
 * checked through later screens: returnTo pauses and resumes a screen so it shows fresh data, and
 * logOut followed by signIn shows which password is in force. Tests of refused input keep the
 * latest dialog and assert at the end that it is still the same object.
 */
package synevik.com.synevik;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Parcel;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.jem.rubberpicker.RubberRangePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import synevik.com.synevik.Activities.CartActivity;
import synevik.com.synevik.Activities.EditProfile;
import synevik.com.synevik.Activities.LoginActivity;
import synevik.com.synevik.Activities.MainActivity;
import synevik.com.synevik.Activities.Profile;
import synevik.com.synevik.Activities.SearchActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile, logout and edit-profile jobs, run from the start against the shop stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest extends AppDriver {

    @Test
    public void profileShowsEmailPointsAndCartCount() {
        MainActivity home = login("jdoe", "secret1");
        GridView topProducts = home.findViewById(R.id.gridLTopProds);
        waitUntil(() -> topProducts.getChildCount() > 0);
        // Opens the first top product's detail screen; its btn_ll adds the product to the cart and
        // moves on to the cart screen.
        topProducts.getChildAt(0).findViewById(R.id.cardView).performClick();
        Activity detail = next(home);
        click(detail, R.id.btn_ll);
        Activity cart = next(detail);
        assertTrue(cart instanceof CartActivity);
        waitUntil(() -> "Wireless Earbuds added to your cart".equals(shownDialogMessage()));
        // Home must be current again before its profile icon is used, since the cart screen was
        // opened on top of it.
        returnTo(home);

        Profile profile = openProfile(home);
        assertEquals("user@example.com", text(profile, R.id.profile_email_tv));
        // The profile shows the raw 12500, which home shows as 12.5K.
        assertEquals("12500", text(profile, R.id.profile_pointsVal_tv));
        assertEquals("1", text(profile, R.id.profile_cartVal_tv));
    }

    @Test
    public void profileSearchBarAndFilterOpenMatchingResults() {
        Profile profile = openProfile(login("jdoe", "secret1"));

        click(profile, R.id.searchTV);
        // isShown is true only when the bar and every parent of it are visible.
        assertTrue(profile.findViewById(R.id.search_bar_with_arrow).isShown());
        type(profile, R.id.searchET, "Speaker");
        click(profile, R.id.filterImgSrchArrow);
        // The plain search finds three products for "Speaker".
        assertEquals(3, resultCount(next(profile)));

        click(profile, R.id.filterImg);
        assertTrue(profile.findViewById(R.id.filter_search).isShown());
        type(profile, R.id.filterSearchET, "Speaker");
        ((RubberRangePicker) profile.findViewById(R.id.rubberRange)).setCurrentEndValue(5000);
        click(profile, R.id.filter_searchBtn);
        assertEquals(1, resultCount(next(profile)));
    }

    @Test
    public void logoutNoKeepsProfileYesClearsSessionAndNextStartGoesToLogin() {
        Profile profile = openProfile(login("jdoe", "secret1"));

        click(profile, R.id.ll_logout);
        // shownDialogMessage gives the message of the dialog now shown; after "No" it is null, so
        // the dialog closed.
        assertEquals("Do you want to logout?", shownDialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.noBtn).performClick();
        assertNull(shownDialogMessage());
        assertFalse(profile.isFinishing());
        // No screen was started and the profile is still open, so "No" keeps the session.
        assertNull(shadowOf(profile).getNextStartedActivity());

        assertTrue(logOut(profile) instanceof LoginActivity);
        assertTrue(profile.isFinishing());
        // A fresh start now lands on login, so logging out cleared the saved session.
        assertTrue(next(launch()) instanceof LoginActivity);
    }

    @Test
    public void editProfileSavesChangesAndTheNewPasswordWorksAtNextLogin() {
        Profile profile = openProfile(login("jdoe", "secret1"));
        click(profile, R.id.ll_profile);
        // The edit screen is opened from a parcelled copy of the intent, so whatever the profile
        // screen puts in the extras must survive being written out and read back.
        Activity edit = openParceled(shadowOf(profile).getNextStartedActivity());
        assertTrue(edit instanceof EditProfile);
        StringBuilder form = new StringBuilder();
        // The field texts are joined with '|' into one string to compare; the closing "||" is the
        // empty current-password field followed by the last separator.
        for (int id : new int[] {R.id.usernameETUserinfo, R.id.firstnameETUserinfo, R.id.lastnameETUserinfo,
                R.id.emailETUserinfo, R.id.phoneNoETUserinfo, R.id.address1ETUserinfo, R.id.address2ETUserinfo,
                R.id.cityETUserinfo, R.id.stateETUserinfo, R.id.zipETUserinfo, R.id.currentPwdETUserinfo})
            form.append(text(edit, id)).append('|');
        assertEquals("jdoe|John|Doe|user@example.com|5035550101|12 Harbour Street|Apt 4|Portland|OR|97201||",
                form.toString());

        type(edit, R.id.emailETUserinfo, "johnny@example.com");
        type(edit, R.id.currentPwdETUserinfo, "secret1");
        type(edit, R.id.newPwdETUserinfo, "harbour9");
        type(edit, R.id.confirmPwdETUserinfo, "harbour9");
        click(edit, R.id.updateBtnUserinfo);
        waitUntil(() -> "Your profile has been updated".equals(shownDialogMessage()));
        // The edit screen is finished by hand, then the profile is resumed, to show that the
        // profile screen picks up the new email.
        edit.finish();
        returnTo(profile);
        waitUntil(() -> text(profile, R.id.profile_email_tv).equals("johnny@example.com"));

        Activity loginScreen = logOut(profile);
        signIn(loginScreen, "jdoe", "secret1");
        // The old password is refused once the change is saved.
        waitUntil(() -> "Incorrect password".equals(shownDialogMessage()));
        signIn(loginScreen, "jdoe", "harbour9");
        assertTrue(next(loginScreen) instanceof MainActivity);
    }

    @Test
    public void editProfileRequiredFieldsAndSpacesStopTheUpdate() {
        Activity edit = openEditProfile();
        Dialog before = ShadowDialog.getLatestDialog();
        // address2 is the only field left out of this list, so it may stay empty.
        int[] required = {R.id.firstnameETUserinfo, R.id.lastnameETUserinfo, R.id.address1ETUserinfo,
                R.id.cityETUserinfo, R.id.stateETUserinfo, R.id.zipETUserinfo, R.id.phoneNoETUserinfo,
                R.id.usernameETUserinfo, R.id.emailETUserinfo, R.id.currentPwdETUserinfo};
        for (int id : required)
            type(edit, id, "");
        type(edit, R.id.address2ETUserinfo, "");
        click(edit, R.id.updateBtnUserinfo);
        for (int id : required)
            assertEquals("Must be filled.", error(edit, id));
        assertNull(error(edit, R.id.address2ETUserinfo));

        // Every required field gets "x", then both names get an inner space and the current
        // password is the right one, so only the spaces are wrong.
        for (int id : required)
            type(edit, id, "x");
        type(edit, R.id.firstnameETUserinfo, "Jo hn");
        type(edit, R.id.lastnameETUserinfo, "Do e");
        type(edit, R.id.currentPwdETUserinfo, "secret1");
        click(edit, R.id.updateBtnUserinfo);
        assertEquals("Spaces are not allowed.", error(edit, R.id.firstnameETUserinfo));
        assertEquals("Spaces are not allowed.", error(edit, R.id.lastnameETUserinfo));
        // A one-letter city passes, so a single character is enough for that field.
        assertNull(error(edit, R.id.cityETUserinfo));
        idle();
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void editProfilePasswordRules() {
        Activity edit = openEditProfile();
        Dialog before = ShadowDialog.getLatestDialog();
        // garden22 is asmith's password (used to log in in HomeJobsTest), so another user's real
        // password is refused here.
        type(edit, R.id.currentPwdETUserinfo, "garden22");
        click(edit, R.id.updateBtnUserinfo);
        assertEquals("Incorrect Password.", error(edit, R.id.currentPwdETUserinfo));

        type(edit, R.id.currentPwdETUserinfo, "secret1");
        // "short" has five characters, so a new password must have at least six.
        type(edit, R.id.newPwdETUserinfo, "short");
        type(edit, R.id.confirmPwdETUserinfo, "short");
        click(edit, R.id.updateBtnUserinfo);
        assertNull(error(edit, R.id.currentPwdETUserinfo));
        assertEquals("Password must be more than 5 characters.", error(edit, R.id.newPwdETUserinfo));

        type(edit, R.id.newPwdETUserinfo, "harbour9");
        type(edit, R.id.confirmPwdETUserinfo, "harbour8");
        click(edit, R.id.updateBtnUserinfo);
        assertEquals("Passwords do not match.", error(edit, R.id.newPwdETUserinfo));
        // A mismatch puts the same error on both password fields.
        assertEquals("Passwords do not match.", error(edit, R.id.confirmPwdETUserinfo));

        // Each following step fixes the field broken in the step before, so only one name field is
        // wrong at a time.
        type(edit, R.id.confirmPwdETUserinfo, "harbour9");
        type(edit, R.id.firstnameETUserinfo, "123");
        click(edit, R.id.updateBtnUserinfo);
        assertEquals("Invalid first name!", error(edit, R.id.firstnameETUserinfo));
        type(edit, R.id.firstnameETUserinfo, "John");
        type(edit, R.id.lastnameETUserinfo, "456");
        click(edit, R.id.updateBtnUserinfo);
        assertEquals("Invalid last name!", error(edit, R.id.lastnameETUserinfo));
        type(edit, R.id.lastnameETUserinfo, "Doe");
        type(edit, R.id.usernameETUserinfo, "789");
        click(edit, R.id.updateBtnUserinfo);
        assertEquals("Invalid user name!", error(edit, R.id.usernameETUserinfo));
        idle();
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void editProfileShowsTheServersRefusalAndEmptyNewPasswordKeepsTheCurrentOne() {
        Profile profile = openProfile(login("jdoe", "secret1"));
        click(profile, R.id.ll_profile);
        Activity edit = next(profile);
        // asmith is another user's name, so the form passes its own checks and the server refuses
        // the update.
        type(edit, R.id.usernameETUserinfo, "asmith");
        type(edit, R.id.currentPwdETUserinfo, "secret1");
        click(edit, R.id.updateBtnUserinfo);
        waitUntil(() -> "The username asmith is already taken".equals(shownDialogMessage()));

        // The new password fields stay empty here, and signing in with secret1 afterwards shows
        // that the update kept the current password.
        type(edit, R.id.usernameETUserinfo, "jdoe");
        type(edit, R.id.cityETUserinfo, "Eugene");
        click(edit, R.id.updateBtnUserinfo);
        waitUntil(() -> "Your profile has been updated".equals(shownDialogMessage()));
        edit.finish();
        Activity loginScreen = logOut(profile);
        signIn(loginScreen, "jdoe", "secret1");
        assertTrue(next(loginScreen) instanceof MainActivity);
    }

    // ------------------------------------------------------------------ helpers

    /** Home's profile icon, then waits for GET_USER_INFO to fill the screen. */
    private Profile openProfile(MainActivity home) {
        click(home, R.id.profileImg);
        Profile profile = (Profile) next(home);
        waitUntil(() -> !text(profile, R.id.profile_email_tv).isEmpty());
        return profile;
    }

    private Activity openEditProfile() {
        Profile profile = openProfile(login("jdoe", "secret1"));
        click(profile, R.id.ll_profile);
        return next(profile);
    }

    /** The screen comes to the front again after the one on top of it went away. */
    private void returnTo(Activity screen) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pausing and then resuming runs the screen's resume step again, as when the screen on top
        // of it closes.
        instrumentation.callActivityOnPause(screen);
        instrumentation.callActivityOnResume(screen);
    }

    /** Opens the screen from a copy of the intent that went through a Parcel, as Android hands it on. */
    private Activity openParceled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds the parcel so the copy is read from its start.
        parcel.setDataPosition(0);
        Intent handedOn = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Tells the copy which class loader to use when its extras are unpacked, so app classes
        // stored in them can be found.
        handedOn.setExtrasClassLoader(getClass().getClassLoader());
        return open(handedOn);
    }

    private int resultCount(Activity results) {
        assertTrue(results instanceof SearchActivity);
        GridView grid = results.findViewById(R.id.gridviewProducts);
        // Waits for a non-empty adapter, so a search with no results times out instead of
        // returning 0.
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        return grid.getAdapter().getCount();
    }
}
