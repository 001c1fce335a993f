/*
 * Sends an add-to-wishlist POST through one shared instance. setActivityAndInterface must run
 * before either entry method, because the request uses the stored activity for its progress
 * dialog, queue and messages. Each entry method stores the params, and possibly a total-count
 * callback, then calls volleyAddToWishListRequest. That method sets the global wishListRqChk flag
 * until a response or error arrives. jsnDecodeWishlist then refreshes the wishlist view if a
 * callback is set, requests the total count, and shows the server's success or failure message.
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
import synevik.com.synevik.CallRecyclerViewsWishList;
import synevik.com.synevik.Globals.CallRequestToServer;
import synevik.com.synevik.Globals.CustomProgress;
import synevik.com.synevik.Globals.GlobalFields;
import synevik.com.synevik.Globals.GlobalMethods;
import synevik.com.synevik.Models.AddToWishListVolleyParams;

public class AddToWishList {

    public static final String TAG = "AddToWishlist";
    private Activity activity;

    /**
     * These fields persist on the shared instance. The entry methods replace the params each time
     * but change callTotalCount only in callAddToWishlistOther.
     */
    CallRecyclerViewsWishList callRecyclerViews =null;
    CallInterfaceTotalCount callTotalCount= null;
    AddToWishListVolleyParams addToWishListVolleyParams= null;


    private StringRequest stringRequest;
    private RequestQueue requestQueue;
    public static AddToWishList addToWishList = null;

    /**
     * There is only one instance, so the activity and callbacks set by one screen remain in place
     * until another screen sets its own.
     */
    public static AddToWishList getInstanceAddToWishList() {
        if (addToWishList == null) {
            addToWishList = new AddToWishList();
        }
        return addToWishList;
    }



    /**
     * Unlike the cart class, this callback is never cleared, so every later response calls
     * reqToViewWishlist on it until this method is called again.
     */
    public void setActivityAndInterface(Activity fullActivity, CallRecyclerViewsWishList callRecyclerViews) {
        this.activity = fullActivity;
        this.callRecyclerViews= callRecyclerViews;
    }

    /**
     * Leaves callTotalCount as set by any earlier callAddToWishlistOther call, and the decoder
     * passes that value, or null, to the count request.
     */
    public void callAddToWishlistWithParams(String url, AddToWishListVolleyParams wishListVolleyParams) {
        if (GlobalFields.wishListRqChk) return;

        this.addToWishListVolleyParams= wishListVolleyParams;
        volleyAddToWishListRequest(url);
    }

    /**
     * Stores a total-count callback that stays in place for later calls through
     * callAddToWishlistParams as well.
     */
    public void callAddToWishlistOther(String url, AddToWishListVolleyParams wishListVolleyParams,
                                       CallInterfaceTotalCount callTotalCount) {
        if (GlobalFields.wishListRqChk) return;

        this.callTotalCount= callTotalCount;
        this.addToWishListVolleyParams= wishListVolleyParams;
        volleyAddToWishListRequest(url);

    }


    /**
     * Public and also guarded by the flag. Called directly, it posts whatever params the field
     * holds.
     */
    public void volleyAddToWishListRequest(String url) {

        if (!GlobalFields.wishListRqChk) {
            CustomProgress.customProgress = CustomProgress.getInstance();
            CustomProgress.customProgress.showProgress(activity, false);
            // The flag is set before queuing, so a repeat tap while this request is pending
            // returns early from both entry methods.
            GlobalFields.wishListRqChk = true;
            requestQueue = GlobalMethods.getRequestQueue(activity);

            stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(final String response) {
                    // The flag is cleared before parsing, so a bad body still lets the next
                    // wishlist call through.
                    CustomProgress.customProgress.hideProgress();
                    GlobalFields.wishListRqChk = false;


                    // A null body does nothing and an empty body only logs. The user sees no
                    // dialog in either case.
                    if (response != null) {
                        if (!response.equals("") && response != null) {
                            if (!TextUtils.isEmpty(response)) {
                                Log.e(TAG, ("Response : " + response));
                                try {
                                    jsnDecodeWishlist(response);
                                } catch (JSONException e) {
                                    // Malformed JSON is only printed, and no dialog replaces the
                                    // hidden progress dialog.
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
                    GlobalFields.wishListRqChk = false;
                    CustomProgress.customProgress.hideProgress();
                    // Prepending "" turns a null error string into the text "null".
                    CustomProgress.customProgress.showFailureDialog(activity,
                            (""+errorResponse), true);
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
                    params.put("product_id", addToWishListVolleyParams.product_id);
                    params.put("cmc", addToWishListVolleyParams.cmc);
                    params.put("product_type", addToWishListVolleyParams.product_type);
                    return params;
                }
            };
            // Caching is off so each add reaches the server, and the tag allows cancelling all
            // requests tagged "AddToWishlist" together.
            stringRequest.setShouldCache(false);
            stringRequest.setTag(TAG);
            requestQueue.add(stringRequest);
            GlobalMethods.changeTimeOfVolleyRq(stringRequest,GlobalFields.timeOutForVolley);
        }
    }

    /**
     * Expects a server_response array of entries holding a failure or success key. A missing array
     * throws JSONException, which the caller catches and prints.
     */
    private void jsnDecodeWishlist(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        JSONArray jsonArray = jsonObject.getJSONArray("server_response");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

            // Unlike the cart decoder, the view refresh and the total-count request run for every
            // entry before the failure check. They happen even on failure, and two entries would
            // trigger two count requests.
            if(callRecyclerViews != null){callRecyclerViews.reqToViewWishlist();}

            CallRequestToServer.TotalCountCall(activity,
                    GlobalFields.page_total_count, callTotalCount);


            // A failure shows its message, or "Failure occuered" when the message is empty, and
            // the return stops processing later entries.
            if (jsonObject1.has("failure")) {
                String message = jsonObject1.getString("failure");
                Log.i(TAG, message);
                String failureMsg= message.isEmpty()? "Failure occuered": message;

                CustomProgress.customProgress.showFailureDialog(activity, failureMsg, true);
                return;
            }
            // A success entry only shows the server's message, because the count request has
            // already been made above.
            if (jsonObject1.has("success")) {

                String message = jsonObject1.getString("success");
                CustomProgress.customProgress.showSuccessDialog(activity, message, true);
            }
        }
    }
}
