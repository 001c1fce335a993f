/*
 * Posts an email and password to a login URL. When the reply is not a failure, it stores the
 * returned config object in shared preferences, decodes that config and the file list, and reports
 * success through LoginInterface. Each instance is built with an activity and a callback, and
 * callLoginVolleyWithParams stores the credentials that getParams reads when the body is built.
 * GlobalFields.loginRqChk is static, so while one login is pending it blocks new logins from every
 * instance. The shared CustomProgress dialog is shown before sending and hidden by both listeners.
 */
package synevik.com.synevik.VolleyRequests;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import synevik.com.synevik.Globals.CustomProgress;
import synevik.com.synevik.Globals.GlobalFields;
import synevik.com.synevik.Globals.GlobalMethods;
import synevik.com.synevik.Globals.JsonDecoding;
import synevik.com.synevik.Globals.SavedPrefrencesMethods;
import synevik.com.synevik.LoginInterface;

public class LoginVolley {


    private StringRequest stringRequest;
    private RequestQueue requestQueue;
    /**
     * Used both as the log tag and as the request tag, so cancelAll with this value affects any
     * queued request that carries the same tag.
     */
    public static final String TAG = "Search";
    LoginInterface loginInterface;
    private Activity activity;
    String email;
    String password;
    private View loading_view;
    private LottieAnimationView loading_anim;

    public LoginVolley(Activity activty, LoginInterface loginInterface) {
        this.loginInterface = loginInterface;
        this.activity = activty;
    }

    /**
     * The credentials are overwritten even when a login is already pending, in which case
     * volleyLoginRequest sends nothing.
     */
    public void callLoginVolleyWithParams(String email, String password, String url) {
        this.email = email;
        this.password = password;
        volleyLoginRequest(url);
    }

    public void volleyLoginRequest(final String url) {

        if (!GlobalFields.loginRqChk) {
            CustomProgress.customProgress = CustomProgress.getInstance();
            CustomProgress.customProgress.showProgress(activity, false);

            // Set before queuing and cleared in both listeners; the success listener clears it
            // before decoding.
            GlobalFields.loginRqChk = true;
            requestQueue = GlobalMethods.getRequestQueue(activity);
            stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            CustomProgress.customProgress.hideProgress();
                            GlobalFields.loginRqChk = false;
                            if (response != null) {
                                if (response.equals("") || response == null) {
                                    Log.e(TAG, "Response :  Nothing found.");
                                } else if (!TextUtils.isEmpty(response)) {
                                    Log.e(TAG, "Response : " + response);
                                    try {
                                        // A JSONException from decoding is only printed, and
                                        // loginInterface is not called.
                                        jsonDecodeLogin(response);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    String errorResponse =
                            GlobalMethods.getVolleyResponseErrorString(error);
                    CustomProgress.customProgress.hideProgress();
                    CustomProgress.customProgress.showFailureDialog(
                            activity, ""+errorResponse, true);
                    // The failure dialog is shown before the flag is cleared, so a new login
                    // cannot start until the error has been handled here.
                    GlobalFields.loginRqChk = false;
                    Log.e(TAG, "Error :  " + error.toString());

                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    // This header sends a fixed literal, while the other request classes read
                    // GlobalFields.app_tokken.
                    params.put("SecretKey", "YOUR_SECRET_KEY");
                    return params;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("email", email);
                    params.put("password", password);
                    return params;
                }
            };

            stringRequest.setShouldCache(false);
            stringRequest.setTag(TAG);
            requestQueue.add(stringRequest);
            GlobalMethods.changeTimeOfVolleyRq(
                    stringRequest, GlobalFields.timeOutForVolley);
        }
    }

    /**
     * Only the first entry of "server_response" is checked for "failure". In any other case, entry
     * 0 must hold a "config" object and entry 1 an object with a "files" array. If there is only
     * one entry, getJSONObject(1) throws before anything is saved, the exception goes back to
     * onResponse, and isSucceeded is never called.
     */
    private void jsonDecodeLogin(String response) throws JSONException {
        JSONObject config_obj = null;
        JSONObject responseJSON = new JSONObject(response);
        JSONArray server_response = responseJSON.getJSONArray("server_response");

        // An empty "server_response" array throws here, so neither a dialog nor the callback
        // follows.
        JSONObject firstEntry = server_response.getJSONObject(0);
        if (firstEntry.has("failure")) {
            String failureString = firstEntry.getString("failure");
            CustomProgress.customProgress.showFailureDialog(
                    activity, "" + failureString, true);
            Log.e(TAG ,""+ failureString);
            return;
        } else {
            // This is the same entry as firstEntry, fetched again.
            JSONObject jsonObject = server_response.getJSONObject(0);
            JSONObject jsonObjectFiles = server_response.getJSONObject(1);
            config_obj = jsonObject.getJSONObject("config");

            SavedPrefrencesMethods.savedPrefrencesMethods =
                    SavedPrefrencesMethods.getInstanceSavedPrefrencesMethods();
            // The config is saved before it is decoded, so it stays in preferences even if
            // decodeConfigFile later fails.
            SavedPrefrencesMethods.savedPrefrencesMethods.saveDataToSharedPrefrences(
                    activity, GlobalFields.pref_name,
                    GlobalFields.config_key, config_obj);
            try {
                // The file list is decoded only when decodeConfigFile returns true. Any exception
                // in either step is logged, and the method still goes on to report success.
                if (JsonDecoding.decodeConfigFile(config_obj)) {
                    JSONArray jsonArrayFiles = jsonObjectFiles.getJSONArray("files");
                    JsonDecoding.decodeFilesToSaveInSharedPref(activity, jsonArrayFiles);
                }
            } catch (Exception e) {
                Log.e(TAG, "" + e.toString());
            }
        }
        // This is reached only in the non-failure branch, because the failure branch returns
        // early.
        loginInterface.isSucceeded(true);

    }


}
