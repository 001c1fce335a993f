/*
 * Holds one cart row as plain strings, stored exactly as passed. No numbers are parsed here, so
 * points, quantity, grand total and maximum quantity keep whatever text the caller supplied.
 */
package synevik.com.synevik.Models;

public class CartModel {
    public String cart_model_number;
    public String cart_image;
    public String cart_product_name;
    public String cart_points;
    public String cart_quantity;
    public String cart_prod_type;
    public String cart_cmc_number;
    public String cart_prodid;
    /**
     * Unlike its neighbours this field has no cart_ prefix, but the constructor sets it on each
     * row like the rest.
     */
    public String grandTotal;
    public String max_qty;


    /**
     * The ten arguments map one-to-one onto the fields in declaration order.
     */
    public CartModel(String full_model_num, String full_image, String full_prod_name, String full_points, String full_quantity,
                     String full_prod_type, String full_cmc_num, String full_prodid, String full_grandTotal, String full_max_qty) {


        this.cart_model_number = full_model_num;
        this.cart_image = full_image;
        this.cart_product_name= full_prod_name;
        this.cart_points= full_points;
        this.cart_quantity= full_quantity;
        this.cart_prod_type= full_prod_type;
        this.cart_cmc_number= full_cmc_num;
        this.cart_prodid= full_prodid;
        this.grandTotal= full_grandTotal;
        this.max_qty= full_max_qty;

    }
}
