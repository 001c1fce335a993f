package synevik.com.synevik;

import android.view.View;

/**
 * Generic click callback passing the view and an int naming which button.
 */
public interface GeneralInterface{
    void viewCall(View view,int button);
}
