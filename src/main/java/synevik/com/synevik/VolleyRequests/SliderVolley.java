/*
 * Requests the slider entries from the server with an empty POST body and passes the resulting
 * strings to a SliderInterface. The shared instance needs setActivityAndInterface before a
 * request; the activity is used only to get the request queue. GlobalFields.sliderRqChk stops a
 * second request from starting while one is pending, and both listeners clear it. Each decoded
 * reply replaces GlobalFields.slider_list before sliderCall is made.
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

import synevik.com.synevik.Globals.GlobalFields;
import synevik.com.synevik.Globals.GlobalMethods;
import synevik.com.synevik.SliderInterface;

/**
 * Fetches slider entries with no progress dialog. Errors are only logged, and the result goes to
 * sliderInterface.
 */
public class SliderVolley
{
     public static final String TAG = "Slider";

     /**
      * Created by the first call to getInstanceSliderVolley and never reset here, so the interface
      * set last receives every later result.
      */
     public static SliderVolley sliderVolley = null;

     private Activity activity;
     private RequestQueue requestQueue;
     private StringRequest stringRequest;
     SliderInterface sliderInterface;



     public static SliderVolley getInstanceSliderVolley()
     {
         if (sliderVolley == null)
         {
             sliderVolley = new SliderVolley();
         }
         return sliderVolley;
     }



     public void setActivityAndInterface(Activity activity, SliderInterface sliderInterface)
     {
         this.activity = activity;
         this.sliderInterface = sliderInterface;

     }

     public void volleySliderRequest(String url)
     {

         // While a slider request is pending, this call does nothing. Either listener sets the
         // flag back to false.
         if (!GlobalFields.sliderRqChk)
         {
             GlobalFields.sliderRqChk = true;
             requestQueue = GlobalMethods.getRequestQueue(activity);
             stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>()
             {
                 @Override
                 public void onResponse(String response)
                 {
                     GlobalFields.sliderRqChk = false;
                     if (response != null)
                     {
                         // An empty body is only logged. sliderCall is not made, and slider_list
                         // keeps its earlier entries.
                         if (response.equals("") || response == null)
                         {
                             Log.e(TAG, "Response :  Nothing found.");
                         }
                         else if (!TextUtils.isEmpty(response))
                         {
                             Log.e(TAG, "Response : " + response);

                             try
                             {
                                 jsonDecodeSlider(response);
                             }
                             catch (JSONException e)
                             {
                                 // A parse error is only printed, and sliderCall is skipped. The
                                 // list may hold the entries read before the error.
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

                     // A network error is only logged. The interface is not called, and
                     // slider_list is left as it was.
                     GlobalFields.sliderRqChk = false;
                     Log.e(TAG, "Error :  " + error.toString());
                 }
             })
             {
                 @Override
                 public Map<String, String> getHeaders()
                         throws AuthFailureError
                 {
                     Map<String, String> headers = new HashMap<String, String>();
                     headers.put("SecretKey", GlobalFields.app_tokken);
                     return headers;
                 }

                 @Override
                 protected Map<String, String> getParams()
                         throws AuthFailureError
                 {
                     // The map stays empty, so the POST carries no form fields and only the
                     // SecretKey header identifies the app.
                     Map<String, String> params = new HashMap<String, String>();

                     return params;
                 }
             };

             // With caching off, each slider request reaches the network. The tag groups these
             // requests for cancelling by tag.
             stringRequest.setShouldCache(false);
             stringRequest.setTag(TAG);
             requestQueue.add(stringRequest);
             GlobalMethods.changeTimeOfVolleyRq(stringRequest, GlobalFields.timeOutForVolley);
         }
     }

    private void jsonDecodeSlider(String response)
            throws JSONException
    {
        // The list is cleared first so that it holds only this reply's entries.
        GlobalFields.slider_list.clear();
        JSONObject serenecJsonObject = new JSONObject(response);

        JSONArray jsonArrayServerResponse = serenecJsonObject.getJSONArray("server_response");

        for (int i = 0; i < jsonArrayServerResponse.length(); i++)
        {
            JSONObject jsonObject = jsonArrayServerResponse.getJSONObject(i);

            // Each entry needs a "slider" string. With [{"slider":"x"},{}], the list holds "x"
            // when getString throws on the second entry, and sliderCall is never made.
            String slider = jsonObject.getString("slider");
            GlobalFields.slider_list.add(slider);

        }
        sliderInterface.sliderCall(GlobalFields.slider_list);
    }
}
