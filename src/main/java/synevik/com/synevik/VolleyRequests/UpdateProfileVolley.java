/*
 * Sends the user's edited profile fields by POST and shows the server's success or failure message
 * in a dialog. setActivity must run first, because it stores both the activity and the
 * UpdateProfileParams that getParams reads when the request is sent.
 * GlobalFields.updateProfileRqChk blocks a second submit while one is pending, and both listeners
 * clear it. getInstanceProfileRequestVolley returns one shared instance, so the stored activity
 * and params are those from the latest setActivity call.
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

import synevik.com.synevik.CallInterfaceUserInfo;
import synevik.com.synevik.Globals.CustomProgress;
import synevik.com.synevik.Globals.GlobalFields;
import synevik.com.synevik.Globals.GlobalMethods;
import synevik.com.synevik.Models.UpdateProfileParams;

public class UpdateProfileVolley {

    public static UpdateProfileVolley updateProfileVolley;
    private StringRequest stringRequest;
    private RequestQueue queue;
    private Activity activity;
    public static final String TAG = "EditProfile";

    UpdateProfileParams updateProfileParams;
    public static UpdateProfileVolley getInstanceProfileRequestVolley() {
        if(updateProfileVolley == null) {
            updateProfileVolley = new UpdateProfileVolley();
        }
        return updateProfileVolley;
    }
    CallInterfaceUserInfo callInterfaceUserInfo;

    public void setInterface(CallInterfaceUserInfo callInterfaceUserInfo) {
        this.callInterfaceUserInfo = callInterfaceUserInfo;
    }
    /**
     * The params object is kept by reference and read only when Volley builds the body, so the
     * values sent are those it holds at send time.
     */
    public void setActivity(Activity activity, UpdateProfileParams editProfileParams) {
        this.activity  = activity;
        this.updateProfileParams=editProfileParams;
    }

    public void volleyUpdateProfileRequest(String url) {
        // While the flag is set, a repeated submit does nothing, not even showing progress.
        if (!GlobalFields.updateProfileRqChk) {
            CustomProgress.customProgress=CustomProgress.getInstance();
            CustomProgress.customProgress.showProgress(activity,false);
            queue = GlobalMethods.getRequestQueue(activity);
            // Pending requests tagged EditProfile are dropped before this one is queued.
            queue.cancelAll(TAG);
            GlobalFields.updateProfileRqChk = true;

            stringRequest=new StringRequest(Request.Method.POST, url, new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response)
                {
                    CustomProgress.customProgress.hideProgress();
                    // Both listeners hide progress and clear the flag before anything else, so a
                    // parse error or a failed request still leaves the form able to resubmit.
                    GlobalFields.updateProfileRqChk = false;
                    if(response!=null){
                        if(response.equals("") || response==null){
                            Log.e(TAG, "Response :  Nothing found.");
                        } else if (!TextUtils.isEmpty(response)) {
                            Log.e(TAG, "Response : " +response);
                            try {
                                jsnDecodeUpdateProfile(response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            },new Response.ErrorListener() {
                @Override
                public void onErrorResponse (VolleyError error) {
                    CustomProgress.customProgress.hideProgress();
                    GlobalFields.updateProfileRqChk = false;
                    // The dialog shows the VolleyError's own string form, not the GlobalMethods
                    // error text used for top products.
                    CustomProgress.customProgress.showFailureDialog(activity,"" + error, true);
                    Log.e(TAG, "Error :  " + error.toString());
                }
            })
            {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("SecretKey", GlobalFields.app_tokken);
                    return params;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Every field of the params object is sent, including new_password, under the
                    // form names the server expects. A JSONException while parsing the reply is
                    // only printed, so no dialog appears in that case.
                    Map<String,String> params=new HashMap<String, String>();
                    params.put("fname",updateProfileParams.fname);
                    params.put("lname",updateProfileParams.lname);
                    params.put("address1",updateProfileParams.address1);
                    params.put("address2",updateProfileParams.address2);
                    params.put("city",updateProfileParams.city);
                    params.put("state",updateProfileParams.state);
                    params.put("zip",updateProfileParams.zip);
                    params.put("phone_number",updateProfileParams.phone_number);
                    params.put("user_name",updateProfileParams.user_name);
                    params.put("email",updateProfileParams.email);
                    params.put("new_password",updateProfileParams.new_password);
                    return params;
                }
            };
            stringRequest.setShouldCache(false);
            stringRequest.setTag(TAG);
            queue.add(stringRequest);
            GlobalMethods.changeTimeOfVolleyRq(stringRequest, GlobalFields.timeOutForVolley);
        }
    }

    private void jsnDecodeUpdateProfile(String response) throws JSONException {
        JSONObject jsnResponse = new JSONObject(response);
        JSONArray jsnArray = jsnResponse.getJSONArray("server_response");

        for (int i = 0; i < jsnArray.length(); i++) {
            JSONObject jsnObj = jsnArray.getJSONObject(i);

            if (jsnObj.has("failure")) {
                Log.i(TAG, jsnObj.getString("failure"));
                // An empty failure message is replaced by a fixed text, so the dialog is never
                // blank. For example, {"failure":""} shows "Failure occuered".
                String failure = jsnObj.getString("failure").isEmpty() ? "Failure occuered" : jsnObj.getString("failure");
                CustomProgress.customProgress.showFailureDialog(activity, failure, true);
                return;
            }else if (jsnObj.has("success")) {
                String success = jsnObj.getString("success");
                CustomProgress.customProgress.showSuccessDialog(activity, success, true);
            }
        }
    }
}
