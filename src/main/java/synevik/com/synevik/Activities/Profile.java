/*
 * Shows the signed-in user's email, points and cart count. The data is fetched through
 * CallRequestToServer.UserInfoCall on create and on every resume and delivered to callToProfile.
 * The latest reply is kept in user_info_to_send so the profile row can pass its first record to
 * EditProfile. Logout goes through a CustomProgress confirmation dialog given this activity as its
 * LogoutInterface, and callLogout clears the saved login and returns to LoginActivity. The screen
 * also carries the shared search bar and range filter.
 */
package synevik.com.synevik.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jem.rubberpicker.RubberRangePicker;

import java.util.ArrayList;

import synevik.com.synevik.CallInterfaceUserInfo;
import synevik.com.synevik.Controllers.RangeSearch;
import synevik.com.synevik.Globals.CallRequestToServer;
import synevik.com.synevik.Globals.CustomProgress;
import synevik.com.synevik.Globals.GlobalFields;
import synevik.com.synevik.Globals.GlobalMethods;
import synevik.com.synevik.Globals.SavedPrefrencesMethods;
import synevik.com.synevik.LogoutInterface;
import synevik.com.synevik.Models.UserInfoModel;
import synevik.com.synevik.R;
import synevik.com.synevik.UserInfoParcaleable;

public class Profile extends AppCompatActivity implements View.OnClickListener, CallInterfaceUserInfo, LogoutInterface {


    private TextView profile_email_tv, profile_earned_pointsVal_tv, profile_pointsVal_tv, profile_cartVal_tv,
            profile_points_tv, profile_earned_points_tv, profile_wlecome_tv, profile_cart_tv;
    private View include_arrow, include_earned_points, include_points, include_cart, include_card_button, include_welcome;
    private LinearLayout ll_logout, ll_profile;
    //search
    private EditText searchET, filterSearchET;
    private TextView searchTV;
    private View search_bar_with_filter, search_bar_with_arrow, include_fliter;
    private TextView startRange, endRange;

    //range seek bar variables

    RubberRangePicker rubberRange;
    /**
     * Whether the filter panel should be open; it is flipped on each tap of the filter icon.
     */
    boolean search_filter_show = false;
    private Button filter_searchBtn;
    private ImageView filterImgSrchArrow, filterImg;

    View filter_search;

    /**
     * Holds the records from the latest user-info reply; it stays empty until one arrives, and
     * while empty the profile row does nothing.
     */
    private ArrayList<UserInfoModel> user_info_to_send = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile);
        RangeSearch.rangeSearch = RangeSearch.getRangeSearchInstance();
        // Both helpers are used through static fields, so they are set before init_views and
        // LogOut use them.
        SavedPrefrencesMethods.savedPrefrencesMethods = SavedPrefrencesMethods.getInstanceSavedPrefrencesMethods();
        // Clears the user-info flag before this screen's first request.
        GlobalFields.userInfoRqChk = false;
        init_views();
        setListeners();
        // The reply arrives in callToProfile; onResume requests again, so the values are fresh
        // after returning from EditProfile.
        CallRequestToServer.UserInfoCall(this, GlobalFields.page_user_info, this);
    }

    private void init_views() {
        rubberRange = findViewById(R.id.rubberRange);
        filter_searchBtn = findViewById(R.id.filter_searchBtn);
        filter_search = findViewById(R.id.filter_search);
        filterSearchET = findViewById(R.id.filterSearchET);
        startRange = findViewById(R.id.startRange);
        endRange = findViewById(R.id.endRange);
        filterImg = findViewById(R.id.filterImg);
        filter_searchBtn = findViewById(R.id.filter_searchBtn);

        // Needs the picker and both range labels found just above.
        RangeSearch.rangeSearch.setRangeBar(this, rubberRange, startRange, endRange);

        searchTV = findViewById(R.id.searchTV);
        search_bar_with_arrow = findViewById(R.id.search_bar_with_arrow);
        search_bar_with_filter = findViewById(R.id.search_bar_with_filter);
        searchET = findViewById(R.id.searchET);
        GlobalMethods.setEnterClickListener(this, searchET, false);
        filterImgSrchArrow = findViewById(R.id.filterImgSrchArrow);

        include_welcome = findViewById(R.id.include_welcome);
        profile_wlecome_tv = findViewById(R.id.profile_wlecome_tv);
        profile_email_tv = findViewById(R.id.profile_email_tv);
        //ends here

        include_earned_points = findViewById(R.id.include_earned_points);
        profile_earned_points_tv = findViewById(R.id.profile_earned_points_tv);
        profile_earned_pointsVal_tv = findViewById(R.id.profile_earned_pointsVal_tv);
        //ends here

        include_points = findViewById(R.id.include_points);
        profile_points_tv = findViewById(R.id.profile_points_tv);
        profile_pointsVal_tv = findViewById(R.id.profile_pointsVal_tv);
        //ends here


        include_cart = findViewById(R.id.include_cart);
        profile_cart_tv = findViewById(R.id.profile_cart_tv);
        profile_cartVal_tv = findViewById(R.id.profile_cartVal_tv);
        //ends here

        include_card_button = findViewById(R.id.include_card_button);
        ll_profile = findViewById(R.id.ll_profile);
        ll_logout = findViewById(R.id.ll_logout);
        //ends here

    }

    private void setListeners() {
        filter_searchBtn.setOnClickListener(this);
        filterImg.setOnClickListener(this);
        ll_profile.setOnClickListener(this);
        ll_logout.setOnClickListener(this);
        searchTV.setOnClickListener(this);
        filterImgSrchArrow.setOnClickListener(this);

    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.filter_searchBtn:
                RangeSearch.rangeSearch.rangeSearchCall(this, filterSearchET, startRange, endRange);
                break;
            case R.id.searchTV:
                MainActivity.searchClicked(this, search_bar_with_filter, search_bar_with_arrow, searchET);
                break;
            case R.id.ll_profile:

                // Opens EditProfile only once user info has loaded. It passes every field of the
                // first record, password included, in one UserInfoParcaleable under the "userinfo"
                // extra.
                if (user_info_to_send.size() != 0 && user_info_to_send != null) {
                    Intent i = new Intent(this, EditProfile.class);
                    i.putExtra("userinfo", new UserInfoParcaleable(user_info_to_send.get(0).EmployeeNumber,
                            user_info_to_send.get(0).fname, user_info_to_send.get(0).lname,
                            user_info_to_send.get(0).address1, user_info_to_send.get(0).address2,
                            user_info_to_send.get(0).city, user_info_to_send.get(0).state,
                            user_info_to_send.get(0).zip, user_info_to_send.get(0).phone,
                            user_info_to_send.get(0).email,
                            user_info_to_send.get(0).password, user_info_to_send.get(0).points,
                            user_info_to_send.get(0).company, user_info_to_send.get(0).status,
                            user_info_to_send.get(0).enrolldate));
                    startActivity(i);
                }

                break;
            case R.id.ll_logout:
                // This activity is passed as the LogoutInterface, so it receives the dialog's
                // callback through callLogout.
                CustomProgress.customProgress = CustomProgress.getInstance();
                CustomProgress.customProgress.permissionDialog(this, "Do you want to logout?", false, this);
                break;
            case R.id.filterImg:

                // The flag flips on each tap, and RangeSearch shows or hides filter_search from
                // it.
                search_filter_show = !search_filter_show;


                RangeSearch.rangeSearch.filterImgClick(search_filter_show, filter_search);
                break;
            case R.id.filterImgSrchArrow:
                // Blank queries are ignored; this screen passes the fixed range "0" to
                // "100000000", where Products passes empty strings.
                String searchString = searchET.getText().toString().trim();
                if (!searchString.equals("") && searchString != null) {
                    GlobalMethods.CallSearchIntent(this, searchString, "0", "100000000");
                }
                break;
        }
    }


    /**
     * Default back runs only when GlobalMethods.onBackPressedWork returns true for the filter
     * panel and both search bars.
     */
    @Override
    public void onBackPressed() {
        if (GlobalMethods.onBackPressedWork(filter_search, search_bar_with_arrow, search_bar_with_filter)) {
            super.onBackPressed();
        }
    }

    /**
     * Replaces the cached records with the reply and shows the first one, so the list must not be
     * empty or get(0) throws IndexOutOfBoundsException. The cart value comes from GlobalFields,
     * not from the reply, so it shows the last count stored there.
     */
    @Override
    public void callToProfile(ArrayList<UserInfoModel> userInfoModels) {
        user_info_to_send.clear();
        user_info_to_send.addAll(userInfoModels);
        GlobalMethods.setTextView(profile_email_tv, userInfoModels.get(0).email, "");
        GlobalMethods.setTextView(profile_pointsVal_tv, userInfoModels.get(0).points, "0");
        GlobalMethods.setTextView(profile_cartVal_tv, "" + GlobalFields.cart_count, "");

    }

    @Override
    public void onResume() {
        super.onResume();
        CallRequestToServer.UserInfoCall(this, GlobalFields.page_user_info, this);
    }

    /**
     * Removes config_key from the saved preferences and opens LoginActivity. finishAffinity then
     * closes this task's activities, so back cannot return to a signed-in screen.
     */
    private void LogOut() {
        SavedPrefrencesMethods.savedPrefrencesMethods.removeDataFromSharedPrefrences(this, GlobalFields.pref_name,
                GlobalFields.config_key);
        Intent i = new Intent(this, LoginActivity.class);
        startActivity(i);
        finishAffinity();
    }

    /**
     * Entry point for the logout dialog's callback.
     */
    @Override
    public void callLogout() {
        LogOut();
    }
}
