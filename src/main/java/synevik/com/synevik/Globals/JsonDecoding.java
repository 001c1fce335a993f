/*
 * Turns server JSON into app state. decodeConfigFile copies the config object's fields into static
 * GlobalFields. decodeFilesToSaveInSharedPref stores each page object of an array in shared
 * preferences under its page name, through SavedPrefrencesMethods. The last two methods parse a
 * JSON string and return one field.
 */
package synevik.com.synevik.Globals;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonDecoding {

    /**
     * Every key is read with getString, so a missing key throws JSONException after earlier fields
     * have already changed. Text that isEmptyString treats as empty, including "null", is stored
     * as "", while the three colours are copied unchecked. It returns true whenever it does not
     * throw.
     */
    public static boolean decodeConfigFile(JSONObject jsonObject) throws JSONException {

        String app_name=jsonObject.getString("name");
        if(GlobalMethods.isEmptyString(app_name))
            GlobalFields.app_name="";
        else
            GlobalFields.app_name=app_name;

        String app_logo=jsonObject.getString("logo");
        if(GlobalMethods.isEmptyString(app_logo))
            GlobalFields.app_logo_url="";
        else
            GlobalFields.app_logo_url=app_logo;

        GlobalFields.defaultPrimaryClr = jsonObject.getString("primary_color");

        String app_animation= jsonObject.getString("animation");
        if(GlobalMethods.isEmptyString(app_animation))
            GlobalFields.app_login_animation="";
        else
            GlobalFields.app_login_animation=app_animation;

        GlobalFields.defaultSecondaryClr = jsonObject.getString("secondary_color");
        GlobalFields.defaultLightClr = jsonObject.getString("light_color");

        String app_base_url= jsonObject.getString("base_url");
        if(GlobalMethods.isEmptyString(app_base_url))
            GlobalFields.app_base_url="";
        else
            GlobalFields.app_base_url=app_base_url;

        String app_base_images_url= jsonObject.getString("images_url");
        if(GlobalMethods.isEmptyString(app_base_images_url))
            GlobalFields.app_base_images_url="";
        else
            GlobalFields.app_base_images_url=app_base_images_url;

        String app_tokken= jsonObject.getString("tokken");
        if(GlobalMethods.isEmptyString(app_tokken))
            GlobalFields.app_tokken="";
        else
            GlobalFields.app_tokken=app_tokken;

        return true;
    }
    /**
     * Each element must be an object with a "page" key, and its whole JSON text is saved under
     * that name. A later element with the same page overwrites an earlier one, and elements with
     * an empty page name are skipped.
     */
    public static boolean decodeFilesToSaveInSharedPref(Context context,JSONArray jSonArray) throws JSONException {
        for(int i=0;i<jSonArray.length();i++)
        {
            JSONObject jsonObj=jSonArray.getJSONObject(i);
            String savedPageName= jsonObj.getString("page");
            if(savedPageName!= null && !savedPageName.equals(""))
            {
                SavedPrefrencesMethods.savedPrefrencesMethods = SavedPrefrencesMethods.getInstanceSavedPrefrencesMethods();
                SavedPrefrencesMethods.savedPrefrencesMethods. saveDataToSharedPrefrences(context,GlobalFields.pref_name,savedPageName,jsonObj);
            }
        }
        return true;
    }
    /**
     * Parses the whole string on each call; a missing "link" key throws JSONException.
     */
    public static String getLink(String jsonObjStr) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonObjStr);
        return jsonObject.getString("link");
    }
    /**
     * Same as getLink, for the "token" key.
     */
    public static String getToken(String jsonObjStr) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonObjStr);
        return jsonObject.getString("token");
    }
}
