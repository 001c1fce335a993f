/*
 * Holds a category's name, image, id and type together with a list of its SubCategoryModel
 * entries.
 */
package synevik.com.synevik.Models;

import java.util.ArrayList;

public class CategoryModel {

    public String name;
    public String image;
    public String id;
    public String cat_type;
    public ArrayList<SubCategoryModel> sub_cat;


    public CategoryModel(String full_name, String full_image, String full_id, String full_cat_type, ArrayList<SubCategoryModel> full_sub_cat) {

        this.name = full_name;
        this.image= full_image;
        this.id= full_id;
        this.cat_type= full_cat_type;
        // The list reference itself is stored, so later changes the caller makes to that list show
        // through this field.
        this.sub_cat= full_sub_cat;
    }

}
