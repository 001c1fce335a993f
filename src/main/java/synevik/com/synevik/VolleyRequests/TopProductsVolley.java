/*
 * Fetches the top products list by POST and rebuilds GlobalFields.top_products_list from the
 * reply. getInstanceTopProductsVolley returns one shared instance, and setActivityAndInterface
 * must run before topProductsVolleyCall, because the request and its listeners use the stored
 * activity and callback. The call shows progress and sends the request. The success listener hides
 * progress and hands the body to jsonDecodeTopProducts, which turns each element of the
 * server_response array into a ProductsModel and then calls the callback. Each product's extra
 * images pass through the instance's reused multiple_images buffer.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import synevik.com.synevik.CallRecyclerViewsProducts;
import synevik.com.synevik.Globals.CustomProgress;
import synevik.com.synevik.Globals.GlobalFields;
import synevik.com.synevik.Globals.GlobalMethods;
import synevik.com.synevik.Models.ProductsModel;

public class TopProductsVolley {

    public static TopProductsVolley topProductsVolley;
    private StringRequest stringRequest;
    private RequestQueue queue;
    private Activity activity;
    public static final String TAG = "TopProducts";
    CallRecyclerViewsProducts callRecyclerViewsTopProducts;
    ArrayList<String> multiple_images=new ArrayList<>();

    public static TopProductsVolley getInstanceTopProductsVolley() {
        if(topProductsVolley == null) {
            topProductsVolley=new TopProductsVolley();
        }
        return topProductsVolley;
    }

    public void setActivityAndInterface(Activity ac, CallRecyclerViewsProducts callRecyclerViewsProducts) {
        activity = ac;
        callRecyclerViewsTopProducts=callRecyclerViewsProducts;
    }

    public void topProductsVolleyCall (String url) {
        // Sets the static CustomProgress.customProgress here so the listeners, which read that
        // same static field, see this instance when they hide progress.
        CustomProgress.customProgress=CustomProgress.getInstance();
        CustomProgress.customProgress.showProgress(activity,false);
        volleyTopProductsRequest(url);
    }

    public void volleyTopProductsRequest(String url) {
        // The app's one request queue, so cancelAll drops a top products request still pending.
        queue = GlobalMethods.getRequestQueue(activity);
        queue.cancelAll(TAG);

        stringRequest=new StringRequest(Request.Method.POST, url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                // Progress is hidden before any parsing, so an empty body or a JSONException still
                // removes it. Neither case calls the callback.
                CustomProgress.customProgress.hideProgress();
                if(response!=null){
                    if(response.equals("") || response==null){
                        Log.e(TAG, "Response :  Nothing found.");
                    } else if (!TextUtils.isEmpty(response)) {
                        Log.e(TAG, "Response : " +response);
                        try {
                            jsonDecodeTopProducts(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse (VolleyError error) {
                String message = GlobalMethods.getVolleyResponseErrorString(error);
                CustomProgress.customProgress.hideProgress();
                // The text comes from GlobalMethods.getVolleyResponseErrorString and not from
                // error.toString(). The callback is not called on this path.
                CustomProgress.customProgress.showFailureDialog(activity,"" + message, true);
                Log.e(TAG, "Error :  " + error.toString());
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers are built each time the request is sent, so the current
                // GlobalFields.app_tokken goes out under the SecretKey header.
                Map<String, String> params = new HashMap<>();
                params.put("SecretKey", GlobalFields.app_tokken);
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The POST carries no form fields; the URL alone selects the data.
                Map<String,String> params=new HashMap<String, String>();
                return params;
            }
        };
        // With caching off, each call goes to the network. The tag is what cancelAll(TAG) matches
        // on the next call.
        stringRequest.setShouldCache(false);
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
        GlobalMethods.changeTimeOfVolleyRq(stringRequest, GlobalFields.timeOutForVolley);
    }

    private void jsonDecodeTopProducts(String response) throws JSONException {
        // The list is cleared before parsing, so a JSONException part way through leaves only the
        // products added before it.
        GlobalFields.top_products_list.clear();
        // Every JSON null value becomes an empty string literal; the letters null inside text
        // values stay as they are. This lets getString read JSON nulls as "".
        String modifiedValueResponse = response.replaceAll("(?<=[:,\\[])\\s*null(?=\\s*[,}\\]])", "\"\"");
        // Example: {"server_response":[{"id":null}]} becomes {"server_response":[{"id":""}]}, so
        // getString("id") returns "" and the isEmptyStr check below can skip that entry.
        JSONObject jsnResponse = new JSONObject(modifiedValueResponse);
        JSONArray jsnArray = jsnResponse.getJSONArray("server_response");
        for (int i = 0; i < jsnArray.length(); i++) {
            JSONObject jsnObj = jsnArray.getJSONObject(i);
            // A failure element stops parsing at once. Products added from earlier elements stay
            // in the list, and the callback still fires.
            if (jsnObj.has("failure")) {
                String failure = jsnObj.getString("failure");
                Log.e("Products :", failure);
                callRecyclerViewsTopProducts.callRecViewProducts(null);
                return;
            }else {
                String product_id = jsnObj.getString("id");
                if (!GlobalMethods.isEmptyStr(product_id)) {
                    // Each of these keys must be present, or getString throws and the whole parse
                    // ends without a callback. max_qty is the only optional field; it defaults to
                    // "".
                    String cmc_number = jsnObj.getString("cmc_number");
                    String description = jsnObj.getString("description");
                    String name = jsnObj.getString("name");
                    String points = jsnObj.getString("points");
                    String image = jsnObj.getString("image");
                    String cat_type = jsnObj.getString("cat_type");
                    String max_qty = "";
                    if (jsnObj.has("max_qty")) {
                        max_qty = jsnObj.getString("max_qty");
                    }

                    if (jsnObj.has("images")) {
                        // An images value that was null, now "", is no array and adds no images.
                        if(jsnObj.optJSONArray("images")!=null){
                            multiple_images.addAll(ProductsVolley.getImages(jsnObj));
                        }
                    }
                    GlobalFields.top_products_list.add(new ProductsModel(product_id, cmc_number, description, name, points, image, cat_type, multiple_images, max_qty,""));
                    // Clearing the buffer here keeps one product's images out of the next product.
                    multiple_images.clear();
                }
            }
        }
        // The callback always receives null; readers take the data from
        // GlobalFields.top_products_list.
        callRecyclerViewsTopProducts.callRecViewProducts(null);
    }
}
