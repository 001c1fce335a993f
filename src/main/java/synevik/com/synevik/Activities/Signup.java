/*
 * Collects nine registration fields and submits them with CallRequestToServer.SignupCall. On
 * submit, each field is checked for emptiness, and username, first name and last name are also
 * checked for spaces. Error messages are placed on the fields themselves, and the request is sent
 * only when every field is filled and those three contain no spaces. The login link closes this
 * screen.
 */
package synevik.com.synevik.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import synevik.com.synevik.Globals.CallRequestToServer;
import synevik.com.synevik.Globals.GlobalMethods;
import synevik.com.synevik.R;

public class Signup extends AppCompatActivity implements View.OnClickListener {
    TextView loginBtn_InSignup;
    Button signupBtn;

    /**
     * Input fields, read in this order on submit.
     */
    EditText usernameET, selectStoreET, firstnameET, lastnameET, address1ET, address2ET, cityET, stateET, passwordET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup);

        init_views();
        setListeners();

    }

    private void init_views()
    {
        usernameET = findViewById(R.id.usernameET);
        selectStoreET = findViewById(R.id.selectStoreET);
        firstnameET = findViewById(R.id.firstnameET);
        lastnameET = findViewById(R.id.lastnameET);
        address1ET = findViewById(R.id.address1ET);
        address2ET = findViewById(R.id.address2ET);
        cityET = findViewById(R.id.cityET);
        stateET = findViewById(R.id.stateET);
        passwordET = findViewById(R.id.passwordET);
        loginBtn_InSignup = (TextView) findViewById(R.id.loginBtn_InSignup);
        signupBtn = (Button) findViewById(R.id.signupBtn);

    }

    private void setListeners(){
        loginBtn_InSignup.setOnClickListener(this);
        signupBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.loginBtn_InSignup:
                // Closing this activity returns to the screen that started it.
                this.finish();
                break;
            case R.id.signupBtn:
                String username = GlobalMethods.getEditTextValue(usernameET);
                // The space check runs only when setEmptyFieldsError returns false, so a field
                // shows at most one of the two errors.
                if (!GlobalMethods.setEmptyFieldsError(usernameET,username)){
                    EditProfile.setSpaceError(usernameET,username);
                }

                // Store, address, city, state and password get only the emptiness check, so values
                // with spaces such as "12 Main St" pass.
                String selectStore = GlobalMethods.getEditTextValue(selectStoreET);
                GlobalMethods.setEmptyFieldsError(selectStoreET,selectStore);


                String firstname = GlobalMethods.getEditTextValue(firstnameET);
                if (!GlobalMethods.setEmptyFieldsError(firstnameET,firstname)) {
                    EditProfile.setSpaceError(firstnameET, firstname);
                }

                String lastname = GlobalMethods.getEditTextValue(lastnameET);
                if (!GlobalMethods.setEmptyFieldsError(lastnameET,lastname)) {
                    EditProfile.setSpaceError(lastnameET, lastname);
                }

                String address1 = GlobalMethods.getEditTextValue(address1ET);
                GlobalMethods.setEmptyFieldsError(address1ET,address1);


                String address2 = GlobalMethods.getEditTextValue(address2ET);
                GlobalMethods.setEmptyFieldsError(address2ET,address2);

                String city = GlobalMethods.getEditTextValue(cityET);
                GlobalMethods.setEmptyFieldsError(cityET,city);

                String state = GlobalMethods.getEditTextValue(stateET);
                GlobalMethods.setEmptyFieldsError(stateET,state);

                String password = GlobalMethods.getEditTextValue(passwordET);
                GlobalMethods.setEmptyFieldsError(passwordET, password);


                // The final check tests the strings directly instead of the helpers' return
                // values. For example, a first name of "Mary Ann" blocks the request even though
                // it is not empty.
                if (!(username.isEmpty() || selectStore.isEmpty() || firstname.isEmpty() ||
                        lastname.isEmpty() || address1.isEmpty() || address2.isEmpty() ||
                        city.isEmpty() || state.isEmpty() || password.isEmpty() ||
                        username.contains(" ") || firstname.contains(" ") || lastname.contains(" ")))
                {
                    // The keys are the form field names sent to the server, including the
                    // lowercase "selectstore".
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("username", username);
                    params.put("selectstore", selectStore);
                    params.put("firstname", firstname);
                    params.put("lastname", lastname);
                    params.put("address1", address1);
                    params.put("address2", address2);
                    params.put("city", city);
                    params.put("state", state);
                    params.put("password", password);
                    CallRequestToServer.SignupCall(Signup.this, params);

                }
                else{
                    // On failure only a log line is written; the user sees the errors already set
                    // on the fields.
                    Log.e("Fields: ","Empty");
                }

                break;


        }
    }
}
