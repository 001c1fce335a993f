/*
 * Takes an email address and asks the server to start a password reset, with links back to login
 * and on to signup. Views are bound in init_views before setListeners runs, since setListeners
 * reads the bound views.
 */
package synevik.com.synevik.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import synevik.com.synevik.Globals.CallRequestToServer;
import synevik.com.synevik.Globals.GlobalMethods;
import synevik.com.synevik.R;

public class ForgotPassword extends AppCompatActivity implements View.OnClickListener {

    Button sendBtnFP;
    TextView signupTVFP, loginTVFP;
    EditText emailETFP;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password);

        init_views();
        setListeners();
    }

    private void init_views(){
        emailETFP = findViewById(R.id.emailETFP);
        sendBtnFP = findViewById(R.id.sendBtnFP);
        loginTVFP = findViewById(R.id.loginTVFP);
        signupTVFP = findViewById(R.id.signupTVFP);
    }

    private void setListeners(){
        sendBtnFP.setOnClickListener(this);
        loginTVFP.setOnClickListener(this);
        signupTVFP.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){
            case R.id.sendBtnFP:
                String email = GlobalMethods.getEditTextValue(emailETFP);
                // An empty entry and a malformed one get different messages; only an address that
                // passes isEmailValid reaches ForgotPwdCall, and its error is cleared first.
                if (email.equals("")){
                    emailETFP.setError("Must be filled");
                } else {
                    if (GlobalMethods.isEmailValid(email)){
                        emailETFP.setError(null);
                        CallRequestToServer.ForgotPwdCall(ForgotPassword.this, email);
                    } else {
                        emailETFP.setError("Enter valid email.");
                    }
                }
                break;
            case R.id.loginTVFP:
                // finish removes this screen from the back stack, so the login link returns to the
                // screen below it.
                finish();
                break;
            case R.id.signupTVFP:
                GlobalMethods.Next_Intent(this, Signup.class);
                break;
        }
    }
}
