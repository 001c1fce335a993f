/*
 * Binds wishlist entries to swipeable rows in a RecyclerView, and each row shows an image, a name
 * and points. A left swipe slides the row's content layer left by the full screen width, and a
 * right swipe on the delete strip or a tap on cancel slides it back. The delete button passes the
 * product id and the row's position to CallRequestToServer, with this adapter as the
 * GeneralInterface callback. When viewCall is invoked, it drops that entry, resets the row and
 * reports the new size through ClickListener.setEmptyWishlist. The add sign is gated by the static
 * WishListActivity.adapterAddVisbChk flag and stores the tap's screen position in
 * MainActivity.lastTouchDownXY before calling itemClicked.
 */
package synevik.com.synevik.Adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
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

import java.util.ArrayList;

import synevik.com.synevik.Activities.MainActivity;
import synevik.com.synevik.Activities.WishListActivity;
import synevik.com.synevik.CallInterfaceTotalCount;
import synevik.com.synevik.GeneralInterface;
import synevik.com.synevik.Globals.CallRequestToServer;
import synevik.com.synevik.Globals.GlobalFields;
import synevik.com.synevik.Globals.GlobalMethods;
import synevik.com.synevik.Globals.OnSwipeTouchListener;
import synevik.com.synevik.Models.DelCartOrWishlistVolleyParams;
import synevik.com.synevik.Models.WishListModel;
import synevik.com.synevik.R;

public class RecviewWishListAdapter extends RecyclerView.Adapter<RecviewWishListAdapter.ViewHolder> implements GeneralInterface {
    private Context ctx;
    private ArrayList<WishListModel> mData;
    /**
     * Screen width in pixels, read once in the constructor; leftTranslate moves a row by this
     * amount so it slides fully off screen.
     */
    private int width;
    /**
     * selected holds the size argument passed to the constructor.
     */
    private int size,selected;
    CallInterfaceTotalCount callInterfaceTotalCount;

    /**
     * itemClicked reports add-sign taps with the bound position; setEmptyWishlist receives the
     * remaining item count after each removal.
     */
    public interface ClickListener {
        void itemClicked(View view, int position);
        void setEmptyWishlist(int size);
    }
    ClickListener clickListener;

    public RecviewWishListAdapter(Context context, ArrayList<WishListModel> mData, int size, ClickListener clickListener, CallInterfaceTotalCount callInterfaceTotalCount) {
        this.mData = mData;
        this.ctx = context;
        this.selected = size;
        this.callInterfaceTotalCount = callInterfaceTotalCount;
        // Width must be known before the first bind, because the left-swipe listener reads it.
        getScreenResolution(ctx);
        this.clickListener=clickListener;
    }

    @Override
    public RecviewWishListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_wishlist_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecviewWishListAdapter.ViewHolder holder, final int position) {
        // Captured so the anonymous delete listener can hand this adapter over as the
        // GeneralInterface that gets viewCall.
        final RecviewWishListAdapter generalInterface = this;
        // - get data from your itemsData at this position
        // - replace the contents of the view with that itemsData

        final WishListModel single_wishlistmodel = mData.get(position);

        GlobalMethods.setIconImg((Activity) ctx, holder.prodImgMyWishItem, single_wishlistmodel.image);
        GlobalMethods.setTextView(holder.productNameMyWishItem, single_wishlistmodel.prd_name, "Default");
        GlobalMethods.setTextView(holder.pointsTVValMyWishItem, single_wishlistmodel.points, "Default");

        holder.deleteBtnWishItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time. Because viewCall calls
                // notifyDataSetChanged, every row is rebound after a removal and gets a fresh
                // position.
                CallRequestToServer.DelCartOrWishlistCall((Activity) ctx, GlobalFields.page_delete_wishlist, new DelCartOrWishlistVolleyParams(single_wishlistmodel.prd_id, position), holder.constLMyWishItem, generalInterface, callInterfaceTotalCount);
            }
        });

        holder.cancelTVWishItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // rightTranslate ignores its width argument and always returns translationX to 0.
                rightTranslate(holder.constLMyWishItem, 0);
            }
        });

        holder.addSignWishItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The static flag blocks repeated taps; this adapter only sets it and never clears
                // it.
                if (!WishListActivity.adapterAddVisbChk) {
                    WishListActivity.adapterAddVisbChk=true;
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);

                    MainActivity.lastTouchDownXY[0] = location[0];
                    // The stored Y is 80 pixels above the view's top-left corner, so a view at
                    // (300, 900) is stored as (300, 820).
                    MainActivity.lastTouchDownXY[1] = location[1]-80;

                    clickListener.itemClicked(view,position);
                }
            }
        });

        // On a 1080-pixel-wide screen a left swipe moves the content layer to translationX -1080.
        holder.constLMyWishItem.setOnTouchListener(new OnSwipeTouchListener(ctx) {
            public void onSwipeLeft() {
                leftTranslate(holder.constLMyWishItem, width);
            }
        });

        // The swipe is detected on the delete strip, but it is the content layer that is moved
        // back to 0.
        holder.del_llWishItem.setOnTouchListener(new OnSwipeTouchListener(ctx) {
            public void onSwipeRight() {
                rightTranslate(holder.constLMyWishItem,0);
            }
        });
    }



    public class ViewHolder extends RecyclerView.ViewHolder {

        View view_swipe;
        RelativeLayout addSignWishItem;
        ConstraintLayout constLMyWishItem;
        Button deleteBtnWishItem;
        ImageView prodImgMyWishItem;
        TextView productNameMyWishItem, pointsTVValMyWishItem, pointsTVMyWishItem, questionTVWishItem, cancelTVWishItem;
        LinearLayout del_llWishItem;

        public ViewHolder(View itemView) {
            super(itemView);

            addSignWishItem=itemView.findViewById(R.id.addSignWishItem);
            constLMyWishItem = itemView.findViewById(R.id.constLMyWishItem);
            deleteBtnWishItem = itemView.findViewById(R.id.deleteBtnWishItem);
            prodImgMyWishItem = itemView.findViewById(R.id.prodImgMyWishItem);
            productNameMyWishItem = itemView.findViewById(R.id.productNameMyWishItem);
            pointsTVValMyWishItem = itemView.findViewById(R.id.pointsTVValMyWishItem);
            pointsTVMyWishItem = itemView.findViewById(R.id.pointsTVMyWishItem);
            questionTVWishItem = itemView.findViewById(R.id.questionTVWishItem);
            cancelTVWishItem = itemView.findViewById(R.id.cancelTVWishItem);
            del_llWishItem = itemView.findViewById(R.id.del_llWishItem);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    //Left translation
    private void leftTranslate(View btnLayout, int width) {
        // Alpha is set to 1 as the row moves; the end listener only calls super, so nothing else
        // happens when the animation finishes.
        btnLayout.animate().translationX(-width).alpha(1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
    }

    //Right translation
    private void rightTranslate(final View btnLayout, int width) {
        // setListener(null) clears the listener that leftTranslate left on this view's animator.
        btnLayout.animate().translationX(0).alpha(1).setListener(null);
    }

    //Getting the device screen resolution
    private void getScreenResolution(Context ctx) {
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        width = metrics.widthPixels;
    }

    /**
     * The entry is removed before notifyDataSetChanged so that getItemCount already reflects the
     * new size. The passed view is snapped back to 0 so the reused row isn't left slid open.
     */
    @Override
    public void viewCall(View view, int position) {
        mData.remove(position);
        rightTranslate(view, 0);
        notifyDataSetChanged();
        clickListener.setEmptyWishlist(mData.size());
    }

    /**
     * Returning the position as the view type makes every position a distinct type, so
     * RecyclerView never reuses a holder from one position for another.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
