/*
 * Exercises drag and drop on the home screen. Tapping a top product card's add sign hides that
 * sign and shows a floating copy at the same x position. Dropping the floating copy on the cart or
 * wishlist count adds the product there, while a drop elsewhere puts both signs back. The drag
 * helper sends one DOWN, two MOVE and one UP event to the floating sign, and checks that the sign
 * followed the finger before lifting. Each test starts from homeWithTopProducts, which waits for
 * both the grid and the points total before any touch.
 */
package synevik.com.synevik;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import androidx.test.platform.app.InstrumentationRegistry;

import synevik.com.synevik.Activities.MainActivity;
import synevik.com.synevik.Globals.GlobalFields;
import synevik.com.synevik.Models.ProductsModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Dragging a top product's floating add sign onto the cart or wishlist badge of the home screen,
 * from the start (Splash, login, home).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeDragTest extends AppDriver {

    @Test
    public void cardAddSignShowsTheFloatingSignAndDropOnCartAddsOneUnit() {
        MainActivity home = homeWithTopProducts();
        View cardSign = firstCard(home).findViewById(R.id.addSign);
        int[] cardSignAt = screenPosition(cardSign);
        assertTrue(cardSign.performClick());
        idle();
        View floating = home.findViewById(R.id.addSignMain);
        assertEquals(View.INVISIBLE, cardSign.getVisibility());
        assertEquals(View.VISIBLE, floating.getVisibility());
        // Only the x coordinate is compared; the floating sign's y position is not checked against
        // the card's.
        assertEquals(cardSignAt[0], screenPosition(floating)[0]);

        int[] cart = screenPosition(home.findViewById(R.id.cartCountTV));
        // Aiming 20 px right of and below the count's top-left corner puts the sign's corner
        // inside the cart badge rather than on its edge.
        drag(floating, cart[0] + 20, cart[1] + 20);
        waitUntil(() -> text(home, R.id.cartCountTV).equals("1"));
        assertEquals("Wireless Earbuds added to your cart", latestDialogMessage());
        assertEquals("0", text(home, R.id.wishCountTV));
        assertEquals(View.INVISIBLE, floating.getVisibility());
        assertEquals(View.VISIBLE, cardSign.getVisibility());
    }

    @Test
    public void dropOnWishlistAddsTheProductToTheWishlist() {
        MainActivity home = homeWithTopProducts();
        assertTrue(firstCard(home).findViewById(R.id.addSign).performClick());
        idle();
        int[] wish = screenPosition(home.findViewById(R.id.wishCountTV));
        // This drop lands 60 px left of the wishlist count's corner, so the test expects the
        // wishlist zone to reach that far around the badge.
        drag(home.findViewById(R.id.addSignMain), wish[0] - 60, wish[1] + 20);
        waitUntil(() -> text(home, R.id.wishCountTV).equals("1"));
        assertEquals("Wireless Earbuds added to your wishlist", latestDialogMessage());
        assertEquals("0", text(home, R.id.cartCountTV));
    }

    @Test
    public void dropOutsideBothZonesCancelsAndSendsNothing() {
        MainActivity home = homeWithTopProducts();
        View cardSign = firstCard(home).findViewById(R.id.addSign);
        assertTrue(cardSign.performClick());
        idle();
        View floating = home.findViewById(R.id.addSignMain);
        int[] from = screenPosition(floating);
        Dialog before = ShadowDialog.getLatestDialog();
        // A move of only 40 px straight down from the start keeps the drop away from both badges.
        drag(floating, from[0], from[1] + 40);
        // Ten idle passes give any request or dialog started by the drop time to show before the
        // checks below.
        for (int i = 0; i < 10; i++)
            idle();
        assertEquals(View.INVISIBLE, floating.getVisibility());
        assertEquals(View.VISIBLE, cardSign.getVisibility());
        assertSame(before, ShadowDialog.getLatestDialog());

        // The server's counts, fetched afresh, are still zero.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        for (int i = 0; i < 10; i++)
            idle();
        assertEquals("0", text(home, R.id.cartCountTV));
        assertEquals("0", text(home, R.id.wishCountTV));
    }

    @Test
    public void outOfStockProductShowsTheToastAndNoFloatingSign() {
        MainActivity home = homeWithTopProducts();
        // The stand-in's top products are all in stock; its out-of-stock product, as it describes
        // it, goes to home through the top products callback.
        GlobalFields.top_products_list.clear();
        GlobalFields.top_products_list.add(new ProductsModel("105", "CMC-1105",
                "<p>Belt-drive turntable with a built-in preamp.</p>", "Turntable", "21000",
                server.baseUrl() + "images/p105-a.png", "bestbuy", new ArrayList<String>(), "0", ""));
        // The test expects callRecViewProducts(null) to redraw the grid from the global list just
        // replaced, which the product-name assertion below confirms.
        home.callRecViewProducts(null);
        idle();
        View card = firstCard(home);
        assertEquals("Turntable", ((TextView) card.findViewById(R.id.prodName)).getText().toString());

        View cardSign = card.findViewById(R.id.addSign);
        assertTrue(cardSign.performClick());
        // The toast is the only sign of the refusal: the card sign stays visible and the floating
        // sign never appears.
        assertEquals("Out of stock.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, cardSign.getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.addSignMain).getVisibility());
    }

    private MainActivity homeWithTopProducts() {
        MainActivity home = login("jdoe", "secret1");
        GridView grid = home.findViewById(R.id.gridLTopProds);
        // Waiting for the points total as well as the grid means home's first server replies have
        // landed before a test starts dragging. A later count of "1" can then come only from the
        // drop.
        waitUntil(() -> grid.getChildCount() > 0 && text(home, R.id.totalPointsTVHome).equals("12.5K"));
        return home;
    }

    private static View firstCard(MainActivity home) {
        // Child 0 is the first card laid out, which the tests expect to be Wireless Earbuds.
        return ((GridView) home.findViewById(R.id.gridLTopProds)).getChildAt(0);
    }

    /**
     * Touches the floating sign, moves the finger so that the sign's top-left reaches (x, y) on
     * screen, lets a layout pass run, and lifts the finger.
     */
    private void drag(View sign, int x, int y) {
        // The finger starts 5 px inside the sign's top-left corner and moves by the gap between
        // that corner and the target. If the sign tracks the finger one to one, its corner ends
        // exactly at (x, y). For example, a sign at (100, 400) and a target of (300, 120) move the
        // finger from (105, 405) to (205, 265), then to (305, 125).
        int[] at = screenPosition(sign);
        float fingerX = at[0] + 5, fingerY = at[1] + 5;
        float dx = x - at[0], dy = y - at[1];
        // All four events share t as their down time and are spaced 50 ms apart, so the view
        // treats them as one gesture.
        long t = SystemClock.uptimeMillis();
        sign.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fingerX, fingerY, 0));
        sign.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, fingerX + dx / 2, fingerY + dy / 2, 0));
        // Each idle after a move lets a layout pass place the sign before the next event and
        // before the position check.
        idle();
        sign.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, fingerX + dx, fingerY + dy, 0));
        idle();
        // The corner is checked before ACTION_UP, so a failure here means the sign did not follow
        // the finger, not that the drop was handled wrongly.
        assertEquals(x, screenPosition(sign)[0]);
        assertEquals(y, screenPosition(sign)[1]);
        sign.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, fingerX + dx, fingerY + dy, 0));
    }

    private static int[] screenPosition(View view) {
        int[] at = new int[2];
        // getLocationOnScreen fills the array with the view's top-left x and y in screen pixels.
        view.getLocationOnScreen(at);
        return at;
    }
}
