/*
 * Drives the contact-us screen end to end with the inherited AppDriver helpers: it logs in, opens
 * the screen from home, then fills and submits the form. One test compares the topic spinner with
 * the question_arrays resource and waits for the numbered thank-you dialog. The other submits bad
 * input step by step and reads the error set on each field. It also checks that no dialog opens
 * while any input is refused.
 */
package synevik.com.synevik;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import synevik.com.synevik.Activities.ContactUs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The contact-us job, run from the start against the shop stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContactUsJobsTest extends AppDriver {

    @Test
    public void contactUsSendsTheChosenQuestionAndShowsSuccess() {
        Activity home = login("jdoe", "secret1");
        click(home, R.id.contactImgV);
        Activity contact = next(home);
        assertTrue(contact instanceof ContactUs);
        Spinner topics = contact.findViewById(R.id.spinnerOptionContactUs);
        // Reads every adapter item in order, so the comparison below checks the topics and their
        // order, not just how many there are.
        List<Object> offered = new ArrayList<>();
        for (int i = 0; i < topics.getAdapter().getCount(); i++)
            offered.add(topics.getAdapter().getItem(i));
        assertEquals(Arrays.asList((Object[]) contact.getResources().getStringArray(R.array.question_arrays)), offered);

        // Position 2 is the third topic; which topic it is does not matter here, only that a
        // chosen topic lets the message go through.
        topics.setSelection(2);
        type(contact, R.id.nameContactUs, "John Doe");
        type(contact, R.id.phoneContactUs, "5035550101");
        type(contact, R.id.emailContactUs, "user@example.com");
        type(contact, R.id.briefDescriptionContactUs, "New address");
        type(contact, R.id.questOrCmntsContactUs, "I moved to Eugene.");
        click(contact, R.id.submitBtn);
        // The test expects the reply to number this message 1, so nothing else may send a message
        // earlier in this test.
        waitUntil(() -> "Thank you, your message number 1 has been sent".equals(shownDialogMessage()));
    }

    @Test
    public void contactUsRequiresFieldsAndRefusesBadEmailAndDigitName() {
        Activity home = login("jdoe", "secret1");
        click(home, R.id.contactTV);
        Activity contact = next(home);
        // Kept so the end of the test can show that no submit opened a dialog: the latest dialog
        // must still be this same object.
        Dialog before = ShadowDialog.getLatestDialog();
        click(contact, R.id.submitBtn);
        // The comments field is not in this list, so an empty comments field is not checked for
        // the "Must be filled." error.
        for (int id : new int[] {R.id.nameContactUs, R.id.phoneContactUs, R.id.emailContactUs,
                R.id.briefDescriptionContactUs})
            assertEquals("Must be filled.", error(contact, id));

        // With a digits-only name and an email that has no dot suffix, only the email error is
        // asserted at first; the name error is checked once the email passes.
        type(contact, R.id.nameContactUs, "12345");
        type(contact, R.id.phoneContactUs, "5035550101");
        type(contact, R.id.emailContactUs, "user@example");
        type(contact, R.id.briefDescriptionContactUs, "Late order");
        type(contact, R.id.questOrCmntsContactUs, "Order 1001 has not come.");
        click(contact, R.id.submitBtn);
        assertEquals("Enter valid email", error(contact, R.id.emailContactUs));

        type(contact, R.id.emailContactUs, "user@example.com");
        click(contact, R.id.submitBtn);
        assertNull(error(contact, R.id.emailContactUs));
        assertEquals("Invalid contact name!", error(contact, R.id.nameContactUs));
        // Lets queued main-thread work run, so a dialog posted late by a submit would be caught by
        // the identity check below.
        idle();
        assertSame(before, ShadowDialog.getLatestDialog());
    }
}
