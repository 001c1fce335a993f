/*
 * Fetches user records (name, address, contact details, points, status, enrol date) with a POST
 * request through Volley and hands them to a CallInterfaceUserInfo callback. Callers take the
 * shared instance from getInstanceUserInfoVolley and call callUserInfoVolleyWithParams, which
 * stores the activity and callback before volleyUserInfoRequest uses them. The static flag
 * GlobalFields.userInfoRqChk is set while a request is in flight and cleared by both the success
 * and error listeners, so a call in that window sends nothing. Parsed records replace the contents
 * of GlobalFields.user_info_list, and the callback receives that shared list.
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
import synevik.com.synevik.Models.UserInfoModel;

public class UserInfoVolley
{
    /**
     * Lazily created shared instance; each callUserInfoVolleyWithParams call overwrites its
     * activity and callback, so the latest caller receives the result.
     */
    public static UserInfoVolley userInfoVolley;
    public static final String TAG = "UserInfoVolley";
    private StringRequest stringRequest;
    private RequestQueue queue;
    private Activity activity;
    private CallInterfaceUserInfo callInterfaceUserInfo;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static UserInfoVolley getInstanceUserInfoVolley()
    {
        if (userInfoVolley == null)
        {
            userInfoVolley = new UserInfoVolley();
        }
        return userInfoVolley;
    }

    /**
     * Use this rather than volleyUserInfoRequest on first use, because the listeners read activity
     * and callInterfaceUserInfo, which are set only here.
     */
    public void callUserInfoVolleyWithParams(Activity activity, String url, CallInterfaceUserInfo callInterfaceUserInfo)
    {
        this.activity = activity;
        this.callInterfaceUserInfo = callInterfaceUserInfo;
        volleyUserInfoRequest(url);
    }

    public void volleyUserInfoRequest(String url)
    {
        // While an earlier request has not answered, the whole call is skipped, progress dialog
        // included.
        if (!GlobalFields.userInfoRqChk) {
            CustomProgress.customProgress = CustomProgress.getInstance();
            CustomProgress.customProgress.showProgress(activity, false);

            queue = GlobalMethods.getRequestQueue(activity);
            // Drops any request tagged UserInfoVolley still waiting on this queue before the new
            // one is added.
            queue.cancelAll(TAG);

            // Set before the request is sent and cleared at the start of each listener, so the
            // next call can go through once this one has answered or failed.
            GlobalFields.userInfoRqChk = true;

            stringRequest = new StringRequest(Request.Method.POST, url,
            new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response)
                {
                    CustomProgress.customProgress.hideProgress();
                    GlobalFields.userInfoRqChk = false;

                    if (response != null)
                    {
                        // An empty body is only logged: the callback is not called and
                        // user_info_list keeps its previous contents.
                        if (response.equals("") || response == null)
                        {
                            Log.e(TAG, "Response :  " + "Nothing found.");
                        }
                        else if (!TextUtils.isEmpty(response))
                        {
                            // The body carries the user's password, so only its size is logged
                            Log.e(TAG, "Response : " + response.length() + " chars");
                            try
                            {
                                jsnDecodeUserInfoResponse(response);
                            }
                            catch (JSONException e)
                            {
                                // A malformed body or a missing key is only printed; the dialog
                                // and flag were already reset, and the callback may already have
                                // fired for records parsed before the bad one.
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
                    String errorResponse = GlobalMethods.getVolleyResponseErrorString(error);
                    CustomProgress.customProgress.hideProgress();
                    GlobalFields.userInfoRqChk = false;
                    // Prefixing "" makes a null error string show as the text "null" instead of
                    // throwing.
                    CustomProgress.customProgress.showFailureDialog(activity, ""+errorResponse, true);
                    Log.e(TAG, "Error :  " + error.toString());
                }
            })
            {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError
                {
                    Map<String, String> headers = new HashMap<String, String>();
                    // Every request carries the app token in a SecretKey header.
                    headers.put("SecretKey", GlobalFields.app_tokken);
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError
                {
                    // No form fields are added, so the POST body is empty and the server gets only
                    // the URL and the header.
                    Map<String, String> params = new HashMap<String, String>();

                    return params;
                }
            };

            // Caching is off so each call goes to the server for current data.
            stringRequest.setShouldCache(false);
            stringRequest.setTag(TAG);
            queue.add(stringRequest);
            GlobalMethods.changeTimeOfVolleyRq(stringRequest, GlobalFields.timeOutForVolley);
        }
    }

    private void jsnDecodeUserInfoResponse(String response) throws JSONException
    {
        // Cleared first, so after a failure entry or an exception the list holds only records
        // parsed in this call.
        GlobalFields.user_info_list.clear();

        JSONObject jsonObject = new JSONObject(response);
        JSONArray jsonArray = jsonObject.getJSONArray("server_response");
        for (int i = 0; i < jsonArray.length(); i++)
        {
            JSONObject object = jsonArray.getJSONObject(i);
            // A failure entry ends parsing; records before it stay in the list and were already
            // delivered, and if it comes first the list stays empty and the callback is never
            // called.
            if (object.has("failure"))
            {
                Log.e(TAG, "Failure");
                break;
            }
            // Each getString throws JSONException if its key is missing, which stops the rest of
            // the array.
            String tempEmployeeNo = object.getString("EmployeeNumber");
            String tempFname = object.getString("fname");
            String tempLname = object.getString("lname");
            String tempAdd1 = object.getString("address1");
            String tempAdd2 = object.getString("address2");
            String tempCity = object.getString("city");
            String tempState = object.getString("state");
            String tempZip = object.getString("zip");
            String tempPhone = object.getString("phone");
            String tempEmail = object.getString("email");
            String tempPassword = object.getString("password");
            String tempPoints = object.getString("points");
            String tempCompany = object.getString("company");
            String tempStatus = object.getString("status");
            String tempEnrolldate = object.getString("enrolldate");

            UserInfoModel model = new UserInfoModel(tempEmployeeNo, tempFname, tempLname,
                    tempAdd1, tempAdd2, tempCity, tempState, tempZip, tempPhone,
                    tempEmail, tempPassword, tempPoints, tempCompany, tempStatus,
                    tempEnrolldate);
            GlobalFields.user_info_list.add(model);

            // This sits inside the loop, so the callback fires once per record with the list so
            // far: for two records it is called with one model, then with two.
            if (GlobalFields.user_info_list.size() > 0)
            {
                callInterfaceUserInfo.callToProfile(GlobalFields.user_info_list);
            }
        }
    }
}
