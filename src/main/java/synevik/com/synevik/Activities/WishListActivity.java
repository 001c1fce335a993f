/*
 * Shows the wish list in a RecyclerView and lets the user send an item to the cart with a
 * fly-to-cart animation. On start it either posts an add-to-wishlist request built from the
 * intent's prod_id, cmc_number and cat_type extras, or only requests the list. Replies come back
 * through callRecViewWishlist, setEmptyWishlist and callTotalCount. A row tap runs itemClicked,
 * then showCart, then addBtnTranslateAnimation; the end of that animation runs closeCart and the
 * add-to-cart request. The rows come from the static GlobalFields.wish_list, and the tap position
 * comes from the static MainActivity.lastTouchDownXY.
 */
package synevik.com.synevik.Activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;

import synevik.com.synevik.Adapters.RecviewWishListAdapter;
import synevik.com.synevik.CallInterfaceTotalCount;
import synevik.com.synevik.CallRecyclerViewsWishList;
import synevik.com.synevik.Globals.CallRequestToServer;
import synevik.com.synevik.Globals.GlobalFields;
import synevik.com.synevik.Globals.GlobalMethods;
import synevik.com.synevik.Models.AddToCartVolleyParams;
import synevik.com.synevik.Models.AddToWishListVolleyParams;
import synevik.com.synevik.Models.WishListModel;
import synevik.com.synevik.R;

/**
 * Implements the adapter's click callback, the wish-list and total-count reply callbacks and its
 * own View clicks, so this one instance is passed wherever a listener is needed.
 */
public class WishListActivity extends AppCompatActivity implements RecviewWishListAdapter.ClickListener, CallRecyclerViewsWishList, CallInterfaceTotalCount, View.OnClickListener {
    private RecyclerView recViewMyWishList;
    private RecviewWishListAdapter recviewWishListAdapter_adapter;
    private ArrayList<String> testData = new ArrayList<>();
    private RelativeLayout addSignWishMain;
    private TextView headingTVWishList, cartCountTVWishList, totalPointsTVWishList;
    private LinearLayout addSignLLWishList;
    /**
     * Static, so it is shared by every instance and outlives this activity; it is cleared when the
     * cart animation closes and on back press.
     */
    public static boolean adapterAddVisbChk;
    private FrameLayout cartFLWishList;
    LottieAnimationView empty_wishlist;
    private ConstraintLayout constLMyWishItem;
    WishListModel selectedProduct;
    int root_height_wishlist;
    private ImageView profileImgWishList, backBtnMyWishList, cartImgWishList;
    int y = 0;
    /**
     * Stays 0 until the first closeCart and is 1 after that, so only the first flight gets the
     * extra 40 px left shift in showCart.
     */
    private int chkForFirstTimeAddClick = 0;
    /**
     * Screen Y of the tapped add sign, copied from MainActivity.lastTouchDownXY[1] in itemClicked
     * and used for the vertical part of the flight.
     */
    float Lasty = 0;
    /**
     * Cart icon position read in showCart; viewx is then turned into a leftward distance.
     */
    float viewx, viewy;
    ViewGroup rl_RootWishList;
    /**
     * Holds the activity as the count callback so the anonymous animation listener can hand it to
     * the add-to-cart request, since inside the listener this would mean the listener.
     */
    CallInterfaceTotalCount callTotalCount = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_wishlist);
        rl_RootWishList = findViewById(R.id.constLWishList);
        // With extras present, the screen was opened to add a product, so the add request is sent;
        // otherwise only the list is fetched.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String prod_id = extras.getString("prod_id");
            String cmc_num = extras.getString("cmc_number");
            String cat_type = extras.getString("cat_type");
            CallRequestToServer.AddToWishlistViewCall(WishListActivity.this, GlobalFields.page_add_to_wishlist, new AddToWishListVolleyParams(prod_id, cmc_num, cat_type), this);
        } else {
            CallRequestToServer.SimpleWishlistViewCall(WishListActivity.this, GlobalFields.page_view_wishlist, this);
        }
        // Shows GlobalFields.wish_list as it stands now; the reply callbacks later rebuild the
        // adapter and use the views bound here.
        init_views();
        setListeners();

    }

    private void init_views() {
        backBtnMyWishList = findViewById(R.id.backBtnMyWishList);
        empty_wishlist = findViewById(R.id.empty_wishlist);
        cartFLWishList = findViewById(R.id.cartFLWishList);
        addSignLLWishList = findViewById(R.id.addSignLLWishList);
        addSignWishMain = findViewById(R.id.addSignWishMain);
        constLMyWishItem = findViewById(R.id.constLMyWishItem);
        recViewMyWishList = findViewById(R.id.recViewMyWishList);
        headingTVWishList = findViewById(R.id.headingTVWishList);
        cartCountTVWishList = findViewById(R.id.cartCountTVWishList);
        // The header count and points are seeded from GlobalFields before any reply updates them.
        GlobalMethods.setTextView(cartCountTVWishList, String.valueOf(GlobalFields.cart_count), "0");
        totalPointsTVWishList = findViewById(R.id.totalPointsTVWishList);
        GlobalMethods.setTextView(totalPointsTVWishList, GlobalMethods.getPointsInKForm(GlobalFields.total_points_recieved), "0");
        profileImgWishList = findViewById(R.id.profileImgWishList);
        backBtnMyWishList = findViewById(R.id.backBtnMyWishList);
        cartImgWishList = findViewById(R.id.cartImgWishList);
        recViewMyWishList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recViewMyWishList.setHasFixedSize(true);
        recView(GlobalFields.wish_list, 0);
    }

    private void setListeners() {
        profileImgWishList.setOnClickListener(this);
        backBtnMyWishList.setOnClickListener(this);
    }

    /**
     * Builds a new adapter on every call instead of updating the old one, and passes this activity
     * as both callbacks; every call shown passes chkBoxChk as 0.
     */
    private void recView(ArrayList<WishListModel> product_list, int chkBoxChk) {
        recviewWishListAdapter_adapter = new RecviewWishListAdapter(this, product_list, chkBoxChk, this, this);
        recviewWishListAdapter_adapter.notifyDataSetChanged();
        recViewMyWishList.setAdapter(recviewWishListAdapter_adapter);
    }

    @Override
    public void itemClicked(View view, int position) {
        selectedProduct = null;
        // position indexes GlobalFields.wish_list, the same list recView hands to the adapter, so
        // rows and models line up.
        selectedProduct = GlobalFields.wish_list.get(position);
        Lasty = 0;
        Lasty = MainActivity.lastTouchDownXY[1];
        // Places the floating add sign where the tapped button was recorded.
        addSignWishMain.setX(MainActivity.lastTouchDownXY[0]);
        addSignWishMain.setY(MainActivity.lastTouchDownXY[1]);
        addSignWishMain.setVisibility(View.VISIBLE);
        showCart(view, addSignLLWishList, MainActivity.root_height);
    }

    /**
     * Hides the tapped item and fades addSignView in while sliding it by translateY. When that
     * ends, it starts the flight toward the cart icon.
     */
    public void showCart(final View add_view_item, View addSignView, final int translateY) {
        add_view_item.setVisibility(View.INVISIBLE);
        addSignView.setVisibility(View.VISIBLE);
        addSignView.setAlpha(0f);
        viewy = cartFLWishList.getY();
        viewx = cartFLWishList.getX();
        // Example: a cart at x 600 gives viewx = -(600 - 90) = -510, a leftward move; on the first
        // click it becomes -550.
        viewx = (-1) * (viewx - 90);
        addSignView.animate()
                .translationY(translateY)
                .alpha(1.0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // In either branch y = -(Lasty + 80 - viewy). With Lasty 1200 and viewy
                        // 100, y is -1180 and the animation's end dy, y + 80, is -1100.
                        if (viewy < Lasty) {
                            y = (int) ((-1) * (Lasty + 80 - viewy));
                        } else {
                            y = (int) ((-1) * (Lasty + 80 - viewy));
                        }
                        root_height_wishlist = rl_RootWishList.getHeight();
                        if (chkForFirstTimeAddClick == 0) {
                            viewx = viewx - 40;
                        }

                        // Moves the sign from its current spot by viewx horizontally and y + 80
                        // vertically, in pixels.
                        TranslateAnimation addButtonAnimation = new TranslateAnimation(0, viewx, 0, y + 80);
                        addBtnTranslateAnimation(addButtonAnimation, add_view_item);
                    }
                });
    }

    /**
     * Shows the item and hides the floating sign at once, then animates signLayout back to no
     * offset and full transparency. The rest of the reset waits for that animation to end.
     */
    public void closeCart(View signLayout, View itemView) {
        itemView.setVisibility(View.VISIBLE);
        addSignWishMain.setVisibility(View.INVISIBLE);
        signLayout.animate()
                .translationY(0)
                .alpha(0.0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                addSignLLWishList.setVisibility(View.INVISIBLE);
                adapterAddVisbChk = false;
                cartImgWishList.setBackground(getResources().getDrawable(R.drawable.category_bg));
            }
        });
        // Set right away, not in the end listener, so any later showCart skips the extra 40 px.
        chkForFirstTimeAddClick = 1;
    }

    /**
     * A one-second flight of addSignWishMain. On its end the cart icon shows frame_bg until
     * closeCart's fade sets it back to category_bg, and the product is added with quantity "1".
     */
    private void addBtnTranslateAnimation(TranslateAnimation addButtonAnimation, final View add_view_item) {
        addButtonAnimation.setDuration(1000);
        addButtonAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                cartImgWishList.setBackground(getResources().getDrawable(R.drawable.frame_bg));
                closeCart(addSignLLWishList, add_view_item);
                // selectedProduct was set in itemClicked before the flight started; the reply
                // updates the badge through callTotalCount.
                CallRequestToServer.AddToCartCallWithParams(WishListActivity.this, GlobalFields.page_add_to_cart, new AddToCartVolleyParams("1", selectedProduct.prod_type, selectedProduct.points, selectedProduct.prd_id), callTotalCount);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        addSignWishMain.startAnimation(addButtonAnimation);
    }

    @Override
    public void callRecViewWishlist(ArrayList<WishListModel> newWishListArrList) {
        // Only the size of the reply list is read; the adapter is rebuilt from
        // GlobalFields.wish_list, not from newWishListArrList.
        if (newWishListArrList.size() > 0) {
            if (empty_wishlist.isShown()) {
                empty_wishlist.setVisibility(View.GONE);
            }
        } else {
            empty_wishlist.setVisibility(View.VISIBLE);
            // Loads the empty_box.json animation asset into the Lottie view.
            empty_wishlist.setAnimation("empty_box.json");
        }
        recView(GlobalFields.wish_list, 0);
    }

    @Override
    public void reqToViewWishlist() {
        // Fetches the list again with this activity as the callback, so the reply arrives in this
        // activity's callbacks.
        CallRequestToServer.WishlistViewCall(WishListActivity.this, GlobalFields.page_view_wishlist, this);
    }

    @Override
    public void callTotalCount(String cartCount, String wishCount) {
        // Only cartCount is displayed. wishCount is not used on this screen.
        GlobalMethods.setTextView(cartCountTVWishList, cartCount, "0");
    }

    @Override
    public void setEmptyWishlist(int size) {
        // Shows the empty animation when size is 0 or negative. A positive size leaves visibility
        // unchanged.
        if (size < 1) {
            empty_wishlist.setVisibility(View.VISIBLE);
            empty_wishlist.setAnimation("empty_box.json");
        }
    }

    @Override
    public void onClick(View v) {

        // Only the profile image and the back button register this listener, in setListeners.
        switch (v.getId()) {
            case R.id.profileImgWishList: {
                GlobalMethods.Next_Intent_Without_Finish(this, Profile.class);
                break;
            }
            case R.id.backBtnMyWishList: {
                finish();
                break;
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Clears the shared static flag before leaving, since it outlives this activity.
        if (adapterAddVisbChk) {
            adapterAddVisbChk = false;
        }
        super.onBackPressed();
    }
}
