/*
 * Sends an add-to-cart POST through one shared instance and reports the outcome in dialogs. Each
 * of the three entry methods stores the activity, the params and one callback in fields, then
 * calls volleyAddToCartRequest. That method shows a progress dialog, sets the global
 * addToCartRqChk flag and queues a StringRequest whose body comes from the stored params. The flag
 * turns away new calls until the response or error listener clears it. jsnDecodeCart may reload
 * the cart view, shows a success or failure dialog, and on success asks the server for the updated
 * total count.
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

import synevik.com.synevik.CallInterfaceTotalCount;
import synevik.com.synevik.CallRecyclerViewsCart;
import synevik.com.synevik.Globals.CallRequestToServer;
import synevik.com.synevik.Globals.CustomProgress;
import synevik.com.synevik.Globals.GlobalFields;
import synevik.com.synevik.Globals.GlobalMethods;
import synevik.com.synevik.Models.AddToCartVolleyParams;

public class AddToCartVolley {

    public static final String TAG = "Cart";
    private Activity activity;


    /**
     * These fields live on the shared instance and persist between calls. Each entry method
     * overwrites only some of them, so the rest keep values from earlier calls.
     */
    CallRecyclerViewsCart callRecyclerViews= null;
    CallInterfaceTotalCount callTotalCount= null;
    AddToCartVolleyParams addToCartVolleyParams= null;


    private StringRequest stringRequest;
    private RequestQueue requestQueue;
    public static AddToCartVolley addToCartVolley = null;

    /**
     * There is only one instance, so its fields always describe the most recent accepted call.
     */
    public static AddToCartVolley getInstanceAddToCartVolley() {
        if (addToCartVolley == null) {
            addToCartVolley = new AddToCartVolley();
        }
        return addToCartVolley;
    }

    /**
     * Stores the cart-view callback but not a total-count callback. callTotalCount keeps whatever
     * an earlier call stored, and the success branch passes that older value on.
     */
    public void AddToCartVolleyCallWithInterface(final Activity fullActivity, String url,
                                                 AddToCartVolleyParams addToCartVolleyParams,
                                                 CallRecyclerViewsCart callRecyclerViews) {
        if (GlobalFields.addToCartRqChk) return;
        this.activity = fullActivity;
        this.callRecyclerViews= callRecyclerViews;
        this.addToCartVolleyParams= addToCartVolleyParams;
        volleyAddToCartRequest(url);
    }

    /**
     * Stores a total-count callback and leaves callRecyclerViews as it was. Apart from assignment
     * order, it does the same as callAddToCartWithInterface.
     */
    public void callCartWithParams(final Activity fullActivity, String url,
                                   AddToCartVolleyParams addToCartVolleyParams,
                                   CallInterfaceTotalCount callTotalCount) {
        if (GlobalFields.addToCartRqChk) return;
        this.callTotalCount = callTotalCount;
        this.activity = fullActivity;
        this.addToCartVolleyParams= addToCartVolleyParams;

        volleyAddToCartRequest(url);
    }

  public void callAddToCartWithInterface(final Activity fullActivity, String url,
                                   AddToCartVolleyParams addToCartVolleyParams,
                                   CallInterfaceTotalCount callTotalCount) {
        if (GlobalFields.addToCartRqChk) return;
        this.activity = fullActivity;
        this.callTotalCount = callTotalCount;
        this.addToCartVolleyParams= addToCartVolleyParams;

        volleyAddToCartRequest(url);
    }


    /**
     * Public and also guarded by the flag. Calling it directly uses whatever activity and params
     * the fields currently hold.
     */
    public void volleyAddToCartRequest(String url) {
        if (!GlobalFields.addToCartRqChk) {
            CustomProgress.customProgress = CustomProgress.getInstance();
            CustomProgress.customProgress.showProgress(activity, false);
            // The flag is set before queuing, so a second tap while the request is in flight
            // returns early from every entry method.
            GlobalFields.addToCartRqChk = true;
            requestQueue = GlobalMethods.getRequestQueue(activity);

            stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(final String response) {
                    // Hiding the dialog and clearing the flag before parsing means a parse
                    // exception cannot leave the progress dialog up or block later add-to-cart
                    // calls.
                    CustomProgress.customProgress.hideProgress();
                    GlobalFields.addToCartRqChk = false;

                    // A null body does nothing and an empty body only logs. Neither case shows the
                    // user a dialog.
                    if (response != null) {
                        if (!response.equals("") && response != null) {
                            if (!TextUtils.isEmpty(response)) {
                                Log.e(TAG, ("Response : " + response));
                                try {
                                    jsnDecodeCart(response);
                                } catch (JSONException e) {
                                    // Malformed JSON is only printed. The progress dialog is
                                    // already hidden and no failure dialog appears.
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            Log.e(TAG, ("Response :  Nothing found."));
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    final String errorResponse = GlobalMethods.getVolleyResponseErrorString(error);

                    CustomProgress.customProgress.hideProgress();
                    GlobalFields.addToCartRqChk = false;
                    // Prepending "" turns a null error string into the text "null" rather than
                    // passing null to the dialog.
                    CustomProgress.customProgress.showFailureDialog(activity, ("" + errorResponse), true);
                    Log.e(TAG, ("Error :  " + error.toString()));

                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("SecretKey", GlobalFields.app_tokken);
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();

                    // These are read from the field when Volley builds the body. A call made while
                    // this request is pending is dropped before it can replace the field.
                    params.put("quantity", addToCartVolleyParams.quantity);
                    params.put("product_type", addToCartVolleyParams.product_type);
                    params.put("product_points", addToCartVolleyParams.product_points );
                    params.put("product_id", addToCartVolleyParams.product_id);
                    return params;
                }
            };
            // Caching is off, so a repeated add with identical values still reaches the server.
            stringRequest.setShouldCache(false);
            // The tag lets the queue cancel every request tagged "Cart" at once.
            stringRequest.setTag(TAG);
            requestQueue.add(stringRequest);
            GlobalMethods.changeTimeOfVolleyRq(stringRequest,GlobalFields.timeOutForVolley);
        }
    }


    /**
     * Expects an object whose server_response array holds entries with a failure or success key.
     * If that array is missing, getJSONArray throws JSONException, which the caller catches and
     * only prints.
     */
    private void jsnDecodeCart(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        JSONArray jsonArray = jsonObject.getJSONArray("server_response");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

            // The view callback runs before the failure check, so the cart reloads even when the
            // server reports failure. It is then set to null, so it fires at most once per
            // AddToCartVolleyCallWithInterface call.
            if(callRecyclerViews != null){
                 callRecyclerViews.rqViewCart();
                 callRecyclerViews= null; }


            // A failure entry shows its message, or "Failure occuered" when the message is empty.
            // The return skips any later entries in the array.
            if (jsonObject1.has("failure")) {
                Log.i(TAG, jsonObject1.getString("failure"));
                String message = jsonObject1.getString("failure");
                String failureMsg= message.isEmpty()? "Failure occuered": message;

                CustomProgress.customProgress.showFailureDialog(activity, failureMsg, true);
                return;
            }
            if (jsonObject1.has("success")) {

                // The count request uses whatever callTotalCount the fields hold, which may be
                // null or left over from an earlier call.
                CallRequestToServer.TotalCountCall(activity,
                        GlobalFields.page_total_count, callTotalCount);

                String message = jsonObject1.getString("success");
                CustomProgress.customProgress.showSuccessDialog(activity, message, true);
            }

        }
    }
}
