/*
 * Loads categories with their subcategories and passes them to a screen through
 * CallRecyclerViewsCatOrSubcat. After getting the shared instance and calling
 * setActivityAndInterface, a caller uses CatOrSubcatVolleyCall to show the shared progress dialog
 * first, or the WithoutProgress variant to skip it; both reach volleyCatOrSubcatRequest. The reply
 * is decoded into GlobalFields.category_list, and the screen hears of it only when the category
 * count changed. GlobalFields.catOrSubCatRqChk marks a request in flight and makes later calls
 * return until a listener clears it.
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

import synevik.com.synevik.CallRecyclerViewsCatOrSubcat;
import synevik.com.synevik.Globals.CustomProgress;
import synevik.com.synevik.Globals.GlobalFields;
import synevik.com.synevik.Globals.GlobalMethods;
import synevik.com.synevik.Models.CategoryModel;
import synevik.com.synevik.Models.SubCategoryModel;

public class CatOrSubcatVolley {
    public static final String TAG = "CategoriesAndSubCategories";
    private RequestQueue requestQueue;
    private StringRequest stringRequest;
    private Activity activity;
    CallRecyclerViewsCatOrSubcat callRecyclerViews;
    public static CatOrSubcatVolley catOrSubcatVolley;

    /**
     * Lazy singleton: each setActivityAndInterface call replaces the activity and callback left by
     * the previous caller.
     */
    public static CatOrSubcatVolley getInstanceCatOrSubcatVolley() {
        if (catOrSubcatVolley == null) {
            catOrSubcatVolley = new CatOrSubcatVolley();
        }
        return catOrSubcatVolley;
    }
    public void setActivityAndInterface(Activity activity, CallRecyclerViewsCatOrSubcat callRecyclerViews) {
        this.activity = activity;
        this.callRecyclerViews = callRecyclerViews;
    }

    /**
     * Shows the shared progress dialog and then requests. The response and error paths always call
     * hideProgress on CustomProgress.customProgress, so CatOrSubcatVolleyCallWithoutProgress relies
     * on that instance already existing.
     */
    public void CatOrSubcatVolleyCall(final String urlCatOrSubCat) {
        CustomProgress.customProgress = CustomProgress.getInstance();
        CustomProgress.customProgress.showProgress(activity, false);
        volleyCatOrSubcatRequest(urlCatOrSubCat);
    }

    public void CatOrSubcatVolleyCallWithoutProgress(final String urlCatOrSubCat) {
        volleyCatOrSubcatRequest(urlCatOrSubCat);
    }

    public void volleyCatOrSubcatRequest(final String url) {
        // While a request is in flight, a new call returns here without sending anything.
        if (!GlobalFields.catOrSubCatRqChk) {
            GlobalFields.catOrSubCatRqChk = true;
            requestQueue = GlobalMethods.getRequestQueue(activity);
            stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            CustomProgress.customProgress.hideProgress();
                            // The flag is cleared before decoding, so a malformed reply does not
                            // block later requests.
                            GlobalFields.catOrSubCatRqChk = false;
                            if (response != null) {
                                if (response.equals("") || response == null) {
                                    Log.e(TAG, "Response :  Nothing found.");
                                } else if (!TextUtils.isEmpty(response)) {
                                    Log.e(TAG, "Response : " + response);
                                    try {
                                        jsonDecodecategories(response);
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
                            GlobalFields.catOrSubCatRqChk = false;
                            // On a network or server error, category_list and the screen are left
                            // as they were, and a failure dialog shows the text from
                            // getVolleyResponseErrorString.
                            CustomProgress.customProgress.showFailureDialog(activity, "" + errorResponse, true);
                            Log.e(TAG, "Error :  " + error.toString());
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();
                    // Read when Volley sends the request, so the token current at that moment goes
                    // out.
                    headers.put("SecretKey", GlobalFields.app_tokken);
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return new HashMap<>();
                }
            };
            // Caching is disabled so every call reaches the server; the TAG lets the queue cancel
            // these requests by tag.
            stringRequest.setShouldCache(false);
            stringRequest.setTag(CatOrSubcatVolley.TAG);
            requestQueue.add(stringRequest);
            GlobalMethods.changeTimeOfVolleyRq(stringRequest, GlobalFields.timeOutForVolley);
        }
    }

    private void jsonDecodecategories(String response) throws JSONException {
        // The old list is copied before it is cleared, only so its size can be compared with the
        // new one below.
        ArrayList<CategoryModel> categoryModelArrayList = new ArrayList<>();
        categoryModelArrayList.addAll(GlobalFields.category_list);
        GlobalFields.category_list.clear();
        JSONObject jsonObject = new JSONObject(response);
        // Each element needs name, image, id, cat_type and a sub_cat array; a missing key throws
        // JSONException, leaving category_list partly filled and making no callback.
        JSONArray jsonArray = jsonObject.getJSONArray("server_response");
        for (int i = 0; i < jsonArray.length(); i++) {
            ArrayList<SubCategoryModel> subCatArrayList = new ArrayList<>();
            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
            String name = jsonObject1.getString("name");
            String image = jsonObject1.getString("image");
            String id = jsonObject1.getString("id");
            String cat_type = jsonObject1.getString("cat_type");
            JSONArray subCatJSONArray = jsonObject1.getJSONArray("sub_cat");
            // Every subcategory needs name, id, cat_type and image; an empty sub_cat array gives
            // that category an empty list.
            for (int j = 0; j < subCatJSONArray.length(); j++) {
                JSONObject scObj = subCatJSONArray.getJSONObject(j);
                String sName = scObj.getString("name");
                String sId = scObj.getString("id");
                String sCat_type = scObj.getString("cat_type");
                String sImage = scObj.getString("image");
                subCatArrayList.add(new SubCategoryModel(sName, sId, sCat_type, sImage));
            }
            GlobalFields.category_list.add(new CategoryModel(name, image, id, cat_type, subCatArrayList));

        }
        // Callbacks run only when the count changed. Going from 0 to 4 categories notifies the
        // screen, while 4 before and 4 now does not, even though category_list was rebuilt either
        // way.
        if (categoryModelArrayList.size() != GlobalFields.category_list.size()) {
            // The subcategories shown are those of the first category, none when no category
            // came. They are delivered before the category list itself.
            callRecyclerViews.callRecViewSubCategories(GlobalFields.category_list.isEmpty()
                    ? new ArrayList<SubCategoryModel>() : GlobalFields.category_list.get(0).sub_cat);
            callRecyclerViews.callRecViewCategories(GlobalFields.category_list);
        }
    }
}
