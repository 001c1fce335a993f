/*
 * Fetches the cart, wishlist and points totals by POST and stores them as integers in
 * GlobalFields. GlobalFields.totalCountRqChk keeps one request in flight at a time: it is set
 * before sending and cleared in both listeners. After parsing, jsonDecodeTotalCount passes the raw
 * cart and wishlist strings to the callback if one was set through setActivityAndInterface. No
 * progress dialog is shown, and errors are only logged.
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
import synevik.com.synevik.Globals.GlobalFields;
import synevik.com.synevik.Globals.GlobalMethods;

public class TotalCountVolley {

    public static TotalCountVolley totalCountVolley;
    private StringRequest stringRequest;
    private RequestQueue requestQueue;
    private Activity activity;
    public static final String TAG = "TotalCount";
    CallInterfaceTotalCount callInterfaceTotalCount;

    public static TotalCountVolley getInstanceTotalCountVolley() {
        if (totalCountVolley == null) {
            totalCountVolley = new TotalCountVolley();
        }
        return totalCountVolley;
    }

    public void setActivityAndInterface(Activity ac, CallInterfaceTotalCount callInterfaceTotalCount) {
        this.activity=ac;
        this.callInterfaceTotalCount = callInterfaceTotalCount;
    }

    public void volleyTotalCountRequest (String url) {
        // While a request is pending, further calls return at once. They are neither queued nor
        // retried.
        if (!GlobalFields.totalCountRqChk) {
            GlobalFields.totalCountRqChk = true;
            // Unlike the other requests here, this one does not cancel earlier requests by tag,
            // because the flag already prevents overlap.
            requestQueue = GlobalMethods.getRequestQueue(activity);

            stringRequest=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The flag is cleared before parsing, so a JSONException in
                    // jsonDecodeTotalCount does not block later requests.
                    GlobalFields.totalCountRqChk = false;
                    if(response!=null){
                        if(response.equals("") || response==null){
                            Log.e(TAG, "Response :  Nothing found.");
                        } else if (!TextUtils.isEmpty(response)) {
                            Log.e(TAG, "Response : " +response);
                            try {
                                jsonDecodeTotalCount(response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            },new Response.ErrorListener() {
                @Override
                public void onErrorResponse (VolleyError error) {
                    // On a network error the globals keep their old counts and the callback is not
                    // called.
                    GlobalFields.totalCountRqChk = false;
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
                    Map<String,String> params=new HashMap<String, String>();
                    return params;
                }
            };
            stringRequest.setShouldCache(false);
            stringRequest.setTag(TAG);
            requestQueue.add(stringRequest);
            GlobalMethods.changeTimeOfVolleyRq(stringRequest, GlobalFields.timeOutForVolley);
        }
    }

    private void jsonDecodeTotalCount(String response) throws JSONException {
        String total_cart="", total_wishlist="";
        // JSON nulls are not rewritten here as they are for top products, so each total must be a
        // real value.
        JSONObject jsnResponse = new JSONObject(response);
        JSONArray jsnArray = jsnResponse.getJSONArray("server_response");
        for (int i = 0; i < jsnArray.length(); i++) {
            JSONObject jsnObj = jsnArray.getJSONObject(i);
            // A failure element stops parsing without a callback. Globals set from earlier
            // elements keep those values.
            if (jsnObj.has("failure")) {
                Log.e("Total Counts :","failure");
                return;
            }else {
                // Each element overwrites the same variables and globals, so with several elements
                // the last one wins.
                total_cart=jsnObj.getString("total_cart");
                total_wishlist=jsnObj.getString("total_wishlist");
                String total_points=jsnObj.getString("total_points");

                // Each total must be an integer string; for example "3" becomes wish_count 3.
                GlobalFields.wish_count = Integer.parseInt(total_wishlist);
                GlobalFields.cart_count = Integer.parseInt(total_cart);
                GlobalFields.total_points_recieved = Integer.parseInt(total_points);
            }
        }
        // The callback is optional here, so callers that only need the GlobalFields counts can
        // pass null.
        if (callInterfaceTotalCount!=null) {
            callInterfaceTotalCount.callTotalCount(total_cart,total_wishlist);
        }
    }
}
