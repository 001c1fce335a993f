/*
 * Holds the four strings that AddToCartVolley copies into its POST body under the keys quantity,
 * product_type, product_points and product_id.
 */
package synevik.com.synevik.Models;

public class AddToCartVolleyParams {
    public String quantity;
    public String product_type;
    public String product_points;
    public String product_id;


    /**
     * All four values stay strings. Nothing here parses or checks quantity or points.
     */
    public AddToCartVolleyParams(String full_quantity, String full_product_type, String full_product_points, String full_product_id) {
        this.quantity = full_quantity;
        this.product_type= full_product_type;
        this.product_points= full_product_points;
        this.product_id= full_product_id;

    }
}
