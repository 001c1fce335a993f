/*
 * Holds one product's details as strings, plus a list of extra image strings. The constructor
 * stores every argument in the field of matching meaning, in declaration order.
 */
package synevik.com.synevik.Models;

import java.util.ArrayList;

public class ProductsModel {

    public String product_id;
    public String product_cmc_number;
    public String product_description;
    public String product_name;
    public String product_points;
    public String product_image;
    public String product_cat_type;
    /**
     * This is the caller's list object, not a copy, so later edits to that list appear here.
     */
    public ArrayList<String> multipleImages;
    public String max_qty;
    /**
     * The page count is kept as text on each product object. A caller must parse it before using
     * it as a number.
     */
    public String totalPages;


    public ProductsModel(String full_prod_id, String full_cmc_number, String full_des,
                         String full_prod_name, String full_prod_points, String full_prod_image, String full_cat_type,
                         ArrayList<String> full_multipleImages, String full_max_qty, String full_totalPages) {

        this.product_id = full_prod_id;
        this.product_cmc_number= full_cmc_number;
        this.product_description= full_des;
        this.product_name= full_prod_name;
        this.product_points= full_prod_points;
        this.product_image= full_prod_image;
        this.product_cat_type= full_cat_type;
        this.multipleImages= full_multipleImages;
        this.max_qty= full_max_qty;
        this.totalPages= full_totalPages;

    }

}
