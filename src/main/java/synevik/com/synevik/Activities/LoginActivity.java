/*
 * Login screen: checks the username and password locally, sends them through LoginVolley to the
 * login link, and moves to MainActivity when LoginVolley reports success through the
 * LoginInterface callback isSucceeded. The signup and forgot-password links open their screens
 * through Next_Intent_Without_Finish.
 */
package synevik.com.synevik.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import synevik.com.synevik.Globals.GlobalFields;
import synevik.com.synevik.Globals.GlobalMethods;
import synevik.com.synevik.LoginInterface;
import synevik.com.synevik.R;
import synevik.com.synevik.VolleyRequests.LoginVolley;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, LoginInterface {

    EditText usernameET, passwordET;
    TextView signupTV, forgotPwd;
    Button loginBtn;

    /**
     * Built in a field initializer, so it exists before onCreate runs; the activity is passed for
     * both constructor arguments and, as a LoginInterface, gets the result in isSucceeded below.
     */
    LoginVolley loginVolley = new LoginVolley(LoginActivity.this, LoginActivity.this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        init_views();
        setListeners();

    }


    private void init_views() {

        loginBtn = findViewById(R.id.loginBtn);
        usernameET = findViewById(R.id.usernameET);
        passwordET = findViewById(R.id.passwordET);
        signupTV = findViewById(R.id.signupTV);
        forgotPwd = findViewById(R.id.forgotPwd);
    }

    private void setListeners() {
        loginBtn.setOnClickListener(this);
        signupTV.setOnClickListener(this);
        forgotPwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.loginBtn:
                String username = GlobalMethods.getEditTextValue(usernameET);
                String password = GlobalMethods.getEditTextValue(passwordET);
                // The username gets either a must-fill error or the shared space check from
                // EditProfile, which also clears its error when the name has no space.
                if (username.equals("")) {
                    usernameET.setError("Must be filled.");
                } else {
                    //check if there is space
                    EditProfile.setSpaceError(usernameET, username);
                }
                // The request goes out only when the password is filled and the username is
                // non-empty with no spaces; e.g. "ab cd" with any password keeps the space error
                // and sends nothing.
                if (password.equals("")) {
                    passwordET.setError("Must be filled.");
                } else if (!username.equals("") && !username.contains(" ")) {
                    usernameET.setError(null);
                    passwordET.setError(null);
                    loginVolley.callLoginVolleyWithParams(username, password, GlobalFields.login_link);
                }
                break;
            case R.id.signupTV:
                GlobalMethods.Next_Intent_Without_Finish(this, Signup.class);
                break;
            case R.id.forgotPwd:
                GlobalMethods.Next_Intent_Without_Finish(this, ForgotPassword.class);
                break;
        }
    }

    @Override
    public void isSucceeded(boolean isSucceeded) {
        // A false result leaves the user on this screen.
        if (isSucceeded) {
            GlobalMethods.Next_Intent(this, MainActivity.class);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // GlobalFields.loginRqChk is reset to false each time this screen comes back to the
        // foreground.
        GlobalFields.loginRqChk = false;
    }
}
