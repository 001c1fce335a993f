/*
 * Builds and shows modal dialogs for a screen: a spinner while work runs, success or failure
 * alerts, a yes/no exit prompt and a place-order result. Each show method follows the same steps:
 * create a Dialog on the given Context, drop the title, inflate a layout, make the window
 * background transparent, fill in the views, set cancelability, then show only if the Activity is
 * not finishing. The shared instance from getInstance keeps the last dialog in mDialog, so
 * hideProgress can close it from anywhere. Button callbacks go through LogoutInterface and
 * PlaceOrderInterface, always after the dialog is dismissed.
 */
package synevik.com.synevik.Globals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.github.ybq.android.spinkit.SpinKitView;

import synevik.com.synevik.LogoutInterface;
import synevik.com.synevik.PlaceOrderInterface;
import synevik.com.synevik.R;

/**
 * Holds one dialog at a time in mDialog. Every show method replaces the field with a new Dialog,
 * so hideProgress acts only on the most recently shown one; each button acts on its own dialog.
 */
public class CustomProgress {
    /**
     * Created on the first getInstance call and reused after that; being public, it can also be
     * replaced or cleared from outside.
     */
    public static CustomProgress customProgress;
    private Dialog mDialog;

    /**
     * Returns the one shared instance, creating it on the first call; every later caller gets the
     * same object and therefore the same mDialog.
     */
    public static CustomProgress getInstance() {
        if (customProgress == null) {
            customProgress = new CustomProgress();
        }
        return customProgress;
    }

    /**
     * Returns the dialog even when it was not shown, so callers can keep it and dismiss it
     * themselves. Precondition: context must be an Activity, because it is cast to one for the
     * finishing check; any other Context throws ClassCastException before show.
     */
    public Dialog showProgress(Context context, boolean cancelable) {
        mDialog = new Dialog(context);
        // Must come before setContentView, since Android accepts window feature requests only
        // before content is added.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.prograss_bar_dialog);
        // A transparent window background removes the platform's default dialog frame, so only the
        // layout's own shape shows.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SpinKitView progress_bar = (SpinKitView) mDialog.findViewById(R.id.progress_bar);
        progress_bar.setVisibility(View.VISIBLE);
        // False blocks both the back key and taps outside; true allows both. The two settings
        // always move together here.
        if (!cancelable) {
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
        } else {
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(true);
        }
        // Skips show when the Activity is finishing, since adding a window to a finishing Activity
        // can fail; the dialog is still built, stored in mDialog and returned.
        if (!((Activity) context).isFinishing()) {
            mDialog.show();
        }
        return mDialog;
    }

    /**
     * Same build steps as showProgress but with the alert layout. Nothing is returned, so outside
     * this class the dialog is reachable only through hideProgress while it is still the latest
     * one.
     */
    public void showSuccessDialog(Context context, String msg, boolean canceable) {
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.alert_dialog);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LottieAnimationView animView = (LottieAnimationView) mDialog.findViewById(R.id.anim_view);
        // The name is an asset file path that the animation view loads.
        animView.setAnimation("success.json");
        TextView headingTV = (TextView) mDialog.findViewById(R.id.headingTV);
        headingTV.setText("Success");
        TextView messageTV = (TextView) mDialog.findViewById(R.id.messageTV);
        messageTV.setText(msg);
        Button okBtn = (Button) mDialog.findViewById(R.id.okBtn);
        // An anonymous listener can use only a final local, so the field is copied here.
        final Dialog dialog = mDialog;
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog it was built with, even if another has been shown or hidden since.
                dialog.dismiss();
            }
        });
        if (!canceable) {
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
        } else {
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(true);
        }
        if (!((Activity) context).isFinishing()) {
            mDialog.show();
        }

    }

    /**
     * Identical to showSuccessDialog except for the error animation and the Failure heading.
     */
    public void showFailureDialog(Context context, String msg, boolean canceable) {
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.alert_dialog);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LottieAnimationView animView = (LottieAnimationView) mDialog.findViewById(R.id.anim_view);
        animView.setAnimation("error.json");
        TextView headingTV = (TextView) mDialog.findViewById(R.id.headingTV);
        headingTV.setText("Failure");
        TextView messageTV = (TextView) mDialog.findViewById(R.id.messageTV);
        messageTV.setText(msg);
        Button okBtn = (Button) mDialog.findViewById(R.id.okBtn);
        final Dialog dialog = mDialog;
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if (!canceable) {
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
        } else {
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(true);
        }
        if (!((Activity) context).isFinishing()) {
            mDialog.show();
        }
    }

    /**
     * Two-button confirmation: Yes dismisses and then calls callLogout, while No only dismisses.
     * The heading is fixed to Exit and the body comes from msg.
     */
    public void permissionDialog(Context context, String msg, boolean canceable, final LogoutInterface logoutInterface) {
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.permission_alert);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LottieAnimationView animView = (LottieAnimationView) mDialog.findViewById(R.id.anim_view);
        animView.setAnimation("sure.json");
        TextView headingTV = (TextView) mDialog.findViewById(R.id.headingTV);
        headingTV.setText("Exit");
        TextView messageTV = (TextView) mDialog.findViewById(R.id.messageTV);
        messageTV.setText(msg);
        Button noBtn = (Button) mDialog.findViewById(R.id.noBtn);
        Button yesBtn = (Button) mDialog.findViewById(R.id.yesBtn);
        final Dialog dialog = mDialog;

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs after this dialog is dismissed, whatever was shown or hidden
                // since.
                dialog.dismiss();
                // A null listener is allowed; Yes then behaves like No.
                if (logoutInterface != null) {
                    logoutInterface.callLogout();
                }
            }
        });
        // No never calls the listener, and neither does cancelling by the back key or an outside
        // tap, so callers cannot tell those outcomes apart.
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        if (!canceable) {
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
        } else {
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(true);
        }
        if (!((Activity) context).isFinishing()) {
            mDialog.show();
        }

    }

    //common dialog for success and failure place order
    public Dialog placeOrderDialog(Context context, int actionType, String msg, boolean canceable, final PlaceOrderInterface placeOrderInterface) {
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.alert_dialog);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LottieAnimationView animView = (LottieAnimationView) mDialog.findViewById(R.id.anim_view);
        TextView headingTV = (TextView) mDialog.findViewById(R.id.headingTV);
        // 0 gives the failure look and 1 the success look; any other value sets neither, leaving
        // the animation and heading as the layout defines them. Example: actionType 1 gives
        // success.json with the heading Success.
        switch (actionType) {
            case 0: {//failure
                animView.setAnimation("error.json");
                headingTV.setText("Failure");
                break;
            }
            case 1: {//success
                animView.setAnimation("success.json");
                headingTV.setText("Success");
                break;
            }
        }
        TextView messageTV = (TextView) mDialog.findViewById(R.id.messageTV);
        messageTV.setText(msg);
        Button okBtn = (Button) mDialog.findViewById(R.id.okBtn);
        final Dialog dialog = mDialog;
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The callback always receives the literal "ok", whether the order succeeded or
                // failed, so the caller has to track actionType itself.
                if (placeOrderInterface != null) {
                    placeOrderInterface.dialogBtnClicked("ok");
                }
            }
        });
        if (!canceable) {
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
        } else {
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(true);
        }
        if (!((Activity) context).isFinishing()) {
            mDialog.show();
        }
        // Returned so the caller can also dismiss or inspect this dialog directly.
        return mDialog;
    }

    /**
     * Clearing the field makes repeated calls no-ops.
     */
    public void hideProgress() {
        // Works on whichever dialog was shown last, not only a spinner, so it also closes an open
        // alert or prompt.
        if (mDialog != null) {
            // isShowing covers a dialog that was never shown because the Activity was finishing,
            // or one already closed by a button or cancel.
            if (mDialog.isShowing()) mDialog.dismiss();
            mDialog = null;
        }
    }
}
