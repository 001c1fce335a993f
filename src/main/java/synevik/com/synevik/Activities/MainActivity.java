/*
 * Runs the home screen. onCreate sends the slider, top-products and total-count requests through
 * CallRequestToServer with this activity as listener, and results come back through the callback
 * methods it implements. The slider result fills a ViewFlipper and a dot RecyclerView that a Timer
 * advances every 3000 ms. The top-products result fills the grid and only then requests the popup,
 * whose countdown runs on a CountDownTimer. Scrolling the grid collapses or restores the header
 * constLHome, and tapping a grid item opens the floating add/cart/wish menu through
 * DragGlobalMethods and ChoiceTouchListener. Several views and flags are public static so other
 * classes can reach them, and most taps go through a single onClick switch.
 */
package synevik.com.synevik.Activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.airbnb.lottie.LottieAnimationView;
import com.jem.rubberpicker.RubberRangePicker;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import synevik.com.synevik.Adapters.GridAdapter;
import synevik.com.synevik.Adapters.RecviewDot;
import synevik.com.synevik.CallInterfaceTotalCount;
import synevik.com.synevik.CallRecyclerViewsProducts;
import synevik.com.synevik.Controllers.RangeSearch;
import synevik.com.synevik.Globals.CallRequestToServer;
import synevik.com.synevik.Globals.ChoiceTouchListener;
import synevik.com.synevik.Globals.DragGlobalMethods;
import synevik.com.synevik.Globals.GlobalFields;
import synevik.com.synevik.Globals.GlobalMethods;
import synevik.com.synevik.Globals.SavedPrefrencesMethods;
import synevik.com.synevik.Models.PopupModel;
import synevik.com.synevik.Models.ProductsModel;
import synevik.com.synevik.PopupInterface;
import synevik.com.synevik.R;
import synevik.com.synevik.SliderInterface;

public class MainActivity extends AppCompatActivity implements GridAdapter.ItemClickedInterface, CallRecyclerViewsProducts, View.OnClickListener, SliderInterface, CallInterfaceTotalCount, PopupInterface {

    private ViewFlipper simpleViewFlipper;
    private GridView gridLTopProds;
    private RecviewDot adapter;
    private RecyclerView dotRecView;
    public static ConstraintLayout constLHome;
    ChoiceTouchListener choiceTouchListener;
    public static RelativeLayout addSignMain;
    public static LinearLayout addSignLL, linearLayout;
    private ImageView popupImgV, filterImg, categoryImgV, helpImgV, contactImgV, filterImgSrchArrow, heartImg, cartImg, profileImg;
    private EditText searchET, filterSearchET;
    private TextView startRange, endRange, cartCountTV, contactTV, helpTV, searchTV, wishCountTV, categoryTV, titlePopup, descrPopup, durationTV, totalPointsTVHome, topprodHeadingTV;
    private Button closePopUp, filter_searchBtn, btnNextTutorial;
    private Timer timer;
    private FrameLayout wishFL, cartFL;
    private View mHelperView, popupInc;
    private View search_cl_include, search_bar_with_filter, search_bar_with_arrow;
    public static View hidenView, filter_search, tutorialIncl;
    public static View prevView;
    public static boolean isCartLOpen = false;
    /**
     * Index 0 is x and index 1 is y; showBtnAtSpecificCoordinates reads them in that order to
     * place the add button.
     */
    public static float[] lastTouchDownXY = new float[2];
    public static CardView flipperCardView;
    /**
     * Seconds left on the popup countdown, parsed from the popup's Duration and lowered by one on
     * each countdown tick.
     */
    int count_popup = 0;
    /**
     * Slider state for the Timer task: max_count is the number of flipper images, count is the
     * tick counter and displayedChild is the child shown on the next tick.
     */
    private int displayedChild = 0, count = 0, max_count = 0;
    /**
     * Set by InvisibleAnim and cleared by VisibleAnim.
     */
    boolean isConstLHomeHidden = false;
    int[] sampleImages = {R.drawable.view_flipper1, R.drawable.view_flipper2, R.drawable.login_bg, R.drawable.login_eclipsebgleft, R.drawable.login_bg};
    boolean search_filter_show = false;
    public static int root_height;
    private float mInitialY;
    ViewGroup rl_Root;
    float height_constL;
    LottieAnimationView empty_top_prods;
    DragGlobalMethods dragGlobalMethods;
    RubberRangePicker rubberRange;
    boolean isFirstTime = false;
    int firstVisibleCount = 0, lastVisibleItem = 0;
    /**
     * FirstTimeOpened lets onScroll capture the hide threshold only once, from the first call that
     * reports visible cells.
     */
    boolean firstTime = false, FirstTimeOpened = true;
    private CountDownTimer popup_timer;
    private boolean isTimerRunning = false;

    Handler handler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);

        // Both singletons are stored before init_views, which uses RangeSearch.rangeSearch for the
        // range bar and savedPrefrencesMethods for the tutorial flag.
        SavedPrefrencesMethods.savedPrefrencesMethods = SavedPrefrencesMethods.getInstanceSavedPrefrencesMethods();

        RangeSearch.rangeSearch = RangeSearch.getRangeSearchInstance();
        // This activity is passed as both context and listener; the matching callbacks it
        // implements are sliderCall, callRecViewProducts and callTotalCount.
        CallRequestToServer.SliderCall(this, GlobalFields.page_slider, this);
        CallRequestToServer.TopProductsCall(this, GlobalFields.page_top_products, this);
        CallRequestToServer.TotalCountCall(this, GlobalFields.page_total_count, this);

        // Creating instance of java class with constructor
        dragGlobalMethods = new DragGlobalMethods(this);

        // root layout view group
        rl_Root = (ViewGroup) findViewById(R.id.rl_Root);
        root_height = rl_Root.getHeight();

        // init_views must run first because setListeners dereferences the views it assigns.
        init_views();
        setListeners();

        // scroll listener on gridview to hide cart and wishListview and make home-topProd Visible
        gridLTopProds.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Latest first visible position, refreshed on every onScroll and tested only when
            // scrolling stops.
            private int mfirstVisibleItem;
            // Hide threshold rather than a live count; it stays at its default of 0 until the
            // first onScroll that reports cells.
            private int mTVisibleCount;
            private int mScrollState;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                Log.e("ScrollState: ", "" + scrollState);
                mScrollState = scrollState;

                // if fab is open , close Add,cart and wish list buttons
                dragGlobalMethods.closeAddBtnAndCartViews(addSignMain, addSignLL);

                Log.e("ScrollState: ", "" + mScrollState);
                GlobalMethods.showCartAndWishListView(MainActivity.this, mScrollState, addSignLL);

                // The header is hidden or shown only once the grid comes to rest.
                if (mScrollState == SCROLL_STATE_IDLE) {
                    // The test is strict: with a threshold of 8, stopping with item 9 at the top
                    // collapses the header, while stopping at item 8 or lower restores it.
                    if (mfirstVisibleItem > mTVisibleCount) {
                        // Here scrollState Idle
                        {
                            InvisibleAnim();
                        }
                    } else {
                        VisibleAnim();
                    }

                    // if wish and cart in invisble mode
                    GlobalMethods.showCartAndWishListView(MainActivity.this, 0, addSignLL);
                }
            }


            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                Log.e("firstVisibleItem: ", "" + firstVisibleItem);
                Log.e("mTVisibleCount: ", "" + visibleItemCount);

                // The threshold is fixed once, from the first onScroll that shows cells, as the
                // visible count plus 2. For example, 6 visible cells give 8, so the header hides
                // only when scrolling stops past item 8.
                if (FirstTimeOpened && visibleItemCount > 0) {
                    mTVisibleCount = visibleItemCount + 2;
                    FirstTimeOpened = false;
                }

                // Only the latest value matters, because onScrollStateChanged reads it when the
                // state becomes idle.
                mfirstVisibleItem = firstVisibleItem;

            }
        });


    }

    private void init_views() {

        empty_top_prods = (LottieAnimationView) findViewById(R.id.empty_top_prods);

        popupInc = findViewById(R.id.popupInc);
        titlePopup = (TextView) findViewById(R.id.titlePopup);
        descrPopup = (TextView) findViewById(R.id.descrPopup);
        durationTV = (TextView) findViewById(R.id.durationTV);

        popupImgV = (ImageView) findViewById(R.id.popupImgV);
        closePopUp = (Button) findViewById(R.id.closePopUp);

        rubberRange = (RubberRangePicker) findViewById(R.id.rubberRange);
        filterSearchET = (EditText) findViewById(R.id.filterSearchET);
        startRange = (TextView) findViewById(R.id.startRange);
        endRange = (TextView) findViewById(R.id.endRange);
        // Runs after startRange and endRange are found, because the range bar is bound to those
        // two labels.
        RangeSearch.rangeSearch.setRangeBar(this, rubberRange, startRange, endRange);
        filter_searchBtn = (Button) findViewById(R.id.filter_searchBtn);
        filterImg = (ImageView) findViewById(R.id.filterImg);
        filter_search = findViewById(R.id.filter_search);

        mHelperView = findViewById(R.id.mHelperView);

        btnNextTutorial = (Button) findViewById(R.id.btnNextTutorial);
        tutorialIncl = findViewById(R.id.tutorialIncl);

        // check if OnceBoolean is false then show Tutorial view else
        if (!GlobalFields.chkOnceShown) {
            tutorialIncl.setVisibility(View.VISIBLE);
            // after showing make its boolean to true
            SavedPrefrencesMethods.savedPrefrencesMethods.saveOnceVarToSharedPrefrences(this, GlobalFields.Once_pref_name, GlobalFields.Once_key_name, true);
        } else {
            tutorialIncl.setVisibility(View.GONE);
        }


        //view flipper init
        simpleViewFlipper = (ViewFlipper) findViewById(R.id.simpleViewFlipper);

        gridLTopProds = (GridView) findViewById(R.id.gridLTopProds);
        dotRecView = (RecyclerView) findViewById(R.id.dotRecView);
        constLHome = (ConstraintLayout) findViewById(R.id.constLHome);


        addSignMain = (RelativeLayout) findViewById(R.id.addSignMain);
        addSignLL = (LinearLayout) findViewById(R.id.addSignLL);
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        flipperCardView = (CardView) findViewById(R.id.flipperCardView);
        totalPointsTVHome = (TextView) findViewById(R.id.totalPointsTVHome);

        //seacrh
        searchTV = (TextView) findViewById(R.id.searchTV);
        searchET = (EditText) findViewById(R.id.searchET);
        GlobalMethods.setEnterClickListener(this, searchET, false);
        filterImgSrchArrow = (ImageView) findViewById(R.id.filterImgSrchArrow);

        wishCountTV = (TextView) findViewById(R.id.wishCountTV);
        topprodHeadingTV = (TextView) findViewById(R.id.topprodHeadingTV);

        search_cl_include = findViewById(R.id.search_cl_include);
        search_bar_with_filter = findViewById(R.id.search_bar_with_filter);
        search_bar_with_arrow = findViewById(R.id.search_bar_with_arrow);
        // The arrow search bar starts hidden so the filter bar is the one visible; searchClicked
        // swaps them when the search label is tapped.
        if (search_bar_with_arrow.isShown()) {
            search_bar_with_arrow.setVisibility(View.GONE);
        }
        cartCountTV = (TextView) findViewById(R.id.cartCountTV);
        contactTV = (TextView) findViewById(R.id.contactTV);
        contactImgV = (ImageView) findViewById(R.id.contactImgV);
        helpTV = (TextView) findViewById(R.id.helpTV);
        helpImgV = (ImageView) findViewById(R.id.helpImgV);
        profileImg = (ImageView) findViewById(R.id.profileImg);

        categoryImgV = (ImageView) findViewById(R.id.categoryImgV);
        categoryTV = (TextView) findViewById(R.id.categoryTV);

        heartImg = (ImageView) findViewById(R.id.heartImg);
        cartImg = (ImageView) findViewById(R.id.cartImg);


        wishFL = (FrameLayout) findViewById(R.id.wishFL);
        cartFL = (FrameLayout) findViewById(R.id.cartFL);

        height_constL = constLHome.getHeight();

        // Must come after addSignMain is found, since the sizing replaces that view's layout
        // params.
        setLayoutParamsOnInit();
    }

    private void setListeners() {

        popupInc.setOnClickListener(this);
        closePopUp.setOnClickListener(this);

        filter_searchBtn.setOnClickListener(this);
        filterImg.setOnClickListener(this);
        profileImg.setOnClickListener(this);

        searchTV.setOnClickListener(this);
        searchET.setOnClickListener(this);
        filterImgSrchArrow.setOnClickListener(this);
        contactTV.setOnClickListener(this);
        contactImgV.setOnClickListener(this);
        helpTV.setOnClickListener(this);
        helpImgV.setOnClickListener(this);
        categoryImgV.setOnClickListener(this);
        categoryTV.setOnClickListener(this);

        cartFL.setOnClickListener(this);
        heartImg.setOnClickListener(this);
        btnNextTutorial.setOnClickListener(this);
        tutorialIncl.setOnClickListener(this);
        // The same ChoiceTouchListener field is later replaced in itemclicked, where a new
        // listener is built for each clicked product.
        rl_Root.setOnTouchListener(choiceTouchListener);
    }


    private void setLayoutParamsOnInit() {

        // set layout width and height on the basis of screen resolution scale value
        int layout_w_h = GlobalMethods.sizeAsPerScreenResolution(this);
        setLayoutWidthAndHeight(layout_w_h);

    }


    private void setLayoutWidthAndHeight(int width) {
        // Setting Width and height of Add Button
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
        addSignMain.setLayoutParams(params);
    }


    private void viewFlipperSetting(ArrayList<String> images) {

        // usage of view Flipper
        max_count = images.size();
        // Auto-start is off, so the 3000 ms interval does not drive flipping; the Timer from
        // setTimerOnViewFliper does.
        simpleViewFlipper.setFlipInterval(3000);
        simpleViewFlipper.setAutoStart(false);

        // One ImageView per returned string. With an empty list max_count is 0, so the Timer block
        // never reaches setDisplayedChild and nothing flips.
        for (int i = 0; i < max_count; i++) {
            ImageView imageView = new ImageView(this);
            GlobalMethods.setIconImg(this, imageView, images.get(i));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            simpleViewFlipper.addView(imageView);
        }

        // Started only after the children are added, because the first tick fires at once and
        // indexes them.
        setTimerOnViewFliper();
    }

    private void setTimerOnViewFliper() {
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This block runs on the UI thread because the Timer calls run() on its
                        // own thread. displayedChild trails count by one tick. With max_count 3,
                        // successive ticks show children 0, 0, 1, 2, 0, 1, 2, so the first image
                        // stays up for two ticks at start.
                        if (count == max_count) {
                            count = 0;
                        }
                        if (count < max_count) {
                            simpleViewFlipper.setDisplayedChild(displayedChild);
                            setDotRecviewAdapter(displayedChild, max_count);
                            displayedChild = count;
                        }

                        count++;
                    }
                });
            }
        }, 0, 3000);
    }


    private void setTimerOnDurationCircle(int duration_milli) {

        popup_timer = new CountDownTimer(duration_milli, 1000) {

            public void onTick(long millisUntilFinished) {
                // Each tick shows the current value and then decrements it, so the first tick
                // repeats the number callPopupInterface already wrote.
                durationTV.setText(String.valueOf(count_popup--));
            }

            public void onFinish() {
                // The finish step always writes 0, whatever count_popup has reached.
                durationTV.setText("0");
            }
        }.start();

    }



    private void viewFlipperAnimations() {
        // Using Animation
        Animation in = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        Animation out = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);

        //Animations
        simpleViewFlipper.setInAnimation(in);
        simpleViewFlipper.setOutAnimation(out);
    }


    private void recyclerviewSetting(int count) {

        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip
        // re-measuring itself.
        dotRecView.setHasFixedSize(true);

        dotRecView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // Initial dot adapter with position argument 1; setDotRecviewAdapter replaces it on every
        // slider tick.
        adapter = new RecviewDot(this, count, 1);
        dotRecView.setAdapter(adapter);

    }

    private void setDotRecviewAdapter(int position, int count) {

        // A new adapter is built on each tick, with the shown position and total count, and the
        // view is rebound to it instead of updating the old one.
        adapter = new RecviewDot(getApplicationContext(), count, position);
        adapter.notifyDataSetChanged();
        dotRecView.setAdapter(adapter);

    }

    /**
     * Static so other classes can call it. It shows the add button at the last recorded touch
     * point, then clones the parent's constraints, ties the button's right edge to the parent's
     * right edge and applies the set.
     */
    public static void showBtnAtSpecificCoordinates(ConstraintLayout parentLayout, RelativeLayout addSign) {

        addSign.setVisibility(View.VISIBLE);
        float x = lastTouchDownXY[0];
        float y = lastTouchDownXY[1];

        addSign.setX(x);
        addSign.setY(y);

        ConstraintSet set = new ConstraintSet();
        set.clone(parentLayout);

        set.connect(addSign.getId(), ConstraintSet.RIGHT, parentLayout.getId(), ConstraintSet.RIGHT, 0);
        set.applyTo(parentLayout);
    }


    @Override
    public void itemclicked(View view, String tag, ProductsModel model) {

        // Only the "main" tag, the one callRecViewProducts gives GridAdapter, opens the menu; any
        // other tag is ignored.
        if (tag.equals("main")) {

            isCartLOpen = true;
            dragGlobalMethods.showFABMenu(addSignMain, addSignLL, root_height);

            // A new listener is built for each click so the drag handling carries the clicked
            // product's model, and it replaces the previous listener on addSignMain.
            choiceTouchListener = new ChoiceTouchListener(this, wishCountTV, cartCountTV, addSignMain, addSignLL, heartImg, cartImg, rl_Root, model, this);
            addSignMain.setOnTouchListener(choiceTouchListener);

        }
    }


    private void InvisibleAnim() {
        isConstLHomeHidden = true;
        // The height animates from its measured value down to -100 over 500 ms. Each update also
        // starts a 400 ms slide up by the current height, and the header becomes GONE when a slide
        // ends.
        ValueAnimator va = ValueAnimator.ofInt(constLHome.getMeasuredHeight(), -100);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams lp = constLHome.getLayoutParams();
                lp.height = value;
                constLHome.setLayoutParams(lp);

                constLHome.animate()
                        .translationY(-constLHome.getHeight())
                        .setDuration(400)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                constLHome.setVisibility(View.GONE);
                            }
                        });
            }
        });
        va.setDuration(500);
        va.start();

    }


    private void VisibleAnim() {
        isConstLHomeHidden = false;
        // The zero-length alpha step is used only as a hook. The slide back to 0 is chained in its
        // end listener, and VISIBLE and the height InvisibleAnim took are restored when that
        // slide ends.
        constLHome.animate()
                .alpha(1.0f)
                .setDuration(0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        constLHome.animate()
                                .translationY(0)
                                .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        ViewGroup.LayoutParams lp = constLHome.getLayoutParams();
                                        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                        constLHome.setLayoutParams(lp);
                                        constLHome.setVisibility(View.VISIBLE);
                                    }
                                });
                    }
                });

    }


    private void slideUp(View view) {

        // Moves the view up by the header's current height over 700 ms.
        ObjectAnimator animation = ObjectAnimator.ofFloat(view, "translationY", -constLHome.getHeight());
        animation.setDuration(700);
        animation.start();
    }


    private void slideDown(View view) {

        // Returns the view to its untranslated position over 700 ms.
        ObjectAnimator animation = ObjectAnimator.ofFloat(view, "translationY", 0);
        animation.setDuration(700);
        animation.start();
    }


    @Override
    public void onDestroy() {

        // The Timer is cancelled so its task stops posting flips and dot updates after the
        // activity is gone, and so is the popup countdown.
        if (timer != null) {
            timer.cancel();
        }
        // The field is cleared after cancelling, so a later null check finds no Timer.
        timer = null;
        if (popup_timer != null) {
            popup_timer.cancel();
        }
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {

        // While the header is collapsed, Back restores it instead of leaving the screen, and
        // lastVisibleItem is reset to 0.
        if (constLHome.getVisibility() == View.GONE) {
            lastVisibleItem = 0;
            VisibleAnim();
        } else {
            // When GlobalMethods.onBackPressedWork returns true, the task goes to the background
            // rather than this activity finishing.
            if (GlobalMethods.onBackPressedWork(filter_search, search_bar_with_arrow, search_bar_with_filter))
                moveTaskToBack(true);
        }

    }


    @Override
    public void sliderCall(ArrayList<String> response) {

        // The flipper and its Timer are set up first, and then the dot row, sized to the same
        // number of images.
        viewFlipperSetting(response);
        recyclerviewSetting(response.size());
    }


    @Override
    public void callRecViewProducts(ArrayList<ProductsModel> response) {

        //top products gridview setting
        if (GlobalFields.top_products_list.size() > 0) {
            if (empty_top_prods.isShown()) {
                empty_top_prods.setVisibility(View.GONE);
            }
            gridLTopProds.setAdapter(new GridAdapter(this, GlobalFields.top_products_list, "main", this));

            // Popup Call
            CallRequestToServer.PopupCall(this, GlobalFields.page_pop, this);

        } else {
            // Empty top products display
            empty_top_prods.setVisibility(View.VISIBLE);
            // Lottie asset played in place of the empty grid.
            empty_top_prods.setAnimation("empty_box.json");
        }

    }

    @Override
    public void onClick(View view) {
        // Every tap first closes the filter panel. If the panel is open and filterImg is tapped,
        // it is hidden here and then the flag flips to false.
        if (filter_search.isShown()) {
            filter_search.setVisibility(View.GONE);
        }
        switch (view.getId()) {

            case R.id.closePopUp:
                popupInc.setVisibility(View.GONE);
                break;

            case R.id.filter_searchBtn:
                RangeSearch.rangeSearch.rangeSearchCall(this, filterSearchET, startRange, endRange);
                break;

            case R.id.filterImg:
                // Toggle state is kept in this activity and passed to RangeSearch, which shows or
                // hides the panel.
                search_filter_show = !search_filter_show;
                RangeSearch.rangeSearch.filterImgClick(search_filter_show, filter_search);
                break;

            case R.id.profileImg:
                CallIntent(this, Profile.class);
                break;

            case R.id.searchTV:
                dragGlobalMethods.closeAddBtnAndCartViews(addSignMain, addSignLL);
                searchClicked(this, search_bar_with_filter, search_bar_with_arrow, searchET);
                break;

            case R.id.searchET:
                // if fab is open , close Add,cart and wish list buttons
                if (addSignLL.isShown()) {
                    dragGlobalMethods.closeAddBtnAndCartViews(addSignMain, addSignLL);
                }
                break;

            case R.id.filterImgSrchArrow:
                String searchQuery = searchET.getText().toString().trim();
                // The query is trimmed first, so a blank or whitespace-only query starts no
                // search.
                if (!(searchQuery.equals("")) && searchQuery != null)
                    GlobalMethods.CallSearchIntent(this, searchQuery, "", "");
                break;
            case R.id.contactTV:
                CallIntent(this, ContactUs.class);
                break;
            case R.id.contactImgV:
                CallIntent(this, ContactUs.class);
                break;

            case R.id.helpTV:
                CallIntent(this, Help.class);
                break;
            case R.id.helpImgV:
                CallIntent(this, Help.class);
                break;

            case R.id.categoryTV:
                CallIntent(this, CatOrSubCategories.class);
                break;
            case R.id.categoryImgV:
                CallIntent(this, CatOrSubCategories.class);
                break;

            case R.id.heartImg:
                CallIntent(this, WishListActivity.class);
                break;

            case R.id.cartFL:
                CallIntent(this, CartActivity.class);
                break;

            // Tapping the overlay or the Next button both dismiss the tutorial and set only the
            // in-memory flag; the preference was already saved when the tutorial was shown.
            case R.id.tutorialIncl:
                GlobalFields.chkOnceShown = true;
                tutorialIncl.setVisibility(View.GONE);
                break;
            case R.id.btnNextTutorial:
                GlobalFields.chkOnceShown = true;
                tutorialIncl.setVisibility(View.GONE);
                break;
            default:

                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // A popup countdown started earlier is stopped whenever the activity resumes.
        if (popup_timer != null) {
            popup_timer.cancel();
        }

        // Counts are requested again on every resume. The cached values below are shown until
        // callTotalCount delivers the new ones.
        CallRequestToServer.TotalCountCall(this, GlobalFields.page_total_count, this);
        GlobalMethods.setTextView(cartCountTV, String.valueOf(GlobalFields.cart_count), "0");
        GlobalMethods.setTextView(wishCountTV, String.valueOf(GlobalFields.wish_count), "0");
    }

    @Override
    public void callTotalCount(String cart_count, String wish_count) {

        // Integer.parseInt throws NumberFormatException on non-numeric text. The parsed values are
        // cached for onResume, while the raw strings are what is displayed.
        GlobalFields.wish_count=Integer.parseInt(wish_count);
        GlobalFields.cart_count=Integer.parseInt(cart_count);

        GlobalMethods.setTextView(cartCountTV, cart_count, "0");
        GlobalMethods.setTextView(wishCountTV, wish_count, "0");

        GlobalMethods.setTextView(totalPointsTVHome,GlobalMethods.getPointsInKForm(GlobalFields.total_points_recieved),"0");

        // if wish and cart in invisble mode
        GlobalMethods.showCartAndWishListView(MainActivity.this, 0, addSignLL);


    }

    private void CallIntent(Context ctx, Class actvity) {
        // The add/cart/wish menu is closed before every navigation from the home screen.
        dragGlobalMethods.closeAddBtnAndCartViews(addSignMain, addSignLL);
        GlobalMethods.Next_Intent_Without_Finish(ctx, actvity);
    }


    public static void searchClicked(Context ctx, View search_filter, View search_arrow, EditText editText) {

        // Acts only while the filter bar is showing. It swaps in the arrow bar, enables and
        // focuses the field, and asks the input method to show the keyboard with SHOW_IMPLICIT.
        if (search_filter.isShown()) {
            search_filter.setVisibility(View.GONE);
            search_arrow.setVisibility(View.VISIBLE);
            editText.setEnabled(true);
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);

        }

    }


    @Override
    public void callPopupInterface(final PopupModel modelPop) {

        // Duration is read as whole seconds, and parseInt throws on non-numeric text. Title,
        // description and button text are set even when the popup is not shown.
        count_popup = Integer.parseInt(modelPop.Duration);

        titlePopup.setText(modelPop.Title);

        descrPopup.setText(modelPop.Description);

        closePopUp.setText(modelPop.Button);

        // if its less than 1 sec then return;
        if (count_popup < 1)
            return;


        // setting image in popup
        GlobalMethods.setIconImg(this, popupImgV, modelPop.Image);

        popupInc.setVisibility(View.VISIBLE);

        // Only durations under 1000 get a countdown. For example, "5" shows 5 and starts a 5000 ms
        // timer, while "1500" shows the popup with durationTV left unchanged and no timer.
        if (count_popup < 1000) {

            // Here its a fix count duration therefore we have to display it in time duration text
            durationTV.setText(modelPop.Duration);

            // setting count down time in duration text
            int dur_milli = count_popup * 1000;
            setTimerOnDurationCircle(dur_milli);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // onStart, onPause and onStop do the same work: close the filter panel, make sure
        // dragGlobalMethods exists, and close the add/cart/wish menu.
        if (filter_search.isShown()) {
            filter_search.setVisibility(View.GONE);
        }

        // Rebuilt only if missing, so that closeAddBtnAndCartViews always has an instance to call.
        if (dragGlobalMethods == null)
            dragGlobalMethods = new DragGlobalMethods(this);

        dragGlobalMethods.closeAddBtnAndCartViews(addSignMain, addSignLL);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (filter_search.isShown()) {
            filter_search.setVisibility(View.GONE);
        }

        if (dragGlobalMethods == null)
            dragGlobalMethods = new DragGlobalMethods(this);

        dragGlobalMethods.closeAddBtnAndCartViews(addSignMain, addSignLL);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (filter_search.isShown()) {
            filter_search.setVisibility(View.GONE);
        }

        if (dragGlobalMethods == null)
            dragGlobalMethods = new DragGlobalMethods(this);

        dragGlobalMethods.closeAddBtnAndCartViews(addSignMain, addSignLL);

    }


}
