/*
 * Collects a contact request from five text fields and a topic spinner, checks it when submit is
 * tapped, and hands it to the server call. onCreate inflates the layout, then init_views binds the
 * views and fills the spinner, then setListeners attaches the click handler. That order matters
 * because setListeners uses submitBtn, which is null until init_views runs. Valid input is packed
 * into a ContactUsParams and passed with the contact page constant to
 * CallRequestToServer.ContactUsCall.
 */
package synevik.com.synevik.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import synevik.com.synevik.Globals.CallRequestToServer;
import synevik.com.synevik.Globals.GlobalFields;
import synevik.com.synevik.Globals.GlobalMethods;
import synevik.com.synevik.Models.ContactUsParams;
import synevik.com.synevik.R;

public class ContactUs extends AppCompatActivity implements View.OnClickListener {

    EditText nameContactUs, phoneContactUs, emailContactUs, briefDescriptionContactUs, questOrCmntsContactUs;
    Spinner spinnerOptionContactUs;
    Button submitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_us);

        init_views();
        setListeners();

    }

    private void init_views() {
        nameContactUs = findViewById(R.id.nameContactUs);
        phoneContactUs = findViewById(R.id.phoneContactUs);
        emailContactUs = findViewById(R.id.emailContactUs);
        briefDescriptionContactUs = findViewById(R.id.briefDescriptionContactUs);
        questOrCmntsContactUs = findViewById(R.id.questOrCmntsContactUs);
        submitBtn = findViewById(R.id.submitBtn);
        spinnerOptionContactUs = findViewById(R.id.spinnerOptionContactUs);

        // Spinner entries come from the question_arrays string resource, shown with spinner_text
        // when closed and simple_spinner_dropdown for the open list.
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_text, getResources().getStringArray(R.array.question_arrays));
        spinnerAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
        spinnerOptionContactUs.setAdapter(spinnerAdapter);

    }

    private void setListeners() {
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.submitBtn:
                // getSelectedItem is read with no null check, so the spinner must hold at least
                // one item; the adapter set in init_views supplies them.
                String selectedOption = spinnerOptionContactUs.getSelectedItem().toString();
                // Every field is read and passed to setEmptyFieldsError before the combined check,
                // so all five fields are handled in one tap instead of stopping at the first empty
                // one; the flag it returns is not used here.
                String contactUsName = GlobalMethods.getEditTextValue(nameContactUs);
                GlobalMethods.setEmptyFieldsError(nameContactUs, contactUsName);

                String picPhoneNo = GlobalMethods.getEditTextValue(phoneContactUs);
                GlobalMethods.setEmptyFieldsError(phoneContactUs, picPhoneNo);

                String contactUsEmail = GlobalMethods.getEditTextValue(emailContactUs);
                GlobalMethods.setEmptyFieldsError(emailContactUs, contactUsEmail);

                String briefDescription = GlobalMethods.getEditTextValue(briefDescriptionContactUs);
                GlobalMethods.setEmptyFieldsError(briefDescriptionContactUs, briefDescription);

                String quesOrCmnts = GlobalMethods.getEditTextValue(questOrCmntsContactUs);
                GlobalMethods.setEmptyFieldsError(questOrCmntsContactUs, quesOrCmnts);

                // Any empty value, including an empty spinner label, stops the submit here with
                // only a log line, and no request is sent.
                if (contactUsName.isEmpty() || picPhoneNo.isEmpty() || contactUsEmail.isEmpty() || briefDescription.isEmpty()
                        || quesOrCmnts.isEmpty() || selectedOption.isEmpty()) {
                    Log.e("Error:", "Empty Fields.");
                } else {
                    // Only one check fires per tap: the email is tested first, so with a bad email
                    // and a name like 12345 only the email field is marked until the email passes.
                    if (!GlobalMethods.isEmailValid(contactUsEmail)) {
                        GlobalMethods.setErrorToField(emailContactUs, "Enter valid email");
                    } else if (GlobalMethods.onlyDigits(contactUsName)) {
                        GlobalMethods.setErrorToField(nameContactUs, "Invalid contact name!");
                    } else {
                        // Errors left on any field from earlier taps are cleared before the
                        // request goes out.
                        nameContactUs.setError(null);
                        phoneContactUs.setError(null);
                        emailContactUs.setError(null);
                        briefDescriptionContactUs.setError(null);
                        questOrCmntsContactUs.setError(null);
                        ContactUsParams contactUsParams = new ContactUsParams(selectedOption, contactUsName, picPhoneNo, contactUsEmail, briefDescription, quesOrCmnts);
                        CallRequestToServer.ContactUsCall(ContactUs.this, GlobalFields.page_contactus, contactUsParams);
                    }
                }
        }
    }
}
