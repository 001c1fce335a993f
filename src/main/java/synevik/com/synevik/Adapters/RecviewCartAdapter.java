/*
 * Shows the cart as swipeable rows and sends each row's quantity changes and deletions to the
 * server. A plus or minus tap runs plus_btn or minus_btn, which lock the row, record it in
 * clicked_row_items and send an update request with this adapter as the UpdateQunatityInterface
 * callback. updateQuantity then writes the server's points and quantity into that row and hands
 * the new grand total to the host. Only one quantity request runs at a time, gated by
 * isAnyReqUnderProcess and reported to the host. A left swipe exposes a delete panel whose button
 * sends a delete request handled through viewCall.
 */
package synevik.com.synevik.Adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.SpinKitView;

import java.util.ArrayList;

import synevik.com.synevik.GeneralInterface;
import synevik.com.synevik.Globals.CallRequestToServer;
import synevik.com.synevik.Globals.GlobalFields;
import synevik.com.synevik.Globals.GlobalMethods;
import synevik.com.synevik.Globals.OnSwipeTouchListener;
import synevik.com.synevik.Models.CartModel;
import synevik.com.synevik.Models.DelCartOrWishlistVolleyParams;
import synevik.com.synevik.Models.UpdateQuantityParams;
import synevik.com.synevik.R;
import synevik.com.synevik.UpdateQunatityInterface;

public class RecviewCartAdapter extends RecyclerView.Adapter<RecviewCartAdapter.ViewHolder>  implements GeneralInterface, UpdateQunatityInterface {

    /**
     * Held by reference, so removals in viewCall also change the list the caller passed in.
     * Positions captured by the click handlers index into this list.
     */
    private ArrayList<CartModel> mData;
    private Context mContext;
    private int selected;
    private int size;
    /**
     * Screen width in pixels, set by getScreenResolution; a left swipe slides a row by this
     * distance.
     */
    private int width;
    /**
     * Grand total last confirmed. It starts from the constructor value and is replaced by the
     * server's grandTotal after a successful update. After a failed update it is sent back to the
     * host unchanged, so the shown total returns to it.
     */
    int total_points;
    /**
     * Host callbacks for the total display, cart reload and in-flight flag. Every path calls it
     * without a null check, so it must be supplied.
     */
    CartItemClickInterface cartItemClickInterface;
    GeneralInterface generalInterface;
    /**
     * The adapter itself, handed to UpdateQuantityCall as the object whose updateQuantity receives
     * the response.
     */
    UpdateQunatityInterface updateQunatityInterface=this;
    /**
     * Row, position and button type (0 minus, 1 plus) of the pending request. updateQuantity
     * resets them to null and -1 whatever the outcome.
     */
    ViewHolder clked_item_holder;
    int clked_item_position, clked_btn_type;
    /**
     * Rows waiting for the pending quantity response. Taps are refused while a request runs, so
     * this holds at most one row, and updateQuantity empties it on both success and failure.
     */
    ArrayList<ViewHolder> clicked_row_items=new ArrayList<>();
    /**
     * True from the moment a quantity request is sent until updateQuantity runs. While it is set,
     * plus and minus taps on every row are ignored.
     */
    boolean isAnyReqUnderProcess=false;
    /**
     * The screen width is read once here to set the swipe distance, and total_points seeds the
     * total that a failed update restores.
     */
    public RecviewCartAdapter(Context ctx, ArrayList<CartModel> data, CartItemClickInterface cic,
                              int selected, GeneralInterface gi, int total_points) {
        this.mData = data;
        this.mContext = ctx;
        this.selected = selected;
        cartItemClickInterface=cic;
        getScreenResolution(ctx);
        this.total_points=total_points;
        clked_item_position=0;
    }


    /**
     * Callback for the delete request: the delete button passes this adapter as the
     * GeneralInterface, together with the row's bind-time position. This method drops that entry
     * from the shared list and slides the given view back to rest. It then asks the host to reload
     * the cart rather than notifying the adapter of the removal itself.
     */
    @Override
    public void viewCall(View view, int position){
       mData.remove(position);
       rightTranslate(view,0);
       cartItemClickInterface.callViewCartrequest();
    }

    /**
     * Response handler for a quantity request. It first clears the single-request gate and tells
     * the host, so taps work again whatever the outcome.
     */
    @Override
    public void updateQuantity(String status, int pos, ViewHolder holder, UpdateQuantityParams updateQuantityParams) {
        isAnyReqUnderProcess=false;
        cartItemClickInterface.isUpdtQtyreqUndrPrcs(false);
        // On failure, the spinners are hidden, both buttons are re-enabled and the host gets back
        // the total held before the request. Nothing on the row was changed locally, so no
        // rollback of the row is needed.
        if(!status.equals("success")){
            for(ViewHolder vh:clicked_row_items){
                vh.progress_bar_qty.setVisibility(View.GONE);
                vh.plus_sign_rl.setEnabled(true);
                vh.minus_sign_rl.setEnabled(true);
                cartItemClickInterface.setTotalPoints(total_points);
            }
            clicked_row_items.clear();
            clked_item_position=-1;
            clked_item_holder=null;
            clked_btn_type=-1;
            // A status of exactly "Exception" is not shown; any other failure text is toasted as
            // it came.
            if(!status.equals("Exception")){
                Toast.makeText(mContext, ""+status, Toast.LENGTH_SHORT).show();
            }
        }else {
            if(clicked_row_items!=null && clicked_row_items.size()>0){
                for(ViewHolder vh:clicked_row_items){
                    vh.progress_bar_qty.setVisibility(View.GONE);
                    // On success, the row shows the server's points and quantity strings directly,
                    // not values computed here.
                    vh.pointsTVValMyCart.setText(updateQuantityParams.points);
                    vh.qtyValTVMyCart.setText(updateQuantityParams.quantity);
                   // grandTotal becomes the new total: "1250" gives 1250, while null, empty or
                   // unparsable text such as "12a" gives 0. That figure is then sent to the host.
                   if(updateQuantityParams.grandTotal!=null && !updateQuantityParams.grandTotal.equals("") && !updateQuantityParams.grandTotal.isEmpty()){
                       try{
                           total_points=Integer.parseInt(updateQuantityParams.grandTotal);
                       }catch (Exception e){
                           total_points=0;
                       }

                   }else {
                       total_points=0;
                   }
                    vh.plus_sign_rl.setEnabled(true);
                    vh.minus_sign_rl.setEnabled(true);
                    cartItemClickInterface.setTotalPoints(total_points);
                }
            }
            // Clearing the tracking state for both outcomes is what lets the next tap start a
            // fresh request.
            clicked_row_items.clear();
            clked_item_position=-1;
            clked_item_holder=null;
            clked_btn_type=-1;
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recview_item_mycart, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Every bind rewires all listeners, so each closure below refers to this holder and to the
        // position as it was at this bind.
        final CartModel sinle_cartmodel=mData.get(position);
        // A recycled holder may still be slid left from its last item.
        holder.constLMycartItem.setTranslationX(0);

        holder.plus_sign_rl.setBackground(GlobalMethods.getCirclularGradient(
                Color.parseColor("#2b2a2a"),Color.parseColor("#004e85"),2));

        holder.minus_sign_rl.setBackground(GlobalMethods.getCirclularGradient(
                Color.parseColor("#2b2a2a"),Color.parseColor("#004e85"),2));

        GlobalMethods.setIconImg((Activity) mContext,holder.prodImgMyCart,sinle_cartmodel.cart_image);
        GlobalMethods.setTextView(holder.productNameMyCart,sinle_cartmodel.cart_product_name,"Default");
        GlobalMethods.setTextView(holder.pointsTVValMyCart,sinle_cartmodel.cart_points,"0");
        GlobalMethods.setTextView(holder.qtyValTVMyCart,sinle_cartmodel.cart_quantity,"0");

        // Both quantity buttons only show a toast when no network is available, and send nothing.
        holder.minus_sign_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(GlobalMethods.isNetworkAvailable(mContext)){
                    minus_btn(holder, position);
                }else {
                    GlobalMethods.showToast(mContext,""+mContext.getResources().getString(R.string.plsChkYrIntCon));
                }
            }
        });

        holder.plus_sign_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(GlobalMethods.isNetworkAvailable(mContext)){
                    // Compares the shown quantity with max_qty through checkMaxQty. A "bestbuy"
                    // row at 3 of 5 passes the first branch, and "merchandise" always passes, with
                    // no cap. Any other type passes the third branch only below its cap. A
                    // "bestbuy" row at 5 of 5 fails the first and third checks and gets the
                    // max-limit toast.
                    if(GlobalMethods.checkMaxQty(holder.qtyValTVMyCart.getText().toString().trim())<GlobalMethods.checkMaxQty(sinle_cartmodel.max_qty)
                            && sinle_cartmodel.cart_prod_type.equals("bestbuy")){

                        plus_btn(holder, position);

                    }else if(sinle_cartmodel.cart_prod_type.equals("merchandise")){

                        plus_btn(holder, position);

                    }else if(GlobalMethods.checkMaxQty(holder.qtyValTVMyCart.getText().toString().trim())<GlobalMethods.checkMaxQty(sinle_cartmodel.max_qty)){

                        plus_btn(holder, position);

                    }else {
                        GlobalMethods.showToast(mContext,""+mContext.getResources().getString(R.string.maxLmtreached));
                    }
                }else {
                    GlobalMethods.showToast(mContext,""+mContext.getResources().getString(R.string.plsChkYrIntCon));
                }
            }
        });



        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends a delete for this row's product id and bind-time position, passing the
                // delete panel and this adapter as the GeneralInterface whose viewCall removes the
                // entry.
                CallRequestToServer.DelCartOrWishlistCall((Activity) mContext,
                        GlobalFields.page_delete_cart,
                        new DelCartOrWishlistVolleyParams(sinle_cartmodel.cart_prodid,position),
                        holder.del_ll,RecviewCartAdapter.this,null);
            }
        });

        holder.cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slides the row back over the delete panel and rebinds every row.
                rightTranslate(holder.constLMycartItem,0);
                notifyDataSetChanged();
            }
        });

        // A left swipe on the row content slides it off by the full screen width, uncovering
        // del_ll. A right swipe on that panel slides the content back.
        holder.constLMycartItem.setOnTouchListener(new OnSwipeTouchListener(mContext){
            @Override
            public void onSwipeLeft() {
                leftTranslate(holder.constLMycartItem,width);
            }
        });

        holder.del_ll.setOnTouchListener(new OnSwipeTouchListener(mContext){
            @Override
            public void onSwipeRight() {
                rightTranslate(holder.constLMycartItem,0);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    /**
     * Holds one row's views. progress_bar_qty is the row's spinner, shown while that row's
     * quantity request is pending.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView pointsTVValMyCart,productNameMyCart,qtyValTVMyCart;
        ImageView plusSignMyCart,minusSignImg, prodImgMyCart;
        ConstraintLayout constLMycartItem;
        RelativeLayout plus_sign_rl, minus_sign_rl;
        LinearLayout del_ll;
        TextView questionTV,cancelTV;
        Button deleteBtn;
        public SpinKitView progress_bar_qty;
        View view_swipe;

        public ViewHolder(View view) {
            super(view);

            constLMycartItem=(ConstraintLayout)view.findViewById(R.id.constLMycartItem);
            plus_sign_rl=(RelativeLayout)view.findViewById(R.id.plus_sign_rl);
            minus_sign_rl=(RelativeLayout)view.findViewById(R.id.minus_sign_rl);
            pointsTVValMyCart=(TextView)view.findViewById(R.id.pointsTVValMyCart);
            productNameMyCart=(TextView)view.findViewById(R.id.productNameMyCart);
            qtyValTVMyCart=(TextView)view.findViewById(R.id.qtyValTVMyCart);
            plusSignMyCart=(ImageView)view.findViewById(R.id.plusSignMyCart);
            minusSignImg=(ImageView)view.findViewById(R.id.minusSignImg);
            prodImgMyCart=(ImageView)view.findViewById(R.id.prodImgMyCart);
            del_ll=(LinearLayout)view.findViewById(R.id.del_ll);
            questionTV=(TextView)view.findViewById(R.id.questionTV);
            cancelTV=(TextView)view.findViewById(R.id.cancelTV);
            deleteBtn=(Button)view.findViewById(R.id.deleteBtn);
            progress_bar_qty=(SpinKitView)view.findViewById(R.id.progress_bar_qty);
        }


    }

    /**
     * Animates the content left by the given width, with alpha 1 to keep it fully opaque. The
     * listener only calls super.
     */
    private void leftTranslate(final View view, final int width){
        view.animate().translationX(-width).alpha(1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

            }
        });
    }

    /**
     * Ignores its width argument and always returns the view to translation 0. Passing null clears
     * the listener set by leftTranslate, because a ViewPropertyAnimator keeps its listener for
     * later animations on the same view.
     */
    private void rightTranslate(final View view, final int width){
        view.animate().translationX(0).alpha(1).setListener(null);
    }

    /**
     * Stores the default display's width in pixels as the swipe distance. It runs only from the
     * constructor.
     */
    private void getScreenResolution(Context context){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;
    }


    /**
     * Implemented by the host screen. setTotalPoints shows the grand total, callViewCartrequest
     * reloads the cart after a delete, and isUpdtQtyreqUndrPrcs reports whether a quantity request
     * is running.
     */
    public interface CartItemClickInterface{
       public void setTotalPoints(int totalPoints);
       public void callViewCartrequest();
       public void isUpdtQtyreqUndrPrcs(boolean isUpdtQtyreqUndrPrcs);
    }

    private void minusQtyOnSuccess(ViewHolder clked_item_holder, int clked_item_position){
        CartModel sinle_cartmodel=mData.get(clked_item_position);
        String previouspoint_tv_string=clked_item_holder.pointsTVValMyCart.getText().toString().trim();
        int previouspoint_tv=Integer.parseInt(previouspoint_tv_string);
        if(Integer.parseInt(sinle_cartmodel.cart_points)<previouspoint_tv){
            GlobalMethods.minusQty(clked_item_holder.qtyValTVMyCart);
            total_points=total_points-GlobalMethods.minusPointsAndSetTv(clked_item_holder.pointsTVValMyCart,Integer.parseInt(sinle_cartmodel.cart_points));
            cartItemClickInterface.setTotalPoints(total_points);
        }
    }

    /**
     * Starts a decrement request unless a quantity request is already running for any row.
     */
    private void minus_btn(ViewHolder clked_item_holder, int clked_item_position){
        if(isAnyReqUnderProcess==true){
            return;
        }

        String selQty=getSendQty(clked_item_holder.qtyValTVMyCart,0);

        // getSendQty with type 0 gives the shown quantity minus one. A row showing 1, or 0 raised
        // to 1 first, yields 0 and the tap is ignored, so this button never requests a quantity
        // below 1.
        if(Integer.parseInt(selQty)<1){
            return;
        }
        CartModel sinle_cartmodel=mData.get(clked_item_position);
        String previouspoint_tv_string=clked_item_holder.pointsTVValMyCart.getText().toString().trim();
        int previouspoint_tv=Integer.parseInt(previouspoint_tv_string);

        this.clked_item_position=clked_item_position;
        this.clked_item_holder=clked_item_holder;
        clked_btn_type=0;

        // Both buttons are disabled and the spinner shown before sending, so the row takes no
        // second tap until updateQuantity re-enables them.
        clked_item_holder.plus_sign_rl.setEnabled(false);
        clked_item_holder.minus_sign_rl.setEnabled(false);
        clked_item_holder.progress_bar_qty.setVisibility(View.VISIBLE);
        clicked_row_items.add(clked_item_holder);

        isAnyReqUnderProcess=true;
        cartItemClickInterface.isUpdtQtyreqUndrPrcs(true);

        String frmMyCart="";
        // Sends the target quantity, not a change: a row showing 3 sends "2". The shown quantity
        // stays as it is until the server's value arrives in updateQuantity.
        CallRequestToServer.UpdateQuantityCall((Activity) mContext, GlobalFields.page_update_quantity,
                new UpdateQuantityParams(getSendQty(clked_item_holder.qtyValTVMyCart,0),
                        sinle_cartmodel.cart_prodid,sinle_cartmodel.cart_prod_type,
                        sinle_cartmodel.cart_points,frmMyCart),updateQunatityInterface,clked_item_holder,clked_item_position);
    }

    /**
     * Same flow as minus_btn but with no lower bound, and it sends the incremented quantity. A row
     * showing 3 sends "4", and 0 is first raised to 1, so it sends "2". The max-quantity check is
     * made in the click handler, not here.
     */
    private void plus_btn(ViewHolder clked_item_holder, int clked_item_position){
        if(isAnyReqUnderProcess){
            return;
        }
        CartModel sinle_cartmodel=mData.get(clked_item_position);

        this.clked_item_position=clked_item_position;
        this.clked_item_holder=clked_item_holder;
        clked_btn_type=1;

        clked_item_holder.plus_sign_rl.setEnabled(false);
        clked_item_holder.minus_sign_rl.setEnabled(false);
        clked_item_holder.progress_bar_qty.setVisibility(View.VISIBLE);
        clicked_row_items.add(clked_item_holder);

        isAnyReqUnderProcess=true;
        cartItemClickInterface.isUpdtQtyreqUndrPrcs(true);

        String frmMyCart="";

        CallRequestToServer.UpdateQuantityCall((Activity) mContext, GlobalFields.page_update_quantity,
                new UpdateQuantityParams(getSendQty(clked_item_holder.qtyValTVMyCart,1),
                        sinle_cartmodel.cart_prodid,sinle_cartmodel.cart_prod_type,
                        sinle_cartmodel.cart_points,frmMyCart),updateQunatityInterface,clked_item_holder,clked_item_position);

    }


    private void addQtyOnSuccess(ViewHolder clked_item_holder, int clked_item_position){
        CartModel sinle_cartmodel=mData.get(clked_item_position);
        GlobalMethods.addQty(clked_item_holder.qtyValTVMyCart);
        int addPointPerQty= GlobalMethods.addPointsAndSetTv(clked_item_holder.pointsTVValMyCart,Integer.parseInt(sinle_cartmodel.cart_points));
        total_points=total_points+addPointPerQty;
        cartItemClickInterface.setTotalPoints(total_points);
    }

    // quantity to send: button type 0 decrements, 1 increments, after raising values below 1 to 1
    public static String getSendQty(TextView qtyval_tv_myCart,int whichBtntyp){
        // Parsing the shown text throws NumberFormatException if it is not an integer. For
        // example, "3" with type 0 gives "2", "0" with type 0 gives "0", and "0" with type 1 gives
        // "2". Any other button type returns the value unchanged.
        int qtyval_int_myCart=Integer.parseInt(qtyval_tv_myCart.getText().toString().trim());
        if(whichBtntyp==0){
            if(qtyval_int_myCart<1){
                qtyval_int_myCart=1;
            }
            qtyval_int_myCart=qtyval_int_myCart-1;
        }
        if(whichBtntyp==1){
            if(qtyval_int_myCart<1){
                qtyval_int_myCart=1;
            }
            qtyval_int_myCart=qtyval_int_myCart+1;
        }
        return String.valueOf(qtyval_int_myCart);
    }

    private int calcTotal(ArrayList<CartModel> mData) {
        int total=0;
        for(CartModel cm:mData){
            total=total+Integer.parseInt(cm.cart_points);
        }
        return total;
    }


}
