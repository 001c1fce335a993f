/*
 * Shows paged product search results in a grid. onCreate reads the query and point range from the
 * intent extras and requests page 1. Each result batch comes back through callRecViewProducts,
 * which appends it to tProductsList and either sets a new adapter (page 1) or refreshes the
 * existing one. The scroll listener requests further pages until currentPage reaches the page
 * count carried by the results. Tapping a product opens an add panel run by a ChoiceTouchListener,
 * and the wish and cart counts are refetched on every onResume and shown through callTotalCount.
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
import synevik.com.synevik.Models.SearchModel;
import synevik.com.synevik.R;
import synevik.com.synevik.VolleyRequests.SearchVolley;

public class SearchActivity extends AppCompatActivity implements GridAdapter.ItemClickedInterface, GridAdpaterProducts.ItemClickedInterface, View.OnClickListener, CallRecyclerViewsProducts, CallInterfaceTotalCount {
    private GridView gridviewProducts;
    private ImageView heartImgProds, cartImgProds, back_arrowProds, filterImg;
    /**
     * Public and static so code outside this activity can reach it; it is reassigned in each
     * init_views, so it refers to the most recently created SearchActivity's panel.
     */
    public static RelativeLayout addSignMainProds;
    private LinearLayout addSignLLProds;
    public static ConstraintLayout constMainProducts;
    boolean search_filter_show = false;
    private DragGlobalMethods dragGlobalMethods_products;
    private ChoiceTouchListener choiceTouchListener;
    private ViewGroup rl_RootProds;
    private TextView wishCountTVProds, cartCountTVProds;
    private FrameLayout wishFLProds, cartFLProds;
    private LottieAnimationView empty_prods_search;
    /**
     * Page count as a string, taken from the first item of the latest non-empty batch and parsed
     * by GlobalMethods.checkMaxQty in the scroll listener; it is empty until results arrive.
     */
    String totalPages = "";
    ProgressBar loadingPrgBar;
    /**
     * 1-based number of the last page requested. It is incremented before each further request,
     * read by callGridview to choose between setting and refreshing the adapter, and reset to 1 in
     * onDestroy.
     */
    int currentPage = 1;
    private ImageView filterImgSrchArrow;
    /**
     * Accumulates every page received. The page-1 adapter is built on this same list, so rows
     * appended later appear once notifyDataSetChanged runs.
     */
    ArrayList<ProductsModel> tProductsList = new ArrayList<>();
    private String startPoints, endPoints, search_val;
    private TextView startRange, endRange, searchTV;
    private EditText filterSearchET;
    RubberRangePicker rubberRange;
    private EditText searchET;
    private View search_bar_with_arrow;
    private View search_bar_with_filter;
    View filter_search;
    /**
     * Holds this activity so the anonymous scroll listener can pass it as the result callback for
     * later page requests.
     */
    CallRecyclerViewsProducts productsInterface;
    private Button filter_searchBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.products);
        // The RangeSearch instance is stored in its static field before init_views calls
        // setRangeBar through that field.
        RangeSearch.rangeSearch = RangeSearch.getRangeSearchInstance();
        productsInterface = this;
        tProductsList.clear();
        final Bundle extr = getIntent().getExtras();
        // Without extras no search is sent, and the query and range fields stay null.
        if (extr != null) {
            search_val = extr.getString("search_val");
            startPoints = extr.getString("startPoints");
            endPoints = extr.getString("endPoints");
            // Requests page 1 using the value of currentPage; the results are delivered to
            // callRecViewProducts on this activity.
            CallRequestToServer.SearchCall(SearchActivity.this, GlobalFields.page_search, new SearchModel(search_val, startPoints, endPoints, "" + currentPage), this);
        }
        rl_RootProds = (ViewGroup) findViewById(R.id.rl_RootProds);
        // Stored on MainActivity and later passed to showFABMenu in itemclicked.
        MainActivity.root_height = rl_RootProds.getHeight();
        dragGlobalMethods_products = new DragGlobalMethods(getApplicationContext());
        init_views();
        setLayoutParamsOnInit();
        setListeners();

        // Requests the next result page once the list has been scrolled to its end
        gridviewProducts.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Index one past the last visible item, set in onScroll.
            private int mVisibleEnd;
            // Item count compared with mVisibleEnd. It starts at 0 so that the first onScroll call
            // takes the count reported by the grid.
            private int mTotalCount = 0;
            private int mScrollState;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Any change of scroll state, including the start of a fling, closes the add
                // panel.
                dragGlobalMethods_products.closeAddBtnAndCartViews(addSignMainProds, addSignLLProds);
                Log.e("ScrollState: ", i + "");
                mScrollState = i;
                Log.e("ScrollState: ", i + "");
                // The next page is requested only once scrolling stops with the last item visible.
                // mVisibleEnd then equals mTotalCount.
                if (mScrollState == SCROLL_STATE_IDLE && mVisibleEnd == mTotalCount) {
                    // Example: with totalPages "3", stopping at the end on page 1 raises
                    // currentPage to 2 and requests page 2. After page 3, currentPage equals
                    // maxPage and nothing more is sent. With a single page (maxPage 1) no request
                    // is made.
                    int maxPage = GlobalMethods.checkMaxQty(totalPages);
                    if (maxPage > 1 && currentPage < maxPage) {
                        // A further page is requested only while GlobalFields.searchRqChk is
                        // false; onDestroy can clear that flag.
                        if (!GlobalFields.searchRqChk) {
                            currentPage++;
                            // Shown while the page loads and hidden again by callGridview.
                            loadingPrgBar.setVisibility(View.VISIBLE);
                            CallRequestToServer.SearchCall(SearchActivity.this, GlobalFields.page_search, new SearchModel(search_val, startPoints, endPoints, "" + currentPage), productsInterface);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // Example: with 10 items loaded, first visible index 6 and 4 rows visible,
                // mVisibleEnd is 10 and equals mTotalCount 10, so the next idle state can request
                // a page. After the first call the count follows tProductsList.
                if (mTotalCount < 1)
                    mTotalCount = i2;
                else {
                    if (tProductsList != null)
                        mTotalCount = tProductsList.size();
                }

                mVisibleEnd = i + i1;
            }
        });
    }


    /**
     * Looks up all views. It must run after rl_RootProds is found in onCreate, because its last
     * step sets a touch listener on that view.
     */
    private void init_views() {
        empty_prods_search = findViewById(R.id.empty_prods_search);
        rubberRange = findViewById(R.id.rubberRange);
        filter_searchBtn = findViewById(R.id.filter_searchBtn);
        filter_search = findViewById(R.id.filter_search);
        filterSearchET = findViewById(R.id.filterSearchET);
        startRange = findViewById(R.id.startRange);
        endRange = findViewById(R.id.endRange);
        filterImg = findViewById(R.id.filterImg);
        RangeSearch.rangeSearch.setRangeBar(SearchActivity.this, rubberRange, startRange, endRange);
        RangeSearch.rangeSearch.setRangeBar(SearchActivity.this, rubberRange, startRange, endRange);
        searchTV = findViewById(R.id.searchTV);
        search_bar_with_arrow = findViewById(R.id.search_bar_with_arrow);
        search_bar_with_filter = findViewById(R.id.search_bar_with_filter);
        searchET = (EditText) findViewById(R.id.searchET);
        GlobalMethods.setEnterClickListener(SearchActivity.this, searchET, true);
        filterImgSrchArrow = (ImageView) findViewById(R.id.filterImgSrchArrow);

        gridviewProducts = (GridView) findViewById(R.id.gridviewProducts);

        addSignMainProds = findViewById(R.id.addSignMainProds);
        addSignLLProds = findViewById(R.id.addSignLLProds);

        constMainProducts = findViewById(R.id.constMainProducts);

        back_arrowProds = findViewById(R.id.back_arrowProds);

        heartImgProds = (ImageView) findViewById(R.id.heartImgProds);
        cartImgProds = (ImageView) findViewById(R.id.cartImgProds);

        wishCountTVProds = findViewById(R.id.wishCountTVProds);
        // Shows the counts cached in GlobalFields at once, with "0" passed as the fallback;
        // onResume then fetches fresh counts.
        GlobalMethods.setTextView(wishCountTVProds, String.valueOf(GlobalFields.wish_count), "0");

        cartCountTVProds = findViewById(R.id.cartCountTVProds);
        GlobalMethods.setTextView(cartCountTVProds, String.valueOf(GlobalFields.cart_count), "0");

        wishFLProds = (FrameLayout) findViewById(R.id.wishFLProds);
        cartFLProds = (FrameLayout) findViewById(R.id.cartFLProds);

        loadingPrgBar = (ProgressBar) findViewById(R.id.loadingPrgBar);

        rl_RootProds.setOnTouchListener(choiceTouchListener);

    }

    /**
     * Every listener set here is this activity, so all of these clicks are routed through the id
     * switch in onClick.
     */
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
     * The panel is made square: the single size from sizeAsPerScreenResolution is used as both its
     * width and its height.
     */
    private void setLayoutParamsOnInit() {
        int totalWidth = GlobalMethods.sizeAsPerScreenResolution(SearchActivity.this);
        setLayoutWidthAndHeight(totalWidth);
    }

    private void setLayoutWidthAndHeight(int totalWidth) {
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(totalWidth, totalWidth);

        addSignMainProds.setLayoutParams(parms);
    }

    /**
     * A non-empty batch hides the empty animation, records the page count and appends the rows. An
     * empty or null batch redisplays earlier rows if there are any; otherwise it plays the
     * empty-box Lottie animation.
     */
    private void setGridviewProducts(ArrayList<ProductsModel> products_list) {
        if (products_list != null) {
            if (products_list.size() > 0) {

                if (empty_prods_search.isShown())
                    empty_prods_search.setVisibility(View.GONE);
                // Only the first item's totalPages is read for the whole batch.
                totalPages = products_list.get(0).totalPages;
                tProductsList.addAll(products_list);
                callGridview(tProductsList);

            } else {
                if (tProductsList.size() > 0) {
                    callGridview(tProductsList);
                } else {
                    // In this branch callGridview is not called, so loadingPrgBar keeps whatever
                    // visibility it already had.
                    empty_prods_search.setVisibility(View.VISIBLE);
                    empty_prods_search.setAnimation("empty_box.json");
                }
            }

        } else {
            if (tProductsList != null) {
                if (tProductsList.size() > 0) {
                    callGridview(tProductsList);
                } else {
                    empty_prods_search.setVisibility(View.VISIBLE);
                    empty_prods_search.setAnimation("empty_box.json");
                }
            }
        }

    }

    /**
     * Builds a new adapter with the "search" tag on every call, but only uses it while currentPage
     * is below 2.
     */
    private void callGridview(ArrayList<ProductsModel> products_list) {
        loadingPrgBar.setVisibility(View.GONE);
        GridAdpaterProducts adpater = new GridAdpaterProducts(this, products_list, "search", this);
        // Only the first page sets an adapter, since setAdapter resets the grid's scroll position.
        // Later pages redraw the existing rows in place, and the grid's own adapter, which holds
        // the same list, is told of the rows added.
        if (currentPage < 2)
            gridviewProducts.setAdapter(adpater);
        else {
            // Casts the current adapter to GridAdpaterProducts, which relies on the adapter having
            // been set when page 1 returned rows.
            gridviewProducts.invalidateViews();
            ((GridAdpaterProducts) gridviewProducts.getAdapter()).notifyDataSetChanged();

        }
    }

    @Override
    public void itemclicked(View v, String layout_name, ProductsModel product) {
        if (layout_name.equals("search")) {
            MainActivity.isCartLOpen = true;
            dragGlobalMethods_products.showFABMenu(addSignMainProds, addSignLLProds, MainActivity.root_height);

            choiceTouchListener = new ChoiceTouchListener(this, wishCountTVProds, cartCountTVProds, addSignMainProds, addSignLLProds, heartImgProds, cartImgProds, rl_RootProds, product, this);
            addSignMainProds.setOnTouchListener(choiceTouchListener);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back_arrowProds:
                finish();
                break;
            case R.id.cartFLProds:
                CallIntent(SearchActivity.this, CartActivity.class);
                break;
            case R.id.wishFLProds:
                CallIntent(SearchActivity.this, WishListActivity.class);
                break;
            case R.id.filterImg:
                // Each tap flips the flag, and RangeSearch shows or hides filter_search to match.
                search_filter_show = !search_filter_show;
                RangeSearch.rangeSearch.filterImgClick(search_filter_show, filter_search);
                break;
            case R.id.filter_searchBtn:
                RangeSearch.rangeSearch.rangeSearchCall(SearchActivity.this, filterSearchET, startRange, endRange);
                break;
            case R.id.searchTV:
                // Switches between the two search bar views and focuses the handling on searchET,
                // using MainActivity's shared helper.
                MainActivity.searchClicked(SearchActivity.this, search_bar_with_filter, search_bar_with_arrow, searchET);
                break;
            case R.id.filterImgSrchArrow:
                // A non-empty trimmed query starts a new search with range "0" to "0", and this
                // activity then finishes so it does not remain on the back stack.
                String searchET_val = searchET.getText().toString().trim();
                if (!searchET_val.equals("") && searchET_val != null) {
                    GlobalMethods.CallSearchIntent(SearchActivity.this, searchET_val, "0", "0");
                    finish();
                }
                break;
        }
    }


    @Override
    public void callRecViewProducts(ArrayList<ProductsModel> products_list) {
        setGridviewProducts(products_list);
    }

    @Override
    public void callTotalCount(String cartCount, String wishCount_val) {
        // Integer.parseInt throws NumberFormatException for non-numeric counts, and it runs before
        // either label is updated.
        GlobalFields.wish_count = Integer.parseInt(wishCount_val);
        GlobalFields.cart_count = Integer.parseInt(cartCount);
        GlobalMethods.setTextView(wishCountTVProds, wishCount_val, "0");
        GlobalMethods.setTextView(cartCountTVProds, cartCount, "0");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches the counts each time the activity resumes, for example after returning from
        // the cart or wish list.
        CallRequestToServer.TotalCountCall(this, GlobalFields.page_total_count, this);
    }

    /**
     * Closes the add panel first so it is not still open when the user returns. The
     * _Without_Finish helper keeps this activity in place.
     */
    private void CallIntent(Context context, Class className) {
        dragGlobalMethods_products.closeAddBtnAndCartViews(addSignMainProds, addSignLLProds);
        GlobalMethods.Next_Intent_Without_Finish(context, className);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs only when GlobalMethods.onBackPressedWork returns true
        // for the filter and search bar views.
        if (GlobalMethods.onBackPressedWork(filter_search, search_bar_with_arrow, search_bar_with_filter))
            super.onBackPressed();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the paging state. searchRqChk is cleared only when SearchVolley.searchVolley is
        // non-null.
        currentPage = 1;
        if (SearchVolley.searchVolley != null)
            GlobalFields.searchRqChk = false;
        tProductsList.clear();
    }
}
