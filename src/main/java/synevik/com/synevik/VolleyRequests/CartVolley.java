/*
 * Fetches the cart from the server and hands it to a screen through CallRecyclerViewsCart. A
 * caller gets the shared instance, calls setActivityAndInterface, then one of the two call
 * methods, and both reach volleyCartRequest. That method shows a progress dialog and posts a
 * request with no body fields and a SecretKey header. On reply, jsnDecodeCart rebuilds
 * GlobalFields.cart_list before passing it on. The static flag GlobalFields.cartRqChk is set while
 * a request is in flight, so calls made meanwhile are dropped, and both the response and error
 * paths clear it.
 */
package synevik.com.synevik.VolleyRequests;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import synevik.com.synevik.CallRecyclerViewsCart;
import synevik.com.synevik.Globals.CustomProgress;
import synevik.com.synevik.Globals.GlobalFields;
import synevik.com.synevik.Globals.GlobalMethods;
import synevik.com.synevik.Models.CartModel;

public class CartVolley {
    public static final String TAG = "Cart";
    private RequestQueue requestQueue;
    private StringRequest stringRequest;
    private Activity activity;
    CallRecyclerViewsCart callRecyclerViews;
    /**
     * Dialog returned by showProgress for the current request; the response and error listeners
     * dismiss this one through hideProgressDialog.
     */
    Dialog mDialog;

    //Singleton Class
    public static CartVolley cartVolley;

    /**
     * Lazy singleton: the activity and callback live on it, so each setActivityAndInterface call
     * replaces those of the screen that called before.
     */
    public static CartVolley getInstanceCartVolley() {

        if (cartVolley == null) {
            cartVolley = new CartVolley();
        }
        return cartVolley;
    }
    public void setActivityAndInterface(Activity activity, CallRecyclerViewsCart callRecyclerViews) {
        this.activity = activity;
        this.callRecyclerViews = callRecyclerViews;
    }

    public void callCartWithParams(final String urlCart) {
        volleyCartRequest(urlCart);
    }

    /**
     * Same path as callCartWithParams: both end in volleyCartRequest, which shows the progress
     * dialog either way.
     */
    public void callViewCartWithProgress(final String urlCart) {
        volleyCartRequest( urlCart);
    }

    public void volleyCartRequest(final String url) {
        // A call made while cartRqChk is true returns without showing progress or sending
        // anything.
        if (!GlobalFields.cartRqChk) {
            showProgress(activity, false);
            GlobalFields.cartRqChk = true;
            // The app's one request queue, started on first use.
            requestQueue = GlobalMethods.getRequestQueue(activity);
            stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            hideProgressDialog(mDialog);
                            // Cleared before parsing, so a JSONException below still leaves later
                            // cart requests free to run.
                            GlobalFields.cartRqChk = false;
                            if (response != null) {
                                if (response.equals("") || response == null) {
                                    Log.e(TAG, "Response :  Nothing found.");
                                } else if (!TextUtils.isEmpty(response)) {
                                    Log.e(TAG, "Response : " + response);
                                    try {
                                        jsnDecodeCart(response);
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
                            hideProgressDialog(mDialog);
                            GlobalFields.cartRqChk = false;
                            // The dialog text comes from
                            // GlobalMethods.getVolleyResponseErrorString; the callback is not
                            // called, so cart_list keeps its earlier contents.
                            CustomProgress.customProgress.showFailureDialog(activity, "" + errorResponse, true);
                            Log.e(TAG, "Error :  " + error.toString());
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();
                    // Volley reads headers when the request is sent, so the
                    // GlobalFields.app_tokken value current at that moment is the one used.
                    headers.put("SecretKey", GlobalFields.app_tokken);
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // The POST carries no form fields; only the URL and the SecretKey header go
                    // with it.
                    return new HashMap<>();
                }
            };
            // Caching is off, so each call goes to the network instead of replaying a stored
            // reply; the TAG lets the queue cancel these requests by tag.
            stringRequest.setShouldCache(false);
            stringRequest.setTag(CartVolley.TAG);
            requestQueue.add(stringRequest);
            GlobalMethods.changeTimeOfVolleyRq(stringRequest, GlobalFields.timeOutForVolley);
        }
    }

    private void jsnDecodeCart(String response) throws JSONException {
        // The list is emptied first, so a parse error part way leaves it empty or holding only the
        // items read so far, and no callback is made for that response.
        GlobalFields.cart_list.clear();
        JSONObject jsonObject = new JSONObject(response);
        // grandTotal sits at the top level and is copied into every CartModel built below; it
        // stays empty when the key is absent.
        String grandTotal = "";
        if (jsonObject.has("grandTotal")) {
            grandTotal = jsonObject.getString("grandTotal");
        }
        JSONArray jsonArray = jsonObject.getJSONArray("server_response");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
            // A failure entry ends decoding and the callback gets only the items before it, so a
            // reply whose first entry is a failure shows an empty cart.
            if (jsonObject1.has("failure")) {
                callRecyclerViews.callRecViewCart(GlobalFields.cart_list);
                return;
            }
            String model_number = jsonObject1.getString("model_number");
            String image = jsonObject1.getString("image");
            String product_name = jsonObject1.getString("product_name");
            String points = jsonObject1.getString("points");
            String quantity = jsonObject1.getString("quantity");
            String prod_type = jsonObject1.getString("prod_type");
            String cmc_number = jsonObject1.getString("cmc_number");
            String product_id = jsonObject1.getString("product_id");
            // max_qty is optional and defaults to an empty string; the eight fields read above are
            // required and throw JSONException when missing.
            String max_qty = "";
            if(jsonObject1.has("max_qty")){
                max_qty = jsonObject1.getString("max_qty");
            }
            GlobalFields.cart_list.add(new CartModel(model_number,image,product_name,points,quantity,prod_type,cmc_number,product_id,grandTotal,max_qty));
        }
        callRecyclerViews.callRecViewCart(GlobalFields.cart_list);
    }

    public void showProgress(Context context, boolean isCancellable) {
        // CustomProgress.customProgress is created here on first use, and the error listener
        // relies on it for showFailureDialog.
        if (CustomProgress.customProgress == null) {
            CustomProgress.customProgress = CustomProgress.getInstance();
        }
        mDialog = CustomProgress.customProgress.showProgress(context, isCancellable);
    }

    private void hideProgressDialog(Dialog mDialog) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
