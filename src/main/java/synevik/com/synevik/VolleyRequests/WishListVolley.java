/*
 * Loads the wish list with a POST request through Volley and passes the parsed products to a
 * CallRecyclerViewsWishList callback. The constructor fixes the activity and callback for this
 * instance, and ViewWishListVolleyCall opens the shared progress dialog before calling
 * volleyWishListRequest. The static flag GlobalFields.addToWishListRqChk blocks a second request
 * until a listener of the first clears it. Parsed products replace the contents of
 * GlobalFields.wish_list, and the callback receives that shared list once per parse that completes
 * without an exception.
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

import synevik.com.synevik.CallRecyclerViewsWishList;
import synevik.com.synevik.Globals.CustomProgress;
import synevik.com.synevik.Globals.GlobalFields;
import synevik.com.synevik.Globals.GlobalMethods;
import synevik.com.synevik.Models.WishListModel;

public class WishListVolley
{
    private Activity activity;
    private StringRequest stringRequest;
    CallRecyclerViewsWishList callRecyclerViews;
    public final static String TAG = "Wishlist";

    public WishListVolley(Activity activity, CallRecyclerViewsWishList callRecyclerViews)
    {
        this.activity = activity;
        this.callRecyclerViews = callRecyclerViews;
    }

    /**
     * Shows the progress dialog before sending; the listeners hide it when the server answers or
     * fails.
     */
    public void ViewWishListVolleyCall(String url)
    {
        CustomProgress.customProgress = CustomProgress.getInstance();
        CustomProgress.customProgress.showProgress(activity, false);
        volleyWishListRequest(url);
    }

    public void volleyWishListRequest(String url)
    {
        // Only one such request runs at a time; while the flag is set this call sends nothing.
        if (!GlobalFields.addToWishListRqChk)
        {
            GlobalFields.addToWishListRqChk = true;
            RequestQueue queue = GlobalMethods.getRequestQueue(activity);

            stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response)
                {
                    // The null check covers a request started through volleyWishListRequest
                    // directly, where this class has not created the dialog.
                    if (CustomProgress.customProgress != null)
                    {
                        CustomProgress.customProgress.hideProgress();
                    }

                    GlobalFields.addToWishListRqChk = false;

                    if (response != null)
                    {
                        // An empty body is only logged: wish_list keeps its previous contents and
                        // the callback is not called.
                        if (response.equals("") || response == null)
                        {
                            Log.e(TAG, "Response :  " + "Nothing found.");
                        }
                        else if (!TextUtils.isEmpty(response))
                        {
                            Log.e(TAG, "Response : " + response);
                            try
                            {
                                jsonDecodeWishList(response);
                            } catch (JSONException e)
                            {
                                // A malformed body or a missing key is only printed; the callback
                                // is not called, and wish_list may hold the products parsed before
                                // the error.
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

                    if (CustomProgress.customProgress != null)
                    {
                        CustomProgress.customProgress.hideProgress();
                    }

                    GlobalFields.addToWishListRqChk = false;
                    // Prefixing "" makes a null error string show as the text "null" instead of
                    // throwing.
                    CustomProgress.customProgress.showFailureDialog(activity, "" + errorResponse, true);
                    Log.e(TAG, "Error :  " + error.toString());
                }
            })
            {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError
                {
                    Map<String, String> headers = new HashMap<String, String>();
                    // Same SecretKey header as UserInfoVolley, taken from GlobalFields.app_tokken.
                    headers.put("SecretKey", GlobalFields.app_tokken);
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError
                {
                    // No form fields are added, so the POST body is empty.
                    Map<String, String> params = new HashMap<String, String>();

                    return params;
                }
            };

            // Caching is off so each load reflects the server's current list.
            stringRequest.setShouldCache(false);
            stringRequest.setTag(TAG);
            queue.add(stringRequest);
            GlobalMethods.changeTimeOfVolleyRq(stringRequest, GlobalFields.timeOutForVolley);
        }
    }

    private void jsonDecodeWishList(String response) throws JSONException
    {
        // Cleared before parsing so results from an earlier load never mix with this one.
        GlobalFields.wish_list.clear();

        JSONObject jsonObject = new JSONObject(response);
        JSONArray jsonArray = jsonObject.getJSONArray("server_response");
        for (int i = 0; i < jsonArray.length(); i++)
        {
            JSONObject object = jsonArray.getJSONObject(i);
            // A failure entry still calls the callback with whatever was parsed before it, an
            // empty list if it comes first; returning here keeps the call after the loop from
            // firing a second time.
            if (object.has("failure"))
            {
                callRecyclerViews.callRecViewWishlist(GlobalFields.wish_list);
                return;
            }
            // Each getString throws JSONException if its key is missing, which skips the callback
            // entirely.
            String tempProductId = object.getString("product_id");
            String tempProductName = object.getString("product_name");
            String tempCmcNumber = object.getString("cmc_number");
            String tempPoints = object.getString("points");
            String tempImageLink = object.getString("image");
            String tempProdType = object.getString("prod_type");

            WishListModel wishListModel = new WishListModel(tempProductId, tempProductName, tempCmcNumber,
                    tempPoints, tempImageLink, tempProdType);
            GlobalFields.wish_list.add(wishListModel);
        }
        // Reached only when no failure entry was found; an empty array delivers an empty list, so
        // the callback fires once per successful parse.
        callRecyclerViews.callRecViewWishlist(GlobalFields.wish_list);
    }
}
