/*
 * Shows one product taken from the intent's "product" Parcelable: its main image, name,
 * description, CMC number, points and an out-of-stock label, plus a horizontal strip of
 * thumbnails. A quantity counter starts at 1 and changes with the plus and minus controls, capped
 * by the product's max quantity. The add button and the wish icon do not contact the server here.
 * They pass the product's ids and values to CartActivity or WishListActivity as intent extras.
 * updateQuantity clears isAnyReqUnderProcess, hides the progress bar and, on success, writes the
 * returned quantity and points into the view.
 */
package synevik.com.synevik.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.SpinKitView;

import java.util.ArrayList;

import synevik.com.synevik.Adapters.RecviewCartAdapter;
import synevik.com.synevik.Adapters.RecviewProdImgs;
import synevik.com.synevik.CallRecyclerViewsCart;
import synevik.com.synevik.CallRecyclerViewsWishList;
import synevik.com.synevik.Globals.GlobalMethods;
import synevik.com.synevik.Models.CartModel;
import synevik.com.synevik.Models.UpdateQuantityParams;
import synevik.com.synevik.Models.WishListModel;
import synevik.com.synevik.ProductParcaleable;
import synevik.com.synevik.R;
import synevik.com.synevik.UpdateQunatityInterface;

public class ProductDetail extends AppCompatActivity implements RecviewProdImgs.ItemClickListener, View.OnClickListener,
        CallRecyclerViewsCart,CallRecyclerViewsWishList,UpdateQunatityInterface {
    private TextView productName, productDesc, cmcValTV, pointsValTV, qtyValSpinner,OSLabel;
    private RecyclerView recview_prodImg;
    private ProductParcaleable product;
    private ImageView minus_qty,focusedProductImg,wishImgProducts;
    private RelativeLayout minus_qty_rl, add_qty_rl;
    private LinearLayout btn_ll, qty_ll;
    private ArrayList<String> multiImages = new ArrayList<>();
    /**
     * The thumbnail strip is built from these five drawable ids. itemClicked indexes the array by
     * the tapped position, so positions must stay within 0 to 4.
     */
    int sampleImagesForProduct[] = {R.drawable.air_pod, R.drawable.air_pod, R.drawable.air_pod,
            R.drawable.air_pod, R.drawable.air_pod};
    RecviewProdImgs recviewProdImgs_adapter;

    private SpinKitView progress_bar_qty_prd_detail;
    /**
     * While true, taps on the add button and the wish icon return at once without doing anything.
     */
    boolean isAnyReqUnderProcess=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_detail);
        // The "product" extra must be present, because init_views reads product right away for the
        // image and every text field.
        if(getIntent()!=null){
            product= getIntent().getExtras().getParcelable("product");
        }
        init_views();
        setListeners();

    }

    private void init_views() {
        progress_bar_qty_prd_detail=(SpinKitView)findViewById(R.id.progress_bar_qty_prd_detail) ;
        progress_bar_qty_prd_detail.setVisibility(View.GONE);
        btn_ll = (LinearLayout) findViewById(R.id.btn_ll);
        qty_ll = (LinearLayout) findViewById(R.id.qty_ll);
        minus_qty_rl = (RelativeLayout) findViewById(R.id.minus_qty_rl);
        add_qty_rl = (RelativeLayout) findViewById(R.id.add_qty_rl);
        add_qty_rl.setBackground(GlobalMethods.getCirclularGradient(Color.parseColor("#2b2a2a"),Color.parseColor("#004e85"),2));
        focusedProductImg=(ImageView)findViewById(R.id.focusedProductImg);
        minus_qty = (ImageView) findViewById(R.id.minus_qty);
        minus_qty.setBackground(GlobalMethods.getCirclularGradient(Color.parseColor("#2b2a2a"),Color.parseColor("#004e85"),2));


        //Focused products image setting.
        GlobalMethods.setIconImg(this,focusedProductImg,product.getProduct_image());
        wishImgProducts=(ImageView)findViewById(R.id.wishImgProducts);
        productName = (TextView) findViewById(R.id.productName);
        OSLabel = (TextView) findViewById(R.id.OSLabel);
        // An empty max quantity hides the label. Otherwise the label shows only when checkMaxQty
        // gives 0 or less for it.
        if(!product.getProduct_max_qty().equals("")){
            if(GlobalMethods.checkMaxQty(product.getProduct_max_qty()) <= 0){
                OSLabel.setVisibility(View.VISIBLE);
            }else{
                OSLabel.setVisibility(View.GONE);
            }
        }
        else{
            OSLabel.setVisibility(View.GONE);
        }
        GlobalMethods.setTextView(productName,product.getProduct_name(),"Default");
        productDesc = (TextView) findViewById(R.id.productDesc);
        // Html.fromHtml turns the HTML description into styled text, and toString keeps just its
        // plain characters.
        GlobalMethods.setTextView(productDesc,Html.fromHtml(product.getProduct_description()).toString(),"Default");
        cmcValTV = (TextView) findViewById(R.id.cmcValTV);
        GlobalMethods.setTextView(cmcValTV,product.getProduct_cmc_number(),"Default");
        pointsValTV = (TextView) findViewById(R.id.pointsValTV);
        GlobalMethods.setTextView(pointsValTV,product.getProduct_points(),"Default");
        qtyValSpinner = (TextView) findViewById(R.id.qtyValSpinner);
        GlobalMethods.setTextView(qtyValSpinner,"1","0");


        //recview_prodImg
        recview_prodImg = (RecyclerView) findViewById(R.id.recview_prodImg);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recview_prodImg.setLayoutManager(linearLayoutManager);
        recview_prodImg.setHasFixedSize(true);
        recyclerviewSetting(recview_prodImg,0);
    }

    /**
     * Each call builds a fresh adapter with pos as its selected position and sets it on the view.
     */
    private void recyclerviewSetting(RecyclerView recyclerView,int pos) {
        recviewProdImgs_adapter = new RecviewProdImgs(this,this.sampleImagesForProduct, pos,this);
        recviewProdImgs_adapter.notifyDataSetChanged();
        recyclerView.setAdapter(recviewProdImgs_adapter);
    }

    private void setListeners() {
        minus_qty_rl.setOnClickListener(this);
        add_qty_rl.setOnClickListener(this);
        btn_ll.setOnClickListener(this);
        wishImgProducts.setOnClickListener(this);
        focusedProductImg.setOnClickListener(this);
    }



    @Override
    public void itemClicked(View view, int position) {
        recviewProdImgs_adapter = new RecviewProdImgs(this,this.sampleImagesForProduct, position,this);
        // The strip is rebuilt around the tapped position and scrolled to it, and the large image
        // switches to the matching drawable from sampleImagesForProduct.
        recyclerviewSetting(recview_prodImg,position);
        recview_prodImg.scrollToPosition(position);
        focusedProductImg.setImageResource(sampleImagesForProduct[position]);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.minus_qty_rl:
                // Integer.parseInt throws NumberFormatException if the counter text is not a whole
                // number. Once the value is below 1, taps on minus do nothing.
                int qty = Integer.parseInt(RecviewCartAdapter.getSendQty(qtyValSpinner,0));
                if (qty < 1) {
                    return;
                } else {
                    GlobalMethods.minusQty(qtyValSpinner);
                }
                break;
            case R.id.add_qty_rl:
                String qtyVal = qtyValSpinner.getText().toString().trim();
                if(GlobalMethods.isEmptyStr(qtyVal)){
                    return;
                }else{
                    // With an empty max quantity there is no cap, and the counter always goes up.
                    // Example: if checkMaxQty gives 5 for the max and 5 for the counter, 5 <= 5
                    // shows the limit toast. At 4 the counter advances instead.
                    if(!GlobalMethods.isEmptyStr(product.getProduct_max_qty())){
                        if(GlobalMethods.checkMaxQty(product.getProduct_max_qty()) <= 0){
                            GlobalMethods.showToast(ProductDetail.this,""+getResources().getString(R.string.outOfStock));
                            return;
                        }else if(GlobalMethods.checkMaxQty(product.getProduct_max_qty()) <= GlobalMethods.checkMaxQty(qtyVal) && !product.getProduct_max_qty().equals("")){
                            GlobalMethods.showToast(ProductDetail.this,""+getResources().getString(R.string.maxLmtreached));
                            return;
                        }
                    }
                    GlobalMethods.addQty(qtyValSpinner);
                }
                break;
            case R.id.btn_ll:
                if(isAnyReqUnderProcess){
                    return;
                }else{
                    // An out-of-stock product stops here with a toast, before the cart screen
                    // opens.
                    if(GlobalMethods.checkMaxQty(product.getProduct_max_qty()) <= 0){
                        GlobalMethods.showToast(ProductDetail.this,""+getResources().getString(R.string.outOfStock));
                        return;
                    }
                    else{
                        String quantity = qtyValSpinner.getText().toString().trim();
                        // The counter text itself goes to CartActivity as "qty", together with the
                        // category type, points and product id.
                        if (chkQty(quantity)) {
                            Intent intent=new Intent(ProductDetail.this,CartActivity.class);
                            intent.putExtra("qty",quantity);
                            intent.putExtra("cat_type",product.getProduct_cat_type());
                            intent.putExtra("prod_points",product.getProduct_points());
                            intent.putExtra("prod_id",product.getProduct_id());
                            startActivity(intent);
                        } else {
                            Toast.makeText(ProductDetail.this, "Quntity must be more than 0.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;

            case R.id.wishImgProducts:{
                if(isAnyReqUnderProcess){
                    return;
                }
                else{
                    if(GlobalMethods.checkMaxQty(product.getProduct_max_qty()) <= 0){
                        GlobalMethods.showToast(ProductDetail.this,""+getResources().getString(R.string.outOfStock));
                        return;
                    }else{
                        // WishListActivity receives the product id, CMC number and category type;
                        // this screen sends nothing to the server itself.
                        Intent intent=new Intent(ProductDetail.this,WishListActivity.class);
                        intent.putExtra("prod_id",product.getProduct_id());
                        intent.putExtra("cmc_number",product.getProduct_cmc_number());
                        intent.putExtra("cat_type",product.getProduct_cat_type());
                        startActivity(intent);
                    }
                }
            }
            break;

            case R.id.focusedProductImg:{
                // The full-size viewer gets the same image link used for focusedProductImg.
                Intent intent=new Intent(ProductDetail.this,FullImage.class);
                intent.putExtra("img_link",product.getProduct_image());
                startActivity(intent);
            }
            break;
        }
    }

    /**
     * Returns true only for a positive whole number: null, "", "null" and "0" give false, "3"
     * gives true, and text that is not a number makes parseInt throw.
     */
    private boolean chkQty(String quantity) {
        boolean flag = false;
        if (quantity != null && !quantity.equals("") && !quantity.equals("null")) {
            int qty = Integer.parseInt(quantity);
            if (qty > 0) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * These three callbacks have empty bodies, so cart and wishlist requests routed here do
     * nothing on this screen.
     */
    @Override
    public void callRecViewCart(ArrayList<CartModel> cartItems) {

    }

    @Override
    public void reqToViewWishlist() {

    }

    @Override
    public void rqViewCart() {

    }

    @Override
    public void callRecViewWishlist(ArrayList<WishListModel> wishListItems) {
        // The returned wishlist items are ignored; only a "Sent" toast appears.
        Toast.makeText(this,"Sent",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void updateQuantity(String status, int position, RecviewCartAdapter.ViewHolder holder,UpdateQuantityParams uqp) {
        // The flag and progress bar are reset before the status is checked, so every outcome lets
        // taps through again.
        isAnyReqUnderProcess=false;
        progress_bar_qty_prd_detail.setVisibility(View.GONE);
        // "success" writes the server's quantity and points from uqp into the view. "Exception"
        // ends silently, and any other status text is shown as a toast.
        if(status.equals("success")){
            GlobalMethods.setTextView(qtyValSpinner,""+uqp.quantity,"0");
            GlobalMethods.setTextView(pointsValTV,""+uqp.points,"Default");

        }
        else if(status.equals("Exception")){
            return;
        }else{
           GlobalMethods.showToast(this,""+status);
        }
    }
}
