/*
 * Sends a contact-us form to the server and reports the server's answer in a dialog. A caller sets
 * the activity on the shared instance, then passes the URL and a ContactUsParams to
 * callContactUsRequestVolleyWithParams. That method keeps the params in a field for getParams to
 * read when the body is built. volleyContactUsRequest shows the progress dialog and posts the six
 * form fields with the SecretKey header, and jsonDecodeContactUs turns the reply into a success or
 * failure dialog. GlobalFields.contactUsRqChk blocks a second send until the first one's listener
 * clears it.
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

import synevik.com.synevik.Globals.CustomProgress;
import synevik.com.synevik.Globals.GlobalFields;
import synevik.com.synevik.Globals.GlobalMethods;
import synevik.com.synevik.Models.ContactUsParams;

public class ContactUsVolley {
    public static final String TAG = "Contact Us";
    private RequestQueue requestQueue;
    private StringRequest stringRequest;
    private Activity activity;
    ContactUsParams contactUsParams;

    public static ContactUsVolley contactUsVolley;

    /**
     * Lazy singleton: setActivity replaces the activity used for every dialog this class shows.
     */
    public static ContactUsVolley getInstanceContactUs() {
        if (contactUsVolley == null) {
            contactUsVolley = new ContactUsVolley();
        }
        return contactUsVolley;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void callContactUsRequestVolleyWithParams(final String url, ContactUsParams contactUsParams) {
        // Stored before the send because getParams runs later, when Volley builds the body.
        this.contactUsParams = contactUsParams;
        volleyContactUsRequest(url);
    }

    public void volleyContactUsRequest(final String url) {
        // While a send is pending this does nothing: no progress dialog and no second request.
        if (!GlobalFields.contactUsRqChk) {
            CustomProgress.customProgress = CustomProgress.getInstance();
            CustomProgress.customProgress.showProgress(activity, false);
            GlobalFields.contactUsRqChk = true;
            requestQueue = GlobalMethods.getRequestQueue(activity);
            stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            CustomProgress.customProgress.hideProgress();
                            // Cleared before decoding, so a reply that fails to parse still allows
                            // the next send.
                            GlobalFields.contactUsRqChk = false;
                            if (response != null) {
                                if (response.equals("") || response == null) {
                                    Log.e(TAG, "Response :  Nothing found.");
                                } else if (!TextUtils.isEmpty(response)) {
                                    Log.e(TAG, "Response : " + response);
                                    try {
                                        jsonDecodeContactUs(response);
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
                            GlobalFields.contactUsRqChk = false;
                            // Errors show the text from getVolleyResponseErrorString; the stored
                            // params stay in the field.
                            CustomProgress.customProgress.showFailureDialog(activity, "" + errorResponse, true);
                            Log.e(TAG, "Error :  " + error.toString());
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("SecretKey", GlobalFields.app_tokken);
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Keys are the server's form field names, and each value comes straight from
                    // the matching ContactUsParams field.
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("question", contactUsParams.question);
                    hashMap.put("name", contactUsParams.name);
                    hashMap.put("phone", contactUsParams.phone);
                    hashMap.put("email", contactUsParams.email);
                    hashMap.put("des", contactUsParams.des);
                    hashMap.put("comments", contactUsParams.comments);
                    return hashMap;
                }
            };
            // Not cached, so a repeat send goes out to the server again; the TAG lets the queue
            // cancel it by tag.
            stringRequest.setShouldCache(false);
            stringRequest.setTag(ContactUsVolley.TAG);
            requestQueue.add(stringRequest);
            GlobalMethods.changeTimeOfVolleyRq(stringRequest, GlobalFields.timeOutForVolley);
        }
    }

    private void jsonDecodeContactUs(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        JSONArray jsonArray = jsonObject.getJSONArray("server_response");
        // Only the first element of server_response is read; an empty array throws JSONException
        // here and no dialog appears.
        JSONObject jsonObject1 = jsonArray.getJSONObject(0);
        // failure is checked before success, so an element with both shows the failure text, and
        // one with neither shows nothing.
        if (jsonObject1.has("failure")) {
            CustomProgress.customProgress.showFailureDialog(activity, "" + jsonObject1.getString("failure"), true);
        } else if (jsonObject1.has("success")) {
            CustomProgress.customProgress.showSuccessDialog(activity, "" + jsonObject1.getString("success"), true);
        }

    }
}
