/*
 * Callback reporting a cart quantity update result with its row, view holder and request
 * parameters.
 */
package synevik.com.synevik;

import synevik.com.synevik.Adapters.RecviewCartAdapter;
import synevik.com.synevik.Models.UpdateQuantityParams;

public interface UpdateQunatityInterface{
    void updateQuantity(String status,int position,RecviewCartAdapter.ViewHolder viewHolder,UpdateQuantityParams updtQtyParams);
}
