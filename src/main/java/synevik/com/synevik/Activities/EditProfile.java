/*
 * Shows the user's profile in editable fields and sends changes to the update-profile page once
 * they pass local checks. onCreate takes the shared UpdateProfileParams instance and the user
 * parcel passed under the "userinfo" extra, and init_views must run after that because it reads
 * the parcel to prefill the fields. A tap on the update button validates the fields, writes the
 * values into the shared params object and, depending on the password fields, sends it through
 * CallRequestToServer.UpdateProfileCall with this activity as the callback.
 */
package synevik.com.synevik.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;

import synevik.com.synevik.CallInterfaceUserInfo;
import synevik.com.synevik.Globals.CallRequestToServer;
import synevik.com.synevik.Globals.GlobalFields;
import synevik.com.synevik.Globals.GlobalMethods;
import synevik.com.synevik.Models.UpdateProfileParams;
import synevik.com.synevik.Models.UserInfoModel;
import synevik.com.synevik.R;
import synevik.com.synevik.UserInfoParcaleable;

public class EditProfile extends AppCompatActivity implements View.OnClickListener, CallInterfaceUserInfo {

    /**
     * The current, new and confirm password fields start empty; the rest are prefilled from the
     * parcel.
     */
    EditText currentPwdETUserinfo, newPwdETUserinfo, confirmPwdETUserinfo, firstnameETUserinfo, lastnameETUserinfo,
            address1ETUserinfo, address2ETUserinfo, cityETUserinfo, stateETUserinfo, zipETUserinfo, phoneNoETUserinfo,
            usernameETUserinfo, emailETUserinfo;

    Button updateBtnUserinfo;

    /**
     * Holds the user data passed in; its stored password is what the current-password field is
     * compared against.
     */
    UserInfoParcaleable userInfoParcaleable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_profile);

        // The params object is kept in a static field, so the values onClick writes stay on it
        // after this screen closes and are seen by any other code reading that field.
        UpdateProfileParams.updateProfileParams = UpdateProfileParams.getInstanceUpdateProfileParams();

        if (getIntent() != null) {
            // getExtras is called without a check, so the launching intent must carry extras with
            // a "userinfo" parcel; init_views reads from that parcel straight away.
            userInfoParcaleable = getIntent().getExtras().getParcelable("userinfo");
        }

        init_views();
        setListeners();
    }

    private void init_views() {
        firstnameETUserinfo = findViewById(R.id.firstnameETUserinfo);
        // Each field is looked up and then filled through setEditTextValue, which skips null
        // parcel values.
        setEditTextValue(firstnameETUserinfo, userInfoParcaleable.getFname());
        lastnameETUserinfo = findViewById(R.id.lastnameETUserinfo);
        setEditTextValue(lastnameETUserinfo, userInfoParcaleable.getLname());
        address1ETUserinfo = findViewById(R.id.address1ETUserinfo);
        setEditTextValue(address1ETUserinfo, userInfoParcaleable.getAddress1());
        address2ETUserinfo = findViewById(R.id.address2ETUserinfo);
        setEditTextValue(address2ETUserinfo, userInfoParcaleable.getAddress2());
        cityETUserinfo = findViewById(R.id.cityETUserinfo);
        setEditTextValue(cityETUserinfo, userInfoParcaleable.getCity());
        stateETUserinfo = findViewById(R.id.stateETUserinfo);
        setEditTextValue(stateETUserinfo, userInfoParcaleable.getState());
        zipETUserinfo = findViewById(R.id.zipETUserinfo);
        setEditTextValue(zipETUserinfo, userInfoParcaleable.getZip());
        phoneNoETUserinfo = findViewById(R.id.phoneNoETUserinfo);
        setEditTextValue(phoneNoETUserinfo, userInfoParcaleable.getPhone());
        usernameETUserinfo = findViewById(R.id.usernameETUserinfo);
        // The username field is filled from the employee number in the parcel.
        setEditTextValue(usernameETUserinfo, userInfoParcaleable.getEmployeeNumber());
        emailETUserinfo = findViewById(R.id.emailETUserinfo);
        setEditTextValue(emailETUserinfo, userInfoParcaleable.getEmail());
        currentPwdETUserinfo = findViewById(R.id.currentPwdETUserinfo);
        newPwdETUserinfo = findViewById(R.id.newPwdETUserinfo);
        confirmPwdETUserinfo = findViewById(R.id.confirmPwdETUserinfo);
        updateBtnUserinfo = findViewById(R.id.updateBtnUserinfo);
    }

    private void setListeners() {
        updateBtnUserinfo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.updateBtnUserinfo:
                String firstName = GlobalMethods.getEditTextValue(firstnameETUserinfo);
                // The space rule runs only when setEmptyFieldsError returns false; setSpaceError
                // either sets or clears the field's error, so calling it every time could replace
                // the error just set.
                boolean firstNameError = GlobalMethods.setEmptyFieldsError(firstnameETUserinfo, firstName);
                if (!firstNameError) {
                    //set space error
                    setSpaceError(firstnameETUserinfo, firstName);
                }
                String lastName = GlobalMethods.getEditTextValue(lastnameETUserinfo);
                boolean lastNameError = GlobalMethods.setEmptyFieldsError(lastnameETUserinfo, lastName);
                if (!lastNameError) {
                    //set space error
                    setSpaceError(lastnameETUserinfo, lastName);
                }
                String address1 = GlobalMethods.getEditTextValue(address1ETUserinfo);
                GlobalMethods.setEmptyFieldsError(address1ETUserinfo, address1);
                String address2 = GlobalMethods.getEditTextValue(address2ETUserinfo);
                String city = GlobalMethods.getEditTextValue(cityETUserinfo);
                GlobalMethods.setEmptyFieldsError(cityETUserinfo, city);
                String state = GlobalMethods.getEditTextValue(stateETUserinfo);
                GlobalMethods.setEmptyFieldsError(stateETUserinfo, state);
                String zip = GlobalMethods.getEditTextValue(zipETUserinfo);
                GlobalMethods.setEmptyFieldsError(zipETUserinfo, zip);
                String phone_number = GlobalMethods.getEditTextValue(phoneNoETUserinfo);
                GlobalMethods.setEmptyFieldsError(phoneNoETUserinfo, phone_number);
                String username = GlobalMethods.getEditTextValue(usernameETUserinfo);
                GlobalMethods.setEmptyFieldsError(usernameETUserinfo, username);
                String email = GlobalMethods.getEditTextValue(emailETUserinfo);
                GlobalMethods.setEmptyFieldsError(emailETUserinfo, email);
                String currentPwd = GlobalMethods.getEditTextValue(currentPwdETUserinfo);
                GlobalMethods.setEmptyFieldsError(currentPwdETUserinfo, currentPwd);

                // A name containing a space also fails this gate, e.g. a first name "ab cd", so
                // nothing is sent even though the log line mentions only empty fields.
                if (firstName.isEmpty() || lastName.isEmpty() || address1.isEmpty() || city.isEmpty() || state.isEmpty() || zip.isEmpty()
                        || phone_number.isEmpty() || username.isEmpty() || email.isEmpty() || currentPwd.isEmpty() || firstName.contains(" ") || lastName.contains(" ")) {
                    Log.e("Errors: ", "Empty Fields");
                } else {
                    // The shared params are filled before the password checks, so they hold these
                    // values even when a password error below stops the request.
                    UpdateProfileParams.updateProfileParams.fname = firstName;
                    UpdateProfileParams.updateProfileParams.lname = lastName;
                    UpdateProfileParams.updateProfileParams.address1 = address1;
                    UpdateProfileParams.updateProfileParams.address2 = address2;
                    UpdateProfileParams.updateProfileParams.city = city;
                    UpdateProfileParams.updateProfileParams.state = state;
                    UpdateProfileParams.updateProfileParams.zip = zip;
                    UpdateProfileParams.updateProfileParams.phone_number = phone_number;
                    UpdateProfileParams.updateProfileParams.user_name = username;
                    UpdateProfileParams.updateProfileParams.email = email;

                    // The current password is checked against the copy in the parcel on the
                    // device; a mismatch only marks the field and sends nothing.
                    if (currentPwd.equals(userInfoParcaleable.getPassword())) {
                        currentPwdETUserinfo.setError(null);
                        String newPwd = GlobalMethods.getEditTextValue(newPwdETUserinfo);
                        String confirmPwD = GlobalMethods.getEditTextValue(confirmPwdETUserinfo);

                        // Leaving both new-password fields empty keeps the password: the current
                        // one is sent as new_password, and the digit-only name checks below are
                        // not run on this path.
                        if (newPwd.isEmpty() && confirmPwD.isEmpty()) {
                            GlobalMethods.setErrorToField(newPwdETUserinfo, "");
                            GlobalMethods.setErrorToField(confirmPwdETUserinfo, "");
                            UpdateProfileParams.updateProfileParams.new_password = currentPwd;
                            CallRequestToServer.UpdateProfileCall(EditProfile.this, GlobalFields.page_update_profile,
                                    UpdateProfileParams.updateProfileParams, EditProfile.this);
                        } else {
                            // At least six characters are needed: a five-character value such as
                            // abc12 fails here, while abc123 passes.
                            if (newPwd.length() > 5) {
                                if (newPwd.equals(confirmPwD)) {
                                    // The first failing check wins, so with a first name of 123
                                    // and a username of 456 only the first name is marked on this
                                    // tap.
                                    if (GlobalMethods.onlyDigits(firstName)) {
                                        GlobalMethods.setErrorToField(firstnameETUserinfo, "Invalid first name!");
                                    } else if (GlobalMethods.onlyDigits(lastName)) {
                                        GlobalMethods.setErrorToField(lastnameETUserinfo, "Invalid last name!");
                                    } else if (GlobalMethods.onlyDigits(username)) {
                                        GlobalMethods.setErrorToField(usernameETUserinfo, "Invalid user name!");
                                    } else {
                                        GlobalMethods.setErrorToField(firstnameETUserinfo, "");
                                        GlobalMethods.setErrorToField(lastnameETUserinfo, "");
                                        GlobalMethods.setErrorToField(usernameETUserinfo, "");
                                        GlobalMethods.setErrorToField(newPwdETUserinfo, "");
                                        GlobalMethods.setErrorToField(confirmPwdETUserinfo, "");
                                        UpdateProfileParams.updateProfileParams.new_password = newPwd;
                                        CallRequestToServer.UpdateProfileCall(EditProfile.this, GlobalFields.page_update_profile,
                                                UpdateProfileParams.updateProfileParams, EditProfile.this);
                                    }
                                } else {
                                    // Both password fields receive the same mismatch message from
                                    // the string resources.
                                    GlobalMethods.setErrorToField(newPwdETUserinfo, getResources().getString(R.string.error_field_do_not_match));
                                    GlobalMethods.setErrorToField(confirmPwdETUserinfo, getResources().getString(R.string.error_field_do_not_match));
                                }
                            } else {
                                // Only the new-password field is marked when it is too short; the
                                // confirm field is left as is.
                                String message = getResources().getString(R.string.error_field_length);
                                GlobalMethods.setErrorToField(newPwdETUserinfo, message);
                            }
                        }
                    } else {
                        currentPwdETUserinfo.setError("Incorrect Password.");
                    }
                }
                break;
        }
    }

    /**
     * A null value is skipped, so the field keeps the text the layout gave it.
     */
    private void setEditTextValue(EditText editText, String value) {
        if (value != null) {
            editText.setText(value);
        }
    }

    /**
     * Required by CallInterfaceUserInfo; this screen does nothing with the returned user list.
     */
    @Override
    public void callToProfile(ArrayList<UserInfoModel> arrayUserInfoModels) {

    }

    /**
     * Static, and also called from LoginActivity for the username. A value containing any space
     * gets the error, otherwise the field's error is cleared: "ab cd" is marked, "abcd" is
     * cleared.
     */
    public static void setSpaceError(EditText editText, String value) {
        if (value.contains(" ")) {
            editText.setError("Spaces are not allowed.");
        } else {
            editText.setError(null);
        }
    }
}
