/*
 * Lets the user drag a plus sign onto the wishlist or cart count to add one product. onTouch sends
 * events from the two plus-sign views to drag_add_sign, which moves the view through its layout
 * margins as the finger moves and highlights the heart or cart image while the sign is over its
 * drop zone. On release it either updates the matching count and sends an add request through
 * CallRequestToServer, or calls the cancel path. The touch offset saved on the down event is used
 * by every move event that follows it.
 */
package synevik.com.synevik.Globals;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import synevik.com.synevik.CallInterfaceTotalCount;
import synevik.com.synevik.Models.AddToCartVolleyParams;
import synevik.com.synevik.Models.AddToWishListVolleyParams;
import synevik.com.synevik.Models.ProductsModel;
import synevik.com.synevik.R;

public class ChoiceTouchListener implements View.OnTouchListener {
    /**
     * Distance from the finger's raw screen position to the view's left and top margins, saved at
     * ACTION_DOWN so moves keep the same grab point instead of snapping the view's corner to the
     * finger.
     */
    private int _xDelta_;
    private int _yDelta_;

    private View wishCountTV_, cartCountTV_,addSignMain_,addSignLL_,heartImg_,cartImg_;
    private ViewGroup rl_Root_;
    private Context ctx;
    /**
     * Reused buffers filled by getLocationOnScreen; index 0 is x and index 1 is y in screen
     * pixels.
     */
    int[] addSignLocation = new int[2];
    int[] wishCountLocation = new int[2];
    int[] cartCountLocation = new int[2];
    DragGlobalMethods dragGlobalMethods_;
    ProductsModel productToAdd;
    CallInterfaceTotalCount callInterfaceTotalCount;
    /**
     * ctx must be an Activity and wishcount and cartcount must be TextViews, because drag_add_sign
     * casts them; productsModel supplies the values sent when the sign is dropped.
     */
    public ChoiceTouchListener(Context context, View wishcount, View cartcount, View signMain, View signll,
                               View heart_pic,View cart_pic,ViewGroup root,ProductsModel productsModel,
                               CallInterfaceTotalCount callInterfaceTotal) {
        ctx = context;
        wishCountTV_ = wishcount;
        cartCountTV_ = cartcount;
        addSignMain_=signMain;
        addSignLL_=signll;
        heartImg_=heart_pic;
        cartImg_=cart_pic;
        rl_Root_=root;
        productToAdd=productsModel;
        callInterfaceTotalCount=callInterfaceTotal;
        dragGlobalMethods_ = new DragGlobalMethods(context);
    }

    @Override
    public boolean onTouch(View view1, MotionEvent event) {

        switch (view1.getId()) {
            case R.id.addSignMain:
                drag_add_sign(view1, event);
                break;
            case  R.id.addSignMainProds:
                drag_add_sign(view1, event);
                break;
        }
        // Returns true for every view, so all touch events are consumed, even for ids other than
        // the two plus signs, which are otherwise ignored.
        return true;
    }

    private void drag_add_sign(View view, MotionEvent event) {
        final int X = (int) event.getRawX();
        final int Y = (int) event.getRawY();
        RelativeLayout.LayoutParams lParams;
        // Zones are recomputed from the count views' current screen positions on each event. The
        // wish zone reaches 200 pixels left of the wish count and the cart zone 200 pixels right
        // of the cart count, both 90 pixels down from their tops; a wish count at (600, 40) gives
        // x between 400 and 600 and y between 40 and 130, all bounds exclusive.
        wishCountTV_.getLocationOnScreen(wishCountLocation);
        cartCountTV_.getLocationOnScreen(cartCountLocation);

        final int wish_top=wishCountLocation[1];
        final int wish_bottom=wishCountLocation[1]+90;
        final int wishright=wishCountLocation[0];
        final int wishleft=wishCountLocation[0]-200;

        final int cart_left=cartCountLocation[0];
        final int cart_right=cartCountLocation[0]+200;
        final int cart_top=cartCountLocation[1];
        final int cart_bottom=cartCountLocation[1]+90;


        // Masking removes the pointer index bits so only the kind of action is compared.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

                _xDelta_ = X - lParams.leftMargin;
                _yDelta_ = Y - lParams.topMargin;

                break;

            case MotionEvent.ACTION_UP:
                // Only the sign's top-left corner is tested, and the wish zone is checked first,
                // so a corner inside both zones counts as a wishlist drop.
                addSignMain_.getLocationOnScreen(addSignLocation);

                if(wishright>addSignLocation[0] && wishleft<addSignLocation[0]
                        && wish_top<addSignLocation[1] && wish_bottom>addSignLocation[1]){
                    dragGlobalMethods_.addToCartOrWistList((TextView)wishCountTV_,
                            GlobalFields.wish_count,heartImg_,addSignMain_,addSignLL_);
                    //direct api call to add to wishlist
                    CallRequestToServer.AddToWishlistOtherCall((Activity) ctx,GlobalFields.page_add_to_wishlist,new AddToWishListVolleyParams(productToAdd.product_id,productToAdd.product_cmc_number,
                            productToAdd.product_cat_type),callInterfaceTotalCount);
                }
                else if(cart_left<addSignLocation[0] && cart_right>addSignLocation[0]
                        && cart_top<addSignLocation[1] && cart_bottom>addSignLocation[1]){
                    // The count view is updated locally before the add request is sent, so the
                    // shown count changes without waiting for the server.
                    dragGlobalMethods_.addToCartOrWistList((TextView)cartCountTV_,
                            GlobalFields.cart_count,cartImg_,addSignMain_,addSignLL_);
                    //direct api call to add to cart
                    CallRequestToServer.AddToCartOtherCall((Activity) ctx,GlobalFields.page_add_to_cart,new AddToCartVolleyParams("1",
                            productToAdd.product_cat_type,productToAdd.product_points,productToAdd.product_id),callInterfaceTotalCount);
                }
                else
                    dragGlobalMethods_.cancelAddtoCartOrWishList(null,addSignMain_,addSignLL_);

                break;
            case MotionEvent.ACTION_MOVE:
                lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

                // Raw position minus the saved offset keeps the grab point under the finger; with
                // the offset from a down at margin 100 and raw x 130, a move to raw x 180 gives
                // margin 150.
                lParams.leftMargin = X - _xDelta_;
                lParams.topMargin = Y - _yDelta_;
                lParams.rightMargin = -250;
                lParams.bottomMargin = -250;

                addSignMain_.getLocationOnScreen(addSignLocation);
                // Unlike the drop test, both zones are checked independently here, so each image
                // is highlighted or cleared on every move.
                if(wishright>addSignLocation[0] && wishleft<addSignLocation[0]
                        && wish_top<addSignLocation[1] && wish_bottom>addSignLocation[1])
                {
                    dragGlobalMethods_.reachedWishOrCart(heartImg_);
                }else{
                    dragGlobalMethods_.awayFromWishOrCart(heartImg_);
                }

                if(cart_left<addSignLocation[0] && cart_right>addSignLocation[0]
                        && cart_top<addSignLocation[1] && cart_bottom>addSignLocation[1] )
                {
                    dragGlobalMethods_.reachedWishOrCart(cartImg_);
                }
                else{
                    dragGlobalMethods_.awayFromWishOrCart(cartImg_);
                }

                view.setLayoutParams(lParams);
                break;
        }
        // Invalidating the root after every event redraws the layout with the new margins and
        // image states.
        rl_Root_.invalidate();
    }
}
