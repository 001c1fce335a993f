/*
 * Runs a product search by text and points range with a form-encoded POST. The matches come back
 * as ProductsModel items through the same CallRecyclerViewsProducts callback type that
 * ProductsVolley uses. The shared instance needs setActivityAndIterface before a request;
 * callSearchVolleyWithParams then passes a SearchModel on to volleySearchRequest.
 * GlobalFields.searchRqChk stops a second search from starting while one is pending, and the two
 * listeners and cancelRequest all clear it. Each decoded reply replaces the contents of
 * GlobalFields.search_result_list, and each item's images are read by ProductsVolley.getImages.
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
import synevik.com.synevik.Models.SearchModel;

public class SearchVolley
{
     public static final String TAG = "Search";

     /**
      * Created by the first call to getInstanceSearchVolley and never reset here, so the activity
      * and callback set last serve every later search.
      */
     public static SearchVolley searchVolley = null;

     private Activity activity;
     private RequestQueue requestQueue;
     private StringRequest stringRequest;
     /**
      * Reassigned to a new list for each result, so every ProductsModel holds its own image list.
      */
     ArrayList<String> multiple_images = new ArrayList<>();
     CallRecyclerViewsProducts callRecyclerViews;
     /**
      * Hold the values of the last SearchModel passed in. The request body is built from the
      * SearchModel given to volleySearchRequest, not from these fields.
      */
     String search, pointsfrom, pointsto, page;



     public static SearchVolley getInstanceSearchVolley()
     {
         if (searchVolley == null)
         {
             searchVolley = new SearchVolley();
         }
         return searchVolley;
     }



     /**
      * Must run before a search. The activity feeds the request queue and the dialogs, and the
      * callback receives the result list.
      */
     public void setActivityAndIterface(Activity activity, CallRecyclerViewsProducts callRecyclerViewsProducts)
     {
         this.activity = activity;
         this.callRecyclerViews = callRecyclerViewsProducts;
     }

    public void callSearchVolleyWithParams(String url, SearchModel searchModel)
    {
        search = searchModel.search;
        pointsfrom = searchModel.pointsfrom;
        pointsto = searchModel.pointsto;
        page = searchModel.page;
        volleySearchRequest(url, searchModel);
    }

     public void volleySearchRequest(String url, SearchModel searchModel)
     {
         // While a search is pending, this call does nothing. The flag is cleared by either
         // listener or by cancelRequest.
         if (!GlobalFields.searchRqChk)
         {
             // The blocking dialog appears only for the first page: a page of "", "0" or "1" shows
             // it, while "2" or higher loads without it. A null page throws.
             if(searchModel.page.equals("") || searchModel.page.equals("0") || searchModel.page.equals("1"))
             {
                 CustomProgress.customProgress = CustomProgress.getInstance();
                 CustomProgress.customProgress.showProgress(activity, false);

             }
             GlobalFields.searchRqChk = true;
             requestQueue = GlobalMethods.getRequestQueue(activity);
             stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>()
             {
                 @Override
                 public void onResponse(String response)
                 {
                     // The dialog is hidden on every reply, even for later pages where this call
                     // did not show it.
                     CustomProgress.customProgress.hideProgress();
                     GlobalFields.searchRqChk = false;
                     if (response != null)
                     {
                         // An empty body is only logged. The callback is not called, and the
                         // earlier results stay in the list.
                         if (response.equals("") || response == null)
                         {
                             Log.e(TAG, "Response :  Nothing found.");
                         }
                         else if (!TextUtils.isEmpty(response))
                         {
                             Log.e(TAG, "Response : " + response);

                             try
                             {
                                 jsonDecodeSearch(response);
                             }
                             catch (JSONException e)
                             {
                                 e.printStackTrace();
                                 // A reply that is not JSON, or an entry missing a required key,
                                 // arrives here. The callback gets the results added before the
                                 // error.
                                 exceptionOccured();
                             }
                         }
                     }
                 }
             }, new Response.ErrorListener()
             {
                 @Override
                 public void onErrorResponse(VolleyError error)
                 {
                     // A network error shows its message in a dialog. The callback is not called
                     // here, so search_result_list keeps its earlier results.
                     String MessageError = GlobalMethods.getVolleyResponseErrorString(error);
                     CustomProgress.customProgress.hideProgress();
                     GlobalFields.searchRqChk = false;
                     CustomProgress.customProgress.showFailureDialog(activity, MessageError + "", true);
                     Log.e(TAG, "Error :  " + error.toString());
                 }
             })
             {
                 @Override
                 public Map<String, String> getHeaders()
                         throws AuthFailureError
                 {
                     Map<String, String> headers = new HashMap<String, String>();
                     // Every search sends the app token in a SecretKey header.
                     headers.put("SecretKey", GlobalFields.app_tokken);
                     return headers;
                 }

                 @Override
                 protected Map<String, String> getParams()
                         throws AuthFailureError
                 {
                     // searchModel is captured by this anonymous request, so its fields are read
                     // when Volley builds the body. The points bounds are sent as the strings
                     // given.
                     Map<String, String> params = new HashMap<String, String>();
                     params.put("search", searchModel.search);
                     params.put("pointsfrom", searchModel.pointsfrom);
                     params.put("pointsto", searchModel.pointsto);
                     params.put("page", searchModel.page);
                     return params;
                 }
             };

             // With caching off, each search goes to the network. The tag groups these requests
             // for cancelling by tag.
             stringRequest.setShouldCache(false);
             stringRequest.setTag(TAG);
             requestQueue.add(stringRequest);
             GlobalMethods.changeTimeOfVolleyRq(stringRequest, GlobalFields.timeOutForVolley);
         }
     }

     /**
      * A cancelled request runs neither listener, so the flag and the progress they would clear
      * are cleared here.
      */
     public void cancelRequest()
     {
         if (stringRequest != null)
         {
             stringRequest.cancel();
             GlobalFields.searchRqChk = false;
             CustomProgress.customProgress.hideProgress();
         }
     }

    private void jsonDecodeSearch(String response)
            throws JSONException
    {
        // The shared results list is emptied first so that it holds only this reply's matches.
        GlobalFields.search_result_list.clear();
        multiple_images.clear();
        String totalPages, id, cmc_number, description, name, points, image, cat_type, max_qty;
        JSONObject serenecJsonObject = new JSONObject(response);


        // When totalPages is absent, each model gets "".
        if(serenecJsonObject.has("totalPages"))
        {
            totalPages = serenecJsonObject.getString("totalPages");
        }
        else
        {
            totalPages = "";
        }

        JSONArray jsonArrayServerResponse = serenecJsonObject.getJSONArray("server_response");

        for (int i = 0; i < jsonArrayServerResponse.length(); i++)
        {
            JSONObject jsonObject = jsonArrayServerResponse.getJSONObject(i);
            // A failure entry ends decoding. Only the word "failure" is logged, not the server's
            // text, and the callback gets the matches parsed before it, which is none if it comes
            // first.
            if (jsonObject.has("failure"))
            {
                Log.e("Products :", "failure");
                callRecyclerViews.callRecViewProducts(GlobalFields.search_result_list);
                return;

            }

            // Each of these keys is required. A missing one throws and sends control to
            // exceptionOccured.
            id = jsonObject.getString("id");
            cmc_number = jsonObject.getString("cmc_number");
            description = jsonObject.getString("description");
            name = jsonObject.getString("name");
            points = jsonObject.getString("points");
            image = jsonObject.getString("image");
            cat_type = jsonObject.getString("cat_type");


            // max_qty is optional and defaults to "".
            if(jsonObject.has("max_qty"))
            {
                max_qty = jsonObject.getString("max_qty");
            }
            else
            {
                max_qty = "";
            }



            // each product keeps its own image list
            multiple_images = new ArrayList<>();
            if(jsonObject.has("images"))
            {

                // Images are parsed the same way as in ProductsVolley, taking each href in order.
                multiple_images.addAll(ProductsVolley.getImages(jsonObject));
            }

            GlobalFields.search_result_list.add(new ProductsModel(id, cmc_number, description, name, points, image, cat_type, multiple_images, max_qty, totalPages));

        }
        callRecyclerViews.callRecViewProducts(GlobalFields.search_result_list);
    }

    /**
     * Gives the callback the partial list first, then shows a generic failure dialog.
     */
    private void exceptionOccured()
    {
        callRecyclerViews.callRecViewProducts(GlobalFields.search_result_list);
        CustomProgress.customProgress.showFailureDialog(activity, "Some exception has been occurred.", true);


    }

}
