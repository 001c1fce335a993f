/*
 * Cart callbacks that deliver a loaded cart list or ask for a reload.
 */
package synevik.com.synevik;

import java.util.ArrayList;

import synevik.com.synevik.Models.CartModel;

public interface CallRecyclerViewsCart{
    void callRecViewCart(ArrayList<CartModel> cartArrayList);
    void rqViewCart();
}
