/*
 * Attaches a touch listener to a view. The listener tracks how many fingers are down and passes
 * each event to a gesture detector, showing a "Scrolling" toast when the detector reports the
 * event handled. The class is reached through a lazily created shared instance. The detector's
 * onDown result depends on the touch's y position and carries over between touches, and the
 * listener consumes every event.
 */
package synevik.com.synevik.Services;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

public class ViewTouchListener {

    public static ViewTouchListener viewTouchListener= null;
    public static boolean isZooming = true;

    public static ViewTouchListener getViewTouchListener() {
        if (viewTouchListener == null) {
            viewTouchListener = new ViewTouchListener();
        }
        return viewTouchListener;
    }

    /**
     * A new detector and a new listener are built on each call, so calling this again on the same
     * view replaces the earlier listener.
     */
    public void setTouchListenerToView(final Context context, Handler handler, View view){


        final GestureDetector mGestureDetector= new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            private static final int SWIPE_DISTANCE_THRESHOLD = 100;
            private static final int SWIPE_VELOCITY_THRESHOLD = 100;
            Boolean downAccepted=false;


            @Override
            public boolean onDown(MotionEvent e) {

                   // downAccepted changes only when |y| is over 100, so a touch at y=50 returns the
                   // previous value.
                   if( Math.abs(e.getY())>100){

                       if(e.getY()>0){
                        downAccepted=true;
                    }else {
                        downAccepted= false;
                    }
                   }
                return downAccepted;
            }
        });




        view.setOnTouchListener(new View.OnTouchListener() {
            // Each view gets its own count, because the field lives in the anonymous listener
            // created per call.
            private int fingers = 0;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {




               // Masking with ACTION_MASK strips the pointer-index bits so that second-finger
               // events match the POINTER cases. For example, a second finger going down raises
               // fingers from 1 to 2, and the last finger lifting resets it to 0. ACTION_CANCEL
               // falls to default and leaves the count unchanged.
               switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        fingers=1;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        fingers++;
                        break;
                   case MotionEvent.ACTION_UP:
                       fingers=0;
                       break;
                    case MotionEvent.ACTION_POINTER_UP:
                        fingers--;
                        break;
                    default:
                        break;
                }


                // The detector's return value for a down event is what onDown returns, so the
                // toast appears on a touch whenever downAccepted is true at that moment.
                if( mGestureDetector.onTouchEvent(motionEvent)){
                    Toast.makeText(context, "Scrolling", Toast.LENGTH_SHORT).show();
                }

                // Returning true consumes every event, so the view's own touch handling never
                // receives them.
                return true;
            }
        });



    }

    /**
     * Returns the distance between the first two pointers. For example, points (0,0) and (3,4)
     * give sqrt(9+16) = 5. It reads pointer index 1, so at least two pointers must be down.
     */
    private  float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }


}
