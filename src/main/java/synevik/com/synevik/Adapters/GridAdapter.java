/*
 * Supplies a grid of product cards built from ProductsModel items. Tapping a card opens
 * ProductDetail with the product packed in a ProductParcaleable. Tapping its add sign checks
 * stock, tells the ItemClickedInterface, then records the sign's screen spot in MainActivity's
 * static prevView and lastTouchDownXY and shows the floating add button there. layout_name picks
 * the host screen: "main" uses the home layout, and any other value uses the Products layout.
 */
package synevik.com.synevik.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import synevik.com.synevik.Activities.MainActivity;
import synevik.com.synevik.Activities.ProductDetail;
import synevik.com.synevik.Activities.Products;
import synevik.com.synevik.Globals.GlobalMethods;
import synevik.com.synevik.Models.ProductsModel;
import synevik.com.synevik.ProductParcaleable;
import synevik.com.synevik.R;

public class GridAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater thisInflater;
    private List<ProductsModel> mData;
    private String layout_name;
    ItemClickedInterface itemClickedInterface;

    public GridAdapter(Context mContext, List<ProductsModel> mData, String layout_name, ItemClickedInterface itemClickedInterface) {
        this.mContext = mContext;
        thisInflater = LayoutInflater.from(mContext);
        this.itemClickedInterface = itemClickedInterface;
        this.mData = mData;
        this.layout_name = layout_name;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the ProductsModel.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface ItemClickedInterface {
        void itemclicked(View view, String layout_name, ProductsModel product);
    }

    /**
     * One holder is shared by all rows instead of being tagged on each view; getView refills its
     * fields from the current view on every call.
     */
    ViewHolderItem viewHolder;

    @Override
    public View getView(final int i, View prevView, ViewGroup parent) {
        final ProductsModel single_topproduct = mData.get(i);
        // Only a null prevView is inflated; a recycled view keeps its subviews, which are still
        // looked up below.
        if (prevView == null) {
            viewHolder = new ViewHolderItem();
            prevView = thisInflater.inflate(R.layout.top_prod_grid_item, parent, false);
        }
        viewHolder.cardView = prevView.findViewById(R.id.cardView);
        viewHolder.addSign = prevView.findViewById(R.id.addSign);
        viewHolder.prodImg = prevView.findViewById(R.id.prodImg);
        GlobalMethods.setIconImg((Activity) mContext, viewHolder.prodImg, single_topproduct.product_image);
        viewHolder.cmcTV = prevView.findViewById(R.id.cmcTV);
        GlobalMethods.setTextView(viewHolder.cmcTV, single_topproduct.product_cmc_number, "Default");
        viewHolder.prodName = prevView.findViewById(R.id.prodName);
        GlobalMethods.setTextView(viewHolder.prodName, single_topproduct.product_name, "Default");
        viewHolder.pointsValTV = prevView.findViewById(R.id.pointsValTV);
        GlobalMethods.setTextView(viewHolder.pointsValTV, single_topproduct.product_points, "Default");
        viewHolder.addSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty max_qty skips the stock check and adds directly. Otherwise checkMaxQty
                // must return more than 0, or an out-of-stock toast is shown instead.
                if (single_topproduct.max_qty.equals("")) {
                    addClicked(view, i, single_topproduct);
                } else {
                    if (GlobalMethods.checkMaxQty(single_topproduct.max_qty)>0) {
                        addClicked(view, i, single_topproduct);
                    } else {
                        GlobalMethods.showToast(mContext, "" + mContext.getResources().getString(R.string.outOfStock));
                    }
                }
            }
        });
        viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mContext, ProductDetail.class);
                // Eight product fields travel to the detail screen in one parcel under the key
                // product.
                intent.putExtra("product", new ProductParcaleable(single_topproduct.product_id, single_topproduct.product_cmc_number,
                        single_topproduct.product_description, single_topproduct.product_name, single_topproduct.product_points,
                        single_topproduct.product_image, single_topproduct.product_cat_type, single_topproduct.max_qty));
                mContext.startActivity(intent);
            }
        });

        return prevView;
    }

    private void addClicked(View view, int i, ProductsModel selectedProd) {
        // The listener is told first, and only then is the shared on-screen state updated.
        itemClickedInterface.itemclicked(view, layout_name, selectedProd);
        // getView attaches this only to the addSign view, so this branch runs for every one of
        // those clicks.
        if (view.getId() == R.id.addSign) {
            // Shows again the add sign that the previous add tap hid, before storing this one.
            if (MainActivity.prevView != null)
                MainActivity.prevView.setVisibility(View.VISIBLE);
            MainActivity.prevView = view;
            int[] touchLoc = new int[2];
            view.getLocationOnScreen(touchLoc);
            MainActivity.lastTouchDownXY[0] = touchLoc[0];
            // Stored 80 px above the sign: a sign at screen (300, 900) records (300, 820).
            MainActivity.lastTouchDownXY[1] = touchLoc[1] - 80;
            view.setVisibility(View.INVISIBLE);
            // Any layout_name other than "main" goes to the Products screen's layout and button.
            if (layout_name.equals("main")) {
                MainActivity.showBtnAtSpecificCoordinates(MainActivity.constLHome, MainActivity.addSignMain);
            } else {
                MainActivity.showBtnAtSpecificCoordinates(Products.constMainProducts, Products.addSignMainProds);
            }
        }
    }

    /**
     * getView fills only cardView, addSign, prodImg, cmcTV, prodName and pointsValTV.
     */
    static class ViewHolderItem {
        ImageView prodImg, addSignImg;
        TextView pointsTV, pointsValTV, prodName, cmcTV;
        CardView cardView;
        ConstraintLayout constL;
        RelativeLayout addSign;
    }
}
