/*
 * Shows the splash layout for 3000 ms and then opens MainActivity or LoginActivity. Before the
 * delay it reads the once-shown flag into GlobalFields and loads the saved config JSON from shared
 * preferences into jsnObj, decoding it with JsonDecoding. When the delay ends, a null jsnObj sends
 * the user to the login screen, and a parsed one sends them to the main screen.
 */
package synevik.com.synevik.Activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;

import org.json.JSONException;
import org.json.JSONObject;

import synevik.com.synevik.Globals.GlobalFields;
import synevik.com.synevik.Globals.GlobalMethods;
import synevik.com.synevik.Globals.JsonDecoding;
import synevik.com.synevik.Globals.SavedPrefrencesMethods;
import synevik.com.synevik.R;

public class Splash extends AppCompatActivity {
    Button loginBtn;
    /**
     * Delay in milliseconds before navigating.
     */
    private final int SPLASH_DISPLAY_LENGTH = 3000;
    /**
     * Stays null when the saved value cannot be parsed, which sends the user to LoginActivity.
     */
    JSONObject jsnObj = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        // The preferences helper must be stored in its static field first, because the next line
        // and isSessionExist both use it.
        SavedPrefrencesMethods.savedPrefrencesMethods = SavedPrefrencesMethods.getInstanceSavedPrefrencesMethods();

        GlobalFields.chkOnceShown = SavedPrefrencesMethods.savedPrefrencesMethods.getOnceVarFromSharedPrefrences(Splash.this, GlobalFields.Once_pref_name, GlobalFields.Once_key_name);

        isSessionExist();
        init_views();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (jsnObj==null)
                {
                    GlobalMethods.Next_Intent(Splash.this, LoginActivity.class);
                }
                else if(jsnObj.equals(""))
                {
                    GlobalMethods.Next_Intent(Splash.this, LoginActivity.class);
                }
                else {
                    GlobalMethods.Next_Intent(Splash.this, MainActivity.class);
                }

            }
        }, SPLASH_DISPLAY_LENGTH);
    }

    private void init_views() {
        this.loginBtn = (Button) findViewById(R.id.loginBtn);
    }

    public void isSessionExist(){
        String value = SavedPrefrencesMethods.savedPrefrencesMethods.getDataFromSharedPrefrences(Splash.this, GlobalFields.pref_name, GlobalFields.config_key);
        if (!value.equals("") || value != null) {

            try {
                // A JSONException from a malformed value is caught below, and jsnObj is not
                // assigned.
                jsnObj = new JSONObject(value);
              JsonDecoding.decodeConfigFile(jsnObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
