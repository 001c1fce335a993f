/*
 * Covers the home screen after a login: the image slider and its dots, the top-products grid and
 * its empty state, the cart, wishlist and points counts, the timed popup, the first-run tutorial,
 * the search bar and the menu links. Most checks poll with waitUntil, because server replies
 * arrive from Volley's network threads. The popup countdown is driven by moving the paused main
 * looper's clock forward with idleFor. The slider's Timer needs real seconds, so waitRealSeconds
 * checks it against the wall clock. A picture counts as loaded from the server only when its
 * bitmap is 64 px wide, which tells it apart from the 48 px placeholder.
 */
package synevik.com.synevik;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.NetworkDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import androidx.test.platform.app.InstrumentationRegistry;
import shopserver.ShopServer;
import synevik.com.synevik.Activities.CartActivity;
import synevik.com.synevik.Activities.CatOrSubCategories;
import synevik.com.synevik.Activities.ContactUs;
import synevik.com.synevik.Activities.Help;
import synevik.com.synevik.Activities.MainActivity;
import synevik.com.synevik.Activities.ProductDetail;
import synevik.com.synevik.Activities.Profile;
import synevik.com.synevik.Activities.SearchActivity;
import synevik.com.synevik.Activities.Tutorial;
import synevik.com.synevik.Activities.WishListActivity;
import synevik.com.synevik.Models.PopupModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's jobs, each run from the start (Splash, login, home). */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends AppDriver {

    @Test
    public void sliderShowsEachImageWithADotAndItsTimerMovesImageAndDot() {
        MainActivity home = login("jdoe", "secret1");
        ViewFlipper flipper = home.findViewById(R.id.simpleViewFlipper);
        RecyclerView dots = home.findViewById(R.id.dotRecView);
        // Both counts must reach three, since each dot is expected to stand for one image.
        waitUntil(() -> flipper.getChildCount() == 3 && dots.getChildCount() == 3);
        for (int i = 0; i < 3; i++) {
            ImageView slide = (ImageView) flipper.getChildAt(i);
            // Each slide is waited on in turn, and the lambda captures that iteration's slide, so
            // all three pictures must load before the loop ends.
            waitUntil(() -> fromServer(slide));
        }
        // Before the Timer has ticked, the first image is the one shown.
        assertEquals(0, flipper.getDisplayedChild());

        // The slider's Timer runs on real time: its third tick, six seconds in, shows the second image.
        waitRealSeconds(10, () -> flipper.getDisplayedChild() == 1 && selectedDot(dots) == 1);
    }

    @Test
    public void topProductsFillTheGridAndACardOpensItsProduct() {
        MainActivity home = login("jdoe", "secret1");
        GridView grid = home.findViewById(R.id.gridLTopProds);
        waitUntil(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
        // The adapter's count of five is the whole list; the grid's children are only the cards
        // laid out on screen.
        assertEquals(5, grid.getAdapter().getCount());
        View card = grid.getChildAt(0);
        assertEquals("CMC-1101", text(card, R.id.cmcTV));
        assertEquals("Wireless Earbuds", text(card, R.id.prodName));
        assertEquals("4500", text(card, R.id.pointsValTV));
        waitUntil(() -> fromServer(card.findViewById(R.id.prodImg)));
        assertEquals("Tablet 10 inch", text(grid.getChildAt(1), R.id.prodName));
        // Once products exist, the empty-box animation is GONE, which is the opposite of the next
        // test.
        assertEquals(View.GONE, home.findViewById(R.id.empty_top_prods).getVisibility());

        assertTrue(card.findViewById(R.id.cardView).performClick());
        Activity detail = next(home);
        assertTrue(detail instanceof ProductDetail);
        assertEquals("Wireless Earbuds", text(detail.getWindow().getDecorView(), R.id.productName));
    }

    @Test
    public void withNoTopProductsTheEmptyBoxShows() throws Exception {
        login("jdoe", "secret1");
        // The shop server restarts: it no longer knows the saved session, and its top products
        // reply is a failure, so the list stays empty.
        int port = server.port();
        // The new server reuses the same port, so the app's saved address still reaches it.
        server.stop();
        server = ShopServer.start(port);

        // launch() starts the app again and next() follows to the screen it opens; the saved
        // session is expected to skip login and go straight to home.
        Activity home = next(launch());
        assertTrue(home instanceof MainActivity);
        LottieAnimationView emptyBox = home.findViewById(R.id.empty_top_prods);
        // Requiring a non-null composition as well as visibility makes sure the Lottie animation
        // was actually loaded, not just made visible.
        waitUntil(() -> emptyBox.getVisibility() == View.VISIBLE && emptyBox.getComposition() != null);
        assertEquals(0, ((GridView) home.findViewById(R.id.gridLTopProds)).getChildCount());
        // With no top products, the popup is expected to stay hidden as well.
        assertEquals(View.GONE, home.findViewById(R.id.popupInc).getVisibility());
    }

    @Test
    public void countsShowTheServersNumbersAndPointsInKFormAndRefreshOnResume() {
        MainActivity home = login("jdoe", "secret1");
        View root = home.getWindow().getDecorView();
        // jdoe's 12500 points (the raw value the profile test shows) appear here as "12.5K", while
        // asmith's 800 appear unchanged in pointsUnderAThousandShowAsTheyAre.
        waitUntil(() -> text(root, R.id.totalPointsTVHome).equals("12.5K"));
        assertEquals("0", text(root, R.id.cartCountTV));
        assertEquals("0", text(root, R.id.wishCountTV));

        // Away from home, the first top product goes to the wishlist from its detail screen.
        GridView grid = home.findViewById(R.id.gridLTopProds);
        waitUntil(() -> grid.getChildCount() > 0);
        // The wishlist changes on the server while home is in the background, so home's wishlist
        // count is checked only after it resumes.
        assertTrue(grid.getChildAt(0).findViewById(R.id.cardView).performClick());
        Activity detail = next(home);
        click(detail, R.id.wishImgProducts);
        Activity wishlist = next(detail);
        assertTrue(wishlist instanceof WishListActivity);
        waitUntil(() -> ((RecyclerView) wishlist.findViewById(R.id.recViewMyWishList)).getAdapter().getItemCount() == 1);

        // Pausing and resuming home is expected to refetch the counts: the wishlist then reads 1
        // and the cart stays 0.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        waitUntil(() -> text(root, R.id.wishCountTV).equals("1"));
        assertEquals("0", text(root, R.id.cartCountTV));
    }

    @Test
    public void everyRequestGoesThroughTheOneQueueAndItsFourNetworkThreads() {
        MainActivity home = login("jdoe", "secret1");
        // The popup appears only after the top products reply, so several requests have run by the
        // time the threads are counted.
        waitUntil(() -> home.findViewById(R.id.popupInc).getVisibility() == View.VISIBLE);
        // A single Volley RequestQueue starts four NetworkDispatcher threads by default, so a
        // count of exactly four shows that all requests share one queue.
        long networkThreads = Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread instanceof NetworkDispatcher).count();
        assertEquals(4, networkThreads);
    }

    @Test
    public void pointsUnderAThousandShowAsTheyAre() {
        MainActivity home = login("asmith", "garden22");
        // 800 is under a thousand, so no K form is used.
        waitUntil(() -> text(home.getWindow().getDecorView(), R.id.totalPointsTVHome).equals("800"));
    }

    @Test
    public void popupShowsAfterTopProductsCountsDownEachSecondAndItsButtonHidesIt() {
        MainActivity home = login("jdoe", "secret1");
        View root = home.getWindow().getDecorView();
        View popup = home.findViewById(R.id.popupInc);
        waitUntil(() -> popup.getVisibility() == View.VISIBLE);
        // The grid is already full when the popup shows, which ties the popup to the top-products
        // reply.
        assertEquals(5, ((GridView) home.findViewById(R.id.gridLTopProds)).getAdapter().getCount());
        assertEquals("Welcome back", text(root, R.id.titlePopup));
        assertEquals("Company Store items now ship free this month.", text(root, R.id.descrPopup));
        assertEquals("Shop now", text(root, R.id.closePopUp));
        waitUntil(() -> fromServer(home.findViewById(R.id.popupImgV)));

        // The first reading is taken before any time passes, then one more after each simulated
        // second. idleFor moves the paused looper's clock forward, so delayed posts run without
        // real waiting.
        List<String> shown = new ArrayList<>();
        shown.add(text(root, R.id.durationTV));
        for (int second = 1; second <= 6; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            shown.add(text(root, R.id.durationTV));
        }
        // Seven readings: 5 at the start, one less each second, and still 0 at the sixth second,
        // so the countdown holds at zero instead of going negative.
        assertEquals(List.of("5", "4", "3", "2", "1", "0", "0"), shown);

        click(home, R.id.closePopUp);
        assertEquals(View.GONE, popup.getVisibility());
    }

    @Test
    public void popupDurationRules() {
        MainActivity home = login("jdoe", "secret1");
        View root = home.getWindow().getDecorView();
        View popup = home.findViewById(R.id.popupInc);
        waitUntil(() -> popup.getVisibility() == View.VISIBLE);
        click(home, R.id.closePopUp);
        // Six simulated seconds let the first popup's countdown run out, so its timer cannot
        // change durationTV during the direct calls below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The popup picture is served by the test's shop server, so the popups built below can
        // load it.
        String image = server.baseUrl() + "images/popup.png";

        // Under one second: no popup.
        home.callPopupInterface(new PopupModel("Flash sale", "Today only.", "Go", image, "0"));
        idle();
        assertEquals(View.GONE, popup.getVisibility());

        // A thousand seconds or more: the popup shows without a countdown.
        home.callPopupInterface(new PopupModel("Season sale", "All month.", "Browse", image, "1000"));
        idle();
        assertEquals(View.VISIBLE, popup.getVisibility());
        assertEquals("Season sale", text(root, R.id.titlePopup));
        // After three simulated seconds the text reads "0", so no countdown started from 1000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("0", text(root, R.id.durationTV));
    }

    @Test
    public void tutorialShowsOnTheFirstRunOnlyAndItsButtonHidesIt() {
        MainActivity home = login("jdoe", "secret1");
        View tutorial = home.findViewById(R.id.tutorialIncl);
        // On the first run, the tutorial overlay is visible right after login.
        assertEquals(View.VISIBLE, tutorial.getVisibility());
        click(home, R.id.btnNextTutorial);
        assertEquals(View.GONE, tutorial.getVisibility());

        // A second start from the beginning reaches home with the overlay gone, so the first-run
        // mark lasts across launches.
        Activity again = next(launch());
        assertTrue(again instanceof MainActivity);
        assertEquals(View.GONE, again.findViewById(R.id.tutorialIncl).getVisibility());
    }

    @Test
    public void tapOnTutorialHidesItAndHelpClosesOrLeadsToTheTutorialScreen() {
        MainActivity home = login("jdoe", "secret1");
        // A tap anywhere on the overlay hides it, just as its next button does.
        click(home, R.id.tutorialIncl);
        assertEquals(View.GONE, home.findViewById(R.id.tutorialIncl).getVisibility());

        click(home, R.id.helpImgV);
        Activity help = next(home);
        assertTrue(help instanceof Help);
        click(help, R.id.backArrowImgVHelp);
        // isFinishing shows that each back control closes Help rather than only starting another
        // screen.
        assertTrue(help.isFinishing());

        click(home, R.id.helpTV);
        help = next(home);
        assertTrue(help instanceof Help);
        click(help, R.id.backTV);
        assertTrue(help.isFinishing());

        click(home, R.id.helpTV);
        help = next(home);
        click(help, R.id.tutorialTV);
        Activity tutorial = next(help);
        assertTrue(tutorial instanceof Tutorial);
        click(tutorial, R.id.btnNextTutorial);
        // The Tutorial screen's next button leads back to home, where the overlay stays hidden
        // because the first run is over.
        Activity homeAgain = next(tutorial);
        assertTrue(homeAgain instanceof MainActivity);
        assertEquals(View.GONE, homeAgain.findViewById(R.id.tutorialIncl).getVisibility());
    }

    @Test
    public void searchTextTurnsIntoAnInputWhoseQueryOpensSearchByEnterOrArrow() {
        MainActivity home = login("jdoe", "secret1");
        click(home, R.id.searchTV);
        // Tapping the search text swaps the bar with the filter for the bar with the arrow.
        assertEquals(View.GONE, home.findViewById(R.id.search_bar_with_filter).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.search_bar_with_arrow).getVisibility());

        type(home, R.id.searchET, "speaker");
        pressEnter(home);
        assertSearchOpened(home, "speaker");

        // The spaces around " mug " are trimmed before the query is handed on, since
        // assertSearchOpened expects "mug".
        type(home, R.id.searchET, " mug ");
        click(home, R.id.filterImgSrchArrow);
        assertSearchOpened(home, "mug");
    }

    @Test
    public void emptySearchQueryOpensNothing() {
        MainActivity home = login("jdoe", "secret1");
        click(home, R.id.searchTV);
        // A query of only spaces counts as empty: neither Enter nor the arrow starts a screen.
        type(home, R.id.searchET, "   ");
        pressEnter(home);
        click(home, R.id.filterImgSrchArrow);
        // getNextStartedActivity returns null when nothing has been started since the last call.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void menuIconsAndTextsOpenTheirScreens() {
        MainActivity home = login("jdoe", "secret1");
        assertOpens(home, R.id.profileImg, Profile.class);
        assertOpens(home, R.id.contactImgV, ContactUs.class);
        assertOpens(home, R.id.contactTV, ContactUs.class);
        assertOpens(home, R.id.categoryImgV, CatOrSubCategories.class);
        assertOpens(home, R.id.categoryTV, CatOrSubCategories.class);
        assertOpens(home, R.id.heartImg, WishListActivity.class);
        assertOpens(home, R.id.cartFL, CartActivity.class);
    }

    private void assertOpens(Activity home, int id, Class<? extends Activity> screen) {
        click(home, id);
        // getNextStartedActivity takes the intent off the list of started ones, so each call sees
        // only the screen opened by its own click. Comparing class names checks the target without
        // running that screen.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    private void assertSearchOpened(Activity home, String query) {
        Activity search = next(home);
        assertTrue(search instanceof SearchActivity);
        // The query reaches the search screen in the "search_val" extra.
        assertEquals(query, search.getIntent().getStringExtra("search_val"));
    }

    private static void pressEnter(Activity home) {
        // Only an ACTION_DOWN event is sent; the search field is expected to act on the key going
        // down.
        home.findViewById(R.id.searchET).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** The stand-in's pictures are 64 px squares; the placeholder is 48 px. */
    private static boolean fromServer(ImageView image) {
        Drawable drawable = image.getDrawable();
        // The width alone tells the two apart, because the server's pictures and the placeholder
        // are both bitmaps.
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getWidth() == 64;
    }

    /** The selected dot is the narrow one (12 px; the others are 18 px wide). */
    private static int selectedDot(RecyclerView dots) {
        // Returns the index of the first 12 px dot, or -1 when no dot is selected.
        for (int i = 0; i < dots.getChildCount(); i++)
            if (dots.getChildAt(i).getLayoutParams().width == 12)
                return i;
        return -1;
    }

    private void waitRealSeconds(int seconds, BooleanSupplier condition) {
        // Polls against the wall clock, because the slider's Timer runs on its own thread, which
        // the paused looper's clock does not drive. The final assert makes a timeout fail the
        // test.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
            idle();
        assertTrue(condition.getAsBoolean());
    }
}
