/*
 * Drives the app through Robolectric from sign-in to the categories, product lists, search,
 * points-range filter, product detail, full image, cart and wishlist screens, checking what each
 * screen shows and which screen it starts next. Tests reach a product grid through openCategories,
 * openSubCategory or searchFromHome, each of which waits until the grid has an adapter or shows
 * the empty box, and openCard then moves on to the detail. Touch events built by swipeUp, dropOn
 * and slide drive paging, the drag-to-cart sign and the range picker. State shared across screens
 * includes GlobalFields.category_list and the inherited server field, which one test replaces with
 * a server restarted on the same port.
 */
package synevik.com.synevik;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import shopserver.ShopServer;
import synevik.com.synevik.Activities.CartActivity;
import synevik.com.synevik.Activities.CatOrSubCategories;
import synevik.com.synevik.Activities.FilterSearchTest;
import synevik.com.synevik.Activities.FullImage;
import synevik.com.synevik.Activities.MainActivity;
import synevik.com.synevik.Activities.ProductDetail;
import synevik.com.synevik.Activities.Products;
import synevik.com.synevik.Activities.Profile;
import synevik.com.synevik.Activities.SearchActivity;
import synevik.com.synevik.Activities.WishListActivity;
import synevik.com.synevik.Globals.GlobalFields;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The catalogue jobs run from the start (Splash, login, home) against the shop server stand-in:
 * categories, products and search with paging, the points-range filter, product detail, full
 * image, and adding from the detail to the cart and the wishlist; then the branches they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogueJobsTest extends AppDriver {

    // ------------------------------------------------------------------ the jobs

    @Test
    public void categoriesHighlightTheChosenOneShowItsSubCategoriesAndOpenProducts() {
        MainActivity home = login("jdoe", "secret1");
        CatOrSubCategories categories = openCategories(home);
        RecyclerView list = categories.findViewById(R.id.catRecView);
        // The rows keep the order the server sends, and rowTexts reads only attached rows, so this
        // check relies on all three categories fitting on screen.
        assertEquals(Arrays.asList("Electronics", "Home and Kitchen", "Company Store"), rowTexts(list, R.id.catNameTV));
        // The first category starts selected: its row is white and the other rows keep the
        // category background colour.
        assertEquals(Arrays.asList(R.color.white, R.color.categoryItemBgColor, R.color.categoryItemBgColor), rowColours(list));
        // The sub-category grid shows the children of the selected first category.
        assertEquals(Arrays.asList("Audio", "Phones and Tablets"), subCategoryNames(categories));

        // Clicking the third row moves the white highlight to it and refills the sub-category
        // grid; idle lets the work queued by the click run before anything is read.
        list.getChildAt(2).performClick();
        idle();
        assertEquals(Arrays.asList(R.color.categoryItemBgColor, R.color.categoryItemBgColor, R.color.white), rowColours(list));
        assertEquals(Arrays.asList("Apparel", "Drinkware"), subCategoryNames(categories));

        // After the refill, position 1 is Drinkware; the Products intent carries its id, its
        // parent's name and its own name, all as strings.
        subCategoryImage(categories, 1).performClick();
        Intent products = shadowOf(categories).getNextStartedActivity();
        assertEquals(Products.class.getName(), products.getComponent().getClassName());
        assertEquals("32", products.getStringExtra("subcat_id"));
        assertEquals("Company Store", products.getStringExtra("parent_name"));
        assertEquals("Drinkware", products.getStringExtra("subcat_name"));

        // The back arrow finishes this screen rather than starting another one.
        click(categories, R.id.back_arrowCatOrSubCat);
        assertTrue(categories.isFinishing());

        // Opened again: the held list shows at once, first category selected, and the server is asked again.
        Object held = GlobalFields.category_list.get(0);
        click(home, R.id.categoryTV);
        CatOrSubCategories again = (CatOrSubCategories) next(home);
        RecyclerView againList = again.findViewById(R.id.catRecView);
        assertEquals(Arrays.asList("Electronics", "Home and Kitchen", "Company Store"), rowTexts(againList, R.id.catNameTV));
        assertEquals(R.color.white, (int) rowColours(againList).get(0));
        assertEquals(Arrays.asList("Audio", "Phones and Tablets"), subCategoryNames(again));
        // The reopened screen first draws from the held list, and this wait passes only once a
        // fresh reply has put a new object at index 0, because it compares identity rather than
        // equality.
        waitUntil(() -> GlobalFields.category_list.get(0) != held);
    }

    @Test
    public void productsShowPageOneAndTheNextPageAtTheEndThenOpenDetailWishlistAndCart() {
        // Category 0, sub-category 0 is Audio, and its first page holds 10 products.
        Products audio = openSubCategory(login("jdoe", "secret1"), 0, 0);
        GridView grid = audio.findViewById(R.id.gridviewProducts);
        assertEquals(10, grid.getCount());
        assertEquals("Wireless Earbuds", visibleCardNames(grid).get(0));

        // The add sign dropped on the cart adds one to the cart.
        grid.getChildAt(0).findViewById(R.id.addSign).performClick();
        // Clicking a card's add sign brings up the floating sign on the screen, and nothing is
        // added to the cart until that sign is dropped on the counter.
        View sign = audio.findViewById(R.id.addSignMainProds);
        assertEquals(View.VISIBLE, sign.getVisibility());
        dropOn(sign, audio.findViewById(R.id.cartCountTVProds));
        // The counter changes only after the server answers, so the test waits for "1" instead of
        // reading it at once.
        waitUntil(() -> "1".equals(text(audio, R.id.cartCountTVProds)));
        assertEquals("Wireless Earbuds added to your cart", latestDialogMessage());

        // Reaching the last card asks for the next page; Audio has 13 products, so page two adds
        // 3, and the grid is scrolled again because it has grown.
        scrollToEnd(grid);
        waitUntil(() -> grid.getCount() == 13);
        scrollToEnd(grid);
        List<String> shown = visibleCardNames(grid);
        assertEquals("Party Speaker", shown.get(shown.size() - 1));

        // openCard takes a child index, not an adapter position; after scrolling, the last
        // attached child is the last product.
        assertEquals("Party Speaker", text(openCard(audio, shown.size() - 1), R.id.productName));
        click(audio, R.id.wishFLProds);
        assertTrue(next(audio) instanceof WishListActivity);
        click(audio, R.id.cartFLProds);
        assertTrue(next(audio) instanceof CartActivity);
        click(audio, R.id.back_arrowProds);
        assertTrue(audio.isFinishing());
    }

    @Test
    public void searchPagesItsResultsAndTheArrowOrEnterStartAFreshSearch() {
        // "CMC-1" matches 17 products: 10 on page one and 7 on page two.
        SearchActivity results = searchFromHome(login("jdoe", "secret1"), "CMC-1");
        GridView grid = results.findViewById(R.id.gridviewProducts);
        assertEquals(10, grid.getCount());
        scrollToEnd(grid);
        waitUntil(() -> grid.getCount() == 17);
        scrollToEnd(grid);
        List<String> shown = visibleCardNames(grid);
        assertEquals("Smart Watch", shown.get(shown.size() - 1));

        // The search label reveals the field; the arrow finishes this screen and starts a new
        // SearchActivity for the new text.
        click(results, R.id.searchTV);
        type(results, R.id.searchET, "speaker");
        click(results, R.id.filterImgSrchArrow);
        assertTrue(results.isFinishing());
        SearchActivity speakers = (SearchActivity) next(results);
        waitUntil(() -> gridOf(speakers).getAdapter() != null);
        // Long names show cut short with three dots, so the first card reads "Bluetooth
        // Speake...".
        assertEquals(Arrays.asList("Bluetooth Speake...", "Smart Speaker", "Party Speaker"), visibleCardNames(gridOf(speakers)));

        click(speakers, R.id.searchTV);
        type(speakers, R.id.searchET, "zzzz");
        // Enter on the field does the same as the arrow.
        speakers.findViewById(R.id.searchET).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(speakers.isFinishing());
        SearchActivity nothing = (SearchActivity) next(speakers);
        // A query that matches nothing shows the empty box and leaves the grid with no items.
        waitUntil(() -> nothing.findViewById(R.id.empty_prods_search).isShown());
        assertEquals(0, gridOf(nothing).getCount());
    }

    @Test
    public void filterPanelPickerSetsTheRangeAndFilterSearchesWithinIt() {
        MainActivity home = login("jdoe", "secret1");
        View panel = home.findViewById(R.id.filter_search);
        // The filter icon toggles the panel, so the third click leaves it open; idle lets the
        // layout pass give the picker the width that slide depends on.
        click(home, R.id.filterImg);
        assertTrue(panel.isShown());
        click(home, R.id.filterImg);
        assertFalse(panel.isShown());
        click(home, R.id.filterImg);
        idle();

        View picker = home.findViewById(R.id.rubberRange);
        // Moves the left thumb to 5% and the right thumb to 20% of the width; on the 0 to 100000
        // scale that gives 0.05 × 100000 = 5000 and 0.2 × 100000 = 20000.
        slide(picker, 0f, 0.05f);
        slide(picker, 1f, 0.2f);
        assertEquals("5000", text(home, R.id.startRange));
        assertEquals("20000", text(home, R.id.endRange));

        type(home, R.id.filterSearchET, "speaker");
        click(home, R.id.filter_searchBtn);
        // Peek leaves the intent queued, so next(home) below still reaches the same screen.
        Intent search = shadowOf(home).peekNextStartedActivity();
        assertEquals("speaker", search.getStringExtra("search_val"));
        assertEquals("5000", search.getStringExtra("startPoints"));
        assertEquals("20000", search.getStringExtra("endPoints"));
        SearchActivity results = (SearchActivity) next(home);
        waitUntil(() -> gridOf(results).getAdapter() != null);
        // Only two of the three speakers lie within 5000 to 20000, and the points on their cards
        // confirm it.
        assertEquals(Arrays.asList("Smart Speaker", "Party Speaker"), visibleCardNames(gridOf(results)));
        assertEquals(Arrays.asList(5600, 12800), visibleCardPoints(gridOf(results)));
    }

    @Test
    public void filterSearchTestScreenLabelsFollowThePicker() {
        // No screen of the app starts this one; it is opened as Android would open it.
        Activity screen = open(new Intent(RuntimeEnvironment.getApplication(), FilterSearchTest.class));
        idle();
        // With the thumbs untouched, the labels show the full range.
        assertEquals("0", text(screen, R.id.startRange));
        assertEquals("100000", text(screen, R.id.endRange));
        View picker = screen.findViewById(R.id.rubberRange);
        // 0.25 × 100000 = 25000 moves only the start; the later move of the right thumb to 0.75
        // changes only the end, to 75000.
        slide(picker, 0f, 0.25f);
        assertEquals("25000", text(screen, R.id.startRange));
        assertEquals("100000", text(screen, R.id.endRange));
        slide(picker, 1f, 0.75f);
        assertEquals("25000", text(screen, R.id.startRange));
        assertEquals("75000", text(screen, R.id.endRange));
    }

    @Test
    public void productDetailShowsTheProductKeepsTheQuantityInLimitsAndOpensTheFullImage() {
        SearchActivity results = searchFromHome(login("jdoe", "secret1"), "Wireless Earbuds");
        ProductDetail detail = openCard(results, 0);
        assertEquals("Wireless Earbuds", text(detail, R.id.productName));
        // trim drops whitespace around the two paragraphs, so only the text itself is compared.
        assertEquals("True wireless earbuds with a charging case.\n\nUp to 24 hours of play time.", text(detail, R.id.productDesc).trim());
        assertEquals("CMC-1101", text(detail, R.id.cmcValTV));
        assertEquals("4500", text(detail, R.id.pointsValTV));
        // The out-of-stock label stays hidden for a product in stock.
        assertEquals(View.GONE, detail.findViewById(R.id.OSLabel).getVisibility());

        // max_qty is 5
        assertEquals("1", text(detail, R.id.qtyValSpinner));
        // Four presses raise the quantity from 1 to the limit of 5 with no toast; a fifth press
        // keeps 5 and shows a toast.
        for (int i = 0; i < 4; i++)
            click(detail, R.id.add_qty_rl);
        assertEquals("5", text(detail, R.id.qtyValSpinner));
        assertNull(ShadowToast.getTextOfLatestToast());
        click(detail, R.id.add_qty_rl);
        assertEquals("5", text(detail, R.id.qtyValSpinner));
        assertEquals("Maximum limit reached.", ShadowToast.getTextOfLatestToast());
        // Six minus presses from 5 stop at 1, so the quantity never goes below one.
        for (int i = 0; i < 6; i++)
            click(detail, R.id.minus_qty_rl);
        assertEquals("1", text(detail, R.id.qtyValSpinner));

        RecyclerView thumbs = detail.findViewById(R.id.recview_prodImg);
        // The first thumbnail starts highlighted; clicking the third moves the colorTheme
        // highlight there and puts that thumbnail's drawable in the large view.
        assertEquals(R.color.colorTheme, (int) rowColours(thumbs).get(0));
        thumbs.getChildAt(2).performClick();
        idle();
        assertEquals(Arrays.asList(R.color.bg_color, R.color.bg_color, R.color.colorTheme, R.color.bg_color, R.color.bg_color), rowColours(thumbs));
        ImageView large = detail.findViewById(R.id.focusedProductImg);
        assertEquals(R.drawable.air_pod, shadowOf(large.getDrawable()).getCreatedFromResId());

        // Reset so that the assertNull below sees only toasts raised by the full-image click.
        ShadowToast.reset();
        click(detail, R.id.focusedProductImg);
        Intent full = shadowOf(detail).peekNextStartedActivity();
        // img_link is the server's base URL followed by the focused image's path.
        assertEquals(server.baseUrl() + "images/p101-a.png", full.getStringExtra("img_link"));
        assertTrue(next(detail) instanceof FullImage);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fromDetailAddToCartShowsTheCartWithTheQuantityAndTheHeartShowsTheWishlist() {
        ProductDetail detail = openCard(searchFromHome(login("jdoe", "secret1"), "Wireless Earbuds"), 0);
        // Two presses raise the quantity to 3, so the cart row shows 3 and the total is 3 × 4500 =
        // 13500.
        click(detail, R.id.add_qty_rl);
        click(detail, R.id.add_qty_rl);
        click(detail, R.id.btn_ll);
        CartActivity cart = (CartActivity) next(detail);
        RecyclerView cartRows = cart.findViewById(R.id.recViewMyCart);
        waitUntil(() -> cartRows.getChildCount() == 1);
        assertEquals(Arrays.asList("Wireless Earbuds"), rowTexts(cartRows, R.id.productNameMyCart));
        assertEquals(Arrays.asList("3"), rowTexts(cartRows, R.id.qtyValTVMyCart));
        assertEquals("13500", text(cart, R.id.totalPointsTVValChkout));
        assertEquals("Wireless Earbuds added to your cart", latestDialogMessage());

        // The heart on the detail adds the product and opens the wishlist.
        click(detail, R.id.wishImgProducts);
        WishListActivity wishlist = (WishListActivity) next(detail);
        RecyclerView wishRows = wishlist.findViewById(R.id.recViewMyWishList);
        waitUntil(() -> wishRows.getChildCount() == 1);
        assertEquals(Arrays.asList("Wireless Earbuds"), rowTexts(wishRows, R.id.productNameMyWishItem));
        assertEquals("Wireless Earbuds added to your wishlist", latestDialogMessage());
    }

    // ------------------------------------------------------------------ the branches they rest on

    @Test
    public void pagingStopsAtTheLastPageOfProductsAndOfSearch() {
        MainActivity home = login("jdoe", "secret1");
        Products audio = openSubCategory(home, 0, 0);
        scrollToEnd(gridOf(audio));
        waitUntil(() -> gridOf(audio).getCount() == 13);
        // With 13 items the second page of 3 is the last one, so further swipes must not ask for
        // more.
        assertNothingAskedOnTheWayToTheEnd(audio, 13);
        audio.finish();

        SearchActivity results = searchFromHome(home, "CMC-1");
        scrollToEnd(gridOf(results));
        waitUntil(() -> gridOf(results).getCount() == 17);
        assertNothingAskedOnTheWayToTheEnd(results, 17);
    }

    /** Swipes on to the end of the last page: the loading bar never shows and the count stays. */
    private void assertNothingAskedOnTheWayToTheEnd(Activity screen, int count) {
        // At most 10 swipes until the last card is in view, and the loading bar must stay hidden
        // after each one.
        GridView grid = gridOf(screen);
        for (int i = 0; i < 10 && grid.getLastVisiblePosition() < count - 1; i++) {
            swipeUp(grid);
            assertEquals(View.GONE, screen.findViewById(R.id.loadingPrgBar).getVisibility());
        }
        assertEquals(count - 1, grid.getLastVisiblePosition());
        // One more swipe at the end; a request here would show the bar, or after idle it would
        // change the count.
        swipeUp(grid);
        assertEquals(View.GONE, screen.findViewById(R.id.loadingPrgBar).getVisibility());
        idle();
        assertEquals(count, grid.getCount());
    }

    @Test
    public void categoriesHeldWhenTheServerSendsNoneEmptyBothLists() throws IOException {
        MainActivity home = login("jdoe", "secret1");
        // Visiting the categories fills GlobalFields.category_list before logging out to the login
        // screen.
        openCategories(home).finish();
        click(home, R.id.profileImg);
        Activity loginScreen = logOut((Profile) next(home));

        // The shop server comes back with no categories at all.
        Path data = Files.createTempFile("shop-data", ".txt");
        data.toFile().deleteOnExit();
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("stubs/server/shop-data.txt")))
            if (!line.startsWith("category|") && !line.startsWith("subcategory|"))
                lines.add(line);
        Files.write(data, lines);
        // The server restarts on the same port so that the app's address still reaches it; the
        // data property is set only around start and is cleared in finally even if start throws.
        int port = server.port();
        server.stop();
        System.setProperty("shop.data", data.toString());
        try {
            server = ShopServer.start(port);
        } finally {
            System.clearProperty("shop.data");
        }

        signIn(loginScreen, "jdoe", "secret1");
        MainActivity again = (MainActivity) next(loginScreen);
        click(again, R.id.categoryTV);
        CatOrSubCategories categories = (CatOrSubCategories) next(again);
        // A reply with no categories empties the held list, and then both adapters report zero
        // items.
        waitUntil(() -> GlobalFields.category_list.isEmpty());
        idle();
        assertEquals(0, ((RecyclerView) categories.findViewById(R.id.catRecView)).getAdapter().getItemCount());
        assertEquals(0, ((GridView) categories.findViewById(R.id.subCatGridView)).getAdapter().getCount());
    }

    @Test
    public void subCategoryWithoutProductsShowsTheEmptyBox() {
        // Category 1, sub-category 1 has no products.
        Products garden = openSubCategory(login("jdoe", "secret1"), 1, 1);
        assertTrue(garden.findViewById(R.id.empty_prods_search).isShown());
        assertEquals(0, gridOf(garden).getCount());
    }

    @Test
    public void rangeBoundsAnUpperBoundFromThePickerAndTheProfilesOpenRange() {
        MainActivity home = login("jdoe", "secret1");
        Products audio = openSubCategory(home, 0, 0);
        click(audio, R.id.filterImg);
        idle();
        // Moving the right thumb to 1% gives an end of 0.01 × 100000 = 1000, with the start left
        // at 0.
        slide(audio.findViewById(R.id.rubberRange), 1f, 0.01f);
        assertEquals("0", text(audio, R.id.startRange));
        assertEquals("1000", text(audio, R.id.endRange));
        click(audio, R.id.filter_searchBtn);
        SearchActivity cheap = (SearchActivity) next(audio);
        waitUntil(() -> gridOf(cheap).getAdapter() != null);
        // Every product of at most 1000 points, from every category: 9 of them, one page.
        assertEquals(9, gridOf(cheap).getCount());
        // cardPoints builds each card through the adapter, so cards that are off screen are
        // checked too.
        for (int i = 0; i < 9; i++)
            assertTrue(cardPoints(gridOf(cheap), i) <= 1000);

        // The profile's search sends "0" to "100000000": no bound in effect.
        click(home, R.id.profileImg);
        Profile profile = (Profile) next(home);
        click(profile, R.id.searchTV);
        type(profile, R.id.searchET, "speaker");
        click(profile, R.id.filterImgSrchArrow);
        Intent search = shadowOf(profile).peekNextStartedActivity();
        assertEquals("0", search.getStringExtra("startPoints"));
        assertEquals("100000000", search.getStringExtra("endPoints"));
        SearchActivity speakers = (SearchActivity) next(profile);
        waitUntil(() -> gridOf(speakers).getAdapter() != null);
        // With no bound in effect, all three speakers come back, where the 5000 to 20000 range
        // returned two.
        assertEquals(3, gridOf(speakers).getCount());
    }

    @Test
    public void outOfStockProductShowsTheLabelAndRefusesCartAndWishlist() {
        // The Turntable is out of stock: the plus button, add-to-cart and the heart each toast the
        // same message and start nothing.
        ProductDetail turntable = openCard(searchFromHome(login("jdoe", "secret1"), "Turntable"), 0);
        assertEquals(View.VISIBLE, turntable.findViewById(R.id.OSLabel).getVisibility());
        click(turntable, R.id.add_qty_rl);
        assertEquals("1", text(turntable, R.id.qtyValSpinner));
        assertEquals("Out of stock.", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        click(turntable, R.id.btn_ll);
        assertEquals("Out of stock.", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        click(turntable, R.id.wishImgProducts);
        assertEquals("Out of stock.", ShadowToast.getTextOfLatestToast());
        // None of the three clicks started a screen, so nothing is queued.
        assertNull(shadowOf(turntable).getNextStartedActivity());
    }

    @Test
    public void fullImageStartedWithoutALinkSaysNoImageFound() {
        // Started with no img_link extra, the full image screen only shows a toast.
        open(new Intent(RuntimeEnvironment.getApplication(), FullImage.class));
        assertEquals("No image found!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedAddsShowTheServersReasonAndTheUnchangedCartAndWishlist() {
        ProductDetail detail = openCard(searchFromHome(login("jdoe", "secret1"), "Wireless Earbuds"), 0);
        // Four presses raise the quantity to the limit of 5; the cart total is 5 × 4500 = 22500.
        for (int i = 0; i < 4; i++)
            click(detail, R.id.add_qty_rl);
        click(detail, R.id.btn_ll);
        CartActivity cart = (CartActivity) next(detail);
        waitUntil(() -> "22500".equals(text(cart, R.id.totalPointsTVValChkout)));
        cart.finish();

        // A second add of 5 more is refused, and the dialog shows the server's reason while the
        // quantity and total stay unchanged.
        click(detail, R.id.btn_ll);
        CartActivity again = (CartActivity) next(detail);
        RecyclerView rows = again.findViewById(R.id.recViewMyCart);
        // The held cart shows at once, before the refused add's reply.
        waitUntil(() -> rows.getChildCount() == 1);
        waitUntil(() -> "At most 5 of Wireless Earbuds can be ordered (you already have 5 in your cart)".equals(latestDialogMessage()));
        assertEquals(Arrays.asList("5"), rowTexts(rows, R.id.qtyValTVMyCart));
        assertEquals("22500", text(again, R.id.totalPointsTVValChkout));

        // The first heart adds the item; the second, once that screen is closed, is refused, and
        // the wishlist still holds one row.
        click(detail, R.id.wishImgProducts);
        WishListActivity wishlist = (WishListActivity) next(detail);
        waitUntil(() -> ((RecyclerView) wishlist.findViewById(R.id.recViewMyWishList)).getChildCount() == 1);
        wishlist.finish();
        click(detail, R.id.wishImgProducts);
        WishListActivity wishAgain = (WishListActivity) next(detail);
        RecyclerView wishRows = wishAgain.findViewById(R.id.recViewMyWishList);
        waitUntil(() -> wishRows.getChildCount() == 1);
        waitUntil(() -> "Wireless Earbuds is already in your wishlist".equals(latestDialogMessage()));
        assertEquals(Arrays.asList("Wireless Earbuds"), rowTexts(wishRows, R.id.productNameMyWishItem));
    }

    // ------------------------------------------------------------------ helpers

    private CatOrSubCategories openCategories(MainActivity home) {
        click(home, R.id.categoryTV);
        CatOrSubCategories categories = (CatOrSubCategories) next(home);
        // At least one row means either the held list or the server's reply has been drawn.
        waitUntil(() -> ((RecyclerView) categories.findViewById(R.id.catRecView)).getChildCount() > 0);
        return categories;
    }

    /** From home: the categories screen, the category at category, the image of its sub-category at sub. */
    private Products openSubCategory(MainActivity home, int category, int sub) {
        CatOrSubCategories categories = openCategories(home);
        ((RecyclerView) categories.findViewById(R.id.catRecView)).getChildAt(category).performClick();
        // idle lets the sub-category grid refill before sub is used as a child index in it.
        idle();
        subCategoryImage(categories, sub).performClick();
        Products products = (Products) next(categories);
        waitForResults(products);
        return products;
    }

    private SearchActivity searchFromHome(MainActivity home, String query) {
        click(home, R.id.searchTV);
        type(home, R.id.searchET, query);
        click(home, R.id.filterImgSrchArrow);
        SearchActivity results = (SearchActivity) next(home);
        waitForResults(results);
        return results;
    }

    private void waitForResults(Activity screen) {
        // An empty sub-category or search shows the box and may never set an adapter, so either
        // outcome ends the wait.
        waitUntil(() -> gridOf(screen).getAdapter() != null || screen.findViewById(R.id.empty_prods_search).isShown());
    }

    private ProductDetail openCard(Activity screen, int position) {
        // position is a child index among the attached cards; the click goes to the card view
        // inside it.
        gridOf(screen).getChildAt(position).findViewById(R.id.cardView).performClick();
        return (ProductDetail) next(screen);
    }

    private static GridView gridOf(Activity screen) {
        return screen.findViewById(R.id.gridviewProducts);
    }

    private View subCategoryImage(Activity categories, int position) {
        // position is a child index, so it is valid only for sub-categories that are laid out.
        return ((GridView) categories.findViewById(R.id.subCatGridView)).getChildAt(position).findViewById(R.id.gridSubCatProdImg);
    }

    private List<String> subCategoryNames(Activity categories) {
        GridView grid = categories.findViewById(R.id.subCatGridView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++)
            names.add(text(grid.getChildAt(i), R.id.subCatGridItemName));
        return names;
    }

    private List<String> visibleCardNames(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++)
            names.add(text(grid.getChildAt(i), R.id.prodName));
        return names;
    }

    private List<Integer> visibleCardPoints(GridView grid) {
        List<Integer> points = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++)
            points.add(Integer.parseInt(text(grid.getChildAt(i), R.id.pointsValTV)));
        return points;
    }

    /** The points on the card at position, as the grid draws it when scrolled there. */
    private int cardPoints(GridView grid, int position) {
        // getView with no convertView builds a fresh card for any position, whether or not it is
        // attached.
        return Integer.parseInt(text(grid.getAdapter().getView(position, null, grid), R.id.pointsValTV));
    }

    private List<String> rowTexts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            texts.add(text(list.getChildAt(i), id));
        return texts;
    }

    /** Each row's background as the colour resource it matches. */
    private List<Integer> rowColours(RecyclerView list) {
        List<Integer> colours = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // The background must be a ColorDrawable, or the cast throws.
            int colour = ((ColorDrawable) list.getChildAt(i).getBackground()).getColor();
            // A row whose colour matches none of the four resources adds nothing, so the list can
            // be shorter than the number of rows.
            for (int resource : new int[]{R.color.white, R.color.categoryItemBgColor, R.color.colorTheme, R.color.bg_color})
                if (ContextCompat.getColor(list.getContext(), resource) == colour)
                    colours.add(resource);
        }
        return colours;
    }

    /** Swipes the grid up until its last card is in view. */
    private void scrollToEnd(GridView grid) {
        // At most 10 swipes; the assert fails if the last card is still out of view after them.
        for (int i = 0; i < 10 && grid.getLastVisiblePosition() < grid.getCount() - 1; i++)
            swipeUp(grid);
        assertEquals(grid.getCount() - 1, grid.getLastVisiblePosition());
    }

    /**
     * A finger drawn from the bottom of the grid to its top, held still, then lifted: no fling, so
     * the grid comes to rest as the finger lifts.
     */
    private static void swipeUp(GridView grid) {
        // Starts 10 px inside each edge; on a grid 1000 px high the finger goes from 990 to 10 in
        // ten moves of 98 px, 100 ms apart.
        float x = grid.getWidth() / 2f, bottom = grid.getHeight() - 10, top = 10;
        long start = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, bottom, 0));
        for (int step = 1; step <= 10; step++)
            grid.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 100, MotionEvent.ACTION_MOVE, x, bottom - step * (bottom - top) / 10, 0));
        // Holding the finger still at the top for a final 1500 ms leaves no velocity at lift, so
        // the grid does not fling.
        grid.dispatchTouchEvent(MotionEvent.obtain(start, start + 1500, MotionEvent.ACTION_MOVE, x, top, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(start, start + 1600, MotionEvent.ACTION_UP, x, top, 0));
    }

    /** Drags the floating add sign so that it comes to rest just inside target's drop zone. */
    private void dropOn(View sign, View target) {
        // idle first, so both views are laid out before their screen positions are read.
        idle();
        int[] from = new int[2], to = new int[2];
        sign.getLocationOnScreen(from);
        target.getLocationOnScreen(to);
        sign.dispatchTouchEvent(motion(MotionEvent.ACTION_DOWN, from[0], from[1]));
        // Lands 20 px right and 10 px down from the target's top-left corner, just inside its drop
        // zone.
        sign.dispatchTouchEvent(motion(MotionEvent.ACTION_MOVE, to[0] + 20, to[1] + 10));
        // idle between the move and the lift lets work queued by the move run before the drop.
        idle();
        sign.dispatchTouchEvent(motion(MotionEvent.ACTION_UP, to[0] + 20, to[1] + 10));
    }

    /** A finger on the range picker at fraction from of its width, moved to fraction to, then lifted. */
    private void slide(View picker, float from, float to) {
        // Touches at half the height; x is a fraction of the width, so 0.25 on a 400 px picker is
        // x = 100.
        float y = picker.getHeight() / 2f;
        picker.dispatchTouchEvent(motion(MotionEvent.ACTION_DOWN, from * picker.getWidth(), y));
        picker.dispatchTouchEvent(motion(MotionEvent.ACTION_MOVE, to * picker.getWidth(), y));
        picker.dispatchTouchEvent(motion(MotionEvent.ACTION_UP, to * picker.getWidth(), y));
    }

    private static MotionEvent motion(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no modifier keys.
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }
}
