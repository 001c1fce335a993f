/*
 * Wishlist callbacks that request a reload or deliver the loaded list.
 */
package synevik.com.synevik;

import java.util.ArrayList;

import synevik.com.synevik.Models.WishListModel;

public interface CallRecyclerViewsWishList{
    void reqToViewWishlist();
    void callRecViewWishlist(ArrayList<WishListModel> wishListArrayList);
}
