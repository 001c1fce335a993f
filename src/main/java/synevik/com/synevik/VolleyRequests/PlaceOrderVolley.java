/*
 * Sends one order as a POST with nine form fields taken from PlaceOrderParams, then reports each
 * "success" or "failure" entry of the reply to a PlaceOrderInterface as a status word and a
 * message. Callers take the shared instance and call callPlaceOrderVolleyWithParams, which stores
 * the activity and params, shows the progress dialog and starts the request.
 * GlobalFields.placeOrderRqChk keeps a second order from starting while one is pending, and either
 * listener clears it. Results from the server go only to the interface; a dialog is shown only for
 * a Volley error.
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
import synevik.com.synevik.Models.PlaceOrderParams;
import synevik.com.synevik.PlaceOrderInterface;

public class PlaceOrderVolley {
    /**
     * Lazily created by getInstancePlaceOrderVolley and public, so other code can reassign it.
     */
    public static PlaceOrderVolley placeOrderVolley;

    /**
     * Read by getParams when Volley builds the body, not when the request object is created.
     */
    PlaceOrderParams placeOrderParams;
    private Activity activity;
    private StringRequest stringRequest;
    private RequestQueue requestQueue;
    public static final String TAG = "PlaceOrder";

    private View loading_view;
    private LottieAnimationView loading_anim;

    /**
     * The constructor is public, so separate instances can exist; they all share the same static
     * in-flight flag.
     */
    public PlaceOrderVolley() {
    }

    /**
     * Returns one shared instance; each call made while no order is in flight overwrites its
     * activity and params.
     */
    public static PlaceOrderVolley getInstancePlaceOrderVolley() {
        if (placeOrderVolley == null) {
            placeOrderVolley = new PlaceOrderVolley();
        }
        return placeOrderVolley;
    }

    /**
     * Sets the activity and params that the request and both listeners read, and shows the
     * progress dialog that both listeners hide; while an order is in flight it changes nothing.
     */
    public void callPlaceOrderVolleyWithParams(
            Activity activity,
            String url, PlaceOrderParams placeOrderParams,
            PlaceOrderInterface placeOrderInterface) {
        if (GlobalFields.placeOrderRqChk) return;
        this.activity = activity;
        CustomProgress.customProgress = CustomProgress.getInstance();
        CustomProgress.customProgress.showProgress(activity, false);
        this.placeOrderParams = placeOrderParams;
        volleyPlaceOrderRequest(url, placeOrderInterface);
    }

    /**
     * This method relies on the activity, params and progress dialog already being set up;
     * callPlaceOrderVolleyWithParams does that before calling it.
     */
    public void volleyPlaceOrderRequest(final String url, final PlaceOrderInterface placeOrderInterface) {
        if (!GlobalFields.placeOrderRqChk) {
            // Set before queuing, so calls made during the round trip return at the guard in
            // callPlaceOrderVolleyWithParams.
            GlobalFields.placeOrderRqChk = true;
            requestQueue = GlobalMethods.getRequestQueue(activity);
            stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            CustomProgress.customProgress.hideProgress();
                            // Cleared before decoding, so a malformed reply cannot block later
                            // orders.
                            GlobalFields.placeOrderRqChk = false;
                            if (response != null) {
                                if (response.equals("") || response == null) {
                                    Log.e(TAG, "Response :  Nothing found.");
                                } else if (!TextUtils.isEmpty(response)) {
                                    Log.e(TAG, "Response : " + response);
                                    try {
                                        // The interface is passed in as a captured final parameter
                                        // instead of a field, so each request reports to the
                                        // callback it was started with.
                                        jsnDecodeResponse(response, placeOrderInterface);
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

                    // This listener reports only through a dialog, never through
                    // placeOrderInterface.
                    GlobalFields.placeOrderRqChk = false;
                    Log.e(TAG, "Error :  " + error.toString());
                    CustomProgress.customProgress.hideProgress();
                    CustomProgress.customProgress.showFailureDialog(
                            activity, "" + errorResponse, true);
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
                    // Each field is copied as it is under a fixed form key; none is checked or
                    // trimmed here.
                    params.put("firstname", placeOrderParams.firstname);
                    params.put("lastname", placeOrderParams.lastname);
                    params.put("address1", placeOrderParams.address1);
                    params.put("city", placeOrderParams.city);
                    params.put("state", placeOrderParams.state);
                    params.put("zip", placeOrderParams.zip);
                    params.put("email", placeOrderParams.email);
                    params.put("phone_number", placeOrderParams.phone_number);
                    params.put("delivery", placeOrderParams.delivery);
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
     * Walks "server_response" in order. A "failure" entry reports once and stops the loop, while
     * each "success" entry reports and the loop continues, and "failure" wins when an entry has
     * both keys. For example, [{"success":"a"},{"success":"b"}] calls response twice, and
     * [{"success":"a"},{"failure":""}] reports "a" and then a failure with the default text.
     * Entries with neither key are skipped.
     */
    private void jsnDecodeResponse(
            String response,
            PlaceOrderInterface placeOrderInterface
    ) throws JSONException {
        JSONObject responseJSON = new JSONObject(response);
        JSONArray server_response = responseJSON.getJSONArray("server_response");

        for (int i = 0; i < server_response.length(); i++) {
            JSONObject jsonObject = server_response.getJSONObject(i);

            if (jsonObject.has("failure")) {
                Log.e(TAG, " Failed.");
                String failureStr = jsonObject.getString("failure");
                // An empty failure message is replaced by a fixed default, so the caller always
                // gets non-empty text.
                placeOrderInterface.response(
                        "failure", failureStr.isEmpty() ?
                                "Failure occuered" : failureStr);
                return;
            } else if (jsonObject.has("success")) {
                placeOrderInterface.response("success", jsonObject.getString("success"));
            }
        }
    }
}
