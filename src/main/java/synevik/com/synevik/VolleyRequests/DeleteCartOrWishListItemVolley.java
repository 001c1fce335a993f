/*
 * Deletes one product from the cart or wishlist on the server and then tells the screen which row
 * to remove. A caller sets the activity and GeneralInterface, optionally a
 * CallInterfaceTotalCount, and calls callDelCartOrWishlistItemWithParams. That method stores
 * product_id, position and view before volleyDelCartOrWishlistRequest posts product_id with the
 * SecretKey header under a progress dialog. jsnDecodeResponse reads the reply: a failure shows a
 * dialog, while a success refreshes the total count when that interface is set, calls viewCall and
 * shows the server's message. GlobalFields.delRqChk allows only one delete in flight.
 */
package synevik.com.synevik.VolleyRequests;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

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
import synevik.com.synevik.GeneralInterface;
import synevik.com.synevik.Globals.CallRequestToServer;
import synevik.com.synevik.Globals.CustomProgress;
import synevik.com.synevik.Globals.GlobalFields;
import synevik.com.synevik.Globals.GlobalMethods;

public class DeleteCartOrWishListItemVolley {
    public static final String TAG = "DelCartOrWishlist";
    private RequestQueue requestQueue;
    private StringRequest stringRequest;
    private Activity activity;
    String product_id;
    GeneralInterface callViews;
    CallInterfaceTotalCount callInterfaceTotalCount;
    View view;
    int position;

    public static DeleteCartOrWishListItemVolley deleteCartOrWishListItemVolley;

    /**
     * Lazy singleton: every setter here overwrites the previous caller's values.
     */
    public static DeleteCartOrWishListItemVolley getInstanceDeleteCartOrWishListItemVolley() {
        if (deleteCartOrWishListItemVolley == null) {
            deleteCartOrWishListItemVolley = new DeleteCartOrWishListItemVolley();
        }
        return deleteCartOrWishListItemVolley;
    }
    public void setActivityAndInterface(Activity activity, GeneralInterface callViews) {
        this.activity = activity;
        this.callViews = callViews;
    }
    /**
     * Optional: when left null, a successful delete skips the total-count refresh. Being on the
     * singleton, it stays set for later callers until replaced.
     */
    public void setTotalCountInterface(CallInterfaceTotalCount callInterfaceTotalCount) {
        this.callInterfaceTotalCount = callInterfaceTotalCount;
    }

    /**
     * These values are stored in fields. getParams reads product_id when the body is built, and
     * the success branch passes position and view back to the caller. A call made while a delete
     * is pending is dropped before it can replace them.
     */
    public void callDelCartOrWishlistItemWithParams(final String url, String product_id, int position, View view) {
        if (GlobalFields.delRqChk) return;
        this.product_id = product_id;
        this.position = position;
        this.view = view;
        volleyDelCartOrWishlistRequest(url);
    }

    public void volleyDelCartOrWishlistRequest(final String url) {
        // This method is public, so it repeats the in-flight check for calls that bypass the
        // wrapper.
        if (!GlobalFields.delRqChk) {
            CustomProgress.customProgress = CustomProgress.getInstance();
            CustomProgress.customProgress.showProgress(activity, false);
            GlobalFields.delRqChk = true;
            requestQueue = GlobalMethods.getRequestQueue(activity);
            stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            CustomProgress.customProgress.hideProgress();
                            // Cleared before decoding, so a parse error cannot block later
                            // deletes.
                            GlobalFields.delRqChk = false;
                            if (response != null) {
                                if (response.equals("") || response == null) {
                                    Log.e(TAG, "Response :  Nothing found.");
                                } else if (!TextUtils.isEmpty(response)) {
                                    Log.e(TAG, "Response : " + response);
                                    try {
                                        jsnDecodeResponse(response);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            String errorResponse = GlobalMethods.getVolleyResponseErrorString(error);
                            CustomProgress.customProgress.hideProgress();
                            GlobalFields.delRqChk = false;
                            // On error, viewCall is not made, so the row stays on screen; only the
                            // failure dialog shows.
                            CustomProgress.customProgress.showFailureDialog(activity, "" + errorResponse, true);
                            Log.e(TAG, "Error :  " + error.toString());
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("SecretKey", GlobalFields.app_tokken);
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    HashMap<String, String> hashMap = new HashMap<>();
                    // product_id is the only form field, read from the field set by the wrapper.
                    hashMap.put("product_id", product_id);
                    return hashMap;
                }
            };
            // No caching, so a repeated delete reaches the server again; the TAG lets the queue
            // cancel these requests by tag.
            stringRequest.setShouldCache(false);
            stringRequest.setTag(DeleteCartOrWishListItemVolley.TAG);
            requestQueue.add(stringRequest);
            GlobalMethods.changeTimeOfVolleyRq(stringRequest, GlobalFields.timeOutForVolley);
        }
    }

    private void jsnDecodeResponse(String response) throws JSONException {
        String failure = "";
        JSONObject jsonObject = new JSONObject(response);
        JSONArray jsonArray = jsonObject.getJSONArray("server_response");
        // Elements are read in order. A failure entry stops the loop, while a success entry does
        // not, so each success entry calls viewCall again.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
            if (jsonObject1.has("failure")) {
                Log.e(TAG, "Failure");
                failure = jsonObject1.getString("failure");
                // A failure key with an empty value falls back to a fixed message, so the dialog
                // is not blank.
                if (failure.isEmpty()) {
                    failure = "Failure occuered";
                }
                CustomProgress.customProgress.showFailureDialog(activity, failure, true);
                break;
            } else if (jsonObject1.has("success")) {
                // The count is refreshed through CallRequestToServer.TotalCountCall with
                // GlobalFields.page_total_count before the row callback runs.
                if(callInterfaceTotalCount != null){
                    CallRequestToServer.TotalCountCall(activity, GlobalFields.page_total_count, callInterfaceTotalCount);
                }
                // Example: deleting the item at position 2 with the reply
                // {"server_response":[{"success":"Removed"}]} passes that view and 2 back and
                // shows "Removed".
                callViews.viewCall(view, position);
                String response_msg = jsonObject1.getString("success");
                CustomProgress.customProgress.showSuccessDialog(activity, response_msg, true);
            }
        }
    }
}
