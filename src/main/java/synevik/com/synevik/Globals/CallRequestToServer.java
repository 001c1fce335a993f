/*
 * Static entry points that each start one server request: a request helper is obtained, given the
 * calling activity and, where there is one, the callback interface that will get the result, and
 * then asked to send to a URL. Except for signup and forgot-password, which use fixed links, every
 * URL comes from getSpecificLink. That method reads a JSON entry saved in shared preferences under
 * the page name and puts GlobalFields.app_base_url in front of the link it holds. Most helpers are
 * kept in static fields on their own classes, and the setter calls here run before the request
 * call that sends.
 */
package synevik.com.synevik.Globals;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import org.json.JSONException;

import java.util.Map;

import synevik.com.synevik.Adapters.RecviewCartAdapter;
import synevik.com.synevik.CallInterfaceTotalCount;
import synevik.com.synevik.CallInterfaceUserInfo;
import synevik.com.synevik.CallRecyclerViewsCart;
import synevik.com.synevik.CallRecyclerViewsCatOrSubcat;
import synevik.com.synevik.CallRecyclerViewsProducts;
import synevik.com.synevik.CallRecyclerViewsWishList;
import synevik.com.synevik.GeneralInterface;
import synevik.com.synevik.Models.AddToCartVolleyParams;
import synevik.com.synevik.Models.AddToWishListVolleyParams;
import synevik.com.synevik.Models.ContactUsParams;
import synevik.com.synevik.Models.DelCartOrWishlistVolleyParams;
import synevik.com.synevik.Models.PlaceOrderParams;
import synevik.com.synevik.Models.ProductsVolleyParams;
import synevik.com.synevik.Models.SearchModel;
import synevik.com.synevik.Models.UpdateProfileParams;
import synevik.com.synevik.Models.UpdateQuantityParams;
import synevik.com.synevik.PlaceOrderInterface;
import synevik.com.synevik.PopupInterface;
import synevik.com.synevik.SliderInterface;
import synevik.com.synevik.UpdateQunatityInterface;
import synevik.com.synevik.VolleyRequests.AddToCartVolley;
import synevik.com.synevik.VolleyRequests.AddToWishList;
import synevik.com.synevik.VolleyRequests.CartVolley;
import synevik.com.synevik.VolleyRequests.CatOrSubcatVolley;
import synevik.com.synevik.VolleyRequests.ContactUsVolley;
import synevik.com.synevik.VolleyRequests.DeleteCartOrWishListItemVolley;
import synevik.com.synevik.VolleyRequests.ForgotPasswordVolley;
import synevik.com.synevik.VolleyRequests.PlaceOrderVolley;
import synevik.com.synevik.VolleyRequests.PopUpVolley;
import synevik.com.synevik.VolleyRequests.ProductsVolley;
import synevik.com.synevik.VolleyRequests.SearchVolley;
import synevik.com.synevik.VolleyRequests.SignupVolley;
import synevik.com.synevik.VolleyRequests.SliderVolley;
import synevik.com.synevik.VolleyRequests.TopProductsVolley;
import synevik.com.synevik.VolleyRequests.TotalCountVolley;
import synevik.com.synevik.VolleyRequests.UpdateProfileVolley;
import synevik.com.synevik.VolleyRequests.UpdateQuantityVolley;
import synevik.com.synevik.VolleyRequests.UserInfoVolley;
import synevik.com.synevik.VolleyRequests.WishListVolley;

/**
 * Holds no fields; every method is static and passes its arguments to a request class, so any
 * state kept between calls lives in those classes.
 */
public class CallRequestToServer {
    
    /**
     * pageName is the preferences key for this page's link entry, not a URL; the form data in
     * contactUsParams is handed on unchanged together with the resolved link.
     */
    public static void ContactUsCall(Activity activity, String pageName, ContactUsParams contactUsParams) {
        ContactUsVolley.contactUsVolley = ContactUsVolley.getInstanceContactUs();
        ContactUsVolley.contactUsVolley.setActivity(activity);
        ContactUsVolley.contactUsVolley.callContactUsRequestVolleyWithParams(getSpecificLink(activity, pageName), contactUsParams);
    }

    /**
     * The object returned by getInstanceSliderVolley is stored in SliderVolley.sliderVolley, and
     * the activity and sliderInterface are set on it before the request is sent, so it holds both
     * when it sends.
     */
    public static void SliderCall(Activity activity, String pageName, SliderInterface sliderInterface) {
        SliderVolley.sliderVolley = SliderVolley.getInstanceSliderVolley();
        SliderVolley.sliderVolley.setActivityAndInterface(activity, sliderInterface);
        SliderVolley.sliderVolley.volleySliderRequest(getSpecificLink(activity, pageName));
    }

    /**
     * Same three steps as SliderCall: store the instance, set activity and count callback, then
     * send to the resolved link.
     */
    public static void TotalCountCall(Activity activity, String pageName, CallInterfaceTotalCount callInterfaceTotalCount) {
        TotalCountVolley.totalCountVolley = TotalCountVolley.getInstanceTotalCountVolley();
        TotalCountVolley.totalCountVolley.setActivityAndInterface(activity, callInterfaceTotalCount);
        TotalCountVolley.totalCountVolley.volleyTotalCountRequest(getSpecificLink(activity, pageName));
    }

    /**
     * Only product_id and position are read from params; view is passed along with them, and
     * generalInterface is registered before the optional count interface.
     */
    public static void DelCartOrWishlistCall(Activity activity, String pageName, DelCartOrWishlistVolleyParams params
            , View view,
                                             GeneralInterface generalInterface,
                                             CallInterfaceTotalCount countInterface) {
        DeleteCartOrWishListItemVolley.deleteCartOrWishListItemVolley = DeleteCartOrWishListItemVolley.
                getInstanceDeleteCartOrWishListItemVolley();
        DeleteCartOrWishListItemVolley.deleteCartOrWishListItemVolley.setActivityAndInterface
                (activity, generalInterface);

        // A null countInterface skips the setter, so the delete object keeps whatever count
        // interface it already had instead of having it cleared.
        if (countInterface != null)
            DeleteCartOrWishListItemVolley.deleteCartOrWishListItemVolley.setTotalCountInterface(countInterface);

        DeleteCartOrWishListItemVolley.deleteCartOrWishListItemVolley.
                callDelCartOrWishlistItemWithParams(getSpecificLink(activity, pageName),
                        params.product_id, params.position, view);
    }

    /**
     * holder and pos identify the cart row being changed and go straight to the request with
     * quantityParams; the callback is set through setActivity together with the activity.
     */
    public static void UpdateQuantityCall(Activity activity, String pageName, UpdateQuantityParams quantityParams
            , UpdateQunatityInterface quantityInterface, RecviewCartAdapter.ViewHolder holder, int pos) {
        UpdateQuantityVolley.updateQuantityVolley = UpdateQuantityVolley.getInstanceUpdateQuantityVolley();
        UpdateQuantityVolley.updateQuantityVolley.setActivity(activity, quantityInterface);
        UpdateQuantityVolley.updateQuantityVolley.callUpdateQuantityVolleyWithParams(getSpecificLink(activity, pageName), quantityParams
                , holder, pos);
    }

    public static void WishlistViewCall(Activity activity, String pageName, CallRecyclerViewsWishList callrecyclr
            ) {
        // Unlike most calls here, a new WishListVolley is built for each request rather than
        // reused from a static field.
        WishListVolley volley = new WishListVolley(activity, callrecyclr);
        volley.volleyWishListRequest(getSpecificLink(activity, pageName));
    }

    /**
     * Same setup as WishlistViewCall, but the request goes through ViewWishListVolleyCall instead
     * of volleyWishListRequest.
     */
    public static void SimpleWishlistViewCall(Activity activity, String pageName, CallRecyclerViewsWishList callrecyclr
    ) {
        WishListVolley volley = new WishListVolley(activity, callrecyclr);
        volley.ViewWishListVolleyCall(getSpecificLink(activity, pageName));
    }

    public static void AddToWishlistViewCall(Activity activity, String pageName, AddToWishListVolleyParams params
            ,CallRecyclerViewsWishList callrecyclr
            ) {
        AddToWishList.addToWishList = AddToWishList.getInstanceAddToWishList();
        AddToWishList.addToWishList.setActivityAndInterface(activity,callrecyclr);
        // A fresh AddToWishListVolleyParams is built from product_id, cmc and product_type, so
        // only those three fields reach the request, not the caller's object.
        AddToWishList.addToWishList.callAddToWishlistWithParams(getSpecificLink(activity, pageName), new AddToWishListVolleyParams(params.product_id,
                params.cmc, params.product_type));
    }

    public static void AddToWishlistOtherCall(Activity activity, String pageName, AddToWishListVolleyParams params
            ,CallInterfaceTotalCount callInterfaceTotalCount
    ) {
        AddToWishList.addToWishList = AddToWishList.getInstanceAddToWishList();
        // The list callback is set to null here, so the result can reach this caller only through
        // callInterfaceTotalCount, which is passed with the request.
        AddToWishList.addToWishList.setActivityAndInterface(activity,null);
        AddToWishList.addToWishList.callAddToWishlistOther(getSpecificLink(activity, pageName), new AddToWishListVolleyParams(params.product_id,
                params.cmc, params.product_type), callInterfaceTotalCount);
    }

    /**
     * Loads the cart through callCartWithParams; SimpleCartViewCall differs only in using
     * callViewCartWithProgress.
     */
    public static void CartViewCall(Activity activity, String pageName, CallRecyclerViewsCart callRecyclerViews
    ) {
        CartVolley.cartVolley = CartVolley.getInstanceCartVolley();

        CartVolley.cartVolley.setActivityAndInterface(activity, callRecyclerViews);
        CartVolley.cartVolley.callCartWithParams(getSpecificLink(activity, pageName));
    }

    public static void SimpleCartViewCall(Activity activity, String pageName, CallRecyclerViewsCart callRecyclerViews
    ) {
        CartVolley.cartVolley = CartVolley.getInstanceCartVolley();

        CartVolley.cartVolley.setActivityAndInterface(activity, callRecyclerViews);
        CartVolley.cartVolley.callViewCartWithProgress(getSpecificLink(activity, pageName));
    }

    public static void AddToCartCallWithParams(Activity activity, String pageName, AddToCartVolleyParams params
            ,CallInterfaceTotalCount callInterfaceTotalCount
    ) {
        AddToCartVolley.addToCartVolley = AddToCartVolley.getInstanceAddToCartVolley();
        // Quantity, product_type, product_points and product_id are copied into a new params
        // object in that constructor order; the activity and count callback go into the call
        // itself, with no setter step.
        AddToCartVolley.addToCartVolley.callCartWithParams(activity, getSpecificLink(activity, pageName), new AddToCartVolleyParams(params.quantity,
                        params.product_type, params.product_points, params.product_id),callInterfaceTotalCount
              );
    }

    public static void AddToCartCallWithInterface(Activity activity, String pageName, AddToCartVolleyParams params
            ,CallRecyclerViewsCart callRecyclerViewsCart
    ) {
        AddToCartVolley.addToCartVolley = AddToCartVolley.getInstanceAddToCartVolley();
        // Same params copy as AddToCartCallWithParams, but the result goes to a cart list callback
        // through AddToCartVolleyCallWithInterface.
        AddToCartVolley.addToCartVolley.AddToCartVolleyCallWithInterface(activity, getSpecificLink(activity, pageName), new AddToCartVolleyParams(params.quantity,
                        params.product_type, params.product_points, params.product_id)
                ,callRecyclerViewsCart);
    }

    public static void AddToCartOtherCall(Activity activity, String pageName, AddToCartVolleyParams params
    ,CallInterfaceTotalCount callInterfaceTotalCount
    ) {
        AddToCartVolley.addToCartVolley = AddToCartVolley.getInstanceAddToCartVolley();
        // The quantity is always "1" here whatever params.quantity holds; params with quantity "3"
        // still send "1".
        AddToCartVolley.addToCartVolley.callAddToCartWithInterface(activity, getSpecificLink(activity, pageName), new AddToCartVolleyParams("1",
                params.product_type, params.product_points, params.product_id),callInterfaceTotalCount
               );
    }

    /**
     * Loads categories or subcategories through CatOrSubcatVolleyCall; the next method differs
     * only in calling CatOrSubcatVolleyCallWithoutProgress.
     */
    public static void CatAndSubCatCall(Activity activity, String pageName
            ,CallRecyclerViewsCatOrSubcat callRecyclerViewsCatOrSubcat
    ) {
        CatOrSubcatVolley.catOrSubcatVolley = CatOrSubcatVolley.getInstanceCatOrSubcatVolley();
        CatOrSubcatVolley.catOrSubcatVolley.setActivityAndInterface(activity,callRecyclerViewsCatOrSubcat);
        CatOrSubcatVolley.catOrSubcatVolley.CatOrSubcatVolleyCall(getSpecificLink(activity, pageName));
    }

    public static void CatAndSubCatCallWithoutProgress(Activity activity, String pageName
            ,CallRecyclerViewsCatOrSubcat callRecyclerViewsCatOrSubcat
    ) {
        CatOrSubcatVolley.catOrSubcatVolley = CatOrSubcatVolley.getInstanceCatOrSubcatVolley();
        CatOrSubcatVolley.catOrSubcatVolley.setActivityAndInterface(activity,callRecyclerViewsCatOrSubcat);
        CatOrSubcatVolley.catOrSubcatVolley.CatOrSubcatVolleyCallWithoutProgress(getSpecificLink(activity, pageName));
    }

    /**
     * The filter values in params go with the resolved link to productsVolleyCallWithParams;
     * TopProductsCall below sends the link alone.
     */
    public static void ProductsCall(Activity activity, String pageName, ProductsVolleyParams params
            ,CallRecyclerViewsProducts callRecyclerViews
            ) {

        ProductsVolley.productsVolley = ProductsVolley.getInstanceProductsVolley();
        ProductsVolley.productsVolley.setActivityAndInterface(activity,callRecyclerViews);
        ProductsVolley.productsVolley.productsVolleyCallWithParams(getSpecificLink(activity, pageName), params);
    }

    public static void TopProductsCall(Activity activity, String pageName
            ,CallRecyclerViewsProducts callRecyclerViews
            ) {

        TopProductsVolley.topProductsVolley = TopProductsVolley.getInstanceTopProductsVolley();
        TopProductsVolley.topProductsVolley.setActivityAndInterface(activity,callRecyclerViews);
        TopProductsVolley.topProductsVolley.topProductsVolleyCall(getSpecificLink(activity, pageName));
    }

    /**
     * searchModel carries the search input and is passed unchanged with the resolved link.
     */
    public static void SearchCall(Activity activity, String pageName, SearchModel searchModel
            ,CallRecyclerViewsProducts callInterface) {
        SearchVolley.searchVolley =SearchVolley.getInstanceSearchVolley();
        SearchVolley.searchVolley.setActivityAndIterface(activity,callInterface);
        SearchVolley.searchVolley.callSearchVolleyWithParams(getSpecificLink(activity,pageName),searchModel);
    }

    /**
     * The activity and callback are passed in the request call itself, with no separate setter
     * step.
     */
    public static void UserInfoCall(Activity activity, String pageName, CallInterfaceUserInfo callInterfaceUserInfo) {
        UserInfoVolley.userInfoVolley = UserInfoVolley.getInstanceUserInfoVolley();
        UserInfoVolley.userInfoVolley.callUserInfoVolleyWithParams(activity, getSpecificLink(activity, pageName),
                callInterfaceUserInfo);
    }

    /**
     * As with UserInfoCall, activity, order params and callback all go into the one request call.
     */
    public static void PlaceOrderCall(Activity activity, String pageName, PlaceOrderParams params
            ,PlaceOrderInterface placeOrderInterface) {

        PlaceOrderVolley.placeOrderVolley = PlaceOrderVolley.getInstancePlaceOrderVolley();
        PlaceOrderVolley.placeOrderVolley.callPlaceOrderVolleyWithParams(activity, getSpecificLink(activity, pageName),
                params,placeOrderInterface);
    }


    /**
     * The profile fields go in with the activity through setActivity and the callback through
     * setInterface; both run before volleyUpdateProfileRequest, which receives only the link.
     */
    public static void UpdateProfileCall(Activity activity, String pageName, UpdateProfileParams updateProfileParams
            ,CallInterfaceUserInfo info) {
        UpdateProfileVolley.updateProfileVolley = UpdateProfileVolley.getInstanceProfileRequestVolley();
        UpdateProfileVolley.updateProfileVolley.setActivity(activity,updateProfileParams);
        UpdateProfileVolley.updateProfileVolley.setInterface(info);
        UpdateProfileVolley.updateProfileVolley.volleyUpdateProfileRequest(getSpecificLink(activity, pageName));
    }

    /**
     * Same store, set, then send sequence as SliderCall, with the result going to popupInterface.
     */
    public static void PopupCall(Activity activity, String pageName, PopupInterface popupInterface) {
        PopUpVolley.popUpVolley = PopUpVolley.getInstancePopUpVolley();
        PopUpVolley.popUpVolley.setActivityAndInterface(activity,popupInterface);
        PopUpVolley.popUpVolley.volleyPopupRequest(getSpecificLink(activity, pageName));
    }

    /**
     * This uses the fixed link GlobalFields.signup_link instead of getSpecificLink, so it does not
     * depend on any page entry saved in preferences. params are the form fields sent.
     */
    public static void SignupCall(Activity activity, Map<String, String> params) {
        SignupVolley.signupVolley = SignupVolley.getInstanceSignupVolley();
        SignupVolley.signupVolley.setActivity(activity);
        SignupVolley.signupVolley.volleySignupRequest(GlobalFields.signup_link, params);
    }

    public static void ForgotPwdCall(Activity activity, String email) {
        ForgotPasswordVolley.forgotPasswordVolley = ForgotPasswordVolley.getInstanceForgotPasswordVolley();
        ForgotPasswordVolley.forgotPasswordVolley.setActivity(activity);
        // This also uses a fixed link with no preference lookup. The email is the only request
        // data.
        ForgotPasswordVolley.forgotPasswordVolley.callRequest(GlobalFields.forgot_password_link,
                email);
    }


    /**
     * Resolves pageName to a full URL: the string saved under the key pageName in the preferences
     * named GlobalFields.pref_name is parsed by JsonDecoding.getLink, and
     * GlobalFields.app_base_url is prefixed to the link it returns.
     */
    public static String getSpecificLink(Activity activity, String pageName) {

        String fullJsonString = "";
        String fullLink = "";

        //getting saved prefrences data
        SavedPrefrencesMethods.savedPrefrencesMethods = SavedPrefrencesMethods.getInstanceSavedPrefrencesMethods();
        fullJsonString = SavedPrefrencesMethods.savedPrefrencesMethods.
                getDataFromSharedPrefrences(activity, GlobalFields.pref_name, pageName);
        // Logs the stored entry with the page name as the tag, so each page's raw entry can be
        // found in the log.
        Log.e(pageName, "" + fullJsonString);
        //getting full link string
        try {
            // If getLink throws JSONException the assignment never happens and the empty string
            // set above is returned, not the base URL alone, so the caller's request is given an
            // empty link.
            fullLink = GlobalFields.app_base_url +
                    JsonDecoding.getLink(fullJsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fullLink;
    }
}
