/*
 * Fetches popup definitions with a POST that has an empty form body, and passes each one to a
 * PopupInterface as a PopupModel. Callers take the shared instance, call setActivityAndInterface,
 * then volleyPopupRequest. No progress dialog or error dialog is involved, and a failed request is
 * only logged. GlobalFields.popupReqChk lets only one popup request be pending at a time, and
 * either listener clears it.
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

import synevik.com.synevik.Globals.GlobalFields;
import synevik.com.synevik.Globals.GlobalMethods;
import synevik.com.synevik.Models.PopupModel;
import synevik.com.synevik.PopupInterface;

public class PopUpVolley {
    /**
     * Lazily created by getInstancePopUpVolley and public, so other code can reassign it.
     */
    public static PopUpVolley popUpVolley;
    private StringRequest stringRequest;
    private RequestQueue requestQueue;
    public static final String TAG = "PopUp";
    private Activity activity;

    /**
     * Read when the reply is decoded, not when the request is created, so a later
     * setActivityAndInterface call moves a pending reply to the new interface.
     */
    PopupInterface popupInterface;

    public PopUpVolley() {
    }

    public static PopUpVolley getInstancePopUpVolley() {
        if (popUpVolley == null) {
            popUpVolley = new PopUpVolley();
        }

        return popUpVolley;
    }

    /**
     * Must run before volleyPopupRequest, because the activity is needed to get the request queue.
     */
    public void setActivityAndInterface(Activity activity,
                                        PopupInterface popupInterface) {
        this.activity = activity;
        this.popupInterface = popupInterface;
    }



    public void volleyPopupRequest(final String url) {
        if (!GlobalFields.popupReqChk) {

            // Set before queuing and cleared first thing in both listeners.
            GlobalFields.popupReqChk = true;
            requestQueue = GlobalMethods.getRequestQueue(activity);
            stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            GlobalFields.popupReqChk = false;
                            if (response != null) {
                                if (response.equals("") || response == null) {
                                    Log.e(TAG, "Response :  Nothing found.");
                                } else if (!TextUtils.isEmpty(response)) {
                                    Log.e(TAG, "Response : " + response);
                                    try {
                                        // A JSONException is only printed; any popups already
                                        // delivered before the bad entry stay delivered.
                                        jsonDecodePopup(response);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors are only logged, and the user is not told that popups failed to load.
                    GlobalFields.popupReqChk = false;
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
                    // The map stays empty, so the request is posted with an empty form body.
                    Map<String, String> params = new HashMap<>();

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
     * Each entry of "server_response" must hold the keys Title, Description, Button, Image and
     * Duration, and becomes one callback in array order. getString converts non-string values to
     * text, so a Duration of 5 arrives as "5". A missing key throws and ends the loop: with three
     * entries where the second lacks "Image", only the first is delivered. An empty array delivers
     * nothing.
     */
    private void jsonDecodePopup(String response) throws JSONException {

        JSONObject responseJSON = new JSONObject(response);
        JSONArray server_response = responseJSON.getJSONArray("server_response");

        for (int i = 0; i < server_response.length(); i++) {
            JSONObject jsonObject = server_response.getJSONObject(i);

            String Title = jsonObject.getString("Title");
            String Description = jsonObject.getString("Description");
            String Button = jsonObject.getString("Button");
            String Image = jsonObject.getString("Image");
            String Duration = jsonObject.getString("Duration");
            popupInterface.callPopupInterface(
                    new PopupModel(
                            Title,
                            Description,
                            Button,
                            Image,
                            Duration
                    )
            );
        }
    }
}
