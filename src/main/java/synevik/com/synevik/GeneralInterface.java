package synevik.com.synevik;

import android.view.View;

/**
 * Generic click callback passing the view and the position of its row.
 */
public interface GeneralInterface{
    void viewCall(View view,int position);
}
