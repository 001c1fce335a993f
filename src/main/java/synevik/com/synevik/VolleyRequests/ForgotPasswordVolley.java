/*
 * Sends a forgot-password POST whose body holds one email field, and turns the server's reply into
 * a success or failure dialog. Callers take the shared instance, call setActivity, then
 * callRequest. The email is kept in a field and read by getParams when Volley builds the body. The
 * global flag GlobalFields.forgotPwdReqChk blocks a second request while one is pending, and
 * either listener clears it. The shared CustomProgress dialog is shown before sending and hidden
 * in both listeners before any result dialog appears.
 */
package synevik.com.synevik.VolleyRequests;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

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

public class ForgotPasswordVolley {

    /**
     * Lazily created on the first getInstanceForgotPasswordVolley call; it is public, so other
     * code can also replace it.
     */
    public static ForgotPasswordVolley forgotPasswordVolley;


    private StringRequest stringRequest;
    private RequestQueue requestQueue;
    public static final String TAG = "Forgot Password";
    /**
     * Used for the progress dialog, the request queue and the result dialogs, so setActivity must
     * run before callRequest.
     */
    private Activity activity;
    private String email;


    public static ForgotPasswordVolley getInstanceForgotPasswordVolley() {
        if (forgotPasswordVolley == null) {
            forgotPasswordVolley = new ForgotPasswordVolley();
        }
        return forgotPasswordVolley;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * The email is stored even when a request is already pending; in that case
     * volleyForgotPasswordRequest does nothing.
     */
    public void callRequest(String url, String email) {
        this.email = email;
        volleyForgotPasswordRequest(url);
    }

    public void volleyForgotPasswordRequest(final String url) {
        if (!GlobalFields.forgotPwdReqChk) {
            CustomProgress.customProgress = CustomProgress.getInstance();
            CustomProgress.customProgress.showProgress(activity, false);
            // The flag is set before the request is queued, so a repeat tap during the round trip
            // is ignored until a listener clears it.
            GlobalFields.forgotPwdReqChk = true;
            requestQueue = GlobalMethods.getRequestQueue(activity);
            stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            CustomProgress.customProgress.hideProgress();
                            // The flag is cleared before parsing, so a malformed body cannot leave
                            // later requests blocked.
                            GlobalFields.forgotPwdReqChk = false;
                            if (response != null) {
                                // An empty body is only logged: the progress dialog is already
                                // gone and no result dialog is shown.
                                if (response.equals("") || response == null) {
                                    Log.e(TAG, "Response :  Nothing found.");
                                } else if (!TextUtils.isEmpty(response)) {
                                    Log.e(TAG, "Response : " + response);
                                    try {
                                        jsonDecodeForgotPwd(response);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    GlobalFields.forgotPwdReqChk = false;
                    String errorResponse =
                            GlobalMethods.getVolleyResponseErrorString(error);

                    CustomProgress.customProgress.hideProgress();
                    CustomProgress.customProgress.showFailureDialog(
                            activity, "" + errorResponse, true);
                    Log.e(TAG, "Error :  " + error.toString());

                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("SecretKey", GlobalFields.app_tokken);
                    return params;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("email", email);
                    return params;
                }
            };

            stringRequest.setShouldCache(false);
            // The tag lets code cancel pending forgot-password requests with cancelAll(TAG) on the
            // queue.
            stringRequest.setTag(TAG);
            requestQueue.add(stringRequest);
            GlobalMethods.changeTimeOfVolleyRq(
                    stringRequest, GlobalFields.timeOutForVolley);
        }
    }


    /**
     * Expects {"server_response":[...]} and walks the entries in order. The first entry that has
     * "failure" or "success" shows its message and stops the loop; "failure" is checked first, so
     * an entry with both keys shows a failure. For example, [{"x":1},{"success":"Mail sent"}]
     * skips the first entry and shows "Mail sent". If no entry has either key, nothing is shown.
     */
    private void jsonDecodeForgotPwd(String response) throws JSONException {
        JSONObject responseJSON = new JSONObject(response);
        // A missing "server_response" array throws a JSONException, which onResponse catches.
        JSONArray server_response = responseJSON.getJSONArray("server_response");
        for (int i = 0; i < server_response.length(); i++) {
            JSONObject jsonObject = server_response.getJSONObject(i);
            if (jsonObject.has("failure")) {
                CustomProgress.customProgress.showFailureDialog(
                        activity, "" + jsonObject.getString("failure"), true);
                return;
            } else if (jsonObject.has("success")) {
                CustomProgress.customProgress.showSuccessDialog(
                        activity, "" + jsonObject.getString("success"), true);
                return;
            }
        }
    }
}
