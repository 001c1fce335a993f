/*
 * Static helpers shared by many screens. They cover the Volley queue, timeout setup and error
 * messages; string checks and field error marks; count and points updates that parse a TextView's
 * shown text as an integer; shape drawables and a ring bitmap; Picasso image loading with a
 * placeholder; and screen navigation. State lives in static fields: the request queue here, and
 * the toast, image base URL and cart-panel flags in GlobalFields and MainActivity. Images flow
 * from setIconImg through getImageUrl to Picasso or setImgForNoLink, and an Enter key press in
 * setEnterClickListener leads to CallSearchIntent.
 */
package synevik.com.synevik.Globals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.regex.Pattern;

import synevik.com.synevik.Activities.MainActivity;
import synevik.com.synevik.Activities.SearchActivity;
import synevik.com.synevik.Models.CartModel;
import synevik.com.synevik.R;

public class GlobalMethods {
    /**
     * Null until the first getRequestQueue call, then shared by every caller for the rest of the
     * process.
     */
    private static RequestQueue requestQueue;

    /**
     * The one request queue of the app, started on first use with the application context, so
     * every request shares its dispatcher threads and cancelAll reaches requests sent earlier.
     */
    public static RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    /**
     * True for null, the empty string, a single space and the literal text "null". Other
     * whitespace, such as two spaces, counts as non-empty.
     */
    public static boolean isEmptyStr(String empty_str) {
        if (empty_str == null || empty_str.equals("") || empty_str.equals(" ") || empty_str.equals("null")) {
            return true;
        }
        return false;
    }

    /**
     * Divides by the density scale factor and truncates: 300 px at density 2.0 gives 150, and 301
     * px at 1.5 gives 200 (200.67 cut down).
     */
    public static int PXToDP(Context context, int pixel) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int) (pixel / displayMetrics.density);

    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Needs an active network that is also connected, so a network that is still connecting
        // gives false.
        return (connectivityManager.getActiveNetworkInfo() != null) && (connectivityManager.getActiveNetworkInfo().isConnected());
    }
    /**
     * Returns the trimmed text, with the literal "null" mapped to "", so callers compare against
     * "" and never get null.
     */
    public static String getEditTextValue(EditText editText)
    {
        String value = editText.getText().toString().trim();
        if(value!=null && !value.equals("") && !value.equals("null"))
            return value;
        return  "";
    }
    /**
     * Same trimming and "null" mapping as getEditTextValue, for any TextView.
     */
    public static String getTextViewValue(TextView textView)
    {
        String value = textView.getText().toString().trim();
        if(value!=null && !value.equals("") && !value.equals("null"))
            return value;
        return  "";
    }
    /**
     * Unlike isEmptyStr, a lone space counts as non-empty here.
     */
    public static boolean isEmptyString(String value) {
        if ((value == null || value.isEmpty()) || (value.equals("")) || value.equals("null")) {
            return true;
        }
        return false;
    }
    /**
     * Returns true when val is empty, so callers can OR the results of several fields. A filled
     * field has its error cleared, so a corrected field loses its mark. val must be non-null and
     * is expected to be trimmed, as getEditTextValue returns it.
     */
    public static boolean setEmptyFieldsError(EditText editText, String val) {
        if (val.equals("")) {
            editText.setError("Must be filled.");
            return true;
        } else {
            editText.setError(null);
        }
        return false;
    }

    /**
     * An empty string clears the error; any other text is shown as the field's error.
     */
    public static void setErrorToField(EditText editText, String errorSrt) {
        if (errorSrt.equals("") || errorSrt == null)
            editText.setError(null);
        else editText.setError(errorSrt);
    }

    /**
     * The view is cast to CheckBox, so any other view type throws ClassCastException. It returns
     * true when unchecked, the same true-means-error rule as setEmptyFieldsError.
     */
    public static boolean setErrorOnCheckBox(View view) {
        CheckBox box = (CheckBox) view;
        if (box.isChecked()) {
            box.setError(null);
            return false;
        } else {
            box.setError("Must be checked.");
            return true;
        }
    }

    /**
     * Starts the target screen and then finishes the current one, so context must be an Activity
     * and Back will not return to it.
     */
    public static void Next_Intent(Context context, Class ob) {
        Intent in = new Intent(context, ob);
        context.startActivity(in);
        ((Activity) context).finish();
    }
    /**
     * Leaves the current screen on the back stack.
     */
    public static void Next_Intent_Without_Finish(Context context, Class ob) {
        Intent in = new Intent(context, ob);
        context.startActivity(in);
    }

    /**
     * Maps the density bucket to a size: 40 for low, medium and high, 60 for xhigh and 80 for
     * xxhigh. Any other density, such as xxxhigh or 420 dpi, falls through to 60.
     */
    public static int sizeAsPerScreenResolution(Context activity) {
        int resolution = activity.getResources().getDisplayMetrics().densityDpi;
        switch (resolution) {

            case DisplayMetrics.DENSITY_LOW:
                return 40;

            case DisplayMetrics.DENSITY_MEDIUM:
                return 40;

            case DisplayMetrics.DENSITY_HIGH:
                return 40;

            case DisplayMetrics.DENSITY_XHIGH:
                return 60;

            case DisplayMetrics.DENSITY_XXHIGH:
                return 80;
        }
        return 60;
    }
    public static void changeTimeOfVolleyRq(StringRequest stringRequest, int newTimeOutVal) {
        // Sets the first timeout in milliseconds with one retry. With backoff multiplier 1, Volley
        // adds the current timeout to itself before retrying, so 10000 gives a 10 s first try and
        // a 20 s retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(newTimeOutVal, 1, 1.0f));
    }

    public static boolean isEmailValid(CharSequence email) {
        // The whole string must match Android's email pattern, so leading or trailing spaces make
        // it invalid.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Paths are resolved through getImageUrl, and null or empty falls back to the placeholder
     * drawable. A failed network load only logs.
     */
    public static void setIconImg(Activity context, ImageView imgView, String url) {
        url = getImageUrl(url);
        if (url != null) {
            if (!url.equals("")) {
                Picasso.get().load(url).placeholder(R.drawable.ic_placeholder).into(imgView, new Callback() {
                    @Override
                    public void onSuccess() {
                        Log.i("Picasso Image Success", "Success");
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e("Picasso Image Error : ", "" + e);
                    }
                });
            } else {
                setImgForNoLink(imgView);
            }
        } else {
            setImgForNoLink(imgView);
        }
    }

    /**
     * Loading through Picasso cancels any earlier load still pending for the same view, so a late
     * network image cannot overwrite the placeholder.
     */
    public static void setImgForNoLink(ImageView imgView) {
        Picasso.get().load(R.drawable.ic_placeholder).into(imgView);
    }

    public static String getImageUrl(String url) {
        // Any URL containing "http" anywhere is used as is, and null is handed back for
        // setIconImg's placeholder. Other values are treated as paths under
        // GlobalFields.base_images_url.
        if (url == null || url.contains("http")) {
            return url;
        }
        // No slash is inserted: "img/a.png" becomes base_images_url + "img/a.png". An empty path
        // yields the base URL itself, so setIconImg's empty branch is reached only when that base
        // is empty too.
        return GlobalFields.base_images_url + url;
    }

    /**
     * null, "" and the literal "null" all show nullValue; the "" + prefix turns a null nullValue
     * into the text "null".
     */
    public static void setTextView(TextView textView, String value, String nullValue) {
        if (value == null || value.equals(""))
            textView.setText("" + nullValue);
        else if (value.equals("null"))
            textView.setText("" + nullValue);
        else
            textView.setText("" + value);
    }
    /**
     * Values longer than substr are cut to substr characters plus "...", so a limit of 5 turns
     * "Chocolate" into "Choco...". Empty text shows "Default". value must be non-null, because
     * equals is called on it first.
     */
    public static void setShortStrToTV(TextView textView, String value, int substr) {
        if (value.equals("") || value == null)
            textView.setText("Default");
        else {
            if (value.equals("") || value == null)
                value="Default";
            else{
                if(value.length()>substr){
                value=value.substring(0,substr)+"...";
                }
            }
            textView.setText("" + value);
        }
    }
    /**
     * Parses the shown count, lifts anything below 1 up to 1, then adds one: "0" or "-3" become
     * "2" and "4" becomes "5". Non-numeric text throws NumberFormatException.
     */
    public static void addQty(TextView textView) {
        String qty = textView.getText().toString().trim();
        int val = Integer.parseInt(qty);
        if (val < 1) val = 1;
        val = val + 1;
        textView.setText("" + val);
    }

    /**
     * Returns the added amount, not the new total: showing "120" with points 30 displays "150" and
     * returns 30.
     */
    public static int addPointsAndSetTv(TextView textView, int points) {
        String shownPoints = textView.getText().toString();
        shownPoints = "" + (Integer.parseInt(shownPoints) + points);
        setTextView(textView, shownPoints, "0");
        return points;
    }

    /**
     * Decrements but never below 1: "3" becomes "2", while "1", "0" or a negative all show "1".
     */
    public static void minusQty(TextView textView) {
        String qty = textView.getText().toString().trim();
        int val = Integer.parseInt(qty);
        if (val > 1) {
            val = val - 1;
            textView.setText("" + val);
        } else {
            textView.setText("1");
        }
    }

    /**
     * Subtracts only when the shown value is strictly greater than points: 150 minus 30 shows 120,
     * but 30 minus 30 leaves 30. The requested amount is returned either way, even when nothing
     * was subtracted.
     */
    public static int minusPointsAndSetTv(TextView textView, int points) {
        String shownPoints = textView.getText().toString();
        int val = Integer.parseInt(shownPoints);
        if (val > points) {
            shownPoints = "" + (Integer.parseInt(shownPoints) - points);
            setTextView(textView, shownPoints, "0");
        }
        return points;
    }

    /**
     * Both strings must be plain integers: "40" and "3" give "120".
     */
    public static String getSingleItemTotalPoints(String item_points, String item_qty) {
        return String.valueOf(Integer.parseInt(item_points) * Integer.parseInt(item_qty));
    }

    /**
     * Sums points times quantity over the cart. An empty list gives 0, any non-numeric entry
     * throws, and the int total wraps past Integer.MAX_VALUE.
     */
    public static int getTotalPointsForItemsInCart(ArrayList<CartModel> cart_list) {
        int total_points = 0;
        for (CartModel cart : cart_list) {
            total_points += Integer.parseInt(getSingleItemTotalPoints(cart.cart_points, cart.cart_quantity));
        }
        return total_points;
    }

    /**
     * A stroke is added only for a positive width, so 0 gives a plain filled oval and borderColor
     * is ignored. The oval is a circle only on a square view.
     */
    public static GradientDrawable getCirclularGradient(int solidColor, int borderColor, int strokeWidth) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(solidColor);
        gradientDrawable.setShape(GradientDrawable.OVAL);
        if (strokeWidth > 0)
            gradientDrawable.setStroke(strokeWidth, borderColor);
        return gradientDrawable;
    }

    /**
     * Same as getCirclularGradient but a rectangle with corners rounded by radius pixels; 0 gives
     * sharp corners.
     */
    public static GradientDrawable getRectangleGradient(int solidColor, int borderColor, int strokeWidth, int radius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(solidColor);
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        if (strokeWidth > 0)
            gradientDrawable.setStroke(strokeWidth, borderColor);
        return gradientDrawable;
    }

    /**
     * Below 1000, including negatives, the number is shown as is. From 1000 it is divided by 1000
     * and shown with one decimal, rounded half-even: 1500 gives "1.5K" and 999999 gives "1000.0K".
     * The decimal separator follows the default locale.
     */
    public static String getPointsInKForm(int points) {
        if (points < 1000) {
            return String.valueOf(points);
        } else {
            double val = points / 1000.0f;
            DecimalFormat df = new DecimalFormat("0.0");
            String formate = df.format(val);
            return formate + "K";
        }
    }

    public static void showFilterSearchBar(View filtersBar, View searchBar) {
        filtersBar.setVisibility(View.GONE);
        searchBar.setVisibility(View.VISIBLE);
    }

    /**
     * Handles Back in layers: an open panel closes first, then a shown filter bar swaps back to
     * the search bar. Only when neither is shown does it return true, telling the caller to do the
     * normal back action.
     */
    public static boolean onBackPressedWork(View panel, View filtersBar, View searchBar) {
        if (panel.isShown()) {
            panel.setVisibility(View.GONE);
        } else if (filtersBar.isShown()) {
            showFilterSearchBar(filtersBar, searchBar);
        } else {
            return true;
        }
        return false;
    }
    /**
     * Opens SearchActivity without finishing the caller. All three extras are strings;
     * setEnterClickListener passes empty strings for the point range.
     */
    public static void CallSearchIntent(Context context,String search_val,String startVal,String endVal)
    {
        Intent in=new Intent(context, SearchActivity.class);
        in.putExtra("search_val",search_val);
        in.putExtra("startPoints",startVal);
        in.putExtra("endPoints",endVal);
        context.startActivity(in);

    }
    /**
     * Only the key-down of Enter is handled, and it is consumed even when the trimmed text is
     * empty, so Enter never reaches the field's default handling. With finishChk true, ctx must be
     * an Activity.
     */
    public static void setEnterClickListener(final Context ctx, final EditText editText, final boolean finishChk)
    {
        editText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {

                    String value=editText.getText().toString().trim();
                    if(value.equals("") || value==null)
                    {
                        return true;
                    }

                    CallSearchIntent(ctx,value,"","");
                    if(finishChk)
                        ((Activity)ctx).finish();
                    return true;
                }
                return false;
            }
        });
    }
    /**
     * Draws a 300×300 ring: a grey full circle of radius 140, then an arc from 270° (the top)
     * sweeping clockwise 360 × percent / 100 degrees. The sweep uses long integer math, so 25
     * gives 90° and 33 gives 118° (11880 / 100 truncated).
     */
    public static void circularImageBar(ImageView ciruclar_imgVew, long percent) {
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#c4c4c4"));
        paint.setStrokeWidth(10);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(150, 150, 140, paint);
        paint.setColor(Color.parseColor("#FFDB4C"));
        paint.setStrokeWidth(10);
        paint.setStyle(Paint.Style.FILL);
        RectF oval = new RectF();
        paint.setStyle(Paint.Style.STROKE);
        oval.set(10, 10, 290, 290);
        canvas.drawArc(oval, 270, 360 * percent / 100, false, paint);
        paint.setStrokeWidth(0);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.parseColor("#8E8E93"));
        paint.setTextSize(140);
        canvas.drawText("", 150, 150 + paint.getTextSize() / 3, paint);
        ciruclar_imgVew.setImageBitmap(bitmap);

    }

    /**
     * Checks Volley error types in order and the first instanceof match wins; null or any other
     * type gets the generic message.
     */
    public static String getVolleyResponseErrorString(VolleyError response) {

        if (response instanceof NetworkError) {
            return "Cannot connect to Internet.Please check your connection!";
        } else if (response instanceof ServerError) {
            return "The server could not be found. Please try again after some time!!";
        } else if (response instanceof AuthFailureError) {
            return "Cannot connect to Internet...Please check your connection!";
        } else if (response instanceof ParseError) {
            return "Parsing error! Please try again after some time!!";
        } else if (response instanceof NoConnectionError) {
            return "Cannot connect to Internet.Please check your connection!";
        } else if (response instanceof TimeoutError) {
            return "Connection TimeOut! Please check your internet connection.";
        }
        if (response == null) {
            return "Error has been occured.";
        }
        return"Error has been occured.";
    }

    /**
     * Returns the parsed quantity, or 0 for null, empty or non-numeric text such as "5 " or "abc".
     */
    public static int checkMaxQty(String totQty) {
        if (totQty != null && !totQty.equals("")) {
            try {
                return Integer.parseInt(totQty);
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }
    /**
     * Cancels the toast from the previous call, kept in GlobalFields.toast, so rapid calls replace
     * messages instead of queueing them. A null err is shown as "null".
     */
    public static void showToast(Context context,String err)
    {
        if(GlobalFields.toast!=null){
            GlobalFields.toast.cancel();
        }
        GlobalFields.toast = Toast.makeText(context,""+err, Toast.LENGTH_SHORT);
        GlobalFields.toast.show();
    }
    /**
     * Accepts one or more ASCII digits: "007" passes; "", "-1" and "1.5" fail, and null gives
     * false.
     */
    public static boolean onlyDigits(String no) {
        String regex="[0-9]+";
        Pattern p = Pattern.compile(regex);
        if (no == null) {
            return false;
        }
        return p.matcher(no).matches();
    }
    /**
     * Only layout_type 0 does anything. It clears the view's background, sets
     * MainActivity.isCartLOpen, and fades the view in from transparent while animating its Y
     * translation to MainActivity.root_height.
     */
    public static void showCartAndWishListView(Context context,int layout_type,View layout_item)
    {
        if(layout_type==0) {
            setBackGround(context,layout_item,android.R.color.transparent);
            MainActivity.isCartLOpen=true;
            layout_item.setVisibility(View.VISIBLE);
            layout_item.setAlpha(0.0f);
            layout_item.animate().translationY(MainActivity.root_height).alpha(1.0f)
                    .setListener(null);
        }
    }
    /**
     * colorVal is a resource id loaded as a drawable. setBackground exists only from API 16 (Jelly
     * Bean), so older devices take setBackgroundDrawable.
     */
    public static void setBackGround(Context context,View icon_bg,int colorVal)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            icon_bg.setBackgroundDrawable( ContextCompat.getDrawable(context, colorVal));
        }else {
            icon_bg.setBackground( ContextCompat.getDrawable(context, colorVal));
        }
    }
}
