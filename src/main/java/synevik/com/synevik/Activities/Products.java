/*
 * Shows the products of one subcategory in a paged grid. Page 1 is requested on create, and each
 * further page is requested when the user scrolls to the bottom while idle. Server replies arrive
 * in callRecViewProducts, which appends the rows to tProductsList and binds or refreshes the grid.
 * totalPages, read from the first row of each non-empty reply, caps the paging. Tapping a product
 * opens the add/cart popup through DragGlobalMethods and a ChoiceTouchListener bound to that
 * product. Badge counts are refreshed from the server on every resume, and each lifecycle step
 * from start to stop hides the filter panel and closes the popup.
 */
package synevik.com.synevik.Activities;

import android.content.Context;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.jem.rubberpicker.RubberRangePicker;

import java.util.ArrayList;

import synevik.com.synevik.Adapters.GridAdapter;
import synevik.com.synevik.Adapters.GridAdpaterProducts;
import synevik.com.synevik.CallInterfaceTotalCount;
import synevik.com.synevik.CallRecyclerViewsProducts;
import synevik.com.synevik.Controllers.RangeSearch;
import synevik.com.synevik.Globals.CallRequestToServer;
import synevik.com.synevik.Globals.ChoiceTouchListener;
import synevik.com.synevik.Globals.DragGlobalMethods;
import synevik.com.synevik.Globals.GlobalFields;
import synevik.com.synevik.Globals.GlobalMethods;
import synevik.com.synevik.Models.ProductsModel;
import synevik.com.synevik.Models.ProductsVolleyParams;
import synevik.com.synevik.R;
import synevik.com.synevik.VolleyRequests.ProductsVolley;

public class Products extends AppCompatActivity implements GridAdapter.ItemClickedInterface,
        GridAdpaterProducts.ItemClickedInterface, View.OnClickListener, CallRecyclerViewsProducts
        , CallInterfaceTotalCount {
    /**
     * Public static, so other classes can reach this screen's root layout and the popup container
     * without a reference to the activity; each new instance overwrites them in init_views.
     */
    public static ConstraintLayout constMainProducts;
    private GridView gridviewProducts;
    private LinearLayout addSignLLProds;
    public static RelativeLayout addSignMainProds;

    private ImageView heartImgProds, cartImgProds, back_arrowProds;
    private FrameLayout wishFLProds, cartFLProds;
    private ViewGroup rl_RootProds;
    private TextView wishCountTVProds, cartCountTVProds, startRange, endRange;
    private EditText searchET,filterSearchET;
    private TextView searchTV;
    ProgressBar loadingPrgBar;
    private LottieAnimationView empty_prods_search;
    private ImageView filterImgSrchArrow, filterImg;
    private View search_bar_with_filter, search_bar_with_arrow;

    private ChoiceTouchListener choiceTouchListener;

    private DragGlobalMethods dragGlobalMethods_products;
    CallRecyclerViewsProducts productsInterface;
    private String subcat_id, parent_name, subcat_name;

    //range seek bar variables
    RubberRangePicker rubberRange;
    boolean search_filter_show = false;
    private Button filter_searchBtn;
    View filter_search;


    /**
     * Page count as text, taken from the first row of the latest non-empty reply; it stays empty
     * until one arrives, and GlobalMethods.checkMaxQty turns it into the limit used by the scroll
     * listener.
     */
    String totalPages = "";
    /**
     * One-based number of the last page requested; raised just before each next-page request and
     * reset to 1 in onDestroy.
     */
    int currentPage = 1;
    /**
     * Every product received so far, across all pages; the grid adapter is built on this same
     * list, so later pages only need a notify.
     */
    ArrayList<ProductsModel> tProductsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.products);

        // RangeSearch is used through its static field, so it must be set before init_views calls
        // setRangeBar.
        RangeSearch.rangeSearch = RangeSearch.getRangeSearchInstance();

        // Passed as the reply target of every product request, both here and in the scroll
        // listener.
        productsInterface = Products.this;
        tProductsList.clear();
        Bundle extras = getIntent().getExtras();
        // Without extras, the three values stay null and are handed to ProductsVolleyParams as
        // null.
        if (extras != null) {
            subcat_id = extras.getString("subcat_id");

            parent_name = extras.getString("parent_name");
            subcat_name = extras.getString("subcat_name");
        }

        // Must be found before init_views, which attaches a touch listener to this view.
        rl_RootProds = findViewById(R.id.rl_RootProds);
        MainActivity.root_height = rl_RootProds.getHeight();

        init_views();
        setLayoutParamsOnInit();
        setListeners();

        // The first request always asks for page 1, and its reply comes back through
        // callRecViewProducts.
        CallRequestToServer.ProductsCall(this, GlobalFields.page_get_products,
                new ProductsVolleyParams(subcat_id,
                        parent_name,
                        subcat_name, currentPage + "")
                , productsInterface);


        gridviewProducts.setOnScrollListener(new AbsListView.OnScrollListener() {

            // mVisibleEnd is one past the last visible row and mTotalCount is the row count it is
            // compared with; the bottom is reached when they are equal.
            private int mVisibleEnd;
            private int mScrollState;
            private int mTotalCount = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int mScrollState) {
                // Any change of scroll state first closes an open add/cart popup; the helper
                // already exists because onStart creates it.
                dragGlobalMethods_products.closeAddBtnAndCartViews(addSignMainProds, addSignLLProds);

                Log.e("ScrollState: ", mScrollState + "");
                this.mScrollState = mScrollState;
                Log.e("ScrollState: ", mScrollState + "");
                GlobalMethods.showCartAndWishListView(Products.this, mScrollState, addSignLLProds);
                if (this.mScrollState == SCROLL_STATE_IDLE) {
                    // reached the end of the list: load the next page
                    if (mVisibleEnd == mTotalCount) {
                        // Example: totalPages "3", currentPage 1 and 20 rows with rows 14 to 19
                        // visible give mVisibleEnd 20, equal to mTotalCount 20, so page 2 is
                        // requested. Once currentPage reaches 3 no more requests go out, and a
                        // single-page result never pages.
                        int maxPage = GlobalMethods.checkMaxQty(totalPages);
                        if (maxPage > 1) {
                            if (currentPage < maxPage) {
                                // productsRqChk is read as a busy flag, so a second idle event
                                // while a page is loading does not raise currentPage again.
                                if (GlobalFields.productsRqChk != true) {
                                    currentPage++;
                                    // The spinner is hidden again in setGridviewProducts when a
                                    // reply is drawn.
                                    loadingPrgBar.setVisibility(View.VISIBLE);
                                    CallRequestToServer.ProductsCall(Products.this, GlobalFields.page_get_products,
                                            new ProductsVolleyParams(subcat_id, parent_name, subcat_name,
                                                    "" + currentPage)
                                            , productsInterface);
                                }
                            }
                        }
                    }
                    GlobalMethods.showCartAndWishListView(Products.this, mScrollState, addSignLLProds);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int mTotalCount) {
                // The first call takes the adapter's own count; after that the size of
                // tProductsList is used, and it grows as pages are appended.
                if (this.mTotalCount < 1)
                    this.mTotalCount = mTotalCount;
                else {
                    if (tProductsList != null) {
                        this.mTotalCount = tProductsList.size();
                    }
                }
                // Example: first visible row 14 with 6 rows visible gives 20.
                this.mVisibleEnd = firstVisibleItem + visibleItemCount;
            }
        });

    }


    /**
     * Looks up every view, hooks the range picker and the search field's enter key, and fills both
     * badges from the counts held in GlobalFields.
     */
    private void init_views() {

        loadingPrgBar = findViewById(R.id.loadingPrgBar);
        empty_prods_search = findViewById(R.id.empty_prods_search);
        rubberRange = findViewById(R.id.rubberRange);

        filter_searchBtn = findViewById(R.id.filter_searchBtn);
        filter_search = findViewById(R.id.filter_search);
        filterSearchET = findViewById(R.id.filterSearchET);
        startRange = findViewById(R.id.startRange);
        endRange = findViewById(R.id.endRange);
        filterImg = findViewById(R.id.filterImg);
        filter_searchBtn = findViewById(R.id.filter_searchBtn);

        RangeSearch.rangeSearch.setRangeBar(this, rubberRange, startRange, endRange);

        searchET = findViewById(R.id.searchET);
        GlobalMethods.setEnterClickListener(this, searchET, false);
        search_bar_with_filter = findViewById(R.id.search_bar_with_filter);
        search_bar_with_arrow = findViewById(R.id.search_bar_with_arrow);
        searchTV = findViewById(R.id.searchTV);
        filterImgSrchArrow = findViewById(R.id.filterImgSrchArrow);


        gridviewProducts = findViewById(R.id.gridviewProducts);
        addSignMainProds = findViewById(R.id.addSignMainProds);
        addSignLLProds = findViewById(R.id.addSignLLProds);
        constMainProducts = findViewById(R.id.constMainProducts);

        back_arrowProds = findViewById(R.id.back_arrowProds);
        heartImgProds = findViewById(R.id.heartImgProds);
        cartImgProds = findViewById(R.id.cartImgProds);

        wishCountTVProds = findViewById(R.id.wishCountTVProds);
        GlobalMethods.setTextView(wishCountTVProds, String.valueOf(GlobalFields.wish_count), "0");
        cartCountTVProds = findViewById(R.id.cartCountTVProds);
        GlobalMethods.setTextView(cartCountTVProds, String.valueOf(GlobalFields.cart_count), "0");

        wishFLProds = findViewById(R.id.wishFLProds);
        cartFLProds = findViewById(R.id.cartFLProds);
        addSignLLProds = findViewById(R.id.addSignLLProds);

        rl_RootProds.setOnTouchListener(choiceTouchListener);

    }

    private void setListeners() {
        filter_searchBtn.setOnClickListener(this);
        filterImg.setOnClickListener(this);
        back_arrowProds.setOnClickListener(this);

        wishFLProds.setOnClickListener(this);
        cartFLProds.setOnClickListener(this);

        searchTV.setOnClickListener(this);
        filterImgSrchArrow.setOnClickListener(this);
    }


    /**
     * Sizes the popup container from GlobalMethods.sizeAsPerScreenResolution.
     */
    private void setLayoutParamsOnInit() {
        int vwidth = GlobalMethods.sizeAsPerScreenResolution(this);

        setLayoutWidthAndHeight(vwidth);

    }

    /**
     * The same value is used for width and height, so the container is always square.
     */
    private void setLayoutWidthAndHeight(int heightCircleVP) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(heightCircleVP, heightCircleVP);
        addSignMainProds.setLayoutParams(params);
    }

    //products
    private void setGridviewProducts(ArrayList<ProductsModel> productsList) {
        // Hides the next-page spinner before the rows are drawn.
        loadingPrgBar.setVisibility(View.GONE);
        GridAdpaterProducts gridViewAdapter = new GridAdpaterProducts(this, productsList, "products", this);
        // Page 1 binds a new adapter over tProductsList. Later pages keep the adapter already
        // bound rather than resetting the grid, so the adapter built just above is only used for
        // the first page.
        if (currentPage < 2) {
            gridviewProducts.setAdapter(gridViewAdapter);
        } else {

            gridviewProducts.invalidateViews();
            // The grid's own adapter holds tProductsList, so it is the one told of the rows added.
            ((GridAdpaterProducts) gridviewProducts.getAdapter()).notifyDataSetChanged();

        }
    }


    /**
     * Reacts only to taps from the products grid. It opens the popup at MainActivity.root_height
     * and attaches a new ChoiceTouchListener, given the tapped product and both badge views, so
     * touches on the popup act on that product.
     */
    @Override
    public void itemclicked(View view, String layout_name, ProductsModel obj) {

        if (layout_name.equals("products")) {
            MainActivity.isCartLOpen = true;
            dragGlobalMethods_products.showFABMenu(addSignMainProds, addSignLLProds, MainActivity.root_height);
            choiceTouchListener = new ChoiceTouchListener(this, wishCountTVProds, cartCountTVProds,
                    addSignMainProds, addSignLLProds, heartImgProds, cartImgProds, rl_RootProds, obj, this);
            addSignMainProds.setOnTouchListener(choiceTouchListener);
        }

    }


    @Override
    public void onClick(View view) {
        // Any click closes the filter panel first, so it never stays open behind another action.
        if (filter_search.isShown()) {
            filter_search.setVisibility(View.GONE);
        }
        switch (view.getId()) {
            case R.id.filter_searchBtn:
                RangeSearch.rangeSearch.rangeSearchCall(this, filterSearchET, startRange, endRange);
                break;
            case R.id.searchTV:
                MainActivity.searchClicked(this, search_bar_with_filter, search_bar_with_arrow, searchET);
                break;

            case R.id.back_arrowProds:
                finish();
                break;

            case R.id.wishFLProds:
                CallIntent(this, WishListActivity.class);
                break;
            case R.id.cartFLProds:
                CallIntent(this, CartActivity.class);
                break;

            case R.id.filterImg:

                // The flag flips on each tap, and RangeSearch opens or closes filter_search from
                // it.
                search_filter_show = !search_filter_show;


                RangeSearch.rangeSearch.filterImgClick(search_filter_show, filter_search);
                break;
            case R.id.filterImgSrchArrow:
                // A blank query starts no search; the two range arguments are passed as empty
                // strings here.
                String searchString = searchET.getText().toString().trim();
                if (!searchString.equals("") && searchString != null) {
                    GlobalMethods.CallSearchIntent(this, searchString, "", "");
                }
        }
    }


    /**
     * Handles each product reply. A non-empty page hides the empty-state animation, takes
     * totalPages from its first row, appends its rows and redraws. An empty or null reply redraws
     * what is already loaded, or shows the empty_box animation when nothing has loaded yet.
     */
    @Override
    public void callRecViewProducts(ArrayList<ProductsModel> products_list) {
        if (products_list != null) {
            if (products_list.size() > 0) {
                if (empty_prods_search.isShown()) {
                    empty_prods_search.setVisibility(View.GONE);
                }
                totalPages = products_list.get(0).totalPages;
                tProductsList.addAll(products_list);
                setGridviewProducts(tProductsList);
            } else {
                if (tProductsList.size() > 0) {
                    setGridviewProducts(tProductsList);
                } else {
                    empty_prods_search.setVisibility(View.VISIBLE);
                    empty_prods_search.setAnimation("empty_box.json");

                }
            }
        } else {
            if (tProductsList != null) {
                if (tProductsList.size() > 0) {
                    setGridviewProducts(tProductsList);
                } else {
                    empty_prods_search.setVisibility(View.VISIBLE);
                    empty_prods_search.setAnimation("empty_box.json");
                }
            }
        }


    }


    /**
     * Both counts must be integer text, or Integer.parseInt throws NumberFormatException before
     * any badge changes. The values are stored in GlobalFields as well as shown, and the cart/wish
     * view is shown with state 0, the idle scroll state.
     */
    @Override
    public void callTotalCount(String cart_count, String wish_count) {
        GlobalFields.wish_count = Integer.parseInt(wish_count);
        GlobalFields.cart_count = Integer.parseInt(cart_count);
        GlobalMethods.setTextView(wishCountTVProds, wish_count, "0");
        GlobalMethods.setTextView(cartCountTVProds, cart_count, "0");
        GlobalMethods.showCartAndWishListView(this, 0, addSignLLProds);
    }


    /**
     * Refreshes the badge counts each time the screen returns. The drag helper is created here if
     * missing, as it is in each lifecycle callback.
     */
    @Override
    public void onResume() {
        super.onResume();
        CallRequestToServer.TotalCountCall(this, GlobalFields.page_total_count, this);
        if (dragGlobalMethods_products == null) {
            dragGlobalMethods_products = new DragGlobalMethods(getApplicationContext());
        }
        dragGlobalMethods_products.closeAddBtnAndCartViews(addSignMainProds, addSignLLProds);
    }


    /**
     * Closes the popup before opening another screen without finishing this one, so the popup is
     * shut when the user comes back.
     */
    private void CallIntent(Context con, Class activityClass) {
        dragGlobalMethods_products.closeAddBtnAndCartViews(addSignMainProds, addSignLLProds);
        GlobalMethods.Next_Intent_Without_Finish(con, activityClass);
    }


    /**
     * Default back handling runs only when GlobalMethods.onBackPressedWork returns true for the
     * filter panel and the two search bars.
     */
    @Override
    public void onBackPressed() {
        if (GlobalMethods.onBackPressedWork(filter_search, search_bar_with_arrow, search_bar_with_filter)) {
            super.onBackPressed();
        }
    }

    /**
     * Cancels a product request still running and clears productsRqChk, so the flag checked by the
     * scroll listener is not left set. It then resets paging and drops the loaded rows.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        currentPage = 1;
        if (ProductsVolley.productsVolley != null) {
            GlobalFields.productsRqChk = false;
            ProductsVolley.productsVolley.cancelRequest();
        }
        tProductsList.clear();

    }

    /**
     * Does the same cleanup as onPause and onStop: it hides the filter panel and closes the popup,
     * creating the drag helper first if needed.
     */
    @Override
    public void onStart() {
        super.onStart();
        if(filter_search.isShown()){
            filter_search.setVisibility(View.GONE);
        }
        if (dragGlobalMethods_products == null) {
            dragGlobalMethods_products = new DragGlobalMethods(getApplicationContext());
        }
        dragGlobalMethods_products.closeAddBtnAndCartViews(addSignMainProds, addSignLLProds);
    }

    @Override
    public void onPause() {
        super.onPause();
        if(filter_search.isShown()){
            filter_search.setVisibility(View.GONE);
        }
        if (dragGlobalMethods_products == null) {
            dragGlobalMethods_products = new DragGlobalMethods(getApplicationContext());
        }
        dragGlobalMethods_products.closeAddBtnAndCartViews(addSignMainProds, addSignLLProds);
    }

    @Override
    public void onStop() {
        super.onStop();
        if(filter_search.isShown()){
            filter_search.setVisibility(View.GONE);
        }
        if (dragGlobalMethods_products == null) {
            dragGlobalMethods_products = new DragGlobalMethods(getApplicationContext());
        }
        dragGlobalMethods_products.closeAddBtnAndCartViews(addSignMainProds, addSignLLProds);
    }
}
