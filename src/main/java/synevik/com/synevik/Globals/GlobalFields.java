/*
 * Holds app-wide state as public static fields shared by every class in the process: colors,
 * configuration strings, tag strings, cached data lists, counters and per-request flags. Nothing
 * here updates itself. Values change only when other code assigns them, and they last until the
 * process ends. The class has no methods.
 */
package synevik.com.synevik.Globals;

import android.graphics.Color;
import android.widget.Toast;

import java.util.ArrayList;

import synevik.com.synevik.Models.CartModel;
import synevik.com.synevik.Models.CategoryModel;
import synevik.com.synevik.Models.ProductsModel;
import synevik.com.synevik.Models.SubCategoryModel;
import synevik.com.synevik.Models.UserInfoModel;
import synevik.com.synevik.Models.WishListModel;

public class GlobalFields {

    /**
     * Parsed once when the class loads; parseColor turns the #RRGGBB string into an opaque ARGB
     * int.
     */
    public static int themeColor = Color.parseColor("#004e85");

    /**
     * These start empty and hold no usable value until they are assigned.
     */
    public static String app_name = "";
    public static String app_tokken = "";
    public static String app_base_url = "";
    public static String app_base_images_url = "";
    public static String app_logo_url = "";
    public static String app_login_animation = "";
    /**
     * Kept as hex strings, unlike themeColor, so they need parsing before use as a color int.
     */
    public static String defaultLightClr = "#A8DBEB";
    public static String defaultPrimaryClr = "#1BB7D9";
    public static String defaultSecondaryClr = "#1BB7D9";
    /**
     * A single shared slot, so at most one Toast is held at a time; assigning a new one drops the
     * reference to the old one.
     */
    public static Toast toast;
    public static String base_images_url = "https://shop-images.example/centeralizedImage/images/";

    public static String login_link = "https://shop-api.example/OTBApp/centeral_api/login.php";
    public static String signup_link = "https://shop.example/OTBApp/centeral_api/signup.php";
    public static String forgot_password_link = "https://shop.example/OTBApp/centeral_api/forget_o2youmatter.php";

    /**
     * Fixed tag strings. As public non-final fields they can still be reassigned, which would
     * change the tag for every reader.
     */
    public static String page_slider = "SLIDER";
    public static String page_categories = "CATEGORIES";
    public static String page_pop = "POPUP";
    public static String page_signup = "SIGNUP";
    public static String page_get_products = "GET_PRODUCTS";
    public static String page_top_products = "TOP_PRODUCTS";
    public static String page_add_to_cart = "ADD_TO_CART";
    public static String page_add_to_wishlist = "ADD_TO_WISHLIST";
    public static String page_update_quantity = "UPDATE_QUNATITY";
    public static String page_delete_cart = "DELETE_CART";
    public static String page_delete_wishlist = "DELETE_WISHLIST";
    public static String page_view_cart = "VIEW_CART";
    public static String page_view_wishlist = "VIEW_WISHLIST";
    public static String page_place_order = "PLACE_ORDER";
    public static String page_search = "SEARCH";
    public static String page_update_profile = "UPDATE_PROFILE";
    public static String page_user_info = "GET_USER_INFO";
    public static String page_contactus = "CONTACT_US";
    public static String page_total_count = "TOTAL_COUNT";

    public static String files_key = "Files_Key";
    public static String config_key = "Config_Key";
    public static String pref_name = "YouMatter_App";

    /**
     * Shared list objects: every reader sees the same instance, and code that adds to one without
     * clearing it first keeps the old entries.
     */
    public static ArrayList<CategoryModel> category_list = new ArrayList<>();
    public static ArrayList<SubCategoryModel> sub_category_list = new ArrayList<>();
    public static ArrayList<ProductsModel> products_list = new ArrayList<>();
    public static ArrayList<CartModel> cart_list = new ArrayList<>();
    public static ArrayList<WishListModel> wish_list = new ArrayList<>();
    public static ArrayList<String> slider_list = new ArrayList<>();
    public static ArrayList<ProductsModel> top_products_list = new ArrayList<>();
    public static ArrayList<ProductsModel> search_result_list = new ArrayList<>();
    public static ArrayList<UserInfoModel> user_info_list = new ArrayList<>();

    public static String Once_pref_name = "TutorialPref";
    public static String Once_key_name = "once_var";


    /**
     * Both counters start at 0 and are plain ints, not derived from cart_list or wish_list, so
     * they stay in step only if code updates them together.
     */
    public static int cart_count = 0;
    public static int wish_count = 0;
    public static int total_points_recieved = 0;
    /**
     * If used as a Volley timeout, which is given in milliseconds, 20000 means 20 seconds.
     */
    public static int timeOutForVolley = 20000;

    /**
     * All flags start false, and nothing in this class sets or reads them.
     */
    public static boolean
            popupReqChk = false,
            sliderRqChk = false,
            signupReqChk = false,
            catOrSubCatRqChk = false,
            productsRqChk = false, addToCartRqChk = false,
            addToWishListRqChk = false,
            delRqChk = false,
            cartRqChk = false,
            wishListRqChk = false,
            placeOrderRqChk = false,
            chkOnceShown = false,
            searchRqChk = false,
            updateProfileRqChk = false,
            forgotPwdReqChk = false,
            loginRqChk = false, contactUsRqChk = false, totalCountRqChk = false, userInfoRqChk = false;



}
