/*
 * Callbacks delivering loaded category and subcategory lists to the browsing screen, one per list.
 */
package synevik.com.synevik;

import java.util.ArrayList;

import synevik.com.synevik.Models.CategoryModel;
import synevik.com.synevik.Models.SubCategoryModel;

public interface CallRecyclerViewsCatOrSubcat{
    void callRecViewCategories(ArrayList<CategoryModel> categoryArrayList);
    void callRecViewSubCategories(ArrayList<SubCategoryModel> subCategoryArrayList);
}
