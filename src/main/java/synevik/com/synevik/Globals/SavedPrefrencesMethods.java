/*
 * Reads and writes single values in a named private SharedPreferences file, holding JSON objects
 * as text and boolean flags. One instance is created lazily and kept in the public static field.
 * Writes use apply, so they reach memory at once and disk in the background.
 */
package synevik.com.synevik.Globals;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

public class SavedPrefrencesMethods {
    /**
     * Public, and also assigned directly by JsonDecoding, not only through the getter.
     */
    public static SavedPrefrencesMethods savedPrefrencesMethods=null;
    public static SavedPrefrencesMethods getInstanceSavedPrefrencesMethods() {
        if(savedPrefrencesMethods==null) {
            savedPrefrencesMethods = new SavedPrefrencesMethods();
        }
        return savedPrefrencesMethods;
    }

    /**
     * Stores jsObject's JSON text under tag, replacing any older value;
     * getDataFromSharedPrefrences returns that text.
     */
    public void saveDataToSharedPrefrences(Context context,String prefrenceFileName,String tag,JSONObject jsObject)
    {
        SharedPreferences sharedPreferences=context.getSharedPreferences(prefrenceFileName,context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        if(sharedPreferences.contains(tag))
        {
            editor.remove(tag);
        }
        editor.putString(tag,jsObject.toString());
        editor.apply();
    }
    /**
     * Boolean counterpart, read back with getOnceVarFromSharedPrefrences. Use each tag with one
     * type only, since reading a key stored as another type throws ClassCastException.
     */
    public void saveOnceVarToSharedPrefrences(Context context,String prefrenceFileName,String tag,boolean value)
    {
        SharedPreferences sharedPreferences=context.getSharedPreferences(prefrenceFileName,context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        if(sharedPreferences.contains(tag))
        {
            editor.remove(tag);
        }
        editor.putBoolean(tag,value);
        editor.apply();
    }

    public void removeDataFromSharedPrefrences(Context context,String prefrenceFileName,String tag)
    {
        SharedPreferences sharedPreferences=context.getSharedPreferences(prefrenceFileName,context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        if(sharedPreferences.contains(tag))
        {
            editor.remove(tag);
        }
        editor.apply();
    }

    /**
     * Returns "" for a tag never saved, so a missing entry looks the same as a stored empty
     * string.
     */
    public String getDataFromSharedPrefrences(Context context,String prefrenceFileName,String tag)
    {
        SharedPreferences sharedPreferences= context.getSharedPreferences(prefrenceFileName,context.MODE_PRIVATE);
        return sharedPreferences.getString(tag,"");
    }
    /**
     * Returns false for a missing tag, so a flag reads as unset until it is first saved as true.
     */
    public boolean getOnceVarFromSharedPrefrences(Context context,String prefrenceFileName,String tag)
    {
        SharedPreferences sharedPreferences= context.getSharedPreferences(prefrenceFileName,context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(tag,false);
    }
}
