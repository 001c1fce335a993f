/*
 * Sends one cart line's new quantity by POST and reports the result back to the cart screen
 * through UpdateQunatityInterface. callUpdateQuantityVolleyWithParams stores the row position and
 * ViewHolder on the shared instance, and the listeners and parser pass those stored values back
 * with each result. setActivity must run first so the queue and callback exist. Each new call
 * cancels a still-pending one, so only the latest row's answer arrives. Its position and holder
 * are the ones already stored.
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

import synevik.com.synevik.Adapters.RecviewCartAdapter;
import synevik.com.synevik.Globals.GlobalFields;
import synevik.com.synevik.Globals.GlobalMethods;
import synevik.com.synevik.Models.UpdateQuantityParams;
import synevik.com.synevik.UpdateQunatityInterface;

public class UpdateQuantityVolley {

    public static UpdateQuantityVolley updateQuantityVolley;
    private StringRequest stringRequest;
    private RequestQueue queue;
    private Activity activity;
    public static final String TAG = "UpdateQuantity";
    UpdateQunatityInterface updateQunatityInterface;
    public static UpdateQuantityVolley getInstanceUpdateQuantityVolley() {
        if(updateQuantityVolley == null) {
            updateQuantityVolley =new UpdateQuantityVolley();
        }
        return updateQuantityVolley;
    }
    public void setActivity(Activity activity,UpdateQunatityInterface updateQunatityInterface) {
        this.activity  = activity;
        this.updateQunatityInterface=updateQunatityInterface;
    }

    String product_id,quantity;
    RecviewCartAdapter.ViewHolder holder;
    int position;
    /**
     * Position and holder go into fields because the listeners read them later. Calling
     * volleyUpdateQuantityRequest directly reuses whatever the previous call stored.
     */
    public void callUpdateQuantityVolleyWithParams(String url, UpdateQuantityParams updateQuantityParams, RecviewCartAdapter.ViewHolder viewHolder,int position) {
        this.position=position;
        this.holder=viewHolder;
        volleyUpdateQuantityRequest(url, updateQuantityParams);
    }

    public void volleyUpdateQuantityRequest(String url, final UpdateQuantityParams updateQuantityParams) {
        queue = GlobalMethods.getRequestQueue(activity);
        // A cancelled request's listeners do not run, so no callback fires with a position and
        // holder that a newer call has overwritten.
        queue.cancelAll(TAG);

        stringRequest=new StringRequest(Request.Method.POST, url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                if(response!=null){
                    if(response.equals("") || response==null){
                        Log.e(TAG, "Response :  Nothing found.");
                    } else if (!TextUtils.isEmpty(response)) {
                        Log.e(TAG, "Response : " +response);
                        try {
                            jsnDecodeResponse(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed reply is reported the same way as a network error:
                            // status "Exception" with null params.
                            updateQunatityInterface.updateQuantity("Exception",position,holder,null);
                        }
                    }
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse (VolleyError error) {
                updateQunatityInterface.updateQuantity("Exception",position,holder,null);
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
                // The four form fields come from the caller's params object, which is read when
                // Volley builds the body.
                params.put("product_id",updateQuantityParams.product_id);
                params.put("quantity",updateQuantityParams.quantity);
                params.put("prod_type",updateQuantityParams.prod_type);
                params.put("points",updateQuantityParams.points);
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
        GlobalMethods.changeTimeOfVolleyRq(stringRequest, GlobalFields.timeOutForVolley);
    }

    private void jsnDecodeResponse(String response) throws JSONException {
        JSONObject jsnResponse = new JSONObject(response);
        JSONArray jsnArray = jsnResponse.getJSONArray("server_response");

        for (int i = 0; i < jsnArray.length(); i++) {
            JSONObject jsnObj = jsnArray.getJSONObject(i);
            UpdateQuantityParams quantityParams=null;
            // The failure text goes to the callback with null params, and that entry ends there.
            if (jsnObj.has("failure")) {
                String failure = jsnObj.getString("failure");
                updateQunatityInterface.updateQuantity(""+failure,position,holder,null);
                continue;
            }
            // The reply uses "Points" with a capital P, unlike the request's "points". A missing
            // key throws, and onResponse turns that into an "Exception" callback.
            String quantity = jsnObj.getString("quantity");
            String product_id = jsnObj.getString("product_id");
            String points = jsnObj.getString("Points");
            String grandTotal = jsnObj.getString("grandTotal");
            // The third constructor argument is passed as an empty string. grandTotal comes from
            // the reply and is not in the request.
            quantityParams=new UpdateQuantityParams(quantity,product_id,"",points,grandTotal);
            // The callback fires once for each success element, so a reply with two entries gives
            // two "success" calls for the same position and holder.
            updateQunatityInterface.updateQuantity("success",position,holder,quantityParams);
        }
    }

}
