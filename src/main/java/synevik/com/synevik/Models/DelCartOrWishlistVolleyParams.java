/*
 * Pairs a product id with an int position. Nothing here checks the position's range.
 */
package synevik.com.synevik.Models;

public class DelCartOrWishlistVolleyParams {
    public String product_id;
    public int position;


    public DelCartOrWishlistVolleyParams(String full_product_id, int full_position) {
        this.product_id= full_product_id;
        this.position= full_position;
    }
}
