/*
 * Drives the view changes of a drag-to-cart or wishlist gesture: it shows and fades an add menu,
 * highlights a drop target while an item is over it, and restores the views after a drop or
 * cancel. State is shared with MainActivity through its static prevView and isCartLOpen;
 * closeFABMenu reads and clears the latter. The cleanup path is cancelAddtoCartOrWishList, which
 * addToCartOrWistList reuses after updating a count label.
 */
package synevik.com.synevik.Globals;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import synevik.com.synevik.Activities.MainActivity;
import synevik.com.synevik.R;

public class DragGlobalMethods {
    /**
     * Used only to load drawables for backgrounds.
     */
    Context ctx;

    public DragGlobalMethods(Context ctx) {
        this.ctx = ctx;
    }

    public void showFABMenu(View linearLay, View addSignLL, int transVal) {
        linearLay.setVisibility(View.VISIBLE);
        addSignLL.setVisibility(View.VISIBLE);
        addSignLL.setAlpha(0f);
        // setListener(null) removes the end listener that closeFABMenu leaves on this view's
        // animator. Without it, the end of this show animation would run that listener and make
        // the view invisible again.
        addSignLL.animate()
                .translationY(transVal)
                .alpha(1f)
                .setListener(null);
    }

    public void closeAddBtnAndCartViews(View cartImgBtn, View addSignLL_view) {
        cartImgBtn.setVisibility(View.INVISIBLE);
        if (MainActivity.prevView != null)
            MainActivity.prevView.setVisibility(View.VISIBLE);
        closeFABMenu(addSignLL_view);
    }

    public void closeFABMenu(final View addSignLL_view) {
        // Does nothing unless MainActivity.isCartLOpen is true. The flag is cleared at once rather
        // than when the fade ends, so a second call during the fade does nothing.
        if (MainActivity.isCartLOpen) {
            addSignLL_view.animate()
                    .translationY(0)
                    .alpha(0f)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // INVISIBLE rather than GONE keeps the view's layout space.
                            addSignLL_view.setVisibility(View.INVISIBLE);
                        }
                    });
            MainActivity.isCartLOpen = false;
        }
    }

    public void cancelAddtoCartOrWishList(View prevView, View cartImgBtn_view, View addSignLL_view) {
        // The outer null check governs the whole if/else, so a null prevView skips the reset. The
        // version branch uses Context.getDrawable on API 21 and up, and the older Resources call
        // below that.
        if (prevView != null)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                prevView.setBackground(ctx.getDrawable(R.drawable.category_bg));
            } else {
                prevView.setBackground(ctx.getResources().getDrawable(R.drawable.category_bg));
            }
        cartImgBtn_view.setVisibility(View.INVISIBLE);
        if (MainActivity.prevView != null)
            MainActivity.prevView.setVisibility(View.VISIBLE);
        closeFABMenu(addSignLL_view);
    }

    public void reachedWishOrCart(View viewBtn) {
        // frame_bg marks the button as the current drop target; awayFromWishOrCart puts
        // category_bg back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewBtn.setBackground(ctx.getDrawable(R.drawable.frame_bg));
        } else {
            viewBtn.setBackground(ctx.getResources().getDrawable(R.drawable.frame_bg));
        }
    }

    public void awayFromWishOrCart(View viewBtn) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewBtn.setBackground(ctx.getDrawable(R.drawable.category_bg));
        } else {
            viewBtn.setBackground(ctx.getResources().getDrawable(R.drawable.category_bg));
        }
    }

    public void addToCartOrWistList(TextView countTV, int count, View addedView, View cartImgBtn_view, View addSignLL_view) {
        // count is shown exactly as given; this method changes no stored total such as cart_count
        // or wish_count.
        countTV.setText(String.valueOf(count));
        cancelAddtoCartOrWishList(addedView, cartImgBtn_view, addSignLL_view);
    }
}
