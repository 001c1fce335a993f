/*
 * Submits a sign-up form in a single POST whose body is the caller's map, with a blocking progress
 * dialog shown for the whole request. The shared instance needs setActivity first, since the
 * activity feeds both the request queue and the dialogs. GlobalFields.signupReqChk stops a second
 * submission from starting while one is pending; both listeners clear it and hide the dialog. A
 * network error shows its message in a failure dialog, and a decoded reply shows the server's
 * first failure message.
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

/**
 * Sends a POST with the sign-up form fields. Only "failure" entries in the reply are acted on, and no
 * callback follows a success.
 */
public class SignupVolley
{
    public static final String TAG = "Signup";

    /**
     * Created by the first call to getInstanceSignupVolley and never reset here, so the activity
     * set last serves every later sign-up.
     */
    public static SignupVolley signupVolley = null;

    private Activity activity;

    private RequestQueue requestQueue;
    private StringRequest stringRequest;


    public static SignupVolley getInstanceSignupVolley()
    {
        if (signupVolley == null)
        {
            signupVolley = new SignupVolley();
        }
        return signupVolley;
    }



    public void setActivity(Activity activity)
    {
        this.activity = activity;
    }

    // to make a request back to the server.
    public void volleySignupRequest(String url, final Map<String, String> fields)
    {

        // While a sign-up is pending, a repeat call is ignored. There is no page check here, so
        // the dialog is shown for every request that starts.
        if (!GlobalFields.signupReqChk)
        {
            CustomProgress.customProgress = CustomProgress.getInstance();
            CustomProgress.customProgress.showProgress(activity, false);

            GlobalFields.signupReqChk = true;
            requestQueue = GlobalMethods.getRequestQueue(activity);
            stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response)
                {
                    CustomProgress.customProgress.hideProgress();
                    GlobalFields.signupReqChk = false;
                    if (response != null)
                    {
                        // An empty body is only logged. The dialog closes with no message shown.
                        if (response.equals("") || response == null)
                        {
                            Log.e(TAG, "Response :  Nothing found.");
                        }
                        else if (!TextUtils.isEmpty(response))
                        {
                            Log.e(TAG, "Response : " + response);

                            try
                            {
                                jsonDecodeSignup(response);
                            }
                            catch (JSONException e)
                            {
                                // A reply that is not JSON or lacks server_response is only
                                // printed, and no dialog follows.
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    String MessageError = GlobalMethods.getVolleyResponseErrorString(error);
                    // The flag is cleared before any dialog work, so a new attempt can start once
                    // this one has failed.
                    GlobalFields.signupReqChk = false;
                    CustomProgress.customProgress.hideProgress();
                    CustomProgress.customProgress.showFailureDialog(activity, MessageError + "", true);
                    Log.e(TAG, "Error :  " + error.toString());
                }
            })
            {
                @Override
                public Map<String, String> getHeaders()
                        throws AuthFailureError
                {
                    Map<String, String> headers = new HashMap<String, String>();
                    // The app token goes in a SecretKey header on each sign-up.
                    headers.put("SecretKey", GlobalFields.app_tokken);
                    return headers;
                }

                @Override
                protected Map<String, String> getParams()
                        throws AuthFailureError
                {
                    // The caller's map is returned as it stands and form-encoded as the body. Any
                    // change made to the map before Volley builds the body is what gets sent.
                    return fields;
                }
            };

            // With caching off, each submission reaches the server.
            stringRequest.setShouldCache(false);
            stringRequest.setTag(TAG);
            requestQueue.add(stringRequest);
            GlobalMethods.changeTimeOfVolleyRq(stringRequest, GlobalFields.timeOutForVolley);
        }
    }

    private void jsonDecodeSignup(String response)
            throws JSONException
    {
        JSONObject serenecJsonObject = new JSONObject(response);

        JSONArray jsonArrayServerResponse = serenecJsonObject.getJSONArray("server_response");

        for (int i = 0; i < jsonArrayServerResponse.length(); i++)
        {
            JSONObject jsonObject = jsonArrayServerResponse.getJSONObject(i);
            // Only the first failure entry is shown, and entries without one are skipped: [{},
            // {"failure":"A"}, {"failure":"B"}] shows "A" only.
            if (jsonObject.has("failure"))
            {
                CustomProgress.customProgress.showFailureDialog(activity, jsonObject.getString("failure") + "", true);
                return;

            }
        }
    }
}
