/*
 * Callback handing a loaded list of products to the screen that shows them.
 */
package synevik.com.synevik;

import java.util.ArrayList;

import synevik.com.synevik.Models.ProductsModel;

public interface CallRecyclerViewsProducts{
    void callRecViewProducts(ArrayList<ProductsModel> products_model_globalArrayList);
}
