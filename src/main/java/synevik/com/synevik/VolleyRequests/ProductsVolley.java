/*
 * Loads one page of products for a subcategory with a form-encoded POST and hands the parsed list
 * to a CallRecyclerViewsProducts callback. One shared instance holds the activity and callback
 * from setActivityAndInterface, which must run before any request, and the parameters stored by
 * productsVolleyCallWithParams. GlobalFields.productsRqChk stops a new request from starting while
 * one is pending, and both listeners clear it. Parsed items go into the shared
 * GlobalFields.products_list, which is emptied at the start of each decode, so a decoded reply
 * replaces the previous page rather than adding to it.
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
import synevik.com.synevik.Models.ProductsVolleyParams;

public class ProductsVolley
{
    public static final String TAG = "Products";
    /**
     * Created by the first call to getInstanceProductsVolley and never reset in this class, so the
     * activity, callback and parameters set last apply to every later request.
     */
    public static ProductsVolley productsVolley = null;
    private Activity activity;
    private RequestQueue requestQueue;
    private StringRequest stringRequest;
    CallRecyclerViewsProducts callRecyclerViews;
    ProductsVolleyParams productsVolleyParams;
    /**
     * Reassigned to a fresh list for each product during decoding. The list built for a product is
     * the one passed into that product's ProductsModel.
     */
    ArrayList<String> multiple_images = new ArrayList<>();



    public static ProductsVolley getInstanceProductsVolley()
    {
        if (productsVolley == null)
        {
            productsVolley = new ProductsVolley();
        }
        return productsVolley;
    }





    /**
     * The activity supplies the request queue and the dialogs. The callback receives the results,
     * and it receives null after a network error.
     */
    public void setActivityAndInterface(Activity activity, CallRecyclerViewsProducts callRecyclerViewsProducts)
    {
        this.activity = activity;
        this.callRecyclerViews = callRecyclerViewsProducts;
    }

    /**
     * getParams reads this field when Volley builds the body, not when the request object is
     * created.
     */
    public void productsVolleyCallWithParams(String url, ProductsVolleyParams productsVolleyParams)
    {
        this.productsVolleyParams = productsVolleyParams;
        volleyProductsRequest(url);
    }

    public void volleyProductsRequest(String url)
    {
        // While a products request is pending, the flag is true and this call does nothing.
        // onResponse and onErrorResponse set it back to false.
        if (!GlobalFields.productsRqChk)
        {
            // Only the first page shows the blocking dialog: a page of "", "0" or "1" shows it,
            // while "2" or higher loads without it. page must not be null, or equals throws.
            if(productsVolleyParams.page.equals("") || productsVolleyParams.page.equals("0") || productsVolleyParams.page.equals("1"))
            {
                CustomProgress.customProgress = CustomProgress.getInstance();
                CustomProgress.customProgress.showProgress(activity, false);

            }
            GlobalFields.productsRqChk = true;
            requestQueue = GlobalMethods.getRequestQueue(activity);
            stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response)
                {
                    // The dialog is hidden on every reply, whichever page was requested.
                    CustomProgress.customProgress.hideProgress();
                    GlobalFields.productsRqChk = false;
                    if (response != null)
                    {
                        // An empty body is only logged. The callback is not invoked, so the list
                        // keeps its earlier contents.
                        if (response.equals("") || response == null)
                        {
                            Log.e(TAG, "Response :  Nothing found.");
                        }
                        else if (!TextUtils.isEmpty(response))
                        {
                            Log.e(TAG, "Response : " + response);

                            try
                            {
                                jsonDecodeProducts(response);
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                                // A malformed reply or a missing required key ends here. The
                                // callback gets what was added before the exception, e.g. two
                                // items if the third entry lacks "name".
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
                    String MessageError = GlobalMethods.getVolleyResponseErrorString(error);
                    CustomProgress.customProgress.hideProgress();
                    GlobalFields.productsRqChk = false;
                    CustomProgress.customProgress.showFailureDialog(activity, MessageError + "", true);
                    // On a network error the callback gets null, while the exception path passes
                    // the list.
                    callRecyclerViews.callRecViewProducts(null);
                    Log.e(TAG, "Error :  " + error.toString());
                }
            })
            {
                @Override
                public Map<String, String> getHeaders()
                        throws AuthFailureError
                {
                    Map<String, String> headers = new HashMap<String, String>();
                    // Every request sends the app token from GlobalFields in a SecretKey header.
                    headers.put("SecretKey", GlobalFields.app_tokken);
                    return headers;
                }

                @Override
                protected Map<String, String> getParams()
                        throws AuthFailureError
                {
                    // Volley form-encodes this map as the POST body.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("subcat_id", productsVolleyParams.subcat_id);
                    params.put("parent_name", productsVolleyParams.parent_name);
                    params.put("subcat_name", productsVolleyParams.subcat_name);
                    params.put("page", productsVolleyParams.page);
                    return params;
                }
            };

            // With caching off, every page is fetched from the network. The tag groups these
            // requests so the queue can cancel them by tag.
            stringRequest.setShouldCache(false);
            stringRequest.setTag(TAG);
            requestQueue.add(stringRequest);
            GlobalMethods.changeTimeOfVolleyRq(stringRequest, GlobalFields.timeOutForVolley);
        }
    }

    /**
     * Cancels the last request created, if there is one. Volley calls neither listener for a
     * cancelled request.
     */
    public void cancelRequest()
    {
        if (stringRequest != null)
        {
            stringRequest.cancel();
        }
    }


    private void jsonDecodeProducts(String response)
            throws JSONException
    {
        // The shared list is emptied first so that it holds only this reply's page.
        GlobalFields.products_list.clear();
        multiple_images.clear();
        String totalPages, id, cmc_number, description, name, points, image, cat_type, max_qty;
        JSONObject serenecJsonObject = new JSONObject(response);


        // totalPages is optional. When it is absent, each model gets "" in place of a count.
        if(serenecJsonObject.has("totalPages"))
        {
            totalPages = serenecJsonObject.getString("totalPages");
        }
        else
        {
            totalPages = "";
        }

           // server_response is required. If it is absent, a JSONException goes back to onResponse
           // and on to exceptionOccured.
           JSONArray jsonArrayServerResponse = serenecJsonObject.getJSONArray("server_response");

           for (int i = 0; i < jsonArrayServerResponse.length(); i++)
           {
               JSONObject jsonObject = jsonArrayServerResponse.getJSONObject(i);
               // A failure entry stops decoding and sends the items parsed so far. A failure first
               // gives an empty list; [p1, p2, failure] gives two items.
               if (jsonObject.has("failure"))
               {
                   Log.e("Products :", jsonObject.getString("failure"));
                   callRecyclerViews.callRecViewProducts(GlobalFields.products_list);
                   return;

               }

               // These seven keys are required on every entry. A missing one makes getString
               // throw, which stops decoding with the list partly filled.
               id = jsonObject.getString("id");
               cmc_number = jsonObject.getString("cmc_number");
               description = jsonObject.getString("description");
               name = jsonObject.getString("name");
               points = jsonObject.getString("points");
               image = jsonObject.getString("image");
               cat_type = jsonObject.getString("cat_type");

               // max_qty is optional and becomes "" when absent.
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

                multiple_images.addAll(getImages(jsonObject));
            }

               // Every model carries the same totalPages value, taken from the top of the reply.
               GlobalFields.products_list.add(new ProductsModel(id, cmc_number, description, name, points, image, cat_type, multiple_images, max_qty, totalPages));

           }
           callRecyclerViews.callRecViewProducts(GlobalFields.products_list);
    }

    /**
     * Passes the callback the list as filled up to the error, then shows a generic failure dialog.
     */
    private void exceptionOccured()
    {

        callRecyclerViews.callRecViewProducts(GlobalFields.products_list);
        CustomProgress.customProgress.showFailureDialog(activity, "Some exception has been occurred.", true);


    }

    /**
     * Also used by SearchVolley. Reads href from each object in images, in order:
     * [{"href":"a"},{"href":"b"}] gives ["a", "b"]. An object without href throws JSONException.
     */
    public static ArrayList<String> getImages(JSONObject jsonObject)
            throws JSONException
    {
        ArrayList<String> arrayImages = new ArrayList<>();
        JSONArray jsonArray = jsonObject.getJSONArray("images");
        for(int i=0; i<jsonArray.length(); i++)
        {
            JSONObject innerObject = jsonArray.getJSONObject(i);
            arrayImages.add(innerObject.getString("href"));
        }
        return arrayImages;
    }



}
