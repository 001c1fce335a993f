/*
 * Exercises the cart, wishlist and order screens end to end. Each test logs in, fills the cart or
 * wishlist by tapping home's top products and their detail buttons, then checks row text, totals,
 * dialogs and toasts as the network replies arrive. Waits poll through AppDriver's idle loop.
 * After a tap, each assertion either waits for a visible change or checks a state that must hold
 * before any reply. The helpers at the end open products, fill the order form, read cart rows and
 * build swipe gestures.
 */
package synevik.com.synevik;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import synevik.com.synevik.Activities.CartActivity;
import synevik.com.synevik.Activities.MainActivity;
import synevik.com.synevik.Activities.PlaceOrderActivity;
import synevik.com.synevik.Activities.Profile;
import synevik.com.synevik.Activities.WishListActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cart, checkout, wishlist and place-order jobs, each run from the start (Splash, login, home)
 * against the shop server stand-in. Products reach the cart or the wishlist the way a user puts
 * them there: a top product on home, its detail screen, then its cart or heart button.
 * Top products on home, in order: 0 Wireless Earbuds (4500, max 5), 1 Tablet 10 inch,
 * 2 Coffee Maker (6300, max 4), 3 Company Hoodie (1500, merchandise), 4 Travel Mug (700,
 * merchandise, max 10).
 */
@RunWith(RobolectricTestRunner.class)
public class CartWishlistOrderJobsTest extends AppDriver {
    /**
     * Indexes into home's top-products grid; index 1 has no name because no test uses it.
     */
    private static final int EARBUDS = 0, COFFEE_MAKER = 2, HOODIE = 3, TRAVEL_MUG = 4;

    @Test
    public void cartShowsRowsChangesQuantitiesAndDeletesBySwipe() {
        MainActivity home = login("jdoe", "secret1");
        // Closing the cart screen that addToCart returns leaves home on top for the next click,
        // and the item stays in the cart, as the later cart screen shows.
        closeScreen(addToCart(home, EARBUDS, 2));

        click(home, R.id.cartFL);
        Activity cart = next(home);
        assertTrue(cart instanceof CartActivity);
        waitUntil(() -> rows(cart).getChildCount() == 1);
        View row = rows(cart).getChildAt(0);
        // A row's points are unit points times quantity: 4500 × 2 = 9000.
        assertRow(row, "Wireless Earbuds", "9000", "2");
        assertEquals("9000", text(cart, R.id.totalPointsTVValChkout));
        // The header shows the user's available points in thousands with one decimal (12500 as
        // 12.5K). totalPointsTVValChkout holds the cart sum instead.
        assertEquals("12.5K", text(cart, R.id.totalPointsTVCart));
        // The server's 64 px picture replaces the 48 px placeholder.
        ImageView image = row.findViewById(R.id.prodImgMyCart);
        waitUntil(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 64);

        // Plus sends a quantity change, and the row updates only when the reply arrives, hence the
        // wait: 3 × 4500 = 13500.
        assertTrue(row.findViewById(R.id.plus_sign_rl).performClick());
        waitUntil(() -> text(row, R.id.qtyValTVMyCart).equals("3"));
        assertRow(row, "Wireless Earbuds", "13500", "3");
        assertEquals("13500", text(cart, R.id.totalPointsTVValChkout));
        // Minus goes back through the same request path, returning to 2 × 4500 = 9000.
        assertTrue(row.findViewById(R.id.minus_sign_rl).performClick());
        waitUntil(() -> text(row, R.id.qtyValTVMyCart).equals("2"));
        assertRow(row, "Wireless Earbuds", "9000", "2");
        assertEquals("9000", text(cart, R.id.totalPointsTVValChkout));

        // Left swipe reveals delete; a right swipe on the delete panel, or cancel, slides it back.
        swipe(row, 300, 50);
        // A left swipe slides the item by its full width (translationX equal to minus the row
        // width), which uncovers the delete panel behind it.
        waitUntil(() -> shownItemX(cart) == -row.getWidth());
        swipe(row, 50, 300);
        waitUntil(() -> shownItemX(cart) == 0);
        swipe(row, 300, 50);
        waitUntil(() -> shownItemX(cart) == -row.getWidth());
        assertTrue(row.findViewById(R.id.cancelTV).performClick());
        waitUntil(() -> shownItemX(cart) == 0);

        View shown = rows(cart).getChildAt(0);
        swipe(shown, 300, 50);
        waitUntil(() -> shownItemX(cart) == -row.getWidth());
        assertTrue(shown.findViewById(R.id.deleteBtn).performClick());
        // Waits for both conditions: the delete reply removes the row from the adapter and makes
        // the empty-cart view visible.
        waitUntil(() -> rows(cart).getAdapter().getItemCount() == 0
                && cart.findViewById(R.id.empty_cart).getVisibility() == View.VISIBLE);
        assertDialog("Success", "The item has been removed from your cart");
        // With no rows left, the checkout total drops to 0.
        assertEquals("0", text(cart, R.id.totalPointsTVValChkout));
    }

    @Test
    public void plusStopsAtMaxQuantityExceptMerchandiseAndMinusStopsAtOne() {
        MainActivity home = login("jdoe", "secret1");
        // Adds five earbuds, ten mugs, then one coffee maker. The rows appear in the order added,
        // which the getChildAt indexes below rely on.
        closeScreen(addToCart(home, EARBUDS, 5));
        closeScreen(addToCart(home, TRAVEL_MUG, 10));
        Activity cart = addToCart(home, COFFEE_MAKER, 1);
        waitUntil(() -> rows(cart).getChildCount() == 3);
        View earbuds = rows(cart).getChildAt(0), mug = rows(cart).getChildAt(1), coffee = rows(cart).getChildAt(2);

        // Earbuds: max_qty 5 reached, nothing is sent.
        assertTrue(earbuds.findViewById(R.id.plus_sign_rl).performClick());
        // At max_qty the tap is refused locally. A toast shows, the progress bar stays hidden, and
        // the quantity stays at 5 (5 × 4500 = 22500).
        assertEquals("Maximum limit reached.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, earbuds.findViewById(R.id.progress_bar_qty).getVisibility());
        assertRow(earbuds, "Wireless Earbuds", "22500", "5");

        // Travel Mug is merchandise: it goes past its max_qty of 10.
        assertTrue(mug.findViewById(R.id.plus_sign_rl).performClick());
        // The eleventh mug is sent and accepted: 11 × 700 = 7700, so the total becomes 22500 +
        // 7700 + 6300 = 36500.
        waitUntil(() -> text(mug, R.id.qtyValTVMyCart).equals("11"));
        assertRow(mug, "Travel Mug", "7700", "11");
        assertEquals("36500", text(cart, R.id.totalPointsTVValChkout));

        // Coffee Maker at 1: minus sends nothing.
        assertTrue(coffee.findViewById(R.id.minus_sign_rl).performClick());
        assertEquals(View.GONE, coffee.findViewById(R.id.progress_bar_qty).getVisibility());
        // idle() gives any stray reply time to arrive before the test checks that the row and
        // total did not change.
        idle();
        assertRow(coffee, "Coffee Maker", "6300", "1");
        assertEquals("36500", text(cart, R.id.totalPointsTVValChkout));
    }

    @Test
    public void pendingQuantityChangeLocksRowsAndCheckoutUntilItsReply() {
        MainActivity home = login("jdoe", "secret1");
        closeScreen(addToCart(home, EARBUDS, 1));
        Activity cart = addToCart(home, TRAVEL_MUG, 1);
        waitUntil(() -> rows(cart).getChildCount() == 2);
        View earbuds = rows(cart).getChildAt(0), mug = rows(cart).getChildAt(1);

        // While one row's change is pending, its progress bar shows and both of its buttons are
        // disabled.
        assertTrue(earbuds.findViewById(R.id.plus_sign_rl).performClick());
        assertEquals(View.VISIBLE, earbuds.findViewById(R.id.progress_bar_qty).getVisibility());
        assertFalse(earbuds.findViewById(R.id.plus_sign_rl).isEnabled());
        assertFalse(earbuds.findViewById(R.id.minus_sign_rl).isEnabled());
        // Another row's tap is ignored and checkout is refused while the change is pending.
        assertTrue(mug.findViewById(R.id.plus_sign_rl).performClick());
        // Only one quantity request may be in flight for the whole cart: the mug's plus never
        // shows its progress bar and its quantity stays at 1.
        assertEquals(View.GONE, mug.findViewById(R.id.progress_bar_qty).getVisibility());
        click(cart, R.id.checkout_cl);
        // Checkout is refused with a toast and starts no screen while a change is pending.
        assertEquals("Please wait some request is under process!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cart).getNextStartedActivity());

        // Once the earbuds reply arrives the lock lifts. The total is 2 × 4500 + 700 = 9700, and
        // checkout now opens the order screen.
        waitUntil(() -> text(earbuds, R.id.qtyValTVMyCart).equals("2"));
        assertEquals(View.GONE, earbuds.findViewById(R.id.progress_bar_qty).getVisibility());
        assertTrue(earbuds.findViewById(R.id.plus_sign_rl).isEnabled());
        assertTrue(earbuds.findViewById(R.id.minus_sign_rl).isEnabled());
        assertRow(mug, "Travel Mug", "700", "1");
        assertEquals("9700", text(cart, R.id.totalPointsTVValChkout));
        click(cart, R.id.checkout_cl);
        assertTrue(next(cart) instanceof PlaceOrderActivity);
    }

    @Test
    public void checkoutRefusesAnEmptyCartAndATotalOverThePoints() {
        // This account starts with 800 points and an empty cart.
        MainActivity home = login("asmith", "garden22");
        click(home, R.id.cartFL);
        Activity emptyCart = next(home);
        waitUntil(() -> emptyCart.findViewById(R.id.empty_cart).getVisibility() == View.VISIBLE);
        // Checkout on an empty cart fails locally with a Failure dialog.
        click(emptyCart, R.id.checkout_cl);
        assertDialog("Failure", "Cart is empty.");
        closeScreen(emptyCart);

        Activity cart = addToCart(home, TRAVEL_MUG, 2);
        // 800 points are available against 2 × 700 = 1400 in the cart, so checkout refuses before
        // opening the order form.
        assertEquals("800", text(cart, R.id.totalPointsTVCart));
        assertEquals("1400", text(cart, R.id.totalPointsTVValChkout));
        click(cart, R.id.checkout_cl);
        assertDialog("Failure", "You have insufficient available points");
        assertNull(shadowOf(cart).getNextStartedActivity());

        View mug = rows(cart).getChildAt(0);
        // One unit fewer brings the cart to 700, within the 800 points, and checkout goes ahead.
        assertTrue(mug.findViewById(R.id.minus_sign_rl).performClick());
        waitUntil(() -> text(cart, R.id.totalPointsTVValChkout).equals("700"));
        click(cart, R.id.checkout_cl);
        assertTrue(next(cart) instanceof PlaceOrderActivity);
    }

    @Test
    public void wishlistShowsRowsSendsOneToTheCartAndDeletes() {
        MainActivity home = login("jdoe", "secret1");
        // Each heart tap adds the product and opens the wishlist, which addToWishlist then closes.
        addToWishlist(home, EARBUDS);
        addToWishlist(home, HOODIE);

        click(home, R.id.heartImg);
        Activity wishlist = next(home);
        assertTrue(wishlist instanceof WishListActivity);
        RecyclerView list = wishlist.findViewById(R.id.recViewMyWishList);
        waitUntil(() -> list.getChildCount() == 2);
        assertWishRow(list.getChildAt(0), "Wireless Earbuds", "4500");
        assertWishRow(list.getChildAt(1), "Company Hoodie", "1500");
        // The header reads 12.5K for 12500 points. The cart badge starts at 0 because nothing has
        // been put in the cart.
        assertEquals("12.5K", text(wishlist, R.id.totalPointsTVWishList));
        assertEquals("0", text(wishlist, R.id.cartCountTVWishList));

        // The add sign flies to the cart icon, then one unit is added and the badge counts it.
        assertTrue(list.getChildAt(1).findViewById(R.id.addSignWishItem).performClick());
        waitUntil(() -> text(wishlist, R.id.cartCountTVWishList).equals("1"));
        assertDialog("Success", "Company Hoodie added to your cart");

        assertTrue(list.getChildAt(0).findViewById(R.id.deleteBtnWishItem).performClick());
        // A delete tapped on another row while this one is pending is dropped.
        assertTrue(list.getChildAt(1).findViewById(R.id.deleteBtnWishItem).performClick());
        // Waits on both the adapter count and the child count, so the recycler has laid out again
        // before row 0 is read.
        waitUntil(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertDialog("Success", "The item has been removed from your wishlist");
        assertWishRow(list.getChildAt(0), "Company Hoodie", "1500");
        assertTrue(list.getChildAt(0).findViewById(R.id.deleteBtnWishItem).performClick());
        // Deleting the last row shows the empty-wishlist view.
        waitUntil(() -> wishlist.findViewById(R.id.empty_wishlist).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());

        // The profile icon opens Profile on top; the back button finishes the wishlist itself.
        click(wishlist, R.id.profileImgWishList);
        assertTrue(next(wishlist) instanceof Profile);
        click(wishlist, R.id.backBtnMyWishList);
        assertTrue(wishlist.isFinishing());
    }

    @Test
    public void placedOrderDeductsPointsEmptiesTheCartAndReturnsHome() {
        MainActivity home = login("jdoe", "secret1");
        // Two mugs and one pair of earbuds: 2 × 700 + 4500 = 5900, which the cart total is then
        // awaited to show.
        closeScreen(addToCart(home, TRAVEL_MUG, 2));
        closeScreen(addToCart(home, EARBUDS, 1));
        click(home, R.id.cartFL);
        Activity cart = next(home);
        waitUntil(() -> text(cart, R.id.totalPointsTVValChkout).equals("5900"));
        click(cart, R.id.checkout_cl);
        Activity order = next(cart);
        assertTrue(order instanceof PlaceOrderActivity);

        fillOrderForm(order, "john.doe@example.com");
        order.findViewById(R.id.radioHomeDelivery).performClick();
        click(order, R.id.placeOrderBtn);
        // The button is disabled right after the tap, before any reply, which blocks a second tap
        // while the order is in flight.
        assertFalse(order.findViewById(R.id.placeOrderBtn).isEnabled());
        // 12500 - 5900 = 6600 points remain.
        waitForDialog("Success", "Your order 1001 has been placed: 5900 points were deducted, 6600 points left");

        // OK on the success dialog opens home and finishes the order screen.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick());
        Activity back = next(order);
        assertTrue(back instanceof MainActivity);
        assertTrue(order.isFinishing());
        // Home's header shows 6600 as 6.6K once its refresh arrives, and the badge is 0 because
        // the order emptied the cart.
        waitUntil(() -> text(back, R.id.totalPointsTVHome).equals("6.6K"));
        assertEquals("0", text(back, R.id.cartCountTV));
    }

    @Test
    public void orderFormNeedsEveryFieldAValidEmailADeliveryOptionAndBothBoxes() {
        MainActivity home = login("jdoe", "secret1");
        Activity cart = addToCart(home, TRAVEL_MUG, 1);
        click(cart, R.id.checkout_cl);
        Activity order = next(cart);

        // An empty submit flags every required field, the e-mail and the age box, yet the button
        // stays enabled because nothing was sent. address2 is absent from this list, and the
        // orders placed below never fill it.
        click(order, R.id.placeOrderBtn);
        for (int id : new int[] {R.id.firstnameET, R.id.lastnameET, R.id.address1ET, R.id.cityET,
                R.id.stateET, R.id.zipET, R.id.phone_numberET})
            assertEquals("Must be filled.", error(order, id));
        assertEquals("Not valid email.", error(order, R.id.emailET));
        assertEquals("Must be checked.", ((CheckBox) order.findViewById(R.id.ageChkBox)).getError());
        assertTrue(order.findViewById(R.id.placeOrderBtn).isEnabled());

        // Filled, but a bad e-mail; the second box is checked only after the first passes.
        fillOrderForm(order, "john.doe@");
        ((CheckBox) order.findViewById(R.id.completAboveChkBox)).setChecked(false);
        click(order, R.id.placeOrderBtn);
        // Filling the fields clears their errors, but the bad e-mail still fails. Because the age
        // box now passes, the completion box is checked next and gets flagged.
        assertNull(error(order, R.id.firstnameET));
        assertEquals("Not valid email.", error(order, R.id.emailET));
        assertNull(((CheckBox) order.findViewById(R.id.ageChkBox)).getError());
        assertEquals("Must be checked.", ((CheckBox) order.findViewById(R.id.completAboveChkBox)).getError());

        // Everything valid but no delivery option: nothing is sent.
        fillOrderForm(order, "john.doe@example.com");
        // Keeps the latest dialog so the test can prove that no progress or result dialog opened
        // when no delivery option is chosen.
        Dialog before = ShadowDialog.getLatestDialog();
        click(order, R.id.placeOrderBtn);
        assertNull(error(order, R.id.emailET));
        assertTrue(order.findViewById(R.id.placeOrderBtn).isEnabled());
        assertSame(before, ShadowDialog.getLatestDialog());

        // Office delivery is accepted as well as home delivery: 12500 - 700 leaves 11800.
        order.findViewById(R.id.radioOfficeDelivery).performClick();
        click(order, R.id.placeOrderBtn);
        assertFalse(order.findViewById(R.id.placeOrderBtn).isEnabled());
        waitForDialog("Success", "Your order 1001 has been placed: 700 points were deducted, 11800 points left");
    }

    @Test
    public void orderTheServerRefusesShowsItsTextAndChangesNothing() {
        MainActivity home = login("asmith", "garden22");
        Activity cart = addToCart(home, TRAVEL_MUG, 1);
        click(cart, R.id.checkout_cl);
        Activity order = next(cart);
        assertTrue(order instanceof PlaceOrderActivity);
        // The cart grows past the 800 points after checkout let it through (here on the cart
        // screen left beneath the order form).
        View mug = rows(cart).getChildAt(0);
        // Plus on the cart screen that is still open raises the total to 1400 after checkout had
        // allowed 700.
        assertTrue(mug.findViewById(R.id.plus_sign_rl).performClick());
        waitUntil(() -> text(cart, R.id.totalPointsTVValChkout).equals("1400"));

        fillOrderForm(order, "anna.smith@example.com");
        order.findViewById(R.id.radioHomeDelivery).performClick();
        click(order, R.id.placeOrderBtn);
        // The server checks the points again when the order is placed, and its refusal text names
        // both amounts.
        waitForDialog("Failure", "You have insufficient points: the order costs 1400 points and you have 800");

        // OK returns to home even after a failure.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick());
        Activity back = next(order);
        assertTrue(back instanceof MainActivity);
        // The stored cart count shows at once; the points, 0 until then, when the counts' reply
        // arrives.
        waitUntil(() -> text(back, R.id.totalPointsTVHome).equals("800"));
        // The badge shows 1 although the mug's quantity is 2, so it counts rows rather than units.
        // The failed order left the cart as it was.
        assertEquals("1", text(back, R.id.cartCountTV));
    }

    // ---------------------------------------------------------------- helpers

    /** Home's top product -> its detail screen -> quantity -> cart button; returns the cart screen. */
    private Activity addToCart(MainActivity home, int topProduct, int quantity) {
        // Each extra click on add_qty_rl raises the detail quantity by one from 1, so a quantity
        // of 1 makes no clicks.
        Activity detail = openTopProduct(home, topProduct);
        for (int i = 1; i < quantity; i++)
            click(detail, R.id.add_qty_rl);
        click(detail, R.id.btn_ll);
        Activity cart = next(detail);
        // Waits for rows before returning so the cart is populated. Finishing the detail screen
        // leaves the cart directly above home.
        waitUntil(() -> rows(cart).getChildCount() > 0);
        closeScreen(detail);
        return cart;
    }

    /** Home's top product -> its detail screen -> heart button (adds it, then shows the wishlist). */
    private void addToWishlist(MainActivity home, int topProduct) {
        Activity detail = openTopProduct(home, topProduct);
        click(detail, R.id.wishImgProducts);
        Activity wishlist = next(detail);
        // The wishlist and then the detail screen are both finished, which leaves home on top.
        waitUntil(() -> ((RecyclerView) wishlist.findViewById(R.id.recViewMyWishList)).getChildCount() > 0);
        closeScreen(wishlist);
        closeScreen(detail);
    }

    /** Fills every field with the given e-mail and checks both boxes; the delivery option is left as it is. */
    private void fillOrderForm(Activity order, String email) {
        type(order, R.id.firstnameET, "John");
        type(order, R.id.lastnameET, "Doe");
        type(order, R.id.address1ET, "12 Harbour Street");
        type(order, R.id.cityET, "Portland");
        type(order, R.id.stateET, "OR");
        type(order, R.id.zipET, "97201");
        type(order, R.id.emailET, email);
        // address2 is left untouched, and orders still succeed without it.
        type(order, R.id.phone_numberET, "5035550101");
        ((CheckBox) order.findViewById(R.id.ageChkBox)).setChecked(true);
        ((CheckBox) order.findViewById(R.id.completAboveChkBox)).setChecked(true);
    }

    private static void assertWishRow(View row, String name, String points) {
        assertEquals(name, text(row, R.id.productNameMyWishItem));
        assertEquals(points, text(row, R.id.pointsTVValMyWishItem));
    }

    private Activity openTopProduct(MainActivity home, int topProduct) {
        GridView grid = home.findViewById(R.id.gridLTopProds);
        // The grid fills from a network reply, so this wait makes sure the index exists. getView
        // with a null convert view builds a fresh cell, and its click listener still opens the
        // detail screen.
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > topProduct);
        assertTrue(grid.getAdapter().getView(topProduct, null, grid).findViewById(R.id.cardView).performClick());
        return next(home);
    }

    private void closeScreen(Activity screen) {
        // finish() only requests the close; idle() lets the main looper run the lifecycle work
        // that follows.
        screen.finish();
        idle();
    }

    /** How far the item of the cart's first row shown is slid sideways. */
    private static float shownItemX(Activity cart) {
        // Reads translationX of the row's foreground layout: 0 when closed, minus the row width
        // when delete is revealed.
        return rows(cart).getChildAt(0).findViewById(R.id.constLMycartItem).getTranslationX();
    }

    private static RecyclerView rows(Activity cart) {
        return cart.findViewById(R.id.recViewMyCart);
    }

    private static void assertRow(View row, String name, String points, String quantity) {
        assertEquals(name, text(row, R.id.productNameMyCart));
        assertEquals(points, text(row, R.id.pointsTVValMyCart));
        assertEquals(quantity, text(row, R.id.qtyValTVMyCart));
    }

    /**
     * Checks the latest dialog without waiting. It holds only where the dialog is already up,
     * either after a wait or because the failure shows locally.
     */
    private static void assertDialog(String heading, String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(heading, ((TextView) dialog.findViewById(R.id.headingTV)).getText().toString());
        assertEquals(message, ((TextView) dialog.findViewById(R.id.messageTV)).getText().toString());
    }

    /** Waits for the latest dialog to show this message, then checks it and its heading. */
    private void waitForDialog(String heading, String message) {
        // Polls until the message text matches, not merely until some dialog shows, because a
        // progress dialog or an earlier alert can be on screen first.
        waitUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView messageTV = dialog == null ? null : dialog.findViewById(R.id.messageTV);
            return dialog.isShowing() && messageTV != null && messageTV.getText().toString().equals(message);
        });
        assertDialog(heading, message);
    }

    /** A horizontal fling across the row: down, four moves, up, over 50 ms. */
    private static void swipe(View row, float fromX, float toX) {
        // The events are 10 ms apart starting now. For 300 to 50 the moves land at 250, 200, 150
        // and 100, and the up event lands at 50: 250 px in 50 ms, about 5000 px per second.
        long start = SystemClock.uptimeMillis();
        // y stays fixed, so the vertical difference is 0 and the gesture counts as purely
        // horizontal.
        float y = 40;
        row.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int step = 1; step <= 4; step++)
            row.dispatchTouchEvent(MotionEvent.obtain(start, start + 10 * step, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * step / 5, y, 0));
        // The up event at toX ends the gesture, and a fling is recognised on that release.
        row.dispatchTouchEvent(MotionEvent.obtain(start, start + 50, MotionEvent.ACTION_UP, toX, y, 0));
    }
}
