/*
 * Holds one subcategory's name, id, type and image. CategoryModel keeps a list of these.
 */
package synevik.com.synevik.Models;

public class SubCategoryModel {

    public String name;
    public String id;
    public String cat_type;
    public String image;


    /**
     * The constructor order is name, id, type, image.
     */
    public SubCategoryModel(String full_name, String full_id, String full_cat_type, String full_image) {

        this.name = full_name;
        this.id= full_id;
        this.cat_type= full_cat_type;
        this.image= full_image;
    }

}
