/*
 * Shows the user's cart as a vertical list with a checkout bar that carries the cart's points
 * total. On creation it either adds an item sent in the intent extras and then loads the cart, or
 * only loads the cart, through CallRequestToServer. Results come back through the
 * CallRecyclerViewsCart and adapter callbacks, which rebuild the list and rewrite the checkout
 * total. Checkout reads that total back from its label, compares it with
 * GlobalFields.total_points_recieved, and is refused while the adapter reports a quantity update
 * in progress.
 */
package synevik.com.synevik.Activities;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;

import synevik.com.synevik.Adapters.RecviewCartAdapter;
import synevik.com.synevik.CallRecyclerViewsCart;
import synevik.com.synevik.Globals.CallRequestToServer;
import synevik.com.synevik.Globals.CustomProgress;
import synevik.com.synevik.Globals.GlobalFields;
import synevik.com.synevik.Globals.GlobalMethods;
import synevik.com.synevik.Models.AddToCartVolleyParams;
import synevik.com.synevik.Models.CartModel;
import synevik.com.synevik.R;

public class CartActivity extends AppCompatActivity implements View.OnClickListener, CallRecyclerViewsCart, RecviewCartAdapter.CartItemClickInterface{
    private ImageView backBtnMyCart;
    private ImageView profileImgCart;
    private TextView headingTVMyCart;
    LottieAnimationView empty_cart;
    private RecyclerView recViewMyCart;
    private TextView totalPointsTVCart;
    private TextView totalPointsTVValChkout;
    /**
     * Replaced with a new adapter on every cart load rather than updated in place.
     */
    private RecviewCartAdapter recviewCartAdapter_adapter;
    private ConstraintLayout checkout_cl;
    /**
     * Kept so that a repeated wait message first cancels the previous toast instead of queueing
     * another one.
     */
    Toast mToast;
    /**
     * Set only through isUpdtQtyreqUndrPrcs by the cart adapter; while it is true, a checkout
     * click shows a toast and returns before reading the total.
     */
    boolean isAnyReqUnderPrcsGlbl;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_cart);
        init_views();
        setListeners();
        // Starts cleared before either server call below is issued.
        isAnyReqUnderPrcsGlbl=false;
        Bundle extras=getIntent().getExtras();
        // With extras, the passed item (quantity, category type, points and product id, each read
        // as a string and null when its key is absent) is sent with the add-to-cart call; without
        // extras the cart is only fetched. In both cases the list arrives later through this
        // activity's callbacks.
        if(extras!=null){
            String qty=extras.getString("qty");
            String cat_type=extras.getString("cat_type");
            String prod_points=extras.getString("prod_points");
            String prod_id=extras.getString("prod_id");
            CallRequestToServer.AddToCartCallWithInterface(this,GlobalFields.page_add_to_cart,new AddToCartVolleyParams(qty,cat_type,prod_points,prod_id),this);
        }else{
            CallRequestToServer.SimpleCartViewCall(this,GlobalFields.page_view_cart,this);
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Repeats the header update from init_views on each return to the foreground, so the
        // header shows the current global available points in the K form.
        GlobalMethods.setTextView(totalPointsTVCart,GlobalMethods.getPointsInKForm(GlobalFields.total_points_recieved),"0");
    }

    private void init_views(){
        empty_cart=(LottieAnimationView)findViewById(R.id.empty_cart);
        checkout_cl=(ConstraintLayout)findViewById(R.id.checkout_cl);
        profileImgCart=(ImageView)findViewById(R.id.profileImgCart);
        totalPointsTVCart=(TextView)findViewById(R.id.totalPointsTVCart);
        checkout_cl.setBackground(GlobalMethods.getRectangleGradient(GlobalFields.themeColor,GlobalFields.themeColor,1,20));
        recViewMyCart=(RecyclerView)findViewById(R.id.recViewMyCart);
        totalPointsTVValChkout=(TextView)findViewById(R.id.totalPointsTVValChkout);
        GlobalMethods.setTextView(totalPointsTVCart,GlobalMethods.getPointsInKForm(GlobalFields.total_points_recieved),"0");

        headingTVMyCart=(TextView)findViewById(R.id.headingTVMyCart);
        backBtnMyCart=(ImageView)findViewById(R.id.backBtnMyCart);
        // Vertical, non-reversed list; fixed size tells the RecyclerView that item changes do not
        // resize the view itself.
        recViewMyCart.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        recViewMyCart.setHasFixedSize(true);
        GlobalFields.cart_list.size();
    }

    private void setListeners(){
        backBtnMyCart.setOnClickListener(this);
        checkout_cl.setOnClickListener(this);
        profileImgCart.setOnClickListener(this);
    }

    /**
     * The cart total is taken from the grandTotal string on the first row only. For example,
     * "1200" gives 1200, while a missing, empty or unparsable value such as "abc" leaves 0.
     */
    private void setRecView(ArrayList<CartModel> cartList,int ttlAvlblPoints){
        int grandTotal=0;
        if(cartList!=null && cartList.size()>0 && cartList.get(0).grandTotal!=null && !cartList.get(0).grandTotal.equals("")&& !cartList.get(0).grandTotal.isEmpty()){
            try{
                grandTotal=Integer.parseInt(cartList.get(0).grandTotal);
            }catch(Exception e){
                grandTotal=0;
            }
        }
        // The checkout click later parses this label with Integer.parseInt, so it has to hold a
        // plain integer string.
        GlobalMethods.setTextView(totalPointsTVValChkout,String.valueOf(grandTotal),"0");
        // The adapter gets this activity as context and as its click callback, plus the available
        // points and the grand total computed above.
        recviewCartAdapter_adapter=new RecviewCartAdapter(this,cartList,this,ttlAvlblPoints,null,grandTotal);
        recviewCartAdapter_adapter.notifyDataSetChanged();
        recViewMyCart.setAdapter(recviewCartAdapter_adapter);
    }

    @Override
    public void onClick(View v){
        switch(v.getId()){
            case R.id.backBtnMyCart:
                finish();
                break;
            case R.id.checkout_cl:
                // A pending quantity update blocks checkout, so the total read below cannot be one
                // the update is about to change.
                if(isAnyReqUnderPrcsGlbl){
                    if(mToast!=null){
                        mToast.cancel();
                    }
                    mToast=Toast.makeText(this,"Please wait some request is under process!",Toast.LENGTH_SHORT);
                    mToast.show();
                    return;
                }
                // The label holds the last value written by setRecView or setTotalPoints.
                int total_points=Integer.parseInt(totalPointsTVValChkout.getText().toString());
                // The available-points check comes before the empty check. With 800 points
                // available, a total of 500 opens PlaceOrderActivity, 900 shows the
                // insufficient-points dialog, and 0 shows "Cart is empty".
                if(total_points<=GlobalFields.total_points_recieved){
                    if(total_points<=0){
                        CustomProgress.customProgress=CustomProgress.getInstance();
                        CustomProgress.customProgress.showFailureDialog(this,"Cart is empty.",true);
                    }else{
                        GlobalMethods.Next_Intent_Without_Finish(this,PlaceOrderActivity.class);
                    }
                }else{
                    CustomProgress.customProgress=CustomProgress.getInstance();
                    CustomProgress.customProgress.showFailureDialog(this,"You have insufficient available points",true);
                    Log.e("Error: ","Can't purchase more than your available points.");
                }
                break;
            case R.id.profileImgCart:
                GlobalMethods.Next_Intent_Without_Finish(this,Profile.class);
                break;
        }
    }

    @Override
    public void callRecViewCart(ArrayList<CartModel> cartArrayList){
        // The empty-cart animation is hidden only if it is currently shown; an empty list shows it
        // and loads the empty box animation.
        if(cartArrayList.size()>0){
            if(empty_cart.isShown()){
                empty_cart.setVisibility(View.GONE);
            }
        }else{
            empty_cart.setVisibility(View.VISIBLE);
            empty_cart.setAnimation("empty_box.json");
        }
        // Server-driven reloads always pass 0 as the available points to the adapter.
        setRecView(cartArrayList,0);
    }

    @Override
    public void rqViewCart(){
        reqToServeToViewCart();
    }

    private void reqToServeToViewCart(){
        CallRequestToServer.CartViewCall(this,GlobalFields.page_view_cart,this);
    }

    @Override
    public void setTotalPoints(int totalPoints){
        // A total below 1 shows the empty-cart animation. A higher total does not hide it here,
        // and the checkout label is overwritten either way.
        if(totalPoints<1){
            empty_cart.setVisibility(View.VISIBLE);
            empty_cart.setAnimation("empty_box.json");
        }
        GlobalMethods.setTextView(totalPointsTVValChkout,String.valueOf(totalPoints),"0");
    }

    @Override
    public void callViewCartrequest(){
        // Issues the same plain cart fetch that onCreate uses when no extras are passed.
        CallRequestToServer.SimpleCartViewCall(this,GlobalFields.page_view_cart,this);
    }

    @Override
    public void isUpdtQtyreqUndrPrcs(boolean isAnyReqUnderProcess){
        isAnyReqUnderPrcsGlbl=isAnyReqUnderProcess;
    }
}
